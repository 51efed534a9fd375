/*
 * Loads the school's fee collection rows from the admin GetFeeCollection endpoint and shows them
 * in a RecyclerView under a swipe-to-refresh layout. The first load starts in onCreateView; later
 * loads come from a pull or the retry button. Both reach getFeeList only while the requested flag
 * is false. getFeeList sets that flag and onItemsLoadComplete clears it, so a response path that
 * skipped onItemsLoadComplete would leave refreshes locked. The outcome decides between the list,
 * a "no data" message and a "server error" message.
 */
package in.briraro.Admin.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.FeeCollectionAdaptor;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.FeeCollectionModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeCollection extends Fragment {

    ProgressDialog pd;
    private GetJsonData getFeeJson;
    FeeCollectionAdaptor feecollectionAdaptor = null;
    RecyclerView recycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    // Incase no data found after fetching from server
    LinearLayout no_list_ll;
    CustomTextView no_list;
    CustomButton try_button;
    /**
     * True from the moment getFeeList sends a request until onItemsLoadComplete runs; pulls and
     * retry taps in between are ignored.
     */
    boolean requested;

    ArrayList<FeeCollectionModel> feeCollectionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feecollection, container, false);
        // A recreated view has a new RecyclerView with no adapter, so dropping the old adapter
        // makes the next successful load build and attach one.
        feecollectionAdaptor = null;
        getFeeJson = new GetJsonData(getContext());
        pd = new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recycler = view.findViewById(R.id.fee_list_recycler);
        try_button = view.findViewById(R.id.try_button);
        no_list_ll = view.findViewById(R.id.no_list_ll);
        no_list = view.findViewById(R.id.no_list);
        no_list_ll.setVisibility(View.GONE);

        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!requested) {
                    // Emptying the list and notifying first removes stale rows from the screen
                    // while the new request runs.
                    feeCollectionList.clear();
                    if (feecollectionAdaptor != null)
                        feecollectionAdaptor.notifyDataSetChanged();
                    no_list_ll.setVisibility(View.GONE);
                    getFeeList();
                }
            }
        });
        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!requested) {
                    // Posted to the layout's queue so the spinner is switched on from the UI
                    // thread after pending layout; a retry tap, unlike a pull, does not start it
                    // by itself.
                    mSwipeRefreshLayout.post(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     mSwipeRefreshLayout.setRefreshing(true);
                                                 }
                                             }
                    );
                    no_list_ll.setVisibility(View.GONE);
                    getFeeList();
                }
            }
        });

        getFeeList();
        // The spinner is turned on by hand because the first load is not started by a pull
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    private void getFeeList() {
        Map<String, String> params = new HashMap<>();

        // Each value falls back to an empty string when nothing is saved; the session id is read
        // under the key held in Global.sessionid.
        params.put("token", Utils.getSavedPreferences(getContext(), "token", ""));
        params.put("schoolid", Utils.getSavedPreferences(getContext(), "schoolid", ""));
        params.put("scode", Utils.getSavedPreferences(getContext(), "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid, ""));
        params.put("refid", Utils.getSavedPreferences(getActivity(), "refid", ""));

        requested = true;

        getFeeJson.fetchJsonByPost(Global.restapi + "admin/GetFeeCollection", new JSONObject(params).toString());
        getFeeJson.setOnJsonLoadListener(new OnJsonLoadListener() {

            @Override
            public void onFinishLoad(String jsonString) {
                try {

                    // Clearing here, not only on refresh, keeps a repeated response from appending
                    // duplicate rows.
                    feeCollectionList.clear();

                    JSONObject jsonobj = new JSONObject(jsonString);
                    try {
                        // A false status leaves the list empty, which onItemsLoadComplete shows as
                        // "no data" rather than an error; a reply with status true and two objects
                        // in schoolList adds two models.
                        if (jsonobj.getBoolean("status")) {
                            JSONArray feeCollection = jsonobj.getJSONArray("schoolList");

                            for (int i = 0; i < feeCollection.length(); i++) {
                                JSONObject compObj = feeCollection.getJSONObject(i);

                                FeeCollectionModel entity = new GsonBuilder().create().fromJson(compObj.toString(), FeeCollectionModel.class);
                                feeCollectionList.add(entity);
                            }
                        }
                    } catch (Exception ex) {
                        // A missing field or a Gson mapping failure stops the loop but keeps the
                        // rows already added, and the load still counts as successful.
                        ex.printStackTrace();
                    }

                    onItemsLoadComplete(false);
                } catch (JSONException e) {
                    // Only text that cannot be parsed as a JSON object is reported as a server
                    // error.
                    e.printStackTrace();
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String response) {
                Log.d("request", response);
                // Network or server failures show the server-error message with the retry button.
                onItemsLoadComplete(true);
            }
        });

    }

    void onItemsLoadComplete(boolean error) {
        if(error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }
        // Without an error, a non-empty list is shown and an empty one shows "no data"; on error
        // the server-error message set above stays.
        if(feeCollectionList != null && feeCollectionList.size() > 0 && !error) {
            // The adapter is built once per view with the fee list in its second list slot; later
            // loads hand it the refilled list and redraw.
            if (feecollectionAdaptor == null) {
                feecollectionAdaptor = new FeeCollectionAdaptor(getActivity(), null, feeCollectionList, false);
                recycler.setAdapter(feecollectionAdaptor);
            }
            else {
                feecollectionAdaptor.setList(null, feeCollectionList);
                feecollectionAdaptor.notifyDataSetChanged();
            }
        }
        else if(!error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.no_data);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Clearing the flag last re-enables pull and retry only after the spinner has been
        // stopped.
        requested = false;
    }

}
