package com.by.happydog.bean;

/**
 * The name of a saved programme; the name is the primary key.
 */
public class ActionGroupName {
    /**
     * Primary key, so saving a second programme under the same name targets the same row.
     */
    private String name;
    // 保存时的时间戳
    private long stamp;

    public ActionGroupName(String name, long stamp) {
        this.name = name;
        this.stamp = stamp;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStamp() {
        return this.stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
}
