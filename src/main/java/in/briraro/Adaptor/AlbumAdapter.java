/*
 * Feeds a GridView with album cells and asks for more albums as the user scrolls toward the end.
 * For a teacher, position 0 is an extra create-album cell, so every album sits one position later.
 * For example, grid position 3 shows album 2. The scroll listener set in the constructor calls
 * onLoadMore(1) once the last visible cell is within five cells of the end. It then blocks further
 * requests until setLoaded() clears isLoading. A teacher's delete button carries its album index
 * in its tag and passes it to onAlbumUpdate.onDeleted.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.Global;
import in.briraro.R;
import in.briraro.models.LoadAlbum;
import in.briraro.utils.OnAlbumUpdate;
import in.briraro.utils.OnLoadMoreListener;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    /**
     * Receives the album index when a delete button is tapped; setActions must run before a
     * teacher can tap delete, since onClick calls it without a null check.
     */
    OnAlbumUpdate onAlbumUpdate;
    /**
     * How many cells may remain past the last visible one before more albums are requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true as soon as a load is requested; only setLoaded() sets it back to false.
     */
    private boolean isLoading;
    private ArrayList<LoadAlbum> localAlbumList;
    private final Context activity;
    boolean isTeacher;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Without a listener the scroll check still sets isLoading, so a listener set later gets no
     * call until setLoaded() runs.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setActions(OnAlbumUpdate onAlbumUpdate) {
        this.onAlbumUpdate = onAlbumUpdate;
    }

    /**
     * Only swaps the reference; getCount and getView read the new list on the next redraw the
     * caller triggers.
     */
    public void setOnList(ArrayList<LoadAlbum> localAlbumList) {
        this.localAlbumList = localAlbumList;
    }

    /**
     * Registers the load-more scroll listener on the grid passed in, replacing any scroll listener
     * that grid already had.
     */
    public AlbumAdapter(Context activity, ArrayList<LoadAlbum> localAlbumList, boolean isTeacher, GridView mAlbumView) {
        this.activity = activity;
        this.localAlbumList = localAlbumList;
        this.isTeacher = isTeacher;

        mAlbumView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int itemCount) {
                // itemCount comes from the grid, so for a teacher it includes the create cell.
                totalItemCount = itemCount;
                // One past the last visible position: first 10 with 3 visible gives 13.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                Log.d("lastVisibleItem", lastVisibleItem + " isLoading:" + isLoading + " totalItemCount:" + totalItemCount);
                // With items up to the 12th visible and 15 in total, 15 <= 12 + 5 holds and a load
                // is requested. isLoading then blocks further requests until setLoaded() is called.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) { onLoadMoreListener.onLoadMore(1); }
                    Log.d("iNSIDE", "lastVisibleItem:" + lastVisibleItem + " isLoading:" + isLoading + " totalItemCount:" + totalItemCount);
                    // Set after the callback returns, so a listener that calls setLoaded() from
                    // inside onLoadMore is overridden and loading stays blocked.
                    isLoading = true;
                }
            }
        });
    }



    /**
     * For a teacher with 3 albums the grid has 4 cells.
     */
    @Override
    public int getCount() {
        // teachers get an extra leading cell for creating an album
        if(isTeacher){
            return localAlbumList.size() + 1;
        }else{
            return localAlbumList.size();
        }
    }

    /**
     * Returns the position itself, not a LoadAlbum.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // The teacher's create cell is built from add_album_templet and binds no album data.
        if(position==0 && isTeacher){
            AlbumCreateViewHolder viewHolder;
            // A recycled view built for album cells is dropped here so it is not reused as the
            // create cell; every view this adapter inflates carries a holder tag.
            if(convertView != null && convertView.getTag().getClass() != AlbumCreateViewHolder.class){
                convertView = null;
            }
            if (convertView == null || (convertView != null && convertView.getTag().getClass() == AlbumCreateViewHolder.class)) {
                viewHolder = new AlbumCreateViewHolder();
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.add_album_templet,
                                viewGroup,
                                false);
                viewHolder.add_image = (AppCompatImageView) convertView.findViewById(R.id.add_image);
                viewHolder.album = (AppCompatTextView) convertView.findViewById(R.id.album);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (AlbumCreateViewHolder) convertView.getTag();
            }
            return convertView;
        }else {
            final AlbumViewHolder viewHolder;
            // Maps the grid position to an index in localAlbumList by removing the create cell's
            // offset.
            int manuallyUpdatePosition=0;
            if (!isTeacher){
                manuallyUpdatePosition=position;
            }else{
                manuallyUpdatePosition=position-1;
            }

            // A recycled create cell is dropped so its AlbumCreateViewHolder tag is never cast to
            // AlbumViewHolder.
            if(convertView != null && convertView.getTag().getClass() != AlbumViewHolder.class){
                convertView = null;
            }
            if (convertView == null) {
                viewHolder = new AlbumViewHolder();
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.album_row,
                                viewGroup,
                                false);
                viewHolder.galleryImage = (ImageView) convertView
                        .findViewById(R.id.galleryImage);

                viewHolder.gallery_count = (TextView) convertView.findViewById(R.id.gallery_count);
                viewHolder.gallery_title = (TextView) convertView.findViewById(R.id.gallery_title);
                viewHolder.deleteButton = (AppCompatImageButton) convertView.findViewById(R.id.delete);

                viewHolder.shimmer_view_container = (ShimmerFrameLayout) convertView.findViewById(R.id.shimmer_view_container);

                viewHolder.deleteView = (LinearLayout) convertView.findViewById(R.id.deleteView);
                viewHolder.deleteView.setVisibility(View.GONE);
                // Attached once per inflated cell; it reads the album index from the button's tag,
                // which each bind resets, so a recycled button reports the album it now shows.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i=(int)v.getTag();
                        onAlbumUpdate.onDeleted(i);
                    }
                });
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (AlbumViewHolder) convertView.getTag();
            }
            // Restarted on every bind; it stops in onResourceReady or in the catch block below.
            viewHolder.shimmer_view_container.startShimmer();
            viewHolder.galleryImage.setId(position);
            viewHolder.gallery_count.setId(position);
            viewHolder.gallery_title.setId(position);

            // deleteView was hidden at inflation and isTeacher never changes, so only teachers'
            // cells ever show it.
            if (isTeacher) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setTag(manuallyUpdatePosition);
            }

            // This lookup is outside the try, so an index past the list's end throws out of
            // getView.
            LoadAlbum alb = localAlbumList.get(manuallyUpdatePosition);
            try {
                viewHolder.gallery_title.setText(alb.getTitle());
                // An album with no attachments makes get(0) below throw. Crashlytics records it,
                // and the cell keeps its title and count and shows the blank picture.
                viewHolder.gallery_count.setText("" + alb.getAttchmentList().size());

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.blank)
                        .error(R.drawable.blank);

                viewHolder.shimmer_view_container.setTag(position);
                // The image URL is Global.upload_url followed by the first attachment's URL.
                Glide.with(activity)
                        .load(Global.upload_url+alb.getAttchmentList().get(0).getAttchmentUrl())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide show the error drawable in the image
                                // view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The cell this image was loaded into stops shimmering; a
                                // recycled cell's earlier load was cancelled by Glide.
                                viewHolder.shimmer_view_container.stopShimmer();
                                // Returning false lets Glide put the drawable into the image view
                                // itself.
                                return false;
                            }
                        })
                        .into(viewHolder.galleryImage);

            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                // No image to load: the cell drops a recycled album's picture and stops waiting.
                Glide.with(activity).clear(viewHolder.galleryImage);
                viewHolder.galleryImage.setImageResource(R.drawable.blank);
                viewHolder.shimmer_view_container.stopShimmer();
            }


            return convertView;
        }
    }

    /**
     * Call after a requested page has arrived, so the next scroll near the end can ask again.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
