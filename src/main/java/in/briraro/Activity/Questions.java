/*
 * Runs one timed exam. onCreate reads the schedule id, duration and flags from the intent extras
 * and starts a fetch of the schedule's questions, which getSmsList writes into the Sports store.
 * onClick and onOptionsClick then read one question at a time from that store by its position in
 * list, draw its text, images and either options or upload controls, and write each chosen answer
 * back. A CountDownTimer, started on the first navigation call, counts down the exam and
 * optionally a per-question time. saveAttemptList submits the attempts when time ends or the user
 * confirms finishing, and finishexam then stores the score and opens Result. Answer sheets for
 * upload-type questions go through a picker, createList, showProgressList and uploadImage, and
 * uploadDocResponse reports back; questionIndex, questionid and the Opt* strings are state shared
 * by all of these methods.
 */
package in.briraro.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import in.briraro.Adaptor.QuestionUploadDocProgressAdaptor;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.EExamQuestionModel;
import in.briraro.models.QuestionUploadProgressModel;
import in.briraro.utils.AddAttachment;
import in.briraro.utils.ExamDocUploadActions;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.UploadDocResponse;
import in.briraro.utils.VolleyMultipartRequest;
import in.briraro.utils.VolleySingleton;
import in.briraro.utils.sports;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Questions extends CustomAppCompactActivity {
    /**
     * Starts at 1 and is set to 0 by onClick and onOptionsClick; while it is 0, back and the
     * header arrow ask for confirmation and submit instead of closing, and finishexam opens Result
     * only then.
     */
    int variable =1;
    /**
     * examtime is the countdown length given to the CountDownTimer; examtimeCountSectond is a
     * separate copy lowered by 1000 on each tick and shown in txtTimer, so the shown time does not
     * come from the timer's own millisUntilFinished.
     */
    long examtime = 500000L;
    long examtimeCountSectond = 500000L;

     Button OptA, OptB, OptC, OptD;
     LinearLayout LLOptA, LLOptB, LLOptC, LLOptD;
     TextView ques;
     TextView txtTimer;
    TextView txtMarkPoint;
    TextView tvInstructions,tvInstructionurl;
     ImageView QuetionsImg, OptAImg, OptBImg, OptCImg, OptDImg;
    ProgressDialog pd;
    Handler handler;
     Toast toast;
     String Ques;
     String instructions = "";
    String instructions_url = "";
    String MarkPoint;
     Button btnNext, btnViewAllQuestions, btnPrevious;
    LinearLayout llQuestions;

    ConstraintLayout rlstart;
    LinearLayout  subTimell;
    /**
     * Set from the schedule response; while true, several navigation branches disable Next, and
     * Previous is enabled only when it is false.
     */
    boolean isFreeze=false;
    /**
     * Receives each parsed question in getSmsList; if it is still empty after parsing, getSmsList
     * copies the server's respStatus into message.
     */
    ArrayList<EExamQuestionModel> eQuestionList = new ArrayList<>();
    AppCompatTextView txtheader;
    String message = "Some error occurred. Please try again.";
    // The running exam's countdown, cancelled when the screen closes so it submits nothing later.
    CountDownTimer examTimer;

    /**
     * Option texts, option and question image paths and the stored attempted answer of the
     * question on screen, reloaded from Sports for each question; QuesAttemptAnswer uses "1" to
     * "4" for options A to D, the same values updateAnswer writes.
     */
    String Opta, Optb, Optc, Optd, OptaPath, OptbPath, OptcPath, OptdPath, QuesPath, QuesAttemptAnswer;
    /**
     * The value "2" turns the question into an answer-sheet upload; any other value shows options
     * A to D.
     */
    String QuestionTypeID;
    boolean isPreviousBtnDisable;
    sports Sports;
    /**
     * questionIndex is the list position of the next question to load: onClick reads
     * list[questionIndex] and then increments it, so while a question is shown questionIndex
     * equals its 1-based number printed as "Q<n>". correctCount changes as answers are chosen, but
     * finishexam replaces it from Sports.GetResult when that returns three fields.
     */
    public int position, visibility = 0, listFilled1 = 0, listFilled2 = 0, listFilled3 = 0, listFilled4 = 0, listFilled5 = 0, listFilled6 = 0, listFilled7 = 0, listFilled8 = 0, listFilled9 = 0, listFilled10 = 0, questionIndex = 0, attemptCount = 0, correctCount = 0;
    ConnectionDetector cd;
    String[] questimages;
    /**
     * global holds the stored answer of the question on screen, read through readAnswer; it stays
     * null until the first question loads, so the answer block in onClick is skipped on the first
     * call. get is set in onCreate and selects the question-source branch.
     */
    String get, global = null;
    /**
     * Question ids of the schedule in the order Sports.readAllQuestions returns them; it is filled
     * on the first navigation call while still empty.
     */
    ArrayList<Long> list = new ArrayList<>();
    Long scheduleid;
    Long questionid;
    AppCompatTextView subTimeText;
    Button play_button;
    MediaPlayer mediaPlayer;
    /**
     * Remaining per-question time in milliseconds, set from the question's time in seconds times
     * 1000 and lowered by the exam timer's ticks.
     */
    long subTimeCountSecond;

    AlertDialog dialog;

    /**
     * Set when the schedule fetch or a submit starts; onCreate fetches only while it is false.
     */
    boolean requested;
    private GetJsonData getSmsListJson;

    boolean isQuestionTimeEnabled;
    boolean isShowResult;

    RecyclerView recyclerViewQuestionUploadProgress;
    /**
     * Holds at most one upload entry per question id, because createList replaces an existing
     * entry for the same id instead of adding one; the adapter, the upload callback and the delete
     * and view buttons all find entries by id.
     */
    ArrayList<QuestionUploadProgressModel> listQuestionUploadProgress = new ArrayList<>();
    QuestionUploadDocProgressAdaptor adaptorQuestionUploadProgress = null;
    ProgressBar progressUploadBtn;
    RelativeLayout uploadProgressRL, LLOptionUpload;
    AppCompatButton optionUploadSheet;
    ImageButton deleteDoc, viewDoc;
    LinearLayout uploadedDocActionLL;
    /**
     * The "Q<n>" label of the upload question on screen, copied into each new upload entry.
     */
    String questionNumber;
    /**
     * The question id the file picker was opened for, read back by createList when the picker
     * returns.
     */
    long questionOnPull;


    /**
     * Reads the schedule id, flags and duration from the extras and starts the question fetch,
     * then binds the views and the upload, delete and view-document buttons. Exceptions during the
     * first part of the setup are recorded to Crashlytics rather than closing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examquestions);
        try {
            cd = new ConnectionDetector(this);
            handler = new Handler();


            // Before the exam starts (variable still 1) the arrow closes the screen at once; after
            // that it asks first and submits the attempts, and finishexam closes the screen once
            // the server accepts them.
            findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(variable==0){
                        dialog = new AlertDialog.Builder(v.getContext()).setTitle("Alert").setMessage("Do you really want to finish the running exam?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveAttemptList(scheduleid + "");
                            }
                        }).show();
                    } else {
                        finish();
                    }

                }
            });



            llQuestions = (LinearLayout) findViewById(R.id.llQuestions);

            txtheader = (AppCompatTextView) findViewById(R.id.txtheader);
            tvInstructionurl = (TextView) findViewById(R.id.tvInstructionurl);

            tvInstructionurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only values longer than five characters are opened; getSmsList uses the same
                    // test before showing the link text, so an empty or short value leaves the
                    // link without effect.
                    if (instructions_url.length() > 5) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instructions_url));
                        startActivity(intent);
                    }
                }
            });


            tvInstructions = (TextView) findViewById(R.id.tvInstructions);

            rlstart = (ConstraintLayout) findViewById(R.id.rlstart);


            txtheader.setText("E-Examination");
            pd = new ProgressDialog(this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            Sports = new sports(Questions.this);
            // The store is created, opened and given a writable handle here, before getSmsList or
            // navigation read or write questions through it.
            Sports.createDatabase();
            Sports.openDatabase();
            Sports.getWritableDatabase();

            Bundle bundle = getIntent().getExtras();

            getSmsListJson = new GetJsonData(Questions.this);
            // Without extras no schedule is fetched and both exam-time fields keep their 500000 ms
            // defaults.
            if (bundle != null && !requested) {

                scheduleid = bundle.getLong("scheduleid");
                isPreviousBtnDisable = bundle.getBoolean("isPreviousBtnDisable");
                isQuestionTimeEnabled = bundle.getBoolean("isQuestionTimeEnabled");
                // duration arrives in minutes and difference_In_Time in milliseconds; for example,
                // 30 minutes with 120000 ms already used gives 1800000 − 120000 = 1680000 ms,
                // which GetTimeStr shows as "00: 28: 00".
                long countdowntime = bundle.getInt("duration", 0);
                countdowntime = countdowntime * 60000;
                long difference_In_Time = bundle.getLong("difference_In_Time", 0);
                examtimeCountSectond = examtime = countdowntime - difference_In_Time;

                isShowResult = bundle.getBoolean("isShowResult");
                getSmsList(scheduleid + "");

            }

            // Selects which branch of the navigation methods supplies questions; "c2" reads them
            // from the Sports store filled by getSmsList.
            get = "c2";
            toast = new Toast(this);
            btnViewAllQuestions = (Button) findViewById(R.id.btnViewAllQuestions);
            btnNext = (Button) findViewById(R.id.btnNext);
            subTimell = (LinearLayout) findViewById(R.id.subTimell);
            subTimeText = (AppCompatTextView) findViewById(R.id.subTimeText);
            btnPrevious = (Button) findViewById(R.id.btnPrevious);
            txtTimer = (TextView) findViewById(R.id.txtTimer);

            OptA = (Button) findViewById(R.id.OptionA);
            OptAImg = (ImageView) findViewById(R.id.OptionAImg);
            OptB = (Button) findViewById(R.id.OptionB);
            OptBImg = (ImageView) findViewById(R.id.OptionBImg);
            OptC = (Button) findViewById(R.id.OptionC);
            OptCImg = (ImageView) findViewById(R.id.OptionCImg);
            OptD = (Button) findViewById(R.id.OptionD);
            OptDImg = (ImageView) findViewById(R.id.OptionDImg);
            ques = (TextView) findViewById(R.id.Questions);
            txtMarkPoint = (TextView) findViewById(R.id.txtMarkPoint);
            QuetionsImg = (ImageView) findViewById(R.id.QuestionsImg);
            play_button = (Button) findViewById(R.id.play_button);
            LLOptA = (LinearLayout) findViewById(R.id.LLOptionA);
            LLOptB = (LinearLayout) findViewById(R.id.LLOptionB);
            LLOptC = (LinearLayout) findViewById(R.id.LLOptionC);
            LLOptD = (LinearLayout) findViewById(R.id.LLOptionD);
            LLOptionUpload = findViewById(R.id.LLOptionUpload);
            // There is no earlier question before the first one is shown, so Previous starts off.
            btnPrevious.setEnabled(false);

            LLOptionUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });



        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        recyclerViewQuestionUploadProgress = findViewById(R.id.uploadProgressRecycler);
        uploadProgressRL = findViewById(R.id.uploadProgressLL);
        progressUploadBtn = findViewById(R.id.progressUploadBtn);
        optionUploadSheet = findViewById(R.id.optionUploadSheet);
        uploadedDocActionLL = findViewById(R.id.uploadedDocActionLL);
        deleteDoc = findViewById(R.id.deleteDoc);
        viewDoc = findViewById(R.id.viewDoc);
        // Horizontal layout, so the upload entries show in one scrolling row.
        LinearLayoutManager llmQuestionUploadProgress = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewQuestionUploadProgress.setLayoutManager(llmQuestionUploadProgress);

        optionUploadSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the question id set when an upload-type question was drawn;
                // callFileChooserIntent keeps it so the picked file is linked to that question.
                long questionid = (long) view.getTag();
                callFileChooserIntent(questionid);
            }
        });

        deleteDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored file path for the question and drops its upload entry, so the
                // next time this question is drawn it shows the plain upload button again.
                long questionid = (long) view.getTag();
                Sports.updateFilePath(questionid,"");

                for (int i=0;i<listQuestionUploadProgress.size();i++) {
                    if (listQuestionUploadProgress.get(i).getId() == questionid){
                        listQuestionUploadProgress.remove(i);
                        break;
                    }
                }
                uploadedDocActionLL.setVisibility(View.GONE);
                optionUploadSheet.setText("Upload Answer Sheet");
            }
        });

        viewDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the local URI kept in the question's upload entry, not the path returned
                // by the server.
                long questionid = (long) view.getTag();
                for (int i=0;i<listQuestionUploadProgress.size();i++) {
                    if (listQuestionUploadProgress.get(i).getId() == questionid){
                        openFile(listQuestionUploadProgress.get(i).getFilePath());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Moves to the next or previous question, or asks to finish, depending on the tag of v; the
     * first call also reveals the exam panel and starts the countdown. Each call records an answer
     * if v is an option view, loads list[questionIndex] from Sports, increments questionIndex, and
     * redraws the question, its images and either the options or the upload controls. Errors are
     * logged and sent to Crashlytics instead of being thrown.
     */
    public void onClick(View v) {
        try {
            // Marks the exam as started for onBackPressed, the header arrow and finishexam.
            variable=0;
            if (v.getTag() != null && v.getTag().equals("previous")) {
                // Steps back two because questionIndex already points one past the question on
                // screen: while showing Q3 the index is 3, this makes it 1, the load below reads
                // list[1] and leaves the index at 2, so Q2 is shown.
                questionIndex = questionIndex - 2;
                btnNext.setText("Next");
                btnNext.setTag("next");
            } else if (v.getTag() != null && v.getTag().equals("finish")) {

                // An earlier dialog is dismissed first, so repeated finish taps, or the
                // per-question timer calling onClick(btnNext), do not stack dialogs.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                // When the per-question time has run out on an exam that forbids going back, the
                // dialog only thanks the user; in both cases the positive button submits. Zeroing
                // subTimeCountSecond keeps the tick handler from counting down or calling Next
                // again.
                dialog = new AlertDialog.Builder(this).setTitle("Alert").setMessage(((subTimeCountSecond == 0 && isPreviousBtnDisable) ? "Thank you, Exam Finished." : "Do you want to Finish the running exam?")).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        subTimeCountSecond = 0;
                        saveAttemptList(scheduleid + "");

                    }
                }).show();
                return;
            }
            // These checks use questionIndex before the load below advances it, so 0 means the
            // first question is about to be shown and list.size() − 1 means the last one. With 5
            // questions, index 4 turns Next into Finish, and indexes 1 to 3 enable both buttons
            // unless the exam is frozen.
            if (this.questionIndex == 0) {
                this.btnPrevious.setEnabled(false);
                if (!isFreeze)
                    this.btnNext.setEnabled(true);
                else
                    this.btnNext.setEnabled(false);
            }
            else {
                if(this.list.size() - 1 == this.questionIndex){
                    if (!isFreeze) {
                        this.btnPrevious.setEnabled(true);
                        btnNext.setText("Finish");
                        btnNext.setTag("finish");
                        btnNext.setEnabled(true);

                    }
                } else if (this.list.size() > this.questionIndex && this.questionIndex > 0) {
                    if(!isFreeze) {
                        this.btnPrevious.setEnabled(true);
                        this.btnNext.setEnabled(true);
                    } else {
                        this.btnNext.setEnabled(false);
                    }
                } else if (this.list.size() <= this.questionIndex) {
                    btnNext.setText("Finish");
                    btnNext.setTag("finish");
                    btnNext.setEnabled(true);
                }
            }

            // 0 means the exam panel is still hidden; setting it to 1 below makes the panel and
            // the timer set up only once.
            if(visibility==0) {
                llQuestions.setVisibility(View.VISIBLE);

                OptA.setVisibility(View.VISIBLE);
                OptB.setVisibility(View.VISIBLE);
                OptC.setVisibility(View.VISIBLE);
                OptD.setVisibility(View.VISIBLE);
                play_button.setVisibility(View.GONE);
                btnViewAllQuestions.setVisibility(View.GONE);
                txtTimer.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.VISIBLE);

                if (isQuestionTimeEnabled) subTimell.setVisibility(View.VISIBLE);
                else subTimell.setVisibility(View.GONE);

                tvInstructionurl.setVisibility(View.GONE);
                rlstart.setVisibility(View.GONE);
                visibility = 1;
                // Ticks every 1000 ms for examtime ms; examtimeCountSectond is printed before it
                // is lowered, so the first tick shows the full remaining time.
                examTimer = new CountDownTimer(examtime, 1000) {
                    int progress = 100;

                    public void onTick(long millisUntilFinished) {
                        progress = progress - 2;
                        txtTimer.setText(GetTimeStr(examtimeCountSectond));
                        examtimeCountSectond = examtimeCountSectond - 1000;

                        // The per-question count runs only when enabled and not yet zero; when it
                        // reaches 0, onClick(btnNext) either advances or, on the last question,
                        // opens the finish dialog.
                        if (subTimeCountSecond != 0 && isQuestionTimeEnabled) {
                            subTimeCountSecond = subTimeCountSecond - 1000;
                            subTimeText.setText(GetTimeStr(subTimeCountSecond));

                            // per-question time is up: move on to the next question
                            if (subTimeCountSecond == 0) onClick(btnNext);

                        }
                    }

                    // When exam time ends, the attempts are submitted without asking.
                    public void onFinish() {
                        saveAttemptList(scheduleid + "");
                    }
                }.start();
            }


            // global is the correct answer of the question on screen, stored either as a letter or
            // as its number; the chosen option is then written with updateAnswer under questionid,
            // the id of that same question.
            if (global != null) {
                //ans check
                if (global.equals("A") || global.equals("1")) {
                    if (v.getId() == R.id.OptionA)
                        correctCount++;
                } else if (global.equals("B") || global.equals("2")) {
                    if (v.getId() == R.id.OptionB)
                        correctCount++;
                    else
                        correctCount--;
                } else if (global.equals("C") || global.equals("3")) {
                    if (v.getId() == R.id.OptionC)
                        correctCount++;
                    else
                        correctCount--;
                } else if (global.equals("D") || global.equals("4")) {
                    if (v.getId() == R.id.OptionD)
                        correctCount++;
                    else
                        correctCount--;
                }


                if (v.getId() == R.id.OptionA || v.getId() == R.id.LLOptionA) {
                    Sports.updateAnswer(questionid, "1");
                    // On the last question questionIndex equals list.size() and the reload below
                    // is skipped, so the chosen answer is copied into QuesAttemptAnswer here to
                    // get it highlighted.
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "1";
                    }
                } else if (v.getId() == R.id.OptionB || v.getId() == R.id.LLOptionB) {
                    Sports.updateAnswer(questionid, "2");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "2";
                    }
                } else if (v.getId() == R.id.OptionC || v.getId() == R.id.LLOptionC) {
                    Sports.updateAnswer(questionid, "3");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "3";
                    }

                } else if (v.getId() == R.id.OptionD || v.getId() == R.id.LLOptionD) {
                    Sports.updateAnswer(questionid, "4");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "4";
                    }
                }


            }
            if (get.equals("c1")) {

                if (listFilled1 == 0) {
                    for (position = 1; position < 90; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled1 = 1;
                }
            } else if (get.equals("c2")) {

                // The ids are read from Sports on first use, after getSmsList has stored them, and
                // only while list is still empty.
                if (list.size() <= 0) list = Sports.readAllQuestions(scheduleid);
                if (listFilled2 == 0 && list.size() > 0) {
                    // Once every question has been shown (index equal to size), nothing is
                    // reloaded and the fields of the last question stay in place.
                    if (list.size() > questionIndex) {

                        questionid = list.get(questionIndex);

                        OptaPath = OptbPath = OptcPath = OptdPath = QuesPath = QuesAttemptAnswer = "";
                        Ques = Sports.readQuestion(list.get(questionIndex));
                        QuesPath = Sports.readQuestionPath(list.get(questionIndex));

                        // The stored path packs the question image and four option images
                        // separated by "|", as in "q.png|a.png|b.png|c.png|d.png"; the limit of 5
                        // keeps any further pipes inside the last piece.
                        questimages = QuesPath.split(Pattern.quote("|"), 5);
                        if (questimages != null) {
                            if (questimages[1] != null)
                                OptaPath = questimages[1];
                            if (questimages[2] != null)
                                OptbPath = questimages[2];
                            if (questimages[3] != null)
                                OptcPath = questimages[3];
                            if (questimages[4] != null)
                                OptdPath = questimages[4];
                            if (questimages[0] != null)
                                QuesPath = questimages[0];
                        }
                        Opta = Sports.readOptionA(list.get(questionIndex));
                        Optb = Sports.readOptionB(list.get(questionIndex));
                        Optc = Sports.readOptionC(list.get(questionIndex));
                        Optd = Sports.readOptionD(list.get(questionIndex));
                        MarkPoint = Sports.readMarkPoint(list.get(questionIndex));
                        QuesAttemptAnswer = Sports.readattemptAnswer(list.get(questionIndex));
                        QuestionTypeID = Sports.readQuestionTypeID(list.get(questionIndex));
                        // The answer is read last with a post-increment, so questionIndex moves
                        // past this question only after all of its fields are loaded.
                        global = Sports.readAnswer(list.get(questionIndex++));

                    }
                }

            } else if (get.equals("c3")) {
                if (listFilled3 == 0) {
                    for (position = 1; position < 25; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled3 = 1;
                }
            } else if (get.equals("c4")) {
                if (listFilled4 == 0) {
                    for (position = 1; position < 25; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled4 = 1;
                }
            } else if (get.equals("c5")) {
                if (listFilled5 == 0) {
                    for (position = 1; position < 30; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled5 = 1;
                }
            } else if (get.equals("c6")) {
                if (listFilled6 == 0) {
                    for (position = 1; position < 27; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled6 = 1;
                }
            } else if (get.equals("c7")) {
                if (listFilled7 == 0) {
                    for (position = 1; position < 21; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled7 = 1;
                }
            } else if (get.equals("c8")) {
                if (listFilled8 == 0) {
                    for (position = 1; position < 26; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled8 = 1;
                }
            } else if (get.equals("c9")) {
                if (listFilled9 == 0) {
                    for (position = 1; position < 90; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled9 = 1;
                }
            } else if (get.equals("c10")) {
                if (listFilled10 == 0) {
                    for (position = 1; position < 40; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled10 = 1;
                }
            }
            OptA.setVisibility(View.GONE);
            OptB.setVisibility(View.GONE);
            OptC.setVisibility(View.GONE);
            OptD.setVisibility(View.GONE);
            LLOptA.setVisibility(View.GONE);
            LLOptB.setVisibility(View.GONE);
            LLOptC.setVisibility(View.GONE);
            LLOptD.setVisibility(View.GONE);
            LLOptionUpload.setVisibility(View.GONE);
            // If no new question was loaded, MarkPoint and Ques keep the previous question's
            // values.
            txtMarkPoint.setText("[" + MarkPoint + "]");
            ques.setText("Q" + questionIndex + ". " + Ques);

            // Per-question time is stored in seconds, so 45 becomes 45000 ms; a time of 0 leaves
            // subTimeCountSecond unchanged.
            int questiontime = Sports.readQuestionTime(questionid);
            if(questiontime!=0) subTimeCountSecond = (questiontime *1000L);

            QuetionsImg.setVisibility(View.GONE);
            OptAImg.setVisibility(View.GONE);
            OptBImg.setVisibility(View.GONE);
            OptCImg.setVisibility(View.GONE);
            OptDImg.setVisibility(View.GONE);
            // A path of ten characters or fewer counts as no image and the view stays hidden;
            // longer paths are loaded with Picasso from Global.upload_url plus the path.
            if (QuesPath.length() > 10) {
                Picasso.get()
                        .load(Global.upload_url + QuesPath)
                        .into(QuetionsImg);

                QuetionsImg.setVisibility(View.VISIBLE);

            }

            // Upload questions tag the upload, delete and view buttons with questionid so that
            // their click handlers and uploadDocResponse know their question. The loop then shows
            // this question's entry: finished and not failed shows the delete and view actions
            // with a green button, and in progress shows the spinner.
            if (QuestionTypeID.equals("2")) {
                LLOptionUpload.setVisibility(View.VISIBLE);
                uploadedDocActionLL.setVisibility(View.GONE);
                optionUploadSheet.setTag(questionid);
                deleteDoc.setTag(questionid);
                viewDoc.setTag(questionid);
                questionNumber = "Q" + questionIndex;
                optionUploadSheet.setBackgroundColor(Color.parseColor("#d43067"));
                optionUploadSheet.setText("Upload Answer Sheet");
                for (int i = 0 ; i < listQuestionUploadProgress.size(); i++) {
                    if (listQuestionUploadProgress.get(i).getId() == questionid) {
                        if (!listQuestionUploadProgress.get(i).isInProgress() && !listQuestionUploadProgress.get(i).isFailed()){
                            uploadedDocActionLL.setVisibility(View.VISIBLE);
                            optionUploadSheet.setText("Answer Sheet Uploaded");
                            optionUploadSheet.setBackgroundColor(getResources().getColor(R.color.green));
                            if (list.size() == questionIndex) {
                                btnNext.setText("Finish");
                                btnNext.setTag("finish");
                                btnNext.setEnabled(true);

                            }
                            btnNext.setEnabled(true);
                        }
                        if (listQuestionUploadProgress.get(i).isInProgress()) {
                            progressUploadBtn.setVisibility(View.VISIBLE);
                            if (!listQuestionUploadProgress.get(i).isFailed()) {
                                optionUploadSheet.setText("Uploading Answer Sheet..");
                            }
                        }
                        break;
                    }
                }
            }
            else {
                // An option row is shown if it has text or an image path longer than ten
                // characters; either one makes the row visible.
                if (Opta.length() > 0) {
                    OptA.setText(Opta);
                    OptA.setVisibility(View.VISIBLE);
                    LLOptA.setVisibility(View.VISIBLE);
                }
                if (Optb.length() > 0) {
                    OptB.setText(Optb);
                    OptB.setVisibility(View.VISIBLE);
                    LLOptB.setVisibility(View.VISIBLE);
                }
                if (Optc.length() > 0) {
                    OptC.setText(Optc);
                    OptC.setVisibility(View.VISIBLE);
                    LLOptC.setVisibility(View.VISIBLE);
                }
                if (Optd.length() > 0) {
                    OptD.setText(Optd);
                    OptD.setVisibility(View.VISIBLE);
                    LLOptD.setVisibility(View.VISIBLE);
                }
                if (OptaPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptaPath)
                            .into(OptAImg);

                    OptAImg.setVisibility(View.VISIBLE);
                    LLOptA.setVisibility(View.VISIBLE);

                }
                if (OptbPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptbPath)
                            .into(OptBImg);

                    OptBImg.setVisibility(View.VISIBLE);
                    LLOptB.setVisibility(View.VISIBLE);

                }
                if (OptcPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptcPath)
                            .into(OptCImg);

                    OptCImg.setVisibility(View.VISIBLE);
                    LLOptC.setVisibility(View.VISIBLE);

                }
                if (OptdPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptdPath)
                            .into(OptDImg);

                    OptDImg.setVisibility(View.VISIBLE);
                    LLOptD.setVisibility(View.VISIBLE);

                }

                // Every option is first reset to the unselected color, then only the stored
                // answer, "1" to "4", is painted green.
                OptA.setBackgroundColor(Color.parseColor("#d43067"));
                OptB.setBackgroundColor(Color.parseColor("#d43067"));
                OptC.setBackgroundColor(Color.parseColor("#d43067"));
                OptD.setBackgroundColor(Color.parseColor("#d43067"));

                LLOptA.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptB.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptC.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptD.setBackgroundColor(Color.parseColor("#d43067"));
                if (QuesAttemptAnswer != null && QuesAttemptAnswer.length() >= 0) {
                    switch (QuesAttemptAnswer) {
                        case "1":
                            OptA.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptA.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "2":
                            OptB.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptB.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "3":
                            OptC.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptC.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "4":
                            OptD.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptD.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                    }
                    // On the last question, an answered option turns Next into Finish.
                    if (list.size() == questionIndex) {
                        btnNext.setText("Finish");
                        btnNext.setTag("finish");
                        btnNext.setEnabled(true);

                    }

                    btnNext.setEnabled(true);
                }
            }

            // When the exam forbids going back, Previous stays off whatever the branches above
            // set.
            if (isPreviousBtnDisable) {
                btnPrevious.setEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("Question", e.toString());
        }

    }

    /**
     * Handles a tap on an option: records the answer for questionid and redraws the same question
     * instead of advancing, reading list[questionIndex − 1] because questionIndex already points
     * past the question on screen. It shares the start-up, finish and previous handling of
     * onClick, but its timer does not run the per-question count, and it never increments
     * questionIndex.
     */
    public void onOptionsClick(View v) {
        try {
            variable=0;
            if (v.getTag() != null && v.getTag().equals("previous")) {
                questionIndex = questionIndex - 2;
                btnNext.setText("Next");
                btnNext.setTag("next");
                btnNext.setEnabled(true);
            } else if (v.getTag() != null && v.getTag().equals("finish")) {
                new AlertDialog.Builder(this).setTitle("Alert").setMessage("Do you want to Finish the running exam?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        saveAttemptList(scheduleid + "");

                    }
                }).show();
                return;
            }
            // Uses questionIndex − 1, the list position of the question on screen: on Q1 (index 1)
            // Previous is disabled, and on the last question Next is disabled until the answer
            // block below turns it into Finish.
            if (this.questionIndex - 1 == 0) {
                this.btnPrevious.setEnabled(false);
                this.btnNext.setEnabled(true);
            } else if (this.list.size() - 1 == this.questionIndex - 1) {
                if(!isFreeze)  this.btnPrevious.setEnabled(true);
                this.btnNext.setEnabled(false);
            } else if (this.list.size() > this.questionIndex - 1 && this.questionIndex - 1 > 0) {
                if(!isFreeze)this.btnPrevious.setEnabled(true);
                this.btnNext.setEnabled(true);
            } else if(this.list.size() <= this.questionIndex - 1){
                btnNext.setText("Finish");
                btnNext.setTag("finish");
                btnNext.setEnabled(true);
            }

            if(visibility==0) {
                llQuestions.setVisibility(View.VISIBLE);

                OptA.setVisibility(View.VISIBLE);
                OptB.setVisibility(View.VISIBLE);
                OptC.setVisibility(View.VISIBLE);
                OptD.setVisibility(View.VISIBLE);
                play_button.setVisibility(View.GONE);
                btnViewAllQuestions.setVisibility(View.GONE);
                txtTimer.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.VISIBLE);
                tvInstructionurl.setVisibility(View.GONE);
                rlstart.setVisibility(View.GONE);
                visibility = 1;
                examTimer = new CountDownTimer(examtime, 1000) {
                    int progress = 100;

                    public void onTick(long millisUntilFinished) {

                        progress = progress - 2;

                        txtTimer.setText(GetTimeStr(examtimeCountSectond));
                        examtimeCountSectond = examtimeCountSectond - 1000;
                    }

                    public void onFinish() {
                        saveAttemptList(scheduleid + "");

                    }
                }.start();
            }


            //ans check
            if (global != null) {
                if (global.equals("A") || global.equals("1")) {
                    if (v.getId() == R.id.OptionA)
                        correctCount++;
                } else if (global.equals("B") || global.equals("2")) {
                    if (v.getId() == R.id.OptionB)
                        correctCount++;
                    else
                        correctCount--;
                } else if (global.equals("C") || global.equals("3")) {
                    if (v.getId() == R.id.OptionC)
                        correctCount++;
                    else
                        correctCount--;
                } else if (global.equals("D") || global.equals("4")) {
                    if (v.getId() == R.id.OptionD)
                        correctCount++;
                    else
                        correctCount--;
                }


                if (v.getId() == R.id.OptionA || v.getId() == R.id.LLOptionA) {
                    Sports.updateAnswer(questionid, "1");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "1";
                    }
                } else if (v.getId() == R.id.OptionB || v.getId() == R.id.LLOptionB) {
                    Sports.updateAnswer(questionid, "2");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "2";
                    }
                } else if (v.getId() == R.id.OptionC || v.getId() == R.id.LLOptionC) {
                    Sports.updateAnswer(questionid, "3");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "3";
                    }
                } else if (v.getId() == R.id.OptionD || v.getId() == R.id.LLOptionD) {
                    Sports.updateAnswer(questionid, "4");
                    if (list.size() == questionIndex) {
                        QuesAttemptAnswer = "4";
                    }
                }


            }
            if (get.equals("c1")) {
                if (listFilled1 == 0) {
                    for (position = 1; position < 90; position++) {
                        list.add(new Long(position));
                    }

                    Collections.shuffle(list);
                    listFilled1 = 1;
                }
            } else if (get.equals("c2")) {
                // Same first-use load as in onClick; because the reload below requires list.size()
                // > questionIndex, on the last question the fields loaded by onClick are reused
                // and the answer set above provides the highlight.
                if (list.size() <= 0) list = Sports.readAllQuestions(scheduleid);
                if (listFilled2 == 0 && list.size() > 0) {
                    if (list.size() > questionIndex) {
                        // Refreshes questionid to the question on screen; MarkPoint and global are
                        // not read again here and keep the values set by onClick.
                        questionid = list.get(questionIndex - 1);
                        OptaPath = OptbPath = OptcPath = OptdPath = QuesPath = QuesAttemptAnswer = "";
                        Ques = Sports.readQuestion(list.get(questionIndex - 1));
                        QuesPath = Sports.readQuestionPath(list.get(questionIndex - 1));

                        questimages = QuesPath.split(Pattern.quote("|"), 5);
                        if (questimages != null) {
                            if (questimages[1] != null)
                                OptaPath = questimages[1];
                            if (questimages[2] != null)
                                OptbPath = questimages[2];
                            if (questimages[3] != null)
                                OptcPath = questimages[3];
                            if (questimages[4] != null)
                                OptdPath = questimages[4];
                            if (questimages[0] != null)
                                QuesPath = questimages[0];
                        }
                        Opta = Sports.readOptionA(list.get(questionIndex - 1));

                        Optb = Sports.readOptionB(list.get(questionIndex - 1));
                        Optc = Sports.readOptionC(list.get(questionIndex - 1));
                        Optd = Sports.readOptionD(list.get(questionIndex - 1));
                        QuesAttemptAnswer = Sports.readattemptAnswer(list.get(questionIndex - 1));
                        QuestionTypeID = Sports.readQuestionTypeID(list.get(questionIndex - 1));

                    }
                }

            } else if (get.equals("c3")) {
                if (listFilled3 == 0) {
                    for (position = 1; position < 25; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled3 = 1;
                }
            } else if (get.equals("c4")) {
                if (listFilled4 == 0) {
                    for (position = 1; position < 25; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled4 = 1;
                }
            } else if (get.equals("c5")) {
                if (listFilled5 == 0) {
                    for (position = 1; position < 30; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled5 = 1;
                }
            } else if (get.equals("c6")) {
                if (listFilled6 == 0) {
                    for (position = 1; position < 27; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled6 = 1;
                }
            } else if (get.equals("c7")) {
                if (listFilled7 == 0) {
                    for (position = 1; position < 21; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled7 = 1;
                }
            } else if (get.equals("c8")) {
                if (listFilled8 == 0) {
                    for (position = 1; position < 26; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled8 = 1;
                }
            } else if (get.equals("c9")) {
                if (listFilled9 == 0) {
                    for (position = 1; position < 90; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled9 = 1;
                }
            } else if (get.equals("c10")) {
                if (listFilled10 == 0) {
                    for (position = 1; position < 40; position++) {
                        list.add(new Long(position));
                    }
                    Collections.shuffle(list);
                    listFilled10 = 1;
                }
            }
            OptA.setVisibility(View.GONE);
            OptB.setVisibility(View.GONE);
            OptC.setVisibility(View.GONE);
            OptD.setVisibility(View.GONE);
            LLOptA.setVisibility(View.GONE);
            LLOptB.setVisibility(View.GONE);
            LLOptC.setVisibility(View.GONE);
            LLOptD.setVisibility(View.GONE);
            LLOptionUpload.setVisibility(View.GONE);
            // The label uses questionIndex unchanged, since this method does not advance it.
            ques.setText("Q" + questionIndex + ". " + Ques);

            // For set immage on questions here
            QuetionsImg.setVisibility(View.GONE);
            OptAImg.setVisibility(View.GONE);
            OptBImg.setVisibility(View.GONE);
            OptCImg.setVisibility(View.GONE);
            OptDImg.setVisibility(View.GONE);
            if (QuesPath.length() > 10) {
                Picasso.get()
                        .load(Global.upload_url + QuesPath)
                        .into(QuetionsImg);

                QuetionsImg.setVisibility(View.VISIBLE);

            }

            // Same upload-button state as in onClick, so tapping an option never hides an upload
            // already made for this question.
            if (QuestionTypeID.equals("2")) {
                LLOptionUpload.setVisibility(View.VISIBLE);
                uploadedDocActionLL.setVisibility(View.GONE);
                optionUploadSheet.setTag(questionid);
                deleteDoc.setTag(questionid);
                viewDoc.setTag(questionid);
                questionNumber = "Q" + questionIndex;
                optionUploadSheet.setBackgroundColor(Color.parseColor("#d43067"));
                optionUploadSheet.setText("Upload Answer Sheet");
                for (int i = 0 ; i < listQuestionUploadProgress.size(); i++) {
                    if (listQuestionUploadProgress.get(i).getId() == questionid) {
                        if (!listQuestionUploadProgress.get(i).isInProgress() && !listQuestionUploadProgress.get(i).isFailed()){
                            uploadedDocActionLL.setVisibility(View.VISIBLE);
                            optionUploadSheet.setText("Answer Sheet Uploaded");
                            optionUploadSheet.setBackgroundColor(getResources().getColor(R.color.green));
                            if (list.size() == questionIndex) {
                                btnNext.setText("Finish");
                                btnNext.setTag("finish");
                                btnNext.setEnabled(true);

                            }
                            btnNext.setEnabled(true);
                        }

                        if (listQuestionUploadProgress.get(i).isInProgress()) {
                            progressUploadBtn.setVisibility(View.VISIBLE);
                            if (!listQuestionUploadProgress.get(i).isFailed()) {
                                optionUploadSheet.setText("Uploading Answer Sheet..");
                            }
                        }
                        break;
                    }
                }
            }
            else {
                if (Opta.length() > 0) {
                    OptA.setText(Opta);
                    OptA.setVisibility(View.VISIBLE);
                    LLOptA.setVisibility(View.VISIBLE);
                }
                if (Optb.length() > 0) {
                    OptB.setText(Optb);
                    OptB.setVisibility(View.VISIBLE);
                    LLOptB.setVisibility(View.VISIBLE);
                }
                if (Optc.length() > 0) {
                    OptC.setText(Optc);
                    OptC.setVisibility(View.VISIBLE);
                    LLOptC.setVisibility(View.VISIBLE);
                }
                if (Optd.length() > 0) {
                    OptD.setText(Optd);
                    OptD.setVisibility(View.VISIBLE);
                    LLOptD.setVisibility(View.VISIBLE);
                }
                if (OptaPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptaPath)
                            .into(OptAImg);

                    OptAImg.setVisibility(View.VISIBLE);
                    LLOptA.setVisibility(View.VISIBLE);

                }
                if (OptbPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptbPath)
                            .into(OptBImg);

                    OptBImg.setVisibility(View.VISIBLE);
                    LLOptB.setVisibility(View.VISIBLE);

                }
                if (OptcPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptcPath)
                            .into(OptCImg);

                    OptCImg.setVisibility(View.VISIBLE);
                    LLOptC.setVisibility(View.VISIBLE);

                }
                if (OptdPath.length() > 10) {
                    Picasso.get()
                            .load(Global.upload_url + OptdPath)
                            .into(OptDImg);

                    OptDImg.setVisibility(View.VISIBLE);
                    LLOptD.setVisibility(View.VISIBLE);

                }

                OptA.setBackgroundColor(Color.parseColor("#d43067"));
                OptB.setBackgroundColor(Color.parseColor("#d43067"));
                OptC.setBackgroundColor(Color.parseColor("#d43067"));
                OptD.setBackgroundColor(Color.parseColor("#d43067"));

                LLOptA.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptB.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptC.setBackgroundColor(Color.parseColor("#d43067"));
                LLOptD.setBackgroundColor(Color.parseColor("#d43067"));
                if (QuesAttemptAnswer != null && QuesAttemptAnswer.length() >= 0) {
                    switch (QuesAttemptAnswer) {
                        case "1":
                            OptA.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptA.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "2":
                            OptB.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptB.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "3":
                            OptC.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptC.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                        case "4":
                            OptD.setBackgroundColor(getResources().getColor(R.color.green));
                            LLOptD.setBackgroundColor(getResources().getColor(R.color.green));
                            break;
                    }
                    if (list.size() == questionIndex) {
                        btnNext.setText("Finish");
                        btnNext.setTag("finish");
                        btnNext.setEnabled(true);
                    }
                    btnNext.setEnabled(true);

                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Before the exam starts, back closes the screen normally; after that it asks first and
     * submits the attempts, leaving finishexam to close the screen once the server accepts them.
     */
    @Override
    public void onBackPressed() {
        if (variable == 0) {
            new AlertDialog.Builder(this).setTitle("Alert").setMessage("Do you really want to close the running exam?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveAttemptList(scheduleid + "");

                }
            }).show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Formats milliseconds as hours, minutes and seconds separated by ":", or, once a full day
     * remains, as days, hours and minutes without seconds; for example, 3725000 gives "01: 02: 05"
     * and 90061000 gives "01d 01h 01m". Hours wrap at 24 because whole days move into the days
     * field.
     */
    protected String GetTimeStr(long duration) {
        int  seconds = (int) (duration / 1000) % 60;
        int  minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
        int days = (int)   (duration / (1000 * 60 * 60 * 24));
        boolean isGreater = false;

        if (days > 0) {
            isGreater = true;
        }
        return String.format("%1$02d%4$s %2$02d%5$s %3$02d%6$s", isGreater?days:hours, isGreater?hours:minutes, isGreater ? minutes : seconds,
                isGreater ? "d" : ":", isGreater ? "h" : ":", isGreater ? "m" : "");
    }

    // get Schedule Details
    private void getSmsList(String scheduleid) {
        // The request body is a JSON object built from saved preference values plus
        // Global.courseid and the schedule id; preferences that are missing are sent as empty
        // strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Utils.getSavedPreferences(this, "token", ""));
        params.put("refid", Utils.getSavedPreferences(this, "refid", ""));
        params.put("scode", Utils.getSavedPreferences(this, "scode", ""));
        params.put("sessionid", Utils.getSavedPreferences(this, Global.sessionid, ""));
        params.put("schoolid", Utils.getSavedPreferences(this, "schoolid", ""));
        params.put("courseid", Global.courseid);
        params.put("scheduleId", scheduleid);
        // Set as the fetch starts; onCreate checks it before fetching.
        requested = true;
        pd.show();
        getSmsListJson.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String content) {
                try {
                    // The dialog is dismissed before parsing, so it also closes when parsing
                    // fails.
                    if (pd != null) {
                        pd.dismiss();
                        JSONObject jsonObj = new JSONObject(content);
                        if (eQuestionList == null) {
                            eQuestionList = new ArrayList<>();
                        } else {
                            eQuestionList.clear();
                        }
                        try {


                            // Only status true together with respCode 200 counts as success; any
                            // other response inserts nothing and leaves eQuestionList empty, which
                            // copies respStatus into message below.
                            if (jsonObj.getBoolean("status") && jsonObj.getInt("respCode") == 200) {
                                if (jsonObj.has("instructions")) {
                                    instructions = jsonObj.getString("instructions");
                                    // Instructions arrive URL-encoded and are decoded as UTF-8, so
                                    // "Read%20all" becomes "Read all", and a "+" also becomes a
                                    // space.
                                    instructions = URLDecoder.decode(instructions, "UTF-8");
                                }
                                if (jsonObj.has("instructions_url"))
                                    instructions_url = jsonObj.getString("instructions_url");

                                if (jsonObj.has("isFreeze"))
                                    isFreeze = jsonObj.getBoolean("isFreeze");


                                // questionList must be present; if it is missing, getJSONArray
                                // throws and the catch below logs it.
                                JSONArray questionList = jsonObj.getJSONArray("questionList");
                                Sports.clearQuestions();
                                for (int i = 0; i < questionList.length(); i++) {

                                    JSONObject obj = questionList.getJSONObject(i);

                                    // Each object is mapped by Gson onto EExamQuestionModel, kept
                                    // in eQuestionList and written to Sports, whose rows are what
                                    // navigation later reads; the ids, type and mark point are
                                    // stored as strings.
                                    EExamQuestionModel eQuestionModel = new GsonBuilder().create().fromJson(obj.toString(), EExamQuestionModel.class);
                                    eQuestionList.add(eQuestionModel);

                                    Sports.insertEntry("" + eQuestionModel.getQuestionID(), eQuestionModel.getQuestionImage(),
                                            eQuestionModel.getQuestionName(), eQuestionModel.getOption_one(),
                                            eQuestionModel.getOption_two(), eQuestionModel.getOption_three(),
                                            eQuestionModel.getOption_four(), eQuestionModel.getQuestionAnswer(),
                                            eQuestionModel.getScheduleID() + "", eQuestionModel.getOption_one_image(),
                                            eQuestionModel.getOption_two_image(), eQuestionModel.getOption_three_image(),
                                            eQuestionModel.getOption_four_image(), eQuestionModel.getQuestionTypeID() + "",
                                            eQuestionModel.getMarkPoint() + "", eQuestionModel.getQuestionTime()
                                    );

                                }
                                tvInstructions.setText(instructions);
                                if (instructions_url.length() > 5)
                                    tvInstructionurl.setText("Click for View All.");
                            }
                        } catch (Exception e) {
                            // A parse error inside the success branch is logged; questions
                            // inserted before the failing one stay in the store.
                            if (pd != null) {
                                pd.dismiss();
                            } else {
                                return;
                            }
                            message = "Some error occurred. Please try again.";
                            Log.d("Question2", e.toString());
                            e.printStackTrace();
                        }
                        // An empty question list takes the server's respStatus text as message; if
                        // respStatus is missing too, the JSONException is handled below.
                        if (eQuestionList.size() <= 0) {
                            message = jsonObj.getString("respStatus");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                        message = "Some error occurred. Please try again.";
                    } else {
                        return;
                    }

                }
            }

            @Override
            public void onFailedToLoad(String content) {
                if (pd != null) {
                    pd.dismiss();
                    Log.d("request", content);
                    message = "Some error occurred. Please try again.";
                } else {
                    return;
                }


            }
        });
        // The POST goes to Global.restapi plus the schedule-details path; the result arrives in
        // the listener above.
        getSmsListJson.fetchJsonByPost(Global.restapi + "v1/student/getscheduledetails", new JSONObject(params).toString());

    }

    /**
     * Reads the totals from Sports.GetResult, whose fields are separated by ";": the first is the
     * correct count and the third the attempt count, so "7;2;9" gives 7 correct and 9 attempted.
     * Any other number of fields keeps the counts held in memory.
     */
    protected void finishexam() {
        try {
            String payload = Sports.GetResult(scheduleid);
            String[] results = payload.split(";");
            if (results.length == 3) {
                attemptCount = Integer.parseInt(results[2]);
                correctCount = Integer.parseInt(results[0]);
            }
            if (toast != null) toast.cancel();

            // The attempt count is saved under "Questions" in the "Score" preferences; the
            // "Sports" key keeps the best score as correct × 10, so 7 correct writes 70 only if
            // the saved value is lower.
            SharedPreferences pref_score = getSharedPreferences("Score", MODE_PRIVATE);
            SharedPreferences.Editor edit_score = pref_score.edit();

            edit_score.putInt("Questions", this.attemptCount).commit();
            if (get.equals("c2") && pref_score.getInt("Sports", 0) < correctCount * 10) {

                edit_score.putInt("Sports", correctCount * 10).apply();
            }
            // Only once the exam has started is the store cleared and Result opened with the
            // result-visibility flag and both counts, after which this screen closes.
            if (variable == 0) {

                Sports.clearQuestions();
                Intent intent = new Intent(this, Result.class);
                intent.putExtra("isShowResult", isShowResult);
                intent.putExtra("correct", correctCount);
                intent.putExtra("attemp", attemptCount);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Shows the progress dialog unless the screen is closing, then passes the shared GetJsonData,
     * the Sports store and the schedule id to Utils.saveAttemptList. Only a reply with status true
     * and respCode 200 leads to finishexam; any other reply or a failed request shows a toast and
     * the exam stays open for another attempt.
     */
    private void saveAttemptList(String id) {
        requested = true;
        if (pd != null && !isFinishing()) pd.show();

        Utils.saveAttemptList(getSmsListJson, Sports, id, Questions.this, new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String content) {
                try {
                    if (pd != null) {
                        pd.dismiss();
                    } else {
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(content);
                    try {
                        if (jsonObj.getBoolean("status") && jsonObj.getInt("respCode") == 200) {
                            finishexam();
                        } else {
                            message = "Some error occurred. Please try again.";
                            Toast.makeText(Questions.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        message = "Some error occurred. Please try again.";
                        Toast.makeText(Questions.this, message, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "Some error occurred. Please try again.";
                    Toast.makeText(Questions.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailedToLoad(String content) {
                if (pd != null) {
                    pd.dismiss();
                    Log.d("request", content);
                    message = "Some error occurred. Please try again.";
                    Toast.makeText(Questions.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }


            }
        });

    }


    private void callFileChooserIntent(long questionOnPull) {
        String[] mimeTypes = {"image/*", "application/pdf"};

        Intent getPhotos = new Intent(Intent.ACTION_GET_CONTENT);
        getPhotos.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getPhotos.setType("*/*");
            getPhotos.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            getPhotos.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        this.questionOnPull = questionOnPull;

        startActivityForResult(getPhotos, 1100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The display name comes from the content resolver's DISPLAY_NAME column for content URIs,
        // or from the last path part for file URIs; a cancelled pick, any other scheme or an empty
        // name adds nothing.
        if (requestCode == 1100) {
            String filename = null;
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);
                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        cursor.close();
                    }
                } else if (uriString.startsWith("file://")) {
                    filename = myFile.getName();
                }
            }
            if (filename != null && !filename.equals("")) {
                // createList runs first, so the new entry is already in listQuestionUploadProgress
                // when showProgressList checks the list size and starts the upload.
                showProgressList(createList(filename, uri));
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the picked URI through the content resolver and hands the stream, the model and the
     * saved scode and token to AddAttachment, whose request is queued on VolleySingleton; the
     * result comes back through uploadDocResponse. If the URI can no longer be opened, the
     * exception is printed and nothing is queued.
     */
    private void uploadImage(QuestionUploadProgressModel model) {
        if (cd.isConnectingToInternet()) {
            try {
                InputStream is = getContentResolver().openInputStream(model.getFilePath());
                VolleyMultipartRequest request = new AddAttachment().addAttachment(model, Utils.getSavedPreferences(this, "scode", ""), Utils.getSavedPreferences(this, "token", ""), is, uploadDocResponse);
                VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(request);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Runs its body only when the list holds at least one entry, which always holds after
     * createList. The adapter is created once with examDocUploadActions and afterwards reused
     * through setList.
     */
    private void showProgressList(QuestionUploadProgressModel model) {
        if (listQuestionUploadProgress.size() >= 1) {
            uploadProgressRL.setVisibility(View.VISIBLE);
            progressUploadBtn.setVisibility(View.VISIBLE);
            optionUploadSheet.setText("Answer Sheet Uploading..");

            if (adaptorQuestionUploadProgress == null) {
                adaptorQuestionUploadProgress = new QuestionUploadDocProgressAdaptor(this, listQuestionUploadProgress, examDocUploadActions);
                recyclerViewQuestionUploadProgress.setAdapter(adaptorQuestionUploadProgress);
            } else {
                adaptorQuestionUploadProgress.setList(listQuestionUploadProgress);
            }
            uploadImage(model);
        }
    }

    /**
     * Called with the finished model and a success flag. The list entry with the same id is
     * replaced first, then the store and view changes are posted through handler, which was
     * created on the main thread in onCreate. On success the server path is saved for the
     * question, the strip hides once no entry is still in progress, and the button turns green
     * only if the question on screen is the uploaded one, compared through optionUploadSheet's
     * tag.
     */
    UploadDocResponse uploadDocResponse = (QuestionUploadProgressModel model, boolean status) ->

    {
        for (int i = 0; i < listQuestionUploadProgress.size(); i++) {
            if (listQuestionUploadProgress.get(i).getId() == model.getId()) {
                listQuestionUploadProgress.set(i, model);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    Sports.updateFilePath(model.getId(), model.getServerPath());
                    boolean isUploading = false;
                    for (int i = 0 ; i < listQuestionUploadProgress.size(); i++) {
                        if (listQuestionUploadProgress.get(i).isInProgress()) {
                            isUploading = true;
                        }
                    }
                    if (!isUploading) {
                        if (model.getId() == (long) optionUploadSheet.getTag()) {
                            progressUploadBtn.setVisibility(View.GONE);
                        }
                        uploadProgressRL.setVisibility(View.GONE);
                    }
                    if (model.getId() == (long) optionUploadSheet.getTag()) {
                        optionUploadSheet.setText("Answer Sheet Uploaded");
                        optionUploadSheet.setBackgroundColor(getResources().getColor(R.color.green));
                        uploadedDocActionLL.setVisibility(View.VISIBLE);

                        // Finishing an upload on the last question turns Next into Finish.
                        if (list.size() == questionIndex) {
                            btnNext.setText("Finish");
                            btnNext.setTag("finish");
                            btnNext.setEnabled(true);

                        }
                        btnNext.setEnabled(true);
                    }

                }
                else {
                    // On failure only the button of the question on screen goes back to its upload
                    // text; the entry keeps the model passed to the callback.
                    if (model.getId() == (long) optionUploadSheet.getTag()) {
                        progressUploadBtn.setVisibility(View.GONE);
                        optionUploadSheet.setText("Upload Answer Sheet");
                    }
                }
                // The adapter, created in showProgressList before any upload starts, is refreshed
                // after success and failure alike.
                adaptorQuestionUploadProgress.setList(listQuestionUploadProgress);
            }
        });

    };

    /**
     * Builds an in-progress entry for questionOnPull with the file name, the URI and the current
     * "Q<n>" label. An existing entry for the same question is replaced after its queued request
     * is cancelled, so each question keeps one entry; otherwise the new entry is appended.
     */
    private QuestionUploadProgressModel createList(String filename, Uri uri) {
        boolean isAdded = false;
        QuestionUploadProgressModel model = new QuestionUploadProgressModel();
        model.setFileName(filename);
        model.setId(questionOnPull);
        model.setFilePath(uri);
        model.setInProgress(true);
        model.setQuestion(questionNumber);

        for (int i = 0; i < listQuestionUploadProgress.size(); i++) {
            if (listQuestionUploadProgress.get(i).getId() == questionOnPull) {
                cancelLastUpload(questionOnPull);
                listQuestionUploadProgress.set(i, model);
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            listQuestionUploadProgress.add(model);
        }
        return model;
    }

    private void cancelLastUpload(long questionOnPull) {
        try {
            // Volley's cancelAll cancels the queued requests whose tag equals the object given, so
            // only requests tagged with this question id are affected; exceptions are only
            // printed.
            VolleySingleton.getInstance(getBaseContext()).getRequestQueue().cancelAll(questionOnPull);
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (examTimer != null) examTimer.cancel();
        // Each upload still marked in progress has its request cancelled by question id.
        if (listQuestionUploadProgress.size() >= 1) {
            for (QuestionUploadProgressModel model1 : listQuestionUploadProgress) {
                if (model1.isInProgress()) {
                    cancelLastUpload(model1.getId());
                }
            }

        }
    }

    /**
     * Open a file, decide by extension what application must be used to view the file
     *
     * @param uri
     */
    private void openFile(Uri uri) {

        try {
            String uriString = uri.toString();
            String filename = "";
            File myFile = new File(uriString);
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                filename = myFile.getName();
            }


            // Open file with user selected app
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Branches test substrings of the name in order and the first match wins, so
            // "notes.docx" matches ".doc" and is sent as application/msword.
            if (filename.contains(".doc") || filename.contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (filename.contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (filename.contains(".ppt") || filename.contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (filename.contains(".xls") || filename.contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (filename.contains(".zip") || filename.contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, "application/zip");
            } else if (filename.contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (filename.contains(".wav") || filename.contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (filename.contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (filename.contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (filename.contains(".3gp") || filename.contains(".mpg") ||
                    filename.contains(".mpeg") || filename.contains(".mpe") || filename.contains(".mp4") || filename.contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // unknown extension: Android will show all applications installed on the device
                intent.setDataAndType(uri, "*/*");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the chosen viewer read the URI through this app's access; NEW_TASK starts the
            // viewer as its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Given to the progress adapter; for a question id it finds that entry and starts a new upload
     * with the same file name and URI through createList and showProgressList.
     */
    private ExamDocUploadActions examDocUploadActions = questionId -> {

        for (int i = 0 ; i < listQuestionUploadProgress.size(); i++) {
            if (listQuestionUploadProgress.get(i).getId() == questionId) {
                showProgressList(createList(listQuestionUploadProgress.get(i).getFileName(), listQuestionUploadProgress.get(i).getFilePath()));
                break;
            }
        }
    };
}
