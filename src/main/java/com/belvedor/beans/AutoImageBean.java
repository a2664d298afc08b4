/*
 * Holds one carousel page as five string fields, each with a plain getter and setter that store
 * and return the value unchecked.
 */
package com.belvedor.beans;

/**
 * 轮播图的一页:图片、标题、描述,以及点击时的动作和参数(params 为 JSON 文本)
 */
public class AutoImageBean {

    /**
     * Every field starts as an empty string, so a getter whose setter was never called returns ""
     * rather than null; a setter can still store null.
     */
    private String imageUrl = "";
    private String title = "";
    private String describe = "";
    private String action = "";
    private String params = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
