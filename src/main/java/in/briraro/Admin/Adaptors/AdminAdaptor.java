/*
 * Shows the admin dashboard menu in a RecyclerView. Each row's name, unread counter and icon come
 * from the shared Global.MenuList, not from a list held by the adapter, so that list must be
 * filled before the adapter is attached. It must also stay in step with notify calls. Row taps go
 * to an optional ItemClickListener together with the adapter position.
 */
package in.briraro.Admin.Adaptors;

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
import in.briraro.models.DashboardModel;
import in.briraro.models.MenuModel;

import java.util.List;

public class AdminAdaptor extends RecyclerView.Adapter<AdminAdaptor.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;

    public AdminAdaptor(Context context, List<DashboardModel> list) {
        this.mInflater = LayoutInflater.from(context);
        // The context is kept because the icon lookup during binding needs it.
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.admin_dashboard_templet, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(Global.MenuList.get(position).getMenuName());

        // Hidden first because a recycled holder may still show the previous row's badge; only a
        // counter above zero, e.g. 3, sets the text "3" and shows it.
        holder.myTextViewCount.setVisibility(View.GONE);
        if(Global.MenuList.get(position).getMsgcounter() > 0) {
            holder.myTextViewCount.setText("" + Global.MenuList.get(position).getMsgcounter());
            holder.myTextViewCount.setVisibility(View.VISIBLE);
        }

        // The icon is chosen from the row position together with Utils.AdminDashBoardList, not
        // from the menu item itself.
        Utils.getImageResourceFromMenu(position, holder.myImage, context, Utils.AdminDashBoardList);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count follows Global.MenuList, so any change to that list needs a notify call on
        // this adapter before the RecyclerView redraws.
        return Global.MenuList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView myTextView, myTextViewCount;
        AppCompatImageView myImage;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.text_item);
            myTextViewCount = itemView.findViewById(R.id.text_item_count);
            myImage = itemView.findViewById(R.id.image_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Does nothing until setClickListener is called; getAdapterPosition can be NO_POSITION
            // (-1) while a layout is pending.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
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

    // implemented by the listener to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener mClickListener;
}
