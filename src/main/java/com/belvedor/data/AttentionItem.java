/*
 * Immutable value that holds the id of one followed match, set once in the constructor.
 */
package com.belvedor.data;

/**
 * 一场被关注的比赛
 */
public class AttentionItem {

    private final String matchId;

    public AttentionItem(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchId() {
        return matchId;
    }
}
