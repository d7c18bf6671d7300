/*
 * BillingManager calls this after a purchase result: onPurchased with the sku on success,
 * onPurchaseFailed otherwise.
 */
package com.allator.gdc.data;

public interface PurchaseListener
{
    void onPurchased(String sku);
    void onPurchaseFailed();
}
