/*
 * Feed description built from JSON; keys that are absent leave their fields at the defaults, null,
 * or 0 for id.
 */
package com.allator.gdc.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed implements Serializable {
    public String name;
    public String location;
    public int id;
    public String type;

    public Feed() {
    }

    public Feed(JSONObject json) throws JSONException {
        if (json.has("id"))
            id = json.getInt("id");

        if (json.has("name"))
            name = json.getString("name");

        // The location is stored as an absolute URL by prefixing the fixed feed host.
        if (json.has("location"))
            location = "http://feeds.example/" + json.getString("location");

        if (json.has("type"))
            type = json.getString("type");
    }
}
