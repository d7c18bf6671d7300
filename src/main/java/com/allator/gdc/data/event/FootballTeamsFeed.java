/*
 * Request subclass fixed to the GetFootballTeams URL, with its debug query parameter set to false.
 */
package com.allator.gdc.data.event;

import com.allator.gdc.data2.Request;

public class FootballTeamsFeed extends Request {

    public FootballTeamsFeed() {
        super("http://feeds.example/GetFootballTeams?debug=false");
    }
}
