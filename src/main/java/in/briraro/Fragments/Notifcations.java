/*
 * Shows the user's SMS notifications, fetched by a POST to the student/getsms endpoint, with
 * pull-to-refresh and a retry button. onResume starts a load every time the fragment resumes. The
 * requested flag keeps refresh and retry from starting a second load while one is running. The
 * response callback parses the list and reformats each date. onItemsLoadComplete then shows the
 * list, a no-data message or a server-error message, stops the spinner and clears the flag.
 */
package in.briraro.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.NotificationAdaptor;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.NotificationModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;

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

public class Notifcations extends Fragment{
    RecyclerView recycler;
    LinearLayout parentll;
    NotificationAdaptor notificationAdaptor;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MyLinearLayoutManager linearLayoutManager;
    LinearLayout no_list_ll;
    CustomButton try_button;
    CustomTextView no_list;
    ProgressDialog pd;
    /**
     * Set in getSmsList and cleared in onItemsLoadComplete; refresh and retry do nothing while it
     * is true.
     */
    boolean requested;
    private GetJsonData getSmsListJson;
    ArrayList<NotificationModel> notificationList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_layout, container, false);
        // Reset with each new view so that a fresh adapter is attached to the new RecyclerView.
        notificationAdaptor = null;
        notificationList = new ArrayList<>();
        getSmsListJson = new GetJsonData(getContext());
        pd = new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        recycler = (RecyclerView) v.findViewById(R.id.notificatio_list_recycler);
        try_button = (CustomButton) v.findViewById(R.id.try_button);
        no_list_ll = (LinearLayout)v.findViewById(R.id.no_list_ll);
        no_list = (CustomTextView)v.findViewById(R.id.no_list);
        no_list_ll.setVisibility(View.GONE);
        linearLayoutManager = new MyLinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (!requested) {
                    no_list_ll.setVisibility(View.GONE);
                    getSmsList();
                }
            }
        });
        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!requested) {
                    // The spinner is switched on through a post to the view's message queue rather
                    // than directly.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    no_list_ll.setVisibility(View.GONE);
                    getSmsList();
                }
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        notificationAdaptor = null;
        // Both are nulled after detach; the load callback recreates the list if it still runs.
        notificationList = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike refresh and retry, this load does not check requested.
        mSwipeRefreshLayout.setRefreshing(true);
        getSmsList();
    }
    private void getSmsList(){
        Map<String, String> jsonParams = new HashMap<String, String>();
        // Credentials come from saved preferences and become empty strings when absent; startindex
        // is always "0".
        jsonParams.put("token",Utils.getSavedPreferences(getContext(),"token",""));
        jsonParams.put("refid",Utils.getSavedPreferences(getContext(),"refid",""));
        jsonParams.put("scode",Utils.getSavedPreferences(getContext(),"scode",""));
        jsonParams.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid,""));
        jsonParams.put("startindex","0");
        requested = true;
        getSmsListJson.fetchJsonByPost(Global.restapi+"student/getsms",new JSONObject(jsonParams).toString());
        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String result){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The list is recreated if onDetach nulled it, otherwise cleared, so each load
                    // replaces the previous items.
                    if(notificationList == null)
                        notificationList = new ArrayList<>();
                    else
                        notificationList.clear();
                    try {
                        // Items are read only when status is true and respCode is 200; otherwise
                        // the list stays empty and the no-data message is shown.
                        if (jsonObject.getBoolean("status") && jsonObject.getInt("respCode") == 200) {
                            JSONArray msgArr = jsonObject.getJSONArray("smsList");
                            for (int i=0;i<msgArr.length();i++) {
                                Gson gson = new GsonBuilder().create();
                                NotificationModel notification = gson.fromJson(msgArr.getJSONObject(i).toString(), NotificationModel.class);
                                // Dates arrive in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form and are
                                // read as GMT. They are rewritten as "dd MMM yyyy HH:mm a" in the
                                // device's default time zone.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                                try {
                                    Date date = df.parse(notification.getSmsdate());
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm a");
                                    notification.setSmsdate(sdf.format(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                notificationList.add(notification);
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    onItemsLoadComplete(false);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String e) {
                Log.d("request", e);
                onItemsLoadComplete(true);
            }
        });
    }

    /**
     * bool true means the load failed and shows the server-error message. false shows the list, or
     * the no-data message when the list is empty.
     */
    void onItemsLoadComplete(boolean bool){
        if(bool) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        }
        else
            no_list_ll.setVisibility(View.GONE);
        if ((notificationList !=null && notificationList.size() > 0 && !bool)) {
            // The adapter is created once and later refreshed with setList and
            // notifyDataSetChanged.
            if(notificationAdaptor == null) {
                notificationAdaptor = new NotificationAdaptor(getActivity(), notificationList);
                recycler.setAdapter(notificationAdaptor);
            }
            else{
                notificationAdaptor.setList(notificationList);
                notificationAdaptor.notifyDataSetChanged();
            }
        } else if(!bool) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.no_data);
        }
        // The spinner stops and requested clears in every outcome, so refresh and retry work
        // again.
        mSwipeRefreshLayout.setRefreshing(false);
        requested = false;
    }
}
