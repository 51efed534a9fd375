// Stand-in for Google Maps (play-services-maps): its map needs Google Play services, which no machine here
// has. The map is ready at once and keeps its markers, polylines and camera so that a screen's state can
// be read; nothing is drawn. Only the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
