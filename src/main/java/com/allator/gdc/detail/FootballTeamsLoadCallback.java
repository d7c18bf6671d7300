/*
 * Handles the football teams response in the splash loading chain. It parses a JSON array of
 * teams, merges them into the school list and refreshes the drawer. It then requests the purchase
 * feed, which is answered by the splash fragment's products callback. Errors show the splash
 * network error, and a detached fragment ignores both outcomes.
 */
package com.allator.gdc.detail;

import com.allator.gdc.MainActivity;
import com.allator.gdc.data2.RequestQueue;
import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.event.PurchaseFeed;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.data.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class FootballTeamsLoadCallback implements ResponseListener {

    final SplashFragment owner;

    FootballTeamsLoadCallback(SplashFragment owner) {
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
                JSONArray json = new JSONArray(raw);
                for (int i = 0; i < json.length(); ++i) {
                    JSONObject teamJson = json.getJSONObject(i);
                    Team team = new Team(teamJson);
                    teams.add(team);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // favoritesFirst runs both before and after mergeSchools, so the list that is stored
            // has passed through it last, after the merge.
            ArrayList<Team> sorted = DataManager.getInstance().favoritesFirst(teams);
            ArrayList<Team> merged = DataManager.getInstance().mergeSchools(sorted);
            ArrayList<Team> reSorted = DataManager.getInstance().favoritesFirst(merged);
            DataManager.getInstance().setSchools(reSorted);
            ((MainActivity)owner.getActivity()).filterDrawerList();
            PurchaseFeed feed = new PurchaseFeed();
            feed.setListener(owner.productsCallback);
            // Enqueueing the next feed only from here makes the splash requests run one after
            // another.
            RequestQueue.getInstance().enqueue(feed);
        }
    }
}
