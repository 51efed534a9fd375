// Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves and whose meeting service is a
// server out of reach: only the members the app calls. A join reports the status changes a real join
// produces (CONNECTING, then INMEETING; FAILED with error 9 for a meeting number that is not a number).
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    /** The SDK's MEETING_ERROR_MEETING_NOT_EXIST. */
    public static final int MEETING_ERROR_MEETING_NOT_EXIST = 9;
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private long currentMeetingNumber;

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public long getCurrentRtcMeetingNumber() {
        return currentMeetingNumber;
    }

    public void returnToMeeting(Context context) {
    }

    /** Joins by number or vanity id; 0 when the request is accepted, the status changes follow. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
        post(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        String number = params.meetingNo == null ? "" : params.meetingNo.replace(" ", "");
        if (params.vanityID == null && !number.matches("[0-9]{9,11}")) {
            post(MeetingStatus.MEETING_STATUS_FAILED, MEETING_ERROR_MEETING_NOT_EXIST);
            post(MeetingStatus.MEETING_STATUS_IDLE, 0);
        } else {
            currentMeetingNumber = params.vanityID == null ? Long.parseLong(number) : 0;
            post(MeetingStatus.MEETING_STATUS_INMEETING, 0);
        }
        return 0;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) return;
        post(MeetingStatus.MEETING_STATUS_DISCONNECTING, 0);
        post(MeetingStatus.MEETING_STATUS_IDLE, 0);
        currentMeetingNumber = 0;
    }

    private void post(final MeetingStatus next, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                status = next;
                for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onMeetingStatusChanged(next, errorCode, 0);
                }
            }
        });
    }
}
