/*
 * Id, name and image of a team, each a string starting as "" so its getter returns empty text
 * rather than null until a setter stores null.
 */
package com.belvedor.beans;

/**
 * 球队
 */
public class TeamBean {

    private String team_id = "";
    private String team_name = "";
    private String team_image = "";

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_image() {
        return team_image;
    }

    public void setTeam_image(String team_image) {
        this.team_image = team_image;
    }
}
