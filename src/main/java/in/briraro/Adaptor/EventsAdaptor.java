/*
 * Fills each event row of a RecyclerView from a list of EventList models. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder writes the title, dates and description into the
 * EventHolder views. getItemCount reports the list size. setList swaps the list without sending a
 * change notification, so the caller must notify the RecyclerView itself.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.EventHolder;
import in.briraro.R;
import in.briraro.models.EventList;
import in.briraro.utils.OnAddStudentImageListner;

import java.util.ArrayList;

public class EventsAdaptor extends RecyclerView.Adapter<EventHolder> {

    private final Context context;
    private ArrayList<EventList> list;
    private OnAddStudentImageListner onAddStudentImageListner;
    boolean runningTrip;


    public EventsAdaptor(Context ctx, ArrayList<EventList> list) {
        this.list = list;
        this.context = ctx;
    }

    public void setList(ArrayList<EventList> list) {
        this.list = list;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_templet, parent, false);
        return new EventHolder(listItem);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {

        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any failure while binding, such as a position past the end of a list swapped in by
        // setList, is printed, and the row keeps whatever a recycled holder showed before.
        try {

            EventList model = list.get(position);

            holder.title.setText(model.getTitle());

            // A null to-date is treated as a single-day event: the label becomes "Date :" and the
            // to-date row is hidden. A recycled row gets both back for an event with a to-date.
            if (model.getToDate() == null) {
                holder.duedate.setText("Date :");
                holder.datetorow.setVisibility(View.GONE);
            } else {
                holder.duedate.setText("From :");
                holder.datetorow.setVisibility(View.VISIBLE);
                holder.dateto.setText(model.getToDate());
            }

            holder.date.setText(model.getFromDate());
            holder.discription.setText(model.getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

}
