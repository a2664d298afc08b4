/*
 * Holds one league filter option: id and name strings, an int isFiveLeague and a selected flag.
 */
package com.belvedor.beans;

/**
 * 投注选场的联赛筛选项
 */
public class Season {
    private String seasonId;
    private String seasonName;
    private int isFiveLeague;
    /**
     * Starts false and changes only through setSelected, so each instance carries its own filter
     * state.
     */
    private boolean selected;

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public int getIsFiveLeague() {
        return isFiveLeague;
    }

    public void setIsFiveLeague(int isFiveLeague) {
        this.isFiveLeague = isFiveLeague;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
