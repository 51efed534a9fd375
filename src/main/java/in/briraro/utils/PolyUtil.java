/*
 * Turns an encoded polyline into absolute LatLng points, reading two variable-length signed deltas
 * per point and adding them to running sums; an empty string gives an empty list.
 */
package in.briraro.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Decodes a route's encoded polyline (Google's polyline format: zigzag 5-bit chunks, 1e-5 degrees). */
public class PolyUtil {

    public static List<LatLng> decode(String encoded) {
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0, shift = 0, b;
                do {
                    // Each character minus 63 gives 5 data bits plus a continuation bit (0x20); a
                    // string cut off mid-value reads past its end and throws.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign decoding: result 4 gives 2, while result 3 gives ~1, which is -2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }
}
