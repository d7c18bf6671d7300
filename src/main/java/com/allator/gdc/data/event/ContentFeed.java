/*
 * Request subclass whose no-argument constructor fixes its address to the getContent URL.
 */
package com.allator.gdc.data.event;

import com.allator.gdc.data2.Request;

public class ContentFeed extends Request {

    public ContentFeed() {
        super("http://feeds.example/getContent");
    }
}
