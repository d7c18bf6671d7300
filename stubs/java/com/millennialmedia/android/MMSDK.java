package com.millennialmedia.android;

import android.content.Context;

/**
 * Stand-in for the ad SDK, an ad service that no registry serves: nothing to set up here.
 */
public class MMSDK {

    public static void initialize(Context context) {
        MMLog.i("MMSDK", "initialized for " + context.getPackageName());
    }
}
