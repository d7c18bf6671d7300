/*
 * Drives MainActivity's team details screen for the drawer's schools. Helpers launch to home,
 * refresh matches, open a school by display name, and find product rows in the details grid by
 * their name text. Tests cover the game header card, the no-content message and the favourite
 * star. They also cover purchase and download flows whose ownership comes from TestHost.playStore,
 * ringtone playback paused by a call, thumbnail clearing on row reuse, and wallpaper choice by
 * orientation. Download results are read from the latest AlertDialog and from files saved in the
 * files folder or public external storage. HTTP fetches go to a local server while http.proxyPort
 * is swapped.
 */
package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.TeamDetailsFragment;
import com.allator.gdc.detail.WallpaperFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.TimeZone;

/**
 * The team screen, opened from the drawer, against the feed and Play Store stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreenTest {

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
        ShadowAlertDialog.reset();
    }

    /**
     * Launches to home, lets a refresh see the merged schools, and opens the named team.
     */
    static MainActivity openTeam(String name) throws Exception {
        TestHost.launchToHome();
        return openLaunchedTeam(name);
    }

    /**
     * Used by tests that launched the activity themselves, for example after changing Play Store
     * ownership. It works on the activity returned by MainActivity.getInstance().
     */
    static MainActivity openLaunchedTeam(String name) throws Exception {
        MainActivity activity = MainActivity.getInstance();
        TestHost.runUntil(() -> TestHost.isHomeShown(activity), 20000);
        TestHost.refreshMatches();
        activity.showSchoolDetail(school(name));
        // The wait ends when the grid has rows or the no-content text exists, so teams with and
        // without products both return here.
        TestHost.runUntil(() -> grid(activity) != null && grid(activity).getChildCount() > 0
                || activity.findViewById(R.id.no_content_text) != null, 5000);
        return activity;
    }

    static Team school(String name) {
        // Searches DataManager's school list for an exact display name and fails the test with
        // that name if none matches.
        for (Object school : DataManager.getInstance().getSchools()) {
            if (((Team) school).getDisplayName().equals(name)) {
                return (Team) school;
            }
        }
        throw new AssertionError(name);
    }

    static GridView grid(MainActivity activity) {
        return (GridView) activity.findViewById(R.id.details_grid);
    }

    static View product(MainActivity activity, String description) {
        GridView grid = grid(activity);
        // Only rows the grid has laid out as children are searched, so a product that is off
        // screen is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.iap_name_text)).getText().toString().equals(description)) {
                return row;
            }
        }
        throw new AssertionError(description);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tapItem(MainActivity activity, String description) {
        View row = product(activity, description);
        // The row's adapter position is passed so that the grid's item click listener gets the
        // product's real index. The id is 0.
        grid(activity).performItemClick(row, grid(activity).getPositionForView(row), 0);
    }

    static AlertDialog waitForDialog() throws Exception {
        // The latest dialog stays set until ShadowAlertDialog.reset, so callers reset between
        // waits or they would get an old dialog at once.
        TestHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void headerBindsTheMidEventGame() throws Exception {
        MainActivity activity = openTeam("North");
        View header = activity.findViewById(R.id.school_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // North's mid-event game puts South on the left and North on the right, showing period 2
        // as 2nd, 05:30 remaining, and scores of 7 and 14.
        assertEquals("South", text(header, R.id.left_school_text));
        assertEquals("North", text(header, R.id.right_school_text));
        assertEquals("2nd", text(header, R.id.title_text));
        assertEquals("05:30", text(header, R.id.time_remaining_text));
        assertEquals("7", text(header, R.id.left_score));
        assertEquals("14", text(header, R.id.right_score));
        assertEquals("North", activity.getSupportActionBar().getTitle());

        // a pre-event game shows its start, read as UTC and written in the device's zone
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        activity.showSchoolDetail(school("East"));
        TestHost.runFor(200);
        // East's pre-event start of 19:30 on Dec 20, read as UTC with the zone set to UTC, shows
        // with the weekday and a 12-hour time. West is on the left.
        assertEquals("Sun., Dec 20, 7:30PM", text(header, R.id.title_text));
        assertEquals("West", text(header, R.id.left_school_text));
    }

    @Test
    public void teamWithoutGameOrProductsHidesTheCardAndSaysComingSoon() throws Exception {
        MainActivity activity = openTeam("Central");
        // Central has no game, so the header is gone, and because it has no products the message
        // names it as Central Owls.
        assertEquals(View.GONE, activity.findViewById(R.id.school_header).getVisibility());
        assertEquals("Content for Central Owls is coming soon.", text(activity.getWindow().getDecorView(), R.id.no_content_text));

        // the screen is reused for a team with a game, and its card shows again
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        int south = 3; // Central, East, North, South, West
        // Position and id 3 pick South from the alphabetical drawer.
        drawer.performItemClick(drawer.getChildAt(south), south, south);
        TestHost.runFor(200);
        // The same header view is shown again and bound to South's game.
        View header = activity.findViewById(R.id.school_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("South", text(header, R.id.left_school_text));
        assertEquals("North", text(header, R.id.right_school_text));
    }

    @Test
    public void starSavesAndSortsTheTeamFirst() throws Exception {
        MainActivity activity = openTeam("South");
        ImageView star = (ImageView) activity.findViewById(R.id.favorite_button);
        // One tap fills the star, moves South to the front of the school list, and saves the
        // favourites to LOCAL_FAVORITES in the files folder.
        star.performClick();
        assertEquals(R.drawable.star_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("South", ((Team) DataManager.getInstance().getSchools().get(0)).getDisplayName());
        assertTrue(new File(activity.getFilesDir(), "LOCAL_FAVORITES").exists());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        TestHost.runFor(300);
        // After a short wait the drawer lists the favourite first and the rest in alphabetical
        // order.
        assertEquals("South, Central, East, North, West", AppHost.names(drawer.getAdapter()));

        // A second tap greys the star, removes South from the favourites, and restores the
        // alphabetical drawer.
        star.performClick();
        assertEquals(R.drawable.star_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(DataManager.getInstance().isFavorite(school("South")));
        TestHost.runFor(300);
        assertEquals("Central, East, North, South, West", AppHost.names(drawer.getAdapter()));
    }

    @Test
    public void starBeforeAnyMatchesArriveIsKept() throws Exception {
        TestHost.resetProcess();
        DataManager data = DataManager.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        Team north = StartupTest.team(1, "North");
        // Only schools are set, with no matches, and addFavorite must still record the team.
        data.setSchools(new java.util.ArrayList<>(java.util.Arrays.asList(north)));
        data.addFavorite(north);
        assertTrue(data.isFavorite(north));
    }

    @Test
    public void unownedProductEndsUnpaid() throws Exception {
        MainActivity activity = openTeam("North");
        View price = product(activity, "North Fight Song").findViewById(R.id.iap_price_text);
        // Tapping the price of a product that is not owned must leave it at $0.99, start no
        // download, show no dialog and write no ringtone file.
        price.performClick();
        TestHost.runFor(500);
        assertEquals("$0.99", ((TextView) price).getText().toString());
        assertFalse(DataManager.isDownloading());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "team1").exists());
    }

    @Test
    public void ownedProductShowsDownloadAfterRestoreAndDownloads() throws Exception {
        TestHost.resetProcess();
        // Ownership is set before launch, so the restore at startup turns the price into Download.
        TestHost.playStore.markOwned("north_wallpaper");
        TestHost.launch(null);
        MainActivity activity = openLaunchedTeam("North");
        View price = product(activity, "North Wallpaper").findViewById(R.id.iap_price_text);
        assertEquals("Download", ((TextView) price).getText().toString());

        // The size of the tall wallpaper in the feeds folder is the reference for the downloaded
        // copy.
        long size = new File("stubs/feeds/media/wallpapers/team1/wall_1080_1920.png").length();
        // no storage mounted: the files folder
        price.performClick();
        AlertDialog dialog = waitForDialog();
        // Both images are saved, Tall and Wide. The loading layout hides, and the progress text
        // stays at its last value of 2 of 2.
        assertEquals("Download complete", shadowOf(dialog).getTitle().toString());
        assertEquals(size, new File(activity.getFilesDir(), "Wallpaper_Tall.png").length());
        assertTrue(new File(activity.getFilesDir(), "Wallpaper_Wide.png").exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Downloading 2 of 2", text(activity.getWindow().getDecorView(), R.id.download_text));

        ShadowAlertDialog.reset();
        // With storage mounted, the same download goes to the public Pictures folder under team1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        price.performClick();
        waitForDialog();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(size, new File(pictures, "team1/Wallpaper_Tall.png").length());
    }

    /**
     * The purchase result the Play Store sends back marks the product owned and downloads it.
     */
    @Test
    public void purchaseResultDownloadsAndFailedFetchShowsFailure() throws Exception {
        MainActivity activity = openTeam("North");
        Intent result = new Intent();
        // The purchase data carries only a productId.
        result.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"north_fight_song\"}");
        // a chunked answer, with no length header
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // Each request path is read from under the feeds folder.
            byte[] body = Files.readAllBytes(new File("stubs/feeds" + exchange.getRequestURI().getPath()).toPath());
            // A length of 0 makes HttpServer send the body chunked, so the download runs without a
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        chunked.start();
        String feedPort = System.getProperty("http.proxyPort");
        // The proxy port points at this server during the download, then it is restored and the
        // server stopped once a dialog appears.
        System.setProperty("http.proxyPort", "" + chunked.getAddress().getPort());
        // the Play Store answers the request code BillingManager asked with
        activity.onActivityResult(149, Activity.RESULT_OK, result);
        AlertDialog complete = waitForDialog();
        System.setProperty("http.proxyPort", feedPort);
        chunked.stop(0);
        assertEquals("Download complete", shadowOf(complete).getTitle().toString());
        // The saved Fight_Song.wav must have the same length as the source file.
        assertEquals(new File("stubs/feeds/media/ringtones/team1/fight/fight_song.wav").length(),
                new File(activity.getFilesDir(), "Fight_Song.wav").length());
        ShadowAlertDialog.reset();

        // The first product of type 1 is taken as the song, and its first media item is pointed at
        // a path the feeds folder lacks.
        Product song = (Product) BillingManager.getInstance().getProductsByType(1).get(0);
        // the feed does not have this file
        ((Feed) BillingManager.getInstance().getMediaItems(song).get(0)).location =
                "http://feeds.example/media/ringtones/team1/fight/gone.wav";
        // Sending the same purchase result again must now end in Download failed, with the product
        // still available and no download in progress.
        activity.onActivityResult(149, Activity.RESULT_OK, result);

        AlertDialog dialog = waitForDialog();
        assertEquals("Download failed", shadowOf(dialog).getTitle().toString());
        assertTrue(song.available);
        assertFalse(DataManager.isDownloading());
    }

    @Test
    public void ringtonePlaysPausesAndACallPausesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The MediaInfo gives this URL a 3000 ms duration and no preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                Uri.parse("http://feeds.example/media/ringtones/team1/fight/fight_song.wav")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity activity = openTeam("North");
        TeamDetailsFragment fragment = (TeamDetailsFragment) activity.getFragmentManager()
                .findFragmentByTag(TeamDetailsFragment.class.getName());
        ImageView icon = (ImageView) product(activity, "North Fight Song").findViewById(R.id.play_icon);

        // Successive taps alternate between play and pause, and the row's icon switches to match.
        tapItem(activity, "North Fight Song");
        assertTrue(TestHost.player(fragment).isPlaying());
        assertEquals(R.drawable.pause, shadowOf(icon.getDrawable()).getCreatedFromResId());

        tapItem(activity, "North Fight Song");
        assertFalse(TestHost.player(fragment).isPlaying());
        assertEquals(R.drawable.play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        tapItem(activity, "North Fight Song");
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and the return to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestHost.runFor(100);
        assertFalse(TestHost.player(fragment).isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.runFor(100);
        assertTrue(TestHost.player(fragment).isPlaying());
    }

    @Test
    public void recycledRowDropsTheWallpaperThumbnail() throws Exception {
        MainActivity activity = openTeam("North");
        View row = product(activity, "North Wallpaper");
        ImageView image = (ImageView) row.findViewById(R.id.iap_image);
        // The thumbnail must finish loading before the row is reused.
        TestHost.runUntil(() -> image.getDrawable() != null, 10000);
        int song = grid(activity).getPositionForView(product(activity, "North Fight Song"));
        // Passing the wallpaper row as convertView for the song's position rebinds it to the song,
        // and its image must then be cleared rather than left showing the wallpaper.
        grid(activity).getAdapter().getView(song, row, grid(activity));
        TestHost.runFor(300);
        assertNull(image.getDrawable());
    }

    @Test
    public void wallpaperShowsTheImageNearestTheScreenShape() throws Exception {
        MainActivity activity = openTeam("North");
        tapItem(activity, "North Wallpaper");
        TestHost.runUntil(() -> activity.findViewById(R.id.wallpaper_view) != null
                && activity.findViewById(R.id.wallpaper_view).getVisibility() == View.VISIBLE, 10000);
        ImageView wallpaper = (ImageView) activity.findViewById(R.id.wallpaper_view);
        android.graphics.Bitmap shown = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
        // In portrait the image shown is taller than it is wide.
        assertTrue(shown.getHeight() > shown.getWidth());

        // Switching to landscape and calling onConfigurationChanged directly makes the fragment
        // load another image. The wait ends only when a different bitmap is visible.
        RuntimeEnvironment.setQualifiers("+land");
        WallpaperFragment fragment = (WallpaperFragment) activity.getFragmentManager()
                .findFragmentByTag(WallpaperFragment.class.getName());
        fragment.onConfigurationChanged(activity.getResources().getConfiguration());
        TestHost.runUntil(() -> wallpaper.getVisibility() == View.VISIBLE
                && ((BitmapDrawable) wallpaper.getDrawable()).getBitmap() != shown, 10000);
        android.graphics.Bitmap wide = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
        // The landscape image is wider than it is tall.
        assertTrue(wide.getWidth() > wide.getHeight());

        // Back removes the wallpaper fragment and brings back the action bar with the title
        // College Scores.
        activity.onBackPressed();
        TestHost.runFor(200);
        assertNull(activity.getFragmentManager().findFragmentByTag(WallpaperFragment.class.getName()));
        assertEquals("College Scores", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
