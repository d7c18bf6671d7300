package com.allator.gdc.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allator.gdc.R;
import com.allator.gdc.data.DialogHelper;
import com.allator.gdc.data.event.TeamsFeed;
import com.allator.gdc.data2.RequestQueue;
import com.allator.gdc.data2.ResponseListener;

/**
 * Shown at launch. Loads the teams, football teams, products and media feeds one after another
 * through the callbacks below, and shows home once both the feeds and DelayedStartTask are done.
 */
public class SplashFragment extends Fragment {

    /**
     * The next listeners in the chain: teams, then football teams, then products, then media.
     */
    ResponseListener footballTeamsCallback = new FootballTeamsLoadCallback(this);
    ResponseListener productsCallback = new ProductsLoadCallback(this);
    ResponseListener contentCallback = new ContentLoadCallback(this);

    /**
     * delayElapsed is set by DelayedStartTask and feedsLoaded by ContentLoadCallback; whichever
     * comes last shows home.
     */
    boolean delayElapsed = false;
    boolean feedsLoaded = false;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeamsFeed feed = new TeamsFeed();
        feed.setListener(new TeamsLoadCallback(this));
        RequestQueue.getInstance().enqueue(feed);
        handler.postDelayed(new DelayedStartTask(this), 2000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    /**
     * The dialog cannot be cancelled; its button closes the app.
     */
    void showNetworkError() {
        DialogHelper.showDialog(getActivity(), "Network Error",
                "The scores server could not be reached. Please check your connection and try again.",
                getString(R.string.ok), new CloseOnClickListener(this));
    }
}
