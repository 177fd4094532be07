/*
 * Holds a status code rc, a version string and a msg. Only rc and version have getters.
 */
package com.by.happydog.bean;

public class Update {
    private int rc;
    private String version;
    private String msg;

    public String getVersion() {
        return version;
    }

    public int getRc() {
        return rc;
    }
}
