package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The watch provider as the accessory stand-in drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
    }

    /**
     * Asserting the send result turns a provider that never connected the watch into a failure
     * here: the peer's send returns false while it has no socket.
     */
    static void request(SAPeerAgent watch, String json) {
        assertTrue(watch.send(104, json.getBytes()));
    }

    @Test
    public void sessionSendsSchoolsAndSortedEventsThenTheEventOpensTheMatch() throws Exception {
        SAPeerAgent watch = TestHost.connectWatch();
        request(watch, "{\"requestType\":0}");
        TestHost.runUntil(() -> watch.messages.size() > 0, 15000);
        // Messages are recorded as "channel:text", so substring(4) strips the four characters
        // "104:" and leaves the JSON reply.
        String message = watch.messages.get(0);
        assertTrue(message.startsWith("104:"));
        JSONObject reply = new JSONObject(message.substring(4));
        assertEquals(1, reply.getInt("requestType"));
        JSONObject data = new JSONObject(reply.getString("data"));
        assertEquals(5, data.getJSONArray("schools").length());
        JSONArray events = data.getJSONArray("events");
        // mid-event first, pre-event last; ids are the schools' own
        assertEquals(501, events.getJSONObject(0).getInt("id"));
        assertEquals(1, events.getJSONObject(0).getInt("home"));
        assertEquals("2nd", events.getJSONObject(0).getString("period"));
        assertEquals(503, events.getJSONObject(1).getInt("id"));
        assertEquals(502, events.getJSONObject(2).getInt("id"));
        assertTrue(events.getJSONObject(2).has("start_time"));

        request(watch, "{\"requestType\":3,\"eventId\":501}");
        // getNextStartedActivity takes the intent off Robolectric's queue, so the same start
        // cannot be read twice.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(501, started.getIntExtra(MainActivity.EXTRA_SHARE, -1));
        MainActivity activity = TestHost.launch(started).get();
        TestHost.runUntil(() -> MatchesTest.match(activity) != null, 20000);
        assertEquals("14", ((TextView) MatchesTest.match(activity).findViewById(R.id.right_score)).getText().toString());
    }

    @Test
    public void imageRequestTransfersTheFileAndRemovesTheTempCopy() throws Exception {
        SAPeerAgent watch = TestHost.connectWatch();
        request(watch, "{\"requestType\":2,\"imageUrl\":\"http://feeds.example/logos/north.png\"}");
        TestHost.runUntil(() -> watch.files.containsKey("north.png"), 15000);
        // The received bytes are checked against the file in stubs/feeds, the folder served by
        // default.
        assertEquals(new File("stubs/feeds/logos/north.png").length(), watch.files.get("north.png").length);
        File copy = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.allator.collegefightsongs/temp/north.png");
        assertFalse(copy.exists());

        // an image that loads after the provider has stopped is not sent
        watch.files.clear();
        request(watch, "{\"requestType\":2,\"imageUrl\":\"http://feeds.example/logos/north.png\"}");
        TestHost.watchProvider.destroy();
        // The test waits for the temp copy to appear again, showing that the second download
        // finished after destroy, and then expects no file to reach the watch.
        TestHost.runUntil(() -> copy.exists(), 10000);
        assertEquals(0, watch.files.size());
    }

    @Test
    public void unknownOrMalformedRequestsSendNothing() throws Exception {
        SAPeerAgent watch = TestHost.connectWatch();
        request(watch, "{\"requestType\":9}");
        request(watch, "not json");
        // runFor gives the provider half a second of real time and looper turns, so a late reply
        // would still be caught.
        TestHost.runFor(500);
        assertEquals(0, watch.messages.size());
        assertEquals(0, watch.files.size());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
