/*
 * A LinearLayoutManager with the library's default vertical, non-reversed layout and nothing
 * added.
 */
package in.briraro.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
