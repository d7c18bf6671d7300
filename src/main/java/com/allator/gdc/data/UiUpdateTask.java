package com.allator.gdc.data;

import java.util.ArrayList;

class UiUpdateTask implements Runnable {
    final SchoolsResponseHandler owner;

    final ArrayList schools;

    UiUpdateTask(SchoolsResponseHandler handler, ArrayList arraylist)
    {
        super();
        owner = handler;
        schools = arraylist;
    }

    @Override
    public void run()
    {
        DataManager.getInstance().setMatches(schools);
    }
}
