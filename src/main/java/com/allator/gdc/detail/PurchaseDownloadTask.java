package com.allator.gdc.detail;

import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;

import java.util.ArrayList;

/**
 * Finds the product whose sku is the purchased one among this team's products and downloads
 * its media. The adapter refreshes even when nothing matched.
 */
class PurchaseDownloadTask implements Runnable {

    final String sku;
    final TeamDetailsFragment fragment;

    PurchaseDownloadTask(TeamDetailsFragment fragment, String sku) {
        this.fragment = fragment;
        this.sku = sku;
    }

    @Override
    public void run() {
        ArrayList<Product> products = BillingManager.getInstance().getProductsByType(fragment.team.getId());
        Product product = null;
        for (int i = 0; i < products.size(); ++i) {
            if (products.get(i).sku.equals(sku)) {
                product = products.get(i);
                break;
            }
        }
        if (product != null) {
            DataManager.getInstance().downloadMedia(fragment.getActivity(), product, fragment);
        }
        fragment.adapter.refresh();
    }
}
