/*
 * A team read from JSON, with a primary and a secondary id that each fall back to the other when
 * unset, so Game's team matching finds a team by either one. Display names fall back from first to
 * last name and the reverse. toJson writes only the id, first name and logo URL.
 */
package com.allator.gdc.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Team implements Serializable {
    private int altId; // secondary id, -1 when unset
    private int id; // used for games conflict
    private String lastName;
    private String firstName;
    public String logoUrl;

    public Team() {
        altId = -1;
        logoUrl = null;
    }

    public Team(JSONObject json) throws JSONException {
        this();
        id = json.optInt("id");
        firstName = json.optString("team_first_name"); // display names fall back to the last name when empty
        // team_last_name is required: getString throws JSONException when it is missing, while the
        // other keys are optional.
        lastName = json.getString("team_last_name");
        if (json.has("team_logo_url")) {
            // A literal "null" string in the feed means no logo.
            if (json.getString("team_logo_url").equals("null")) {
                logoUrl = null;
            } else {
                logoUrl = "http://feeds.example/logos/" + json.getString("team_logo_url");
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("team_first_name", firstName);
        json.put("team_logo_url", logoUrl);
        return json;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        // With id -1 and altId 7 this returns 7; with both at -1 it returns -1.
        return id != -1 ? id : altId;
    }

    public void setAltId(int altId) {
        this.altId = altId;
    }

    public int getAltId() {
        return altId != -1 ? altId : id;
    }

    /**
     * Returns 2 when termId is the primary id, 1 when it is only the secondary id, and 0
     * otherwise; no fallback between the ids applies here.
     */
    public int matchSide(int termId) {
        int result = 0;

        if (termId == id) {
            result = 2;
        } else if (termId == altId) {
            result = 1;
        }

        return result;
    }

    public String getDisplayName() {
        String name = firstName != null ? firstName : "";
        if (name.length() == 0) name = lastName;
        return name;
    }

    public String getAltDisplayName() {
        String name = lastName != null ? lastName : "";
        if (name.length() == 0) name = firstName;
        return name;
    }

    /**
     * Joins the names with one space only when the first name is non-empty: "Red" and "Sox" give
     * "Red Sox", while an empty first name gives "Sox".
     */
    public String getFullName() {
        String name1 = "";
        String name2 = "";

        if (firstName != null) {
            name1 = firstName;
        }

        if (name1.length() > 0) {
            name1 += " ";
        }

        if (lastName != null) {
            name2 = lastName;
        }

        name1 += name2;

        return name1;
    }
}
