/*
 * Fetches the student's e-class list by POST and shows it in a RecyclerView, with a date field and
 * a title search that filter it on the device. getSmsList shows a blocking dialog and sends the
 * request; its listener parses the reply into eclassList (what is shown) and eclassListFilter (the
 * full set), then calls onItemsLoadComplete to draw the list or a message panel. Search, clearing
 * a field and Retry rebuild eclassList from eclassListFilter through shared flags. Tapping a class
 * either starts ZoomActivity or opens the meeting URL externally and reports attendance.
 */
package in.briraro.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.EClassAdaptor;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.EClassModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;
import in.briraro.zoom.ZoomActivity;
import in.briraro.zoom.ZoomConstants;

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

public class EClass extends Fragment {


    RecyclerView recycler;
    MaterialTextView try_button, no_list;

    MyLinearLayoutManager linearLayoutManager;

    EClassAdaptor eClassAdaptor;
    /**
     * Set true when a fetch starts and false at the end of onItemsLoadComplete; Retry does nothing
     * while it is true.
     */
    boolean requested;

    LinearLayout no_list_ll, parentll;
    ProgressDialog pd;
    private GetJsonData getSmsListJson;
    /**
     * Stays -1 unless the server marks the user a defaulter, then holds the reply's "timeout"; it
     * is passed on to ZoomActivity.
     */
    private int CallTimeOut;
    /**
     * 1 marks a defaulter, 0 does not; the server may send an int or a boolean.
     */
    private int isDefaulter;
    String defaulterMsg;

    /**
     * While true, any fetch reply that arrives is dropped and the dialog stays up until
     * blockProgressBar's timer clears it.
     */
    boolean progressBlocked;

    TextInputEditText datePicker;
    TextInputEditText searchText;
    AppCompatImageButton searchButton;

    /**
     * The list currently shown and indexed by click positions; filters replace it with a new list.
     */
    ArrayList<EClassModel> eclassList;
    /**
     * The full server result; filtering and clearing always start from here.
     */
    ArrayList<EClassModel> eclassListFilter;

    /**
     * Text shown in the empty panel by onItemsLoadComplete; each path sets it before calling that
     * method.
     */
    String message;

    /**
     * Whether the title or the date field currently restricts the list; set by Search and reset
     * when that field is emptied.
     */
    boolean isTextFilter;
    boolean isDateFilter;
    /**
     * Set true only for the length of a clearDateFilter call, to tell it which field was just
     * emptied.
     */
    boolean clearTextFilter;
    boolean clearDateFilter;

