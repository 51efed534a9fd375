// Stand-in for fused location (play-services-location): Google Play services, which it needs, is on no
// machine here. Location updates hand on to Android's LocationManager (GPS); the settings check answers
// success. Only the members the app calls.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
