/*
 * Keeps one album cell's views so AlbumAdapter can rebind a recycled cell without finding its
 * views again.
 */
package in.briraro.Adaptor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.facebook.shimmer.ShimmerFrameLayout;

class AlbumViewHolder {
    ImageView galleryImage;
    TextView gallery_count,gallery_title;
    LinearLayout deleteView;
    AppCompatImageButton deleteButton;
    ShimmerFrameLayout shimmer_view_container;
}
