/*
 * Robolectric tests that drive the app through TestHost. Events are served from edited feed files
 * in a temporary folder, and refreshMatches triggers a refresh. Results are read from views, the
 * options menu, started intents and the shadow NotificationManager. Opening teams and looking up
 * schools come from TeamScreenTest. After each test, process state and the recorded alert dialog
 * are reset.
 */
package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.detail.MatchDetailsFragment;
import com.allator.gdc.detail.SettingsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Live refresh, score notifications, the match screen, share, contact, settings and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    /**
     * A new folder for each test, passed to serveEvents; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
        // ShadowAlertDialog keeps the latest dialog statically, so it is cleared here as well.
        ShadowAlertDialog.reset();
    }

    /**
     * Formats each notification the shadow returns as "title: text", in the order it returns them.
     */
    static List<String> notifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> out = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            out.add(shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
        return out;
    }

    /**
     * Matches are refreshed before the favourites are added, so each later refresh in a test is
     * the first one made with these favourites.
     */
    static MainActivity homeWithFavourites(String... names) throws Exception {
        MainActivity activity = TestHost.launchToHome().get();
        TestHost.refreshMatches();
        for (String name : names) {
            DataManager.getInstance().addFavorite(TeamScreenTest.school(name));
        }
        return activity;
    }

    @Test
    public void refreshUpdatesTheOpenTeamHeader() throws Exception {
        MainActivity activity = TeamScreenTest.openTeam("North");
        // The strings come in pairs, and home_score 14 is served as 21. Home is the right side of
        // the header, so one refresh should show 21 there.
        TestHost.serveEvents(folder.getRoot(), "\"home_score\": 14", "\"home_score\": 21");
        TestHost.refreshMatches();
        assertEquals("21", ((TextView) activity.findViewById(R.id.right_score)).getText().toString());
    }

    @Test
    public void favouritesGamesNotifyScoresPeriodsAndWinners() throws Exception {
        MainActivity activity = homeWithFavourites("North", "East");
        // Two pairs change the served games: home 14 to 21 gives "State scored 7 pts" (21 - 14),
        // and pre-event period 0 to mid-event period 1 gives "Game Started!".
        TestHost.serveEvents(folder.getRoot(), "\"home_score\": 14", "\"home_score\": 21",
                "\"pre-event\", \"period\": 0", "\"mid-event\", \"period\": 1");
        TestHost.refreshMatches();
        assertEquals(List.of("State vs Tech: State scored 7 pts", "College vs University: Game Started!"),
                notifications(activity));

        // The score pair is served again, so home stays at 21 and adds no score notification.
        // Mid-event to post-event gives the win, and pre-event to mid-event period 2 gives "Qtr 2:
        // 0 to 0".
        TestHost.serveEvents(folder.getRoot(), "\"home_score\": 14", "\"home_score\": 21",
                "\"mid-event\", \"period\": 2", "\"post-event\", \"period\": 2",
                "\"pre-event\", \"period\": 0", "\"mid-event\", \"period\": 2");
        TestHost.refreshMatches();
        // subList(2, 4) skips the two notifications from the first refresh. The size check below
        // shows this refresh added exactly these two.
        assertEquals(List.of("State vs Tech: State wins!", "College vs University: Qtr 2: 0 to 0"),
                notifications(activity).subList(2, 4));

        // With the preference off, the away score going from 7 to 10 must add nothing, so the
        // count stays at 4.
        PreferenceStorage.saveBoolean(activity, "gamedayCentral.NOTIFICATIONS_ENABLED", false);
        TestHost.serveEvents(folder.getRoot(), "\"away_score\": 7", "\"away_score\": 10");
        TestHost.refreshMatches();
        assertEquals(4, notifications(activity).size());
    }

    @Test
    public void settingsOffStopsAndOnRestartsNotifying() throws Exception {
        MainActivity activity = homeWithFavourites("North");
        // Settings is opened twice, and the count below requires each opening to add its own back
        // stack entry.
        shadowOf(activity).clickMenuItem(R.id.settings);
        TestHost.runFor(200);
        shadowOf(activity).clickMenuItem(R.id.settings);
        TestHost.runFor(200);
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        Switch notify = (Switch) activity.findViewById(R.id.notifications_switch);
        assertTrue(notify.isChecked());

        // The click turns the switch off, so onCheckedChanged saves false and unregisters the
        // service listener.
        notify.performClick();
        assertFalse(PreferenceStorage.loadBoolean(activity, "gamedayCentral.NOTIFICATIONS_ENABLED"));
        // the preference is on again here, so only the unregistered listener keeps it quiet
        PreferenceStorage.saveBoolean(activity, "gamedayCentral.NOTIFICATIONS_ENABLED", true);
        // Away 7 to 10 would notify 3 points if the refresh were heard.
        TestHost.serveEvents(folder.getRoot(), "\"away_score\": 7", "\"away_score\": 10");
        TestHost.refreshMatches();
        assertEquals(0, notifications(activity).size());

        // The preference is set to false first, so the true read below can only come from the
        // click.
        PreferenceStorage.saveBoolean(activity, "gamedayCentral.NOTIFICATIONS_ENABLED", false);
        notify.performClick();
        assertTrue(PreferenceStorage.loadBoolean(activity, "gamedayCentral.NOTIFICATIONS_ENABLED"));
        // The expected 3 points is 13 minus the 10 served by the muted refresh, not 13 minus 7.
        TestHost.serveEvents(folder.getRoot(), "\"away_score\": 7", "\"away_score\": 13");
        TestHost.refreshMatches();
        assertEquals(List.of("State vs Tech: Tech scored 3 pts"), notifications(activity));
    }

    /**
     * Returns the view of the match fragment, found by its class-name tag, only while that
     * fragment is visible. Otherwise it returns null, which the runUntil polls wait on.
     */
    static View match(MainActivity activity) {
        MatchDetailsFragment fragment = (MatchDetailsFragment) activity.getFragmentManager()
                .findFragmentByTag(MatchDetailsFragment.class.getName());
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    /**
     * The intent the notification for game 501 would open.
     */
    static Intent notificationIntent(Context context) {
        // Home 101 and away 102 must be stored schools. The test expects them to show as North on
        // the right and South on the left.
        Game game = new Game();
        game.id = 501;
        game.homeId = 101;
        game.awayId = 102;
        game.homeScore = 21;
        game.awayScore = 7;
        // Period 3 is expected to show as "3rd" in the title.
        game.period = 3;
        game.status = "mid-event";
        game.timeRemaining = "01:00";
        return new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_NOTIFICATION_MATCH, game)
                .putExtra("gamedayCentral.NOTIFICATION_ID", 0);
    }

    @Test
    public void notificationOpensTheMatchAndBackReturnsHome() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launchToHome();
        MainActivity activity = controller.get();
        // newIntent delivers the intent to the activity already running at home, not to a fresh
        // launch.
        controller.newIntent(notificationIntent(activity));
        TestHost.runUntil(() -> match(activity) != null, 5000);
        View match = match(activity);
        assertEquals("South", ((TextView) match.findViewById(R.id.left_school_text)).getText().toString());
        assertEquals("North", ((TextView) match.findViewById(R.id.right_school_text)).getText().toString());
        assertEquals("7", ((TextView) match.findViewById(R.id.left_score)).getText().toString());
        assertEquals("21", ((TextView) match.findViewById(R.id.right_score)).getText().toString());
        assertEquals("3rd", ((TextView) match.findViewById(R.id.title_text)).getText().toString());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).isVisible());

        // The first back press leaves the match for home and hides share. The second, from home,
        // finishes the activity.
        activity.onBackPressed();
        TestHost.runFor(200);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).isVisible());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationDuringTheSplashOpensAfterHome() throws Exception {
        TestHost.resetProcess();
        // The activity is launched with the notification intent, so the match can only open after
        // the splash gives way to home.
        MainActivity activity = TestHost.launch(notificationIntent(
                org.robolectric.RuntimeEnvironment.getApplication())).get();
        assertNull(match(activity));
        // The 20000 ms limit covers the splash's 2000 ms delay plus the feed chain.
        TestHost.runUntil(() -> match(activity) != null, 20000);
        assertEquals("21", ((TextView) match(activity).findViewById(R.id.right_score)).getText().toString());
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void shareSendsTheLinkAndContactWritesToSupport() throws Exception {
        MainActivity activity = TestHost.launchToHome().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The dialog is shown through a fragment transaction, so its arrival is polled.
        TestHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String link = shadowOf(dialog).getMessage().toString();
        // Only the scheme is checked, not the rest of the link.
        assertTrue(link.startsWith("http://"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.runFor(100);
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_contact);
        // Contact also goes through a chooser, and its wrapped intent must be a SENDTO mailto with
        // the encoded support address.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support%40example.com", mail.getDataString());
    }

    @Test
    public void backClosesTheDrawerFirstAndDoesNothingWhileDownloading() throws Exception {
        MainActivity activity = TeamScreenTest.openTeam("North");
        android.support.v4.widget.DrawerLayout drawer =
                (android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.left_drawer));
        // the slide moves on as the view draws, which Robolectric does not do by itself
        TestHost.runUntil(() -> {
            drawer.computeScroll();
            return activity.isDrawerOpen();
        }, 5000);
        activity.onBackPressed();
        TestHost.runUntil(() -> {
            drawer.computeScroll();
            return !activity.isDrawerOpen();
        }, 5000);
        // Closing the drawer used up that back press, so the team screen stays on the stack.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());

        // DataManager's private static downloading flag is set by reflection. While it is true,
        // back must leave the stack at 2.
        java.lang.reflect.Field downloading = DataManager.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        downloading.set(null, true);
        activity.onBackPressed();
        TestHost.runFor(100);
        // The flag is cleared right after the press and before the assertions, so the next back
        // press is handled.
        downloading.set(null, false);
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        TestHost.runFor(100);
        // Back then pops the team screen, leaving home as the one entry.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
    }
}
