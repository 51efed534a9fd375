/*
 * Builds Zoom join parameters from either a meeting number or a vanity id, each with a password.
 * Both paths go through join, which sets the display name from Global.name and passes the
 * parameters to the SDK's meeting service. The caller gets the SDK's own result code, or -1 when
 * there is no meeting service.
 */
package in.briraro.zoom;

import android.content.Context;

import in.briraro.Global;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** Joins a Zoom meeting under the signed-in user's name; -1 when the SDK is not ready. */
public class JoinMeetingHelper {
    /**
     * One eagerly built instance; it holds no state, so sharing it is enough.
     */
    private static final JoinMeetingHelper INSTANCE = new JoinMeetingHelper();

    public static JoinMeetingHelper getInstance() {
        return INSTANCE;
    }

    public int joinMeetingWithNumber(Context context, String meetingNo, String password, APIUserInfo userInfo) {
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = meetingNo;
        params.password = password;
        return join(context, params);
    }

    public int joinMeetingWithVanityId(Context context, String vanityId, String password) {
        JoinMeetingParams params = new JoinMeetingParams();
        params.vanityID = vanityId;
        params.password = password;
        return join(context, params);
    }

    private int join(Context context, JoinMeetingParams params) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService == null) return -1;
        // The display name is set here rather than by the callers, so both join paths use the same
        // name.
        params.displayName = Global.name;
        return meetingService.joinMeetingWithParams(context, params);
    }
}
