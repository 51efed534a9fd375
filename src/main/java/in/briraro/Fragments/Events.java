/*
 * Loads the school's event list from a REST endpoint and shows it in a swipe-to-refresh
 * RecyclerView, with a no-data panel holding a retry button when nothing comes back. Building the
 * view, a swipe or the retry button each call getEventList. It posts the saved session keys with
 * the global course and branch ids and registers a listener. The listener parses the reply,
 * rewrites each event's dates for display and hands over to onItemsLoadComplete. That method picks
 * the list or the empty panel, stops the spinner and clears the requested flag, which keeps a
 * second request from starting while one is pending.
 */
package in.briraro.Fragments;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.EventsAdaptor;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.EventList;
import in.briraro.models.EventModel;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Events extends Fragment {

    RecyclerView recycler;
    LinearLayout parentll, no_list_ll;
    ProgressDialog pd;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from the moment a request is sent until onItemsLoadComplete runs; swipe and retry do
     * nothing while it is set.
     */
    boolean requested;
    /**
     * Reassigned to the parsed list on each successful reply, so onItemsLoadComplete always hands
     * the adapter the current instance rather than this initial one.
     */
    ArrayList<EventList> eventList= new ArrayList<>();
    private GetJsonData getSmsListJson;
    /**
     * Created on the first non-empty result and reused afterwards through setList.
     */
    EventsAdaptor eventAdaptor;
    CustomButton try_button;
    CustomTextView no_list;

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_events, container, false);
        // Reset so that a recreated view builds a fresh adapter for its new RecyclerView instead
        // of updating one bound to the old view.
        eventAdaptor = null;
        getSmsListJson=new GetJsonData(getContext());
        pd=new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        recycler = (RecyclerView) root.findViewById(R.id.event_list_recycler);
        try_button = (CustomButton) root.findViewById(R.id.try_button);
        no_list_ll = (LinearLayout) root.findViewById(R.id.no_list_ll);
        no_list = (CustomTextView) root.findViewById(R.id.no_list);

        // The no-data panel starts hidden; onItemsLoadComplete decides when to show it.
        no_list_ll.setVisibility(View.GONE);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if(!requested) {
                            no_list_ll.setVisibility(View.GONE);
                            getEventList();
                        }
                    }
                }
        );
        try_button.setText(R.string.retry);

        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!requested) {
                    // A retry is not a swipe, so the spinner is started by hand; posting runs it
                    // from the view's message queue rather than in the middle of the click.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    no_list_ll.setVisibility(View.GONE);
                    getEventList();
                }
            }
        });
        // The first load starts as soon as the view is built, without the spinner showing.
        getEventList();

        return root;
    }

    /**
     * Sends one POST with the session keys and lets the listener drive the UI; setting requested
     * first blocks swipe and retry until onItemsLoadComplete clears it.
     */
    private void getEventList(){

        Map<String, String> keys = new HashMap<>();
        keys.put("token", Utils.getSavedPreferences(getContext(),"token",""));
        keys.put("schoolid", Utils.getSavedPreferences(getContext(),"schoolid",""));
        keys.put("scode", Utils.getSavedPreferences(getContext(),"scode",""));
        keys.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid,""));
        keys.put("courseid",Global.courseid);
        keys.put("branchid",Global.branchid);

        requested= true;
        getSmsListJson.fetchJsonByPost(Global.restapi+"eventlist", new JSONObject(keys).toString());
        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {

            @Override
            public void onFinishLoad(String smsList) {

                try{
                    // Cleared before parsing so that a reply which fails to map leaves an empty
                    // list and ends on the no-data panel.
                    eventList.clear();
                    JSONObject jobj= new JSONObject(smsList);
                    try {
                        // Only a reply with status true and respCode 200 is mapped; any other
                        // reply leaves the list empty, which also ends on the no-data panel.
                        if (jobj.getBoolean("status") && jobj.getInt("respCode")==200) {
                            Gson gson = new GsonBuilder().create();
                            EventModel student = gson.fromJson(jobj.toString(), EventModel.class);

                            eventList =student.getEventList();

                            // Both dates of each event are reformatted; when the start is not
                            // strictly before the end (the same instant or later), the end date is
                            // set to null, so the adapter gets only a start date for that event.
                            for(EventList event: eventList){
                                String dateStr = event.getFromDate();

                                // Server dates are UTC ISO-8601 with milliseconds; the display
                                // form dd MMM yyyy (day, short month name, year) is written in the
                                // device's default zone, so near midnight the shown day can differ
                                // from the UTC day.
                                SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                fmt1.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date1 = null;
                                try {
                                    date1 = fmt1.parse(dateStr);
                                    event.setFromDate(new SimpleDateFormat("dd MMM yyyy"). format(date1));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dateStr = event.getToDate();

                                SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                fmt2.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date2 = null;
                                try {
                                    date2 = fmt2.parse(dateStr);
                                    event.setToDate(new SimpleDateFormat("dd MMM yyyy"). format(date2));
                                } catch (ParseException e) {
                                    // An end date that fails to parse keeps its raw server text
                                    // and leaves date2 null.
                                    e.printStackTrace();
                                }
                                // Skip the comparison when either date could not be parsed
                                if(date1 == null || date2 == null || date1.before(date2))
                                    continue;
                                else
                                    event.setToDate(null);
                            }

                        }

                    } catch (Exception e) {
                        // A mapping or per-event failure is only logged; whatever eventList then
                        // holds decides between the list and the no-data panel.
                        e.printStackTrace();
                    }
                    if(eventList.size()>0)
                        onItemsLoadComplete(false);
                    else
                        onItemsLoadComplete(true);

                }catch (JSONException je){
                    je.printStackTrace();
                    // This path is for a reply that is not valid JSON at all.
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                Log.d("request",error);
                // A network or server failure lands on the same no-data panel, which carries the
                // retry button.
                onItemsLoadComplete(true);
            }

        });
    }

    /**
     * A true f shows the no-data panel; a false f with a non-empty list binds it, creating the
     * adapter once and afterwards swapping the list in and calling notifyDataSetChanged.
     */
    void onItemsLoadComplete(boolean f) {

        if(f){
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.no_data);
        }else{
            no_list_ll.setVisibility(View.GONE);
        }

        if ( eventList!=null && eventList.size() > 0) {

            if(!f) {
                if (eventAdaptor == null) {
                    eventAdaptor = new EventsAdaptor(getActivity(), eventList);
                    recycler.setAdapter(eventAdaptor);
                } else {
                    eventAdaptor.setList(eventList);
                    eventAdaptor.notifyDataSetChanged();
                }
            }

        }else{
            // A false flag with an empty list still ends on the no-data panel.
            if(!f){
                no_list_ll.setVisibility(View.VISIBLE);
                no_list.setText(R.string.no_data);
            }
        }

        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
        // Cleared last, so swipe and retry work again only once the UI reflects the reply.
        requested=false;
    }
}
