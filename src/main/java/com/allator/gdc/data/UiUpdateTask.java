/*
 * Hands a match list to the DataManager singleton's setMatches when run, so the split and listener
 * notification happen on whichever thread runs it.
 */
package com.allator.gdc.data;

import java.util.ArrayList;

class UiUpdateTask implements Runnable {
    final EventsResponseHandler owner;

    final ArrayList matches;

    UiUpdateTask(EventsResponseHandler handler, ArrayList sortedMatches)
    {
        super();
        owner = handler;
        matches = sortedMatches;
    }

    @Override
    public void run()
    {
        DataManager.getInstance().setMatches(matches);
    }
}
