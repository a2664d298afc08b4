/*
 * Holds one match for the betting selection list together with the user's picks in two markets,
 * spf and rqspf. Each market keeps three parallel fixed-size arrays indexed 0 to 2: odds strings,
 * change ints and selection flags. The Win, Draw and Lose setters fill slots 0, 1 and 2. getSp,
 * getChange, isSelected and setSelected pick the market by the rq flag and the slot by index.
 * getPickCount and clearPicks act on both markets at once, and copyPicks reads this object's
 * hasSpf and hasRqspf, so those flags must be set before copyPicks is called.
 */
package com.belvedor.beans;

/**
 * 竞彩足球投注的比赛：胜平负(spf)与让球胜平负(rqspf)的赔率、变化和所选的结果。
 * 下标 0、1、2 依次为主胜(3)、平(1)、主负(0)。
 */
public class Match {
    /**
     * Turns a slot index into its result code for any of the per-market arrays below, e.g.
     * RESULTS[2] gives "0" for the third slot.
     */
    public static final String[] RESULTS = {"3", "1", "0"};

    private String matchId;
    private String leagueName;
    private int isDanguan;
    private String hostName;
    private String awayName;
    private String matchSn;
    private String matchWeekSn;
    private String matchTime;
    private String issueTime;
    private String forecast;
    private String isAddBonus;
    private String matchIssue;
    private String issueTimeDesc;
    /**
     * Nothing here reads this flag except copyPicks, which drops carried-over spf picks when it is
     * false; getSp, isSelected and setSelected work the same whatever its value.
     */
    private boolean hasSpf;
    private int spfDanguan;
    /**
     * These final arrays are created once and never replaced, only their slots written, so an odds
     * slot whose setter never ran reads null.
     */
    private final String[] spfSp = new String[3];
    /**
     * A change slot that is never set reads 0.
     */
    private final int[] spfChange = new int[3];
    /**
     * Read only by copyPicks, in the same way as hasSpf for the rqspf market.
     */
    private boolean hasRqspf;
    private int rqspfDanguan;
    private String handicap;
    private final String[] rqspfSp = new String[3];
    private final int[] rqspfChange = new int[3];
    /** 所选的结果 */
    private final boolean[] spfSelected = new boolean[3];
    /**
     * Kept apart from spfSelected, so one match can hold picks in both markets at once, up to six
     * in all.
     */
    private final boolean[] rqspfSelected = new boolean[3];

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

    public int getIsDanguan() {
        return isDanguan;
    }

    public void setIsDanguan(int isDanguan) {
        this.isDanguan = isDanguan;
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

    public String getMatchWeekSn() {
        return matchWeekSn;
    }

    public void setMatchWeekSn(String matchWeekSn) {
        this.matchWeekSn = matchWeekSn;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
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

    public boolean isHasSpf() {
        return hasSpf;
    }

    public void setHasSpf(boolean hasSpf) {
        this.hasSpf = hasSpf;
    }

    public int getSpfDanguan() {
        return spfDanguan;
    }

    public void setSpfDanguan(int spfDanguan) {
        this.spfDanguan = spfDanguan;
    }

    /**
     * setSpfWin, setSpfDraw and setSpfLose write slots 0, 1 and 2, the same order as RESULTS.
     */
    public void setSpfWin(String sp) {
        spfSp[0] = sp;
    }

    public void setSpfDraw(String sp) {
        spfSp[1] = sp;
    }

    public void setSpfLose(String sp) {
        spfSp[2] = sp;
    }

    /**
     * The spf change setters write into spfChange using the same slot order as the odds setters.
     */
    public void setSpfWinChange(int change) {
        spfChange[0] = change;
    }

    public void setSpfDrawChange(int change) {
        spfChange[1] = change;
    }

    public void setSpfLoseChange(int change) {
        spfChange[2] = change;
    }

    public boolean isHasRqspf() {
        return hasRqspf;
    }

    public void setHasRqspf(boolean hasRqspf) {
        this.hasRqspf = hasRqspf;
    }

    public int getRqspfDanguan() {
        return rqspfDanguan;
    }

    public void setRqspfDanguan(int rqspfDanguan) {
        this.rqspfDanguan = rqspfDanguan;
    }

    public String getHandicap() {
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    /**
     * The rqspf setters mirror the spf ones but write into the rqspf arrays.
     */
    public void setRqspfWin(String sp) {
        rqspfSp[0] = sp;
    }

    public void setRqspfDraw(String sp) {
        rqspfSp[1] = sp;
    }

    public void setRqspfLose(String sp) {
        rqspfSp[2] = sp;
    }

    public void setRqspfWinChange(int change) {
        rqspfChange[0] = change;
    }

    public void setRqspfDrawChange(int change) {
        rqspfChange[1] = change;
    }

    public void setRqspfLoseChange(int change) {
        rqspfChange[2] = change;
    }

    /** 赔率，rq 为 true 时是让球胜平负 */
    public String getSp(boolean rq, int index) {
        // The index is not checked, so a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return rq ? rqspfSp[index] : spfSp[index];
    }

    public int getChange(boolean rq, int index) {
        return rq ? rqspfChange[index] : spfChange[index];
    }

    /**
     * Reads the same slot layout as getSp, so isSelected(true, 0) is the rqspf slot whose code is
     * RESULTS[0].
     */
    public boolean isSelected(boolean rq, int index) {
        return rq ? rqspfSelected[index] : spfSelected[index];
    }

    public void setSelected(boolean rq, int index, boolean selected) {
        // Only the chosen market's slot changes. The hasSpf and hasRqspf flags are not consulted
        // here.
        if (rq) {
            rqspfSelected[index] = selected;
        } else {
            spfSelected[index] = selected;
        }
    }

    /** 所选结果的个数 */
    public int getPickCount() {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            // Adds one for each flag set in either market. For example, spf slots 0 and 1 plus
            // rqspf slot 2 give a count of 3; the total always lies between 0 and 6.
            count += (spfSelected[i] ? 1 : 0) + (rqspfSelected[i] ? 1 : 0);
        }
        return count;
    }

    public void clearPicks() {
        // Resets the flags of both markets only; odds, changes and the has flags keep their
        // values.
        for (int i = 0; i < 3; i++) {
            spfSelected[i] = false;
            rqspfSelected[i] = false;
        }
    }

    /** 刷新后沿用同一场比赛原先的选择(仍开售的玩法) */
    public void copyPicks(Match from) {
        for (int i = 0; i < 3; i++) {
            // Every slot is overwritten, so picks made on this object before the call are lost. A
            // slot stays selected only if it was selected in from and this object's flag for that
            // market is true; e.g. from with spf slot 0 picked and hasSpf false here leaves spf
            // slot 0 false. Because of the short-circuit, from's array for a market is read only
            // when that flag is true.
            spfSelected[i] = hasSpf && from.spfSelected[i];
            rqspfSelected[i] = hasRqspf && from.rqspfSelected[i];
        }
    }
}
