/*
 * Binds the dashboard grid straight to Global.MenuList, with no copy of its own. Each tile shows
 * the entry's name, a badge with its message counter when that is above zero, and an icon picked
 * by position from Utils.TeacherDashBoardList. Each ViewHolder passes a tap, with the tapped view
 * and the adapter position, to the listener given to setClickListener.
 */
package in.briraro.Teacher;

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

public class TeacherDashboardAdaptor extends RecyclerView.Adapter<TeacherDashboardAdaptor.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Kept for the icon lookup in onBindViewHolder.
     */
    private Context context;

    public TeacherDashboardAdaptor(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.admin_dashboard_templet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherDashboardAdaptor.ViewHolder holder, int position) {
        holder.myTextView.setText(Global.MenuList.get(position).getMenuName());
        // Hidden first because holders are reused. Without this reset, a badge from an earlier row
        // would stay on a row whose counter is zero.
        holder.myTextViewCount.setVisibility(View.GONE);
        if (Global.MenuList.get(position).getMsgcounter() > 0) {
            holder.myTextViewCount.setText("" + Global.MenuList.get(position).getMsgcounter());
            holder.myTextViewCount.setVisibility(View.VISIBLE);
        }
        Utils.getImageResourceFromMenu(position, holder.myImage, context, Utils.TeacherDashBoardList);
    }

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
        public void onClick(View view) {
            // With no listener set, taps are ignored.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * The count is read from Global.MenuList on every call, so the grid size follows whatever that
     * list holds when RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return Global.MenuList.size();
    }

    /**
     * id is a MenuList index, the same one used for binding.
     */
    public MenuModel getItem(int id) {
        return Global.MenuList.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
