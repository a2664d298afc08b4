/*
 * Plain data holder with getters and setters. Every string field starts as "", so its getter
 * returns empty text rather than null unless a setter stores null. The int fields start at 0. Per
 * the class comment, showPinndeType decides which group of fields a row uses, but the class itself
 * never checks it, so both groups can be filled at once.
 */
package com.belvedor.beans;

/**
 * One past or future match of a team as the analysis lists show it; with showPinndeType 1 it is
 * instead a team's summary row (icon, name, count and 胜/平/负 tally).
 */
public class MatchAgainstBean {
	/**
	 * The fields from date through away_team_image describe a single match row.
	 */
	private String date = "";
	private String matchName = "";
	private String team_host = "";
	private String team_away = "";
	private String score = "";
	/**
	 * The result is kept as display text; no outcome is worked out from score here.
	 */
	private String result = "";
	private String host_team_image = "";
	private String away_team_image = "";
	/**
	 * teamIcon and teamName belong to the summary row, alongside count and the three tallies
	 * below.
	 */
	private String teamIcon = "";
	private String teamName = "";
	/**
	 * Starts at 0, so a new instance counts as a match row until this is set to 1.
	 */
	private int showPinndeType;
	/**
	 * The count and the three tallies are ints set independently, so nothing here checks that they
	 * add up.
	 */
	private int count;
	private int sheng;
	private int ping;
	private int fu;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMatchName() {
		return matchName;
	}
	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}
	public String getTeam_host() {
		return team_host;
	}
	public void setTeam_host(String team_host) {
		this.team_host = team_host;
	}
	public String getTeam_away() {
		return team_away;
	}
	public void setTeam_away(String team_away) {
		this.team_away = team_away;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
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
	public String getTeamIcon() {
		return teamIcon;
	}
	public void setTeamIcon(String teamIcon) {
		this.teamIcon = teamIcon;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public int getShowPinndeType() {
		return showPinndeType;
	}
	public void setShowPinndeType(int showPinndeType) {
		this.showPinndeType = showPinndeType;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getSheng() {
		return sheng;
	}
	public void setSheng(int sheng) {
		this.sheng = sheng;
	}
	public int getPing() {
		return ping;
	}
	public void setPing(int ping) {
		this.ping = ping;
	}
	public int getFu() {
		return fu;
	}
	public void setFu(int fu) {
		this.fu = fu;
	}
}
