/*
 * Shows a live map of a running trip for one route and vehicle. Once the map is ready, the
 * activity posts the student stop list to the REST API. It sorts the stops into picked and pending
 * maps keyed by stop ID and adds one marker per stop. Two handler loops, started in onStart and
 * stopped in onStop, poll every 15 s for the bus position (moving a bus marker) and every 30 s for
 * a directions route from the bus through the pending stops; that route is drawn in black, and the
 * text fields show the time and distance. The route already travelled, from the last picked stop
 * to the bus, is drawn in light grey. Both route requests wait until currentLocation holds a first
 * fix.
 */
package in.briraro;

import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;

import in.briraro.models.BusStopsInfo;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.LatLngInterpolator;
import in.briraro.utils.MarkerAnimation;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.PolyUtil;
import in.briraro.utils.TLSSocketFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends CustomAppCompactActivity implements OnMapReadyCallback {
    /**
     * Checked before the first stop load and before every location poll; when offline, those calls
     * show a dialog instead of making a request.
     */
    ConnectionDetector cd;
    /**
     * Null until onMapReady; the location loop skips its fetch while it is null, and the stop
     * response adds markers to it.
     */
    private GoogleMap googleMap;
    private ProgressDialog pd;
    /**
     * Shared scratch object: each request builds a new one as its body, and the response handlers
     * reuse it for parsed stops and directions results.
     */
    private JSONObject jsonObject;
    /**
     * Separate loaders so the stop load and the location poll each keep their own listener.
     */
    private GetJsonData getShowPathData, getTripLocationData;
    /**
     * myStop is the location of the stop whose name matches the stopName extra; the ETA step
     * search compares against it. dropPoints holds the coordinates of the stop being parsed.
     */
    private LatLng myStop, dropPoints;
    private ArrayList<LatLng> latLngArrayList;
    private CustomTextView eats, veh_reg, eats_header;
    /**
     * True when the user's stop was found among picked stops; in that case the per-step ETA to
     * that stop is skipped and the whole-leg figures stay.
     */
    private boolean pickedMe;
    /**
     * Latest bus position; null until the first successful location response, and both route
     * requests do nothing while it is null.
     */
    private LatLng currentLocation;
    /**
     * Null until the first fix, so its nullness also marks that fix: camera centring and the
     * picked-route request happen only then.
     */
    private Marker currentPosMarker;
    private RequestQueue queue;
    AlertDialog noInternetAlert;
    Polyline polylineDone;
    Polyline polylineRemains;
    /**
     * Created on the thread that builds the activity; both loops post their runnables here, so
     * requests are issued from that thread.
     */
    Handler polyLineHandler = new Handler();
    Handler locationUpdate = new Handler();
    /**
     * Sorted by stop ID, so iteration gives waypoints in ascending ID order and lastEntry is the
     * highest ID. Each value holds every student at that stop, and only the first entry's location
     * is used for routing.
     */
    private NavigableMap<Integer, ArrayList<BusStopsInfo>> toBePickedList = new TreeMap<Integer, ArrayList<BusStopsInfo>>();
    private NavigableMap<Integer, ArrayList<BusStopsInfo>> isPickedList = new TreeMap<Integer, ArrayList<BusStopsInfo>>();

    /**
     * Replaced in onCreate by the intent extras of the same names.
     */
    private String vehicleId = "", vehicleNo = "NA", routeId = "", stopName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The intent must carry extras with vehicleId, routeId, stopName and vehicleNo; the rest
        // of the activity reads these fields.
        Bundle extras = getIntent().getExtras();
        vehicleId = extras.getString("vehicleId");
        routeId = extras.getString("routeId");
        stopName = extras.getString("stopName");
        vehicleNo = extras.getString("vehicleNo");

        TextView tvHeader = (TextView) findViewById(R.id.txtheader);
        eats = (CustomTextView) findViewById(R.id.eats);
        veh_reg = (CustomTextView) findViewById(R.id.veh_reg);
        eats_header = (CustomTextView) findViewById(R.id.eats_header);
        veh_reg.setText(vehicleNo);
        tvHeader.setText("Transport");
        cd = new ConnectionDetector(MapsActivity.this);

        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The map fragment must exist in the layout; getMapAsync later calls onMapReady, which
        // starts the stop load.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // On Jelly Bean through KitKat the queue is built on a HurlStack using the project's
        // TLSSocketFactory; every other version gets the default Volley stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (URLUtil.isHttpsUrl("https://maps.googleapis.com/")) {
                if (queue == null)
                    queue = Volley.newRequestQueue(MapsActivity.this, new HurlStack(null, new TLSSocketFactory()));
            } else {
                if (queue == null)
                    queue = Volley.newRequestQueue(MapsActivity.this);
            }
        } else {
            queue = Volley.newRequestQueue(MapsActivity.this);
        }

        // Not cancelable, so the user waits until the stop response or failure dismisses it.
        pd = new ProgressDialog(MapsActivity.this);
        pd.setTitle("Please wait");
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        getShowPathData = new GetJsonData(MapsActivity.this);
        getTripLocationData = new GetJsonData(MapsActivity.this);
        // Keeps the display awake while this window is visible, so the tracking stays on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onUserLeaveHint() {
        // When the user leaves the screen, the activity enters picture-in-picture if the device
        // supports it. From Android O the window takes the display's width:height ratio (for
        // example 1080x1920 gives 1080/1920); on N it uses the platform default shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                DisplayMetrics firstMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(firstMetrics);

                int height = firstMetrics.heightPixels;
                int width = firstMetrics.widthPixels;

                final Rational aspectRatio = new Rational(width, height);

                final PictureInPictureParams.Builder params =
                        new PictureInPictureParams.Builder();
                params.setAspectRatio(aspectRatio).build();

                enterPictureInPictureMode(params.build());
            } else {
                enterPictureInPictureMode();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(
            boolean isInPictureInPictureMode, Configuration newConfig) {
        // The small window keeps only the ETA text: the header and both footers are hidden, the
        // ETA text uses the font4/font6 sizes and the footer padding is removed. Leaving the mode
        // restores font14/font18 and 5 px padding.
        if (isInPictureInPictureMode) {
            findViewById(R.id.header).setVisibility(View.GONE);
            findViewById(R.id.footerdiv).setVisibility(View.GONE);
            findViewById(R.id.footerVeh).setVisibility(View.GONE);
            eats_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font4));
            eats.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font6));
            findViewById(R.id.footer).setPadding(0, 0, 0, 0);
        } else {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            findViewById(R.id.footerdiv).setVisibility(View.VISIBLE);
            findViewById(R.id.footerVeh).setVisibility(View.VISIBLE);
            eats_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font14));
            eats.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font18));
            findViewById(R.id.footer).setPadding(5, 5, 5, 5);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before loadData because the stop response adds markers to this map.
        this.googleMap = googleMap;
        loadData();
    }

    private void loadData() {
        // When offline, the alert's Retry button calls loadData again, so loading repeats until a
        // connection is found.
        if (cd.isConnectingToInternet()) {
            setupDropPoints(false);
        } else {
            showInternetAlert(true);
        }
    }

    private void showInternetAlert(boolean flag) {
        try {
            // With flag true, a new Retry dialog is built each time and not kept in a field. With
            // flag false, a single button-less dialog is kept in noInternetAlert; any previous one
            // is dismissed first, so repeated location polls don't stack dialogs.
            if (flag)
                new AlertDialog.Builder(MapsActivity.this)
                        .setTitle("Network")
                        .setMessage("You are not connected to internet.")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                loadData();
                            }
                        })
                        .create().show();
            else {
                if (noInternetAlert != null && noInternetAlert.isShowing()) {
                    noInternetAlert.dismiss();
                    noInternetAlert = null;
                }

                noInternetAlert = new AlertDialog.Builder(MapsActivity.this)
                        .setTitle("Network")
                        .setMessage("You are not connected to internet.")
                        .create();

                noInternetAlert.show();
            }
        } catch (Exception e) {
            // Failures while building or showing a dialog are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Starts both polling loops whenever the screen comes back, before the map is ready the first
     * time too; the location runnable skips its fetch until onMapReady sets googleMap.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationUpdate.post(runnableCode);
        polyLineHandler.post(runnableCodePolyLine);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops both polling loops; onStart starts them again.
        polyLineHandler.removeCallbacksAndMessages(null);
        locationUpdate.removeCallbacksAndMessages(null);
    }

    /**
     * Called by the 15 s loop. When offline it shows the persistent alert and skips this poll;
     * once back online it dismisses that alert before requesting.
     */
    private void getBusCurrentLocation(GoogleMap googleMap) {
        if (!cd.isConnectingToInternet()) {
            showInternetAlert(false);
            return;
        } else {
            if (noInternetAlert != null && noInternetAlert.isShowing()) {
                noInternetAlert.dismiss();
                noInternetAlert = null;
            }
        }

        // The request body carries the route and vehicle IDs plus scode and token read from saved
        // preferences, defaulting to empty strings.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("routeid", routeId);
            jsonObject.put("scode", Utils.getSavedPreferences(MapsActivity.this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(MapsActivity.this, "token", ""));
            jsonObject.put("vehicleid", vehicleId);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        getTripLocationData.fetchJsonByPost(Global.restapi + "transport/gettriplocation", jsonObject.toString());
        getTripLocationData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                // Parsing json
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Only a response with status true and respCode 200 moves the marker; anything
                    // else leaves the last position. Unparsable coordinates are caught below.
                    if (jsonObj.getBoolean("status"))
                        if (jsonObj.getInt("respCode") == 200) {
                            // now bus is running
                            String lat = jsonObj.getString("lat");
                            String lng = jsonObj.getString("lng");
                            currentLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

                            // The camera only follows the first fix; later fixes just animate the
                            // marker, so the user's panning is kept. The first fix also requests
                            // the picked line, in case the stops loaded before it.
                            if (currentPosMarker == null) {
                                animateCamera(currentLocation);
                                setPolyLineForPicked();
                            }
                            showMarker(currentLocation);
                        }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToLoad(String json) {
                Log.d("BusCurrentLocation Err", json.toString());
            }
        });
    }

    /**
     * Posts the session, route, school code, token and vehicle ID, then builds the stop maps and
     * markers from the response. The dialog is dismissed on every path, including failure and a
     * trip that is not running.
     */
    private void setupDropPoints(boolean isRefresh) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", Utils.getSavedPreferences(MapsActivity.this, Global.sessionid, ""));
            jsonObject.put("routeid", routeId);
            jsonObject.put("scode", Utils.getSavedPreferences(MapsActivity.this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(MapsActivity.this, "token", ""));
            jsonObject.put("vehicleid", vehicleId);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        pd.show();
        getShowPathData.fetchJsonByPost(Global.restapi + "getstopsstudent", jsonObject.toString());
        getShowPathData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String json) {
                // Parsing json
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.getBoolean("status"))
                        if (jsonObj.getInt("respCode") == 200) {
                            boolean istrip = jsonObj.getBoolean("istrip");
                            // With istrip false the map stays without stops and no route is drawn;
                            // the location loop still runs.
                            if (!istrip) {
                                pd.dismiss();
                                return;
                            }
                            showSnak("Your trip is running.");
                            JSONArray routeArry = jsonObj.getJSONArray("stopList");
                            latLngArrayList = new ArrayList<LatLng>();

                            // Both maps are cleared so the maps are rebuilt from this response
                            // alone.
                            isPickedList.clear();
                            toBePickedList.clear();
                            for (int i = 0, l = routeArry.length(); i < l; i++) {
                                // Getting the stop object
                                jsonObject = routeArry.getJSONObject(i);
                                // A null coordinate comes through getString as the text "null", so
                                // such a stop is skipped entirely: no marker, no map entry.
                                if (jsonObject.getString("lat") != null && !jsonObject.getString("lat").equalsIgnoreCase("null")) {
                                    if (jsonObject.getString("lng") != null && !jsonObject.getString("lng").equalsIgnoreCase("null")) {
                                        dropPoints = new LatLng(Double.parseDouble(jsonObject.getString("lat")), Double.parseDouble(jsonObject.getString("lng")));
                                        BusStopsInfo busStopsInfo = new BusStopsInfo();
                                        busStopsInfo.setLocation(dropPoints);
                                        busStopsInfo.setStudentname(jsonObject.getString("studentname"));
                                        busStopsInfo.setStopID(jsonObject.getInt("stopID"));
                                        busStopsInfo.setStopName(jsonObject.getString("stopName"));
                                        busStopsInfo.setStudentintime(jsonObject.getString("studentintime"));
                                        busStopsInfo.setStudentouttime(jsonObject.getString("studentouttime"));
                                        busStopsInfo.setStudentrefid(jsonObject.getInt("studentrefid"));
                                        // Boolean.valueOf is true only for the text "true" in any
                                        // case; any other value, including "null", counts as
                                        // present.
                                        busStopsInfo.setStudentisabsent(Boolean.valueOf(jsonObject.getString("studentisabsent")));
                                        busStopsInfo.setPicked(false);

                                        // A student counts as picked when an in-time is recorded
                                        // or the student is marked absent. For example, in-time
                                        // "null" with absent "true" is still picked.
                                        if ((busStopsInfo.getStudentintime() != null && !busStopsInfo.getStudentintime().equalsIgnoreCase("null")) || busStopsInfo.isStudentisabsent())
                                            busStopsInfo.setPicked(true);

                                        if (busStopsInfo.isPicked()) {
                                            // Only the first student at a stop creates the list,
                                            // adds the marker and is checked against stopName;
                                            // later students at that stop are only appended. A
                                            // stop with both picked and pending students appears
                                            // in both maps and gets a marker of each icon.
                                            if (!isPickedList.containsKey(busStopsInfo.getStopID())) {
                                                ArrayList<BusStopsInfo> bSList = new ArrayList<BusStopsInfo>();
                                                bSList.add(busStopsInfo);
                                                isPickedList.put(busStopsInfo.getStopID(), bSList);
                                                final String title = jsonObject.getString("stopName");
                                                // The user's stop is found by a case-insensitive
                                                // name match; if several stops match, the last one
                                                // parsed wins. Its marker alone gets a snippet and
                                                // an open info window.
                                                if (stopName.equalsIgnoreCase(busStopsInfo.getStopName())) {
                                                    myStop = busStopsInfo.getLocation();
                                                    pickedMe = true;
                                                    Marker stopMarker = googleMap.addMarker(new MarkerOptions()
                                                            .position(busStopsInfo.getLocation())
                                                            .snippet("Your Stop is here.")
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.my_stop))
                                                            .title(jsonObject.getString("stopName")));
                                                    stopMarker.showInfoWindow();
                                                } else {
                                                    googleMap.addMarker(new MarkerOptions()
                                                            .position(busStopsInfo.getLocation())
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.my_stop))
                                                            .title(jsonObject.getString("stopName")));
                                                }
                                            } else {
                                                isPickedList.get(busStopsInfo.getStopID()).add(busStopsInfo);
                                            }
                                        } else {
                                            // Pending stops use the bus_stop icon, while picked
                                            // stops use my_stop.
                                            if (!toBePickedList.containsKey(busStopsInfo.getStopID())) {
                                                ArrayList<BusStopsInfo> bSList = new ArrayList<BusStopsInfo>();
                                                bSList.add(busStopsInfo);
                                                toBePickedList.put(busStopsInfo.getStopID(), bSList);
                                                final String title = jsonObject.getString("stopName");
                                                if (stopName.equalsIgnoreCase(busStopsInfo.getStopName())) {
                                                    myStop = busStopsInfo.getLocation();
                                                    pickedMe = false;
                                                    Marker stopMarker = googleMap.addMarker(new MarkerOptions()
                                                            .position(busStopsInfo.getLocation())
                                                            .snippet("Your Stop is here.")
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.bus_stop))
                                                            .title(jsonObject.getString("stopName")));
                                                    stopMarker.showInfoWindow();
                                                } else {
                                                    googleMap.addMarker(new MarkerOptions()
                                                            .position(busStopsInfo.getLocation())
                                                            .icon(BitmapDescriptorFactory
                                                                    .fromResource(R.mipmap.bus_stop))
                                                            .title(jsonObject.getString("stopName")));
                                                }
                                            } else {
                                                toBePickedList.get(busStopsInfo.getStopID()).add(busStopsInfo);
                                            }
                                        }
                                        latLngArrayList.add(dropPoints);
                                    }
                                }
                            }
                            // Both calls return without a request while currentLocation is still
                            // null; the first fix then requests the picked line, while the
                            // remaining line is also refreshed every 30 s.
                            setPolyLineForRemaining();
                            setPolyLineForPicked();
                        }
                    // Also reached when status is false or respCode is not 200, so the dialog
                    // never stays open.
                    pd.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailedToLoad(String json) {
                pd.dismiss();
            }
        });
    }

    /**
     * Requests a route from the bus to the highest-ID pending stop, passing through every pending
     * stop. Each stop is sent as a lat%2Clng pair, and the pairs are joined by %7Cvia:, so the
     * route passes through them without adding legs. For stops 3 at (12.1,77.5) and 7 at
     * (12.2,77.6), the loop builds "12.1%2C77.5%7Cvia:12.2%2C77.6%7Cvia:". The trim removes the
     * seven trailing characters, giving waypoints=via:12.1%2C77.5%7Cvia:12.2%2C77.6.
     */
    private void setPolyLineForRemaining() {
        if (currentLocation != null && toBePickedList.size() > 0) {
            LatLng lastStop = toBePickedList.lastEntry().getValue().get(0).getLocation();
            String waypoints = "";
            for (Map.Entry<Integer, ArrayList<BusStopsInfo>> busStopsLocationEntry : toBePickedList.entrySet()) {
                waypoints = waypoints + busStopsLocationEntry.getValue().get(0).getLocation().latitude + "%2C" + busStopsLocationEntry.getValue().get(0).getLocation().longitude + "%7Cvia:";
            }
            // Drop the trailing "%7Cvia:"
            waypoints = waypoints.substring(0, waypoints.length() - 7);

            String str_origin = "origin=" + currentLocation.latitude + "," + currentLocation.longitude;

            // Destination of route
            String str_dest = "destination=" + lastStop.latitude + "," + lastStop.longitude;
            String str_waypoints = "waypoints=via:" + waypoints;
            String sensor = "mode=bus";

            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + str_waypoints + "&" + sensor;

            String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;
            // The API key is appended after logging so it does not end up in the log
            Log.d("REQUEST", url);
            url = url + "&key=YOUR_MAPS_API_KEY";

            StringRequest mapPolyLineReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        try {
                            jsonObject = new JSONObject(result);
                            JSONArray routeArray = jsonObject.getJSONArray("routes");
                            // Only the first route and its first leg are read.
                            JSONObject routes = routeArray.getJSONObject(0);
                            if (routes != null) {
                                try {
                                    JSONArray legsArry = routes.getJSONArray("legs");
                                    final JSONObject legs = legsArry.getJSONObject(0);
                                    final JSONObject duration = legs.getJSONObject("duration");
                                    final JSONObject distance = legs.getJSONObject("distance");
                                    int d = distance.getInt("value");
                                    final String time = duration.getString("text");
                                    // By default the ETA shows the leg's duration text, with
                                    // "hours" shortened to "hr".
                                    eats.setText(time.replace("hours", "hr") + " approx");

                                    // Distance is in metres. Above 1000 it is shown in km with two
                                    // decimals (2500 gives "2.50 km to your stop"); otherwise it
                                    // is shown in metres.
                                    eats_header.setText(d > 1000 ? String.format("%.2f", (d / 1000f)) + " km to your stop" : d + " m to your School");

                                    JSONArray stepsArray = legs.getJSONArray("steps");
                                    // While the user's stop is still pending, the code sums step
                                    // durations and distances. At the first step whose start or
                                    // end lies within 0.005 degrees of myStop in both latitude and
                                    // longitude, it shows those running totals instead of the
                                    // whole-leg figures. If no stop matched stopName, myStop is
                                    // null; the exception is caught by the inner catch, and the
                                    // line below is still drawn.
                                    if (!pickedMe) {
                                        int seconds = 0, meters = 0;
                                        for (int i = 0; i < stepsArray.length(); i++) {
                                            final JSONObject steps = stepsArray.getJSONObject(i);
                                            final JSONObject durationEach = steps.getJSONObject("duration");
                                            final JSONObject distanceEach = steps.getJSONObject("distance");
                                            seconds = seconds + durationEach.getInt("value");
                                            meters = meters + distanceEach.getInt("value");

                                            final JSONObject endLoc = steps.getJSONObject("end_location");
                                            double destinationLat = endLoc.getDouble("lat");
                                            double destinationLng = endLoc.getDouble("lng");

                                            final JSONObject startLoc = steps.getJSONObject("start_location");
                                            double destinationLatOne = startLoc.getDouble("lat");
                                            double destinationLngOne = startLoc.getDouble("lng");

                                            double latDiff = Math.abs(myStop.latitude - destinationLat);
                                            double lngDiff = Math.abs(myStop.longitude - destinationLng);

                                            double latDiffOne = Math.abs(myStop.latitude - destinationLatOne);
                                            double lngDiffOne = Math.abs(myStop.longitude - destinationLngOne);

                                            // Step starts or ends near my stop: show time and distance up to it
                                            if ((latDiff <= 0.005 && lngDiff <= 0.005)
                                                    || (latDiffOne <= 0.005 && lngDiffOne <= 0.005)) {
                                                String timeEach = "";
                                                // For example, 3725 s gives hours 1 and minutes
                                                // (125)/60 = 2, shown as "01 hr 02 min approx"; 540
                                                // s gives "09 min approx".
                                                int hours = seconds / 3600;
                                                int minutes = (seconds % 3600) / 60;
                                                timeEach = hours > 0 ? String.format("%02d hr %02d min approx", hours, minutes) : String.format("%02d min approx", minutes);
                                                eats.setText(timeEach);

                                                // Within 50 m of the stop the distance text is
                                                // cleared, leaving only the time.
                                                if (meters > 50) {
                                                    eats_header.setText(meters > 1000 ? String.format("%.2f", (meters / 1000f)) + " km to your stop" : meters + " m to your School");
                                                } else {
                                                    eats_header.setText("");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                JSONObject overviewPathObject = routes.getJSONObject("overview_polyline");
                                // The old black line is removed first, so only one pending-route
                                // line is on the map at a time. PolyUtil.decode turns the encoded
                                // overview points into coordinates.
                                if (polylineRemains != null)
                                    polylineRemains.remove();

                                polylineRemains = googleMap.addPolyline((new PolylineOptions())
                                        .addAll(PolyUtil.decode(overviewPathObject.getString("points")))
                                        .color(Color.BLACK));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request only shows the error text; the loop requests again 30 s
                    // later.
                    if (volleyError != null)
                        Toast.makeText(MapsActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            // Caching is off, so every 30 s poll reaches the network instead of returning a stored
            // route.
            mapPolyLineReq.setShouldCache(false);
            queue.add(mapPolyLineReq);
            // Each attempt may wait up to 240000 ms (four minutes), with Volley's default retry
            // count and backoff.
            mapPolyLineReq.setRetryPolicy(new DefaultRetryPolicy(240000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }


    /**
     * Mirror of the pending-route request. It runs from the highest-ID picked stop through every
     * picked stop to the bus, and is requested only after the stop load and on the first fix, not
     * in the 30 s loop. The result replaces the previous light-grey line.
     */
    private void setPolyLineForPicked() {
        if (currentLocation != null && isPickedList.size() > 0) {
            LatLng lastStop = isPickedList.lastEntry().getValue().get(0).getLocation();
            String waypoints = "";
            for (Map.Entry<Integer, ArrayList<BusStopsInfo>> busStopsLocationEntry : isPickedList.entrySet()) {
                waypoints = waypoints + busStopsLocationEntry.getValue().get(0).getLocation().latitude + "%2C" + busStopsLocationEntry.getValue().get(0).getLocation().longitude + "%7Cvia:";
            }
            // Drop the trailing "%7Cvia:"
            waypoints = waypoints.substring(0, waypoints.length() - 7);
            String str_origin = "origin=" + lastStop.latitude + "," + lastStop.longitude;

            // Destination of route
            String str_dest = "destination=" + currentLocation.latitude + "," + currentLocation.longitude;
            String str_waypoints = "waypoints=via:" + waypoints;
            String sensor = "mode=bus";

            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + str_waypoints + "&" + sensor;

            String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;
            // The API key is appended after logging so it does not end up in the log
            Log.d("REQUEST", url);
            url = url + "&key=YOUR_MAPS_API_KEY";

            StringRequest mapPolyLineReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        try {
                            jsonObject = new JSONObject(result);
                            JSONArray routeArray = jsonObject.getJSONArray("routes");
                            // Only the overview line of the first route is used; no time or
                            // distance is read for the travelled part.
                            JSONObject mainArry = routeArray.getJSONObject(0);
                            final JSONObject overviewPathObject = mainArry.getJSONObject("overview_polyline");
                            if (polylineDone != null)
                                polylineDone.remove();

                            polylineDone = googleMap.addPolyline((new PolylineOptions())
                                    .addAll(PolyUtil.decode(overviewPathObject.getString("points")))
                                    .color(Color.LTGRAY));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null)
                        Toast.makeText(MapsActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            mapPolyLineReq.setShouldCache(false);
            queue.add(mapPolyLineReq);
            mapPolyLineReq.setRetryPolicy(new DefaultRetryPolicy(240000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    /**
     * Long-duration snackbar anchored on the root layout.
     */
    private void showSnak(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.parentLayout), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Reschedules itself on every run, even when the map is not ready or the device is offline, so
     * polling continues without another trigger.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            if (googleMap != null)
                getBusCurrentLocation(googleMap);

            // Run this runnable again every 15 seconds.
            locationUpdate.postDelayed(runnableCode, 15000L);
        }
    };
    /**
     * The first run happens at once from onStart, but it sends nothing until a bus fix and at
     * least one pending stop exist.
     */
    private Runnable runnableCodePolyLine = new Runnable() {
        @Override
        public void run() {
            setPolyLineForRemaining();
            // Run this runnable again every 30 seconds.
            polyLineHandler.postDelayed(runnableCodePolyLine, 30000L);
        }
    };

    /**
     * The first fix creates the bus marker. Later fixes animate the existing marker from its
     * current spot to the new position along a spherical path.
     */
    private void showMarker(LatLng currentLocation) {
        if (currentPosMarker == null) {
            currentPosMarker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.school_bus_small)).title("Your Ride!")
                    .position(currentLocation));
        } else {
            MarkerAnimation.animateMarkerToGB(currentPosMarker, currentLocation, new LatLngInterpolator.Spherical());
        }
    }

    /**
     * Centres the camera on the bus at zoom 16; called only for the first fix.
     */
    private void animateCamera(LatLng currentLocation) {
        final CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocation).zoom(16.0F).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Builds the same zoom-16 position that animateCamera uses, targeting latLng.
     */
    private CameraPosition getCameraPositionWithBearing(LatLng latLng) {
        return new CameraPosition.Builder().target(latLng).zoom(16.0F).build();
    }

}
