/*
 * Shows the signed-in user's profile and lets them set a profile photo. onCreate picks one of two
 * panels from the saved "code" preference. "V" loads transport details through
 * makeVehicleJsonObjReq, and any other value loads student details through makeJsonObjReq; both
 * are Volley POSTs that fill the text views from the JSON reply. The photo comes from a local
 * profile.jpg once Global.PROFILE_PIC_LOADED is set; otherwise it is fetched from the server and
 * cached there by storeImage. A new photo goes from selectImage through the camera or gallery and
 * a crop step, then onActivityResult decodes and size-checks it and bitMapToString uploads it as
 * Base64, caching it only after the server accepts it.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import de.hdodenhof.circleimageview.CircleImageView;

import in.briraro.utils.GetJsonData;
import in.briraro.utils.ImageUtils;
import in.briraro.utils.OnJsonLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfo extends CustomAppCompactActivity {

    /**
     * Student and transport fields. The transport reply also writes into stname and stroll, the
     * header slots that the student reply uses for name and roll number.
     */
    TextView txtid, txtcp, txtcn, txtdes, txtsr, txtsn, txtpno, txtvno, txtmcon, txtfcon;
    TextView txtgen, txtroll, txtcourse, stcourse, txtsem, txtheader, txtdob, txtadd, txtbranch;
    LinearLayout arrw;
    ConnectionDetector cd;
    /**
     * Last source picked in the photo dialog, "Take Photo" or "Choose from Library".
     * onRequestPermissionsResult reads it again, so a later permission grant can still launch the
     * chosen source.
     */
    private String userChoosenTask;
    TextView stuname, fname, mname, stname, stroll, admno;
    /**
     * Photo edit button. It starts hidden, and getProfileImage shows it only when the server has
     * no picture or does not return status true with respCode 200.
     */
    CustomButton imageEdit;
    LinearLayout studentDetails, vehicleDetails;
    CircleImageView profileImage;
    /**
     * Progress dialog for the photo flow. It is handed to the Utils camera, gallery and crop
     * helpers and dismissed in the crop and upload handlers below.
     */
    ProgressDialog pdialogImage;
    /**
     * Two separate GetJsonData helpers, so the photo download and the photo upload each register
     * their own listener on their own instance.
     */
    GetJsonData uploadImageString, getImage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
        uploadImageString = new GetJsonData(this);
        getImage  = new GetJsonData(this);
        stuname = findViewById(R.id.stuname);
        fname = findViewById(R.id.fname);
        txtgen = findViewById(R.id.txtgen);
        mname = findViewById(R.id.mname);
        txtdob = findViewById(R.id.txtdob);
        txtcourse = findViewById(R.id.txtcourse);
        txtheader = findViewById(R.id.txtheader);
        txtbranch = findViewById(R.id.txtbranch);
        txtsem = findViewById(R.id.txtsem);
        txtroll = findViewById(R.id.txtroll);
        txtadd = findViewById(R.id.txtadd);
        txtid = findViewById(R.id.txtid);
        txtfcon = findViewById(R.id.txtfcon);
        txtmcon = findViewById(R.id.txtmcon);
        stname = findViewById(R.id.stname);
        stcourse = findViewById(R.id.stcourse);
        stroll = findViewById(R.id.stroll);
        admno = findViewById(R.id.admno);
        arrw = findViewById(R.id.arrwLL);
        imageEdit = findViewById(R.id.imageEdit);
        studentDetails = findViewById(R.id.studentDetailLL);
        vehicleDetails = findViewById(R.id.vehicleDetailLL);
        profileImage = findViewById(R.id.profileImage);


        txtheader.setText("My Profile");
        // While the server holds a picture, the user gets no edit button; getProfileImage turns it
        // on only in the no-photo or rejected cases.
        imageEdit.setVisibility(View.GONE);

        txtcp = findViewById(R.id.txtcp);
        txtcn = findViewById(R.id.txtcn);
        txtdes = findViewById(R.id.txtdes);
        txtsr = findViewById(R.id.txtsr);
        txtsn = findViewById(R.id.txtsn);
        txtvno = findViewById(R.id.txtvno);
        txtpno = findViewById(R.id.txtpno);
        cd = new ConnectionDetector(ProfileInfo.this);


        // Both panels start hidden, and the role check below shows exactly one of them.
        studentDetails.setVisibility(View.GONE);
        vehicleDetails.setVisibility(View.GONE);


        arrw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header arrow behaves exactly like the system back action.
                onBackPressed();

            }
        });

        // Role flag from preferences. Only "V", in any case, selects the transport view; every
        // other value, including a missing preference, selects the student view.
        if (Utils.getSavedPreferences(ProfileInfo.this, "code", "")
                .equalsIgnoreCase("V")) {
            studentDetails.setVisibility(View.GONE);
            vehicleDetails.setVisibility(View.VISIBLE);


            // When offline, no request is made, the panel keeps its layout defaults and only a
            // toast appears.
            if (cd.isConnectingToInternet()) {
                makeVehicleJsonObjReq();
            } else {

                String conn = "No Internet Connection";
                Toast.makeText(ProfileInfo.this, conn, Toast.LENGTH_SHORT).show();

            }
        } else {
            vehicleDetails.setVisibility(View.GONE);
            studentDetails.setVisibility(View.VISIBLE);

            if (cd.isConnectingToInternet()) {
                makeJsonObjReq();
            } else {
                String conn = "No Internet Connection";
                Toast.makeText(ProfileInfo.this, conn, Toast.LENGTH_SHORT).show();

            }
        }

        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        // The flag lives in Global and is set by storeImage after a successful write, so later
        // openings of this screen read the cached file instead of calling the server.
        if (!Global.PROFILE_PIC_LOADED) {
            getProfileImage();
        } else {
            fetchProfileFromShavedFile();
        }

        // image loading dialog
        pdialogImage = new ProgressDialog(this);
        // Not cancelable, so only the code can close it. It is used only by the photo flow, which
        // always starts with a user tap after onCreate has finished.
        pdialogImage.setMessage("Processing Image...");
        pdialogImage.setCancelable(false);

    }

    /**
     * Loads the cached photo into the avatar. If getOutputMediaFile returns null because the
     * folder cannot be created, or decoding throws, it falls back to a server fetch.
     */
    private void fetchProfileFromShavedFile() {
        try {
            File file = getOutputMediaFile(false);
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                profileImage.setImageBitmap(bitmap);
            } else {
                getProfileImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getProfileImage();
        }
    }

    /**
     * Requests the stored photo with the saved session values. picturefor carries the same role
     * code that chose the panel in onCreate.
     */
    private void getProfileImage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("refid", Utils.getSavedPreferences(this, "refid", ""));
            jsonObject.put("picturefor", Utils.getSavedPreferences(this, "code", ""));

            getImage.fetchJsonByPost(Global.upload_url + "profile/getimage", jsonObject.toString());
            getImage.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        try {
                            // Only status true together with respCode 200 counts as a picture
                            // reply. A reply missing either key throws into the inner catch, which
                            // leaves the edit button hidden.
                            if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                                String imgString = jsonObject.getString("varimage");
                                // convert response in bitmap

                                Bitmap bitMap = Utils.stringToBitMap(imgString);
                                // When decoding yields null, the avatar keeps its default and
                                // nothing is written to the cache file.
                                if (bitMap != null) {
                                    profileImage.setImageBitmap(bitMap);
                                    // Caching sets Global.PROFILE_PIC_LOADED, which switches later
                                    // openings to the file.
                                    storeImage(bitMap);

                                }
                                // An empty image string means the account has no photo yet, so
                                // editing is offered.
                                if(imgString == null || imgString.equals("")) {
                                    imageEdit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                imageEdit.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToLoad(String s) {
                    // Network failures are only logged; the avatar and the edit button stay as
                    // they were.
                    Log.d("request", s.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG over profile.jpg and marks the photo as cached only
     * after the stream closes without error. When the folder is missing or an I/O error occurs,
     * the flag is left unchanged.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile(false);
        if (pictureFile == null) {
            Log.d("PROFILE",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Global.PROFILE_PIC_LOADED = true;
        } catch (FileNotFoundException e) {
            Log.d("PROFILE", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("PROFILE", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds the path of the single cached photo, external storage
     * /Android/data/<package>/Files/ProfilePic/profile.jpg. It creates the folder when needed and
     * returns null only when that fails; the file itself is neither created nor checked.
     */
    private File getOutputMediaFile(boolean deleteFile) {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files/ProfilePic");

        // With deleteFile false, an existing folder is passed to File.delete, which removes a
        // directory only when it is empty. If the folder is removed, mkdirs below recreates it, so
        // the caller still gets a path.
        if (mediaStorageDir.exists() && !deleteFile) {
            mediaStorageDir.delete();
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String mImageName="profile.jpg";
        // The name is fixed, so each store overwrites the previous photo.
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Offers camera, gallery or cancel. The permission check runs on every tap, Cancel included.
     * The chosen source launches at once only when the check returns true; otherwise the recorded
     * choice waits for onRequestPermissionsResult.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo",
                "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInfo.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean result = Utils.checkPermission(ProfileInfo.this);

                // Branches on the label text, so these strings must match the items array and the
                // comparisons in onRequestPermissionsResult.
                if (items[which].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        Utils.cameraIntent(ProfileInfo.this, pdialogImage);
                } else if (items[which].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        Utils.galleryIntent(ProfileInfo.this, pdialogImage);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 resumes the stored choice, and only the first grant result is
        // looked at. userChoosenTask was set in selectImage before any prompt, and stays null
        // when Cancel was picked.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The constant is on the left of equals, so a null choice falls through
                    // without launching anything.
                    if ("Take Photo".equals(userChoosenTask))
                        Utils.cameraIntent(ProfileInfo.this, pdialogImage);
                    else if ("Choose from Library".equals(userChoosenTask))
                        Utils.galleryIntent(ProfileInfo.this, pdialogImage);
                }
                break;
        }
    }

    /**
     * Handles the photo flow step by step: a gallery pick or camera shot is sent to cropping, and
     * the crop result is decoded, size-checked and uploaded. The crop URIs live in static Utils
     * fields, which is why the crop branch clears them afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick needs RESULT_OK and a non-null Intent, because the picked URI is read
        // from data.
        if (requestCode == Utils.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri uri = Utils.onSelectFromGalleryResult(data, ProfileInfo.this);
            Utils.doCropGallary(uri, ProfileInfo.this, pdialogImage);

        } else if (requestCode == Utils.RESULT_LOAD_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
            // Cropping uses the capture location held in Utils.uriMediaFileCameraBeforeCrop and
            // nothing from data, so a null Intent is accepted here.
            Utils.doCrop(Utils.uriMediaFileCameraBeforeCrop, ProfileInfo.this, pdialogImage);

        } else if (requestCode == Utils.CROP_PIC_REQUEST_CODE) {
            // The crop branch does not look at resultCode; whether an image location can be found
            // decides if processing goes on.
            Bitmap bitmap = null;
            Uri uri;
            // The URI is taken from data.getData() first, then the camera after-crop URI, then the
            // gallery one. When none of these is set, uri is null and the failure branch at the
            // end runs.
            if (data != null) {
                uri = data.getData();
                if (uri == null) {
                    if (Utils.uriMediaFileCameraAfterCrop != null)
                        uri = Utils.uriMediaFileCameraAfterCrop;
                    else if (Utils.uriMediaFileGallaryAfterCrop != null)
                        uri = Utils.uriMediaFileGallaryAfterCrop;
                }
            } else {
                if (Utils.uriMediaFileCameraAfterCrop != null)
                    uri = Utils.uriMediaFileCameraAfterCrop;
                else if (Utils.uriMediaFileGallaryAfterCrop != null)
                    uri = Utils.uriMediaFileGallaryAfterCrop;
                else
                    uri = null;
            }

            if (uri != null) {
                try {

                    // The on-disk size chooses the decode path and drives the small-image check
                    // below. Any exception from here on lands in the outer catch, which clears the
                    // URIs.
                    String imgPath = Utils.getPathFromUri(ProfileInfo.this, uri);
                    File imgFile = new  File(imgPath);
                    long fileSize = imgFile.length();

                    // 256000 bytes is 250 × 1024. For example, a 300,000-byte crop is decoded
                    // through ImageUtils compression, while a 100,000-byte one is read through
                    // MediaStore at full size.
                    if(fileSize > 256000) { // larger than 250KB
                        bitmap = ImageUtils.getInstant().getCompressedBitmap(imgPath);
                    } else {
                        try {
                            bitmap = MediaStore.Images.Media
                                    .getBitmap(
                                            getApplicationContext().getContentResolver(),
                                            uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pdialogImage.dismiss();
                            Utils.removeUriAfterCrop(ProfileInfo.this);
                            Utils.removeUriBeforeCrop(ProfileInfo.this);
                            Toast.makeText(ProfileInfo.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (bitmap != null) {
                        // 46080 bytes is 45 × 1024, and the test uses the file size on disk, not
                        // the decoded bitmap. For example, a 40,000-byte crop gets the warning and
                        // is not uploaded, while a 100,000-byte one is uploaded.
                        if (fileSize < 46080) { // Image is smaller than 45KB
                            // The dialog does not block. The URI clearing at the end of this
                            // branch runs right away, and the progress dialog is dismissed only
                            // when OK is pressed.
                            new AlertDialog.Builder(ProfileInfo.this)
                                    .setTitle("Image Size")
                                    .setMessage("Selected image is very small, quality of image may fall. Please provide another image.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            pdialogImage.dismiss();
                                            Utils.removeUriAfterCrop(ProfileInfo.this);
                                            Utils.removeUriBeforeCrop(ProfileInfo.this);
                                        }
                                    }
                                ).show();
                        } else {
                            // Starts the upload; the returned Base64 string is not used here.
                            bitMapToString(bitmap);
                        }
                    } else {
                        // Neither the compression path nor MediaStore produced an image.
                        pdialogImage.dismiss();
                        Toast.makeText(ProfileInfo.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
                        Utils.removeUriBeforeCrop(ProfileInfo.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pdialogImage.dismiss();
                    Utils.removeUriAfterCrop(ProfileInfo.this);
                    Utils.removeUriBeforeCrop(ProfileInfo.this);
                    Toast.makeText(ProfileInfo.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                pdialogImage.dismiss();
                Toast.makeText(ProfileInfo.this, "Image can not be processed. Please try again.", Toast.LENGTH_SHORT).show();
                Utils.removeUriBeforeCrop(ProfileInfo.this);
            }
            // Runs on every crop result, success or failure, so this crop's URIs do not feed the
            // next crop's fallback lookup.
            Utils.removeUriAfterCrop(ProfileInfo.this);
            Utils.removeUriBeforeCrop(ProfileInfo.this);
        }
    }
    /**
     * Encodes the bitmap as a quality-100 JPEG in Base64 and posts it with the session values to
     * profile/updateimage. The string is returned at once, before the upload finishes. The avatar
     * and the cached file change only in the success callback, so a failed upload leaves the old
     * photo in place.
     */
    public String bitMapToString(final Bitmap bitmap) {
        String encodedImage;
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        byte[] b = byteArrayOS.toByteArray();
        // Flag 0 is Base64.DEFAULT, whose output includes line breaks.
        encodedImage = Base64.encodeToString(b, 0);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scode", Utils.getSavedPreferences(ProfileInfo.this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("refid", Utils.getSavedPreferences(this, "refid", ""));
            jsonObject.put("picturefor", Utils.getSavedPreferences(this, "code", ""));
            jsonObject.put("varimage", encodedImage);

            uploadImageString.fetchJsonByPost(Global.upload_url + "profile/updateimage", jsonObject.toString());
            uploadImageString.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String s) {
                    try {
                        // Dismissed before parsing, so the dialog closes even when the reply is
                        // not valid JSON.
                        pdialogImage.dismiss();
                        JSONObject jsonObject = new JSONObject(s);
                        try {
                            if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                                // Caching here also sets Global.PROFILE_PIC_LOADED, so the next
                                // opening shows this photo from the file.
                                storeImage(bitmap);
                                profileImage.setImageBitmap(bitmap);
                            } else {
                                Toast.makeText(ProfileInfo.this, "Failed to upload your Image.Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileInfo.this, "Failed to upload your Image.Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToLoad(String s) {
                    pdialogImage.dismiss();
                    Toast.makeText(ProfileInfo.this, "Failed to upload your Image.Please try again.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ProfileInfo.this, "Failed to upload your Image.Please try again.", Toast.LENGTH_SHORT).show();
        }

        return encodedImage;
    }

    /**
     * Posts the session values plus schoolid to transportinfo and fills the transport panel. A
     * blocking progress dialog stays up until the reply or an error arrives, and each call creates
     * a new Volley queue.
     */
    private void makeVehicleJsonObjReq() {

        RequestQueue MyRequestQueue = Volley.newRequestQueue(ProfileInfo.this);
        final ProgressDialog pdialog = new ProgressDialog(ProfileInfo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        // The map becomes the JSON body through new JSONObject(params). sessionid is read under
        // the key held in Global.sessionid, not under a literal.
        Map params = new HashMap();

        params.put("refid",
                Utils.getSavedPreferences(ProfileInfo.this, "refid", ""));
        params.put("sessionid",
                Utils.getSavedPreferences(ProfileInfo.this, Global.sessionid, ""));
        params.put("scode", Utils.getSavedPreferences(ProfileInfo.this, "scode", ""));
        params.put("token",
                Utils.getSavedPreferences(ProfileInfo.this, "token", ""));
        params.put("schoolid",
                Utils.getSavedPreferences(ProfileInfo.this, "schoolid", ""));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Global.restapi + "transportinfo", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before any parsing, so a malformed reply cannot leave the
                        // screen blocked.
                        pdialog.dismiss();
                        Utils.write("chidjson==" + response);
                        try {

                            Utils.write("kafj==="
                                    + response.getString("isAlloted"));
                            // isAlloted is read as a string and parsed, so only "true" in any case
                            // fills the fields; any other value leaves the panel at its defaults.
                            // A key missing from the reply throws at that point, so the fields
                            // before it stay set and the ones after it do not.
                            if (Boolean.parseBoolean(response
                                    .getString("isAlloted")) == true) {
                                txtcp.setText(response
                                        .getString("contactPerson"));
                                txtcn.setText(response
                                        .getString("contractorName"));
                                txtdes.setText(response
                                        .getString("destination"));
                                txtpno.setText(response.getString("phoneNo"));
                                txtsr.setText(response.getString("source"));
                                txtsn.setText(response.getString("stopName"));
                                txtvno.setText(response.getString("vehicleNo"));
                                // For transport users, the header name and second line show the
                                // contact person and the vehicle number.
                                stname.setText(response.getString("contactPerson"));
                                stroll.setText(response.getString("vehicleNo"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the panel keeps its defaults and no toast is shown.
                Utils.write("ERRor==" + error.getMessage());
                // hide the progress dialog
                pdialog.dismiss();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        // Adding request to request queue
        MyRequestQueue.add(jsonObjReq);
    }

    /**
     * Posts refid, sessionid, scode and token to studentinfo, fills the student panel, and saves
     * the address, a contact phone, a contact email and srcode. The steps run in order, so a key
     * missing from the reply throws JSONException and leaves every later view and saved value
     * untouched.
     */
    private void makeJsonObjReq() {

        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        final ProgressDialog pdialog = new ProgressDialog(ProfileInfo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        Map params = new HashMap();

        params.put("refid", Utils.getSavedPreferences(ProfileInfo.this, "refid", ""));
        params.put("sessionid", Utils.getSavedPreferences(ProfileInfo.this, Global.sessionid, ""));
        params.put("scode", Utils.getSavedPreferences(ProfileInfo.this, "scode", ""));
        params.put("token", Utils.getSavedPreferences(ProfileInfo.this, "token", ""));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, Global.restapi + "studentinfo", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        Utils.write("chidjson==" + response);
                        try {
                            stuname.setText(response.getString("firstName"));
                            stname.setText(response.getString("firstName"));
                            mname.setText(response.getString("motherName"));
                            // For example, rollno "12" shows as "Roll No.12", with no space.
                            stroll.setText("Roll No."+response.getString("rollno"));
                            // For example, className "5" and sectionName "A" give "Class: 5 | -
                            // A".
                            stcourse.setText("Class: "+response.getString("className")+" | - "+response.getString("sectionName"));
                            fname.setText(response.getString("fatherName"));
                            txtdob.setText(response.getString("dob"));
                            SimpleDateFormat formatIncoming = new SimpleDateFormat("yyyy-MM-dd");
                            Date newDateIncoming = null;
                            try {
                                newDateIncoming = formatIncoming.parse(response.getString("dob"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // keep the raw date text when it could not be parsed
                            if (newDateIncoming != null) {
                                // For example, "2010-03-07" becomes "07 Mar 2010". The month name
                                // follows the device's default locale, since no Locale is given.
                                SimpleDateFormat formatOutgoing = new SimpleDateFormat("dd MMM yyyy");
                                txtdob.setText(formatOutgoing.format(newDateIncoming));
                                Utils.write("news==" + formatOutgoing.format(newDateIncoming));
                            }
                            txtadd.setText(response.getString("permanentAddress"));
                            // The address is also saved under the key held in Global.userAdd.
                            Utils.savePreferences(ProfileInfo.this,Global.userAdd,response.getString("permanentAddress"));
                            txtsem.setText(response.getString("semesterName"));
                            txtmcon.setText(response.getString("motherContact"));
                            txtfcon.setText(response.getString("fatherContact"));
                            txtid.setText(response.getString("studentid"));
                            txtgen.setText(response.getString("sex"));
                            txtroll.setText(response.getString("rollno"));

                            // Takes the first non-empty number among father, mother and guardian,
                            // else "NA". guardianContact is read only when both earlier numbers
                            // are empty, so a reply without it still completes in the other cases.
                            String phone = "NA";
                            if (response.getString("fatherContact") != null && !response.getString("fatherContact").equals("")) {
                                phone = response.getString("fatherContact");
                            } else if (response.getString("motherContact") != null && !response.getString("motherContact").equals("")) {
                                phone = response.getString("motherContact");
                            } else if (response.getString("guardianContact") != null && !response.getString("guardianContact").equals("")) {
                                phone = response.getString("guardianContact");
                            }
                            Utils.savePreferences(ProfileInfo.this, Global.userPhone, phone);

                            // Uses the same order and "NA" fallback as the phone, and it also
                            // reads a later key only when the earlier ones are empty.
                            String email = "NA";
                            if (response.getString("fatherEmail") != null && !response.getString("fatherEmail").equals("")) {
                                email = response.getString("fatherEmail");
                            } else if (response.getString("motherEmail") != null && !response.getString("motherEmail").equals("")) {
                                email = response.getString("motherEmail");
                            } else if (response.getString("guardianEmail") != null && !response.getString("guardianEmail").equals("")) {
                                email = response.getString("guardianEmail");
                            }
                            Utils.savePreferences(ProfileInfo.this, Global.userEmail, email);

                            // Global.srcode is overwritten only by a non-empty value, so an empty
                            // reply keeps the previous one.
                            if (response.getString("srcode") != null && !response.getString("srcode").equals("")) {
                                Global.srcode = response.getString("srcode");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.write("ERRor==" + error.getMessage());
                // hide the progress dialog
                pdialog.dismiss();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        // Adding request to request queue
        MyRequestQueue.add(jsonObjReq);
    }
}
