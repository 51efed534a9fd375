/*
 * Holds the views of an online class row. The join button passes its tag, parsed as an int, to the
 * OnLoadMoreListener given to the constructor, which serves here as the join callback.
 */
package in.briraro.Holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.R;
import in.briraro.utils.OnLoadMoreListener;

public class EClassHolder extends RecyclerView.ViewHolder {
    public MaterialTextView subject, date, duration, scheduled;

    public AppCompatButton joinClassBtn;

    public EClassHolder(View v, OnLoadMoreListener joinclass) {
        super(v);
        subject = (MaterialTextView) v.findViewById(R.id.subject);
        date = (MaterialTextView) v.findViewById(R.id.date);
        duration = (MaterialTextView) v.findViewById(R.id.duration);
        scheduled = (MaterialTextView) v.findViewById(R.id.scheduled);
        joinClassBtn = (AppCompatButton) v.findViewById(R.id.joinClassBtn);
        joinClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The adapter must set the tag to a numeric string; for example a tag of "42"
                    // calls onLoadMore(42). A missing or non-numeric tag throws, and the exception
                    // is only logged and sent to Crashlytics.
                    joinclass.onLoadMore(Integer.parseInt(joinClassBtn.getTag().toString()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            }
        });
    }
}
