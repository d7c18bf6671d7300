/*
 * Runs on the DataManager's Timer thread each period. Each run queues a new EventsFeed request
 * whose response goes to the manager's shared responseHandler.
 */
package com.allator.gdc.data;

import com.allator.gdc.data.event.EventsFeed;
import com.allator.gdc.data2.RequestQueue;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask
{
    final DataManager manager;

    RefreshTimerTask(DataManager datamanager)
    {
        manager = datamanager;
    }

    @Override
    public void run()
    {
        EventsFeed eventsRequest = new EventsFeed();
        eventsRequest.setListener( manager.responseHandler );
        RequestQueue.getInstance().enqueue( eventsRequest );
    }
}
