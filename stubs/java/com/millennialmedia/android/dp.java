package com.millennialmedia.android;

/**
 * Stand-in for the ad SDK, an ad service that no registry serves: receives each line the SDK logs
 * at or above the level.
 */
interface dp {
    void a(int priority, String tag, String message);
}
