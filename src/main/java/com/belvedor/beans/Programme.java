/*
 * Plain data holder for one match line in an order's detail. Scores are strings and the bet
 * contents are a list of display lines, and every field is null until it is set.
 */
package com.belvedor.beans;

import java.util.List;

/**
 * 订单详情里的一场比赛: 场次编号、两队与比分、投注内容
 */
public class Programme {
    private String matchNumber;
    /**
     * Kept as an int, while isAddBonus beside it is a String; this class reads neither of them.
     */
    private int isSignal;
    private String isAddBonus;
    private String leftTeam;
    private String rightTeam;
    /**
     * Each side's score is a separate string, so any formatting such as joining them is left to
     * the reader.
     */
    private String leftScore;
    private String rightScore;
    /**
     * The list is stored and returned as the same reference without copying, so changes the caller
     * makes to it show through here; it is null until set.
     */
    private List<String> betInfos;

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }

    public int getIsSignal() {
        return isSignal;
    }

    public void setIsSignal(int isSignal) {
        this.isSignal = isSignal;
    }

    public String getIsAddBonus() {
        return isAddBonus;
    }

    public void setIsAddBonus(String isAddBonus) {
        this.isAddBonus = isAddBonus;
    }

    public String getLeftTeam() {
        return leftTeam;
    }

    public void setLeftTeam(String leftTeam) {
        this.leftTeam = leftTeam;
    }

    public String getRightTeam() {
        return rightTeam;
    }

    public void setRightTeam(String rightTeam) {
        this.rightTeam = rightTeam;
    }

    public String getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(String leftScore) {
        this.leftScore = leftScore;
    }

    public String getRightScore() {
        return rightScore;
    }

    public void setRightScore(String rightScore) {
        this.rightScore = rightScore;
    }

    public List<String> getBetInfos() {
        return betInfos;
    }

    public void setBetInfos(List<String> betInfos) {
        this.betInfos = betInfos;
    }
}
