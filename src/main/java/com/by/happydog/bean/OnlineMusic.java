/*
 * Holds a response with a status code rc, a msg without a getter, and a DataBean whose only
 * content is a list of CategoryListBean.
 */
package com.by.happydog.bean;

import java.util.List;

public class OnlineMusic {

    private int rc;
    private DataBean data;
    private String msg;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryListBean> categoryList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

    }
}
