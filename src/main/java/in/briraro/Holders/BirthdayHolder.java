/*
 * Looks up the recipient and date text views of a birthday row once, so an adapter can fill them
 * without searching the view again.
 */
package in.briraro.Holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;

public class BirthdayHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView message,recipient,date;
    public BirthdayHolder(View v) {
        super(v);
        recipient = (AppCompatTextView) v.findViewById(R.id.recipient);
        date=(AppCompatTextView)  v.findViewById(R.id.date);
    }
}
