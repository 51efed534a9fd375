/*
 * Lists online classes in a RecyclerView, one EClassModel per row, with subject, date, author and
 * duration. Each bind shows the join button only while the class's scheduled end time, parsed from
 * an ISO-style string, is later than the device clock. The button's tag holds the row position,
 * and EClassHolder gets the joinclass listener when each holder is created.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Holders.EClassHolder;
import in.briraro.R;
import in.briraro.models.EClassModel;
import in.briraro.utils.OnAddStudentImageListner;
import in.briraro.utils.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EClassAdaptor extends RecyclerView.Adapter<EClassHolder> {

    private ArrayList<EClassModel> list;
    private final Context context;
    boolean defaulter;

    private OnAddStudentImageListner onAddStudentImageListner;
    OnLoadMoreListener joinclass;


    public EClassAdaptor(Context context, ArrayList<EClassModel> list,OnLoadMoreListener joinclass,boolean defaulter) {

        this.list = list;
        this.context = context;
        this.joinclass = joinclass;
        this.defaulter = defaulter;
    }

    public void setList(ArrayList<EClassModel> list) {
        this.list = list;
    }

    @Override
    public EClassHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The same joinclass listener is passed to every holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_eclass, parent, false);
        return new EClassHolder(view,joinclass);
    }

    @Override
    public void onBindViewHolder(final EClassHolder holder, final int position) {

        if (position == RecyclerView.NO_POSITION)
            return;
        try {
            // An index past the list's end or a failing model call lands in the catch below.
            EClassModel model = list.get(position);
            holder.subject.setText("Subject: "+model.getTitle());
            holder.date.setText(model.getDatetime());
            holder.scheduled.setText(model.getPostedBy());
            holder.duration.setText(model.getDuration()+" Minute");
            // The tag is the row position as an Integer.
            holder.joinClassBtn.setTag(position);
            // Reset first so a recycled holder never keeps a visible button from an earlier row,
            // even when the end time below fails to parse.
            holder.joinClassBtn.setVisibility(View.GONE);
            // No time zone is set, so the literal 'Z' is matched but the time is read in the
            // device's default zone.
            Date dt=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(model.getScheETime());
            // The device clock is used here, so a device set ahead hides the button early.
            if(dt.getTime()>System.currentTimeMillis()){
                holder.joinClassBtn.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

}
