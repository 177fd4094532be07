/*
 * Holds public fields for a feedback submission: content, contact phone and email, city, OS
 * version and device.
 */
package com.by.happydog.bean;

public class FeedBackPost {
    // 内容
    public String content;
    // 联系手机
    public String phone;
    // 联系邮箱
    public String email;
    // 地址（城市）
    public String city;
    public String os_version;
    public String device;
}
