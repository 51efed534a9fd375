/*
 * A RecyclerView adapter that shows birthday entries, each with a "DOB : " line and a name, in
 * item views that are all given the same width and height. The size pair comes from the
 * three-argument constructor; with the two-argument constructor both values stay 0.
 */
package in.briraro.Fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.models.TvBirthdayModel;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TvBirthdayModel}.
 */
public class MyTvBirthDayModelRecyclerViewAdapter extends RecyclerView.Adapter<MyTvBirthDayModelRecyclerViewAdapter.ViewHolder> {

    ArrayList<TvBirthdayModel> birthdayList ;
    private final TvBirthDayModelFragment.OnListFragmentInteractionListener mListener;
    /**
     * sizes[0] is the item width and sizes[1] the height, applied to every inflated view.
     */
    int[] sizes = new int[2];

    public MyTvBirthDayModelRecyclerViewAdapter(ArrayList<TvBirthdayModel> birthdayList, TvBirthDayModelFragment.OnListFragmentInteractionListener listener) {
        this.birthdayList = birthdayList;
        mListener = listener;
    }

    public MyTvBirthDayModelRecyclerViewAdapter(ArrayList<TvBirthdayModel> birthdayList, TvBirthDayModelFragment.OnListFragmentInteractionListener listener, int[] sizes) {
        this.birthdayList = birthdayList;
        mListener = listener;
        // The caller's array is kept, not copied.
        this.sizes = sizes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tvbirthdaymodel, parent, false);
        // Overrides the layout's own size with the values given at construction.
        view.getLayoutParams().height = sizes[1];
        view.getLayoutParams().width = sizes[0];
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Keeps the bound model on the holder.
        holder.mItem = birthdayList.get(position);
        holder.dob.setText("DOB : "+birthdayList.get(position).getDob());
        // A name without a space is forced onto one line; a name with a space may wrap, so "Asha"
        // stays on one line while "Asha Rao" can use two.
        if(!birthdayList.get(position).getName().contains(" ")){
            holder.name.setSingleLine();
        }else{
            holder.name.setSingleLine(false);
        }
        holder.name.setText(birthdayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return birthdayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final AppCompatTextView name;
        public final TextView mContentView, dob;
        public TvBirthdayModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (AppCompatTextView) view.findViewById(R.id.name);
            mContentView = (TextView) view.findViewById(R.id.info);
            dob = (TextView) view.findViewById(R.id.dob);
        }

        @Override
        public String toString() {
            // Adds the info view's text to the default description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
