/*
 * Request subclass fixed to the GetTeams URL, with debug set to false in the query.
 */
package com.allator.gdc.data.event;

import com.allator.gdc.data2.Request;

public class TeamsFeed extends Request {

    public TeamsFeed() {
        super("http://feeds.example/GetTeams?debug=false");
    }
}
