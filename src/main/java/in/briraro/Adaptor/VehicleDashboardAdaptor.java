/*
 * Lists vehicle routes, each row with a serial number and one button that either starts a new trip
 * or joins the route's running trip. The constructor scans the array once and sets runningTrip if
 * any route has a trip id. Binding and clicks both depend on that flag, and it is never
 * recomputed, so the adapter has to be rebuilt with fresh data to reflect trips that start or end.
 * Joining opens VehicleMapsActivity with the trip id; starting first asks for confirmation and
 * then opens it without a trip id.
 */
package in.briraro.Adaptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.R;
import in.briraro.Utils;
import in.briraro.VehicleMapsActivity;
import in.briraro.models.Routelist;

/**
 * This adaptor displays the Vehicle Route List Dashboard
 * it checks whether any trip of the listed routes is already running
 * a new trip can only be started if none is running, a running trip can be joined
 * starting or joining a trip opens VehicleMapsActivity
 */
public class VehicleDashboardAdaptor extends RecyclerView.Adapter {
    private final Routelist[] list;
    private final Context context;
    boolean runningTrip;

    public VehicleDashboardAdaptor(Context context, Routelist[] list) {
        this.list = list;
        this.context = context;

        for (Routelist s :
                list) {
            // A trip id counts as running only when it is non-null, non-empty and not the word
            // null in any letter case, so ids of "" or "NULL" mean no trip. The same three-part
            // test is repeated in binding and in the click handler.
            if (s.getTripid() != null && !s.getTripid().isEmpty() && !s.getTripid().equalsIgnoreCase("null")) {
                runningTrip = true;
                break;
            }
        }

    }


    public Routelist[] getAdaptorList() {
        return this.list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_templet, parent, false);
        return new VehicleDashboardHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        VehicleDashboardHolder vh = (VehicleDashboardHolder) holder;

        try {


            vh.trip_name.setText(list[position].getRouteName());
            vh.serial.setText((position + 1) + "");
            vh.trip_action.setTag(position);
            // Every bind resets the label and the alpha, because holders are recycled between rows
            // with and without a trip.
            vh.trip_action.setText(R.string.start_trip);

            // When some trip is running, only rows that own a trip are shown at full opacity with
            // the join label, and all others stay dimmed. When no trip is running, every start
            // button is dimmed as well.
            if (runningTrip) {
                vh.trip_action.setAlpha(.5f);
                if (list[position].getTripid() != null && !list[position].getTripid().isEmpty() && !list[position].getTripid().equalsIgnoreCase("null")) {
                    vh.trip_action.setAlpha(1.0f);
                    vh.trip_action.setText(R.string.join_trip_vehicle);
                }
            } else vh.trip_action.setAlpha(.5f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (list != null) ? list.length : 0;
    }


    public class VehicleDashboardHolder extends RecyclerView.ViewHolder {
        TextView trip_name, serial;
        Button trip_action;

        public VehicleDashboardHolder(View view) {
            super(view);


            trip_name = view.findViewById(R.id.trip_name);
            serial = view.findViewById(R.id.serialnumber);
            trip_action = view.findViewById(R.id.trip_action);

            trip_action.setAlpha(.5f);

            trip_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is the position stored during binding; it was boxed as an
                        // Integer and the cast unboxes it.
                        final int tag = (int) v.getTag();

                        if (list[tag].getTripid() != null && !list[tag].getTripid().isEmpty() && !list[tag].getTripid().equalsIgnoreCase("null")) {
                            Intent i = new Intent(context, VehicleMapsActivity.class);
                            // The vehicle id comes from the saved preference refid, with an empty
                            // string as the fallback.
                            i.putExtra("vehicleId", Utils.getSavedPreferences(context, "refid", ""));
                            i.putExtra("tripid", list[tag].getTripid());
                            i.putExtra("routeId", list[tag].getRouteID());
                            context.startActivity(i);
                        } else {

                            // A route without a trip cannot start one while another trip is
                            // running, so the user only gets a toast.
                            if (runningTrip) {
                                Toast.makeText(context, R.string.one_trip_running, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Starting a trip asks for confirmation; only the yes button opens the
                            // map, and no just closes the dialog.
                            new AlertDialog.Builder(context).setTitle(R.string.start_trip)
                                    .setMessage(R.string.want_to_start_trip_vehicle)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent i = new Intent(context, VehicleMapsActivity.class);
                                            i.putExtra("vehicleId", Utils.getSavedPreferences(context, "refid", ""));
                                            // Unlike the join path, this intent carries no tripid
                                            // extra.
                                            i.putExtra("routeId", list[tag].getRouteID());
                                            context.startActivity(i);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
