/*
 * Holds the live data of one basketball match: four player lists, team names, eleven team
 * statistics per side and five best-player entries per side. The statistics and best-player fields
 * have only setters. Readers get them through getTeamBeans and getBestBeans, which pair host and
 * away values with fixed labels into TeamStatisBean rows. getHost_all_player and
 * getAway_all_player each build a fresh list that joins one side's starters and bench.
 */
package com.belvedor.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 一场篮球直播的数据: 两队首发与替补球员、全队技术统计、各项最佳球员。球员表由详情页填入,
 * 球员统计页读两队全部球员(首发在前, 含表头行, 再接替补)。
 */
public class Live_Result_Basketball_Bean {

    /**
     * The labels match getTeamBeans' value arrays by position, e.g. index 3, 4 and 5 label the f_,
     * b_ and a_backboard fields. A new statistic must go in here and in both value arrays at the
     * same index, or the rows misalign or the loop throws.
     */
    private static final String[] STATIS_NAMES = {"投篮", "三分", "罚球", "前场篮板", "后场篮板", "篮板", "助攻", "抢断", "盖帽", "失误", "犯规"};
    /**
     * These labels follow the score, backboard, steal, block and assist order of getBestBeans'
     * value arrays.
     */
    private static final String[] BEST_NAMES = {"得分", "篮板", "抢断", "盖帽", "助攻"};

    /**
     * The lineup lists start null, and their getters return the stored list itself, so a caller
     * that changes it changes this bean's data.
     */
    private ArrayList<Basketball_Player_Bean> host_start_lineup;
    private ArrayList<Basketball_Player_Bean> away_start_lineup;
    private ArrayList<Basketball_Player_Bean> host_bench_lineup;
    private ArrayList<Basketball_Player_Bean> away_bench_lineup;
    /**
     * Names and statistics start empty, so getTeamBeans and getBestBeans can run before any
     * setter, and an unset best entry then reads as a single space.
     */
    private String home_name = "";
    private String away_name = "";
    private String host_shot = "";
    private String host_shot_3 = "";
    private String host_free_throw = "";
    private String host_f_backboard = "";
    private String host_b_backboard = "";
    private String host_a_backboard = "";
    private String host_assist = "";
    private String host_steal = "";
    private String host_block = "";
    private String host_turnover = "";
    private String host_foul = "";
    private String away_shot = "";
    private String away_shot_3 = "";
    private String away_free_throw = "";
    private String away_f_backboard = "";
    private String away_b_backboard = "";
    private String away_a_backboard = "";
    private String away_assist = "";
    private String away_steal = "";
    private String away_block = "";
    private String away_turnover = "";
    private String away_foul = "";
    /**
     * Each best category pairs a value field with a _name field, and getBestBeans joins them as
     * name, a space, then value.
     */
    private String host_best_score = "";
    private String host_best_score_name = "";
    private String host_best_backboard = "";
    private String host_best_backboard_name = "";
    private String host_best_steal = "";
    private String host_best_steal_name = "";
    private String host_best_block = "";
    private String host_best_block_name = "";
    private String host_best_assist = "";
    private String host_best_assist_name = "";
    private String away_best_score = "";
    private String away_best_score_name = "";
    private String away_best_backboard = "";
    private String away_best_backboard_name = "";
    private String away_best_steal = "";
    private String away_best_steal_name = "";
    private String away_best_block = "";
    private String away_best_block_name = "";
    private String away_best_assist = "";
    private String away_best_assist_name = "";

    public ArrayList<Basketball_Player_Bean> getHost_start_lineup() {
        return host_start_lineup;
    }

    public void setHost_start_lineup(ArrayList<Basketball_Player_Bean> host_start_lineup) {
        this.host_start_lineup = host_start_lineup;
    }

    public ArrayList<Basketball_Player_Bean> getAway_start_lineup() {
        return away_start_lineup;
    }

    public void setAway_start_lineup(ArrayList<Basketball_Player_Bean> away_start_lineup) {
        this.away_start_lineup = away_start_lineup;
    }

    public void setHost_bench_lineup(ArrayList<Basketball_Player_Bean> host_bench_lineup) {
        this.host_bench_lineup = host_bench_lineup;
    }

    public void setAway_bench_lineup(ArrayList<Basketball_Player_Bean> away_bench_lineup) {
        this.away_bench_lineup = away_bench_lineup;
    }

