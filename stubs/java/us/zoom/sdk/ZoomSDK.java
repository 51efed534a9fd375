// Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves and whose meeting service is a
// server out of reach: only the members the app calls. A join reports the status changes a real join
// produces (CONNECTING, then INMEETING; FAILED with error 9 for a meeting number that is not a number).
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private MeetingService meetingService;
    private InMeetingService inMeetingService;
    private final MeetingSettingsHelper settingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** Accepts any non-empty app key and secret; the result arrives on the main thread (0 = success). */
    public void initialize(Context context, String appKey, String appSecret, final ZoomSDKInitializeListener listener) {
        final boolean ok = appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty();
        if (ok && meetingService == null) {
            meetingService = new MeetingService();
            inMeetingService = new InMeetingService();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onZoomSDKInitializeResult(ok ? 0 : 1, 0);
            }
        });
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return settingsHelper;
    }
}
