/*
 * Turns the events-feed response into the reply sent to the peer: it parses games, rewrites their
 * team ids through DataManager, stores the sorted matches, then sends one JSON object with every
 * school and the leading events under requestType 1.
 */
package com.allator.gdc.SAP;

import java.util.ArrayList;
import java.util.List;

import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.data.DataManager;

import org.json.JSONArray;
import org.json.JSONObject;

class ResponseHandler implements ResponseListener {

    final ProviderSocket socket;

    ResponseHandler(ProviderSocket socket) {
        this.socket = socket;
    }

    @Override
    public void onData(byte[] responseData) {
        ArrayList<Game> games = new ArrayList<Game>();
        String eventsFeed = new String(responseData);
        try {
            // Parsing stops at the first element that fails; games read before it are kept and
            // still sent.
            JSONArray json = new JSONArray(eventsFeed);

            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                Game game = new Game(object);
                games.add(game);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < games.size(); i++) {
            Game match = games.get(i);
            // Each game's ids are replaced by the ids of the teams DataManager finds for them.
            Team awayTeam = DataManager.getInstance().findSchoolById(match.awayId);
            Team homeTeam = DataManager.getInstance().findSchoolById(match.homeId);
            match.awayId = awayTeam.getId();
            match.homeId = homeTeam.getId();
        }

        // The sorted list is both stored in DataManager and used as the order of events sent
        // below.
        ArrayList<Game> events = DataManager.getInstance().sortByMatch(games);
        DataManager.getInstance().setMatches(events);
        List<Team> schools = DataManager.getInstance().getSchools();

        JSONObject dataObject = new JSONObject();
        JSONArray jsonSchools = new JSONArray();
        // A school whose toJson throws is logged and left out of the array.
        for (Team team : schools) {
            try {
                jsonSchools.put(team.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            dataObject.put("schools", jsonSchools);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray jsonEvents = new JSONArray();
        int sent = 0;
        for (Game game : events) {
            try {
                jsonEvents.put(game.toJson());
                sent++;
                // sent counts only events that serialized; the break fires after the 31st, so at
                // most 31 go out, e.g. 40 sorted events yield the first 31.
                if(sent > 30)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            dataObject.put("events", jsonEvents);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sendMessage wraps this String, so the peer gets requestType 1 with the
        // schools-and-events JSON as a string under data.
        SAPProvider.sendMessage(1, dataObject.toString());
    }

    @Override
    public void onError(Exception error) {

    }
}