    /**
     * A new list is built on each call, so adding to it leaves the lineups untouched, though the
     * player beans inside are shared with them.
     */
    public ArrayList<Basketball_Player_Bean> getHost_all_player() {
        return allPlayers(host_start_lineup, host_bench_lineup);
    }

    public ArrayList<Basketball_Player_Bean> getAway_all_player() {
        return allPlayers(away_start_lineup, away_bench_lineup);
    }

    /** The starters (their list begins with the header row), then the bench; either may be unset. */
    private static ArrayList<Basketball_Player_Bean> allPlayers(List<Basketball_Player_Bean> start,
                                                                List<Basketball_Player_Bean> bench) {
        // For example, a 6-item starter list and a 7-item bench give 13 rows with the starters
        // first. If start is null the result is just the bench, and if both are null it is empty.
        ArrayList<Basketball_Player_Bean> all = new ArrayList<Basketball_Player_Bean>();
        if (start != null) {
            all.addAll(start);
        }
        if (bench != null) {
            all.addAll(bench);
        }
        return all;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getAway_name() {
        return away_name;
    }

    public void setAway_name(String away_name) {
        this.away_name = away_name;
    }

    /** One row per team statistic: name, host value, away value. */
    public List<TeamStatisBean> getTeamBeans() {
        // host[i] and away[i] pair with STATIS_NAMES[i]; e.g. i = 6 gives the 助攻 row from
        // host_assist and away_assist. The arrays are rebuilt from the fields on each call, so
        // later setters show up in the next call but not in lists already returned.
        String[] host = {host_shot, host_shot_3, host_free_throw, host_f_backboard, host_b_backboard, host_a_backboard, host_assist, host_steal, host_block, host_turnover, host_foul};
        String[] away = {away_shot, away_shot_3, away_free_throw, away_f_backboard, away_b_backboard, away_a_backboard, away_assist, away_steal, away_block, away_turnover, away_foul};
        List<TeamStatisBean> list = new ArrayList<TeamStatisBean>();
        // The loop runs over STATIS_NAMES.length, which is 11. Both value arrays must be at least
        // that long or the access throws, and entries beyond it are ignored.
        for (int i = 0; i < STATIS_NAMES.length; i++) {
            list.add(row(STATIS_NAMES[i], host[i], away[i]));
        }
        return list;
    }

    /** One row per category: its name, then each team's best player with his number. */
    public List<TeamStatisBean> getBestBeans() {
        // Each entry is the name, a space and the value; e.g. name "A" and value "30" give "A 30".
        // A null field becomes the text "null" through string concatenation.
        String[] host = {host_best_score_name + " " + host_best_score, host_best_backboard_name + " " + host_best_backboard, host_best_steal_name + " " + host_best_steal, host_best_block_name + " " + host_best_block, host_best_assist_name + " " + host_best_assist};
        String[] away = {away_best_score_name + " " + away_best_score, away_best_backboard_name + " " + away_best_backboard, away_best_steal_name + " " + away_best_steal, away_best_block_name + " " + away_best_block, away_best_assist_name + " " + away_best_assist};
        List<TeamStatisBean> list = new ArrayList<TeamStatisBean>();
        // The loop runs over the five BEST_NAMES: index 0 is 得分 from the score fields and index 4
        // is 助攻 from the assist fields.
        for (int i = 0; i < BEST_NAMES.length; i++) {
            list.add(row(BEST_NAMES[i], host[i], away[i]));
        }
        return list;
    }

    /**
     * Each call builds a new three-column row and stores the label and both values unchanged.
     */
    private static TeamStatisBean row(String name, String host, String away) {
        TeamStatisBean bean = new TeamStatisBean();
        bean.setStatis_name(name);
        bean.setStatis_host(host);
        bean.setStatis_away(away);
        return bean;
    }

    /**
     * A host statistic reaches output only through getTeamBeans, where the field's position in the
     * host array fixes its label.
     */
    public void setHost_shot(String host_shot) {
        this.host_shot = host_shot;
    }

    public void setHost_shot_3(String host_shot_3) {
        this.host_shot_3 = host_shot_3;
    }

    public void setHost_free_throw(String host_free_throw) {
        this.host_free_throw = host_free_throw;
    }

    public void setHost_f_backboard(String host_f_backboard) {
        this.host_f_backboard = host_f_backboard;
    }

    public void setHost_b_backboard(String host_b_backboard) {
        this.host_b_backboard = host_b_backboard;
    }

    public void setHost_a_backboard(String host_a_backboard) {
        this.host_a_backboard = host_a_backboard;
    }

    public void setHost_assist(String host_assist) {
        this.host_assist = host_assist;
    }

    public void setHost_steal(String host_steal) {
        this.host_steal = host_steal;
    }

    public void setHost_block(String host_block) {
        this.host_block = host_block;
    }

    public void setHost_turnover(String host_turnover) {
        this.host_turnover = host_turnover;
    }

    public void setHost_foul(String host_foul) {
        this.host_foul = host_foul;
    }

    /**
     * The away setters mirror the host ones and fill the third column of the same rows.
     */
    public void setAway_shot(String away_shot) {
        this.away_shot = away_shot;
    }

    public void setAway_shot_3(String away_shot_3) {
        this.away_shot_3 = away_shot_3;
    }

    public void setAway_free_throw(String away_free_throw) {
        this.away_free_throw = away_free_throw;
    }

    public void setAway_f_backboard(String away_f_backboard) {
        this.away_f_backboard = away_f_backboard;
    }

    public void setAway_b_backboard(String away_b_backboard) {
        this.away_b_backboard = away_b_backboard;
    }

    public void setAway_a_backboard(String away_a_backboard) {
        this.away_a_backboard = away_a_backboard;
    }

    public void setAway_assist(String away_assist) {
        this.away_assist = away_assist;
    }

    public void setAway_steal(String away_steal) {
        this.away_steal = away_steal;
    }

    public void setAway_block(String away_block) {
        this.away_block = away_block;
    }

    public void setAway_turnover(String away_turnover) {
        this.away_turnover = away_turnover;
    }

    public void setAway_foul(String away_foul) {
        this.away_foul = away_foul;
    }

    /**
     * A category's value and _name are combined only in getBestBeans, so setting one without the
     * other leaves a half-filled cell such as " 30".
     */
    public void setHost_best_score(String host_best_score) {
        this.host_best_score = host_best_score;
    }

    public void setHost_best_score_name(String host_best_score_name) {
        this.host_best_score_name = host_best_score_name;
    }

    public void setHost_best_backboard(String host_best_backboard) {
        this.host_best_backboard = host_best_backboard;
    }

    public void setHost_best_backboard_name(String host_best_backboard_name) {
        this.host_best_backboard_name = host_best_backboard_name;
    }

    public void setHost_best_steal(String host_best_steal) {
        this.host_best_steal = host_best_steal;
    }

    public void setHost_best_steal_name(String host_best_steal_name) {
        this.host_best_steal_name = host_best_steal_name;
    }

    public void setHost_best_block(String host_best_block) {
        this.host_best_block = host_best_block;
    }

    public void setHost_best_block_name(String host_best_block_name) {
        this.host_best_block_name = host_best_block_name;
    }

    public void setHost_best_assist(String host_best_assist) {
        this.host_best_assist = host_best_assist;
    }

    public void setHost_best_assist_name(String host_best_assist_name) {
        this.host_best_assist_name = host_best_assist_name;
    }

    /**
     * The away best-player setters fill the third column of the getBestBeans rows, in the same
     * category order as the host ones.
     */
    public void setAway_best_score(String away_best_score) {
        this.away_best_score = away_best_score;
    }

    public void setAway_best_score_name(String away_best_score_name) {
        this.away_best_score_name = away_best_score_name;
    }

    public void setAway_best_backboard(String away_best_backboard) {
        this.away_best_backboard = away_best_backboard;
    }

    public void setAway_best_backboard_name(String away_best_backboard_name) {
        this.away_best_backboard_name = away_best_backboard_name;
    }

    public void setAway_best_steal(String away_best_steal) {
        this.away_best_steal = away_best_steal;
    }

    public void setAway_best_steal_name(String away_best_steal_name) {
        this.away_best_steal_name = away_best_steal_name;
    }

    public void setAway_best_block(String away_best_block) {
        this.away_best_block = away_best_block;
    }

    public void setAway_best_block_name(String away_best_block_name) {
        this.away_best_block_name = away_best_block_name;
    }

    public void setAway_best_assist(String away_best_assist) {
        this.away_best_assist = away_best_assist;
    }

    public void setAway_best_assist_name(String away_best_assist_name) {
        this.away_best_assist_name = away_best_assist_name;
    }
}
