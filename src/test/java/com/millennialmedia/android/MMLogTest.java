/*
 * Checks that the ad logger keeps the level it is given and passes only lines at or above it to a
 * registered handler and to android.util.Log. Log.WARN is 5, so the first handler line is "5 Ad
 * warned". The error line carries the exception's trace after a newline.
 */
package com.millennialmedia.android;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * MMLog's level and handler over the ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MMLogTest {

    @Test
    public void levelIsKeptAndTheHandlerGetsLinesAtOrAboveIt() {
        MMLog.setLogLevel(Log.WARN);
        assertEquals(Log.WARN, MMLog.getLogLevel());

        List<String> lines = new ArrayList<>();
        MMLog.registerLogHandler((priority, tag, message) -> lines.add(priority + " " + tag + " " + message));
        MMLog.i("Ad", "below");
        MMLog.w("Ad", "warned");
        MMLog.e("Ad", "failed", new IllegalStateException("boom"));

        assertEquals(2, lines.size());
        assertEquals(Log.WARN + " Ad warned", lines.get(0));
        assertEquals(true, lines.get(1).startsWith(Log.ERROR + " Ad failed\njava.lang.IllegalStateException: boom"));
        // ShadowLog's first entry for "Ad" being "warned" shows that the info line never reached
        // android.util.Log either.
        assertEquals("warned", ShadowLog.getLogsForTag("Ad").get(0).msg);
    }
}
