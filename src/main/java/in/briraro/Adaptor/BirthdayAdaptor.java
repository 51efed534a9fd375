/*
 * Shows a RecyclerView list of birthdays, one row per BirthdayModel with its name and date of
 * birth. Rows are inflated from birthday_tamplet into BirthdayHolder, and a null list counts as no
 * rows.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.BirthdayHolder;
import in.briraro.R;
import in.briraro.models.BirthdayModel;
import in.briraro.utils.OnAddStudentImageListner;

import java.util.ArrayList;

public class BirthdayAdaptor extends RecyclerView.Adapter<BirthdayHolder> {

    private ArrayList<BirthdayModel> list;
    private final Context context;

    private OnAddStudentImageListner onAddStudentImageListner;
    boolean runningTrip;


    public BirthdayAdaptor(Context context, ArrayList<BirthdayModel> list) {

        this.list = list;
        this.context = context;

    }

    /**
     * Swaps the list without notifying, so the rows change only when the adapter is next notified.
     */
    public void setList(ArrayList<BirthdayModel> list) {
        this.list = list;
    }

    @Override
    public BirthdayHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_tamplet, parent, false);
        return new BirthdayHolder(view);
    }

    @Override
    public void onBindViewHolder(final BirthdayHolder holder, final int position) {

        // RecyclerView.NO_POSITION is -1, which no list index matches, so the bind is skipped.
        if (position == RecyclerView.NO_POSITION)
            return;
        // A failing lookup or model call is only printed, leaving the holder with whatever text it
        // last showed.
        try {
            BirthdayModel bm = list.get(position);

            holder.recipient.setText(bm.getName());
            holder.date.setText(bm.getDateofbirth());

        } catch (Exception e) {
            e.printStackTrace();
        }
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
