/*
 * Holds a status code rc, readable through getRc, and a msg string that has no getter.
 */
package com.by.happydog.bean;

public class FeedBack {
    private int rc;
    private String msg;

    public int getRc() {
        return rc;
    }
}
