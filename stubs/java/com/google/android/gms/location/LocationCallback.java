// Stand-in for fused location (play-services-location): Google Play services, which it needs, is on no
// machine here. Location updates hand on to Android's LocationManager (GPS); the settings check answers
// success. Only the members the app calls.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
