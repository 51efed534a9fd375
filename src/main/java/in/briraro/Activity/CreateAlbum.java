/*
 * Lets a teacher create a class album and upload photos into it. Without an albumID extra, the
 * user types a title and description, and a POST to teacher/addclassalbum creates the album; the
 * returned id goes into assignmentNo and the photo button appears. With an albumID extra, the
 * fields are locked and photos can be added at once. Each picked photo becomes an UploadFileModel
 * row in uploadList, which the adapter shows, and a thread per row queues a Volley multipart
 * upload carrying assignmentNo. Upload results are posted through mainHandler onto the row's
 * progress and error flags, and the row object doubles as the request tag for cancelling.
 */
package in.briraro.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import in.briraro.Adaptor.UplaodFileAdaptor;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.UploadFileModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.IndexResponse;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnUploadFileAction;
import in.briraro.utils.VolleyMultipartRequest;
import in.briraro.utils.VolleySingleton;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album id, picked files and the visible upload rows are kept in instance fields, so each upload
 * callback reads and changes the same state that the adapter displays.
 */
public class CreateAlbum extends CustomAppCompactActivity {

    MaterialButton btn_draft, btn_upload;
    ConnectionDetector cd;
    EditText edt_description, edt_title;
    GetJsonData sendSaveJson;
    TextView error_text;
    /**
     * Created in onCreate on the main thread, so Runnables posted from upload callbacks run on the
     * UI thread, where the row flags and adapter can be touched.
     */
    Handler mainHandler;
    /**
     * Each upload thread is added here when it starts. Nothing in this class removes or reads them
     * afterwards.
     */
    Queue<Thread> uploadQueue = new LinkedList<>();
    LinearLayout llButton;
    /**
     * Holds the album id sent with every upload. It comes from the albumID extra, or from the
     * albumid of a successful create response. Until then it stays -1, the extra's default.
     */
    long assignmentNo = 0;
    /**
     * This list is the adapter's own data list, so any change here needs a notifyDataSetChanged to
     * show on screen.
     */
    ArrayList<UploadFileModel> uploadList = new ArrayList<>();
    RecyclerView upload_list;
    private ArrayList<Uri> photoPaths = new ArrayList<>();
    private ArrayList<Uri> docPaths = new ArrayList<>();
    /**
     * One name is appended per accepted pick and the list is never cleared, so it spans every
     * batch picked on this screen.
     */
    ArrayList<String> displayName = new ArrayList<>();
    UplaodFileAdaptor uplaodFileAdaptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendSaveJson = new GetJsonData(this);
        cd = new ConnectionDetector(this);
        setContentView(R.layout.activity_create_album);
        TextView txtheader = findViewById(R.id.txtheader);
        btn_draft = findViewById(R.id.btn_draft);
        upload_list = findViewById(R.id.upload_list);
        edt_description = findViewById(R.id.edt_description);
        btn_upload = findViewById(R.id.btn_upload);
        llButton = findViewById(R.id.llButton);
        // The photo button starts hidden and is shown only once an album id exists, either from
        // the intent below or from a successful create.
        btn_upload.setVisibility(View.GONE);
        edt_title = findViewById(R.id.edt_title);
        error_text = findViewById(R.id.error_text);

