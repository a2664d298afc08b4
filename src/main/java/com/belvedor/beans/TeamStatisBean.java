/*
 * Holds one statistic's name with a host and an away value, all as strings that stay null until
 * their setters run.
 */
package com.belvedor.beans;

public class TeamStatisBean {
	String statis_name;
	String statis_host;
	String statis_away;
	
	public String getStatis_name() {
		return statis_name;
	}
	public void setStatis_name(String statis_name) {
		this.statis_name = statis_name;
	}
	
	public String getStatis_host() {
		return statis_host;
	}
	public void setStatis_host(String statis_host) {
		this.statis_host = statis_host;
	}
	public String getStatis_away() {
		return statis_away;
	}
	public void setStatis_away(String statis_away) {
		this.statis_away = statis_away;
	}

	
}
