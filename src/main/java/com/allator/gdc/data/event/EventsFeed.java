/*
 * Request subclass fixed to the GetEvents URL, with debug set to false in the query.
 */
package com.allator.gdc.data.event;

import com.allator.gdc.data2.Request;

public class EventsFeed extends Request {
    public EventsFeed() {
        super("http://feeds.example/GetEvents?debug=false");
    }
}
