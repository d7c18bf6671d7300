/*
 * Robolectric tests of the app's location tracking, checked against the user location held by
 * MMRequest. One test grants fine location, launches MainActivity and feeds simulated GPS
 * locations through the shadow LocationManager. It checks that a location arrives while the app is
 * resumed and does not arrive after pause. The other test turns off every provider before launch
 * and expects the "Ads Manager" log line.
 */
package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.millennialmedia.android.MMRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The location tracker feeds the ad SDK stand-in while the app is resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
    }

    /**
     * Builds a GPS location at the given latitude and longitude -80. It is stamped with the
     * current wall-clock and elapsed-realtime times.
     */
    static Location fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-80);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void fixesReachTheAdRequestWhileResumedOnly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The reset comes after the permission grant and before launch, so the app starts from
        // reset state with the permission already held.
        TestHost.resetProcess();
        ActivityController<MainActivity> app = TestHost.launch(null);
        LocationManager manager = (LocationManager) app.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix(40));
        TestHost.runFor(100);
        // The delta is 0, so the latitude must be exactly 40, the value of the first location.
        assertEquals(40, MMRequest.getUserLocation().getLatitude(), 0);

        // After pause, the second location at 41 must not reach MMRequest, so the latitude stays
        // 40.
        app.pause();
        // far enough and late enough for the tracker's request, were it still there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        shadowOf(manager).simulateLocation(fix(41));
        TestHost.runFor(100);
        assertEquals(40, MMRequest.getUserLocation().getLatitude(), 0);
    }

    @Test
    public void noEnabledProviderIsLogged() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Every provider is turned off, so a best-provider lookup limited to enabled providers
        // finds none.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        TestHost.resetProcess();
        TestHost.launch(null);
        // Only the first log entry under that tag is checked.
        assertEquals("Unable to acquire location", ShadowLog.getLogsForTag("Ads Manager").get(0).msg);
    }
}
