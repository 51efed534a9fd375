/*
 * Supplies one row per photo path: each row loads its image through Glide, and taps on its
 * download button go by position to the listener set with SetDownloadClick.
 */
package in.briraro.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.briraro.Global;
import in.briraro.R;
import in.briraro.utils.OnPhotoDownload;

import java.util.ArrayList;

/** The photos of one album (paths relative to upload_url), each with a download button. */
public class SingleAlbumAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;
    /**
     * Optional; until SetDownloadClick is called, taps on the download button do nothing.
     */
    private OnPhotoDownload onPhotoDownload;

    public SingleAlbumAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void SetDownloadClick(OnPhotoDownload onPhotoDownload) {
        this.onPhotoDownload = onPhotoDownload;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id names a photo only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; its image and click listener are set again below, so
        // nothing from its previous position carries over.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.single_album_row, parent, false);
        Glide.with(context).load(Global.upload_url + paths.get(position).replace('\\', '/')).placeholder(R.drawable.new_url)
                .into((ImageView) view.findViewById(R.id.galleryImage));
        // The listener captures this call's final position, which is why it is set again on every
        // call rather than once per row.
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoDownload != null) onPhotoDownload.OnDownloadClick(position);
            }
        });
        return view;
    }
}
