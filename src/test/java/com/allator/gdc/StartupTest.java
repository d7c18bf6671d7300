/*
 * Runs MainActivity under Robolectric from launch through the splash to home, using TestHost to
 * launch, serve feeds, reset process state and run the looper until a condition holds or a time
 * limit passes. The tests check the drawer and home lists, logo caching, and that a recreated or
 * restored activity returns to home. They also cover the Network Error dialog when the feeds
 * cannot be read, drawer search, and DataManager's merge of a second team list into the schools.
 * team() builds each Team from JSON with an id, a first name and a last name.
 */
package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Splash, home and drawer against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
    }

    @Test
    public void launchEndsOnHomeWithFavouritesFirstAndLogosCached() throws Exception {
        // a favourite saved by an earlier run leads the drawer
        Team west = new Team(new JSONObject("{\"id\":4,\"team_first_name\":\"West\",\"team_last_name\":\"U\"}"));
        // The favourites are written under LOCAL_FAVORITES before launch, so the app has to read
        // them at startup.
        PreferenceStorage.writeSerializable(org.robolectric.RuntimeEnvironment.getApplication(),
                "LOCAL_FAVORITES", new ArrayList<>(Arrays.asList(west)));
        MainActivity activity = TestHost.launchToHome().get();
        // Logos are cached under lower-case team names. Waiting for north.png keeps the assertions
        // from running before the downloads finish.
        TestHost.runUntil(() -> new File(activity.getCacheDir(), "north.png").exists(), 10000);

        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
        // West, saved as a favourite, comes first and the other schools follow in alphabetical
        // order, while home lists only North and South.
        assertEquals("West, Central, East, North, South",
                AppHost.names(((ListView) activity.findViewById(R.id.drawer_list)).getAdapter()));
        assertEquals("North, South",
                AppHost.names(((ListView) activity.findViewById(R.id.home_list_view)).getAdapter()));
        // A non-empty south.png shows that the second logo was written out, not just created.
        assertTrue(new File(activity.getCacheDir(), "south.png").length() > 0);
    }

    @Test
    public void interruptedImageDownloadLeavesNoCacheFile() throws Exception {
        TestHost.resetProcess();
        // The cache points at a fresh temporary folder, so the final check sees only this
        // download.
        ImageLoader.setCacheDir(folder.newFolder("cache"));
        // the answer breaks off after its first chunk
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads request lines up to the blank line that ends the headers before answering.
                while (!request.readLine().isEmpty()) { }
                // The answer announces chunked encoding and sends one 10-byte chunk (size a in
                // hex). The socket then closes without the closing zero chunk, so the body is cut
                // short.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        String feedPort = System.getProperty("http.proxyPort");
        // The HTTP proxy port is switched to this server so the logo request reaches it. The old
        // value is put back once the load ends.
        System.setProperty("http.proxyPort", "" + server.getLocalPort());
        String url = "http://feeds.example/logos/north.png";
        boolean[] loaded = {false};
        // The callback only sets the flag, so the wait ends whether the load succeeded or failed.
        ImageLoader.loadImageWithCallback(url, (file, from) -> loaded[0] = true);
        TestHost.runUntil(() -> loaded[0], 10000);
        System.setProperty("http.proxyPort", feedPort);
        server.close();
        // The cut-short body must not remain as a cache file for the URL.
        assertFalse(ImageLoader.getCacheFile(url).exists());
    }

    @Test
    public void recreatedActivityKeepsItsScreenWithoutTheSplash() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launchToHome();
        controller.recreate();
        // After recreation the container still holds HomeFragment rather than the splash.
        TestHost.runFor(300);
        assertTrue(controller.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);

        // restored in a new process, which has not loaded the feeds
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // State is saved before the reset, so the new activity is built from a bundle while the
        // feeds are not loaded.
        TestHost.resetProcess();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        // the splash loads the feeds again, then home lists the schools with content
        TestHost.runUntil(() -> TestHost.isHomeShown(restored) && "North, South".equals(
                AppHost.names(((ListView) restored.findViewById(R.id.home_list_view)).getAdapter())), 20000);
    }

    @Test
    public void unreachableOrMissingFeedShowsErrorWhoseButtonCloses() throws Exception {
        // Two failing cases run, a null feed folder and an empty one, and each pass starts from a
        // reset process.
        for (File feeds : new File[] {null, folder.newFolder("empty")}) {
            TestHost.resetProcess();
            TestHost.serveFeeds(feeds);
            MainActivity activity = TestHost.launch(null).get();
            TestHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
            // The extra wait gives a second dialog the chance to appear, so requiring exactly one
            // shown dialog rules out duplicates.
            TestHost.runFor(300);
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button must finish the activity.
            TestHost.runUntil(() -> activity.isFinishing(), 2000);
            // The dialog shadows are cleared so the next pass waits for its own dialog rather than
            // this one.
            ShadowAlertDialog.reset();
            ShadowDialog.reset();
        }
    }

    @Test
    public void searchNarrowsTheDrawer() throws Exception {
        MainActivity activity = TestHost.launchToHome().get();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("TH");
        TestHost.runFor(300);
        assertEquals("North, South",
                AppHost.names(((ListView) activity.findViewById(R.id.drawer_list)).getAdapter()));
    }

    @Test
    public void mergeGivesMatchingFootballTeamsAsAltIdAndKeepsOthersUnderTheirAltId() throws Exception {
        TestHost.resetProcess();
        DataManager data = DataManager.getInstance();
        data.init(org.robolectric.RuntimeEnvironment.getApplication());
        data.setSchools(new ArrayList<>(Arrays.asList(team(1, "North"), team(2, "South"))));
        // The incoming North (id 101) matches the existing North by name, while Central (id 205)
        // matches nothing.
        ArrayList merged = data.mergeSchools(new ArrayList<>(Arrays.asList(team(101, "North"), team(205, "Central"))));

        assertEquals(3, merged.size());
        Team north = (Team) merged.get(0);
        // The matched team keeps school id 1 and takes 101 as its alt id. The unmatched team is
        // appended last with 205 as both id and alt id, and matchSide(205) gives 1 for it.
        assertEquals(1, north.getId());
        assertEquals(101, north.getAltId());
        Team central = (Team) merged.get(2);
        assertEquals("Central", central.getDisplayName());
        assertEquals(205, central.getId());
        assertEquals(205, central.getAltId());
        assertEquals(1, central.matchSide(205));

        data.addFavorite(north);
        // With North as a favourite it sorts first, followed by Central ahead of South.
        ArrayList sorted = data.favoritesFirst(merged);
        assertEquals("North", ((Team) sorted.get(0)).getDisplayName());
        assertEquals("Central", ((Team) sorted.get(1)).getDisplayName());
    }

    static Team team(int id, String name) throws Exception {
        // The last name is the first name plus s. The assertions read display names as the first
        // name alone.
        return new Team(new JSONObject().put("id", id).put("team_first_name", name).put("team_last_name", name + "s"));
    }
}
