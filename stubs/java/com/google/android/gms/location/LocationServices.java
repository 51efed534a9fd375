// Stand-in for fused location (play-services-location): Google Play services, which it needs, is on no
// machine here. Location updates hand on to Android's LocationManager (GPS); the settings check answers
// success. Only the members the app calls.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.LocalApi;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApi.create("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
