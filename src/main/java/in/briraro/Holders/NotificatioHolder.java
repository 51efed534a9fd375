/*
 * Holds the recipient, date and message views of a notification row, cast to CustomTextView, so
 * the layout must use that type for these ids.
 */
package in.briraro.Holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.CustomTextView;
import in.briraro.R;

public class NotificatioHolder extends RecyclerView.ViewHolder {

    public CustomTextView recipient, date, message;

    public NotificatioHolder(View itemView) {
        super(itemView);
        recipient = (CustomTextView) itemView.findViewById(R.id.recipient);
        date = (CustomTextView) itemView.findViewById(R.id.date);
        message = (CustomTextView) itemView.findViewById(R.id.message);

    }

}
