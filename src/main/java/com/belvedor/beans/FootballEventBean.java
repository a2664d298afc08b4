package com.belvedor.beans;

/**
 * One live event of a football match: which side, the minute, the text and the event type, plus
 * the two players of a substitution.
 */
public class FootballEventBean {
	private boolean homeFlag;
	private String time = "";
	private String content = "";
	private String event_type = "";
	private String player_in = "";
	private String player_out = "";

	public boolean isHomeFlag() {
		return homeFlag;
	}
	public void setHomeFlag(boolean homeFlag) {
		this.homeFlag = homeFlag;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getPlayer_in() {
		return player_in;
	}
	public void setPlayer_in(String player_in) {
		this.player_in = player_in;
	}
	public String getPlayer_out() {
		return player_out;
	}
	public void setPlayer_out(String player_out) {
		this.player_out = player_out;
	}
}
