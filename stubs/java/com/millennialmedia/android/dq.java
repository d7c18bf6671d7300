package com.millennialmedia.android;

import android.util.Log;

/**
 * Stand-in for the ad SDK, an ad service that no registry serves: the default logger. Lines at or
 * above its level (info at first) go to android.util.Log and to the registered handler.
 */
class dq extends bk {

    private int level = Log.INFO;

    private dp handler = null;

    @Override
    int a() {
        return level;
    }

    @Override
    void a(int level) {
        this.level = level;
    }

    @Override
    void a(dp handler) {
        this.handler = handler;
    }

    @Override
    void log(int priority, String tag, String msg, Throwable t) {
        if (priority < level) {
            return;
        }
        String line = t == null ? msg : msg + "\n" + Log.getStackTraceString(t);
        Log.println(priority, tag, line);
        if (handler != null) {
            handler.a(priority, tag, line);
        }
    }
}
