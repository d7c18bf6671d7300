/*
 * Handles the teams response in the splash loading chain. It parses a JSON array into Team
 * objects, stores them favorites first as the school list and refreshes the drawer. It then
 * requests the football teams feed, which is answered by the splash fragment's football teams
 * callback. Errors show the splash network error.
 */
package com.allator.gdc.detail;

import com.allator.gdc.MainActivity;
import com.allator.gdc.data2.RequestQueue;
import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.event.FootballTeamsFeed;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.data.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TeamsLoadCallback implements ResponseListener {

    final SplashFragment owner;

    TeamsLoadCallback(SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        if (owner.getActivity() != null) {
            owner.showNetworkError();
        }
    }

    @Override
    public void onData(byte[] data) {
        if (owner.getActivity() != null) {
            ArrayList<Team> teams = new ArrayList<>();
            String raw = new String(data);
            try {
                // Parse failures are only logged, so a bad body still stores whatever teams were
                // read, possibly none, and the next request still goes out.
                JSONArray json = new JSONArray(raw);
                for (int i = 0; i < json.length(); ++i) {
                    JSONObject teamJson = json.getJSONObject(i);
                    Team team = new Team(teamJson);
                    teams.add(team);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<Team> sorted = DataManager.getInstance().favoritesFirst(teams);
            DataManager.getInstance().setSchools(sorted);
            ((MainActivity)owner.getActivity()).filterDrawerList();
            FootballTeamsFeed feed = new FootballTeamsFeed();
            feed.setListener(owner.footballTeamsCallback);
            RequestQueue.getInstance().enqueue(feed);
        }
    }
}
