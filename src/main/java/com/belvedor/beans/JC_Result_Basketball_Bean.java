/*
 * Holds one row of the basketball results list, which is a match or a date header depending on
 * showPinndeType. Match data sits in text fields with plain getters and setters, except
 * match_status, which is an int. groupTitle is the field a header row fills. Nothing here checks
 * that the fields filled suit the row kind, so the reader must branch on showPinndeType first.
 */
package com.belvedor.beans;

/**
 * 一场篮球比赛的数据
 */
public class JC_Result_Basketball_Bean {

    /**
     * All String fields start empty, so the unused match fields of a header row read as "" rather
     * than null.
     */
    private String match_id = "";
    private String season_pre = "";
    private String match_time = "";
    /**
     * match_status is numeric and defaults to 0, while match_status_desc carries its display text
     * separately, and nothing here keeps the two in step.
     */
    private int match_status;
    private String match_status_desc = "";
    private String match_live_desc = "";
    private String host_name = "";
    private String away_name = "";
    private String host_score = "";
    private String away_score = "";
    private String host_team_image = "";
    private String away_team_image = "";
    private String group_pre = "";
    /**
     * The short names are kept beside host_name and away_name with no fallback between them, so an
     * unset short name stays empty even when the full name is set.
     */
    private String host_name_short = "";
    private String away_name_short = "";
    private String host_rank = "";
    private String away_rank = "";
    /**
     * The two sf odds are held as unparsed text, so a reader converting them to numbers must
     * handle the empty default.
     */
    private String odds_SF_S = "";
    private String odds_SF_F = "";
    private String forecast = "";
    /**
     * groupTitle is what a header row displays, and it is stored independently of group_pre.
     */
    private String groupTitle = "";
    /** 1 for a date header row, 0 for a match row. */
    private int showPinndeType;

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

    public String getGroup_pre() {
        return group_pre;
    }

    public void setGroup_pre(String group_pre) {
        this.group_pre = group_pre;
    }

    public String getHost_name_short() {
        return host_name_short;
    }

    public void setHost_name_short(String host_name_short) {
        this.host_name_short = host_name_short;
    }

    public String getAway_name_short() {
        return away_name_short;
    }

    public void setAway_name_short(String away_name_short) {
        this.away_name_short = away_name_short;
    }

    public String getHost_rank() {
        return host_rank;
    }

    public void setHost_rank(String host_rank) {
        this.host_rank = host_rank;
    }

    public String getAway_rank() {
        return away_rank;
    }

    public void setAway_rank(String away_rank) {
        this.away_rank = away_rank;
    }

    public String getOdds_SF_S() {
        return odds_SF_S;
    }

    public void setOdds_SF_S(String odds_SF_S) {
        this.odds_SF_S = odds_SF_S;
    }

    public String getOdds_SF_F() {
        return odds_SF_F;
    }

    public void setOdds_SF_F(String odds_SF_F) {
        this.odds_SF_F = odds_SF_F;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * showPinndeType defaults to 0, so a bean built without calling setShowPinndeType is a match
     * row.
     */
    public int getShowPinndeType() {
        return showPinndeType;
    }

    public void setShowPinndeType(int showPinndeType) {
        this.showPinndeType = showPinndeType;
    }
}
