/*
 * Shows only the in-progress question uploads, with a progress animation, or a retry icon for
 * failed ones. getItemCount rebuilds _list from list each time it is called, and onBindViewHolder
 * indexes _list, so positions refer to the filtered list, not to list itself. Taps go to the
 * ExamDocUploadActions given to each holder.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.QuestionUploadDocProgressHolder;
import in.briraro.R;
import in.briraro.models.QuestionUploadProgressModel;
import in.briraro.utils.ExamDocUploadActions;

import java.util.ArrayList;

public class QuestionUploadDocProgressAdaptor extends RecyclerView.Adapter<QuestionUploadDocProgressHolder> {

    private final Context context;
    private ArrayList<QuestionUploadProgressModel> list;
    boolean runningTrip;
    /**
     * Holds the entries of list whose isInProgress is true; it is rebuilt in getItemCount.
     */
    private ArrayList<QuestionUploadProgressModel> _list = new ArrayList<>();
    private ExamDocUploadActions examDocUploadActions;


    public QuestionUploadDocProgressAdaptor(Context ctx, ArrayList<QuestionUploadProgressModel> list, ExamDocUploadActions examDocUploadActions) {
        this.list = list;
        this.context = ctx;
        this.examDocUploadActions = examDocUploadActions;
    }

    public void setList(ArrayList<QuestionUploadProgressModel> list) {
        this.list = list;
        notifyDataSetChanged(); // don't forget to do this to refresh the UI
    }

    @Override
    public QuestionUploadDocProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_upload_progress, parent, false);
        return new QuestionUploadDocProgressHolder(listItem, examDocUploadActions);
    }

    @Override
    public void onBindViewHolder(QuestionUploadDocProgressHolder holder, int position) {

        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {
            // For example, a list of three with only the second and third in progress gives a
            // _list of two, so position 0 binds the second entry.
            QuestionUploadProgressModel model = _list.get(position);
            // A failed upload turns the animation view into a clickable retry icon and shows
            // failAnim; otherwise the progress animation plays and clicks are off.
            if (model.isFailed()) {
                holder.progressAnim.setImageResource(R.drawable.icons_retry);
                holder.progressAnim.setClickable(true);
                holder.failAnim.setVisibility(View.VISIBLE);
            } else {
                holder.progressAnim.setAnimation(R.raw.circular_gradient_progress_bar);
                holder.failAnim.setVisibility(View.GONE);
                holder.progressAnim.setClickable(false);
            }
            // The upload id is stored on progressAnim for the holder's actions.
            holder.progressAnim.setTag(model.getId());
            holder.questionNumber.setText(model.getQuestion());
            holder.itemView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list returns 0 and leaves _list as it was.
        if (list != null && list.size() > 0) {
            _list = new ArrayList<>();
            for (QuestionUploadProgressModel q : list) {
                if (q.isInProgress()) {
                    _list.add(q);
                }
            }
            return _list.size();
        } else {
            return 0;
        }

    }

}
