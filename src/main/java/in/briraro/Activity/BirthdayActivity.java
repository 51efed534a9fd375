/*
 * Shows a pull-to-refresh list of upcoming birthdays fetched from the server. onCreate wires the
 * back arrow, the swipe gesture and the retry button, then starts the first load through
 * getSmsList. getSmsList checks connectivity, posts saved session values as JSON, and its listener
 * rebuilds birthdayList from the "birthdaylist" array, reformatting each date of birth. The
 * listener callbacks pass the outcome to onItemsLoadComplete, which picks the list, an empty
 * message or an error message, stops the spinner and clears the requested flag that blocks
 * overlapping fetches.
 */
package in.briraro.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.BirthdayAdaptor;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.BirthdayModel;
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

public class BirthdayActivity extends CustomAppCompactActivity {
    AppCompatTextView txtheader;
    LinearLayout arrw;
    ConnectionDetector cd;
    RecyclerView recycler;
    /**
     * One list is kept for the life of the activity and handed to the adapter. It is cleared only
     * when a response reports status true, so a response with status false leaves the previous
     * entries in place.
     */
    ArrayList<BirthdayModel> birthdayList = new ArrayList<>();
    BirthdayAdaptor birthdayAdaptor;
    AppCompatButton try_button;
    LinearLayout no_list_ll;
    AppCompatTextView no_list;
    /**
     * Set just before the POST and cleared only in onItemsLoadComplete. The swipe and retry
     * handlers check it so a second request cannot start while one is pending.
     */
    boolean requested;
    /**
     * One GetJsonData instance serves every load, and getSmsList installs a fresh listener on it
     * for each request.
     */
    private GetJsonData getSmsListJson;
    ProgressDialog pd;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        cd = new ConnectionDetector(this);

        txtheader = (AppCompatTextView) findViewById(R.id.txtheader);
        arrw = (LinearLayout) findViewById(R.id.arrwLL);
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtheader.setText("Coming Birthday's");

        getSmsListJson = new GetJsonData(this);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        recycler = (RecyclerView) findViewById(R.id.list_recycler);

        try_button = (AppCompatButton) findViewById(R.id.try_button);
        no_list_ll = (LinearLayout) findViewById(R.id.no_list_ll);
        no_list = (AppCompatTextView) findViewById(R.id.no_list);
        no_list_ll.setVisibility(View.GONE);


        final MyLinearLayoutManager layoutManager;
        layoutManager = new MyLinearLayoutManager(this);

        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is in flight the swipe does nothing. The spinner that the
                // gesture started is stopped when that request completes.
                if (!requested) {
                    no_list_ll.setVisibility(View.GONE);
                    getSmsList();
                }
            }
        });

        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requested) {
                    // The retry button has no spinner of its own, so the refresh indicator is
                    // started by posting to the layout's message queue.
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
        // First load, run as soon as the views are wired.
        getSmsList();

    }


    private void getSmsList() {
        // The offline path shows a message and stops the spinner without setting requested, so
        // swipe and retry stay usable.
        if (!cd.isConnectingToInternet()) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText("No Internet connection detected. Please be try again!");
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);

        // Every value comes from saved preferences and defaults to an empty string. The session id
        // is stored under the key held in Global.sessionid rather than under a literal key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", Utils.getSavedPreferences(BirthdayActivity.this, "token", ""));
        map.put("refid", Utils.getSavedPreferences(BirthdayActivity.this, "refid", ""));
        map.put("scode", Utils.getSavedPreferences(BirthdayActivity.this, "scode", ""));
        map.put("sessionid", Utils.getSavedPreferences(BirthdayActivity.this, Global.sessionid, ""));
        map.put("schoolid", Utils.getSavedPreferences(BirthdayActivity.this, "schoolid", ""));
        JSONObject info = new JSONObject(map);


        // The flag is set before the call so that taps arriving during the request are ignored.
        requested = true;
        getSmsListJson.fetchJsonByPost(Global.restapi + "getbirthday", info.toString());
        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String ServerResponce) {
                try {
                    JSONObject root = new JSONObject(ServerResponce);
                    try {
                        // A missing or false "status", or a missing "birthdaylist", ends in the
                        // inner catch. The list keeps whatever it already held and the load still
                        // completes as a non-error.
                        if (root.getBoolean("status")) {
                            birthdayList.clear();
                            JSONArray mListData = root.getJSONArray("birthdaylist");
                            // Gson maps each array element onto a BirthdayModel; the date is then
                            // rewritten in place before the model is added.
                            for (int dd = 0; dd < mListData.length(); dd++) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                Gson gson = gsonBuilder.create();
                                BirthdayModel mBirthdayModel = gson.fromJson(mListData.getJSONObject(dd).toString(), BirthdayModel.class);
                                // This parses an ISO UTC timestamp and reformats it as day and
                                // short month, also in UTC, in the device's locale. For example,
                                // "2010-05-14T00:00:00.000Z" gives "14 May" in every time zone.
                                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                try {
                                    Date parsed = sourceFormat.parse(mBirthdayModel.getDateofbirth());
                                    SimpleDateFormat destFormat = new SimpleDateFormat("dd MMM");
                                    destFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    String result = destFormat.format(parsed);
                                    mBirthdayModel.setDateofbirth(result);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                birthdayList.add(mBirthdayModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Either size leads to a non-error completion; onItemsLoadComplete decides on
                    // its own between showing rows and showing the empty message.
                    if (birthdayList.size() > 0) {
                        onItemsLoadComplete(false);
                    } else {
                        onItemsLoadComplete(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onItemsLoadComplete(true);

                }
            }

            @Override
            public void onFailedToLoad(String error) {
                Log.d("request", error);
                onItemsLoadComplete(true);

            }
        });

    }

    /**
     * With isError true, the error text is shown and the adapter is left untouched. Otherwise rows
     * are shown when the list is non-empty, and the empty message when it is not. For example, a
     * first load with 3 items creates the adapter, and later loads reuse it through setList and
     * notifyDataSetChanged. Each call ends by stopping the spinner and clearing requested.
     */
    void onItemsLoadComplete(boolean isError) {
        if (isError) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }
        if (birthdayList != null && birthdayList.size() > 0 && !isError) {
            if (birthdayAdaptor == null) {
                birthdayAdaptor = new BirthdayAdaptor(this, birthdayList);
                recycler.setAdapter(birthdayAdaptor);
            } else {
                birthdayAdaptor.setList(birthdayList);
                birthdayAdaptor.notifyDataSetChanged();
            }
        } else {
            if (!isError) {
                no_list_ll.setVisibility(View.VISIBLE);
                no_list.setText("No upcoming birthday's in our list. May be try later!");
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
        requested = false;
    }

}
