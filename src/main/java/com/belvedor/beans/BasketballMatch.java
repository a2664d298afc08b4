/*
 * Describes one basketball match offered for betting and tracks the user's picks on it. Plain
 * fields carry the match's descriptive data and which of the three plays is on sale. The odds,
 * change markers and selection flags sit in three parallel 3x2 arrays indexed by play and option.
 * Twelve named setters fill the first two arrays, and index-based accessors read all three. The
 * order of PLAYS and RESULTS matches the first array dimension, so play 0, 1 and 2 mean sf, rfsf
 * and dxf throughout, and copyPicks carries a previous selection onto a refreshed instance.
 */
package com.belvedor.beans;

/**
 * 竞彩篮球投注的比赛：胜负(sf)、让分胜负(rfsf)、大小分(dxf)。每种玩法两个选项，
 * sf/rfsf 下标 0 为主负(0)、1 为主胜(3)；dxf 下标 0 为大分(1)、1 为小分(2)。
 */
public class BasketballMatch {
    /**
     * Both tables are indexed by play: PLAYS[p] names play p and RESULTS[p][o] is the result code
     * for option o, e.g. RESULTS[2][1] is "2" for dxf option 1.
     */
    public static final String[] PLAYS = {"sf", "rfsf", "dxf"};
    public static final String[][] RESULTS = {{"0", "3"}, {"0", "3"}, {"1", "2"}};
    private String matchId;
    private String leagueName;
    private String hostName;
    private String awayName;
    private String matchSn;
    private String weekSn;
    private String matchTime;
    private String forecast;
    private String isAddBonus;
    private String matchIssue;
    private String issueTimeDesc;
    private boolean hasSf;
    private boolean hasRfsf;
    private String handicap;
    private boolean hasDxf;
    private String dxfOdds;
    /** 赔率、变化、所选：[玩法][选项] */
    private final String[][] sp = new String[3][2];
    /**
     * The odds cells stay null until their setters run, change cells default to 0 and selected
     * cells to false; all three arrays are final, so their 3x2 shape holds for the match's
     * lifetime.
     */
    private final int[][] change = new int[3][2];
    private final boolean[][] selected = new boolean[3][2];

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAwayName() {
        return awayName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    public String getMatchSn() {
        return matchSn;
    }

    public void setMatchSn(String matchSn) {
        this.matchSn = matchSn;
    }

    public String getWeekSn() {
        return weekSn;
    }

    public void setWeekSn(String weekSn) {
        this.weekSn = weekSn;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getIsAddBonus() {
        return isAddBonus;
    }

    public void setIsAddBonus(String isAddBonus) {
        this.isAddBonus = isAddBonus;
    }

    public String getMatchIssue() {
        return matchIssue;
    }

    public void setMatchIssue(String matchIssue) {
        this.matchIssue = matchIssue;
    }

    public String getIssueTimeDesc() {
        return issueTimeDesc;
    }

    public void setIssueTimeDesc(String issueTimeDesc) {
        this.issueTimeDesc = issueTimeDesc;
    }

    public boolean isHasSf() {
        return hasSf;
    }

    public void setHasSf(boolean hasSf) {
        this.hasSf = hasSf;
    }

    public boolean isHasRfsf() {
        return hasRfsf;
    }

    public void setHasRfsf(boolean hasRfsf) {
        this.hasRfsf = hasRfsf;
    }

    public String getHandicap() {
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    public boolean isHasDxf() {
        return hasDxf;
    }

    public void setHasDxf(boolean hasDxf) {
        this.hasDxf = hasDxf;
    }

    public String getDxfOdds() {
        return dxfOdds;
    }

    public void setDxfOdds(String dxfOdds) {
        this.dxfOdds = dxfOdds;
    }

    /**
     * Each Sp or Change setter writes one cell: First is option 0 and Second is option 1, while
     * the Sf, Rfsf and Dxf prefixes pick rows 0, 1 and 2.
     */
    public void setSfSpFirst(String value) {
        sp[0][0] = value;
    }

    public void setSfChangeFirst(int value) {
        change[0][0] = value;
    }

    public void setSfSpSecond(String value) {
        sp[0][1] = value;
    }

    public void setSfChangeSecond(int value) {
        change[0][1] = value;
    }

    public void setRfsfSpFirst(String value) {
        sp[1][0] = value;
    }

    public void setRfsfChangeFirst(int value) {
        change[1][0] = value;
    }

    public void setRfsfSpSecond(String value) {
        sp[1][1] = value;
    }

    public void setRfsfChangeSecond(int value) {
        change[1][1] = value;
    }

    public void setDxfSpFirst(String value) {
        sp[2][0] = value;
    }

    public void setDxfChangeFirst(int value) {
        change[2][0] = value;
    }

    public void setDxfSpSecond(String value) {
        sp[2][1] = value;
    }

    public void setDxfChangeSecond(int value) {
        change[2][1] = value;
    }

    /** 是否开售该玩法 */
    public boolean hasPlay(int play) {
        // Any value other than 0 or 1 falls through to hasDxf, so hasPlay(5) returns the dxf flag
        // instead of failing.
        return play == 0 ? hasSf : play == 1 ? hasRfsf : hasDxf;
    }

    /**
     * There is no range check here or in getChange, isSelected and setSelected: play must be 0 to
     * 2 and option 0 to 1, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public String getSp(int play, int option) {
        return sp[play][option];
    }

    public int getChange(int play, int option) {
        return change[play][option];
    }

    public boolean isSelected(int play, int option) {
        return selected[play][option];
    }

    public void setSelected(int play, int option, boolean value) {
        selected[play][option] = value;
    }

    /** 所选选项的个数 */
    public int getPickCount() {
        // Counts true cells over all six play/option slots, so the result lies between 0 and 6;
        // e.g. sf option 1 plus both dxf options gives 3.
        int count = 0;
        for (boolean[] play : selected) {
            for (boolean s : play) {
                count += s ? 1 : 0;
            }
        }
        return count;
    }

    public void clearPicks() {
        // Resetting indices 0 and 1 of each row clears every cell, since each row has exactly two
        // options.
        for (boolean[] play : selected) {
            play[0] = false;
            play[1] = false;
        }
    }

    /** 刷新后沿用同一场比赛原先的选择(仍开售的玩法) */
    public void copyPicks(BasketballMatch from) {
        for (int p = 0; p < 3; p++) {
            for (int o = 0; o < 2; o++) {
                // A pick survives only if the other instance had it and this instance still sells
                // that play, so picks on a play no longer on sale are dropped. The sale flags read
                // are this instance's, so they must be set before the call. Every existing pick
                // here is overwritten. from must be non-null, and match ids are not compared, so
                // the caller must pair the right matches.
                selected[p][o] = hasPlay(p) && from.selected[p][o];
            }
        }
    }
}
