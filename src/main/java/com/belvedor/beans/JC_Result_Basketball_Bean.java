package com.belvedor.beans;

/**
 * 一场篮球比赛的数据
 */
public class JC_Result_Basketball_Bean {

    private String match_id = "";
    private String season_pre = "";
    private String match_time = "";
    private int match_status;
    private String match_status_desc = "";
    private String match_live_desc = "";
    private String host_name = "";
    private String away_name = "";
    private String host_score = "";
    private String away_score = "";
    private String host_team_image = "";
    private String away_team_image = "";

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getSeason_pre() {
        return season_pre;
    }

    public void setSeason_pre(String season_pre) {
        this.season_pre = season_pre;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public int getMatch_status() {
        return match_status;
    }

    public void setMatch_status(int match_status) {
        this.match_status = match_status;
    }

    public String getMatch_status_desc() {
        return match_status_desc;
    }

    public void setMatch_status_desc(String match_status_desc) {
        this.match_status_desc = match_status_desc;
    }

    public String getMatch_live_desc() {
        return match_live_desc;
    }

    public void setMatch_live_desc(String match_live_desc) {
        this.match_live_desc = match_live_desc;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getAway_name() {
        return away_name;
    }

    public void setAway_name(String away_name) {
        this.away_name = away_name;
    }

    public String getHost_score() {
        return host_score;
    }

    public void setHost_score(String host_score) {
        this.host_score = host_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public void setAway_score(String away_score) {
        this.away_score = away_score;
    }

    public String getHost_team_image() {
        return host_team_image;
    }

    public void setHost_team_image(String host_team_image) {
        this.host_team_image = host_team_image;
    }

    public String getAway_team_image() {
        return away_team_image;
    }

    public void setAway_team_image(String away_team_image) {
        this.away_team_image = away_team_image;
    }

}
