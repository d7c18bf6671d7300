/*
 * Handles the product list response in the splash loading chain. It parses a JSON array into
 * Product objects, hands them to the billing manager and then requests the content feed, which is
 * answered by the splash fragment's content callback. Errors show the splash network error.
 */
package com.allator.gdc.detail;

import com.allator.gdc.data2.RequestQueue;
import com.allator.gdc.data2.ResponseListener;
import com.allator.gdc.data.event.ContentFeed;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.BillingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductsLoadCallback implements ResponseListener {

    final SplashFragment owner;

    ProductsLoadCallback(SplashFragment owner) {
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
            ArrayList<Product> products = new ArrayList<>();
            String raw = new String(data);
            try {
                // A malformed body stops parsing but still stores the products read so far,
                // possibly none, and the chain goes on.
                JSONArray json = new JSONArray(raw);
                for (int i = 0; i < json.length(); ++i) {
                    JSONObject productJson = json.getJSONObject(i);
                    Product product = new Product(productJson);
                    products.add(product);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingManager.getInstance().setProducts(products);
            ContentFeed feed = new ContentFeed();
            feed.setListener(owner.contentCallback);
            RequestQueue.getInstance().enqueue(feed);
        }
    }
}
