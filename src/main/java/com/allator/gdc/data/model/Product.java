/*
 * Product listing read from JSON; each present key fills its field, and absent ones keep their
 * defaults, 0 for numbers and null for strings.
 */
package com.allator.gdc.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {
    public int id;
    public String sku;
    public int entityId;
    public String description;
    public String price;
    public String[] content;
    public boolean available;
    public String platform;

    public Product() {
    }

    public Product(JSONObject json) throws JSONException {
        if (json.has("id"))
            id = json.getInt("id");

        if (json.has("sku"))
            sku = json.getString("sku");

        if (json.has("entity_id"))
            entityId = json.getInt("entity_id");

        if (json.has("description"))
            description = json.getString("description");

        if (json.has("price"))
            price = json.getString("price");

        // Content arrives as one comma-separated string, so "a,b" becomes a two-element array, and
        // an empty string yields one empty element.
        if (json.has("content"))
            content = json.getString("content").split(",");

        if (json.has("platform"))
            platform = json.getString("platform");
    }
}
