package com.allator.gdc.detail;

import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;

import java.util.ArrayList;

/**
 * Finds the product whose sku equals the purchased key among this team's products and downloads
 * its media. The adapter refreshes even when nothing matched.
 */
class ShowEventTask implements Runnable {

    final String eventKey;
    final TeamDetailsFragment fragment;

    ShowEventTask(TeamDetailsFragment fragment, String key) {
        this.fragment = fragment;
        this.eventKey = key;
    }

    @Override
    public void run() {
        ArrayList<Product> roster = BillingManager.getInstance().getProductsByType(fragment.team.getId());
        Product product = null;
        for (int i = 0; i < roster.size(); ++i) {
            if (roster.get(i).sku.equals(eventKey)) {
                product = roster.get(i);
                break;
            }
        }
        if (product != null) {
            DataManager.getInstance().downloadMedia(fragment.getActivity(), product, fragment);
        }
        fragment.adapter.refresh();
    }
}
