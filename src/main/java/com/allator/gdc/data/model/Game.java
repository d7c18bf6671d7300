/*
 * One game's scores, status and timing read from feed JSON, with an ordering for lists and a JSON
 * form for display. compareWith sorts first by whether a game involves any of the given teams,
 * then by status through compareTo: mid-event first, then intermission, then other statuses, and
 * pre-event last, earliest start first. toJson turns the period number into a label and sends the
 * start time only before the game begins.
 */
package com.allator.gdc.data.model;

import com.allator.gdc.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Serializable {
    public String status; //status of event
    public int id;
    public int homeId;
    public int awayId;
    public int homeScore;
    public int awayScore;
    public int lastPeriod;
    public int period;
    public String startTime;
    public String timeRemaining;
    public String periodLabel;

    /**
     * -1 marks period and lastPeriod as unknown; toJson labels an unknown period only when the
     * game is at intermission.
     */
    public Game() {
        periodLabel = "Quarter";
        period = -1;
        lastPeriod = -1;
    }

    public Game(JSONObject json) {
        this();

        // optInt gives 0 for a missing id, team or period, so a parsed game without a period has
        // period 0 rather than -1; missing scores become -1 instead.
        id = json.optInt("id");
        homeId = json.optInt("home");
        awayId = json.optInt("away");
        homeScore = json.optInt("home_score", -1);
        awayScore = json.optInt("away_score", -1);
        startTime = json.optString("start_time");
        status = json.optString("event_status");
        period = json.optInt("period");
        timeRemaining = json.optString("time_remaining");

        // Drops a zero hour, so "00:05:12" becomes "05:12".
        if (timeRemaining.startsWith("00:"))
            timeRemaining = timeRemaining.substring(3);
    }

    /**
     * Negative means this game sorts first. A pre-event game goes after any other, so pre-event
     * against mid-event gives 1; two pre-event games order by parsed start time, with identical
     * start strings equal. Remaining pairs put mid-event first, then intermission.
     */
    private int compareTo(Game game) {
        if (this.status.equals("pre-event") && !game.status.equals("pre-event")) {
            return 1;
        } else if (!this.status.equals("pre-event") && game.status.equals("pre-event")) {
            return -1;
        } else if (this.status.equals("pre-event") && game.status.equals("pre-event")) {
            if (this.startTime.equals(game.startTime)) {
                return 0;
            } else {
                Date date1 = DateUtil.parseDate(startTime);
                Date date2 = DateUtil.parseDate(game.startTime);
                if (date1.before(date2)) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else if (this.status.equals("mid-event") && !game.status.equals("mid-event")) {
            return -1;
        } else if (!this.status.equals("mid-event") && game.status.equals("mid-event")) {
            return 1;
        } else if (this.status.equals("mid-event") && game.status.equals("mid-event")) {
            return 0;
        } else if (this.status.equals("intermission") && !game.status.equals("intermission")) {
            return -1;
        } else if (!this.status.equals("intermission") && game.status.equals("intermission")) {
            return 1;
        } else if (this.status.equals("intermission") && game.status.equals("intermission")) {
            return 0;
        } else {
            // any other pair of statuses counts as equal
            return 0;
        }
    }

    /**
     * Returns -1 when only this game involves a listed team (home or away matching either id), 1
     * when only the other does, and 0 when both, neither, or the list is null or empty.
     */
    private int teamConflict(Game game, ArrayList teams) {
        boolean thisHasTeam = false;
        boolean otherHasTeam = false;

        if (teams != null && teams.size() > 0) {
            for (int i = 0; i < teams.size(); i++) {
                Team team = (Team) teams.get(i);
                if (this.homeId == team.getId() || this.homeId == team.getAltId() || this.awayId == team.getId() || this.awayId == team.getAltId()) {
                    thisHasTeam = true;
                }
                if (game.homeId == team.getId() || game.homeId == team.getAltId() || game.awayId == team.getId() || game.awayId == team.getAltId()) {
                    otherHasTeam = true;
                }
            }
        }

        if (thisHasTeam && !otherHasTeam) {
            return -1;
        } else if (!thisHasTeam && otherHasTeam) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Team involvement decides first and status only breaks ties, so a followed team's pre-event
     * game still sorts above an unrelated mid-event game.
     */
    public int compareWith(Game game, ArrayList teams) {
        if (this == game) {
            return 0;
        }

        int result = teamConflict(game, teams);
        if (result != 0) return result;

        return compareTo(game);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("home", homeId);
        json.put("away", awayId);
        json.put("home_score", homeScore);
        json.put("away_score", awayScore);

        if (status != null)
            json.put("event_status", status);

        // Every period beyond 4 shows as "OT"; period 5 gives "OT", and period 2 at intermission
        // gives "HT".
        if (period != -1) {
            if (period > 4) {
                json.put("period", "OT");
            } else {
                if (status != null && status.equals("intermission")) {
                    json.put("period", "HT");
                } else {
                    json.put("period", DateUtil.ordinalSuffix(period));
                }
            }
        }
        else {
            if (status != null && status.equals("intermission")) {
                json.put("period", "HT");
            }
        }

        if (timeRemaining != null)
            json.put("time_remaining", timeRemaining);

        // Start time is sent only for games not yet begun, reformatted as month/day and 12-hour
        // time.
        if (startTime != null && status.equals("pre-event"))
            json.put("start_time", DateUtil.formatDate(startTime, "M/d h:mmaa"));

        return json;
    }

}
