/*
 * Binds a list of StudentList entries into rows that show a serial number, the student name, the
 * SR number and the roll. Each row also has a button labelled Add or Change, depending on the
 * student's image flag. While binding, the row position is stored as the button's tag. The
 * holder's click handler reads that tag and passes the position to the OnAddStudentImageListner
 * set through setOnAddStudentImageListner. The constructor keeps the list it is given, and
 * getAdaptorList returns that same list, so edits through it appear on the next bind.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.CustomTextView;
import in.briraro.R;
import in.briraro.models.StudentList;
import in.briraro.utils.OnAddStudentImageListner;

import java.util.ArrayList;

/**
 * this class is for studentlist display
 * this will display students information
 * student Name
 * Student roll
 * Student SRNo
 * we can add photo to student form here also
 */
public class StudentListAdaptor extends RecyclerView.Adapter {
    private final ArrayList<StudentList> list;
    private final Context context;
    boolean runningTrip;
    private OnAddStudentImageListner onAddStudentImageListner;
    LinearLayout parentll;

    public StudentListAdaptor(Context context, ArrayList<StudentList> list, LinearLayout ll) {
        this.list = list;
        this.context = context;
        parentll = ll;
    }

    /**
     * Returns the list object the adapter reads from rather than a copy, so a caller that edits it
     * should notify the adapter so that rows rebind.
     */
    public ArrayList<StudentList> getAdaptorList() {
        return this.list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // A viewType of -1 or a null parent returns null instead of inflating a row.
        if (viewType == -1 || parent == null) return holder;
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_templet, parent, false);
        return new StudentListHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (position == RecyclerView.NO_POSITION || holder == null) return;
        try {
            StudentListHolder vh = (StudentListHolder) holder;

            vh.student_name.setText(list.get(position).getStudentName());
            // Serial numbers are one-based, so position 0 shows 1.
            vh.serial.setText((position + 1) + "");
            // The position is stored on the button because its click listener is attached once per
            // holder and has to find the row it is currently bound to.
            vh.image_action.setTag(position);

            vh.image_action.setVisibility(View.VISIBLE);

            vh.srno.setText("SRNO :" + list.get(position).getSrno());
            vh.roll.setText("Roll :" + list.get(position).getRollno());

            // Any non-zero image flag counts as having a photo and the button offers Change; zero
            // offers Add.
            if (list.get(position).getIsimage() != 0f) {
                vh.image_action.setText("Change");
            } else {
                vh.image_action.setText("Add");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (list != null) ? list.size() : 0;
    }

    public void setOnAddStudentImageListner(OnAddStudentImageListner onAddStudentImageListner) {
        this.onAddStudentImageListner = onAddStudentImageListner;
    }

    public class StudentListHolder extends RecyclerView.ViewHolder {
        TextView student_name, serial;
        Button image_action;
        CustomTextView roll, srno;

        public StudentListHolder(View view) {
            super(view);


            student_name = view.findViewById(R.id.student_name);
            serial = view.findViewById(R.id.serialnumber);
            image_action = view.findViewById(R.id.image_action);
            roll = view.findViewById(R.id.roll);
            srno = view.findViewById(R.id.srno);

            image_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the rows
                    // exist still receives the clicks.
                    int position = (int) v.getTag();
                    if (onAddStudentImageListner != null) {
                        onAddStudentImageListner.onAddClicker(position);
                    }
                }
            });

        }
    }

}
