/*
 * Loads per-branch student strength figures from the admin GetAllBranchesStrengthSummary endpoint
 * and lists them in a RecyclerView under a swipe-to-refresh layout. onCreateView wires the pull
 * and retry handlers and starts the first load. getData posts the saved credentials, and its
 * listener parses the reply into studentStregntList. onItemsLoadComplete then picks between the
 * list, a "no data" message and a "server error" message. Rows are drawn by FeeCollectionAdaptor
 * in its strength mode, with a fresh adapter built on each successful non-empty load.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.FeeCollectionAdaptor;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.StudentStregnthModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SudentStrengthFragment extends Fragment {

    ProgressDialog pd;
    private GetJsonData getStrengthJson;
    /**
     * Replaced on every successful non-empty load, so only the refresh handler works with an older
     * instance.
     */
    FeeCollectionAdaptor feecollectionAdaptor = null;
    RecyclerView recycler;
    SwipeRefreshLayout mSwipeRefreshLayout;
    // Incase no data found after fetching from server
    LinearLayout no_list_ll;
    CustomTextView no_list;
    CustomButton try_button;

    ArrayList<StudentStregnthModel> studentStregntList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sudent_strength, container, false);
        getStrengthJson = new GetJsonData(getContext());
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
                // Clearing and notifying the current adapter removes stale rows while the new
                // request is in flight.
                studentStregntList.clear();
                if (feecollectionAdaptor != null)
                    feecollectionAdaptor.notifyDataSetChanged();
                no_list_ll.setVisibility(View.GONE);
                getData();
            }
        });

        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted so the spinner starts from the UI thread after pending layout; a retry
                // tap, unlike a pull, does not start it by itself.
                mSwipeRefreshLayout.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 mSwipeRefreshLayout.setRefreshing(true);
                                             }
                                         }
                );
                no_list_ll.setVisibility(View.GONE);
                getData();
            }
        });

        getData();
        // Set by hand because the first load is not started by a pull.
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();

        // Missing preferences are sent as empty strings, and the session id is read under the key
        // held in Global.sessionid.
        params.put("token", Utils.getSavedPreferences(getActivity(), "token", ""));
        params.put("scode", Utils.getSavedPreferences(getActivity(), "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(getActivity() , Global.sessionid, ""));
        params.put("refid", Utils.getSavedPreferences(getActivity(), "refid", ""));

        getStrengthJson.fetchJsonByPost(Global.restapi + "admin/GetAllBranchesStrengthSummary", new JSONObject(params).toString());
        // The list is emptied before the listener is set, so each load starts from no rows.
        studentStregntList.clear();
        getStrengthJson.setOnJsonLoadListener(new OnJsonLoadListener() {

            @Override
            public void onFinishLoad(String jsonString) {
                try {
                    JSONObject jsonobj = new JSONObject(jsonString);
                    try {
                        // Rows are read only when status is true and respCode is 200; any other
                        // reply leaves the list empty and is shown as "no data". For example,
                        // status true, respCode 200 and three entries in studentList give three
                        // models.
                        if (jsonobj.getBoolean("status") && jsonobj.getInt("respCode") == 200) {
                            JSONArray studentList = jsonobj.getJSONArray("studentList");

                            for (int i = 0; i < studentList.length(); i++) {
                                JSONObject compObj = studentList.getJSONObject(i);

                                StudentStregnthModel entity = new GsonBuilder().create().fromJson(compObj.toString(), StudentStregnthModel.class);
                                studentStregntList.add(entity);
                            }
                        }
                    } catch (Exception ex) {
                        // Mapping failures are recorded to Crashlytics; rows added before the
                        // failure stay and the load is still treated as successful.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    onItemsLoadComplete(false);
                } catch (JSONException e) {
                    // Only text that is not a JSON object counts as a server error.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String response) {
                Log.d("request", response);
                // Request failures show the server-error message and the retry button.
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
        if(studentStregntList != null && studentStregntList.size() > 0 && !error) {
            // A new adapter each time: the strength list goes in the first list slot, the fee slot
            // is null and the flag is true.
            feecollectionAdaptor = new FeeCollectionAdaptor(getActivity(), studentStregntList, null, true);
            recycler.setAdapter(feecollectionAdaptor);
        }
        else if(!error) {
            // No error but no rows: the empty-data message is shown in place of the list.
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.no_data);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
