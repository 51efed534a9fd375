/*
 * Lets a teacher create, edit and send assignments from a bottom-sheet form, and attach up to five
 * image or PDF files to them. The floating button calls getTeacherData, which fetches the
 * teacher's class, section and subject rows once into shared maps and then opens showForm. The
 * form fills its class, section and subject spinners in a cascade from those maps. The send and
 * draft buttons validate the form and post it through sendSaveRequest, which stores the assignment
 * number the server returns. A file picked in onActivityResult is uploaded at once by
 * addAttachment, or a draft is saved first when no assignment exists yet, and each upload result
 * marks its entry in uploadList as done or failed.
 */
package in.briraro.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.UplaodFileAdaptor;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomButton;
import in.briraro.Fragments.TeacherAssignmentFragment;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.AttchmentList;
import in.briraro.models.DlistModel;
import in.briraro.models.HomeWorkModel;
import in.briraro.models.UploadFileModel;
import in.briraro.utils.DbHandler;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnUploadFileAction;
import in.briraro.utils.VolleyMultipartRequest;
import in.briraro.utils.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAssignment extends CustomAppCompactActivity {

    Space space;
    ConnectionDetector cd;
    DbHandler db;
    BottomSheetDialog mBottomSheetDialog;
    RecyclerView upload_list;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the upload callbacks
     * change uploadList and the adapter on the UI thread.
     */
    Handler handler;
    UplaodFileAdaptor uplaodFileAdaptor;
    TeacherAssignmentFragment fragment;
    ProgressDialog pd;
    CustomButton btn_draft, btn_send;
    TextView btn_upload,edt_subject;
    /**
     * Names, not ids, of the current section and subject selections. sectionID is the key into
     * sectionList and sectionIdList when subjects are listed and when a request is built.
     */
    String sectionID,subjectid;
    /**
     * Rows shown by uplaodFileAdaptor. addAttachment and its callbacks address one entry by its
     * index, so an entry's position matters while its upload is pending.
     */
    ArrayList<UploadFileModel> uploadList = new ArrayList<>();
    AppCompatEditText edt_description, edt_title;
    AlertDialog alertDialog;
    /**
     * -1 means the open form has no server record behind it. The send button turns -1 into 0
     * before posting, a successful save replaces it with the number from the reply, and closeForm
     * sets it back to -1.
     */
    long assignmentNo = -1;
    AppCompatSpinner spinnerClass, spinnerSection, spinnerSubject;
    /**
     * Name of the selected class, used as the key into classList and classIdList.
     */
    String classID;
    /**
     * Content of the last picked file. It is read in getByteData when the request body is built,
     * not when the file is picked.
     */
    Uri uri;
    /**
     * Class name mapped to the section names of the rows under it, in the order of the server's
     * rows; this map feeds the section spinner.
     */
    Map<String, ArrayList<String>> classList = new HashMap<>();
    /**
     * Section name mapped to its subject names. The key is the name alone, so sections with the
     * same name under different classes share one list.
     */
    Map<String, ArrayList<String>> sectionList = new HashMap<>();
    /**
     * Class name mapped to course id. After loading, sortByValue replaces it with an ordered map,
     * so its key order, and with it the class spinner's order, follows ascending id.
     */
    HashMap<String, Integer> classIdList = new HashMap<>();
    /**
     * Section and subject names mapped to their ids, looked up by the selected names when a
     * request is built.
     */
    Map<String, Integer> sectionIdList = new HashMap<>();
    Map<String, Integer> subjectIdList = new HashMap<>();
    AppCompatButton btn_close;
    TextView error_text;
    /**
     * Display name of the last picked file. It becomes the row's label and the part's filename,
     * and it decides the MIME type sent with the upload.
     */
    String displayName = null;
    /**
     * Each request kind has its own loader, so setting the listener for one request leaves the
     * listeners of the other two in place.
     */
    GetJsonData sendSaveJson, getTeacherDataJson, deleteJson;


    /**
     * Builds the shared progress dialog and the loaders, wires the back arrow and the add button,
     * and puts TeacherAssignmentFragment into its container. The fragment is kept so that saves
     * can refresh its list through UpdateList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        cd = new ConnectionDetector(this);
        sendSaveJson = new GetJsonData(this);
        getTeacherDataJson = new GetJsonData(this);
        deleteJson = new GetJsonData(this);
        setContentView(R.layout.activity_teacher_assignment);
        TextView t = findViewById(R.id.txtheader);
        t.setText("Assignment");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null asks for a blank form for a new assignment.
                getTeacherData(null);

            }
        });

        fragment = new TeacherAssignmentFragment();
        db = DbHandler.getInstance(this);
        // Opens the local database in both modes up front; the returned handles are not kept here.
        db.getReadableDatabase();
        db.getWritableDatabase();
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.teacher_assignemnt_fragment, fragment, null);
        mFragmentTransaction.commit();


    }



    /**
     * Loads the teacher's class, section and subject rows, then opens the form for homeWorkModel,
     * which is null for a new assignment. It posts the saved credentials and fills the five lookup
     * maps from the reply's dlist before calling showForm.
     */
    private void getTeacherData(final HomeWorkModel homeWorkModel) {

        // Lookups from an earlier call are reused. The request goes out again only while either
        // name map is still empty, for example after a failed or empty reply.
        if (sectionList.size() > 0 && classList.size() > 0) {
            showForm(homeWorkModel);
            return;
        }
        pd.show();
        Map<String, String> params = new HashMap<>();
        // Preferences without a stored value are sent as empty strings.
        params.put("token", Utils.getSavedPreferences(TeacherAssignment.this, "token", ""));
        params.put("schoolid", Utils.getSavedPreferences(TeacherAssignment.this, "schoolid", ""));
        params.put("scode", Utils.getSavedPreferences(TeacherAssignment.this, "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(TeacherAssignment.this, Global.sessionid, ""));
        params.put("refid", Utils.getSavedPreferences(TeacherAssignment.this, "refid", ""));
        getTeacherDataJson.fetchJsonByPost(Global.restapi + "v1/teacher/gtclasssubject", new JSONObject(params).toString());
        getTeacherDataJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String data) {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    try {
                        // Only a true status together with respCode 200 fills the maps. Any other
                        // reply just ends with the progress dialog dismissed and no message.
                        if (jsonObject.getBoolean("status") && (jsonObject.getInt("respCode") == 200)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("dlist");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject obj = jsonArray.getJSONObject(j);
                                Gson gson = new GsonBuilder().create();
                                DlistModel dlistModel = gson.fromJson(obj.toString(), DlistModel.class);
                                // Each row adds its section under its class and its subject under
                                // its section. Example: the rows (Class 5, A, Maths) and (Class 5,
                                // B, Art) give classList {Class 5: [A, B]} and sectionList {A:
                                // [Maths], B: [Art]}.
                                if (classList.containsKey(dlistModel.getCoursename())) {
                                    classList.get(dlistModel.getCoursename()).add(dlistModel.getBranchname());
                                } else {
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    stringArrayList.add(dlistModel.getBranchname());
                                    classList.put(dlistModel.getCoursename(), stringArrayList);
                                }
                                if (sectionList.containsKey(dlistModel.getBranchname())) {
                                    sectionList.get(dlistModel.getBranchname()).add(dlistModel.getSubjectname());
                                } else {
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    stringArrayList.add(dlistModel.getSubjectname());
                                    sectionList.put(dlistModel.getBranchname(), stringArrayList);
                                }
                                // The id maps keep the first id met for a name. A later row with
                                // the same name but another id does not change the map.
                                if (!classIdList.containsKey(dlistModel.getCoursename())) {
                                    classIdList.put(dlistModel.getCoursename(), dlistModel.getCourseid());
                                }
                                if (!subjectIdList.containsKey(dlistModel.getSubjectname())) {
                                    subjectIdList.put(dlistModel.getSubjectname(), dlistModel.getSubjectid());
                                }
                                if (!sectionIdList.containsKey(dlistModel.getBranchname())) {
                                    sectionIdList.put(dlistModel.getBranchname(), dlistModel.getBranchid());
                                }
                            }
                            if (classIdList != null && classIdList.size() > 0) {
                                // Puts the class names in course-id order for the class spinner.
                                // Example: {Class 7: 12, Class 5: 3} comes back as Class 5, then
                                // Class 7.
                                classIdList = sortByValue(classIdList);
                            }

                                // A successful reply with no rows leaves the maps empty, and the
                                // user is told to try later instead of being shown an empty form.
                                if (sectionList.size() > 0 && classList.size() > 0) {
                                showForm(homeWorkModel);
                            } else {
                                Toast.makeText(TeacherAssignment.this, "You can't add an assignment now, Please try later.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // Reached when the reply parsed as JSON but a key is missing or a row
                        // cannot be read.
                        e.printStackTrace();
                        Toast.makeText(TeacherAssignment.this, "Fail to get required info, Please try again.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached when the reply body is not JSON at all.
                    e.printStackTrace();
                    Toast.makeText(TeacherAssignment.this, "Fail to get required info, Please try again.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailedToLoad(String data) {
                // A network failure leaves the maps as they were, so the next tap on the add
                // button fetches again if they are still empty.
                Log.d("request", data);
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(TeacherAssignment.this, "Fail to get required info, Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }




    /**
     * Builds a fresh bottom sheet on every call, blank when homeWorkModel is null and filled for
     * editing otherwise, and wires its buttons, upload list and cascading spinners to the
     * activity's fields. When the lookups are not loaded, it hands off to getTeacherData, which
     * calls back here once they are.
     */
    public void showForm(HomeWorkModel homeWorkModel) {

        if (sectionList.size() == 0 || classList.size() == 0 ) {
            getTeacherData(homeWorkModel);
            return;
        }
        if (homeWorkModel == null) {
            // Marks a new form that has no server record yet.
            assignmentNo = -1;
        } else {
            // The form is an edit, so send and upload target the existing assignment number.
            assignmentNo = homeWorkModel.getAssignmentNo();
        }
        if (classList.size() == 0 || sectionList.size() == 0) {
            getTeacherData(homeWorkModel);
        }
        // Starts from an empty attachment list; in edit mode the saved attachments are added back
        // below.
        uploadList.clear();
        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.assignment_form_teacher, null);
        upload_list = (RecyclerView) sheetView.findViewById(R.id.upload_list);
        RelativeLayout main = (RelativeLayout) sheetView.findViewById(R.id.main);
        btn_draft = (CustomButton) sheetView.findViewById(R.id.btn_draft);
        btn_send = (CustomButton) sheetView.findViewById(R.id.btn_send);
        btn_upload = (TextView) sheetView.findViewById(R.id.btn_upload);
        edt_description = (AppCompatEditText) sheetView.findViewById(R.id.edt_description);
        edt_title = (AppCompatEditText) sheetView.findViewById(R.id.edt_title);
        edt_subject = (TextView) sheetView.findViewById(R.id.subjectTv);
        space = (Space) sheetView.findViewById(R.id.space);
        spinnerSubject = (AppCompatSpinner) sheetView.findViewById(R.id.spinnerSubject);
        spinnerClass = (AppCompatSpinner) sheetView.findViewById(R.id.spinnerClass);
        spinnerSection = (AppCompatSpinner) sheetView.findViewById(R.id.spinnerSection);
        btn_close = (AppCompatButton) sheetView.findViewById(R.id.btn_close);
        error_text = (TextView) sheetView.findViewById(R.id.error_text);
        // The class names come from classIdList's keys, which sortByValue left in ascending id
        // order.
        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classIdList.keySet().toArray(new String[classIdList.size()]));
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);

        // In edit mode the draft button and its spacer are hidden, the subject is locked to the
        // draft's own (chosen when the subject list is filled), the description is shown decoded as
        // it was typed, and the saved attachments are shown as finished uploads.
        if (homeWorkModel != null) {
            try {
                // The stored description is URL-encoded by sendSaveRequest, so it is decoded for
                // display. If decoding throws, the raw text is shown.
                edt_description.setText(URLDecoder.decode(homeWorkModel.getDescriptionMsg(), "UTF-8"));
            } catch (Exception e) {
                edt_description.setText(homeWorkModel.getDescriptionMsg());
            }
            edt_title.setText(homeWorkModel.getTitle());
            btn_draft.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            // Saved attachments are shown as finished rows with their server ids, and they count
            // toward the five-file cap.
            for (AttchmentList attchmentList : homeWorkModel.getAttchmentList()) {
                UploadFileModel uploadFileModel = new UploadFileModel();
                uploadFileModel.setFilename(attchmentList.getAttchmentFileName());
                uploadFileModel.setInProgress(false);
                uploadFileModel.setError(false);
                uploadFileModel.setAttachmentid(attchmentList.getAttachmentID());
                uploadList.add(uploadFileModel);
            }
            if (uploadList.size() >= 1) {
                upload_list.setVisibility(View.VISIBLE);
            }
            // Five rows is the cap: at five or more the upload button is hidden.
            if (uploadList.size() >= 5) {
                btn_upload.setVisibility(View.GONE);
            } else {
                btn_upload.setVisibility(View.VISIBLE);
            }
            spinnerSubject.setEnabled(false);
        }
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        upload_list.setLayoutManager(mLayoutManager);
        upload_list.setItemAnimator(new DefaultItemAnimator());
        uplaodFileAdaptor = new UplaodFileAdaptor(this, uploadList);
        upload_list.setAdapter(uplaodFileAdaptor);
        // Row delete callback. A failed row is simply removed. For a row still uploading, every
        // request tagged UPLOAD is cancelled first, which includes any other upload still running,
        // and then the row is removed.
        uplaodFileAdaptor.setActionListener(new OnUploadFileAction() {
            @Override
            public void onDeleted(int index) {
                if (uploadList.get(index).isError()) {
                    uploadList.remove(index);
                    uplaodFileAdaptor.notifyDataSetChanged();
                } else if (uploadList.get(index).isInProgress()) {
                    VolleySingleton.getInstance(getBaseContext()).getRequestQueue().cancelAll("UPLOAD");
                    uploadList.remove(index);
                    uplaodFileAdaptor.notifyDataSetChanged();
                } else {
                    Global.subjectID.get(spinnerSubject.getSelectedItemPosition());
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(TeacherAssignment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Draft button: posts with isDraft 1 after validation and a connectivity check.
        btn_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    if (validate()) {
                        // The selected subject name must be a key of subjectIdList, because the
                        // Integer looked up is unboxed to int here.
                        int sub = subjectIdList.get(String.valueOf(spinnerSubject.getSelectedItem()));
                        sendSaveRequest(1, false, sub,assignmentNo);
                    }
                } else {
                    Toast.makeText(TeacherAssignment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Send button: a new form's -1 becomes 0 before posting, so a new assignment is sent with
        // assignmentNo 0, while an edited form sends its own number.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    if (validate()) {
                        if (assignmentNo == -1) {
                            assignmentNo = 0;
                        }
                        int sub = subjectIdList.get(String.valueOf(spinnerSubject.getSelectedItem()));
                        sendSaveRequest(0, false, sub,assignmentNo);
                    }
                } else {
                    Toast.makeText(TeacherAssignment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen file arrives in onActivityResult under request code 1100.
                callIntent();
            }
        });

        // The sheet is shown fully expanded, and its frame is made transparent so the layout's own
        // background shows. Back presses and outside taps do not cancel it, so closeForm dismisses
        // it.
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        final BottomSheetBehavior behav = mBottomSheetDialog.getBehavior();
        behav.setState(BottomSheetBehavior.STATE_EXPANDED);
        behav.setPeekHeight(3000);
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // Keep the sheet expanded whenever the user tries to drag it
        behav.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behav.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The close button leaves without saving and resets the form state through closeForm.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeForm();
            }
        });
        // Initial values before any listener fires. String.valueOf gives the text "null" for a
        // spinner that has no adapter yet, and the listeners below overwrite these once the
        // adapters report a selection.
        subjectid = String.valueOf(spinnerSubject.getSelectedItem());
        classID = String.valueOf(spinnerClass.getSelectedItem());
        sectionID = String.valueOf(spinnerSection.getSelectedItem());
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectid = spinnerSubject.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Cascade: picking a class refills the section spinner from classList, and the section
        // spinner's own selection then refills the subject spinner from sectionList.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                classID = spinnerClass.getSelectedItem().toString();
                // classID is the text of a class spinner item, and classIdList and classList were
                // filled with the same class names, so the lookup finds a list.
                ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(TeacherAssignment.this, android.R.layout.simple_spinner_item, classList.get(classID));
                sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSection.setAdapter(sectionAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sectionID = spinnerSection.getSelectedItem().toString();

                // The section names shown come from classList's values, which are the same names
                // used as keys in sectionList.
                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(TeacherAssignment.this, android.R.layout.simple_spinner_item, sectionList.get(sectionID));
                subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSubject.setAdapter(subjectAdapter);
                // In edit mode the draft's own subject is selected when it is in the new list.
                // getPosition returns -1 when it is absent, which leaves the first subject
                // selected.
                int own = homeWorkModel == null ? -1 : subjectAdapter.getPosition(homeWorkModel.getSubjectName());
                if (own >= 0) spinnerSubject.setSelection(own);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Opens the system picker for images and PDFs.
     */
    private void callIntent() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(intent, 1100);
    }

    /**
     * Posts the form to the homework endpoint and acts on the reply. draft 1 saves a draft and
     * draft 0 sends. draft -1 posts course and branch ids 1, no title or description, and a null
     * isDraft, and its success is reported as a deletion. fromUpload marks a draft saved so that a
     * picked file has an assignment to attach to.
     */
    public void sendSaveRequest(final int draft, final boolean fromUpload, final int subjectId, final long assignmentNumber) {
        final Map<String, Object> params = new HashMap<>();
        params.put("token", Utils.getSavedPreferences(TeacherAssignment.this, "token", ""));
        params.put("schoolid", Utils.getSavedPreferences(TeacherAssignment.this, "schoolid", ""));
        params.put("scode", Utils.getSavedPreferences(TeacherAssignment.this, "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(TeacherAssignment.this, Global.sessionid, ""));
        if (draft == -1) {
            params.put("courseid", 1);
            params.put("branchid", 1);
        } else {
            // The ids are looked up by the class and section names the spinners last reported.
            params.put("courseid", classIdList.get(classID));
            params.put("branchid", sectionIdList.get(sectionID));
        }
        params.put("subjectid", subjectId);
        if (draft != -1) {
            params.put("title", edt_title.getText().toString());
            try {
                // The description is URL-encoded as UTF-8, which matches the decoding in showForm.
                // If encoding throws, the raw text is sent.
                params.put("description", URLEncoder.encode(edt_description.getText().toString(), "UTF-8"));
            } catch (Exception e) {
                params.put("description", edt_description.getText().toString());
                e.printStackTrace();
            }
        }
        params.put("subjectid", subjectId);
        if (draft == -1) {
            params.put("isDraft", null);
        } else {
            params.put("isDraft", draft);
        }
        // refid is parsed as a long and defaults to 0 when it is missing. A stored value that is
        // not a number throws NumberFormatException here, before any request is made.
        params.put("loginid", Long.parseLong(Utils.getSavedPreferences(TeacherAssignment.this, "refid", "0")));
        // assignmentNo is sent only in the 0 and -1 modes, so a draft save carries no number.
        if (draft == 0 || draft == -1) {
            params.put("assignmentNo", assignmentNumber);
         }

        pd.show();
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        sendSaveJson.fetchJsonByPost(Global.restapi + "teacher/addhomework", new JSONObject(params).toString());
        sendSaveJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String data) {
                try {
                    pd.dismiss();
                    JSONObject jsonObject = new JSONObject(data);
                    try {
                        if (jsonObject.getBoolean("status") && (jsonObject.getInt("respCode") == 200)) {
                            // The returned number is kept, so later uploads and sends from this
                            // form go to the same record.
                            assignmentNo = jsonObject.getLong("assignmentNo");
                            // Send and an ordinary draft close the form and refresh the fragment's
                            // list. Mode -1 only refreshes the list. A draft saved for an upload
                            // keeps the form open and starts the file upload.
                            if (draft == 0) {
                                closeForm();
                                Toast.makeText(TeacherAssignment.this, "Assignment is sent successfully.", Toast.LENGTH_LONG).show();
                                fragment.UpdateList();
                            }
                            if (draft == 1 && !fromUpload) {
                                closeForm();
                                Toast.makeText(TeacherAssignment.this, "Assignment is saved as draft.", Toast.LENGTH_LONG).show();
                                fragment.UpdateList();
                            } else if (draft == -1) {
                                Toast.makeText(TeacherAssignment.this, "Assignment is deleted successfully.", Toast.LENGTH_LONG).show();
                                fragment.UpdateList();
                            } else if (fromUpload) {
                                Thread uploadattachment = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The file just picked is the last row, so its index is
                                        // size - 1, or 0 for an empty list. The thread only builds
                                        // the Volley request and queues it.
                                        addAttachment(assignmentNo, uploadList.size() > 0 ? uploadList.size() - 1 : 0);
                                    }
                                });
                                if (cd.isConnectingToInternet()) {
                                    uploadattachment.start();
                                } else {
                                    Toast.makeText(TeacherAssignment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(TeacherAssignment.this, "Action failed, Please try again.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Re-enables the upload button, which onActivityResult disabled, when the
                        // reply cannot be read.
                        btn_upload.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_upload.setEnabled(true);
                }
            }

            @Override
            public void onFailedToLoad(String data) {
                // A failed request is only logged; the upload button is turned back on so another
                // file can be picked.
                pd.dismiss();
                Log.d("request", data);
                btn_upload.setEnabled(true);
            }
        });
    }

    /**
     * Uploads the file at uri as a multipart request and records the outcome in uploadList at
     * index. The text fields come from getParams and the file goes in the imgUploader part. The
     * request is tagged UPLOAD so that row deletion and onDestroy can cancel it.
     */
    private void addAttachment(final long assignmentNo, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("scode", Utils.getSavedPreferences(TeacherAssignment.this, "scode", ""));
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Global.upload_url + "teacher/uploaddocmulti", params,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The upload counts as a success only with respCode 200 and a non-empty
                        // filename; the row then gets its attachment id. Any other reply,
                        // including one that is not JSON or lacks these keys, marks the row
                        // failed.
                        String resultResponse = new String(response.data);
                        // The upload button is turned back on as soon as any reply arrives, before
                        // the reply is parsed.
                        btn_upload.setEnabled(true);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            final int respCode = result.getInt("respCode");
                            final long attachment = result.getLong("attachmentid");
                            final String filename = result.getString("filename");
                            // The row changes are posted to handler so they run on the main
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (respCode == 200) {
                                        if (filename != null && !filename.equals("")) {
                                            uploadList.get(index).setInProgress(false);
                                            uploadList.get(index).setError(false);
                                            uploadList.get(index).setAttachmentid(attachment);
                                            uplaodFileAdaptor.notifyDataSetChanged();
                                        } else {
                                            uploadList.get(index).setInProgress(false);
                                            uploadList.get(index).setError(true);
                                            uplaodFileAdaptor.notifyDataSetChanged();
                                        }
                                    } else {
                                        uploadList.get(index).setInProgress(false);
                                        uploadList.get(index).setError(true);
                                        uplaodFileAdaptor.notifyDataSetChanged();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadList.get(index).setInProgress(false);
                                    uploadList.get(index).setError(true);
                                    uplaodFileAdaptor.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error marks the row failed and turns the upload button back
                // on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_upload.setEnabled(true);
                        uploadList.get(index).setInProgress(false);
                        uploadList.get(index).setError(true);
                        uplaodFileAdaptor.notifyDataSetChanged();
                    }
                });
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // These fields are read from preferences when the body is built. assignmentNo here
                // is the parameter captured at the call, not the field.
                Map<String, String> params = new HashMap<>();
                params.put("assignmentno", assignmentNo + "");
                params.put("schoolid", Utils.getSavedPreferences(TeacherAssignment.this, "schoolid", ""));
                params.put("token", Utils.getSavedPreferences(TeacherAssignment.this, "token", ""));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Runs when the request body is built and reads the whole file at uri into memory.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    InputStream iStream = getContentResolver().openInputStream(uri);
                    byte[] inputData;
                    // A provider's stream may report less than the whole file as available(), so
                    // it is read in chunks until it ends.
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int count = 0;
                    while ((count = iStream.read(chunk)) != -1) {
                        whole.write(chunk, 0, count);
                    }
                    inputData = whole.toByteArray();
                    // The name decides the declared type, and the check is case-sensitive.
                    // photo.png is sent as image/jpeg, while notes.pdf or PHOTO.PNG is sent as
                    // application/pdf.
                    if (displayName.toString().contains(".jpg") || displayName.toString().contains(".jpeg") || displayName.toString().contains(".png")) {
                        params.put("imgUploader", new DataPart(displayName, inputData, "image/jpeg"));
                    } else {
                        params.put("imgUploader", new DataPart(displayName, inputData, "application/pdf"));
                    }


                } catch (Exception e) {
                    // If the file cannot be opened or read, the row is marked failed and the map
                    // is still returned, without the file part.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btn_upload.setEnabled(true);
                            uploadList.get(index).setInProgress(false);
                            uploadList.get(index).setError(true);
                            uplaodFileAdaptor.notifyDataSetChanged();
                        }
                    });
                    Log.e("MainActivity", "" + e.getMessage());
                }
                return params;
            }
        };
        // The shared tag lets cancelAll("UPLOAD") reach every pending upload at once.
        multipartRequest.setTag("UPLOAD");
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Pending uploads are cancelled, and Volley delivers no response for a cancelled request, so
     * no callback updates this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleySingleton.getInstance(getBaseContext()).getRequestQueue().cancelAll("UPLOAD");
    }

    /**
     * Resets assignmentNo so the next form starts as new, turns the upload button back on, and
     * dismisses the sheet. It is the one path in this class that dismisses the sheet.
     */
    private void closeForm() {
        assignmentNo = -1;
        btn_upload.setEnabled(true);
        mBottomSheetDialog.dismiss();
    }

    /**
     * Checks the form in a fixed order: class, section, subject text, description, then title. It
     * shows the first problem in error_text and returns false; it returns true only when every
     * check passes.
     */
    private boolean validate() {
        Log.d("VALIDATE HOMEWORK",edt_subject.getText().toString());
        if (classID == null || TextUtils.isEmpty(classID)) {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Select Class");
            return false;
        } else if (sectionID == null || TextUtils.isEmpty(sectionID)) {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Select Section");
            return false;
        } else {
            if (edt_subject.getText().toString().equals("")) {
                error_text.setVisibility(View.VISIBLE);
                error_text.setText("Enter Subject");
                return false;
            } else if (edt_description.getText().toString().equals("")) {
                error_text.setVisibility(View.VISIBLE);
                error_text.setText("Enter Description");
                return false;
            } else if (edt_title.getText().toString().equals("")) {
                error_text.setVisibility(View.VISIBLE);
                error_text.setText("Enter Title");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Handles a file chosen through callIntent. It resolves the file's display name, adds an
     * in-progress row, and starts the upload, saving a draft first when the form has no assignment
     * number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);

                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                }
            }
            // A cancelled pick, or one with no name, adds no row and starts no upload.
            if (resultCode == RESULT_OK && displayName != null && !displayName.equals("")) {
                UploadFileModel uploadFileModel = new UploadFileModel();
                uploadFileModel.setFilename(displayName);
                uploadFileModel.setInProgress(true);
                uploadList.add(uploadFileModel);
                if (uploadList.size() >= 1) {
                    upload_list.setVisibility(View.VISIBLE);
                    uplaodFileAdaptor.notifyDataSetChanged();
                }
                // Cap of five rows. For example, four saved attachments plus this pick make five,
                // which hides the upload button.
                if (uploadList.size() >= 5) {
                    btn_upload.setVisibility(View.GONE);
                } else {
                    btn_upload.setVisibility(View.VISIBLE);
                }
                // The button is disabled while this pick is handled; the save and upload callbacks
                // turn it back on.
                btn_upload.setEnabled(false);
                if (assignmentNo == -1) {
                    // No assignment yet: save a draft first, the upload follows once it has a number
                    if (cd.isConnectingToInternet()) {
                        // fromUpload true makes the success handler of the draft start
                        // addAttachment with the number from the reply.
                        sendSaveRequest(1, true, subjectIdList.get(String.valueOf(spinnerSubject.getSelectedItem())), assignmentNo);
                    } else {
                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An assignment already exists, so the file is uploaded directly as the last
                    // row.
                    Thread uploadattachment = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addAttachment(assignmentNo, uploadList.size() - 1);
                        }
                    });
                    if (cd.isConnectingToInternet()) {
                        uploadattachment.start();
                    } else {
                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a LinkedHashMap holding hm's entries ordered by ascending value, and leaves hm
     * unchanged. Collections.sort is stable, so equal values keep hm's iteration order. Example:
     * {B=7, A=2, C=7} in that order gives A=2, B=7, C=7. A null value throws NullPointerException
     * in compare.
     */
    public static HashMap<String, Integer> sortByValue(HashMap<String, Integer> hm) {
        // Create a list from elements of HashMap
        List<Map.Entry<String, Integer>> list =
                new LinkedList<Map.Entry<String, Integer>>(hm.entrySet());

        // Sort the list
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // put data from sorted list to hashmap
        HashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> aa : list) {
            temp.put(aa.getKey(), aa.getValue());
        }
        return temp;
    }



}
