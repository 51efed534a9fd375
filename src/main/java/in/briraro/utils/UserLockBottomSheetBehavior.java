/*
 * Subclasses the Material bottom-sheet behavior and turns down its touch and nested-scroll hooks,
 * so the sheet moves only when code changes its state.
 */
package in.briraro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** A bottom sheet that only the code opens and closes: the user cannot drag it. */
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * The context-and-attributes constructor lets a layout name this class in its layout_behavior
     * attribute.
     */
    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Returning false from both touch hooks leaves events to the sheet's child views and never
        // starts a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Turning down nested scrolls lets a scrolling list inside the sheet scroll by itself
        // without expanding or collapsing the sheet.
        return false;
    }
}
