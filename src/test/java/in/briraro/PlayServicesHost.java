package in.briraro;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the screens that check for Google Play services: here the host says it has
 * them, and the map and location stand-ins (stubs/java) do their work. (GpsStatusHost: the GPS
 * status listener that a device gives an app targeting API 29.)
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesHost {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
