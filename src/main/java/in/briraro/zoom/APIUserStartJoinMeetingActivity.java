/*
 * Starts or joins a video meeting from values passed in the launching intent, and reacts to the
 * meeting's status changes. On every resume, a host first fetches two tokens in a background task
 * and then starts the meeting through JoinMeetingHelper with them. A non-host goes through the
 * same helper with no user info. The activity registers itself with the SDK's meeting and
 * in-meeting services. Its status callback logs each change to Firebase, records attendance,
 * schedules an automatic leave, restarts a start that was deferred until the previous meeting
 * left, and closes the screen on failure or disconnect. The pending-start flag and the
 * meetingService field tie the start-button dialog, the delayed leave and teardown to that
 * callback.
 */
package in.briraro.zoom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import in.briraro.R;
import in.briraro.Utils;
import in.briraro.utils.OnJsonLoadListener;

import java.util.Calendar;
import java.util.List;

import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Acts as its own listener for both SDK services and for its buttons, so registerListener and
 * onDestroy must add and remove this same instance.
 */
public class APIUserStartJoinMeetingActivity extends AppCompatActivity implements MeetingServiceListener, InMeetingServiceListener, View.OnClickListener {

    private static final String TAG = "APIUserStartJoin";
    public static final int STYPE = 0;
    private Button mBtnStartMeeting;
    private Button mBtnJoinMeeting;
    private Button mBtnSettings;
    private Button mReturnMeeting;
    private EditText mEdtMeetingNo;
    private EditText mEdtMeetingPassword;
    private EditText mEdtVanityId;
    private View mProgressPanel;
    private InMeetingService inMeetingService;
    String ZoomMessage = "";
    String ZoomUrl = "";
    /**
     * Stays empty for users whose saved usertypeid is "3", because onCreate only reads it for
     * other users; attendance and meeting-id removal send whatever value it holds.
     */
    String ZoomScheduleId = "";

    /**
     * Filled from the intent; getString may overwrite the empty default with null, which is why
     * every emptiness check on these two fields also tests for null.
     */
    private String MeetingNo = "";
    private String MeetingPassword = "";
    /**
     * A value of -1 means no automatic leave. Any other value is a delay in milliseconds for
     * postDelayed; for example, 1800000 leaves the meeting 30 minutes after it is entered.
     */
    int CallTimeOut = -1;

