/*
 * Shows the signed-in student's transport allotment. onCreateView inflates the layout, wires the
 * two buttons and calls load. load posts the session fields to transportinfo through GetJsonData
 * and keeps the reply in the transport field. The track handler later reads the keys it forwards
 * to the map screen from that field, so it depends on a reply having arrived. show switches
 * between the detail views and the no_list message for an allotted, unallotted or failed reply.
 */
package in.briraro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.briraro.Activity.VehicleLocation;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's transport (transportinfo): stop and bus, with the bus on a map (MapsActivity, or
 * VehicleLocation where the school tracks buses through a tracking API) and the full details
 * (TransportInfo).
 */
public class TransportFragment extends Fragment {
    private TextView stop, vehicle, no_list;
    private View track, details;
    /**
     * Whole transportinfo reply, set in onFinishLoad and read by the track click handler to build
     * its extras.
     */
    private JSONObject transport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport, container, false);
        stop = view.findViewById(R.id.txtsn);
        vehicle = view.findViewById(R.id.txtvno);
        no_list = view.findViewById(R.id.no_list);
        track = view.findViewById(R.id.track);
        details = view.findViewById(R.id.details);
        track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString gives an empty string for a missing key, so an absent or empty apiUrl
                // picks MapsActivity and any other value picks VehicleLocation.
                boolean api = !transport.optString("apiUrl").equals("");
                Intent intent = new Intent(getActivity(), api ? VehicleLocation.class : MapsActivity.class);
                // All six keys go to whichever screen is chosen, and a missing key arrives as an
                // empty string, so both screens receive the same set of extras.
                for (String key : new String[]{"vehicleId", "routeId", "stopName", "vehicleNo", "apiUrl", "apiToken"}) {
                    intent.putExtra(key, transport.optString(key));
                }
                startActivity(intent);
            }
        });
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TransportInfo.class));
            }
        });
        // load runs only after the views are found, since its callback writes to stop, vehicle and
        // no_list.
        load();
        return view;
    }

    private void load() {
        GetJsonData getJsonData = new GetJsonData(getContext());
        // The body is the Utils.session map turned into JSON: token, refid, school code, session
        // and school id.
        getJsonData.fetchJsonByPost(Global.restapi + "transportinfo", new JSONObject(Utils.session(getContext())).toString());
        getJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String response) {
                try {
                    transport = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing or of the
                    // wrong type, which lands in the server-error branch instead of a half-filled
                    // display.
                    if (transport.getBoolean("isAlloted")) {
                        stop.setText(transport.getString("stopName"));
                        vehicle.setText(transport.getString("vehicleNo"));
                        show(true, null);
                    } else {
                        show(false, "No transport is allotted.");
                    }
                } catch (JSONException e) {
                    show(false, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                show(false, getString(R.string.server_error));
            }
        });
    }

    private void show(boolean alloted, String message) {
        int visibility = alloted ? View.VISIBLE : View.GONE;
        // The four detail views share one visibility and no_list takes the opposite, so exactly
        // one of the two groups is shown.
        for (View v : new View[]{stop, vehicle, track, details}) v.setVisibility(visibility);
        no_list.setVisibility(alloted ? View.GONE : View.VISIBLE);
        // When alloted is true the message is null, which clears any earlier text in the now
        // hidden no_list.
        no_list.setText(message);
    }
}
