/*
 * Receives each location from the LocationTracker built in MainActivity.onCreate and passes it to
 * MMRequest.setUserLocation.
 */
package com.allator.gdc;

import android.location.Location;

import com.millennialmedia.android.MMRequest;
import com.allator.gdc.location.LocationCallback;

class UserLocationListener implements LocationCallback {

    final MainActivity activity;

    UserLocationListener(final MainActivity iActivity) {
        activity = iActivity;
    }

    @Override
    public void deliverLocation(final Location location) {
        MMRequest.setUserLocation(location);
    }
}
