/*
 * Adds fixed spacing around RecyclerView items as a decoration.
 */
package in.briraro.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** space pixels around every item, plus firstTop above the first one. */
public class RecyclerDecoration extends RecyclerView.ItemDecoration {
    private final int space, firstTop;

    public RecyclerDecoration(int space, int firstTop) {
        this.space = space;
        this.firstTop = firstTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
        // Adapter position 0 gets both offsets, so with space 8 and firstTop 16 its top is 24
        // pixels; an item being removed reports -1 and gets space only.
        if (parent.getChildAdapterPosition(view) == 0) outRect.top += firstTop;
    }
}
