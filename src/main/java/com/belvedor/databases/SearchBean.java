/*
 * Plain mutable data row with an id, a display name, an image string and an int show type, read
 * and written only through getters and setters. The string fields start as "" rather than null, so
 * an unset bean reads as empty text; the show type defaults to 0.
 */
package com.belvedor.databases;

/**
 * 搜索记录与搜索结果的一行
 */
public class SearchBean {

    private String search_id = "";
    private String search_showName = "";
    private String search_img = "";
    private int search_ShowType;

    public String getSearch_id() {
        return search_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    public String getSearch_showName() {
        return search_showName;
    }

    public void setSearch_showName(String search_showName) {
        this.search_showName = search_showName;
    }

    public String getSearch_img() {
        return search_img;
    }

    public void setSearch_img(String search_img) {
        this.search_img = search_img;
    }

    public int getSearch_ShowType() {
        return search_ShowType;
    }

    public void setSearch_ShowType(int search_ShowType) {
        this.search_ShowType = search_ShowType;
    }
}
