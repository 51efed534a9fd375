/*
 * Holds the views of the teacher's create-album grid cell.
 */
package in.briraro.Adaptor;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

class AlbumCreateViewHolder {
    AppCompatImageView add_image;
    AppCompatTextView album;


}
