/*
 * Request subclass fixed to the getPurchase URL, with platform set to play in the query.
 */
package com.allator.gdc.data.event;

import com.allator.gdc.data2.Request;

public class PurchaseFeed extends Request {

    public PurchaseFeed() {
        super("http://feeds.example/getPurchase?platform=play");
    }
}
