/*
 * Loads a single image with Glide into the full-screen view and shows the new_url drawable until
 * it arrives.
 */
package in.briraro.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;

/** One album photo on the whole screen (extra "path", relative to upload_url). */
public class GalleryPreview extends CustomAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_preview);
        // Backslashes in the stored path become slashes so it joins upload_url as a URL path, e.g.
        // a\b.jpg loads upload_url + a/b.jpg; the path extra is required.
        Glide.with(this).load(Global.upload_url + getIntent().getStringExtra("path").replace('\\', '/'))
                .placeholder(R.drawable.new_url).into((ImageView) findViewById(R.id.galleryImage));
    }
}
