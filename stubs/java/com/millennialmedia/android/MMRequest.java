package com.millennialmedia.android;

import android.location.Location;

/**
 * Stand-in for the ad SDK, an ad service that no registry serves: keeps the user's last location
 * for ad requests.
 */
public class MMRequest {

    private static Location userLocation = null;

    public static void setUserLocation(Location location) {
        userLocation = location;
    }

    public static Location getUserLocation() {
        return userLocation;
    }
}
