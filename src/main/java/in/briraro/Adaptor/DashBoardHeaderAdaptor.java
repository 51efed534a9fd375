/*
 * Shows the dashboard's banner messages in a RecyclerView, reading them straight from
 * Global.userLoginDataModel rather than from a list held by the adapter. Each row shows the
 * message text and a logo image, and Glide loads a background image into the row's inner layout.
 * The name label and the button are hidden on every bind. A tap on a row passes its adapter
 * position to the ItemClickListener set through setClickListener, if any.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import in.briraro.Global;
import in.briraro.R;
import in.briraro.models.MenuModel;
import in.briraro.models.UserLoginDataModel;

public class DashBoardHeaderAdaptor extends RecyclerView.Adapter<DashBoardHeaderAdaptor.ViewHolder> {

    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private Context context;

    public DashBoardHeaderAdaptor(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dashboard_header_cell, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The element is cast to BannerMessages; getItemCount returns 0 when the list is null, so
        // a bind never reads a null list.
        UserLoginDataModel.BannerMessages bannerMessages = (UserLoginDataModel.BannerMessages) Global.userLoginDataModel.getBannerMessages().get(position);
        AppCompatTextView textView = holder.name;
        textView.setText(bannerMessages.getTagname());
        textView.setVisibility(View.GONE);
        holder.click.setVisibility(View.GONE);
        holder.info.setText(bannerMessages.getMsg());
        // Glide resizes the logo to 200 by 200 pixels before showing it.
        RequestOptions requestOptions = new RequestOptions().override(200, 200);

        Glide.with(context).load(bannerMessages.getImageurl()).apply(requestOptions).into(holder.imageLogo);

        // The background image is loaded into a plain target instead of a view, so it can be set
        // as innerMain's background.
        Glide.with(context)
                .load(bannerMessages.getBackgroundurl())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // View.setBackground exists only from API 16 (JELLY_BEAN); below that the
                        // row keeps its layout background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.innerMain.setBackground(resource);
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        // The row count equals the number of banner messages; none while a new session has no list yet.
        return Global.userLoginDataModel.getBannerMessages() == null ? 0 : Global.userLoginDataModel.getBannerMessages().size();
    }


    /**
     * Reads Global.MenuList, not the banner list the rows show, so id is an index into MenuList.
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


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView name,info;
        ConstraintLayout innerMain;
        CardView cardView;
        AppCompatImageView imageLogo;
        AppCompatButton click;
        ViewHolder(View itemView) {
            super(itemView);
            name = (AppCompatTextView) itemView.findViewById(R.id.name);
            info = (AppCompatTextView) itemView.findViewById(R.id.info);
            innerMain=(ConstraintLayout)itemView.findViewById(R.id.innerMain);
            cardView = (CardView) itemView.findViewById(R.id.mainCV);
            imageLogo = (AppCompatImageView) itemView.findViewById(R.id.imageLogo);
            click= (AppCompatButton) itemView.findViewById(R.id.click);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition() can return -1 while the row is being removed, and that value is
            // passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
