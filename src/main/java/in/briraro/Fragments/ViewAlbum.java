/*
 * Shows a paged grid of class photo albums loaded from the "student/getclassalbum" endpoint, with
 * pull-to-refresh, a retry button and a panel for empty or error states. onCreateView wires the
 * views and calls UpdateList, which resets the adapter and page and calls getAlbum(0). getAlbum
 * posts the request, and its listener parses the albums into localAlbumList before calling
 * onItemsLoadComplete, which builds or refreshes the AlbumAdapter and shows or hides the panel.
 * The adapter's load-more callback advances PAGE_NO and calls getAlbum again, which appends to the
 * same list. Tapping an album starts AlbumActivity with that album's attachment URLs and names;
 * the loading path depends on onCreate having created the shared GetJsonData and
 * ConnectionDetector.
 */
package in.briraro.Fragments;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Activity.AlbumActivity;
import in.briraro.Adaptor.AlbumAdapter;
import in.briraro.ConnectionDetector;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.AttchmentList;
import in.briraro.models.LoadAlbum;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAlbum extends Fragment {
    static final int REQUEST_PERMISSION_KEY = 1;
    GridView galleryGridView;
    LinearLayout no_list_ll;
    Button try_button;
    TextView no_list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
    /**
     * Albums collected across pages: cleared when a request starts at index 0, appended to by each
     * response, handed to the adapter, and indexed by grid position on tap.
     */
    ArrayList<LoadAlbum> localAlbumList = new ArrayList<>();
    ConnectionDetector cd;
    AlbumAdapter albumAdaptor;
    GetJsonData getAlbumList;
    LoadAlbum loadAlbumTask;
    /**
     * Start index sent with the next load-more request; it is reset to 0 whenever loading starts
     * over.
     */
    private int PAGE_NO = 0;

    public ViewAlbum() {
        // Required empty public constructor
    }

    public static ViewAlbum newInstance() {
        return new ViewAlbum();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView runs, because UpdateList and getAlbum use both objects
        // on the first load.
        getAlbumList = new GetJsonData(getContext());
        cd = new ConnectionDetector(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_view_album, container, false);
        // Any exception while wiring the views is recorded to Crashlytics and the root view is
        // still returned, so later steps in this block may not have run.
        try {
            galleryGridView = (GridView) rootView.findViewById(R.id.galleryGridView);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            try_button = (Button) rootView.findViewById(R.id.try_button);
            no_list_ll = (LinearLayout) rootView.findViewById(R.id.no_list_ll);
            no_list = (TextView) rootView.findViewById(R.id.no_list);
            no_list_ll.setVisibility(View.GONE);
            no_list.setText("No Album is added in this segment, " + "start by adding some.");
            float deviceWidth = getResources()
                    .getDisplayMetrics().widthPixels;
            float density = getContext().getResources()
                    .getDisplayMetrics().densityDpi / 160f;
            // Width in dp is pixels divided by densityDpi/160; for example 720 px at 320 dpi gives
            // density 2 and 360 dp, which is not narrow.
            float dpWidth = deviceWidth / density;
            // On narrow screens fit two columns into the available width
            if (dpWidth < 360) {
                // For example 320 dp leaves 303 dp; half of that is 151.5 dp, which is converted
                // to pixels and rounded to give the column width.
                float sizeInDp = dpWidth - 17;
                float newSizeInPixels = Utils.convertDpToPixel((sizeInDp / 2), getContext());
                galleryGridView.setColumnWidth(Math.round(newSizeInPixels));
            }
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                /*
                 * This method gets called when user pull for refresh
                 */
                @Override
                public void onRefresh() {
                    no_list_ll.setVisibility(View.GONE);
                    UpdateList();

                }
            });
            try_button.setText(R.string.retry);
            try_button.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    no_list_ll.setVisibility(View.GONE);
                    // Reloads from index 0, which clears the collected list, so the page count
                    // starts again too. Unlike UpdateList, this skips the connectivity check and
                    // leaves the adapter as it is.
                    PAGE_NO = 0;
                    getAlbum(0);
                }
            });
            UpdateList();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * Starts a fresh load. Dropping the adapter makes onItemsLoadComplete build a new one with new
     * listeners. When offline, only a toast is shown and no request is made.
     */
    public void UpdateList() {
        if (cd.isConnectingToInternet()) {
            albumAdaptor = null;
            mSwipeRefreshLayout.setRefreshing(true);
            PAGE_NO = 0;
            getAlbum(0);
        } else {
            Toast.makeText(getActivity(), "No Internet Connection",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getAlbum(int startindex) {
        Map<String, Object> map = new HashMap<>();
        // Missing preferences are sent as empty strings. subjectid and isDraft are fixed at 0, and
        // startindex selects the page.
        map.put("token", Utils.getSavedPreferences(getContext(), "token", ""));
        map.put("schoolid",  Utils.getSavedPreferences(getContext(), "schoolid", ""));
        map.put("scode",  Utils.getSavedPreferences(getContext(), "scode", ""));
        map.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid, ""));
        map.put("courseid",  Global.courseid);
        map.put("branchid",  Global.branchid);
        map.put("subjectid",  0);
        map.put("startindex", startindex);
        map.put("isDraft",  0);
        JSONObject jsonObject = new JSONObject(map);
        getAlbumList.fetchJsonByPost(Global.restapi + "student/getclassalbum", jsonObject.toString());
        // Clearing happens after the request is sent but before its response is handled, so a
        // first page replaces earlier albums while later pages append to them.
        if (startindex == 0) {
            localAlbumList.clear();
        }

        // The listener is set again on each call, on the one GetJsonData object created in
        // onCreate.
        getAlbumList.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    // Marks the previous load-more as finished before parsing, so the adapter can
                    // ask for more again.
                    if (albumAdaptor != null) {
                        albumAdaptor.setLoaded();
                    }

                    // A response that is not status true with respCode 200 adds nothing but still
                    // counts as success, so if no albums have been collected the empty message
                    // appears.
                    if (object.getBoolean("status") && object.getInt("respCode") == 200) {
                        JSONArray lst = object.getJSONArray("albumList");
                        // An empty page means there is nothing more to fetch, so paging stops when
                        // the load-more listener is removed.
                        if (lst.length() == 0 && albumAdaptor != null) {
                            albumAdaptor.setOnLoadMoreListener(null);
                        }
                        for (int k = 0; k < lst.length(); k++) {
                            JSONObject js = lst.getJSONObject(k);
                            Gson gson = new GsonBuilder().create();
                            LoadAlbum album = gson.fromJson(js.toString(), LoadAlbum.class);
                            // The first attachment's URL becomes the cover. Albums without
                            // attachments are still added, just without a cover URL.
                            if (null != album && album.getAttchmentList() != null && album.getAttchmentList().size() > 0 && album.getAttchmentList().get(0).getAttchmentUrl() != null) {
                                album.setOutUrl(album.getAttchmentList().get(0).getAttchmentUrl());
                            }
                            localAlbumList.add(album);
                        }
                    }
                    onItemsLoadComplete(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onItemsLoadComplete( true);
                    if (albumAdaptor != null) {
                        albumAdaptor.setLoaded();
                    }

                }
            }

            @Override
            public void onFailedToLoad(String error_msg) {
                // On a network or request failure, loading is reset and the server error panel is
                // shown; albums already in the list stay in the adapter.
                if (albumAdaptor != null) {
                    albumAdaptor.setLoaded();
                }
                Log.d("request", error_msg);
                onItemsLoadComplete( true);
            }
        });
    }

    /**
     * Chooses between the error panel, the empty message and the grid. The adapter is created only
     * when albumAdaptor is null; otherwise the existing adapter is given the list again and
     * refreshed. The refresh indicator is stopped in every case.
     */
    void onItemsLoadComplete(boolean error) {
        if (error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }

        if (localAlbumList != null && localAlbumList.size() > 0 && !error) {
            if (albumAdaptor == null) {
                // Clears any scroll listener left on the grid before the new adapter, which is
                // given the grid itself, is built.
                galleryGridView.setOnScrollListener(null);
                albumAdaptor = new AlbumAdapter(getActivity(), localAlbumList, false, galleryGridView);
                albumAdaptor.setLoaded();

                albumAdaptor.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int current_page) {
                        // The value passed in is added to PAGE_NO and the sum becomes startindex.
                        // For example, from 0 a call with 20 requests index 20, and a second call
                        // with 20 requests index 40.
                        PAGE_NO = PAGE_NO + current_page;
                        Log.v("PAGE_CALLED", "" + current_page);
                        // Load the next page after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(true);
                                getAlbum(PAGE_NO);
                            }
                        }, 500);

                    }
                });
                galleryGridView.setAdapter(albumAdaptor);
                galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Intent intent = new Intent(getActivity(), AlbumActivity.class);
                        intent.putExtra("isTeacher", false);
                        // position indexes localAlbumList, the same list given to the adapter. An
                        // album whose attachment list is null opens with no photos.
                        intent.putStringArrayListExtra("pathlist", getPhotoList(localAlbumList.get(position).getAttchmentList()));
                        intent.putStringArrayListExtra("pathNamelist", getPhotoNamewList(localAlbumList.get(position).getAttchmentList()));
                        startActivity(intent);
                    }
                });
            } else {
                albumAdaptor.setOnList(localAlbumList);
                albumAdaptor.notifyDataSetChanged();
            }
            albumAdaptor.setLoaded();

        } else if (!error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText("No album is added in this segment.");
        }
        mSwipeRefreshLayout.setRefreshing(false); // cancels refreshing

    }

    /*---Get Image path--*/
    private ArrayList<String> getPhotoList(ArrayList<AttchmentList> dataList) {
        // Returns the URLs in attachment order; a null list gives an empty list.
        ArrayList<String> result = new ArrayList<>();
        if (dataList != null) for (AttchmentList data : dataList) {
            result.add(data.getAttchmentUrl());
        }
        return result;
    }

    /*---Get Image name--*/
    private ArrayList<String> getPhotoNamewList(ArrayList<AttchmentList> dataList) {
        // Returns the names in the same order as getPhotoList, so index i of both lists describes
        // the same attachment.
        ArrayList<String> result = new ArrayList<>();
        if (dataList != null) for (AttchmentList data : dataList) {
            result.add(data.getAttchmentFileName());
        }
        return result;
    }


}
