/*
 * Holds only a title string, which stays null until setTitle is called.
 */
package com.belvedor.beans;

/**
 * 投注选场的分组(按比赛日)
 */
public class MatchGroup {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
