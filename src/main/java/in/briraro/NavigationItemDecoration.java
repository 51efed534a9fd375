/*
 * Draws divider lines over a RecyclerView's visible children. A one-pixel stroke in the
 * colorPrimaryDark colour crosses the top of every child, and also the bottom of the last visible
 * one. onDraw and getItemOffsets only call the defaults, so items get no extra spacing and the
 * lines sit over their content.
 */
package in.briraro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NavigationItemDecoration extends RecyclerView.ItemDecoration {
    Activity activity;
    Paint paintWhite;

    public NavigationItemDecoration(Activity activity){
        this.activity = activity;
        paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        paintWhite.setStyle(Paint.Style.STROKE);
        paintWhite.setStrokeWidth(1);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i=0;i<parent.getChildCount();i++){
            View child = parent.getChildAt(i);
            // Only the last attached child gets a bottom line. The others are separated by the
            // next child's top line.
            if (i == parent.getChildCount()-1 ){
                c.drawLine(layoutManager.getDecoratedLeft(child), layoutManager.getDecoratedBottom(child), layoutManager.getDecoratedRight(child), layoutManager.getDecoratedBottom(child), paintWhite);
            }
            c.drawLine(layoutManager.getDecoratedLeft(child), layoutManager.getDecoratedTop(child),layoutManager.getDecoratedRight(child), layoutManager.getDecoratedTop(child), paintWhite);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

    }

}