    /**
     * Set by registerListener and cleared in onDestroy; the delayed leave runnable reads it, so a
     * timer that fires after teardown does nothing.
     */
    MeetingService meetingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_user_start_join_meeting);

        // The launching intent must carry extras; ZoomMeetingId and ZoomPassword decide whether
        // the screen runs without user input.
        Bundle extras = getIntent().getExtras();
        MeetingNo = extras.getString("ZoomMeetingId");
        MeetingPassword = extras.getString("ZoomPassword");
        ZoomMessage = extras.getString("ZoomMessage");
        ZoomUrl = extras.getString("ZoomUrl");
        // The hasExtra guard keeps the -1 sentinel when the key is absent, since getInt would
        // otherwise yield 0, and a delay of 0 would leave the meeting at once.
        if (getIntent().hasExtra("CallTimeOut")) {
            CallTimeOut = extras.getInt("CallTimeOut");
        }
        // The same usertypeid test in onMeetingStatusChanged skips attendance and the timed leave
        // for type "3".
        if (!Utils.getSavedPreferences(this, "usertypeid", "").equals("3")) {
            ZoomScheduleId = extras.getString("ZoomScheduleId");
        }


        mEdtMeetingNo = (EditText) findViewById(R.id.edtMeetingNo);
        mEdtVanityId = (EditText) findViewById(R.id.edtVanityUrl);
        mEdtMeetingPassword = (EditText) findViewById(R.id.edtMeetingPassword);

        // These two fields are always hidden but are still read by hostMeeting and the button
        // handlers; they only receive text in the block below, when both number and password
        // arrived.
        mEdtMeetingNo.setVisibility(View.GONE);
        mEdtMeetingPassword.setVisibility(View.GONE);
        mProgressPanel = findViewById(R.id.progressPanel);

        mBtnStartMeeting = (Button) findViewById(R.id.btnStartMeeting);
        mBtnStartMeeting.setOnClickListener(this);

        mBtnJoinMeeting = (Button) findViewById(R.id.btnJoinMeeting);
        mBtnJoinMeeting.setOnClickListener(this);

        mBtnSettings = (Button) findViewById(R.id.btn_settings);

        mReturnMeeting = (Button) findViewById(R.id.btn_return);
        mReturnMeeting.setOnClickListener(this);


        // Unattended mode: with both values present, the vanity field and all buttons are hidden
        // and the copied values are locked, so onResume drives the meeting with no taps.
        if (MeetingNo != null && !MeetingNo.equals("") && MeetingPassword != null && !MeetingPassword.equals("")) {
            mEdtVanityId.setVisibility(View.GONE);
            mBtnStartMeeting.setVisibility(View.GONE);
            mBtnJoinMeeting.setVisibility(View.GONE);
            mBtnSettings.setVisibility(View.GONE);
            mReturnMeeting.setVisibility(View.GONE);
            mEdtMeetingNo.setText(MeetingNo);
            mEdtMeetingPassword.setText(MeetingPassword);
            mEdtMeetingPassword.setEnabled(false);
            mEdtMeetingNo.setEnabled(false);
        }


        // Hiding the panel here also reveals the start and join buttons, but only outside
        // unattended mode.
        showProgressPanel(false);
        registerListener();
    }


    private void registerListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        meetingService = zoomSDK.getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
            // Applied only when a meeting service exists; the in-meeting listener below is
            // registered independently of it.
            ZoomSDK.getInstance().getMeetingSettingsHelper().disableShowMeetingNotification(true);
        }

        inMeetingService = zoomSDK.getInMeetingService();
        if (inMeetingService != null) {
            inMeetingService.addListener(this);//who leave meeting, host change, etc..
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Runs on every return to the foreground, including coming back from the meeting screen,
        // so a start or join attempt is repeated each time.
        if (ZoomConstants.isHost) {
            RetrieveUserInfoTask task = new RetrieveUserInfoTask();
            // The user id is the only task parameter; doInBackground reads it as params[0] for
            // both token lookups.
            task.execute(ZoomConstants.USER_ID);//send userId only.
        } else {
            // Non-hosts pass null user info, so the helper receives no tokens.
            hostMeeting(null);
        }
    }

    @Override
    protected void onDestroy() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // The meeting listener is removed through the SDK only when it is initialized, while the
        // in-meeting listener is removed through the reference saved at registration.
        if (zoomSDK.isInitialized()) {
            zoomSDK.getMeetingService().removeListener(this);
        }
        if (inMeetingService != null) {
            inMeetingService.removeListener(this);
        }
        // Cleared before super.onDestroy so a still-pending delayed leave finds null and skips
        // leaving.
        meetingService = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnStartMeeting) {
            onClickBtnStartMeeting();
        } else if (v.getId() == R.id.btnJoinMeeting) {
            onClickBtnJoinMeeting();
        } else if (v.getId() == R.id.btn_return) {
            finish();
        }
    }

    /**
     * Showing hides the start and join buttons. Hiding restores them only in manual mode, so the
     * unattended screen never shows them.
     */
    private void showProgressPanel(boolean show) {
        if (show) {
            mBtnStartMeeting.setVisibility(View.GONE);
            mBtnJoinMeeting.setVisibility(View.GONE);
            mProgressPanel.setVisibility(View.VISIBLE);
        } else {

            if (!(MeetingNo != null && !MeetingNo.equals("") && MeetingPassword != null && !MeetingPassword.equals(""))) {
                mBtnStartMeeting.setVisibility(View.VISIBLE);
                mBtnJoinMeeting.setVisibility(View.VISIBLE);
            }
            mProgressPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of number or vanity id must be filled. For example, number "123" with an empty
     * vanity id joins by number with no user info; the helper's return code is only logged.
     */
    public void onClickBtnJoinMeeting() {
        String number = mEdtMeetingNo.getText().toString().trim();
        String password = mEdtMeetingPassword.getText().toString().trim();
        String vanityid = mEdtVanityId.getText().toString().trim();
        if (number.length() == 0 && vanityid.length() == 0) {
            Toast.makeText(this, "You need to enter a meeting number/ vanity id which you want to join.", Toast.LENGTH_LONG).show();
            return;
        }

        if (number.length() != 0 && vanityid.length() != 0) {
            Toast.makeText(this, "Both meeting number and vanity id have value,  just set one of them", Toast.LENGTH_LONG).show();
            return;
        }

        int ret = -1;
        JoinMeetingHelper joinHelper = JoinMeetingHelper.getInstance();

        if (vanityid.length() == 0) {
            ret = joinHelper.joinMeetingWithNumber(this, number, password, null);
        } else {
            ret = joinHelper.joinMeetingWithVanityId(this, vanityid, password);
        }

        Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
    }

    /**
     * Repeats the join validation, but forwards the user info to the number path; the vanity path
     * never receives it. The log line reuses the join method's name.
     */
    public void hostMeeting(APIUserInfo api_userInfo) {
        String number = mEdtMeetingNo.getText().toString().trim();
        String password = mEdtMeetingPassword.getText().toString().trim();
        String vanityid = mEdtVanityId.getText().toString().trim();
        if (number.length() == 0 && vanityid.length() == 0) {
            Toast.makeText(this, "You need to enter a meeting number/ vanity id which you want to join.", Toast.LENGTH_LONG).show();
            return;
        }

        if (number.length() != 0 && vanityid.length() != 0) {
            Toast.makeText(this, "Both meeting number and vanity id have value,  just set one of them", Toast.LENGTH_LONG).show();
            return;
        }

        int ret = -1;
        JoinMeetingHelper joinHelper = JoinMeetingHelper.getInstance();
        if (vanityid.length() == 0) {
            ret = joinHelper.joinMeetingWithNumber(this, number, password, api_userInfo);
        } else {
            ret = joinHelper.joinMeetingWithVanityId(this, vanityid, password);
        }

        Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
    }

    /**
     * This needs an initialized SDK. While a meeting is active, the typed number must parse as a
     * long. If it matches the current meeting, the user is returned to it. Otherwise the user is
     * asked to leave, and the start resumes when IDLE is reported. With no meeting active, the
     * meeting is started.
     */
    public void onClickBtnStartMeeting() {
        String number = mEdtMeetingNo.getText().toString().trim();
        String vanityid = mEdtVanityId.getText().toString().trim();
        if (number.length() == 0 && vanityid.length() == 0) {
            Toast.makeText(this, "You need to enter a meeting number/ vanity  which you want to join.", Toast.LENGTH_LONG).show();
            return;
        }

        if (number.length() != 0 && vanityid.length() != 0) {
            Toast.makeText(this, "Both meeting number and vanity  have value,  just set one of them", Toast.LENGTH_LONG).show();
            return;
        }

        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            Toast.makeText(this, "Room has not been initialized successfully", Toast.LENGTH_LONG).show();
            return;
        }

        MeetingService meetingService = zoomSDK.getMeetingService();
        // Any status other than IDLE counts as an active meeting, including connecting or
        // reconnecting.
        if (meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            long meetingNo = 0;
            try {
                // A vanity-only entry leaves number empty, so it fails here and shows "Invalid
                // meeting number: " with nothing after it.
                meetingNo = Long.parseLong(number);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid meeting number: " + number, Toast.LENGTH_LONG).show();
                return;
            }
            if (meetingService.getCurrentRtcMeetingNumber() == meetingNo) {
                meetingService.returnToMeeting(this);
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("Do you want to leave current meeting and start another?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag must be set before leaving, so that the IDLE callback
                                // this leave produces re-runs the start.
                                mbPendingStartMeeting = true;
                                meetingService.leaveCurrentMeeting(false);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        } else if (ZoomConstants.isHost) {
            // No meeting is active: start as onResume does, a host with fetched tokens.
            new RetrieveUserInfoTask().execute(ZoomConstants.USER_ID);
        } else {
            hostMeeting(null);
        }

    }

    /**
     * Set only by the dialog's Yes button and cleared as soon as IDLE is reported, so each
     * confirmed leave triggers one restart.
     */
    private boolean mbPendingStartMeeting = false;

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {

        Log.i(TAG, "onMeetingStatusChanged, meetingStatus=" + meetingStatus + ", errorCode=" + errorCode
                + ", internalErrorCode=" + internalErrorCode);

        // Status and both error codes are sent as strings under fixed keys for every callback,
        // before any handling below.
        Bundle bundle = new Bundle();
        bundle.putString("meetingStatus", meetingStatus.toString());
        bundle.putString("errorCode", errorCode + "");
        bundle.putString("internalErrorCode", internalErrorCode + "");
        Utils.sendToFirebase(getApplicationContext(), "MeetingStatusChanged", bundle);

        // No return follows, so for this event the FAILED branch below also runs.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED && errorCode == 4) {
            Toast.makeText(this, "Version of App is too low!", Toast.LENGTH_LONG).show();
            finish();
        }

        // Each INMEETING report with error 0 records attendance and, when a timeout is set,
        // schedules another leave timer; earlier timers are not cancelled.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
            if (!Utils.getSavedPreferences(this, "usertypeid", "").equals("3")) {
                Utils.callAttendance(this, ZoomScheduleId);

                if (meetingService != null && CallTimeOut != -1) {
                    // Stores the entry time as the Calendar's default date string under
                    // CallDateTime.
                    Utils.savePreferences(this, "CallDateTime", Calendar.getInstance().getTime().toString());
                    Handler handler = new Handler();
                    // leave the meeting automatically once the call timeout has elapsed
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (meetingService != null) {
                                // Passing true asks the SDK to end the meeting for everyone rather
                                // than only leave; this differs from the false used by the start
                                // dialog.
                                meetingService.leaveCurrentMeeting(true);
                            }

                        }
                    };
                    handler.postDelayed(myRunnable, CallTimeOut);
                }
            }
        }

        // Completes the deferred start from the dialog once the previous meeting reports IDLE.
        if (mbPendingStartMeeting && meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            mbPendingStartMeeting = false;
            onClickBtnStartMeeting();
        }

        if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED || meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {

            // For error 9, the screen stays open with the progress panel until the server call for
            // the schedule id returns, and it closes on success or failure alike. Every other
            // failure or disconnect closes the screen immediately.
            if (errorCode == 9) {
                showProgressPanel(true);
                Utils.removeZoomMeetingId(this, ZoomScheduleId, new OnJsonLoadListener() {
                    @Override
                    public void onFinishLoad(String jsonResult) {
                        showProgressPanel(false);
                        finish();
                    }

                    @Override
                    public void onFailedToLoad(String error) {
                        showProgressPanel(false);
                        finish();
                    }
                });
            } else {
                finish();
            }
        }

        // Runs after every status change, including ones that have just called finish.
        refreshUI();
    }

    /**
     * Shows settings outside the connecting, in-meeting and reconnecting states, and shows return
     * inside them. It ignores unattended mode, so buttons hidden in onCreate can reappear here.
     */
    private void refreshUI() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        MeetingService meetingService = sdk.getMeetingService();
        MeetingStatus status = meetingService.getMeetingStatus();

        if (status != MeetingStatus.MEETING_STATUS_CONNECTING &&
                status != MeetingStatus.MEETING_STATUS_INMEETING &&
                status != MeetingStatus.MEETING_STATUS_RECONNECTING) {
            mBtnSettings.setVisibility(View.VISIBLE);
            mReturnMeeting.setVisibility(View.GONE);
        } else {
            mBtnSettings.setVisibility(View.GONE);
            mReturnMeeting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the remaining listener callbacks only log their own name; they exist because both
     * listener interfaces require them.
     */
    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {
        Log.d(TAG, "onMeetingNeedPasswordOrDisplayName");
    }

    @Override
    public void onWebinarNeedRegister() {
        Log.d(TAG, "onWebinarNeedRegister");
    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
        Log.d(TAG, "onJoinWebinarNeedUserNameAndEmail");
    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {
        Log.d(TAG, "onMeetingNeedColseOtherMeeting");
    }

    @Override
    public void onMeetingFail(int i, int i1) {
        Log.d(TAG, "onMeetingFail");
    }

    @Override
    public void onMeetingLeaveComplete(long l) {
        Log.d(TAG, "onMeetingLeaveComplete");
    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {
        Log.d(TAG, "onMeetingUserJoin");
    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {
        Log.d(TAG, "onMeetingUserLeave");
    }

    @Override
    public void onMeetingUserUpdated(long l) {
        Log.d(TAG, "onMeetingUserUpdated");
    }

    @Override
    public void onMeetingHostChanged(long l) {
        Log.d(TAG, "onMeetingHostChanged");
    }

    @Override
    public void onMeetingCoHostChanged(long l) {
        Log.d(TAG, "onMeetingCoHostChanged");
    }

    @Override
    public void onActiveVideoUserChanged(long l) {
        Log.d(TAG, "onActiveVideoUserChanged");
    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {
        Log.d(TAG, "onActiveSpeakerVideoUserChanged");
    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {
        Log.d(TAG, "onSpotlightVideoChanged");
    }

    @Override
    public void onUserVideoStatusChanged(long l) {
        Log.d(TAG, "onUserVideoStatusChanged");
    }

    @Override
    public void onUserVideoStatusChanged(long l, InMeetingServiceListener.VideoStatus videoStatus) {
        Log.d(TAG, "onUserVideoStatusChanged");
    }

    @Override
    public void onUserNetworkQualityChanged(long l) {
        Log.d(TAG, "onUserNetworkQualityChanged");
    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {
        Log.d(TAG, "onMicrophoneStatusError");
    }

    @Override
    public void onUserAudioStatusChanged(long l) {
        Log.d(TAG, "onUserAudioStatusChanged");
    }

    @Override
    public void onUserAudioStatusChanged(long l, AudioStatus audioStatus) {
        Log.d(TAG, "onUserAudioStatusChanged");
    }

    @Override
    public void onHostAskUnMute(long l) {
        Log.d(TAG, "onHostAskUnMute");
    }

    @Override
    public void onHostAskStartVideo(long l) {
        Log.d(TAG, "onHostAskStartVideo");
    }

    @Override
    public void onUserAudioTypeChanged(long l) {
        Log.d(TAG, "onUserAudioTypeChanged");
    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {
        Log.d(TAG, "onMyAudioSourceTypeChanged");
    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {
        Log.d(TAG, "onLowOrRaiseHandStatusChanged");
    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {
        Log.d(TAG, "onMeetingSecureKeyNotification");
    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        Log.d(TAG, "onChatMessageReceived");
    }

    @Override
    public void onSilentModeChanged(boolean b) {
        Log.d(TAG, "onSilentModeChanged");
    }

    @Override
    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {
        Log.d(TAG, "onFreeMeetingReminder");
    }

    @Override
    public void onMeetingActiveVideo(long l) {
        Log.d(TAG, "onMeetingActiveVideo");
    }

    @Override
    public void onSinkAttendeeChatPriviledgeChanged(int i) {
        Log.d(TAG, "onSinkAttendeeChatPriviledgeChanged");
    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {
        Log.d(TAG, "onSinkAllowAttendeeChatNotification");
    }

    @Override
    public void onUserNameChanged(long l, String s) {
        Log.d(TAG, "onUserNameChanged");
    }

    @Override
    public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {
        Log.d(TAG, "onFreeMeetingNeedToUpgrade");
    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStart() {
        Log.d(TAG, "onFreeMeetingUpgradeToGiftFreeTrialStart");
    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStop() {
        Log.d(TAG, "onFreeMeetingUpgradeToGiftFreeTrialStop");
    }

    @Override
    public void onFreeMeetingUpgradeToProMeeting() {
        Log.d(TAG, "onFreeMeetingUpgradeToProMeeting");
    }

    @Override
    public void onClosedCaptionReceived(String s) {
        Log.d(TAG, "onClosedCaptionReceived");
    }

    /**
     * Only delegates to the superclass; no result is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress panel on the UI thread, fetches both tokens off it, then either hosts
     * with them or closes the screen.
     */
    private class RetrieveUserInfoTask extends AsyncTask<String, Void, APIUserInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressPanel(true);
        }

        @Override
        protected APIUserInfo doInBackground(String... params) {

            String zoomToken = APIUserInfoHelper.getZoomToken(params[0]);
            String zoomAccessToken = APIUserInfoHelper.getZoomAccessToken(params[0]);
            // Either token being null or empty counts as failure; null is returned and
            // onPostExecute then closes the screen.
            if (zoomToken == null || zoomToken.isEmpty() || zoomAccessToken == null || zoomAccessToken.isEmpty()) {
                return null;
            }
            APIUserInfo userInfo = new APIUserInfo(params[0], zoomToken, zoomAccessToken);
            // The user info is saved through the helper before it is returned, so it is stored
            // before hostMeeting runs.
            APIUserInfoHelper.saveAPIUserInfo(userInfo);
            return userInfo;
        }

        @Override
        protected void onPostExecute(APIUserInfo userInfo) {
            super.onPostExecute(userInfo);
            showProgressPanel(false);
            if (userInfo == null) {
                Toast.makeText(getApplicationContext(), "Failed to retrieve Api user info!", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Starts through the number path with the fetched tokens; a vanity id entry would
                // drop them.
                hostMeeting(userInfo);
            }
        }
    }
}
