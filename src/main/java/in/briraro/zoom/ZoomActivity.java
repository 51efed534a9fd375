/*
 * Starts Zoom SDK initialization with the keys held in ZoomConstants and waits for the callback.
 * On success it forwards its own launch extras to APIUserStartJoinMeetingActivity; on a nonzero
 * error it shows a toast. Either way it then finishes itself.
 */
package in.briraro.zoom;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/** Brings up the Zoom SDK with the class's keys, then joins through APIUserStartJoinMeetingActivity. */
public class ZoomActivity extends AppCompatActivity implements ZoomSDKInitializeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must be set in ZoomConstants before this screen opens, since they are read only
        // here.
        ZoomSDK.getInstance().initialize(this, ZoomConstants.SDK_KEY, ZoomConstants.SDK_SECRET, this);
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (errorCode != 0) {
            Toast.makeText(this, "Failed to initialize Zoom SDK. Error: " + errorCode, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, APIUserStartJoinMeetingActivity.class);
            // Copies all extras of the intent that opened this screen, so the join screen receives
            // the same inputs.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        // Runs on both outcomes, so back navigation never returns to this screen.
        finish();
    }
}
