/*
 * One section of a sectioned RecyclerView that lists the students of a bus stop. The header shows
 * the stop's name and ID, and each item shows a student with a pick or drop status icon, label and
 * time. The constructor passes the header and item layouts to StatelessSection. The library then
 * calls the holder-creation and bind methods for the header and for each list entry. Text sizes in
 * both come from the static VehicleMapsActivity.isSmall flag, which is read on every bind.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.VehicleMapsActivity;
import in.briraro.models.BusStopsInfo;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * this is the adaptor for display list of student in trip
 * this have two parts
 * first is the header with BusStopName and Id
 * second is the list of students of that stop with their pick/drop state
 */
public class VehicleTripListAdaptor extends StatelessSection {
    private final ArrayList<BusStopsInfo> list;
    private final Context context;
    private String stopid, stopname;

    public VehicleTripListAdaptor(Context context, ArrayList<BusStopsInfo> list) {

        super(R.layout.trip_header_templet, R.layout.trip_list_templet);
        this.list = list;
        this.context = context;

        this.stopid = stopid;
        this.stopname = stopname;

    }


    @Override
    public int getContentItemsTotal() {
        // A null list gives an empty section instead of failing.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new VehicleTripListHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        VehicleTripListHolder vh = (VehicleTripListHolder) holder;

        try {


            vh.student.setText(list.get(position).getStudentname());
            // Colours are reset to black on every bind so that a recycled row does not keep the
            // grey used for students still to be picked.
            vh.student.setTextColor(Color.parseColor("#000000"));
            vh.action_text.setTextColor(Color.parseColor("#000000"));
            // The time shows only for a student with a recorded time, below.
            vh.time.setVisibility(View.GONE);

            if (list.get(position).isStudentisabsent()) {
                vh.action_image.setImageResource(R.drawable.ic_cancel_red_24dp);
                vh.action_text.setText("Absent");
            }

            // A recorded in or out time overrides the Absent label set above, and an out time
            // means Dropped even when an in time also exists.
            if (list.get(position).getStudentintime() != null || list.get(position).getStudentouttime() != null) {

                String action;
                if (list.get(position).getStudentouttime() != null) {
                    action = "Dropped";
                } else {
                    action = "Picked";
                }
                vh.action_text.setText(action);

                vh.action_image.setImageResource(R.drawable.ic_check_circle_black_24dp);

                vh.time.setVisibility(View.VISIBLE);
                vh.time.setTextColor(Color.parseColor("#000000"));

                // The in time is preferred over the out time, so a student with both times reads
                // Dropped beside the pick-up time.
                String dateStr = list.get(position).getStudentintime() != null ? list.get(position).getStudentintime() : list.get(position).getStudentouttime();

                // The pattern expects timestamps with milliseconds and a numeric offset such as
                // +0530; a string that does not parse is logged and leaves the time text unset by
                // this bind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                try {
                    Date d = sdf.parse(dateStr);
                    Calendar cal = Calendar.getInstance();

                    cal.setTime(d);
                    // The hour is in 24-hour form in the device's time zone, and minutes are not
                    // zero-padded, so 14:05 prints as 14:5.
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

                    vh.time.setText(hour + ":" + minute);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This check runs last, so a student who is not absent and has no in time shows To Be
            // Picked in grey, even if an out time set Dropped above. Across the three checks,
            // every student ends up with an icon and a label.
            if (!list.get(position).isStudentisabsent() && list.get(position).getStudentintime() == null) {
                vh.action_image.setImageResource(R.drawable.ic_check_circle_gray_24dp);
                vh.action_text.setText("To Be Picked");
                vh.student.setTextColor(Color.parseColor("#A9A9A9"));
                vh.action_text.setTextColor(Color.parseColor("#A9A9A9"));
            }

            if (VehicleMapsActivity.isSmall) {
                // The one-argument setTextSize uses scaled pixels, so small mode shows text at
                // 4sp.
                vh.student.setTextSize(4);
                vh.action_text.setTextSize(4);
                vh.time.setTextSize(4);
            } else {
                // getDimension already returns pixels, which is why the pixel unit is given
                // explicitly.
                vh.student.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
                vh.action_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
                vh.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new TripHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        TripHeaderViewHolder vh = (TripHeaderViewHolder) holder;
        try {
            // The header takes the stop name and ID from the first entry; with an empty list,
            // get(0) throws, the catch logs it, and the header is left unfilled.
            vh.stopname.setText("Stop : " + list.get(0).getStopName());
            vh.stopid.setText("ID : " + list.get(0).getStopID());
            if (VehicleMapsActivity.isSmall) {
                vh.stopid.setTextSize(4);
                vh.stopname.setTextSize(4);

            } else {
                vh.stopid.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
                vh.stopname.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VehicleTripListHolder extends RecyclerView.ViewHolder {
        TextView student;
        ImageView action_image;
        TextView time, action_text;

        public VehicleTripListHolder(View view) {
            super(view);

            action_image = view.findViewById(R.id.action_image);
            time = view.findViewById(R.id.time);
            action_text = view.findViewById(R.id.action_text);
            student = view.findViewById(R.id.student);

        }
    }

    public class TripHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView stopid, stopname;

        public TripHeaderViewHolder(View view) {
            super(view);
            stopid = view.findViewById(R.id.stopid);
            stopname = view.findViewById(R.id.stopname);
        }
    }

}
