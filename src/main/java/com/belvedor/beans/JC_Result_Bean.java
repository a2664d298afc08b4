/*
 * Holds one row of the football results list, which is a match or a group header chosen by
 * ShowPinndeType. A match row carries ids, names, scores, ranks, image addresses, several text
 * blobs and three odds. It also has two user flags and two Bitmaps for the host and away side. The
 * value fields have plain setters, most with matching getters, and no field is checked against the
 * row kind.
 */
package com.belvedor.beans;

import android.graphics.Bitmap;

/**
 * 一场足球比赛(或分组标题行,ShowPinndeType 为 1)的数据
 */
public class JC_Result_Bean {

    /**
     * match_id and bet_match_id are separate identifiers, and nothing here links or compares them.
     */
    private String match_id = "";
    private String bet_match_id = "";
    private String host_id = "";
    private String away_id = "";
    private String host_name = "";
    private String away_name = "";
    private String league = "";
    private String season = "";
    /**
     * match_status is an int defaulting to 0, with its display text stored separately in
     * match_status_desc.
     */
    private int match_status;
    private String match_status_desc = "";
    private String host_score = "";
    private String away_score = "";
    private String host_half_score = "";
    private String away_half_score = "";
    private String host_rank = "";
    private String away_rank = "";
    /**
     * The team image fields hold text, while the decoded images live in bitmap_host and
     * bitmap_away; the two are set independently, and nothing here keeps them in step.
     */
    private String host_team_image = "";
    private String away_team_image = "";
    private String match_time = "";
    private String forecast = "";
    /**
     * These text fields are stored as given and nothing here parses them, so any structure inside
     * them is the reader's concern.
     */
    private String live_desc = "";
    private String extra_info = "";
    private String match_details = "";
    private String match_statis = "";
    private String season_id = "";
    private String season_pre = "";
    private String group_pre = "";
    /**
     * ConfidenceIndex is an int defaulting to 0, so a match never given one reads as 0.
     */
    private int ConfidenceIndex;
    private String okooo_live = "";
    private String benefit = "";
    private String zucai_index = "";
    /**
     * The three SPF odds are stored as text in S, P, F order, each with its own getter and setter.
     */
    private String odds_SPF_S = "";
    private String odds_SPF_P = "";
    private String odds_SPF_F = "";
    /**
     * ShowPinndeType defaults to 0, so a row counts as a match until the caller sets it to 1 for a
     * header row.
     */
    private int ShowPinndeType;
    private boolean SeasonTypy;
    private String GroupTitle = "";
    /**
     * attent and collect are independent flags that both start false, and setting one does not
     * change the other.
     */
    private boolean attent;
    private boolean collect;
    /**
     * Both Bitmaps start null and are held by reference, so a bean keeps its images in memory
     * until they are replaced or the bean itself is released.
     */
    private Bitmap bitmap_host;
    private Bitmap bitmap_away;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getBet_match_id() {
        return bet_match_id;
    }

    public void setBet_match_id(String bet_match_id) {
        this.bet_match_id = bet_match_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getAway_id() {
        return away_id;
    }

    public void setAway_id(String away_id) {
        this.away_id = away_id;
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

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public void setSeason(String season) {
        this.season = season;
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

    public void setHost_half_score(String host_half_score) {
        this.host_half_score = host_half_score;
    }

    public void setAway_half_score(String away_half_score) {
        this.away_half_score = away_half_score;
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

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getLive_desc() {
        return live_desc;
    }

    public void setLive_desc(String live_desc) {
        this.live_desc = live_desc;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getMatch_details() {
        return match_details;
    }

    public void setMatch_details(String match_details) {
        this.match_details = match_details;
    }

    public String getMatch_statis() {
        return match_statis;
    }

    public void setMatch_statis(String match_statis) {
        this.match_statis = match_statis;
    }

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public String getSeason_pre() {
        return season_pre;
    }

    public void setSeason_pre(String season_pre) {
        this.season_pre = season_pre;
    }

    public String getGroup_pre() {
        return group_pre;
    }

    public void setGroup_pre(String group_pre) {
        this.group_pre = group_pre;
    }

    /**
     * The getter returns the stored int directly, so an unset index and a real 0 are
     * indistinguishable.
     */
    public int getConfidenceIndex() {
        return ConfidenceIndex;
    }

    public void setConfidenceIndex(int ConfidenceIndex) {
        this.ConfidenceIndex = ConfidenceIndex;
    }

    public String getOkooo_live() {
        return okooo_live;
    }

    public void setOkooo_live(String okooo_live) {
        this.okooo_live = okooo_live;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public String getZucai_index() {
        return zucai_index;
    }

    public void setZucai_index(String zucai_index) {
        this.zucai_index = zucai_index;
    }

    public String getOdds_SPF_S() {
        return odds_SPF_S;
    }

    public void setOdds_SPF_S(String odds_SPF_S) {
        this.odds_SPF_S = odds_SPF_S;
    }

    public String getOdds_SPF_P() {
        return odds_SPF_P;
    }

    public void setOdds_SPF_P(String odds_SPF_P) {
        this.odds_SPF_P = odds_SPF_P;
    }

    public String getOdds_SPF_F() {
        return odds_SPF_F;
    }

    public void setOdds_SPF_F(String odds_SPF_F) {
        this.odds_SPF_F = odds_SPF_F;
    }

    public int getShowPinndeType() {
        return ShowPinndeType;
    }

    public void setShowPinndeType(int ShowPinndeType) {
        this.ShowPinndeType = ShowPinndeType;
    }

    public void setSeasonTypy(boolean SeasonTypy) {
        this.SeasonTypy = SeasonTypy;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String GroupTitle) {
        this.GroupTitle = GroupTitle;
    }

    public boolean isAttent() {
        return attent;
    }

    public void setAttent(boolean attent) {
        this.attent = attent;
    }

    public Bitmap getBitmap_host() {
        return bitmap_host;
    }

    /**
     * The given Bitmap replaces any earlier one without being recycled here, and passing null
     * clears the slot.
     */
    public void setBitmap_host(Bitmap bitmap_host) {
        this.bitmap_host = bitmap_host;
    }

    public Bitmap getBitmap_away() {
        return bitmap_away;
    }

    public void setBitmap_away(Bitmap bitmap_away) {
        this.bitmap_away = bitmap_away;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
