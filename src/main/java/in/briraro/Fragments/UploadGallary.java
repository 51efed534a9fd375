/*
 * Shows a grid of class albums fetched page by page with a POST to student/getclassalbum, with
 * pull-to-refresh, a retry button, load-more paging and album deletion after confirmation. Each
 * refresh runs UpdateList then getAlbum(0). The response listener parses albums into
 * localAlbumList, and onItemsLoadComplete then builds a new AlbumAdapter or refreshes the existing
 * one. localAlbumList, albumAdaptor and PAGE_NO are shared by all these steps. Because isTeacher
 * is true, grid position 0 opens CreateAlbum, and every other position maps to the album at
 * position - 1.
 */
package in.briraro.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import in.briraro.Activity.AlbumActivity;
import in.briraro.Activity.CreateAlbum;
import in.briraro.Adaptor.AlbumAdapter;
import in.briraro.ConnectionDetector;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.AttchmentList;
import in.briraro.models.LoadAlbum;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnAlbumUpdate;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGallary extends Fragment {

    static final int REQUEST_PERMISSION_KEY = 1;

    GridView galleryGridView;
    Button try_button;
    LinearLayout no_list_ll;
    TextView no_list;
    ConnectionDetector cd;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    /**
     * This is the one list the adapter shows. Page 0 clears it, later pages append to it, and a
     * confirmed delete removes an entry by index.
     */
    ArrayList<LoadAlbum> localAlbumList =new ArrayList<>();
    AlbumAdapter albumAdaptor;
    GetJsonData getAlbumList;
    /**
     * A separate loader means a delete response goes to the delete listener, never to the
     * album-list listener.
     */
    GetJsonData sendDeleteJson;
    LoadAlbum loadAlbumTask;
    boolean isTeacher;
    private ProgressDialog pd;

    /**
     * Running start index sent as startindex. UpdateList resets it to 0, and each load-more adds
     * its count.
     */
    private int PAGE_NO = 0;

    public static UploadGallary newInstance(boolean isTeacher) {
        return new UploadGallary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAlbumList = new GetJsonData(getContext());
        sendDeleteJson= new GetJsonData(getContext());
        // Because this is true, clicks are shifted by one, and an empty or failed result still
        // builds the grid through the last branch of onItemsLoadComplete.
        isTeacher = true;
        pd = new ProgressDialog(getActivity());
        pd.setOwnerActivity(getActivity());
        pd.setTitle("Please Wait");
        pd.setMessage("Loading...");
        // The dialog is shown only while a delete is in flight. Either delete callback closes it
        // with pd.cancel.
        pd.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_album, container, false);

        // Any exception while wiring the views is reported to Crashlytics, and the inflated root
        // is still returned.
        try {
            galleryGridView = (GridView) root.findViewById(R.id.galleryGridView);
            mSwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
            try_button = root.findViewById(R.id.try_button);
            no_list_ll = root.findViewById(R.id.no_list_ll);
            no_list = root.findViewById(R.id.no_list);
            no_list_ll.setVisibility(View.GONE);
            no_list.setText("No assignment is added in this segment, start by adding some.");
            // This is the screen width in dp: pixels divided by (dpi/160). For example, 700 px at
            // 320 dpi gives 350 dp, which is under 360, so each column becomes (350-17)/2 = 166.5
            // dp, converted to pixels.
            float dpHeight = getResources().getDisplayMetrics().widthPixels / (getContext().getResources().getDisplayMetrics().densityDpi / 160f);
            if (dpHeight < 360) {
                float w = (dpHeight - 17) / 2;
                float px = Utils.convertDpToPixel(w, getContext());
                galleryGridView.setColumnWidth(Math.round(px));
            }
            // A swipe goes through UpdateList, which checks connectivity and resets paging.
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
                    // The retry path shows the spinner and requests page 0 directly, keeping the
                    // current adapter and PAGE_NO.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    no_list_ll.setVisibility(View.GONE);
                    getAlbum(0);
                }
            });
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

       return root;
    }
    /**
     * Setting albumAdaptor to null makes the next successful load build a new adapter with fresh
     * listeners. When offline, only a toast appears and nothing is reset.
     */
    public void UpdateList(){

        if (cd.isConnectingToInternet()) {
            albumAdaptor=null;
            mSwipeRefreshLayout.setRefreshing(true);
            PAGE_NO = 0;
            getAlbum(0);
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows albums created or changed in CreateAlbum or
        // AlbumActivity.
        UpdateList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Builds the request from saved preferences and Global values. The page argument becomes
     * startindex, and isDraft is always 1.
     */
    private void getAlbum(int page){

        Map<String, Object> params = new HashMap<>();
        params.put("token", Utils.getSavedPreferences(getContext(), "token", ""));
        params.put("schoolid", Utils.getSavedPreferences(getContext(), "schoolid", ""));
        params.put("scode", Utils.getSavedPreferences(getContext(), "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid, ""));
        params.put("courseid", Global.courseid);
        params.put("branchid", Global.branchid);
        params.put("startindex", page);
        params.put("isDraft", 1);
        JSONObject jsonObject = new JSONObject(params);

        getAlbumList.fetchJsonByPost(Global.restapi + "student/getclassalbum", jsonObject.toString());

        // For page 0 the response replaces the list; for any other page it appends.
        if (page ==0) {
            localAlbumList.clear();
        }

        getAlbumList.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {

                try {
                    JSONObject jobj = new JSONObject(json);

                    // setLoaded is called on every outcome of the request, success or failure.
                    if(albumAdaptor!=null)
                        albumAdaptor.setLoaded();

                    // Both the status flag and respCode 200 are required. Otherwise nothing is
                    // added, but the load still completes as a non-error.
                    if (jobj.getBoolean("status") == true && jobj.getInt("respCode")==200) {
                        JSONArray list = jobj.getJSONArray("albumList");
                        // An empty page clears the adapter's load-more listener, so paging stops
                        // until UpdateList builds a new adapter.
                        if(list.length()==0 && albumAdaptor!=null){
                            albumAdaptor.setOnLoadMoreListener(null);
                        }
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json_data = list.getJSONObject(i);
                            LoadAlbum loadAlbum = new GsonBuilder().create().fromJson(json_data.toString(), LoadAlbum.class);
                            // When the first attachment has a URL, it is copied into outUrl.
                            // Albums without attachments are still added.
                            if (loadAlbum != null && loadAlbum.getAttchmentList() != null && loadAlbum.getAttchmentList().size() > 0
                                    && loadAlbum.getAttchmentList().get(0).getAttchmentUrl() != null) {
                                loadAlbum.setOutUrl(loadAlbum.getAttchmentList().get(0).getAttchmentUrl());
                            }
                            localAlbumList.add(loadAlbum);
                        }

                    }
                    onItemsLoadComplete(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed shows the server-error panel.
                    onItemsLoadComplete(true);
                    if(albumAdaptor!=null)
                        albumAdaptor.setLoaded();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                if(albumAdaptor!=null)
                    albumAdaptor.setLoaded();
                Log.d("request", error);
                onItemsLoadComplete(true);
            }
        });
    }

    /**
     * Id and index must refer to the same localAlbumList entry. On success that entry is removed
     * locally and the adapter is told, with no refetch. loginid comes from the saved refid, which
     * defaults to "0".
     */
    private void deleteAlbum(long Id,  final int index){
        pd.show();
        Map<String, Object> params = new HashMap<>();
        params.put("token", Utils.getSavedPreferences(getActivity(), "token", ""));
        params.put("schoolid", Utils.getSavedPreferences(getActivity(), "schoolid", ""));
        params.put("scode", Utils.getSavedPreferences(getActivity(), "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(getActivity(), Global.sessionid, ""));
        params.put("courseid", Global.courseid);
        params.put("branchid", Global.branchid);
        params.put("loginid",  Long.parseLong(Utils.getSavedPreferences(getActivity(), "refid","0")));
        params.put("albumID", Id);
        JSONObject jsonObject = new JSONObject(params);
        sendDeleteJson.fetchJsonByPost(Global.restapi + "teacher/addclassalbum", jsonObject.toString());

        sendDeleteJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    pd.cancel();
                    try {
                        if (jobj.getBoolean("status") == true && jobj.getInt("respCode")==200) {
                            // This removes by position. If the list was reloaded after the dialog
                            // opened, index may point to a different album.
                            localAlbumList.remove(index);
                            albumAdaptor.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            @Override
            public void onFailedToLoad(String error) {
                Log.d("request", error);
                pd.cancel();
            }
        });
    }



    /**
     * There are three outcomes. A non-empty list with no error builds a new adapter or refreshes
     * the existing one. An empty list for a non-teacher shows the empty message. Any other case
     * builds a fresh adapter over the current list. Every path ends with the spinner off.
     */
    void onItemsLoadComplete(boolean isError) {

        if (isError) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }


        if (localAlbumList !=null &&localAlbumList.size() > 0 && !isError ) {
            if(albumAdaptor==null) {
                // Any earlier scroll listener is removed before the new adapter is given the grid.
                galleryGridView.setOnScrollListener(null);
                albumAdaptor = new AlbumAdapter(getActivity(), localAlbumList, true, galleryGridView);
                albumAdaptor.setLoaded();

                albumAdaptor.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int count) {
                        // For example, with PAGE_NO at 0, onLoadMore(10) makes the next request
                        // use startindex 10.
                        PAGE_NO += count;
                        Log.v("PAGE_CALLED", "" + count);
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mSwipeRefreshLayout.setRefreshing(true);
                                        getAlbum(PAGE_NO);
                                    }
                                }, 500);
                    }
                });
                albumAdaptor.setActions(new OnAlbumUpdate() {
                    @Override
                    public void onDeleted(final int index) {

                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert")
                                .setMessage("Do you really want to delete this Album?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (cd.isConnectingToInternet()) {

                                            // The album ID is read by index when the user
                                            // confirms, not when the dialog opens.
                                            deleteAlbum(localAlbumList.get(index).getAlbumID(),  index);
                                        } else {
                                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    }

                    @Override
                    public void onEdit(int index) {
                    }
                });
                galleryGridView.setAdapter(albumAdaptor);
                galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // for teachers the first cell is the "create album" tile, so album indexes are shifted by one
                        if (position == 0 &&isTeacher) {
                            Intent i = new Intent(getActivity(), CreateAlbum.class);
                            startActivity(i);
                        } else {
                            // The album's attachments decide the target. Any attachment opens
                            // AlbumActivity with URLs and names in matching order. None opens
                            // CreateAlbum for a teacher, prefilled with the album's ID,
                            // description and title.
                            if (getPhotoList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()).size() > 0) {
                                Intent i = new Intent(getActivity(), AlbumActivity.class);
                                i.putExtra("isTeacher", localAlbumList.get(isTeacher ? position - 1 : position).getIsDraft());
                                i.putExtra("AlbumID", localAlbumList.get(isTeacher ? position - 1 : position).getAlbumID());
                                i.putStringArrayListExtra("pathlist", getPhotoList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()));
                                i.putStringArrayListExtra("pathNamelist", getPhotoNamewList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()));
                                startActivity(i);
                            } else if(isTeacher){
                                Intent i = new Intent(getActivity(), CreateAlbum.class);
                                i.putExtra("albumID", localAlbumList.get(isTeacher ? position - 1 : position).getAlbumID());
                                i.putExtra("description", localAlbumList.get(isTeacher ? position - 1 : position).getDescriptionMsg());
                                i.putExtra("title", localAlbumList.get(isTeacher ? position - 1 : position).getTitle());
                                startActivity(i);

                            }
                        }
                    }
                });
            }else{
                // Later pages reuse the adapter. The same list object is passed again and redrawn.
                albumAdaptor.setOnList(localAlbumList);
                albumAdaptor.notifyDataSetChanged();
            }
            albumAdaptor.setLoaded();
        }else if (!isError && !isTeacher) {
                no_list_ll.setVisibility(View.VISIBLE);
                no_list.setText("No album is added in this segment.");
        }else {

            // Reached on error, or on an empty list for a teacher. A new adapter over whatever the
            // list holds keeps position 0 available for creating an album.
            galleryGridView.setOnScrollListener(null);
            albumAdaptor = new AlbumAdapter(getActivity(), localAlbumList, true, galleryGridView);
            galleryGridView.setAdapter(albumAdaptor);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0 &&isTeacher) {
                        Intent i = new Intent(getActivity(), CreateAlbum.class);
                        startActivity(i);
                    } else {
                        if (getPhotoList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()).size() > 0) {
                            Intent i = new Intent(getActivity(), AlbumActivity.class);
                            i.putExtra("isTeacher", localAlbumList.get(isTeacher ? position - 1 : position).getIsDraft());
                            i.putExtra("AlbumID", localAlbumList.get(isTeacher ? position - 1 : position).getAlbumID());
                            i.putStringArrayListExtra("pathlist", getPhotoList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()));
                            i.putStringArrayListExtra("pathNamelist", getPhotoNamewList(localAlbumList.get(isTeacher ? position - 1 : position).getAttchmentList()));
                            startActivity(i);
                        } else if(isTeacher){
                            Intent i = new Intent(getActivity(), CreateAlbum.class);
                            i.putExtra("albumID", localAlbumList.get(isTeacher ? position - 1 : position).getAlbumID());
                            i.putExtra("description", localAlbumList.get(isTeacher ? position - 1 : position).getDescriptionMsg());
                            i.putExtra("title", localAlbumList.get(isTeacher ? position - 1 : position).getTitle());
                            startActivity(i);
                        }
                    }
                }
            });
        }

        // The spinner stops here whether the load succeeded, failed or came back empty.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns one URL per attachment in list order. getPhotoNamewList yields names in the same
     * order, so entries at the same index match. A null attached gives an empty list.
     */
    private ArrayList<String> getPhotoList(ArrayList<AttchmentList> attached) {
        ArrayList<String> mediaurllist = new ArrayList<>();
        if (attached != null) for (AttchmentList path : attached) {
            mediaurllist.add(path.getAttchmentUrl());
        }

        return mediaurllist;
    }
    /**
     * Returns one file name per attachment, in the same order as getPhotoList, so entries at the
     * same index describe the same attachment.
     */
    private ArrayList<String> getPhotoNamewList(ArrayList<AttchmentList> path) {
        ArrayList<String> mediaurllist = new ArrayList<>();
        for (AttchmentList i : path) {
            mediaurllist.add(i.getAttchmentFileName());
        }
        return mediaurllist;
    }


}
