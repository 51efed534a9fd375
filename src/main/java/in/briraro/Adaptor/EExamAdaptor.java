/*
 * Lists scheduled exams in a RecyclerView and sets each row's button from a server clock,
 * Utils.serverTime. The button reads "Start Exam" and is enabled only while serverTime lies
 * between the exam's start and end times and the user is not a defaulter. Otherwise it is dimmed
 * and shows a countdown or "Exam End". A model flagged isPleaseSubmit turns the button into an
 * enabled "Submit" whose tag holds the schedule id. The holder gets the joinclass and
 * onSubmitEExam listeners at creation.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.EExamHolder;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.EExamModel;
import in.briraro.utils.OnAddStudentImageListner;
import in.briraro.utils.OnLoadMoreListener;
import in.briraro.utils.OnSubmitEExam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EExamAdaptor extends RecyclerView.Adapter<EExamHolder> {

    private ArrayList<EExamModel> list;
    private final Context context;
    boolean defaulter;

    private OnAddStudentImageListner onAddStudentImageListner;
    OnLoadMoreListener joinclass;
    OnSubmitEExam onSubmitEExam;


    public EExamAdaptor(Context context, ArrayList<EExamModel> list, OnLoadMoreListener joinclass, boolean defaulter,OnSubmitEExam onSubmitEExam) {

        this.list = list;
        this.context = context;
        this.joinclass = joinclass;
        this.defaulter = defaulter;
        this.onSubmitEExam=onSubmitEExam;
    }

    public void setList(ArrayList<EExamModel> list) {
        this.list = list;
    }

    @Override
    public EExamHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_eexam, parent, false);
        // Both listeners are handed to every holder this adapter creates.
        return new EExamHolder(view,joinclass,onSubmitEExam);
    }

    @Override
    public void onBindViewHolder(final EExamHolder holder, final int position) {

        if (position == RecyclerView.NO_POSITION)
            return;
        try {
            EExamModel model = list.get(position);
            holder.subject.setText("Subject: "+model.getTitle());
            holder.date.setText(model.getDatetime());
            holder.scheduled.setText(model.getPostedBy());
            holder.duration.setText(model.getDuration()+" Minute");
            holder.totalmarks.setText(model.getMaxMarks());
            holder.totalquestion.setText(model.getTotalQuestions());
            // The tag is the row position as an Integer unless the Submit case below replaces it
            // with a String.
            holder.joinClassBtn.setTag(position);
            //// setup button
            // The dates parsed here are only logged, so a date in another format does not stop
            // the button's setup below.
            Date dt=null;
            Calendar calendar = Calendar.getInstance();
            try {
                dt=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(model.getScheETime());
                Date dta=new SimpleDateFormat("dd/MM/yyyy HH:mm a").parse(model.getDatetime());
                calendar.setTime(dta);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or non-numeric time throws NumberFormatException into the outer catch, and
            // the button keeps the state from its last bind.
            long ds = Long.parseLong(model.getScheSTimeUnix());
            long de = Long.parseLong(model.getScheETimeUnix());

            Log.d("EExamAdaptor","Utils.serverTime:"+Utils.serverTime+" ;cal: "+calendar+" ;date:"+dt);
            // Both bounds count, so serverTime equal to ds or de is inside the window.
            if(Utils.serverTime>=ds&&Utils.serverTime<=de && !defaulter){
                holder.joinClassBtn.setEnabled(true);
                holder.joinClassBtn.setAlpha(1.0f);
                holder.joinClassBtn.setText("Start Exam");
                holder.joinClassBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_remove_red_eye_24, 0);
            }else{
                holder.joinClassBtn .setAlpha(0.4f);
                holder.joinClassBtn.setEnabled(false);
                if(Utils.serverTime<=ds){
                    // The gap is passed to GetTimeStr, which reads it as milliseconds.
                    holder.joinClassBtn.setText("Start In "+GetTimeStr(ds-Utils.serverTime));
                    holder.joinClassBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_remove_red_eye_24, 0);
                }else{
                    holder.joinClassBtn.setText("Exam End");
                    holder.joinClassBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // This check only runs outside the start window, so a row inside the window for a
                // non-defaulter never shows Submit.
                if(model.isPleaseSubmit()){
                    holder.joinClassBtn.setEnabled(true);
                    holder.joinClassBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.joinClassBtn.setText("Submit");
                    holder.joinClassBtn .setAlpha(1.0f);
                    // The tag becomes a String such as the schedule id plus "#S", so code that
                    // reads it must handle both a String and the Integer position.
                    holder.joinClassBtn.setTag(model.getScheduleId()+"#S");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a millisecond interval into days, hours, minutes and seconds. For example, 90061000
     * gives "01d 01h 01m", and 3661000 gives "01: 01: 01".
     */
    protected String GetTimeStr(long interval)
    {
        long mss = interval;

        // Each unit is taken modulo the next larger one, so only DAYS can grow past its usual
        // range.
        int SECONDS = (int) (mss / 1000L) % 60;
        int MINUTES = (int) (mss / (1000L * 60) % 60);
        int HOURS = (int) (mss / (1000L * 60 * 60) % 24);
        int DAYS = (int) (mss / (1000L * 60 * 60 * 24));
        // show days/hours/minutes once a full day remains, else hours:minutes:seconds
        boolean fwd=false;
        if(DAYS>0){fwd=true;}
        return String.format("%1$02d%4$s %2$02d%5$s %3$02d%6$s",(fwd?DAYS:HOURS),(fwd?HOURS:MINUTES),(fwd?MINUTES:SECONDS),(fwd?"d":":"),(fwd?"h":":"),(fwd?"m":""));
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

}
