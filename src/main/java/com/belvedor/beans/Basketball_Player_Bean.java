/*
 * Holds one row of the player box score as fifteen string fields, each with a plain getter and
 * setter. Every value, counts included, is kept as text, which lets a header row put column titles
 * in the same fields that a player row fills with numbers.
 */
package com.belvedor.beans;

/**
 * 篮球比赛中一名球员的技术统计(表头行也用它, 各列放列名)
 */
public class Basketball_Player_Bean {

    /**
     * Each field defaults to an empty string, so a row built with only some setters called shows
     * blank cells rather than null.
     */
    private String name = "";
    private String time = "";
    private String shot = "";
    private String shot_3 = "";
    private String free_throw = "";
    /**
     * These three rebound fields share their names with the team fields in
     * Live_Result_Basketball_Bean that getTeamBeans labels 前场篮板, 后场篮板 and 篮板.
     */
    private String f_backboard = "";
    private String b_backboard = "";
    private String a_backboard = "";
    private String assist = "";
    private String steal = "";
    private String block = "";
    private String turnover = "";
    private String foul = "";
    /**
     * score is stored as text like the stat columns; nothing here derives it from the other
     * fields.
     */
    private String score = "";
    /**
     * is_start is text rather than a boolean, and this class neither checks nor interprets its
     * value.
     */
    private String is_start = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShot() {
        return shot;
    }

    public void setShot(String shot) {
        this.shot = shot;
    }

    public String getShot_3() {
        return shot_3;
    }

    public void setShot_3(String shot_3) {
        this.shot_3 = shot_3;
    }

    public String getFree_throw() {
        return free_throw;
    }

    public void setFree_throw(String free_throw) {
        this.free_throw = free_throw;
    }

    public String getF_backboard() {
        return f_backboard;
    }

    public void setF_backboard(String f_backboard) {
        this.f_backboard = f_backboard;
    }

    public String getB_backboard() {
        return b_backboard;
    }

    public void setB_backboard(String b_backboard) {
        this.b_backboard = b_backboard;
    }

    public String getA_backboard() {
        return a_backboard;
    }

    public void setA_backboard(String a_backboard) {
        this.a_backboard = a_backboard;
    }

    public String getAssist() {
        return assist;
    }

    public void setAssist(String assist) {
        this.assist = assist;
    }

    public String getSteal() {
        return steal;
    }

    public void setSteal(String steal) {
        this.steal = steal;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getFoul() {
        return foul;
    }

    public void setFoul(String foul) {
        this.foul = foul;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }
}
