/*
 * Holds a question's upload status row: a failure animation, a progress animation and the question
 * number. Tapping the progress animation sends its tag, taken as the question's position, to
 * OnUploadDocRefresh.
 */
package in.briraro.Holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.briraro.R;
import in.briraro.utils.ExamDocUploadActions;

public class QuestionUploadDocProgressHolder extends RecyclerView.ViewHolder {

    public LottieAnimationView
            failAnim,
            progressAnim;
    public AppCompatTextView questionNumber;

    ExamDocUploadActions examDocUploadActions;

    public QuestionUploadDocProgressHolder(View itemView, ExamDocUploadActions  examDocUploadActions) {
        super(itemView);

        failAnim = itemView.findViewById(R.id.failAnim);
        progressAnim = itemView.findViewById(R.id.progressAnim);
        questionNumber = itemView.findViewById(R.id.questionNumber);

        // Only the progress animation gets a click listener; failAnim has none.
        progressAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a boxed Long; an Integer or null tag makes this cast throw.
                long pos = (long) progressAnim.getTag();
                examDocUploadActions.OnUploadDocRefresh(pos);
            }
        });

    }
}
