/*
 * Keeps a process-wide map from Zoom user id to the APIUserInfo saved for it; both getters return
 * null for an unknown id, and every method locks on the class.
 */
package in.briraro.zoom;

import java.util.HashMap;
import java.util.Map;

/** The tokens of the Zoom API users saved in this run. */
public class APIUserInfoHelper {
    private static final Map<String, APIUserInfo> saved = new HashMap<>();

    public static synchronized String getZoomToken(String userId) {
        APIUserInfo info = saved.get(userId);
        return info == null ? null : info.token;
    }

    public static synchronized String getZoomAccessToken(String userId) {
        APIUserInfo info = saved.get(userId);
        return info == null ? null : info.zak;
    }

    public static synchronized void saveAPIUserInfo(APIUserInfo info) {
        // Saving again for the same user id replaces the earlier entry.
        saved.put(info.userId, info);
    }
}
