/*
 * A Robolectric test used as a runnable harness. It launches MainActivity through TestHost to
 * home, runs it for 500 ms, and prints the toolbar title and the display names in the drawer and
 * home lists. With a team property set, it clicks that school in the drawer, refreshes matches and
 * prints the team screen. That output is the title, the header game line or none, and each
 * product's name and price, or the no-content text when the grid shows no products.
 */
package com.allator.gdc;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allator.gdc.data.model.Team;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app against the feed stand-in, waits for home, and prints what the
 * screen shows. Run with: mvn -q test -Dtest=AppHost (add -Dfeeds=DIR for another feed folder, and
 * -Dteam=NAME to open that team from the drawer).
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

        // -Dteam=NAME: taps that school in the drawer and prints its team screen
        String team = System.getProperty("team");
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // The null check on team is in the loop condition, so without the property the loop never
        // runs. If several rows share the name, each one is opened in turn.
        for (int i = 0; team != null && i < drawer.getCount(); i++) {
            if (((Team) drawer.getItemAtPosition(i)).getDisplayName().equals(team)) {
                // The row position is passed as both the position and the id.
                drawer.performItemClick(drawer.getChildAt(i), i, i);
                // Matches are refreshed once the team screen is open, and then it runs for 500 ms
                // before its views are read.
                TestHost.refreshMatches();
                TestHost.runFor(500);
                // Views are searched from the window's root view, so the header and grid are found
                // outside the pager.
                View root = activity.findViewById(R.id.contentViewPager).getRootView();
                System.out.println("Title: " + activity.getSupportActionBar().getTitle());
                // Any visibility other than VISIBLE, GONE or INVISIBLE, prints none. The game line
                // reads "left name score, right name score (title time)".
                System.out.println("Game: " + (root.findViewById(R.id.school_header).getVisibility() != View.VISIBLE ? "none"
                        : text(root, R.id.left_school_text) + " " + text(root, R.id.left_score) + ", "
                        + text(root, R.id.right_school_text) + " " + text(root, R.id.right_score) + " ("
                        + text(root, R.id.title_text) + " " + text(root, R.id.time_remaining_text) + ")"));
                GridView products = (GridView) root.findViewById(R.id.details_grid);
                // getChildCount counts only the views the grid has created, not every adapter
                // item.
                for (int p = 0; p < products.getChildCount(); p++) {
                    System.out.println("Product: " + text(products.getChildAt(p), R.id.iap_name_text) + " - "
                            + text(products.getChildAt(p), R.id.iap_price_text));
                }
                if (products.getChildCount() == 0) {
                    System.out.println(text(root, R.id.no_content_text));
                }
            }
        }
    }

    /**
     * Throws if the id is not found under root, or if the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String names(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A separator comes before every name but the first, so an empty adapter gives an
            // empty string. Every item must be a Team.
            out.append(i == 0 ? "" : ", ").append(((Team) adapter.getItem(i)).getDisplayName());
        }
        return out.toString();
    }
}
