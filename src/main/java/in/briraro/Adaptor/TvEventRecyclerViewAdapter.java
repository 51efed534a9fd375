/*
 * Shows TV events as rows with a title, a description and a from–to date range, taken from the
 * list given at construction. The second constructor lets the caller fix the width and height of
 * every row. onCreateViewHolder applies that size to each newly inflated row before wrapping it in
 * a ViewHolder.
 */
package in.briraro.Adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.models.TvEventModel;

import java.util.ArrayList;

/**
 * this class is the adaptor for the list of Tv Events
 */
public class TvEventRecyclerViewAdapter extends RecyclerView.Adapter<TvEventRecyclerViewAdapter.ViewHolder> {

    ArrayList<TvEventModel> eventList;
    /**
     * Index 0 is the row width and index 1 the row height, in pixels. The one-argument constructor
     * keeps both at WRAP_CONTENT, so rows take their own size.
     */
    int[] sizes = {ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};

    public TvEventRecyclerViewAdapter(ArrayList<TvEventModel> items) {
        this.eventList = items;
    }

    /**
     * The array is kept by reference, with index 0 as the width and index 1 as the height; an
     * array with fewer than two entries makes onCreateViewHolder throw.
     */
    public TvEventRecyclerViewAdapter(ArrayList<TvEventModel> items, int[] sizes) {
        this.eventList = items;
        this.sizes = sizes;
    }

    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvevent_templet, parent, false);
        // Overwriting the inflated layout params gives every row the same size; for example {300,
        // 120} makes rows 300 px wide and 120 px tall.
        view.getLayoutParams().height = sizes[1];
        view.getLayoutParams().width = sizes[0];
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound model is kept on the holder so it can still be reached from the row after
        // binding.
        holder.mItem = eventList.get(position);
        holder.name.setText(holder.mItem.getTitle());
        holder.mContentView.setText(holder.mItem.getDescription());
        // Both dates are joined exactly as the model returns them, with " - " between them and no
        // formatting.
        holder.dob.setText(holder.mItem.getFromDate() + " - " + holder.mItem.getToDate());
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final TextView mContentView;
        public final TextView dob;
        public TvEventModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            mContentView = (TextView) view.findViewById(R.id.info);
            dob = (TextView) view.findViewById(R.id.dob);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
