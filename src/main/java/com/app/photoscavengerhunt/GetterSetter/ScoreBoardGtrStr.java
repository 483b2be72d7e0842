/*
 * Holds one team's scoreboard row as strings; the id can be set but has no getter, and the score
 * is shown exactly as given.
 */
package com.app.photoscavengerhunt.GetterSetter;

public class ScoreBoardGtrStr {
    String team_id, team_name, team_score;

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_score() {
        return team_score;
    }

    public void setTeam_score(String team_score) {
        this.team_score = team_score;
    }
}
