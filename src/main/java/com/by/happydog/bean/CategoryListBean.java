package com.by.happydog.bean;

/**
 * One online story, read by Gson from the server's reply and cached by CategoryListBeanDao.
 */
public class CategoryListBean {

    /**
     * Primary key, stored in the "_id" column; null until the row is inserted.
     */
    private Long id;
    // 分类
    private int cat;
    // 10086 表示正在下载
    private int idx;
    private String name;
    private String url;

    /**
     * The parameter order matches the column indexes in CategoryListBeanDao.Properties.
     */
    public CategoryListBean(Long id, int cat, int idx, String name, String url) {
        // A null id leaves the key to the database on insert.
        this.id = id;
        this.cat = cat;
        this.idx = idx;
        this.name = name;
        this.url = url;
    }

    /**
     * Gson builds instances through this constructor and then fills the fields, so id stays null
     * until the row is saved.
     */
    public CategoryListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCat() {
        return this.cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
