package com.allator.gdc.location;

import android.location.Location;

/**
 * Receives each location fix that LocationTracker gets.
 */
public interface LocationCallback {
    public void deliverLocation(Location location);
}
