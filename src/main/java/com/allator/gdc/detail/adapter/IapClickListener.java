/*
 * Handles a tap on a product's price. An available product is downloaded at once. Otherwise a
 * purchase is started, and a response of 7 marks the product available and downloads it. The
 * tapped view's context must be an Activity for the buy cast to succeed.
 */
package com.allator.gdc.detail.adapter;

import android.app.Activity;
import android.view.View;

import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Product;

class IapClickListener implements View.OnClickListener {

    final IapAdapter adapter;
    final Product item;

    IapClickListener(IapAdapter adapter, Product item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(item.available) {
            DataManager.getInstance().downloadMedia(v.getContext(), item, adapter.listener);
        } else {
            int response = BillingManager.getInstance().buy((Activity) v.getContext(), item);
            // 7: the item is already owned
            if(response == 7) {
                // Marking the product available makes its row show the download label the next
                // time it is bound.
                item.available = true;
                DataManager.getInstance().downloadMedia(v.getContext(), item, adapter.listener);
            }
        }
    }
}
