package com.allator.gdc.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks Android's LocationManager for updates and hands each fix to the callback.
 */
public class LocationTracker implements LocationListener {

    private final LocationManager manager;
    private final LocationCallback callback;

    public LocationTracker(Context context, LocationCallback callback) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
    }

    /**
     * Asks the best provider for updates, only an enabled one when enabledOnly is true. Returns
     * false when no provider can be had.
     */
    public boolean requestUpdates(boolean enabledOnly) {
        String provider = manager.getBestProvider(new Criteria(), enabledOnly);
        if (provider == null) {
            return false;
        }
        manager.requestLocationUpdates(provider, 60000, 100, this);
        return true;
    }

    public void stopUpdates() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.deliverLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
