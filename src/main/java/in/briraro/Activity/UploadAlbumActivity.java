/*
 * Shows a gallery screen by placing an UploadGallary fragment in the activity_assignment layout
 * under a "Class Gallery" header, with a back row that finishes the activity. After setting up the
 * view, onCreate asks for write access to external storage on API 23 and above if it is not
 * already granted. onRequestPermissionsResult answers a refusal with a dialog whose Yes button
 * asks again, so the prompt can repeat until the user grants it or taps No.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import in.briraro.CustomAppCompactActivity;
import in.briraro.Fragments.UploadGallary;
import in.briraro.R;

public class UploadAlbumActivity extends CustomAppCompactActivity {
    /**
     * Set only when onCreate adds the fragment itself; after the activity is recreated it stays
     * null.
     */
    UploadGallary notifcations = null;
    ImageView arrw;
    TextView txtheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assignment);
        TextView header = findViewById(R.id.txtheader);
        header.setText("Class Gallery");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field so onResume can reach the same fragment instance that was added here.
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
        notifcations = new UploadGallary();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.assignemnt_fragment, notifcations);
        fragmentTransaction.commit();
        }

        // Runtime permission requests exist from API 23 (M) on; below that no request is made
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 8888 is the request code handed back to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked; an empty array, from a cancelled
        // request, shows no dialog.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 9999) {
        } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Yes re-checks and requests again with the same code, which leads back into this
            // method; No only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("Please accept the permission request for storage as it is must for upload attachments.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(UploadAlbumActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the call when the fragment came back from saved state rather than from onCreate,
        // since the field is then null.
        if (notifcations != null) {
            notifcations.isVisible();
        }

    }
}
