/*
 * Holds the views of an event row. The field named date is bound to the datefrom view, and the
 * table row that holds the end date is kept so it can be handled as a whole.
 */
package in.briraro.Holders;

import android.view.View;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.CustomTextView;
import in.briraro.R;

public class EventHolder extends RecyclerView.ViewHolder {
    public CustomTextView title,duedate,dateto,discription,date;
    public TableRow datetorow;
    public EventHolder(View v) {
        super(v);
        title = (CustomTextView) v.findViewById(R.id.title);
        date=(CustomTextView)  v.findViewById(R.id.datefrom);
        duedate= (CustomTextView) v.findViewById(R.id.duedate);
        dateto= (CustomTextView) v.findViewById(R.id.dateto);
        discription= (CustomTextView) v.findViewById(R.id.description);
        datetorow=(TableRow) v.findViewById(R.id.datetorow);
    }
}