        txtheader.setText("Create Album");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateAlbum.this.finish();
            }
        });

        btn_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before validation, so offline users get the toast even
                // when the fields are empty.
                if (cd.isConnectingToInternet()) {
                    if (validate()) {
                        error_text.setVisibility(View.GONE);

                        // isDraft is sent as 1; the second argument is not read by
                        // sendSaveRequest.
                        sendSaveRequest(1, false);
                    }
                } else {
                    Toast.makeText(CreateAlbum.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first hands the picker an empty selection, so each pick starts fresh
                // and yields only newly chosen photos, at most 25.
                photoPaths.clear();
                FilePickerBuilder.getInstance().setMaxCount(25)
                        .setSelectedFiles(photoPaths)
                        .setActivityTheme(R.style.LibAppTheme)
                        .pickPhoto(CreateAlbum.this);
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        upload_list.setLayoutManager(mLayoutManager);
        upload_list.setItemAnimator(new DefaultItemAnimator());
        uplaodFileAdaptor = new UplaodFileAdaptor(this, uploadList);
        upload_list.setAdapter(uplaodFileAdaptor);
        uplaodFileAdaptor.isTeacher(true);
        uplaodFileAdaptor.setActionListener(new OnUploadFileAction() {
            @Override
            public void onDeleted(int position) {
                // Only failed or in-progress rows react to delete; a row that finished uploading
                // has both flags false and stays in the list.
                if (uploadList.get(position).isError()) {
                    uploadList.remove(position);
                    uplaodFileAdaptor.notifyDataSetChanged();
                } else if (uploadList.get(position).isInProgress()) {
                    // Each upload is tagged with its own row, so only the deleted row's upload stops.
                    VolleySingleton.getInstance(getBaseContext()).getRequestQueue().cancelAll(uploadList.get(position));
                    uploadList.remove(position);
                    uplaodFileAdaptor.notifyDataSetChanged();
                }
            }
        });

        Intent i = getIntent();
        String description = i.getStringExtra("description");
        String title = i.getStringExtra("title");
        // A missing extra gives -1, which selects create mode; any other value means the album
        // exists and only uploads are offered.
        assignmentNo = i.getLongExtra("albumID", -1);
        if (assignmentNo != -1) {
            edt_title.setText(title);
            edt_title.setEnabled(false);
            edt_description.setText(description);
            edt_description.setEnabled(false);
            btn_draft.setVisibility(View.GONE);
            btn_upload.setVisibility(View.VISIBLE);
        }
        // Created last, but before any picker result or upload callback can arrive, since those
        // need the activity to be running first.
        mainHandler = new Handler();

    }

    /**
     * Title is checked before description, so if both are empty only "Enter Title" shows. Text of
     * only spaces counts as filled. The keyboard is hidden first so the error line is visible.
     */
    private boolean validate() {
        Utils.hideSoftKeyboard(this);
        if (edt_title.getText().toString().equals("")) {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Enter Title");
            return false;
        } else if (edt_description.getText().toString().equals("")) {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Enter Description");
            return false;
        } else
            return true;
    }


    /**
     * Builds the create request from stored session values, the Global course and branch, and the
     * two text fields. albumid 0 and startindex 0 are fixed for creation.
     */
    public void sendSaveRequest(int isDraft, boolean fetchData) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionid", Utils.getSavedPreferences(this, Global.sessionid, ""));
        params.put("schoolid", Utils.getSavedPreferences(this, "schoolid", ""));
        params.put("token", Utils.getSavedPreferences(this, "token", ""));
        params.put("courseid", Global.courseid);
        params.put("branchid", Global.branchid);
        params.put("startindex", 0);
        params.put("albumid", 0);
        params.put("isDraft", isDraft);
        params.put("scode", Utils.getSavedPreferences(this, "scode", ""));
        params.put("title", edt_title.getText().toString());
        params.put("description", edt_description.getText().toString());
        // The stored refid must be a number, or parseLong throws; when none is stored, "0" gives a
        // loginid of 0.
        params.put("loginid", Long.parseLong(Utils.getSavedPreferences(this, "refid", "0")));
        // The request is sent before the listener below is attached, and the result reaches
        // whichever listener sendSaveJson holds when it calls back.
        sendSaveJson.fetchJsonByPost(Global.restapi + "teacher/addclassalbum", new JSONObject(params).toString());

        sendSaveJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String s) {
                try {
                    JSONObject res = new JSONObject(s);

                    try {
                        // Both checks must pass: status true and respCode 200; e.g. status true
                        // with respCode 500 shows the failure toast.
                        if (res.getBoolean("status") && (res.getInt("respCode") == 200)) {
                            // Uploads started after this point send this id in their albumid
                            // field.
                            assignmentNo = res.getLong("albumid");

                            Toast.makeText(CreateAlbum.this, "Album is created successfully.", Toast.LENGTH_LONG).show();
                            btn_upload.setVisibility(View.VISIBLE);
                            // Hiding the button row stops a second create for the same entry; the
                            // photo button now becomes the only action.
                            llButton.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(CreateAlbum.this, "Action failed, Please try again.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response missing status, respCode or albumid lands here; no toast is
                        // shown, so the user sees no change.
                        btn_upload.setEnabled(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_upload.setEnabled(true);

                }


            }

            @Override
            public void onFailedToLoad(String s) {
                // Failed loads are only logged and show no message to the user.
                Log.d("request", s);
                btn_upload.setEnabled(true);

            }
        });
    }

    /**
     * Queues one multipart upload of the file for uploadFile. The result updates that row object.
     */
    private void addAttachment(final UploadFileModel uploadFile) {

        // scode is the only field passed in the constructor; albumid, schoolid and token come from
        // getParams below.
        HashMap<String, String> map = new HashMap<>();
        map.put("scode", Utils.getSavedPreferences(this, "scode", ""));
        Log.d("HIIIT", "index:" + uploadFile.getIndex());
        // The row index goes into the request and comes back to IndexResponse, where it is logged.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(uploadFile.getIndex(), Global.upload_url + "teacher/uploadalbum"
                , map, new Response.Listener<NetworkResponse>() {
            // Success and failure are handled in the IndexResponse callback below; these two
            // listeners do nothing.
            @Override
            public void onResponse(NetworkResponse response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new IndexResponse() {
            // This may run off the main thread, so every UI or row change below is posted to
            // mainHandler.
            @Override
            public void getIndex(final int index, NetworkResponse response, VolleyError error) {
                Log.d("HIIIT", "Response:" + index);
                // An error and a response are handled in separate blocks, so a callback carrying
                // both posts an error update and then a response update, and the later post
                // decides the row's final flags.
                if (error != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            //Update Ui

                            btn_upload.setEnabled(true);
                            uploadFile.setInProgress(false);
                            uploadFile.setError(true);
                            uplaodFileAdaptor.notifyDataSetChanged();
                        }
                    });
                }
                if (response != null) {

                    try {
                        // The photo button is re-enabled before the body is parsed, so it happens
                        // even if the parse fails.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                //Update Ui
                                try {
                                    btn_upload.setEnabled(true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // Decodes the body with the platform default charset before parsing it as
                        // JSON.
                        String resultResponse = new String(response.data);
                        JSONObject jSon = new JSONObject(resultResponse);
                        final int respCode = jSon.getInt("respCode");
                        // getString throws when filename is absent, which goes to the catch below
                        // and marks the row failed.
                        final String filename = jSon.getString("filename");
                        mainHandler.post(new Runnable() {
                            public void run() {
                                //Update Ui
                                try {
                                    // Success needs respCode 200 and a non-empty filename; e.g.
                                    // respCode 200 with filename "" marks the row as an error.
                                    if (respCode == 200 && filename != null && !filename.equals("")) {
                                        uploadFile.setInProgress(false);
                                        uploadFile.setError(false);
                                        uplaodFileAdaptor.notifyDataSetChanged();
                                    } else {
                                        uploadFile.setInProgress(false);
                                        uploadFile.setError(true);
                                        uplaodFileAdaptor.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Bodies that are not JSON, or that lack respCode or filename, end here
                        // and the row is shown as failed.
                        e.printStackTrace();
                        mainHandler.post(new Runnable() {
                            public void run() {
                                //Update Ui
                                try {
                                    uploadFile.setInProgress(false);
                                    uploadFile.setError(true);
                                    uplaodFileAdaptor.notifyDataSetChanged();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }


                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // assignmentNo is read when the request asks for its parameters, not when
                // addAttachment runs, so the current album id is sent.
                params.put("albumid", "" + assignmentNo);
                params.put("schoolid", Utils.getSavedPreferences(CreateAlbum.this, "schoolid", ""));
                params.put("token", Utils.getSavedPreferences(CreateAlbum.this, "token", ""));

                return params;
            }

            /*
             * Reads the selected file into memory and attaches it as "imgGallery"
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // Returns one part under "imgGallery", or an empty map if the file cannot be read.
                Map<String, DataPart> params = new HashMap<>();


                try {
                    // The stored path is turned into a file Uri so the content resolver can open
                    // it like any picked Uri.
                    File imageFile = new File(uploadFile.getFilePath());
                    Uri someuri = Uri.fromFile(imageFile);
                    InputStream iStream = getContentResolver().openInputStream(someuri);
                    long length = iStream.available();
                    if (length > Integer.MAX_VALUE) {
                        // File is too large
                        Log.e("MainActivity", "cannnottt   readddd");
                    }
                    // The buffer size comes from available(), as the number of bytes expected to
                    // be read.
                    int blockSize = (int) length;
                    byte[] inputData = new byte[blockSize];
                    int offset = 0;
                    // read may return fewer bytes than asked, so it loops until the buffer is full
                    // or the stream reports end with -1.
                    while (offset < blockSize) {
                        int readSize = iStream.read(inputData, offset, inputData.length - offset);
                        if (readSize < 0) break;
                        offset += readSize;
                    }


                    // The type test checks the text of the whole displayName list for ".jpg" but
                    // only this file's name for ".jpeg" and ".png". So "a.png" goes as image/jpeg,
                    // and "b.gif" goes as application/pdf unless some picked name contains ".jpg".
                    if (displayName.toString().contains(".jpg") || uploadFile.getFilename().contains(".jpeg") || uploadFile.getFilename().contains(".png"))
                        params.put("imgGallery", new DataPart(uploadFile.getFilename(), inputData, "image/jpeg"));
                    else
                        params.put("imgGallery", new DataPart(uploadFile.getFilename(), inputData, "application/pdf"));

                } catch (Exception e) {
                    // A read failure marks this row failed on the UI thread, and the empty map is
                    // still returned to the request.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            //Update Ui
                            btn_upload.setEnabled(true);
                            uploadFile.setInProgress(false);
                            uploadFile.setError(true);
                            uplaodFileAdaptor.notifyDataSetChanged();
                        }
                    });
                    Log.e("MainActivity", "" + e.getMessage());
                }

                return params;
            }
        };

        // The row is the tag, so row deletion cancels its own upload and onDestroy each row's.
        multipartRequest.setTag(uploadFile);
        // addAttachment runs on its own worker thread, but only this enqueue happens there; the
        // network work is done by the Volley queue.
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll by tag stops only requests still pending for that row; rows already done have
        // nothing left to cancel.
        for (UploadFileModel row : uploadList)
            VolleySingleton.getInstance(getBaseContext()).getRequestQueue().cancelAll(row);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker returns its own request code, and only the photo branch starts uploads.
        switch (requestCode) {
            // document picker result
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    // Document picks are stored but nothing in this class uploads them.
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                }
                break;
            // photo picker result
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    // A new list replaces the one given to the picker, so only this result's
                    // photos are processed.
                    photoPaths = new ArrayList<>();
                    photoPaths.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    // The upload list is made visible as soon as a batch has at least one photo,
                    // even if every pick later fails.
                    if (photoPaths != null && photoPaths.size() > 0) {
                        upload_list.setVisibility(View.VISIBLE);
                    }
                    for (final Uri uri : photoPaths) {
                        try {
                            // Only URISyntaxException is caught around this; a file that throws it
                            // is logged and skipped, and the loop goes on to the next pick.
                            String path = ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), uri);
                            // The name is the text after the last slash: "/sdcard/DCIM/a.jpg"
                            // gives "a.jpg", and a path with no slash is kept whole, because
                            // lastIndexOf returns -1 and -1 + 1 is 0.
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            if (fileName != null && !fileName.equals("")) {
                                final UploadFileModel uploadFile = new UploadFileModel();
                                uploadFile.setFilename(fileName);
                                uploadFile.setFilePath(path);
                                // Upload callbacks update this row object itself, so deleting
                                // an earlier row does not shift them onto another row.
                                uploadFile.setIndex(uploadList.size());
                                // Every accepted pick adds its name here, so the list can hold the
                                // same name twice when a photo is picked again.
                                displayName.add(fileName);
                                uploadFile.setInProgress(true);
                                // The row is added, marked in progress, before its thread starts,
                                // so a fast callback already finds it in the list it refreshes.
                                uploadList.add(uploadFile);
                                // The row is captured by the Runnable, so the upload works on this
                                // exact row object and not on a list position.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addAttachment(uploadFile);
                                    }
                                });

                                // Connectivity is checked for each file. When it fails, this row is
                                // marked failed and the method returns: later picks in this batch
                                // are not added. Uploads already started keep going.
                                if (cd.isConnectingToInternet()) {
                                    uploadQueue.add(thread);
                                    thread.start();
                                } else {
                                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                    uploadFile.setInProgress(false);
                                    uploadFile.setError(true);
                                    uplaodFileAdaptor.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } catch (URISyntaxException e) {
                            Log.e("CreateAlbum", "" + e.getMessage());
                        }
                    }
                    // One refresh after the loop shows every row added in this batch; the early
                    // return above refreshes on its own first.
                    uplaodFileAdaptor.notifyDataSetChanged();
                }
                break;
        }
    }

}
