/*
 * Two strings with getters and setters, both starting as "" so an unfilled player returns empty
 * text rather than null.
 */
package com.belvedor.beans;

/**
 * 阵容中的一名球员: 姓名与头像
 */
public class PlayerBean {

    private String name = "";
    private String imageUrl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
