package com.allator.gdc;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.allator.gdc.data.model.Team;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app against the feed stand-in, waits for home, and prints what the
 * screen shows. Run with: mvn -q test -Dtest=AppHost (add -Dfeeds=DIR for another feed folder).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = TestHost.launchToHome().get();
        TestHost.runFor(500);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Drawer: " + names(((ListView) activity.findViewById(R.id.drawer_list)).getAdapter()));
        System.out.println("Home list: " + names(((ListView) activity.findViewById(R.id.home_list_view)).getAdapter()));
    }

    static String names(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(((Team) adapter.getItem(i)).getDisplayName());
        }
        return out.toString();
    }
}
