/*
 * Shows the images of one album in a grid, lets each image be downloaded or opened full screen,
 * and lets a teacher add the album as a class album. The image URLs and their names arrive in the
 * launching intent as two parallel lists, both indexed by grid position. Utils.DowloadToGallry
 * returns a download id, which is kept so the DownloadManager completion broadcast can be matched.
 * The broadcast receiver is registered in onCreate and unregistered in onDestroy. The teacher
 * action posts session and album data to the REST API and hides its button once the server reports
 * success.
 */
package in.briraro.Activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnPhotoDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends CustomAppCompactActivity {
    /**
     * Set from the "isTeacher" extra; it decides whether the header action button is shown.
     */
    public boolean isTeacher;
    ImageView rightNavButton;
    /**
     * Holds the id of the latest download only. A second download overwrites it, so only the
     * latest completion shows a Toast.
     */
    long downloadID;
    long AlbumID;
    GetJsonData sendSaveJson;
    ArrayList<String> imageList = new ArrayList<>();
    ArrayList<String> pathNamelist = new ArrayList<>();
    GridView galleryGridView;
    ConnectionDetector cd;
    String album_name = "";
    /**
     * Receives every DownloadManager completion broadcast. A missing id extra reads as -1, which
     * does not equal a stored download id.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            //Fetching the download id received with the broadcast
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == referenceId) {
                Toast.makeText(AlbumActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        sendSaveJson = new GetJsonData(this);
        cd = new ConnectionDetector(this);
        TextView txtheader = (TextView) findViewById(R.id.txtheader);
        rightNavButton = (ImageView) findViewById(R.id.rightNavButton);
        rightNavButton.setClickable(true);
        // Tints the header icon opaque white.
        rightNavButton.setColorFilter(Color.argb(255, 255, 255, 255));

        txtheader.setText("Album");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        galleryGridView = (GridView) findViewById(R.id.galleryGridView);
        // Converts the screen width to dp by dividing pixels by densityDpi/160. For example, 720
        // px at 320 dpi gives 720 / 2 = 360 dp, so the column change below is skipped.
        float width = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);
        if (width < 360) {
            // Below 360 dp the grid gets two columns, with 17 dp taken for spacing. A 320 dp
            // screen gives (320 - 17) / 2 = 151.5 dp per column, which is then converted to
            // pixels.
            float densitys = Utils.convertDpToPixel((width - 17) / 2, getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(densitys));
        }
        final Intent intent = getIntent();
        // The two lists must have the same order and length, because the download callback reads
        // the same position from both.
        imageList = intent.getStringArrayListExtra("pathlist");
        pathNamelist = intent.getStringArrayListExtra("pathNamelist");
        isTeacher = intent.getBooleanExtra("isTeacher", false);
        if (isTeacher) {
            rightNavButton.setVisibility(View.VISIBLE);
        }
        // Defaults to 0 when the extra is missing; the value is sent as albumid.
        AlbumID = intent.getLongExtra("AlbumID", 0);
        SingleAlbumAdapter galleryImageAdapter = new SingleAlbumAdapter(this, imageList);
        galleryGridView.setAdapter(galleryImageAdapter);
        galleryImageAdapter.SetDownloadClick(new OnPhotoDownload() {
            @Override
            public void OnDownloadClick(int position) {
                // Passes the name and URL at the tapped position. The returned id replaces
                // downloadID so the receiver can recognise this download.
                downloadID=Utils.DowloadToGallry(AlbumActivity.this, pathNamelist.get(position),imageList.get(position));
            }
        });

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped image's path goes to the preview screen.
                Intent i = new Intent(AlbumActivity.this, GalleryPreview.class);
                i.putExtra("path", imageList.get(position));
                startActivity(i);
            }
        });
        rightNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always sends isDraft as 0 from this button.
                if (cd.isConnectingToInternet())
                    sendSaveRequest(0);
                else
                    Toast.makeText(AlbumActivity.this, "No Internet Connection",
                            Toast.LENGTH_SHORT).show();

            }
        });
        //download file receiving
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Shows a non-cancelable progress dialog and disables the button while the request is pending.
     * It then builds the JSON body from saved preferences, Global values and this album's id, and
     * posts it to teacher/addclassalbum. isDraft is passed through unchanged.
     */
    public void sendSaveRequest(int isDraft) {

        final ProgressDialog pdialog = new ProgressDialog(AlbumActivity.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        Map<String, Object> jsondata = new HashMap<>();
        rightNavButton.setEnabled(false);
        jsondata.put("sessionid", Utils.getSavedPreferences(AlbumActivity.this, Global.sessionid, ""));
        jsondata.put("schoolid", Utils.getSavedPreferences(this, "schoolid", ""));
        jsondata.put("token", Utils.getSavedPreferences(this, "token", ""));
        jsondata.put("courseid", Global.courseid);
        jsondata.put("branchid", Global.branchid);
        jsondata.put("startindex", 0);
        jsondata.put("albumid", AlbumID);
        jsondata.put("isDraft", isDraft);
        jsondata.put("scode", Utils.getSavedPreferences(AlbumActivity.this, "scode", ""));
        // refid is saved as a string, so it is parsed to a long; the default "0" gives 0.
        jsondata.put("loginid", Long.parseLong(Utils.getSavedPreferences(
                AlbumActivity.this, "refid", "0")));


        sendSaveJson.fetchJsonByPost(Global.restapi + "teacher/addclassalbum", new JSONObject(jsondata).toString());
        sendSaveJson.setOnJsonLoadListener(new OnJsonLoadListener() {
                                               @Override
                                               public void onFinishLoad(String result) {
                                                   try {
                                                       // The dialog is dismissed and the button re-enabled
                                                       // before parsing, so an unparseable response still
                                                       // frees the screen. Parse errors are only logged.
                                                       pdialog.dismiss();
                                                       rightNavButton.setEnabled(true);
                                                       JSONObject jsonObject = new JSONObject(result);
                                                       try {
                                                           boolean isSuccess = jsonObject.getBoolean("status");
                                                           int responseCode = jsonObject.getInt("respCode");
                                                           // Both checks must pass: status true with respCode
                                                           // 500 still shows the failure toast. On success the
                                                           // button is hidden, so this screen cannot send the
                                                           // album again.
                                                           if (isSuccess && responseCode == 200) {
                                                               Toast.makeText(AlbumActivity.this, "Album is created successfully.", Toast.LENGTH_LONG).show();
                                                               rightNavButton.setVisibility(View.GONE);
                                                           } else {
                                                               Toast.makeText(AlbumActivity.this, "Action failed, Please try again.", Toast.LENGTH_LONG).show();
                                                           }
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   } catch (JSONException e) {
                                                       e.printStackTrace();
                                                   }
                                               }

                                               @Override
                                               public void onFailedToLoad(String error) {
                                                   // A network failure also frees the dialog and button
                                                   // and shows the same failure toast.
                                                   Log.d("request", error);
                                                   pdialog.dismiss();
                                                   rightNavButton.setEnabled(true);
                                                   Toast.makeText(AlbumActivity.this, "Action failed, Please try again.", Toast.LENGTH_LONG).show();
                                               }
                                           }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(onDownloadComplete);
    }

}
