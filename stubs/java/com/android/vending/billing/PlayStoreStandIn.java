package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's side of billing, which cannot be had here. It answers unpaid: no
 * SKU is owned and a buy is not made (3, billing unavailable). Only a test's own call to
 * markOwned makes a SKU owned; then getPurchases lists it and getBuyIntent answers 7, already
 * owned.
 */
public class PlayStoreStandIn extends IInAppBillingService.Stub {

    private final ArrayList<String> owned = new ArrayList<String>();

    public void markOwned(String sku) {
        owned.add(sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 3);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String sku : owned) {
            data.add("{\"productId\":\"" + sku + "\"}");
            signatures.add("");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
        return result;
    }
}
