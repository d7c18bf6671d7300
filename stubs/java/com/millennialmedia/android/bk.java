package com.millennialmedia.android;

import android.util.Log;

/**
 * Stand-in for the ad SDK, an ad service that no registry serves: holds the SDK's logger. a() and
 * a(int) read and set its level, a(dp) its handler, and a to e log at verbose, debug, info, warn
 * and error.
 */
abstract class bk {

    private static bk logger = null;

    static void a(bk newLogger) {
        logger = newLogger;
    }

    static bk j() {
        return logger;
    }

    abstract int a();

    abstract void a(int level);

    abstract void a(dp handler);

    abstract void log(int priority, String tag, String msg, Throwable t);

    void a(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    void a(String tag, String msg, Throwable t) {
        log(Log.VERBOSE, tag, msg, t);
    }

    void b(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    void b(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    void c(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    void c(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    void d(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    void d(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }
}
