/*
 * Shows a teacher's homework and assignment list, fetched from the server one start index at a
 * time, and lets the user reload it, page through it, open attachments, and edit, send or delete
 * entries through the host activity. A reload, a retry or a load-more request calls
 * getHomeWorkList. Its listener parses each response into homeWorkListLocal, which accumulates
 * across pages. That list is copied into homeWorkList, and onItemsLoadComplete then builds a new
 * adapter or refreshes the current one. PAGE_NO, both lists and whether homeWorkAdaptor is null
 * are shared by these steps. The edit and delete actions cast the host to TeacherAssignment.
 */
package in.briraro.Fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

import in.briraro.Activity.TeacherAssignment;
import in.briraro.Adaptor.HomeWorkAdaptor;
import in.briraro.CustomButton;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.AttchmentList;
import in.briraro.models.FilePathModel;
import in.briraro.models.HomeWorkModel;
import in.briraro.utils.DbHandler;
import in.briraro.utils.EditOptions;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnHoweWorkAction;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAssignmentFragment extends Fragment {

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout no_list_ll, parentll;
    TextView no_list;
    CustomButton try_button;
    RecyclerView recycler;
    HomeWorkAdaptor homeWorkAdaptor;
    /**
     * The list given to the adapter and read by the edit, send and delete callbacks; each finished
     * load replaces it with a copy of homeWorkListLocal.
     */
    ArrayList<HomeWorkModel> homeWorkList = new ArrayList<>();
    /**
     * Accumulates every page loaded since the last start index of 0, so a load-more response adds
     * to earlier pages rather than replacing them.
     */
    ArrayList<HomeWorkModel> homeWorkListLocal = new ArrayList<>();
    ProgressDialog pd;
    DbHandler db;
    RequestQueue mRequestQueue;
    private GetJsonData getSmsListJson;
    /**
     * Sent as the server's startindex, so it counts items rather than pages; it grows by whatever
     * amount the adapter reports on load-more and goes back to 0 on reload or retry.
     */
    private int PAGE_NO = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_work, container, false);
        mRequestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
        getSmsListJson = new GetJsonData(getContext());
        pd = new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recycler = view.findViewById(R.id.assignment_list_recycler);
        try_button = view.findViewById(R.id.try_button);
        no_list_ll = view.findViewById(R.id.no_list_ll);
        no_list = view.findViewById(R.id.no_list);
        no_list_ll.setVisibility(View.GONE);
        no_list.setText("No assignment is added in this segment, start by adding some.");
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        // Every row gets dimen8 pixels on the left and right and dimen8 plus 4 raw pixels below,
        // because getDimension has already converted the resource to pixels before the 4 is added.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (outRect != null) {
                    outRect.left = (int) getResources().getDimension(R.dimen.dimen8);
                    outRect.right = (int) getResources().getDimension(R.dimen.dimen8);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.dimen8) + 4;
                }
            }
        });
        // Pull-to-refresh goes through UpdateList, so the current adapter is dropped and the list
        // is rebuilt from the first item.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                no_list_ll.setVisibility(View.GONE);
                UpdateList();
            }
        });
        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                no_list_ll.setVisibility(View.GONE);
                // Unlike UpdateList, this keeps the current adapter, so a successful retry
                // refreshes it through setOnList; the page count starts again with the list.
                PAGE_NO = 0;
                getHomeWorkList(0);
            }
        });
        db = DbHandler.getInstance(getContext());
        UpdateList();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void UpdateList() {
        // Nulling the adapter makes onItemsLoadComplete create a fresh adapter with new listeners
        // instead of pushing the new list into the old one.
        homeWorkAdaptor = null;
        mSwipeRefreshLayout.setRefreshing(true);
        PAGE_NO = 0;
        getHomeWorkList(PAGE_NO);
    }


    /**
     * Start becomes the request's startindex; the response is handled by the listener set below,
     * which fills homeWorkListLocal and then hands off to onItemsLoadComplete.
     */
    private void getHomeWorkList(int Start) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", Utils.getSavedPreferences(getContext(), "token", ""));
        map.put("schoolid", Utils.getSavedPreferences(getContext(), "schoolid", ""));
        map.put("scode", Utils.getSavedPreferences(getContext(), "scode", ""));
        map.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid, ""));
        map.put("courseid", Global.courseid);
        map.put("branchid", Global.branchid);
        map.put("refid", Utils.getSavedPreferences(getContext(), "refid", ""));
        map.put("subjectid", 0);
        map.put("startindex", Start);
        map.put("isDraft", null);
        getSmsListJson.fetchJsonByPost(Global.restapi + "student/gethomework", new JSONObject(map).toString());
        // With a start of 0 the accumulated pages are dropped, so a reload replaces the list; any
        // other start appends to it.
        if (Start == 0) {
            homeWorkListLocal.clear();
        }
        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    JSONObject object = new JSONObject(json);
                    try {
                        // The adapter's loading state is released before parsing, so it is reset
                        // whether or not this response yields items.
                        if (homeWorkAdaptor != null)
                            homeWorkAdaptor.setLoaded();
                        if (object.getBoolean("status")) {
                            if (object.getInt("respCode") == 200) {
                                JSONArray array = object.getJSONArray("homeworkList");
                                // An empty page ends paging: without a load-more listener the
                                // current adapter asks for nothing more until UpdateList builds a
                                // new adapter.
                                if (array.length() == 0) {

                                    if (homeWorkAdaptor != null)
                                        homeWorkAdaptor.setOnLoadMoreListener(null);

                                }
                                for (int i = 0; i < array.length(); i++) {
                                    HomeWorkModel model = new GsonBuilder().create().fromJson(array.getJSONObject(i).toString(), HomeWorkModel.class);
                                    // The server's UTC timestamp is printed as day, short month
                                    // and year in the device's own zone, so a time late in the UTC
                                    // day can show the next day on a device ahead of UTC.
                                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                    parser.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    try {
                                        Date value = parser.parse(model.getAssignedDate());
                                        model.setAssignedDate(new SimpleDateFormat("dd MMM yyyy").format(value));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    homeWorkListLocal.add(model);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure while reading status, code or items is only logged; the
                        // items gathered so far are still shown as a successful load, and only
                        // text that is not JSON at all reaches the outer catch.
                        e.printStackTrace();
                    }
                    if (homeWorkListLocal.size() > 0) {
                        // All accumulated models are walked, including those from earlier pages,
                        // so each load rebuilds every attachment list; each file keeps its name,
                        // URL and assignment number, with progress off and order 1.
                        for (HomeWorkModel model : homeWorkListLocal) {
                            if (model.getAttchmentList() != null && model.getAttchmentList().size() > 0) {
                                ArrayList<FilePathModel> files = new ArrayList<>();
                                for (AttchmentList file : model.getAttchmentList()) {
                                    FilePathModel filePathModel = new FilePathModel();
                                    filePathModel.setProgress(false);
                                    filePathModel.setFileName(file.getAttchmentFileName());
                                    filePathModel.setAssignment(model.getAssignmentNo());
                                    filePathModel.setUrl(file.getAttchmentUrl());
                                    filePathModel.setOrder(1);
                                    files.add(filePathModel);

                                }
                                model.setPathModel(files);
                            }
                        }
                    }
                    // homeWorkList is replaced by what has accumulated, also when that is nothing,
                    // so removed drafts do not stay.
                    homeWorkList = new ArrayList<>(homeWorkListLocal);
                    onItemsLoadComplete(false);
                } catch (JSONException e) {
                    // Text that is not JSON is shown as the server error message, leaving the
                    // current rows in place.
                    e.printStackTrace();
                    onItemsLoadComplete(true);
                    if (homeWorkAdaptor != null)
                        homeWorkAdaptor.setLoaded();
                }
            }

            @Override
            public void onFailedToLoad(String json) {
                // A failed request leaves the list untouched and shows the server error message
                // over it.
                mSwipeRefreshLayout.setRefreshing(false);
                if (homeWorkAdaptor != null)
                    homeWorkAdaptor.setLoaded();
                Log.d("request", json);
                onItemsLoadComplete(true);
            }
        });
    }

    /**
     * error chooses between the server error message and a normal result; a normal result with
     * items fills the recycler, and one without items shows the empty-list message and detaches
     * the adapter.
     */
    void onItemsLoadComplete(boolean error) {
        if (error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }
        if (homeWorkList != null && homeWorkList.size() > 0 && !error) {

            if (homeWorkAdaptor == null) {
                // Scroll listeners still on the recycler are removed before a new adapter is
                // created over it.
                recycler.clearOnScrollListeners();
                homeWorkAdaptor = new HomeWorkAdaptor(getActivity(), homeWorkList, true, recycler);
                homeWorkAdaptor.setLoaded();

                homeWorkAdaptor.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int increaseBy) {

                        // If the adapter reports 10 while PAGE_NO is 0, PAGE_NO becomes 10 and the
                        // request below asks for startindex 10.
                        PAGE_NO += increaseBy;
                        Log.v("PAGE_CALLED", increaseBy + "");
                        // The Handler uses the looper of the thread running onLoadMore, and the
                        // request starts half a second later with the spinner shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);
                                getHomeWorkList(PAGE_NO);
                            }
                        }, 500);

                    }

                });
                homeWorkAdaptor.getActions(new OnHoweWorkAction() {
                    @Override
                    public void onOpenRequest(HomeWorkModel model, int position) {

                    }

                    @Override
                    public void onDownloadStart(HomeWorkModel model, int fileNo, int position) {
                        // fileNo counts from 1, so file 1 is element 0; backslashes in the stored
                        // path become forward slashes before the path is appended to
                        // Global.upload_url.
                        String url = Global.upload_url + model.getAttchmentList().get(fileNo - 1).getAttchmentUrl().replace('\\', '/');
                        openFile(url);
                    }
                }, new EditOptions() {
                    @Override
                    public void OnEdit(int index) {
                        ((TeacherAssignment) getActivity()).showForm(homeWorkList.get(index));
                    }

                    @Override
                    public void OnSend(int index) {
                        ((TeacherAssignment) getActivity()).showForm(homeWorkList.get(index));
                    }

                    @Override
                    public void onDelete(int index) {
                        // Delete asks for confirmation first and then passes the draft's subject
                        // id and assignment number to the host's sendSaveRequest, along with -1
                        // and false.
                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert")
                                .setMessage("Do you really want to delete this draft?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ((TeacherAssignment) getActivity()).sendSaveRequest(-1, false, homeWorkList.get(index).getSubjectId(), homeWorkList.get(index).getAssignmentNo());
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                });

                recycler.setAdapter(homeWorkAdaptor);
            } else {
                // An existing adapter keeps its listeners and paging state and only receives the
                // new list.
                homeWorkAdaptor.setOnList(homeWorkList);
                homeWorkAdaptor.notifyDataSetChanged();
            }
            homeWorkAdaptor.setLoaded();

        } else if (!error) {
            // Nothing left to list: the old rows go with their adapter.
            homeWorkAdaptor = null;
            recycler.setAdapter(null);
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText("No assignment is added in this segment, start by adding some.");
        }
    }

    private void openFile(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The first match wins and the extension is searched anywhere in the URL, so a link
            // containing ".docx" already matches the ".doc" test and ".mpeg" matches ".mpe".
            if (url.contains(".doc") || url.contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.contains(".ppt") || url.contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.contains(".xls") || url.contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.contains(".zip") || url.contains(".rar")) {
                // Archive file
                intent.setDataAndType(uri, "application/zip");
            } else if (url.contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.contains(".wav") || url.contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
                // Image file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.contains(".3gp") || url.contains(".mpg") || url.contains(".mpeg") || url.contains(".mpe") || url.contains(".mp4") || url.contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
            // The flag lets the viewer start as a new task, the same as it would from a
            // non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the URL and type, the user gets a short toast instead of
            // a crash.
            Toast.makeText(getContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

}
