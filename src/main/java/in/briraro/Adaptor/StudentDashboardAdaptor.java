package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.MenuModel;

/**
 * this class is for Student Dashboard
 * it shows the entries of Global.MenuList with their icon and message counter
 * This class adaptor and holder both are here
 */
public class StudentDashboardAdaptor extends RecyclerView.Adapter<StudentDashboardAdaptor.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    public StudentDashboardAdaptor(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.admin_dashboard_templet, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows read Global.MenuList directly, so getItemCount, getItem and binding all see the
        // same list, and its size must not change without notifying the adaptor.
        holder.myTextView.setText(Global.MenuList.get(position).getMenuName());

        // The counter is hidden first on every bind because holders are recycled. Without this, a
        // row with no messages would keep the count of the row it last showed.
        holder.myTextViewCount.setVisibility(View.GONE);
        if (Global.MenuList.get(position).getMsgcounter() > 0) {
            holder.myTextViewCount.setText(Global.MenuList.get(position).getMsgcounter() + "");
            holder.myTextViewCount.setVisibility(View.VISIBLE);
        }
        // The icon is looked up by row position in Utils.StudentDashBoardList, not by menu entry,
        // so both lists must keep the same order.
        Utils.getImageResourceFromMenu(position, holder.myImage, context, Utils.StudentDashBoardList);


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return Global.MenuList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView myTextView;
        AppCompatTextView myTextViewCount;
        AppCompatImageView myImage;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text_item);
            myTextViewCount = itemView.findViewById(R.id.text_item_count);
            myImage = itemView.findViewById(R.id.image_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while a layout is pending,
            // and that value is passed to the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }


    // convenience method for getting data at click position
    public MenuModel getItem(int id) {
        return Global.MenuList.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
