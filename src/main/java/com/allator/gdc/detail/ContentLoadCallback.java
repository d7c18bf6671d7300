/*
 * Handles the content feed response while the splash screen loads. It parses a JSON array into
 * Feed items, stores them with the billing manager and restores purchases, then marks the feed as
 * loaded. A network error shows the splash fragment's error, and a fragment detached from its
 * activity ignores both outcomes.
 */
package com.allator.gdc.detail;

import com.allator.gdc.MainActivity;
import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.BillingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ContentLoadCallback implements ResponseListener {

    final SplashFragment owner;

    ContentLoadCallback(SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        // A null activity means the fragment is detached, so no error is shown.
        if (owner.getActivity() != null) {
            owner.showNetworkError();
        }
    }

    @Override
    public void onData(byte[] data) {
        if (owner.getActivity() != null) {
            ArrayList<Feed> mediaItems = new ArrayList<>();
            // Decoded with the platform default charset.
            String raw = new String(data);
            try {
                // Parse failures are only logged and keep the items read before them; if the
                // fourth element fails, the first three are still stored.
                JSONArray json = new JSONArray(raw);
                for (int i = 0; i < json.length(); ++i) {
                    JSONObject itemJson = json.getJSONObject(i);
                    Feed item = new Feed(itemJson);
                    mediaItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingManager.getInstance().setMediaItems(mediaItems);
            try {
                BillingManager.getInstance().restorePurchases();
            }
            catch (NullPointerException e) {
                // billing not connected yet: connect and retry once
                e.printStackTrace();
                BillingManager.getInstance().connect(owner.getActivity());
                BillingManager.getInstance().restorePurchases();
            }
            // Home is shown here only if DelayedStartTask already set delayElapsed; otherwise that
            // task shows it on seeing feedsLoaded. Both check and set under the owner's lock.
            synchronized (owner) {
                if (owner.delayElapsed) {
                    ((MainActivity)owner.getActivity()).showHome();
                }
                owner.feedsLoaded = true;
            }
        }
    }
}
