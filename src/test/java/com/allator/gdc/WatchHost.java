package com.allator.gdc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's start: the accessory framework's part under Robolectric. The provider serves a
 * watch in range its session, an image and an event, and this prints what the watch received and
 * the activity started. Run with: mvn -q test -Dtest=WatchHost
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHost {

    @After
    public void tearDown() throws Exception {
        TestHost.resetProcess();
    }

    @Test
    public void start() throws Exception {
        SAPeerAgent watch = TestHost.connectWatch();
        watch.send(104, "{\"requestType\":0}".getBytes());
        TestHost.runUntil(() -> watch.messages.size() > 0, 15000);
        System.out.println("Watch received: " + watch.messages.get(0));

        watch.send(104, "{\"requestType\":2,\"imageUrl\":\"http://feeds.example/logos/north.png\"}".getBytes());
        TestHost.runUntil(() -> watch.files.size() > 0, 15000);
        String name = watch.files.keySet().iterator().next();
        System.out.println("Watch received file: " + name + " (" + watch.files.get(name).length + " bytes)");

        watch.send(104, "{\"requestType\":3,\"eventId\":501}".getBytes());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Started: " + started.getComponent().getClassName() + " with event "
                + started.getIntExtra(MainActivity.EXTRA_SHARE, -1));
    }
}
