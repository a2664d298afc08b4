/*
 * Id, name and image are strings that start as "", and select starts false, so an unfilled
 * instance returns empty text rather than null.
 */
package com.belvedor.beans;

/**
 * 赛季(联赛)
 */
public class SeasonBean {

    private String season_id = "";
    private String season_name = "";
    private String season_image = "";
    /**
     * Read through isSelect and changed only by setSelect; a new instance starts unselected.
     */
    private boolean select;

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getSeason_image() {
        return season_image;
    }

    public void setSeason_image(String season_image) {
        this.season_image = season_image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
