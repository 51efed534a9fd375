/*
 * Decodes an image file twice: first for its size only, then with a power-of-two sample size that
 * brings its longer side to 1024 pixels or less.
 */
package in.briraro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes large photos at a reduced size. */
public class ImageUtils {
    private static final ImageUtils INSTANCE = new ImageUtils();
    private static final int MAX_SIDE = 1024;

    public static ImageUtils getInstant() {
        return INSTANCE;
    }

    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
