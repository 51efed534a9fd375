/*
 * Binds SMS notification records to rows, showing the mobile number, date and message text of each
 * NotificationModel. setList swaps the backing list without notifying the RecyclerView.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.NotificatioHolder;
import in.briraro.R;
import in.briraro.models.NotificationModel;
import in.briraro.utils.OnAddStudentImageListner;

import java.util.ArrayList;

public class NotificationAdaptor extends RecyclerView.Adapter<NotificatioHolder> {

    private final Context context;
    private ArrayList<NotificationModel> list;
    private OnAddStudentImageListner onAddStudentImageListner;
    boolean runningTrip;


    public NotificationAdaptor(Context ctx, ArrayList<NotificationModel> list) {
        this.list = list;
        this.context = ctx;
    }

    public void setList(ArrayList<NotificationModel> list) {
        this.list = list;
    }

    @Override
    public NotificatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.notofication_templet, parent, false);
        return new NotificatioHolder(listItem);
    }

    @Override
    public void onBindViewHolder(NotificatioHolder holder, int position) {

        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Binding errors, such as a position beyond a list replaced through setList, are printed,
        // and the row keeps its previous text.
        try {

            NotificationModel model = list.get(position);
            holder.recipient.setText(model.getMobil());

            holder.date.setText(model.getSmsdate());
            holder.message.setText(model.getSmsdesc());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

}