    public EClass() {
        CallTimeOut = -1;
        defaulterMsg = "You are forbidden due to some reason, please contact admin.";
        eclassList = new ArrayList<>();
        eclassListFilter = new ArrayList<>();
        message = "Some error occurred. Please try again.";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_eclass_layout, container, false);
        // Reset on each view creation so a recreated view builds a new adaptor bound to the new
        // RecyclerView.
        eClassAdaptor = null;
        eclassList = new ArrayList<>();
        getSmsListJson = new GetJsonData(getContext());
        pd = new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);

        recycler = view.findViewById(R.id.recycler);
        try_button = view.findViewById(R.id.try_button);
        no_list_ll = view.findViewById(R.id.no_list_ll);
        no_list = view.findViewById(R.id.no_list);

        datePicker = view.findViewById(R.id.datePicker);
        searchText = view.findViewById(R.id.searchText);
        searchButton = view.findViewById(R.id.searchButton);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                Utils.openTimer(datePicker, getContext());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                // Filters only when a full list exists and at least one field is non-blank;
                // otherwise the tap only hides the keyboard.
                if (eclassListFilter != null && eclassListFilter.size() > 0 && (!datePicker.getText().toString().trim().equals("") || !searchText.getText().toString().trim().equals(""))) {
                    if (!datePicker.getText().toString().trim().equals(""))
                        isDateFilter = true;
                    if (!searchText.getText().toString().trim().equals(""))
                        isTextFilter = true;

                    // A new list is built each time, so eclassListFilter is never altered by
                    // filtering.
                    eclassList = new ArrayList<>();
                    for (EClassModel model : eclassListFilter) {
                        boolean date = false;
                        boolean text = false;
                        if (!datePicker.getText().toString().trim().equals("")) {
                            // Both checks are case-insensitive substring matches on trimmed input,
                            // against the formatted datetime and the title.
                            if (model.getDatetime().toLowerCase().contains(datePicker.getText().toString().trim().toLowerCase()))
                                date = true;
                        }
                        if (!searchText.getText().toString().trim().equals("")) {
                            if (model.getTitle().toLowerCase().contains(searchText.getText().toString().trim().toLowerCase()))
                                text = true;
                        }
                        // With both filters active a model needs both matches; with one, either
                        // match is enough. For date "12/05" and text "math", only classes whose
                        // datetime contains "12/05" and whose title contains "math" stay.
                        if (isTextFilter && isDateFilter) {
                            if (date && text)
                                eclassList.add(model);
                        } else if (text)
                            eclassList.add(model);
                        else if (date)
                            eclassList.add(model);
                    }

                    // An empty result still goes through onItemsLoadComplete(false), which then
                    // shows this message and hides the list.
                    if (eclassList == null || eclassList.size() <= 0)
                        message = "Applied Filter is empty.";
                    onItemsLoadComplete(false);
                }
            }
        });


        datePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied field triggers re-filtering; the flag is raised around the call
                // so clearDateFilter knows the date was cleared, and isDateFilter is reset only
                // after it runs.
                clearDateFilter = false;
                if (TextUtils.isEmpty(editable.toString())) {
                    clearDateFilter = true;
                    clearDateFilter();
                    isDateFilter = false;
                    clearDateFilter = false;
                }
            }
        });


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the date watcher, but marks the title filter as the one removed
                // before re-filtering.
                clearTextFilter = false;
                if (TextUtils.isEmpty(editable.toString())) {
                    clearTextFilter = true;
                    clearDateFilter();
                    isTextFilter = false;
                    clearTextFilter = false;
                }
            }
        });

        no_list_ll.setVisibility(View.GONE);

        linearLayoutManager = new MyLinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());

        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                clearDateFilter = false;
                clearTextFilter = false;
                isTextFilter = false;
                isDateFilter = false;

                // Clearing these fields fires the watchers above, which may redraw the full list
                // before the new fetch starts.
                searchText.setText("");
                datePicker.setText("");

                // Skips a second request while one is in flight.
                if (!requested) {
                    no_list_ll.setVisibility(View.GONE);
                    getSmsList();
                }
            }
        });

        // The first fetch is deferred by 400 ms after the view is created, unless the screen was
        // left by then.
        new Handler().postDelayed(() -> { if (isAdded()) getSmsList(); }, 400);
        return view;
    }


    /**
     * Re-applies the remaining filter after one field is emptied; called before the caller resets
     * that field's flag. For text "math" and date "12/05", emptying the text leaves isDateFilter
     * true, so the loop keeps only date matches. If the emptied field was the only active filter,
     * the full list is restored.
     */
    private void clearDateFilter() {
        if (eclassListFilter != null && eclassListFilter.size() > 0 && (isDateFilter || isTextFilter)) {
            eclassList = new ArrayList<>();
            if (!isTextFilter && !isDateFilter)
                eclassList = new ArrayList<>(eclassListFilter);
            else if (clearTextFilter && clearDateFilter)
                eclassList = new ArrayList<>(eclassListFilter);
            else if (!isDateFilter && clearTextFilter)
                eclassList = new ArrayList<>(eclassListFilter);
            else if (!isTextFilter && clearDateFilter)
                eclassList = new ArrayList<>(eclassListFilter);
            else {
                // Each model is added at most once, since only one of the two clear flags is set
                // per call.
                for (EClassModel model : eclassListFilter) {
                    if (clearTextFilter)
                        if (isDateFilter)
                            if (model.getDatetime().contains(datePicker.getText().toString()))
                                eclassList.add(model);
                    if (clearDateFilter)
                        if (isTextFilter)
                            if (model.getTitle().toLowerCase().contains(searchText.getText().toString().toLowerCase()))
                                eclassList.add(model);
                }
            }

            if (eclassList == null || eclassList.size() <= 0)
                message = "Applied Filter is empty.";
            onItemsLoadComplete(false);
        }
    }

    /**
     * Dropping the dialog makes later fetch callbacks return early; onCreateView builds new ones
     * if the view is recreated.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        eClassAdaptor = null;
        eclassList = null;
        pd = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends session values from saved preferences, each defaulting to an empty string, and handles
     * the reply through the listener set below.
     */
    private void getSmsList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", Utils.getSavedPreferences(requireContext(), "token", ""));
        map.put("refid", Utils.getSavedPreferences(requireContext(), "refid", ""));
        map.put("scode", Utils.getSavedPreferences(requireContext(), "scode", ""));
        map.put("sessionid", Utils.getSavedPreferences(requireContext(), Global.sessionid, ""));
        map.put("schoolid", Utils.getSavedPreferences(requireContext(), "schoolid", ""));

        // Marked before the request goes out so Retry cannot start a second one.
        requested = true;
        pd.show();

        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {

            @Override
            public void onFinishLoad(String responseData) {
                try {
                    // Returns before parsing when the fragment has detached or while
                    // blockProgressBar is active, so that reply is never shown.
                    if (pd == null || progressBlocked)
                        return;
                    pd.dismiss();
                    JSONObject mResponse = new JSONObject(responseData);
                    // Both lists are emptied so a new fetch replaces the old data instead of
                    // appending to it.
                    if (eclassList == null) {
                        eclassList = new ArrayList<>();
                        eclassListFilter = new ArrayList<>();
                    } else {
                        eclassList.clear();
                        eclassListFilter.clear();
                    }
                    try {
                        // Only status true with respCode 200 loads classes; any other reply leaves
                        // both lists empty.
                        if (mResponse.getBoolean("status") && mResponse.getInt("respCode") == 200) {

                            try {
                                // If "isdefaulter" is not an int, it is read as a boolean and
                                // mapped to 1 or 0.
                                isDefaulter = mResponse.getInt("isdefaulter");
                            } catch (Exception e) {
                                isDefaulter = 0;
                                if (mResponse.getBoolean("isdefaulter"))
                                    isDefaulter = 1;
                            }

                            // A defaulter reply with no "timeout" throws here, is caught below,
                            // and no classes are loaded.
                            if (isDefaulter == 1)
                                CallTimeOut = mResponse.getInt("timeout");

                            JSONArray jsonArray = mResponse.getJSONArray("classesList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                EClassModel model = new GsonBuilder().create().fromJson(jsonObject.toString(), EClassModel.class);

                                // The trailing Z is matched as a literal and the time is read in
                                // the device time zone, not as UTC.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                sdf.setTimeZone(TimeZone.getDefault());
                                try {
                                    Date date = sdf.parse(model.getScheSTime());
                                    // HH is 24-hour and a adds the marker, so 14:30 renders as
                                    // "14:30 PM". If parsing fails, the model is still added with
                                    // its datetime unchanged.
                                    sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
                                    model.setDatetime(sdf.format(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                // The same object goes into both lists, so filtered views share
                                // instances with the full set.
                                eclassList.add(model);
                                eclassListFilter.add(model);
                            }

                            if (mResponse.has("defaulterMessage"))
                                defaulterMsg = mResponse.getString("defaulterMessage");
                        }
                    } catch (Exception e) {
                        message = "Some error occurred. Please try again.";
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // With no classes, the panel shows the server's "respStatus", replacing any
                    // error message set above; if that key is missing, the outer catch shows the
                    // generic error instead.
                    if (eclassList.size() > 0)
                        onItemsLoadComplete(false);
                    else {
                        message = mResponse.getString("respStatus");
                        onItemsLoadComplete(true);
                    }


                } catch (JSONException e) {
                    // Covers a reply body that is not valid JSON and a missing "respStatus".
                    FirebaseCrashlytics.getInstance().recordException(e);
                    message = "Some error occurred. Please try again.";
                    onItemsLoadComplete(true);
                }
            }

            @Override
            public void onFailedToLoad(String responseString) {
                // After detach the reply is ignored, and onItemsLoadComplete is not reached.
                if (pd != null) {
                    pd.dismiss();
                    Log.d("request", responseString);
                    message = "Some error occurred. Please try again.";
                    onItemsLoadComplete(true);
                }
            }
        });


        // The listener is registered first so the reply always reaches the callbacks above.
        getSmsListJson.fetchJsonByPost(Global.restapi + "v1/student/eclasses", new JSONObject(map).toString());

    }


    /**
     * true shows the message panel and leaves the list as it was; false hides the panel and shows
     * eclassList, or shows the message and hides the list when eclassList is empty.
     */
    void onItemsLoadComplete(boolean no_list_) {
        if (no_list_) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(message);
        } else
            no_list_ll.setVisibility(View.GONE);

        if (eclassList != null && eclassList.size() > 0 && !no_list_) {
            // The adaptor is created once per view, with the click handler and whether the user is
            // a defaulter; later calls only swap its list.
            if (eClassAdaptor == null) {
                eClassAdaptor = new EClassAdaptor(getActivity(), eclassList, new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int position) {
                        try {

                            // A defaulter whose saved "CallDateTime" falls on today is blocked:
                            // the list and Retry are hidden and defaulterMsg is shown. A value
                            // that fails to parse lets the join go ahead.
                            if (isDefaulter == 1) {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd hh:mm:ss Z yyyy");
                                try {
                                    String CallDateTime = Utils.getSavedPreferences(getActivity(), "CallDateTime", "");
                                    if (!TextUtils.isEmpty(CallDateTime) && DateUtils.isToday(sdf.parse(CallDateTime).getTime())) {
                                        recycler.setVisibility(View.GONE);
                                        no_list_ll.setVisibility(View.VISIBLE);
                                        try_button.setVisibility(View.GONE);
                                        no_list.setText(defaulterMsg);
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Every join from here runs as a participant, not as host.
                            ZoomConstants.isHost = false;

                            // The position indexes the list shown now, which setList keeps matched
                            // with the adaptor.
                            EClassModel eClassModel = eclassList.get(position);
                            if (eClassModel.getMeetingServer().toLowerCase().equals("zoom")) {
                                // The server's Zoom credentials are copied to the shared
                                // ZoomConstants only if all five are longer than 5 characters;
                                // otherwise earlier values are kept.
                                if (eClassModel.getZapikey() != null && eClassModel.getZapikey().length() > 5 && eClassModel.getZapisecret().length() > 5 && eClassModel.getZsdkkey().length() > 5 && eClassModel.getZsdksecret().length() > 5 && eClassModel.getZusermail().length() > 5) {
                                    ZoomConstants.API_KEY = eClassModel.getZapikey();
                                    ZoomConstants.API_SECRET = eClassModel.getZapisecret();
                                    ZoomConstants.SDK_KEY = eClassModel.getZsdkkey();
                                    ZoomConstants.SDK_SECRET = eClassModel.getZsdksecret();
                                    ZoomConstants.USER_ID = eClassModel.getZusermail();
                                }
                                Intent intent = new Intent(getActivity(), ZoomActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ZoomMeetingId", eClassModel.getMeetingID());
                                bundle.putString("ZoomPassword", eClassModel.getMeetingPass());
                                bundle.putString("ZoomUrl", eClassModel.getMeetingUrl());
                                // Non-defaulters pass -1 here, since CallTimeOut is only set from
                                // a defaulter reply.
                                bundle.putInt("CallTimeOut", CallTimeOut);
                                bundle.putString("ZoomScheduleId", eClassModel.getScheduleId() + "");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // Other servers open the URL in an external app; the dialog is
                                // held for 10 seconds while attendance is reported by schedule id.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eClassModel.getMeetingUrl())));
                                pd.show();
                                blockProgressBar();
                                Utils.callAttendance(getContext(), eClassModel.getScheduleId() + "");
                            }

                        } catch (Exception e) {
                            // Any failure here, such as a missing meeting server or URL, is
                            // recorded and the tap does nothing further.
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                }, (isDefaulter != 0));
                recycler.setVisibility(View.VISIBLE);

                recycler.setAdapter(eClassAdaptor);
            } else {
                recycler.setVisibility(View.VISIBLE);
                // The existing adaptor gets the new list reference because each filter builds a
                // new ArrayList.
                eClassAdaptor.setList(eclassList);
                eClassAdaptor.notifyDataSetChanged();
            }
        } else {
            // Only the false path needs this, since the true path already showed the panel above.
            if (!no_list_) {
                no_list_ll.setVisibility(View.VISIBLE);
                no_list.setText(message);
                recycler.setVisibility(View.GONE);
            }

        }
        // Cleared on every path that ends here, allowing Retry again.
        requested = false;
    }


    /**
     * Drops fetch replies and keeps the dialog up for 10000 ms, then dismisses it if the fragment
     * is still attached.
     */
    void blockProgressBar() {
        progressBlocked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBlocked = false;
                if (pd != null)
                    pd.dismiss();
            }
        }, 10000);
    }
}
