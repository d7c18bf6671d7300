package com.allator.gdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;
import com.allator.gdc.SAP.SAPProvider;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric, as Android and the Play Store would do it: serves the feed
 * folder (stubs/feeds, or -Dfeeds=DIR) through the JVM's proxy setting, hands the Play Store
 * stand-in to bindService, creates the services the activity starts, and runs the main looper.
 */
public class TestHost {

    private static Server server = null;
    private static File served = null;

    public static PlayStoreStandIn playStore = new PlayStoreStandIn();
    private static ActivityController<MainActivity> current = null;
    public static ServiceController<SAPProvider> watchProvider;

    /**
     * Serves folder at http://feeds.example/ from 127.0.0.1; null stops serving, so feeds fail.
     */
    public static void serveFeeds(File folder) throws Exception {
        if (server != null && (folder == null || !folder.equals(served))) {
            server.stop();
            server = null;
        }
        if (folder != null && server == null) {
            server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
            ResourceHandler handler = new ResourceHandler();
            handler.setResourceBase(folder.getAbsolutePath());
            handler.setDirectoriesListed(false);
            server.setHandler(handler);
            server.start();
            served = folder;
            System.setProperty("http.proxyPort", "" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        }
        if (folder == null) {
            // nothing listens there now
            System.setProperty("http.proxyPort", "9");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    public static File sampleFeeds() {
        return new File(System.getProperty("feeds", "stubs/feeds"));
    }

    /**
     * Starts the app: the Play Store stand-in bound, then MainActivity set up and its service
     * created. resetProcess first makes it a new process.
     */
    public static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        current = controller;
        Robolectric.buildService(NotificationService.class).create();
        return controller;
    }

    public static ActivityController<MainActivity> launchToHome() throws Exception {
        resetProcess();
        ActivityController<MainActivity> controller = launch(null);
        runUntil(() -> isHomeShown(controller.get()), 20000);
        return controller;
    }

    public static boolean isHomeShown(MainActivity activity) {
        return activity.isTopBackStackEntry(com.allator.gdc.detail.HomeFragment.class.getName())
                && activity.getFragmentManager().findFragmentByTag(
                com.allator.gdc.detail.HomeFragment.class.getName()).getView() != null;
    }

    /**
     * Refreshes the matches now, as the app's timer would, and waits for all the feed's games.
     */
    public static void refreshMatches() throws Exception {
        java.util.ArrayList before = DataManager.getInstance().getPrimaryMatches();
        DataManager.getInstance().stopRefresh();
        DataManager.getInstance().startRefresh();
        runUntil(() -> DataManager.getInstance().getPrimaryMatches() != before
                && DataManager.getInstance().getAllMatches().size() == 3, 10000);
    }

    /**
     * Serves a copy of the sample feed whose GetEvents has each pair of texts replaced, the first
     * by the second, in a new folder under parent.
     */
    public static void serveEvents(File parent, String... replacements) throws Exception {
        java.nio.file.Path from = sampleFeeds().toPath();
        java.nio.file.Path to = java.nio.file.Files.createTempDirectory(parent.toPath(), "feeds");
        try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(path).toString());
                if (!java.nio.file.Files.isDirectory(target)) {
                    java.nio.file.Files.copy(path, target);
                }
            }
        }
        String events = new String(java.nio.file.Files.readAllBytes(to.resolve("GetEvents")));
        for (int i = 0; i < replacements.length; i += 2) {
            events = events.replace(replacements[i], replacements[i + 1]);
        }
        java.nio.file.Files.write(to.resolve("GetEvents"), events.getBytes());
        serveFeeds(to.toFile());
    }

    public static android.media.MediaPlayer player(com.allator.gdc.detail.TeamDetailsFragment fragment) throws Exception {
        Field field = fragment.getClass().getDeclaredField("player");
        field.setAccessible(true);
        return (android.media.MediaPlayer) field.get(fragment);
    }

    /**
     * The app has run once and left its schools saved; then, in a new process, the accessory
     * framework creates the provider, puts a watch in range and has the provider find and
     * connect it.
     */
    public static SAPeerAgent connectWatch() throws Exception {
        launchToHome();
        resetProcess();
        watchProvider = Robolectric.buildService(SAPProvider.class).create();
        SAPProvider provider = watchProvider.get();
        SAPeerAgent watch = new SAPeerAgent();
        SAAgent.setPeerInRange(watch);
        java.lang.reflect.Method find = SAAgent.class.getDeclaredMethod("findPeerAgents");
        find.setAccessible(true);
        find.invoke(provider);
        return watch;
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a turn, until done or the time is up.
     */
    public static void runUntil(Callable<Boolean> done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for the given real time.
     */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /**
     * A new process holds none of the app's singletons; the sample feed is served, and the Play
     * Store stand-in owns nothing.
     */
    static void resetProcess() throws Exception {
        if (current != null && !current.get().isDestroyed()) {
            // an app a test left finishing still gets its own callbacks
            current.pause().stop().destroy();
        }
        current = null;
        DataManager.getInstance().stopRefresh();
        clear(DataManager.class, "instance");
        clear(BillingManager.class, "instance");
        clear(NotificationService.class, "sInstance");
        clear(com.allator.gdc.SAP.SAPProvider.class, "instance");
        playStore = new PlayStoreStandIn();
        serveFeeds(sampleFeeds());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
