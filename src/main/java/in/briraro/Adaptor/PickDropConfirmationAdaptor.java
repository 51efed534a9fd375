/*
 * Lists students with two mutually exclusive checkboxes, absent and picked up, and records the
 * choice back into each BusStopsInfo. Each holder wires its checkbox listeners once.
 * onBindViewHolder then sets the row position as the tag and sets the absent state, and the
 * listeners adjust the other box and write the absent flag into list at that tag. getAdaptorList
 * hands back the same list so the caller can read the flags.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.CustomCheckbox;
import in.briraro.R;
import in.briraro.VehicleMapsActivity;
import in.briraro.models.BusStopsInfo;

import java.util.ArrayList;

public class PickDropConfirmationAdaptor extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<BusStopsInfo> list;

    public PickDropConfirmationAdaptor(Context ctx, ArrayList<BusStopsInfo> list) {
        this.list = list;
        this.context = ctx;
    }

    /**
     * Returns the live list, including the flags changed by the checkboxes.
     */
    public ArrayList<BusStopsInfo> getAdaptorList() {
        return list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_drop_templet, parent, false);
        return new PickDropConfirmatioHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PickDropConfirmatioHolder pickDropConfirmatioHolder = (PickDropConfirmatioHolder) holder;
        try {
            pickDropConfirmatioHolder.student.setText(list.get(position).getStudentname());
            // The tags are set before setChecked because setChecked can fire the listeners, which
            // read the tag to find the student.
            pickDropConfirmatioHolder.chkAbsent.setTag(position);
            pickDropConfirmatioHolder.chkPickedUp.setTag(position);
            // A recycled row shows this student's stored flag; the listeners set the other box.
            pickDropConfirmatioHolder.chkAbsent.setChecked(list.get(position).isStudentisabsent());
            // VehicleMapsActivity.isSmall is a static flag read at each bind. When it is set, size
            // 4 uses TextView's default scaled-pixel unit; otherwise the font_small dimension is
            // applied in pixels.
            if (VehicleMapsActivity.isSmall) {
                pickDropConfirmatioHolder.student.setTextSize(4);
            } else {
                pickDropConfirmatioHolder.student.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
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

    public class PickDropConfirmatioHolder extends RecyclerView.ViewHolder {

        CustomCheckbox chkAbsent;
        CustomCheckbox chkPickedUp;
        TextView student;


        public PickDropConfirmatioHolder(View itemView) {
            super(itemView);


            chkAbsent = (CustomCheckbox) itemView.findViewById(R.id.chkAbsent);
            chkPickedUp = itemView.findViewById(R.id.chkPickedUp);
            student = itemView.findViewById(R.id.student);
            // Checked before the listeners are attached, because no position tag exists yet and a
            // listener would fail on casting it.
            chkPickedUp.setChecked(true);
            chkAbsent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking absent clears picked up, whose listener sees absent still ticked and
                    // changes nothing, so the flag becomes true. Unticking absent ticks picked up
                    // again, so one box stays ticked.
                    int position = (int) buttonView.getTag();
                    if (isChecked) {
                        chkPickedUp.setChecked(false);
                    } else {
                        if (!chkPickedUp.isChecked()) {
                            chkPickedUp.setChecked(true);
                        }

                    }
                    list.get(position).setStudentisabsent(chkAbsent.isChecked());
                }
            });
            chkPickedUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This mirrors the absent listener. In both, the stored flag is read from
                    // chkAbsent after the adjustment, so unticking picked up marks the student
                    // absent.
                    int position = (int) buttonView.getTag();
                    if (isChecked) {
                        chkAbsent.setChecked(false);
                    } else {
                        if (!chkAbsent.isChecked()) {
                            chkAbsent.setChecked(true);
                        }

                    }
                    list.get(position).setStudentisabsent(chkAbsent.isChecked());
                }
            });
        }
    }


}
