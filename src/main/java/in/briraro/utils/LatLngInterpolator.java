/*
 * Defines how to find a point a fraction from 0 to 1 of the way between two positions. Spherical
 * follows the great circle by spherical linear interpolation of unit vectors.
 */
package in.briraro.utils;

import com.google.android.gms.maps.model.LatLng;

/** A point between two positions, for moving a marker. */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /** Along the great circle. */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat1 = Math.toRadians(from.latitude), lng1 = Math.toRadians(from.longitude);
            double lat2 = Math.toRadians(to.latitude), lng2 = Math.toRadians(to.longitude);
            // The central angle between the two points by the haversine formula, in radians.
            double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng1 - lng2) / 2), 2)));
            // Coincident or nearly coincident points would divide by sin(0) below, so the target
            // is returned instead.
            if (angle < 1e-9) return to;
            // Weights of the two unit vectors: fraction 0 gives a=1, b=0, which yields from, and
            // fraction 1 yields to.
            double a = Math.sin((1 - fraction) * angle) / Math.sin(angle), b = Math.sin(fraction * angle) / Math.sin(angle);
            double x = a * Math.cos(lat1) * Math.cos(lng1) + b * Math.cos(lat2) * Math.cos(lng2);
            double y = a * Math.cos(lat1) * Math.sin(lng1) + b * Math.cos(lat2) * Math.sin(lng2);
            double z = a * Math.sin(lat1) + b * Math.sin(lat2);
            // The blended 3D vector is turned back into latitude and longitude in degrees.
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
