/*
 * Every column is a string starting as "", so a column the data source leaves out reads as empty
 * text and no arithmetic happens here. Several columns come in look-alike pairs that are separate
 * fields: win/wins, lose/losses, lastTen/last10 and winStreak/streak. Per the class comment, the
 * short table reads one member of each pair and the full table the other, so filling the wrong
 * member leaves that table's cell blank.
 */
package com.belvedor.beans;

/**
 * 篮球积分榜的一行。详情页的简表用 win/lose/venueRecord/conferenceRecord/lastTen/winStreak，积分详情页的全表用其余各列
 */
public class RankItem {

    /**
     * The rank is text, so ordering rows by it would compare strings, e.g. "10" before "9".
     */
    private String rank = "";
    private String team = "";
    /**
     * Short-table column; setting it does not touch wins.
     */
    private String win = "";
    private String lose = "";
    /**
     * Full-table column, independent of win.
     */
    private String wins = "";
    private String losses = "";
    /**
     * Kept as preformatted text; it is not computed from wins and losses.
     */
    private String winRate = "";
    private String winGap = "";
    /**
     * score and lostScore are full-table columns held as text.
     */
    private String score = "";
    private String lostScore = "";
    /**
     * homeRecord and awayRecord feed the full table, while venueRecord below is the short table's
     * single venue column.
     */
    private String homeRecord = "";
    private String awayRecord = "";
    /**
     * Short-table column, not derived from homeRecord or awayRecord.
     */
    private String venueRecord = "";
    private String conferenceRecord = "";
    /**
     * Short-table form column; last10 on the next line is the full table's separate copy.
     */
    private String lastTen = "";
    private String last10 = "";
    /**
     * Short-table streak column; streak on the next line is the full-table one.
     */
    private String winStreak = "";
    private String streak = "";
    /**
     * vsEast, vsWest and vsSameDivision are full-table columns only.
     */
    private String vsEast = "";
    private String vsWest = "";
    private String vsSameDivision = "";

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getLose() {
        return lose;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public String getWins() {
        return wins;
    }

    public void setWins(String wins) {
        this.wins = wins;
    }

    public String getLosses() {
        return losses;
    }

    public void setLosses(String losses) {
        this.losses = losses;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public String getWinGap() {
        return winGap;
    }

    public void setWinGap(String winGap) {
        this.winGap = winGap;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLostScore() {
        return lostScore;
    }

    public void setLostScore(String lostScore) {
        this.lostScore = lostScore;
    }

    public String getHomeRecord() {
        return homeRecord;
    }

    public void setHomeRecord(String homeRecord) {
        this.homeRecord = homeRecord;
    }

    public String getAwayRecord() {
        return awayRecord;
    }

    public void setAwayRecord(String awayRecord) {
        this.awayRecord = awayRecord;
    }

    public String getVenueRecord() {
        return venueRecord;
    }

    public void setVenueRecord(String venueRecord) {
        this.venueRecord = venueRecord;
    }

    public String getConferenceRecord() {
        return conferenceRecord;
    }

    public void setConferenceRecord(String conferenceRecord) {
        this.conferenceRecord = conferenceRecord;
    }

    public String getLastTen() {
        return lastTen;
    }

    public void setLastTen(String lastTen) {
        this.lastTen = lastTen;
    }

    public String getLast10() {
        return last10;
    }

    public void setLast10(String last10) {
        this.last10 = last10;
    }

    public String getWinStreak() {
        return winStreak;
    }

    public void setWinStreak(String winStreak) {
        this.winStreak = winStreak;
    }

    public String getStreak() {
        return streak;
    }

    public void setStreak(String streak) {
        this.streak = streak;
    }

    public String getVsEast() {
        return vsEast;
    }

    public void setVsEast(String vsEast) {
        this.vsEast = vsEast;
    }

    public String getVsWest() {
        return vsWest;
    }

    public void setVsWest(String vsWest) {
        this.vsWest = vsWest;
    }

    public String getVsSameDivision() {
        return vsSameDivision;
    }

    public void setVsSameDivision(String vsSameDivision) {
        this.vsSameDivision = vsSameDivision;
    }
}
