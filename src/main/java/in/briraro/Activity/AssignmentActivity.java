/*
 * Hosts the HomeWork fragment under a "Home Work" header and asks for storage write permission on
 * Android 6.0 and later. The fragment is added once in onCreate, and the activity keeps a
 * reference to it so a permission grant can call its saveToDownloadRe. A denial shows a dialog
 * whose positive button asks again.
 */
package in.briraro.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.briraro.CustomAppCompactActivity;
import in.briraro.Fragments.HomeWork;
import in.briraro.R;
import in.briraro.utils.DbHandler;

public class AssignmentActivity extends CustomAppCompactActivity {
    ImageView arrw;
    TextView txtheader;
    HomeWork notifcations = null;
    DbHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);

        TextView txtheader = (TextView) findViewById(R.id.txtheader);

        txtheader.setText("Home Work");

        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        notifcations = new HomeWork();

        // Gets the shared DbHandler instance and calls both database getters before the fragment
        // is added. The returned database objects are not kept.
        db = DbHandler.getInstance(this);
        db.getReadableDatabase();
        db.getWritableDatabase();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds the fragment into the assignemnt_fragment container and keeps the same instance in
        // notifcations for the permission callback.
        ft.add(R.id.assignemnt_fragment, notifcations);
        ft.commit();

        // Runtime permission checks apply only from API 23 (M); earlier versions are not asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {

                // The result of this request, tagged 8888, arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8888);

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, since one permission is requested at a time.
        // saveToDownloadRe runs only when the request code is 9999; a grant under any other code
        // does nothing here.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED &&requestCode==9999) {
             notifcations.saveToDownloadRe();
        } else if (grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            // Any denial, whatever its request code, shows this dialog. "Yes" asks again if the
            // permission is still missing, and "no" just closes it.
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage(
                            "Please accept the permission request for storage as it is must for open attachments.")
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                                                .PERMISSION_GRANTED) {

                                            ActivityCompat.requestPermissions(AssignmentActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    8888);

                                        }
                                    }

                                }
                            })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();

        }

    }
}
