package com.belvedor.beans;

/**
 * One company's odds for a match: its opening odds (init*), or one change of them (home, middle,
 * away with the direction of each change: 1 up, -1 down, 0 unchanged, and the time it was made).
 * Which market the three values belong to (win/draw/loss, handicap, over/under) is up to the
 * reader.
 */
public class OddsBean {

	private String initHome;
	private String initMiddle;
	private String initAway;
	private String home;
	private String middle;
	private String away;
	private int homeChange;
	private int middleChange;
	private int awayChange;
	private String time;

	public String getInitHome() {
		return initHome;
	}

	public void setInitHome(String initHome) {
		this.initHome = initHome;
	}

	public String getInitMiddle() {
		return initMiddle;
	}

	public void setInitMiddle(String initMiddle) {
		this.initMiddle = initMiddle;
	}

	public String getInitAway() {
		return initAway;
	}

	public void setInitAway(String initAway) {
		this.initAway = initAway;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getMiddle() {
		return middle;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	public String getAway() {
		return away;
	}

	public void setAway(String away) {
		this.away = away;
	}

	public int getHomeChange() {
		return homeChange;
	}

	public void setHomeChange(int homeChange) {
		this.homeChange = homeChange;
	}

	public int getMiddleChange() {
		return middleChange;
	}

	public void setMiddleChange(int middleChange) {
		this.middleChange = middleChange;
	}

	public int getAwayChange() {
		return awayChange;
	}

	public void setAwayChange(int awayChange) {
		this.awayChange = awayChange;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
