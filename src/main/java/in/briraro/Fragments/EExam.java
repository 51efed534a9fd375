/*
 * Fetches the student's exam schedule from a POST endpoint and shows it in a RecyclerView through
 * EExamAdaptor. Each entry's start and end times are converted to milliseconds before display.
 * eExamListFilter keeps the full fetched list, while eExamList holds what is shown; the search
 * button and the two text watchers rebuild eExamList from eExamListFilter and redraw it through
 * onItemsLoadComplete. After a successful load, a one-second CountDownTimer restarts itself, adds
 * 1000 to Utils.serverTime and redraws the list on every tick. Exams found in the local sports
 * database are flagged for submission; saveAttemptList submits them, and on a 200 response
 * finishexam stores the score and clears the flag.
 */
package in.briraro.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import in.briraro.Activity.Questions;
import in.briraro.Adaptor.EExamAdaptor;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.EExamModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.MyLinearLayoutManager;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.OnLoadMoreListener;
import in.briraro.utils.OnSubmitEExam;
import in.briraro.utils.ServerTimeResponse;
import in.briraro.utils.sports;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EExam extends Fragment {
    RecyclerView recycler;
    LinearLayout parentll;
    sports Sports;
    EExamAdaptor eExamAdaptor;
    MyLinearLayoutManager linearLayoutManager;
    MaterialTextView try_button, no_list;
    LinearLayout no_list_ll;
    ProgressDialog pd;
    /**
     * True while a schedule fetch or a submission is pending. The retry button refetches only when
     * this is false, and onItemsLoadComplete resets it.
     */
    boolean requested;
    /**
     * Holds "isdefaulter" from the last response. A value of 1 replaces the list with the
     * defaulter message, and any nonzero value is handed to the adaptor as a boolean.
     */
    private int isDefaulter;
    private GetJsonData getSmsListJson;
    CountDownTimer countdown_timer;

    /**
     * The list currently displayed. Filtering replaces it with a new list, and setList passes that
     * list to an adaptor that already exists.
     */
    ArrayList<EExamModel> eExamList = new ArrayList<>();
    String message = "Some error occurred. Please try again.";
    /**
     * Guards countdown_timer.cancel, so pauseTimer does nothing before the first startTimer call.
     */
    Boolean timerRuning = false;
    TextInputEditText datePicker;
    AppCompatImageButton searchButton;
    /**
     * The full list from the last fetch. Both filters search it, and clearing a filter restores
     * from it.
     */
    ArrayList<EExamModel> eExamListFilter = new ArrayList<>();
    TextInputEditText searchText;
    /**
     * isTextFilter and isDateFilter record which filters the search button applied.
     * clearTextFilter and clearDateFilter are true only during a clearDateFilter call, to mark
     * which field was just emptied.
     */
    boolean isTextFilter, isDateFilter, clearTextFilter, clearDateFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eexam_layout, container, false);

        // Resetting the adaptor and the list means a recreated view builds a new adaptor bound to
        // the new RecyclerView.
        eExamAdaptor = null;
        eExamList = new ArrayList<>();

        getSmsListJson = new GetJsonData(getContext());

        pd = new ProgressDialog(getContext());
        pd.setMessage("Loading...");
        pd.setCancelable(false);

        recycler = rootView.findViewById(R.id.recycler);
        try_button = rootView.findViewById(R.id.try_button);
        no_list_ll = rootView.findViewById(R.id.no_list_ll);
        no_list = rootView.findViewById(R.id.no_list);

        datePicker = rootView.findViewById(R.id.datePicker);
        searchText = rootView.findViewById(R.id.searchText);
        searchButton = rootView.findViewById(R.id.searchButton);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                // Utils.openTimer fills datePicker. The search then looks for that text as a
                // substring of each exam's formatted datetime.
                Utils.openTimer(datePicker, getContext());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                // Filtering needs a loaded list and at least one non-blank field. Otherwise the
                // click only hides the keyboard.
                if (eExamListFilter != null && eExamListFilter.size() > 0 && (!datePicker.getText().toString().trim().equals("") || !searchText.getText().toString().trim().equals(""))) {
                    if (!datePicker.getText().toString().trim().equals("")) {
                        isDateFilter = true;
                    }
                    if (!searchText.getText().toString().trim().equals("")) {
                        isTextFilter = true;
                    }
                    // A new list is allocated here, so the adaptor keeps its old list until
                    // onItemsLoadComplete passes this one through setList.
                    eExamList = new ArrayList<>();
                    for (EExamModel exam : eExamListFilter) {

                        boolean dateSearchFound = false, textSearchFound = false;
                        if (!datePicker.getText().toString().trim().equals("")) {
                            if (exam.getDatetime().toLowerCase().contains(datePicker.getText().toString().trim().toLowerCase())) {
                                dateSearchFound = true;
                            }
                        }
                        if (!searchText.getText().toString().trim().equals("")) {
                            if (exam.getTitle().toLowerCase().contains(searchText.getText().toString().trim().toLowerCase())) {
                                textSearchFound = true;
                            }
                        }

                        // When both filter flags are set, an exam must match both fields.
                        // Otherwise a match on either field is enough. Example: with only the text
                        // "quiz" entered, isDateFilter stays false, and the title "Weekly Quiz" is
                        // kept because its lowercase form contains "quiz".
                        if (isTextFilter && isDateFilter) {
                            if (dateSearchFound && textSearchFound)
                                eExamList.add(exam);
                        } else {
                            if (textSearchFound) {
                                eExamList.add(exam);
                            } else if (dateSearchFound)
                                eExamList.add(exam);
                        }
                    }
                    // eExamList is not null here. An empty result sets the message that
                    // onItemsLoadComplete(false) then shows in no_list.
                    if (eExamList == null || eExamList.size() <= 0) {
                        message = "Applied Filter is empty.";
                    }
                    onItemsLoadComplete(false);
                }
            }
        });

        datePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the field becomes empty. It marks the date field as cleared,
                // rebuilds the list, and only then drops isDateFilter, because clearDateFilter
                // still needs the old flag to decide what to keep.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same sequence for the search text. It calls the same clearDateFilter method,
                // with clearTextFilter set instead.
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
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                // Flags are reset before the fields are emptied. The watchers that fire on
                // setText("") therefore find no active filter, and clearDateFilter returns without
                // redrawing.
                clearDateFilter = false;
                clearTextFilter = false;
                isTextFilter = false;
                isDateFilter = false;
                searchText.setText("");
                datePicker.setText("");
                // Skips the refetch while an earlier request is still pending.
                if (!requested) {
                    no_list_ll.setVisibility(View.GONE);
                    getSmsList();
                }
            }
        });

        // Opens the local sports database only if it exists. Sports is used later by
        // scheduleExists, GetResult and saveAttemptList. Any failure is reported to Crashlytics,
        // and the view is still returned.
        try {
            Sports = new sports(getActivity());
            if (Sports.DbExists()) {
                Sports.openDatabase();
                Sports.getWritableDatabase();
            }
        } catch (Exception ignored) {
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
        return rootView;
    }

    /**
     * Rebuilds eExamList after one field was emptied. It is called with one clear flag set and
     * before that field's is*Filter flag is reset. If the other filter was not active, the full
     * list is restored; otherwise the remaining field is applied again. Example: text and date
     * were both applied and the text is cleared, so clearTextFilter and isDateFilter are true, and
     * exams whose datetime contains the date text are kept.
     */
    private void clearDateFilter() {

        if (eExamListFilter != null && eExamListFilter.size() > 0 && (isDateFilter || isTextFilter)) {
            eExamList = new ArrayList<>();
            if (!isTextFilter && !isDateFilter) {
                eExamList = new ArrayList<>(eExamListFilter);
            } else if (clearTextFilter && clearDateFilter) {
                eExamList = new ArrayList<>(eExamListFilter);
            } else if (!isDateFilter && clearTextFilter) {
                eExamList = new ArrayList<>(eExamListFilter);
            } else if (!isTextFilter && clearDateFilter) {
                eExamList = new ArrayList<>(eExamListFilter);
            } else {

                for (EExamModel exam : eExamListFilter) {
                    if (clearTextFilter && isDateFilter && exam.getDatetime().contains(datePicker.getText().toString())) {
                        eExamList.add(exam);
                    }

                    if (clearDateFilter && isTextFilter && exam.getTitle().toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                        eExamList.add(exam);
                    }
                }
            }
            if (eExamList == null || eExamList.size() <= 0) {
                message = "Applied Filter is empty.";
            }
            onItemsLoadComplete(false);
        }
    }

    /**
     * Nulling eExamList makes the next load callback allocate both lists afresh.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        eExamAdaptor = null;
        eExamList = null;
    }

    /**
     * Refetches every time the fragment resumes, which includes coming back from Questions.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSmsList();
    }

    /**
     * Stops the tick timer so no redraw runs during the reload. It then builds the POST body from
     * saved preferences and Global, shows the dialog, and registers the listener before calling
     * fetchJsonByPost.
     */
    private void getSmsList() {
        pauseTimer();
        Map<String, String> params = new HashMap<>();
        params.put("token", Utils.getSavedPreferences(getContext(), "token", ""));
        params.put("refid", Utils.getSavedPreferences(getContext(), "refid", ""));
        params.put("scode", Utils.getSavedPreferences(getContext(), "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(getContext(), Global.sessionid, ""));
        params.put("schoolid", Utils.getSavedPreferences(getContext(), "schoolid", ""));
        params.put("courseid", Global.courseid);
        params.put("branchid", Global.branchid);
        requested = true;
        pd.show();

        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // eExamList is null after onDetach. Otherwise both lists are cleared in place,
                    // which also empties the list the adaptor currently holds.
                    if (eExamList == null) {
                        eExamList = new ArrayList<>();
                        eExamListFilter = new ArrayList<>();
                    } else {
                        eExamList.clear();
                        eExamListFilter.clear();
                    }
                    try {
                        if (jsonObject.getBoolean("status")) {
                            int respCode = jsonObject.getInt("respCode");
                            if (respCode == 200) {
                                isDefaulter = jsonObject.getInt("isdefaulter");
                                JSONArray smsList = jsonObject.getJSONArray("examList");
                                for (int j = 0; j < smsList.length(); j++) {
                                    EExamModel eExamModel = new GsonBuilder().create().fromJson(smsList.getJSONObject(j).toString(), EExamModel.class);
                                    // Schedules found by Sports.scheduleExists get
                                    // setPleaseSubmit(true), which reaches the adaptor with the
                                    // model.
                                    if (Sports.scheduleExists(eExamModel.getScheduleId())) {
                                        eExamModel.setPleaseSubmit(true);
                                    }
                                    // The formatted string is what the date filter matches
                                    // against. It uses 24-hour "HH" together with the "a" marker.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                    try {
                                        // The times arrive as seconds and are written back as
                                        // milliseconds, so getScheSTimeUnix can later be compared
                                        // with Utils.serverTime. Example: "1700000000" becomes
                                        // "1700000000000". If parsing fails, the model keeps its
                                        // raw values but is still added.
                                        long scheStartTime = Long.parseLong(eExamModel.getScheSTimeUnix()) * 1000;
                                        long scheEndTime = 1000 * Long.parseLong(eExamModel.getScheETimeUnix());
                                        eExamModel.setScheETimeUnix(scheEndTime + "");
                                        eExamModel.setScheSTimeUnix(scheStartTime + "");
                                        eExamModel.setDatetime(simpleDateFormat.format(new Date(scheStartTime)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    eExamList.add(eExamModel);
                                    eExamListFilter.add(eExamModel);
                                }
                                // A defaulter sees the message, and the list and retry button are
                                // hidden. Both lists keep their entries, so the empty-list branch
                                // below does not run.
                                if (isDefaulter == 1) {
                                    if (pd == null) {
                                        return;
                                    }
                                    pd.dismiss();
                                    recycler.setVisibility(View.GONE);
                                    no_list_ll.setVisibility(View.VISIBLE);
                                    try_button.setVisibility(View.GONE);
                                    if (jsonObject.has("defaulterMessage"))
                                        no_list.setText(jsonObject.getString("defaulterMessage"));
                                    else
                                        no_list.setText("You are forbidden due to some reason, please contact admin.");
                                } else if (eExamList.size() > 0) {
                                    // A non-empty list is drawn only inside the server-time
                                    // callback, which also restarts the tick timer.
                                    Utils.getServerTime(getContext(), new ServerTimeResponse() {
                                        @Override
                                        public void getServerTime(long mTimestamp) {
                                            if (pd == null) {
                                                return;
                                            }
                                            pd.dismiss();
                                            onItemsLoadComplete(false);
                                            pauseTimer();
                                            startTimer();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing key or a type mismatch lands here. If the list ended up empty,
                        // the message set here is replaced just below.
                        if (pd == null) {
                            return;
                        }
                        pd.dismiss();
                        message = "Some error occurred. Please try again.";
                        e.printStackTrace();
                    }
                    // Also reached when status is false or respCode is not 200, since the list
                    // stays empty. The text comes from respStatus; if that key is missing, the
                    // JSONException branch shows the generic message.
                    if (eExamList.size() <= 0) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        message = jsonObject.getString("respStatus");
                        onItemsLoadComplete(true);
                    }
                } catch (JSONException e) {
                    // pd is created in onCreateView, so this block runs whenever the view was
                    // built.
                    if (pd != null) {
                        pd.dismiss();
                        e.printStackTrace();
                        message = "Some error occurred. Please try again.";
                        onItemsLoadComplete(true);
                    }
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                if (pd != null) {
                    pd.dismiss();
                    Log.d("request", error);
                    message = "Some error occurred. Please try again.";
                    onItemsLoadComplete(true);
                }
            }
        });
        // The URL is Global.restapi followed by the path, and the body is the params map
        // serialized as JSON.
        getSmsListJson.fetchJsonByPost(Global.restapi + "v1/student/getexamschedule", (new JSONObject(params)).toString());
    }

    /**
     * With error set, it shows no_list with message and leaves the recycler as it was. Without
     * error and with items, it creates the adaptor once or swaps in the current list. Without
     * error and with no items, it shows the message and hides the recycler. requested is reset in
     * every case.
     */
    void onItemsLoadComplete(boolean error) {
        if (error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(message);
        } else {
            no_list_ll.setVisibility(View.GONE);
        }

        if (eExamList != null && eExamList.size() > 0 && !error) {

            if (eExamAdaptor == null) {
                // The adaptor receives eExamList at creation. Later calls hand it the current list
                // through setList.
                eExamAdaptor = new EExamAdaptor(getActivity(), eExamList, new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int position) {
                        // The position indexes eExamList, which is the list last passed to the
                        // adaptor.
                        EExamModel exam = eExamList.get(position);
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                            // The parse result is discarded. A start time that does not fit the
                            // pattern throws, and the exam is not opened.
                            sdf.parse(exam.getScheSTime());
                            // Gives the milliseconds since the exam start by the server clock,
                            // clamped to 0 before the start. Example: a serverTime of
                            // 1700000030000 and a start of 1700000000000 give 30000 as
                            // difference_In_Time.
                            long differenceInTime = Utils.serverTime - Long.parseLong(exam.getScheSTimeUnix());
                            if (differenceInTime < 0) {
                                differenceInTime = 0;
                            }
                            Intent intent = new Intent(getContext(), Questions.class);
                            intent.putExtra("scheduleid", exam.getScheduleId());
                            intent.putExtra("name", exam.getExamName() + "-" + exam.getTitle());
                            intent.putExtra("duration", exam.getDuration());
                            intent.putExtra("isShowResult", exam.isShowResult());
                            intent.putExtra("starttime", exam.getScheSTime());
                            intent.putExtra("difference_In_Time", differenceInTime);
                            intent.putExtra("isPreviousBtnDisable", exam.isPreviousBtnDisable());
                            intent.putExtra("isQuestionTimeEnabled", exam.isQuestionTimeEnabled());
                            EExam.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, isDefaulter != 0, new OnSubmitEExam() {
                    @Override
                    public void makeSubmition(long scheduleId) {
                        saveAttemptList(scheduleId);
                    }
                });
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(eExamAdaptor);
            } else {
                recycler.setVisibility(View.VISIBLE);
                eExamAdaptor.setList(eExamList);
                eExamAdaptor.notifyDataSetChanged();
            }
        } else if (!error) {
            no_list_ll.setVisibility(View.VISIBLE);
            no_list.setText(message);
            recycler.setVisibility(View.GONE);
        }
        requested = false;
    }

    private void pauseTimer() {
        if (timerRuning) {
            countdown_timer.cancel();
            timerRuning = false;
        }
    }

    /**
     * Each one-second countdown ends by adding 1000 ms to Utils.serverTime, starting the next
     * countdown and redrawing. The chain runs until pauseTimer cancels the current instance, which
     * happens in onStop or at a new fetch. countdown_timer is reassigned on each call, so cancel
     * always reaches the newest instance.
     */
    private void startTimer() {
        timerRuning = true;
        countdown_timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long seconds) {
            }

            @Override
            public void onFinish() {
                Utils.serverTime += 1000;
                startTimer();
                onItemsLoadComplete(false);
            }
        }.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseTimer();
    }

    /**
     * Sports.GetResult returns a semicolon-separated string. Only with exactly three parts are
     * field 0 (the score) and field 2 (the questions) used; otherwise both stay 0. Example:
     * "7;3;10" gives a score of 7 and 10 questions.
     */
    protected void finishexam(long scheduleid) {
        try {
            String[] results = Sports.GetResult(scheduleid).split(";");
            int score = 0;
            int questions = 0;
            if (results.length == 3) {
                questions = Integer.parseInt(results[2]);
                score = Integer.parseInt(results[0]);
            }

            SharedPreferences scorePreferences = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
            SharedPreferences.Editor scoreEditor = scorePreferences.edit();
            // The question count is written with commit, which blocks until saved, before the
            // stored best score is read.
            scoreEditor.putInt("Questions", questions).commit();
            int savedscore = scorePreferences.getInt("Sports", 0);
            // The best score is stored ten times over, so it is compared the same way.
            if (savedscore < 10 * score) {
                scoreEditor.putInt("Sports", 10 * score).apply();
            }
            // After the score is stored, the local questions are cleared and the matching exam
            // loses its submit flag. Any exception goes to Crashlytics and leaves the list
            // unchanged.
            Sports.clearQuestions();
            for (int i = 0; i < eExamList.size(); i++) {
                EExamModel exam = eExamList.get(i);
                if (exam.getScheduleId() == scheduleid) {
                    eExamList.get(i).setPleaseSubmit(false);
                }
            }
            eExamAdaptor.notifyDataSetChanged();
        } catch (Exception ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }
    }

    /**
     * Submits the saved attempt for scheduleid through Utils.saveAttemptList, passing the
     * GetJsonData used for the schedule fetch. finishexam runs only when status is true and
     * respCode is 200; any other outcome just dismisses the dialog. requested stays true until the
     * next onItemsLoadComplete call.
     */
    private void saveAttemptList(long scheduleid) {
        requested = true;
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (pd != null && !getActivity().isFinishing())
            pd.show();

        Utils.saveAttemptList(getSmsListJson, Sports, scheduleid + "", getActivity(), new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String result) {
                try {
                    if (pd == null) {
                        return;
                    }
                    pd.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    try {
                        if (jsonObject.getBoolean("status")) {
                            int respCode = jsonObject.getInt("respCode");
                            if (respCode == 200) {
                                finishexam(scheduleid);
                            }
                        }
                    } catch (Exception e) {
                        message = "Some error occurred. Please try again.";
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "Some error occurred. Please try again.";
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                if (pd != null) {
                    pd.dismiss();
                    Log.d("request", error);
                    message = "Some error occurred. Please try again.";
                }
            }
        });
    }
}
