/*
 * Holds the views of an online exam row, including total marks and question count. The button's
 * tag sends a click either to the submit callback or to the join callback, both passed to the
 * constructor.
 */
package in.briraro.Holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

import in.briraro.R;
import in.briraro.utils.OnLoadMoreListener;
import in.briraro.utils.OnSubmitEExam;

public class EExamHolder extends RecyclerView.ViewHolder {
    public MaterialTextView subject, date, duration, scheduled, totalmarks, totalquestion;
    public AppCompatButton joinClassBtn;

    public EExamHolder(View v, OnLoadMoreListener joinclass, OnSubmitEExam onSubmitEExam) {
        super(v);

        subject = (MaterialTextView) v.findViewById(R.id.subject);
        date = (MaterialTextView) v.findViewById(R.id.date);
        duration = (MaterialTextView) v.findViewById(R.id.duration);
        scheduled = (MaterialTextView) v.findViewById(R.id.scheduled);
        totalmarks = (MaterialTextView) v.findViewById(R.id.tvTotalMarks);
        totalquestion = (MaterialTextView) v.findViewById(R.id.tvTotalQuestions);
        joinClassBtn = (AppCompatButton) v.findViewById(R.id.joinClassBtn);
        // A tag of the form "id#..." means the exam is to be submitted
        joinClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example "15#done" splits into two parts and calls makeSubmition(15), while
                // "15" calls onLoadMore(15). "15#" also counts as a join, because split drops
                // trailing empty parts. A missing tag or non-numeric first part throws here.
                String[] tagArray = joinClassBtn.getTag().toString().split("#");
                if (tagArray.length > 1) {
                    onSubmitEExam.makeSubmition(Integer.parseInt(tagArray[0].toString()));
                } else {
                    joinclass.onLoadMore(Integer.parseInt(tagArray[0].toString()));
                }
            }
        });
    }
}
