/*
 * Plain holder for one online track: the seven fields are set together through the constructor or
 * one at a time through setters, and no field is checked or derived.
 */
package com.by.happydog.bean;

/**
 * One online track as stored by DataListBeanDao in the "OnlineMusic" table.
 */
public class DataListBean {
    /**
     * categoryId and categoryName are kept side by side, and nothing here keeps the two in step
     * when one of them changes.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Kept as text even though the ids beside it are ints; no conversion happens here.
     */
    private String click;
    private int id;
    private String name;
    private String picUrl;
    private String url;

    /**
     * The parameter order matches the column indexes in DataListBeanDao.Properties.
     */
    public DataListBean(int categoryId, String categoryName, String click, int id, String name,
            String picUrl, String url) {
        // Stores the values as given; a null or empty string stays as it is.
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.click = click;
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
        this.url = url;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getClick() {
        return this.click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
