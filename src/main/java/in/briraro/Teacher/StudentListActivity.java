/*
 * Lists the students of the saved branch and course for a teacher and lets the teacher view or add
 * each student's photo. The list comes from a POST to teacher/getstudents, is sorted, and is shown
 * through StudentListAdaptor. Tapping a row's add control either downloads the existing photo into
 * a preview popup or starts a camera or gallery pick. That pick comes back through
 * onActivityResult, passes through a crop step and size checks, and is shown in the same popup,
 * whose done button uploads it Base64-encoded. The steps share currentImageAddIndex,
 * userChoosenTask, pdialogImage, popupWindow and the crop URIs held statically on Utils, which are
 * cleared at several points.
 */
package in.briraro.Teacher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.StudentListAdaptor;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.StudentList;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.ImageUtils;
import in.briraro.utils.OnAddStudentImageListner;
import in.briraro.utils.OnJsonLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends CustomAppCompactActivity {
    RecyclerView recycler;
    CustomButton try_button;
    ConstraintLayout mainCL;
    LinearLayout no_list_ll,parentll;
    CustomTextView no_list;
    GetJsonData getStudentListData;
    /**
     * Filled only by getStudentList and handed to the adapter as the same list, so adapter
     * positions index straight into it, and setIsimage changes made here show up on the next
     * notifyDataSetChanged.
     */
    ArrayList<StudentList> studentList=new ArrayList<StudentList>();
    /**
     * Stays null until a load returns at least one student; a new adapter is built on every
     * successful load.
     */
    StudentListAdaptor studentListAdaptor = null;
    /**
     * One loader is reused for every upload, and each upload sets a new listener on it, so only
     * the listener from the latest upload is attached.
     */
    GetJsonData uploadImageString;
    /**
     * Created once in onCreate and shared by the Utils camera, gallery and crop helpers and by the
     * upload, so every failure path in the image flow must dismiss it or it stays on screen
     * without a cancel option.
     */
    ProgressDialog pdialogImage;
    /**
     * Holds the most recently shown preview; the popup's button handlers dismiss through this
     * field rather than a local, so they act on whichever popup was created last.
     */
    PopupWindow popupWindow;
    /**
     * Remembers the option picked in selectImage so onRequestPermissionsResult can start the same
     * intent once permission is granted.
     */
    private String userChoosenTask;
    /**
     * Row index from the last add tap; the crop result reaches onActivityResult without any
     * position, so this field links the cropped image back to its student.
     */
    private int currentImageAddIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_student_list);
        // The back arrow just closes the screen.
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { finish();
            }
        });
        uploadImageString = new GetJsonData(this);
        parentll=(LinearLayout)findViewById(R.id.parentll);
        getStudentListData =new GetJsonData(this);
        recycler=(RecyclerView)findViewById(R.id.teacherlist_recycler);
        try_button=(CustomButton)findViewById(R.id.try_button);
        mainCL=(ConstraintLayout)findViewById(R.id.mainCL);
        no_list_ll=(LinearLayout)findViewById(R.id.no_list_ll);
        no_list=(CustomTextView)findViewById(R.id.no_list);
        // The empty or error panel stays hidden until a load finishes and onItemsLoadComplete
        // decides what to show.
        no_list_ll.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        try_button.setText(R.string.retry);
        // Retry hides the panel again and repeats the whole load, including a new progress dialog.
        try_button.setOnClickListener(new View.OnClickListener()
        {@Override public void onClick(View v)
        {
            no_list_ll.setVisibility(View.GONE);
            getStudentList();
        }
        });
        // Not cancelable, so the user cannot dismiss it while an image is being picked, cropped or
        // uploaded.
        pdialogImage=new ProgressDialog(this);
        pdialogImage.setMessage("Processing Image...");
        pdialogImage.setCancelable(false);;
        getStudentList();
        Utils.setLogo(null,true,this,mainCL);
    }

    /**
     * Shows a blocking dialog, posts the session parameters, then in the callback rebuilds
     * studentList and hands the outcome to onItemsLoadComplete.
     */
    private void getStudentList(){
        // A new dialog is made on each call and captured by the callback below, so each load
        // dismisses only its own dialog.
        ProgressDialog pdialog=new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);;
        pdialog.show();
        // Each value comes from saved preferences with an empty-string default, or from the static
        // fields on Global.
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolid",Utils.getSavedPreferences(this,"schoolid",""));
        params.put("token",Utils.getSavedPreferences(this,"token",""));
        params.put("scode",Utils.getSavedPreferences(this,"scode",""));
        params.put("sessionid",Utils.getSavedPreferences(this, Global.sessionid,""));
        params.put("picturefor","S");
        params.put("branchid", Global.branchid);
        params.put("courseid",Global.courseid);
        JSONObject jsonObject = new JSONObject(params);
        // The listener is attached only after the request is started, so this ordering works only
        // if GetJsonData delivers its result after this method returns.
        getStudentListData.fetchJsonByPost(Global.restapi+"teacher/getstudents",jsonObject.toString());
        // Clearing here keeps a retry from appending a second copy of the students.
        studentList.clear();
        getStudentListData.setOnJsonLoadListener(new OnJsonLoadListener(){
            @Override
            public void onFinishLoad(String responseJson) {
                try {
                    pdialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responseJson);
                    try {
                        // Rows are added only when status is true and respCode is exactly 200; any
                        // other response leaves the list empty.
                        if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                            JSONArray studentJsonArray = jsonObject.getJSONArray("studentList");
                            for(int i =0; i < studentJsonArray.length(); i++) {
                                JSONObject studentJson = studentJsonArray.getJSONObject(i);
                                // Each array element is mapped to a StudentList by Gson, using the
                                // JSON field names.
                                StudentList std =  new GsonBuilder().create().fromJson(studentJson.toString(), StudentList.class);

                                studentList.add(std);
                            }
                            // Sorting needs StudentList to be Comparable; the sorted order is the
                            // order the rows and their positions use.
                            Collections.sort(studentList);
                        }
                    }catch(Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // The outcome depends only on list size, so a non-200 reply or an empty array
                    // both end in the server error panel.
                    if(studentList.size() > 0)
                    {
                        onItemsLoadComplete(false);
                    }
                    else
                    {
                        onItemsLoadComplete(true);
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String errorJson) {
                // A transport failure shows the same server error panel as a bad response.
                pdialog.dismiss();
                Log.d("request",errorJson);
                onItemsLoadComplete(true);
            }
        });

    }

    /**
     * With error true, shows the server error text and builds no adapter; otherwise, when rows
     * exist, hides the panel and binds a fresh adapter with the add-photo listener.
     */
    void onItemsLoadComplete(boolean error){
        try {
            if (error) {
                no_list_ll.setVisibility(View.VISIBLE);
                no_list.setText(R.string.server_error);
            } else {
                no_list_ll.setVisibility(View.GONE);
            }
            if (this.studentList != null && this.studentList.size() > 0 && !error) {
                studentListAdaptor = new StudentListAdaptor(this, this.studentList,parentll);
                recycler.setAdapter(studentListAdaptor);
                // The tapped position is stored before branching so the later crop result can find
                // the student.
                studentListAdaptor.setOnAddStudentImageListner(new OnAddStudentImageListner() {
                    @Override
                    public void onAddClicker(int position) {
                        currentImageAddIndex = position;
                        // An isimage of 0 means no stored photo, so a new one is picked; any other
                        // value downloads the existing photo instead.
                        if(studentList.get(position).getIsimage() == 0)
                            selectImage(position);
                        else
                            getImageForStudent(studentList.get(position),position);
                    }
                });
            }else {
                if (!error) {
                    no_list_ll.setVisibility(View.VISIBLE);
                    no_list.setText("No list for you now");
                }
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the student's refid with picturefor S to profile/getimage and, on a 200 reply, decodes
     * the varimage field and previews it with fromChange true, which turns off uploading from the
     * done button.
     */
    private void getImageForStudent(StudentList std, int position){
        JSONObject requestJson = new JSONObject();
        ProgressDialog pdialog=new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            GetJsonData getUserImage = new GetJsonData(this);
            requestJson.put("scode", Utils.getSavedPreferences(this,"scode",""));
            requestJson.put("token", Utils.getSavedPreferences(this,"token",""));
            requestJson.put("refid", std.getRefid());
            requestJson.put("picturefor","S");
            getUserImage.fetchJsonByPost(Global.upload_url + "profile/getimage", requestJson.toString());

            getUserImage.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String response) {
                    try {
                        pdialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        try {
                            if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                                Bitmap bmpImage = Utils.stringToBitMap(jsonObject.getString("varimage"));
                                // When the string cannot be decoded to a bitmap, nothing is shown
                                // and the tap has no visible result beyond the dialog.
                                if(bmpImage != null)
                                    showPopup(bmpImage,position,true);
                            }
                        }catch(Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailedToLoad(String errorJson) {
                    pdialog.dismiss();
                    Log.d("request", errorJson.toString());
                }

            });
        } catch (JSONException e) {
            // A JSONException while building the request dismisses the dialog, since no callback
            // will arrive.
            pdialog.dismiss();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Offers camera, gallery or cancel; the chosen option is stored in userChoosenTask before any
     * intent starts.
     */
    private void selectImage(int position) {
        try {
            final CharSequence[] items = {"Take Photo", "Choose from Library",
                    "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        // Old crop URIs are cleared first so the crop result lookup in
                        // onActivityResult cannot pick up a file from an earlier photo.
                        Utils.removeUriBeforeCrop(StudentListActivity.this);
                        Utils.removeUriAfterCrop(StudentListActivity.this);
                        // When this returns false, no intent starts here; the stored choice lets
                        // onRequestPermissionsResult start it after the grant.
                        boolean cameraPermission = Utils.checkPermission(StudentListActivity.this);
                        if (items[item].equals("Take Photo")) {
                            userChoosenTask = "Take Photo";
                            if (cameraPermission)
                                Utils.cameraIntent(StudentListActivity.this,pdialogImage);
                        } else if (items[item].equals("Choose from Library")) {
                            userChoosenTask = "Choose from Library";
                            if (cameraPermission)
                                Utils.galleryIntent(StudentListActivity.this,pdialogImage);
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }catch(Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            builder.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                // Only request code 123 is handled, and only the first grant result is checked.
                case 123:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The stored choice decides which intent resumes after the grant.
                        if (userChoosenTask.equals("Take Photo")) {
                            Utils.cameraIntent(this,pdialogImage);
                        } else if (userChoosenTask.equals("Choose from Library")) {
                            Utils.galleryIntent(this,pdialogImage);
                        }
                    }
            }
        } catch (Exception e) {
            // If userChoosenTask was never set, the equals call throws and is only printed here.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Gallery results need the returned Intent, since the picked image URI comes from it.
            if (requestCode == Utils.RESULT_LOAD_IMAGE
                    && resultCode == RESULT_OK && data != null) {

                Utils.doCropGallary(Utils.onSelectFromGalleryResult(data,this),this,pdialogImage);

            } else if (requestCode == Utils.RESULT_LOAD_IMAGE_CAMERA
                    && resultCode == RESULT_OK) {
                Uri mediaurl;
                mediaurl = Utils.uriMediaFileCameraBeforeCrop;
                Utils.doCrop(mediaurl,this,pdialogImage);

            }else if (requestCode == Utils.CROP_PIC_REQUEST_CODE) {
                // The crop result is checked without testing resultCode, so a cancelled crop still
                // falls through to the URI lookup below.
                Bitmap bmpCropped = null;
                Uri cropedImageUrl = null;
                // The URI is taken from data.getData first, then the camera after-crop URI, then
                // the gallery after-crop URI.
                if (data != null) {
                    cropedImageUrl = data.getData();
                    if(cropedImageUrl == null)
                        if(Utils.uriMediaFileCameraAfterCrop != null)
                            cropedImageUrl = Utils.uriMediaFileCameraAfterCrop;
                        else
                            if(Utils.uriMediaFileGallaryAfterCrop != null)
                                cropedImageUrl = Utils.uriMediaFileGallaryAfterCrop;
                }else{
                    if(Utils.uriMediaFileCameraAfterCrop != null)
                        cropedImageUrl = Utils.uriMediaFileCameraAfterCrop;
                    else
                    if(Utils.uriMediaFileGallaryAfterCrop != null)
                        cropedImageUrl = Utils.uriMediaFileGallaryAfterCrop;
                }
                // No usable URI means the crop produced nothing, so the user is told and the
                // before-crop file is cleared.
                if (cropedImageUrl == null) {
                    pdialogImage.dismiss();
                    Toast.makeText(StudentListActivity.this,"Image can not be processed. Please try again.",Toast.LENGTH_SHORT).show();
                    Utils.removeUriBeforeCrop(StudentListActivity.this);
                }else
                try {
                    String filePath = Utils.getPathFromUri(this, cropedImageUrl);
                    long bytes = (new File(filePath)).length();
                    // Files over 250 KB (256000 bytes) go through ImageUtils compression; for
                    // example a 300 KB file of 307200 bytes is compressed, while a 100 KB file is
                    // read at full size from MediaStore.
                    if (bytes > 250 * 1024) {
                        bmpCropped = ImageUtils.getInstant().getCompressedBitmap(filePath);
                    } else {
                        try {
                            bmpCropped = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), cropedImageUrl);
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            pdialogImage.dismiss();
                            Utils.removeUriBeforeCrop(this);
                            Toast.makeText(StudentListActivity.this,"Image can not be processed. Please try again.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (bmpCropped != null) {
                        // Files under 45 KB (46080 bytes) are refused with a warning; for example
                        // a 40 KB crop of 40960 bytes never reaches the popup, and OK clears both
                        // crop URIs.
                        if(bytes < 45 * 1024) {
                            new AlertDialog.Builder(StudentListActivity.this)
                                    .setTitle("Image Size")
                                    .setMessage("Selected image is very small, quality of image may fall. Please provide another image.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            pdialogImage.dismiss();
                                            Utils.removeUriAfterCrop(StudentListActivity.this);
                                            Utils.removeUriBeforeCrop(StudentListActivity.this);
                                        }
                                    })
                                        .show();
                        }else
                        showPopup(bmpCropped,currentImageAddIndex,false);

                    } else {
                        pdialogImage.dismiss();
                        Toast.makeText(StudentListActivity.this,"Image can not be processed. Please try again.",Toast.LENGTH_SHORT).show();
                        Utils.removeUriBeforeCrop(this);
                    }
                }catch(Exception e){
                    pdialogImage.dismiss();
                    Utils.removeUriBeforeCrop(this);
                    Toast.makeText(StudentListActivity.this,"Image can not be processed. Please try again.",Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);

                }
                // The after-crop URI is cleared on every crop path, after the bitmap is already in
                // memory for the popup.
                Utils.removeUriAfterCrop(this);
            }
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Encodes the bitmap as JPEG at quality 100 into a Base64 DEFAULT string, posts it with the
     * student's refid to profile/updateimage, and returns the encoded string whatever the upload
     * outcome.
     */
    public String bitMapToString(Bitmap userImage,int position) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodedImage= Base64.encodeToString(b, Base64.DEFAULT);
        JSONObject json = new JSONObject();
        try {
            json.put("scode", Utils.getSavedPreferences(this,"scode",""));
            json.put("token", Utils.getSavedPreferences(this,"token",""));
            // The refid is looked up by position in studentList, so the list must not have been
            // reloaded since the tap.
            json.put("refid", studentList.get(position).getRefid());
            json.put("picturefor","S");
            json.put("varimage", encodedImage);
            // Shown before the request starts and dismissed in both callbacks.
            pdialogImage.show();
            uploadImageString.fetchJsonByPost(Global.upload_url + "profile/updateimage", json.toString());
            uploadImageString.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String response) {
                    try {
                        pdialogImage.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        try {
                            if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                                // Marking the row as having an image makes the next tap download
                                // the photo instead of asking for a new one.
                                studentList.get(position).setIsimage(1);
                                studentListAdaptor.notifyDataSetChanged();
                            } else {
                                Toast.makeText(StudentListActivity.this,"Failed to upload your Image.Please try again.",Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(StudentListActivity.this,"Failed to upload your Image.Please try again.",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onFailedToLoad(String errorJson) {
                    pdialogImage.dismiss();
                    Toast.makeText(StudentListActivity.this,"Failed to upload your Image.Please try again.",Toast.LENGTH_SHORT).show();
                }

            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(StudentListActivity.this,"Failed to upload your Image.Please try again.",Toast.LENGTH_SHORT).show();
        }
        return encodedImage;
    }
    /**
     * Builds a full-screen preview of the bitmap with modify, retake, close and done actions;
     * fromChange true marks a photo already on the server, so done only closes it.
     */
    private void showPopup(Bitmap bmpCropped,int position,boolean fromChange){
        try {
            // The image progress dialog is dismissed here because the popup replaces it as the
            // visible step.
            if(pdialogImage != null)
                pdialogImage.dismiss();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popup = inflater.inflate(R.layout.add_student_image_popup, null);
            ImageButton closeButton = (ImageButton) popup.findViewById(R.id.closeBtn);
            final LinearLayoutCompat doneView = (LinearLayoutCompat) popup.findViewById(R.id.doneView);
            final LinearLayoutCompat retakeView = (LinearLayoutCompat) popup.findViewById(R.id.retakeView);
            final CustomTextView errormsg= (CustomTextView) popup.findViewById(R.id.errormsg);
            final ImageView imBtnView = (ImageView) popup.findViewById(R.id.studentImage);
            final LinearLayoutCompat modifyView = (LinearLayoutCompat) popup.findViewById(R.id.modifyView);
            imBtnView.setImageBitmap(bmpCropped);
            // Only portrait or square images can be submitted: an 800x600 bitmap disables done and
            // shows the message, while 600x600 or 600x800 is accepted.
            if(bmpCropped.getWidth() > bmpCropped.getHeight()){
                doneView.setEnabled(false);
                errormsg.setText("Image width must be less than its height, Please modify or retake image in passport format.");
                }
            modifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // A downloaded photo has no local file, so it is first written as JPEG to the
                    // gallery before-crop file and then sent to cropping.
                    if(fromChange) {
                        try {
                            OutputStream outputStream = getContentResolver().openOutputStream(Utils.getMediaFileGallaryBeforeCrop(StudentListActivity.this));
                            bmpCropped.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                            Uri uri = Utils.uriMediaFileGallaryBeforeCrop;
                            Utils.doCropGallary(uri,StudentListActivity.this, pdialogImage);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(StudentListActivity.this,"Error making your image editable.",Toast.LENGTH_LONG).show();
                        }
                    }else if (Utils.uriMediaFileGallaryBeforeCrop != null) {
                        Uri uri = Utils.uriMediaFileGallaryBeforeCrop;
                        Utils.doCropGallary(uri,StudentListActivity.this,pdialogImage);
                    }else if (Utils.uriMediaFileCameraBeforeCrop != null) {
                        Uri uri = Utils.uriMediaFileCameraBeforeCrop;
                        Utils.doCrop(uri,StudentListActivity.this,pdialogImage);
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss the popup window
                    popupWindow.dismiss();
                    Utils.removeUriBeforeCrop(StudentListActivity.this);
                }
            });
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The before-crop file is cleared first; the upload starts only for a newly
                    // picked image, so a downloaded photo is never re-sent.
                    Utils.removeUriBeforeCrop(StudentListActivity.this);
                    if (!fromChange)
                        bitMapToString(bmpCropped, position);
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });
            retakeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Retake reopens the camera or gallery choice for the same row.
                    selectImage(position);
                }
            });
            // The popup fills the screen, and its buttons are wired before it is created, since
            // they only use the field when clicked.
            popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Elevation is set only on API 21 and above, where PopupWindow supports it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
            // Anchored to parentll, the root layout, and centred with no offset.
            popupWindow.showAtLocation(parentll, Gravity.CENTER, 0, 0);
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
