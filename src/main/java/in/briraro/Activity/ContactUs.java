/*
 * Shows the school's name, email and phone from Global fields, with a button that opens the
 * dialler for that number. Each click builds an ACTION_DIAL intent and stores it in callIntent. It
 * launches at once or only after CALL_PHONE is granted, in which case onRequestPermissionsResult
 * starts the stored intent.
 */
package in.briraro.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;

public class ContactUs extends CustomAppCompactActivity {

    AppCompatTextView txtheader;
    LinearLayout arrw;

    private TextView schoolName;
    private TextView schoolEmail;
    private TextView schoolMobile;
    private Button callUs;

    private SharedPreferences sharedPreferences;

    /**
     * Null until the first click. It is always assigned before the permission request is made, so
     * the result handler finds it set.
     */
    private Intent callIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        txtheader = (AppCompatTextView) findViewById(R.id.txtheader);
        arrw = (LinearLayout) findViewById(R.id.arrwLL);
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtheader.setText("Contact Us");

        schoolName = (TextView) findViewById(R.id.school_name);
        schoolEmail = (TextView) findViewById(R.id.school_email);
        schoolMobile = (TextView) findViewById(R.id.school_mobile);

        schoolName.setText(Global.schoolName);
        schoolEmail.setText(Global.emailid);
        // The "+91 " prefix is added only to the displayed text; the tel: URI built on click uses
        // Global.phone unchanged.
        schoolMobile.setText("+91 "+Global.phone);

        callUs = (Button) findViewById(R.id.school_call);
        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is rebuilt on every click, so it picks up the current value of
                // Global.phone.
                callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Global.phone));
                // On API 23 and later, the dialler opens right away when CALL_PHONE is held.
                // Otherwise the permission is requested first, with code 1. Earlier versions grant
                // it at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(ContactUs.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ContactUs.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        startActivity(callIntent);
                    }
                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the call permission, is handled, and a denial or an empty result
        // does nothing. A failure to start the dialler is reported to Crashlytics instead of
        // crashing the activity.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivity(callIntent);
                } catch (Exception e) {
                    FirebaseCrashlytics mCrashlytics = FirebaseCrashlytics.getInstance();
                    mCrashlytics.recordException(e);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume before the button has been looked up; otherwise the
        // button is re-enabled each time the activity returns to the foreground, for example after
        // the dialler closes.
        if (callUs != null) {
            callUs.setEnabled(true);
        }
    }
}
