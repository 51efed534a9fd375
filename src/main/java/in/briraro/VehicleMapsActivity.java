/*
 * Shows a driver's vehicle on a map while it runs a route trip. It follows the device position,
 * loads the route's stops and students from the server, and draws the pending and finished legs as
 * Directions polylines. It also lets the driver start a trip, confirm boarding at the next stop
 * and end the trip. Control runs onResume, then isGooglePlayServicesAvailable, LocationSetting and
 * startCurrentLocationUpdates, whose first call asks for the map; onMapReady then loads the stops
 * through setupDropPoints and starts the 15 s redraw loop. Stops are grouped by stop ID in sorted
 * maps, so the lowest pending ID is treated as the next stop and the highest as the route's end.
 * The network callbacks read and overwrite the shared fields tripid, isTripRunning, currentLatLng
 * and jsonObject.
 */
package in.briraro;

import android.Manifest;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import in.briraro.Adaptor.PickDropConfirmationAdaptor;
import in.briraro.Adaptor.VehicleTripListAdaptor;
import in.briraro.models.BusStopsInfo;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.LatLngInterpolator;
import in.briraro.utils.MarkerAnimation;
import in.briraro.utils.OnJsonLoadListener;
import in.briraro.utils.PolyUtil;
import in.briraro.utils.TLSSocketFactory;
import in.briraro.utils.UserLockBottomSheetBehavior;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback because startCurrentLocationUpdates passes this activity to
 * getMapAsync; onMapReady is the only place googleMap is assigned.
 */
public class VehicleMapsActivity extends CustomFragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; stop markers, the bus marker and both polylines are added through it.
     */
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    /**
     * The black line from the current position through the pending stops. Each Directions response
     * removes the previous one before drawing, so at most one such line is on the map.
     */
    Polyline polylineRemains;
    /**
     * The light grey line from the last finished stop to the current position, replaced the same
     * way by setPolyLineForPicked.
     */
    Polyline polylineDone;
    GoogleApiClient googleApiClient;
    /**
     * Progress overlay shown while a start or end request is in flight, hidden again by its
     * success and error handlers.
     */
    RelativeLayout relativeLayoutP;
    /*Pick drop action functional*/
    RelativeLayout confirm_action_rl, confirm_action_rl2, confirm_arrival_rl;
    /**
     * current_action_trip_ll holds the next-stop panel, whose measured height becomes the sheet's
     * peek height; trip_list_ll holds the day list. Both lose their padding in picture-in-picture.
     */
    LinearLayout current_action_trip_ll, trip_list_ll;
    RecyclerView pick_drop_action_list, today_trip_list;
    PickDropConfirmationAdaptor pickDropConfirmationAdaptor;
    SectionedRecyclerViewAdapter sectionAdapter;
    CardView actionView;
    ImageView black_spot;
    private NestedScrollView nestedScrollView;
    private TextView today_trip_list_info, student, absent, picked;
    private RequestQueue queue;
    private TextView confirm_action_progresstext, progressTextBS, progressText, pickupstop_info, pickupstop, pick_from_this_stop;
    /**
     * Students still to be handled, grouped by stop ID. TreeMap iteration starts at the lowest ID,
     * which the code treats as the next stop, and lastEntry gives the highest, treated as the
     * route's end.
     */
    private NavigableMap<Integer, ArrayList<BusStopsInfo>> toBePickedList = new TreeMap<>();
    /**
     * Students already boarded or marked absent, grouped the same way. A stop whose students are
     * only partly done appears in both maps.
     */
    private NavigableMap<Integer, ArrayList<BusStopsInfo>> isPickedList = new TreeMap<>();
    /**
     * Union of both maps per stop for the day list, with each stop's pending students first and
     * its done ones after.
     */
    private NavigableMap<Integer, ArrayList<BusStopsInfo>> reverseCompleteList = new TreeMap<>();
    BottomSheetBehavior<LinearLayout> behavior;
    private LinearLayout bottomSheet;
    private Location currentLocation;
    private ArrayList<LatLng> latLngArrayList;
    /**
     * dropPoints holds the last parsed stop position during setupDropPoints. currentLatLng is
     * updated only while isTripRunning, so it stays null until the first fix after a trip is
     * marked running.
     */
    private LatLng dropPoints, currentLatLng;
    private Marker currentLocationMarker;
    /**
     * Read from the launching intent's extras; tripid is later overwritten with the value the
     * server returns from the stop list or the trip start.
     */
    private String vehicleId = "", routeId = "", tripid = "";
    /**
     * Shared scratch object: each request builder replaces it with its body, and the stop loop and
     * route responses overwrite it again. Its contents only mean something inside the method that
     * just set it.
     */
    private JSONObject jsonObject;
    private ProgressDialog pd;
    private CustomButton enableButton;
    private CustomButton confirmArrivalButton;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private GpsStatus.Listener gpsStatusListener;
    private GetJsonData getJsonData, getShowPathData;
    private CustomButton swipe_btnConfirmAction;
    ConnectionDetector cd;
    AlertDialog noInternetAlert;
    /**
     * isTripRunning gates the location posts and the day list; isStopTrip switches the double-tap
     * button from starting to ending a trip; startActivity lets startCurrentLocationUpdates call
     * getMapAsync only once.
     */
    private boolean isTripRunning = false, isStopTrip = false, startActivity = true;
    /**
     * BottomPeakHeight starts at 120 px and is later replaced by the measured next-stop panel
     * height plus 5. ienableButton is one tap counter shared by all three double-tap buttons.
     */
    int BottomPeakHeight = 120, ienableButton = 0;
    /**
     * Created while the activity is constructed on the main thread, so the redraw loop and its UI
     * work run on that thread's looper.
     */
    Handler polyLineHandler = new Handler();
    /**
     * Redraws the remaining route and posts the position every 15000 ms. It is started in
     * onMapReady, cancelled in onStop and started again in onResume.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            setPolyLineForRemaining();
            polyLineHandler.postDelayed(runnableCode, 15000);
        }
    };
    /**
     * Static, so it is shared across instances. It is true while in picture-in-picture and false
     * after leaving, and is set just before the section adapter is told to rebind.
     */
    public static boolean isSmall;

    /**
     * Builds the request queue and views, reads the route extras and wires the three double-tap
     * buttons. Nothing is fetched here; loading starts only once onResume's location chain
     * delivers the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 16 to 19 the queue gets a HurlStack with TLSSocketFactory; every other level uses
        // the default Volley stack.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            if (URLUtil.isHttpsUrl("https://maps.googleapis.com/")) {
                if (queue == null) {
                    queue = Volley.newRequestQueue(this, new HurlStack(null, new TLSSocketFactory()));
                }
            } else {
                if (queue == null) {
                    queue = Volley.newRequestQueue(this);
                }
            }
        } else {
            queue = Volley.newRequestQueue(this);
        }
        cd = new ConnectionDetector(this);
        // Two separate GetJsonData instances, so the listener set for boarding actions in
        // sendAction and the one for stop loads in setupDropPoints do not replace each other.
        getJsonData = new GetJsonData(this);
        getShowPathData = new GetJsonData(this);

        setContentView(R.layout.vehicle_map_layout);
        TextView headerText = findViewById(R.id.txtheader);
        today_trip_list = findViewById(R.id.today_trip_list);
        confirm_arrival_rl = findViewById(R.id.confirm_arrival_rl);
        current_action_trip_ll = findViewById(R.id.current_action_trip_ll);
        trip_list_ll = findViewById(R.id.trip_list_ll);
        confirm_action_rl = findViewById(R.id.confirm_action_rl);
        confirm_action_rl2 = findViewById(R.id.confirm_action_rl2);
        pickupstop_info = findViewById(R.id.pickupstop_info);
        confirm_action_progresstext = findViewById(R.id.confirm_action_progresstext);
        pickupstop = findViewById(R.id.pickupstop);
        progressTextBS = findViewById(R.id.progressTextBS);
        progressText = findViewById(R.id.progressText);
        pick_from_this_stop = findViewById(R.id.pick_from_this_stop);
        today_trip_list_info = findViewById(R.id.today_trip_list_info);
        actionView = findViewById(R.id.action_view);
        black_spot = findViewById(R.id.black_spot);
        swipe_btnConfirmAction = findViewById(R.id.swipe_btnConfirmAction);
        nestedScrollView = findViewById(R.id.nestedscroll);
        bottomSheet = findViewById(R.id.bottomsheet);
        student = findViewById(R.id.student);
        picked = findViewById(R.id.picked);
        absent = findViewById(R.id.absent);


        headerText.setText("Transport");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Non-cancelable dialog shown while the stop list loads; every branch of the load callback
        // dismisses it.
        pd = new ProgressDialog(this);
        pd.setTitle("Please wait");
        pd.setMessage("Loading...");
        pd.setCancelable(false);

        behavior = UserLockBottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The intent must carry extras; a null bundle throws on the next line. A missing tripid
        // key gives null, which makes onMapReady show the start button instead of loading stops.
        Bundle bundle = getIntent().getExtras();
        vehicleId = bundle.getString("vehicleId");
        routeId = bundle.getString("routeId");
        tripid = bundle.getString("tripid");

        enableButton = findViewById(R.id.swipe_btn);
        confirmArrivalButton = findViewById(R.id.swipe_btnBS);
        relativeLayoutP = findViewById(R.id.relativeLayoutP);
        // Stays hidden until onMapReady finds no trip id, the server reports no running trip, or
        // all stops are done.
        enableButton.setVisibility(View.INVISIBLE);
        behavior.setPeekHeight(BottomPeakHeight);
        pick_drop_action_list = findViewById(R.id.pick_drop_action_list);
        today_trip_list.setLayoutManager(new LinearLayoutManager(this));
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Double tap: the first tap schedules a reset of the counter after 250 ms, and a second
        // tap before then runs the action. Example: taps at 0 and 120 ms give counts 1 and 2, so
        // the request is sent. Taps at 0 and 300 ms give 1, then a reset to 0, then 1 again, so
        // nothing happens.
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is shared with the other two buttons, so one tap here and one on
                // another of them within 250 ms also reaches 2.
                ienableButton++;

                final Handler handler = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        ienableButton = 0;
                    }
                };
                if (ienableButton == 1) {
                    handler.postDelayed(run, 250);
                } else if (ienableButton == 2) {
                    // Reset at once so a third tap starts a new pair.
                    ienableButton = 0;
                    enableButton.setVisibility(View.INVISIBLE);
                    relativeLayoutP.setVisibility(View.VISIBLE);
                    // isStopTrip is set once the stop list has no pending stops, which turns this
                    // same button into the end-trip control.
                    if (!isStopTrip) {
                        startTrip();
                    } else {
                        stopTrip();
                    }
                }
            }
        });
        // Confirming arrival swaps the arrival row for the next stop's boarding list and expands
        // the sheet so the whole list is visible.
        confirmArrivalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ienableButton++;
                final Handler handler = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        ienableButton = 0;
                    }
                };
                if (ienableButton == 1) {
                    handler.postDelayed(run, 250);
                } else if (ienableButton == 2) {
                    ienableButton = 0;
                    confirm_arrival_rl.setVisibility(View.GONE);
                    confirmArrivalButton.setVisibility(View.GONE);
                    actionView.setVisibility(View.VISIBLE);
                    confirm_action_rl.setVisibility(View.VISIBLE);
                    // Posted to the panel so the expand runs after the visibility changes have
                    // been laid out.
                    current_action_trip_ll.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                }
            }
        });


        swipe_btnConfirmAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ienableButton++;
                final Handler handler = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        ienableButton = 0;
                    }
                };
                if (ienableButton == 1) {
                    handler.postDelayed(run, 250);
                } else if (ienableButton == 2) {
                    ienableButton = 0;
                    // Hidden while the request runs, so it cannot be sent twice; sendAction shows
                    // it again when the reply check or the load fails.
                    swipe_btnConfirmAction.setVisibility(View.GONE);
                    sendAction();
                }
            }
        });
        // Without fine location this returns early, so neither the GPS listener nor the
        // keep-screen-on flag is set; the permission is asked later by requestLocationPermission.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // When the GPS engine stops, LocationSetting runs the settings check again, which can
        // prompt the driver to turn location back on. The listener is kept in a field so onDestroy
        // can remove it.
        locationManager.addGpsStatusListener(gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {

                switch (event) {
                    case GpsStatus.GPS_EVENT_STOPPED:
                        LocationSetting();
                        break;
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Switches to picture-in-picture when the user leaves the screen, on API 24 or above and only
     * if the device declares the feature.
     */
    @Override
    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // minimum android version to support pip is 7.0 (level API 24)
            // Check if the device supports picture-in-picture to avoid crashes
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //new api for pip supported by OREO and above
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int height = displayMetrics.heightPixels;
                    // The ratio adds 200 px to the screen width. Example: a 1080 x 2340 px
                    // portrait screen gives 1280/2340, about 0.55.
                    int width = displayMetrics.widthPixels + 200;

                    //setup the aspect ratio to adjust with the screen size.
                    Rational aspectRatio = new Rational(width, height);

                    PictureInPictureParams.Builder mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
                    mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
                    enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
                } else { // for oreo lower devices
                    enterPictureInPictureMode();
                }
            }
        }
    }

    /**
     * Shrinks or restores the layout for picture-in-picture. Every size changed in the first
     * branch is set back in the second, so a change to one branch must be mirrored in the other.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

        if (isInPictureInPictureMode) {
            findViewById(R.id.header).setVisibility(View.GONE);
            if (googleMap != null)
                googleMap.setMyLocationEnabled(false);
            // Peek height drops to a fifth with integer division: 120 px gives 24, and a measured
            // 305 px gives 61.
            behavior.setPeekHeight(BottomPeakHeight / 5);
            // The one-argument setTextSize uses sp, so these become 6 sp; the restore branch sets
            // pixel sizes from dimension resources.
            pickupstop_info.setTextSize(6.0f);
            pickupstop.setTextSize(6.0f);
            progressTextBS.setTextSize(6.0f);
            progressText.setTextSize(6.0f);
            confirmArrivalButton.setTextSize(6.0f);
            enableButton.setTextSize(6.0f);
            swipe_btnConfirmAction.setTextSize(6.0f);
            today_trip_list_info.setTextSize(6.0f);
            confirm_action_progresstext.setTextSize(6.0f);
            pick_from_this_stop.setTextSize(6.0f);
            student.setTextSize(6.0f);
            absent.setTextSize(6.0f);
            picked.setTextSize(6.0f);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            bottomSheet.setLayoutParams(params);

            current_action_trip_ll.setPadding(0, 0, 0, 0);
            trip_list_ll.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams confirmArrivalParams = (LinearLayout.LayoutParams) confirm_arrival_rl.getLayoutParams();
            int height = confirmArrivalParams.height;
            confirmArrivalParams.setMargins(0, 2, 0, 2);
            // The arrival row shrinks to a fifth of its current height. The restore branch sets 54
            // dp, for example 162 px at density 3, which becomes 32 px here.
            confirmArrivalParams.height = height / 5;
            confirm_arrival_rl.setLayoutParams(confirmArrivalParams);

            confirmArrivalButton.setPadding((int) getResources().getDimension(R.dimen.dimen2), 0, (int) getResources().getDimension(R.dimen.dimen2), 0);
            enableButton.setPadding((int) getResources().getDimension(R.dimen.dimen2), 0, (int) getResources().getDimension(R.dimen.dimen2), 0);
            swipe_btnConfirmAction.setPadding((int) getResources().getDimension(R.dimen.dimen2), 0, (int) getResources().getDimension(R.dimen.dimen2), 0);

            // The delayed notify rebinds the day list after isSmall changes, and the scroll
            // returns it to the top; with no adapter yet, only the scroll runs.
            isSmall = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sectionAdapter != null)
                        sectionAdapter.notifyDataSetChanged();
                    nestedScrollView.scrollTo(0, 0);
                }
            }, 250);
        } else {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            if (googleMap != null)
                googleMap.setMyLocationEnabled(true);
            // Restores the last peek height, which may be the measured panel height rather than
            // 120.
            behavior.setPeekHeight(BottomPeakHeight);
            pickupstop_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            pickupstop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            progressTextBS.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            confirm_action_progresstext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            today_trip_list_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_large));
            confirmArrivalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font16));
            enableButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font16));
            swipe_btnConfirmAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font16));
            pick_from_this_stop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font16));
            student.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_small));
            absent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_small));
            picked.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_small));

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // 8 dp side margins converted to pixels, for example 22 px at density 2.75 after
            // truncation.
            params.setMargins((int) (8 * getResources().getDisplayMetrics().density), 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
            bottomSheet.setLayoutParams(params);

            current_action_trip_ll.setPadding(
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5)
            );
            trip_list_ll.setPadding(
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5),
                    (int) getResources().getDimension(R.dimen.dimen5)
            );
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) confirm_arrival_rl.getLayoutParams();
            l.setMargins(0, (int) (10 * getResources().getDisplayMetrics().density), 0, (int) (10 * getResources().getDisplayMetrics().density));
            // 54 dp row height converted to pixels, 162 px at density 3.
            l.height = (int) (54 * getResources().getDisplayMetrics().density);
            confirm_arrival_rl.setLayoutParams(l);
            confirm_arrival_rl.requestLayout();

            confirmArrivalButton.setPadding((int) getResources().getDimension(R.dimen.dimen20), 0, (int) getResources().getDimension(R.dimen.dimen20), 0);
            enableButton.setPadding((int) getResources().getDimension(R.dimen.dimen20), 0, (int) getResources().getDimension(R.dimen.dimen20), 0);
            swipe_btnConfirmAction.setPadding((int) getResources().getDimension(R.dimen.dimen20), 0, (int) getResources().getDimension(R.dimen.dimen20), 0);

            isSmall = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sectionAdapter != null)
                        sectionAdapter.notifyDataSetChanged();
                    nestedScrollView.scrollTo(0, 0);
                }
            }, 500);
        }
    }

    /**
     * Reached through getMapAsync in startCurrentLocationUpdates, which runs only after fine
     * location is granted, so the my-location layer enabled here has its permission.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(true);
        // Replaces the default button action; returning true stops the default camera move. The
        // camera moves only when currentLatLng is set, which happens only while a trip runs, and
        // then it centers on currentLocation.
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (currentLatLng != null)
                    animateCamera(currentLocation);
                return true;
            }
        });

        // First start of the loop; onResume restarts it only once googleMap is non-null.
        polyLineHandler.post(runnableCode);
        // Hidden until a running trip's stops load, which collapses the sheet and makes it
        // non-hideable.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // With a trip id the stops are fetched, or a retry dialog is shown when offline; without
        // one, the start button is offered.
        if (tripid != null && !tripid.isEmpty()) {
            if (cd.isConnectingToInternet()) {
                setupDropPoints(false);
            } else {
                showInternetAlert(true);
            }
        } else {
            enableButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With timer true it shows a dialog whose Retry button reloads the stops. With timer false it
     * shows a button-less alert kept in noInternetAlert, dismissing any one already shown first.
     * setPolyLineForRemaining dismisses that alert once the connection is back.
     */
    private void showInternetAlert(boolean timer) {
        try {
            if (timer) {
                new AlertDialog.Builder(this)
                        .setTitle("Network")
                        .setMessage("You are not connected to internet.")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int pos) {
                                setupDropPoints(false);
                            }
                        })
                        .create()
                        .show();
            } else {
                if (noInternetAlert != null && noInternetAlert.isShowing()) {
                    noInternetAlert.dismiss();
                    noInternetAlert = null;
                }
                noInternetAlert = new AlertDialog.Builder(this)
                        .setTitle("Network")
                        .setMessage("You are not connected to internet.")
                        .create();
                noInternetAlert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the position with the school code, token and trip id to transport/triplocation. The
     * reply and any failure are only logged. It is called from the 15 s loop, and only while
     * isTripRunning.
     */
    private void sendCurrentLocation(LatLng latLng) {
        // currentLatLng is null before the first fix of a running trip, so early ticks post
        // nothing.
        if (latLng == null) return;
        jsonObject = new JSONObject();
        try {
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("lat", latLng.latitude);
            jsonObject.put("lng", latLng.longitude);
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("tripid", tripid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Global.restapi + "transport/triplocation", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("status") && response.getInt("respCode") == 200) {
                        Log.d("sendCurrentLocation", response.getBoolean("status") + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("sendCurrentLocationERR", error.toString());
            }
        });
        queue.add(request);
    }

    /**
     * Loads the route's stops and students and rebuilds the markers, the next-stop panel, the day
     * list and both polylines. flag is false for the first load and after a trip start, which
     * marks the trip running and shows a snackbar. flag true is the reload after a boarding
     * action, which leaves that state alone.
     */
    private void setupDropPoints(final boolean flag) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", Utils.getSavedPreferences(this, Global.sessionid, ""));
            jsonObject.put("routeid", routeId);
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("vehicleid", vehicleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled, so the screen stays blocked until a reply or failure
        // arrives.
        pd.show();
        // The listener is attached right after the request is issued, and onFinishLoad below
        // handles the reply.
        getShowPathData.fetchJsonByPost(Global.restapi + "getstopsstudent", jsonObject.toString());
        getShowPathData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    boolean error = false;
                    // A reply with status false or a respCode other than 200 changes nothing apart
                    // from dismissing the dialog.
                    if (!resultJson.getBoolean("status") || resultJson.getInt("respCode") != 200) {
                        error = true;
                    }
                    if (!error) {
                        // The server's trip id replaces the intent's even when it then reports
                        // that no trip is running.
                        tripid = resultJson.getString("tripid");
                        // istrip false means there is no running trip: the start button is shown
                        // and the stop list is ignored.
                        if (!resultJson.getBoolean("istrip")) {
                            enableButton.setVisibility(View.VISIBLE);
                            pd.dismiss();
                            return;
                        }
                        if (!flag) {
                            isTripRunning = true;
                            showSnak("Your trip is running.");
                        }
                        JSONArray jsonArray = resultJson.getJSONArray("stopList");
                        latLngArrayList = new ArrayList<>();
                        // The per-stop maps and the day list are rebuilt from scratch on each load.
                        isPickedList.clear();
                        toBePickedList.clear();
                        reverseCompleteList.clear();
                        // Rows whose lat or lng is the text "null" are skipped entirely, so those
                        // students get no map entry, list row or marker.
                        for (int i = 0, length = jsonArray.length(); i < length; i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // For a JSON null value getString returns the text "null", which is
                            // what this compares against.
                            if (jsonObject.getString("lat") != null && !jsonObject.getString("lat").equalsIgnoreCase("null") && jsonObject.getString("lng") != null && !jsonObject.getString("lng").equalsIgnoreCase("null")) {
                                dropPoints = new LatLng(Double.parseDouble(jsonObject.getString("lat")), Double.parseDouble(jsonObject.getString("lng")));
                                BusStopsInfo busStopsInfo = new BusStopsInfo();
                                busStopsInfo.setLocation(dropPoints);
                                busStopsInfo.setStudentname(jsonObject.getString("studentname"));
                                busStopsInfo.setStopID(jsonObject.getInt("stopID"));
                                busStopsInfo.setStopName(jsonObject.getString("stopName"));
                                busStopsInfo.setStudentintime(jsonObject.getString("studentintime"));
                                busStopsInfo.setStudentouttime(jsonObject.getString("studentouttime"));
                                busStopsInfo.setStudentrefid(jsonObject.getInt("studentrefid"));
                                // Boolean.valueOf yields true only for "true" in any case; any
                                // other text, including "null", means present.
                                busStopsInfo.setStudentisabsent(Boolean.valueOf(jsonObject.getString("studentisabsent")));
                                busStopsInfo.setPicked(false);
                                // A student is done when an in-time is recorded or when absent.
                                // Example: in-time "07:45" with absent "false" is done; in-time
                                // "null" with absent "true" is done; in-time "null" with absent
                                // "false" stays pending.
                                if ((busStopsInfo.getStudentintime() != null && !busStopsInfo.getStudentintime().equalsIgnoreCase("null")) || busStopsInfo.isStudentisabsent()) {
                                    busStopsInfo.setPicked(true);
                                }
                                // The first student seen for a stop creates its list and one
                                // marker; later students of that stop only join the list. A stop
                                // present in both maps gets both a my_stop and a bus_stop marker.
                                if (busStopsInfo.isPicked()) {
                                    if (!isPickedList.containsKey(busStopsInfo.getStopID())) {
                                        ArrayList<BusStopsInfo> arrayList = new ArrayList<>();
                                        arrayList.add(busStopsInfo);
                                        isPickedList.put(busStopsInfo.getStopID(), arrayList);
                                        googleMap.addMarker(new MarkerOptions().position(busStopsInfo.getLocation())
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_stop)).title(jsonObject.getString("stopName")));
                                    } else {
                                        isPickedList.get(busStopsInfo.getStopID()).add(busStopsInfo);
                                    }
                                } else {
                                    if (!toBePickedList.containsKey(busStopsInfo.getStopID())) {
                                        ArrayList<BusStopsInfo> arrayList = new ArrayList<>();
                                        arrayList.add(busStopsInfo);
                                        toBePickedList.put(busStopsInfo.getStopID(), arrayList);
                                        googleMap.addMarker(new MarkerOptions().position(busStopsInfo.getLocation())
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)).title(jsonObject.getString("stopName")));
                                    } else {
                                        toBePickedList.get(busStopsInfo.getStopID()).add(busStopsInfo);
                                    }
                                }
                                latLngArrayList.add(dropPoints);
                            }
                        }
                        // o counts pending stops so that only the first one, the lowest stop ID,
                        // fills the next-stop panel, and only while a trip runs.
                        int o = 0;
                        for (Map.Entry<Integer, ArrayList<BusStopsInfo>> hashMap : toBePickedList.entrySet()) {
                            if (o == 0 && isTripRunning) {
                                confirm_arrival_rl.setVisibility(View.VISIBLE);
                                confirmArrivalButton.setVisibility(View.VISIBLE);
                                actionView.setVisibility(View.GONE);
                                swipe_btnConfirmAction.setVisibility(View.VISIBLE);
                                confirm_action_rl.setVisibility(View.GONE);

                                // The boarding list shows every pending student of that stop;
                                // sendAction later sends this adapter's list.
                                pickDropConfirmationAdaptor = new PickDropConfirmationAdaptor(VehicleMapsActivity.this, hashMap.getValue());
                                pickDropConfirmationAdaptor.notifyDataSetChanged();
                                pick_drop_action_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                pick_drop_action_list.setItemAnimator(new DefaultItemAnimator());
                                pick_drop_action_list.setAdapter(pickDropConfirmationAdaptor);
                                // Posted so the panel has been laid out and getHeight returns its
                                // real size. The peek height is that plus 5; for example, 300 px
                                // becomes 305.
                                current_action_trip_ll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BottomPeakHeight = current_action_trip_ll.getHeight();
                                        BottomPeakHeight = BottomPeakHeight + 5;
                                        behavior.setPeekHeight(BottomPeakHeight);
                                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    }
                                });

                                // The panel takes its stop name from the first pending student of
                                // the stop.
                                pickupstop.setText(hashMap.getValue().get(0).getStopName());
                            }
                            o++;
                            // Pending students go into the union first, so within a stop they are
                            // listed before the done ones added by the next loop.
                            if (!reverseCompleteList.containsKey(hashMap.getKey())) {
                                // A copy, so the done students added below stay out of the pending list.
                                reverseCompleteList.put(hashMap.getKey(), new ArrayList<>(hashMap.getValue()));
                            } else {
                                if (!reverseCompleteList.get(hashMap.getKey()).containsAll(hashMap.getValue())) {
                                    reverseCompleteList.get(hashMap.getKey()).addAll(hashMap.getValue());
                                }
                            }
                        }
                        for (Map.Entry<Integer, ArrayList<BusStopsInfo>> hashMap : isPickedList.entrySet()) {
                            if (!reverseCompleteList.containsKey(hashMap.getKey())) {
                                // For a stop with no pending students, the isPickedList list
                                // itself is stored, not a copy.
                                reverseCompleteList.put(hashMap.getKey(), hashMap.getValue());
                            } else {
                                if (!reverseCompleteList.get(hashMap.getKey()).containsAll(hashMap.getValue())) {
                                    reverseCompleteList.get(hashMap.getKey()).addAll(hashMap.getValue());
                                }
                            }
                        }
                        // The day list is built only while a trip runs, with one section per stop
                        // in ascending stop ID.
                        if (isTripRunning) {
                            sectionAdapter = new SectionedRecyclerViewAdapter();
                            for (Map.Entry<Integer, ArrayList<BusStopsInfo>> hashMap : reverseCompleteList.entrySet()) {
                                VehicleTripListAdaptor vehicleTripListAdaptor = new VehicleTripListAdaptor(VehicleMapsActivity.this, hashMap.getValue());
                                sectionAdapter.addSection(vehicleTripListAdaptor);
                            }
                            sectionAdapter.notifyDataSetChanged();
                            today_trip_list.setAdapter(sectionAdapter);
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            // Not hideable from here on, so the sheet cannot be swiped away during
                            // the trip.
                            behavior.setHideable(false);
                            nestedScrollView.scrollTo(0, 0);
                        }
                        // With no pending stops the trip can end: the panel goes, and the button
                        // becomes the end-trip control through the double-tap handler's isStopTrip
                        // check.
                        if (toBePickedList.size() == 0) {
                            current_action_trip_ll.setVisibility(View.GONE);
                            isStopTrip = true;
                            enableButton.setText("Double tab to end trip");
                            enableButton.setVisibility(View.VISIBLE);
                            relativeLayoutP.setVisibility(View.GONE);
                        }
                        // Drawn at once instead of waiting for the next 15 s tick.
                        setPolyLineForRemaining();
                        setPolyLineForPicked();
                    }
                    pd.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailedToLoad(String result) {
                pd.dismiss();
            }
        });
    }

    /**
     * Runs every 15 s and after each stop load. Offline, it shows the button-less alert and skips
     * both the location post and the redraw. Online, it posts the position while a trip runs, then
     * asks the Directions service for a route from currentLatLng through every pending stop to the
     * last one and draws it in black.
     */
    private void setPolyLineForRemaining() {

        if (!cd.isConnectingToInternet()) {
            showInternetAlert(false);
            return;
        }
        if (noInternetAlert != null && noInternetAlert.isShowing()) {
            noInternetAlert.dismiss();
            noInternetAlert = null;
        }
        if (isTripRunning)
            sendCurrentLocation(currentLatLng);
        // Nothing is requested before a trip-time fix exists or when no stops are pending.
        if (currentLatLng != null && toBePickedList.size() > 0) {
            String waypoints = "";
            // The highest pending stop ID is the destination, and it also appears as the last
            // waypoint.
            LatLng destination = toBePickedList.lastEntry().getValue().get(0).getLocation();
            for (Map.Entry<Integer, ArrayList<BusStopsInfo>> busStopsInfoArrayList : toBePickedList.entrySet()) {
                waypoints += busStopsInfoArrayList.getValue().get(0).getLocation().latitude + "%2C" + busStopsInfoArrayList.getValue().get(0).getLocation().longitude + "%7C" + "via:";
            }
            // Strips the trailing "%7Cvia:", which is 7 characters. Example: two stops give
            // "a%2Cb%7Cvia:c%2Cd%7Cvia:", which becomes "a%2Cb%7Cvia:c%2Cd". The URL adds the
            // first "via:", so every point is a via waypoint, with %7C an encoded pipe separating
            // them and %2C an encoded comma.
            waypoints = waypoints.substring(0, waypoints.length() - 7);
            String places = "https://maps.googleapis.com/maps/api/directions/json?origin=" + currentLatLng.latitude + "," + currentLatLng.longitude + "&destination=" + destination.latitude + "," + destination.longitude + "&waypoints=via:" + waypoints + "&mode=bus&key=YOUR_MAPS_API_KEY";
            // Logs the URL only up to the key parameter.
            Log.d("REQUEST", places.substring(0, places.indexOf("&key=")));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, places, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            // An empty routes array makes getJSONObject(0) throw a JSONException,
                            // which is caught, so the previous line stays drawn.
                            jsonObject = new JSONObject(response);
                            // only the first route is drawn
                            JSONObject routes = jsonObject.getJSONArray("routes")
                                    .getJSONObject(0).getJSONObject("overview_polyline");
                            if (polylineRemains != null)
                                polylineRemains.remove();
                            polylineRemains = googleMap.addPolyline(new PolylineOptions().color(Color.BLACK).addAll(PolyUtil.decode(routes.getString("points"))));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        Toast.makeText(VehicleMapsActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

            };
            stringRequest.setShouldCache(false);
            // Initial timeout is 240000 ms with one retry; with a multiplier of 1.0, Volley
            // doubles the timeout for the retry to 480000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1,
                    1.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * Draws the finished part in light grey, from the last done stop (the highest ID) to the
     * current position through every done stop. It is called only from setupDropPoints, not from
     * the 15 s loop, so it changes only after a stop load.
     */
    private void setPolyLineForPicked() {
        if (currentLatLng != null && isPickedList.size() > 0) {
            String waypoints = "";
            // Origin and destination run opposite to the pending line: a done stop comes first and
            // the vehicle last.
            LatLng destinationSource = isPickedList.lastEntry().getValue().get(0).getLocation();
            for (Map.Entry<Integer, ArrayList<BusStopsInfo>> busStopsInfoArrayList : isPickedList.entrySet()) {
                waypoints += busStopsInfoArrayList.getValue().get(0).getLocation().latitude + "%2C" + busStopsInfoArrayList.getValue().get(0).getLocation().longitude + "%7C" + "via:";
            }
            waypoints = waypoints.substring(0, waypoints.length() - 7);
            String places = "https://maps.googleapis.com/maps/api/directions/json?origin=" + destinationSource.latitude + "," + destinationSource.longitude + "&destination=" + currentLatLng.latitude + "," + currentLatLng.longitude + "&waypoints=via:" + waypoints + "&mode=bus&key=YOUR_MAPS_API_KEY";
            Log.d("REQUEST", places.substring(0, places.indexOf("&key=")));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, places, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            jsonObject = new JSONObject(response);
                            // only the first route is drawn
                            JSONObject routes = jsonObject.getJSONArray("routes")
                                    .getJSONObject(0).getJSONObject("overview_polyline");
                            if (polylineDone != null)
                                polylineDone.remove();
                            polylineDone = googleMap.addPolyline(new PolylineOptions().color(Color.LTGRAY).addAll(PolyUtil.decode(routes.getString("points"))));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        Toast.makeText(VehicleMapsActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(240000, 1,
                    1.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * Asks transport/tripstart to open a trip for the route and vehicle. Success needs status
     * true, respCode 200 and respStatus "success"; then the returned tripid is stored, the trip is
     * marked running and the stops are loaded. Any other reply, or an error, gives the start
     * button back.
     */
    private void startTrip() {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("routeid", routeId);
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("vehicleid", vehicleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Global.restapi + "transport/tripstart", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = false;
                    if (!response.getBoolean("status") || response.getInt("respCode") != 200 || !response.getString("respStatus").equalsIgnoreCase("success")) {
                        error = true;
                    }
                    if (!error) {
                        tripid = response.getString("tripid");
                        showSnak("Trip started, please follow the trip.");
                        isTripRunning = true;
                        setupDropPoints(false);
                        enableButton.setVisibility(View.INVISIBLE);
                    } else {
                        showSnak("Trip failed to start.Please try again.");
                        enableButton.setVisibility(View.VISIBLE);
                    }
                    // The progress overlay hides on both outcomes of a parsed reply.
                    relativeLayoutP.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    relativeLayoutP.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableButton.setVisibility(View.VISIBLE);
                relativeLayoutP.setVisibility(View.GONE);
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Asks transport/tripend to close the route's trip, showing the server's respStatus either
     * way. Success clears isTripRunning, which stops the location posts and leaves currentLatLng
     * at its last value.
     */
    private void stopTrip() {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("routeid", routeId);
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("vehicleid", vehicleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Global.restapi + "transport/tripend", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On a failed reply the button comes back so the driver can double-tap again.
                    if (!response.getBoolean("status") || response.getInt("respCode") != 200) {
                        showSnak(response.getString("respStatus"));
                        enableButton.setVisibility(View.VISIBLE);
                        relativeLayoutP.setVisibility(View.GONE);
                    } else {
                        showSnak(response.getString("respStatus"));
                        isTripRunning = false;
                        enableButton.setVisibility(View.INVISIBLE);
                        relativeLayoutP.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableButton.setVisibility(View.VISIBLE);
                relativeLayoutP.setVisibility(View.GONE);
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Sends every student in the current boarding list to transport/studentboard with an absent
     * flag and refid. Success reloads the stops with flag true, so those students now count as
     * done and the next pending stop takes the panel. A failed reply check or load shows the
     * button again.
     */
    private void sendAction() {
        jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Each entry contributes only isabsent and refid.
            for (BusStopsInfo busStopsInfo : pickDropConfirmationAdaptor.getAdaptorList()) {
                JSONObject busStopsInfoJSONObject = new JSONObject();
                busStopsInfoJSONObject.put("isabsent", busStopsInfo.isStudentisabsent());
                busStopsInfoJSONObject.put("refid", busStopsInfo.getStudentrefid());
                jsonArray.put(busStopsInfoJSONObject);
            }
            jsonObject.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            jsonObject.put("token", Utils.getSavedPreferences(this, "token", ""));
            jsonObject.put("tripid", tripid);
            jsonObject.put("studentdata", jsonArray);

            // Issued before the listener is set, as in setupDropPoints.
            getJsonData.fetchJsonByPost(Global.restapi + "transport/studentboard", jsonObject.toString());
            getJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String result) {
                    boolean error = false;
                    try {
                        // A local object shadowing the field, so parsing this reply leaves the
                        // shared jsonObject alone.
                        JSONObject jsonObject = new JSONObject(result);
                        try {
                            // A missing key also counts as a failure, through the inner catch.
                            if (!jsonObject.getBoolean("status") || jsonObject.getInt("respCode") != 200 || !jsonObject.getString("respStatus").equalsIgnoreCase("success")) {
                                error = true;
                            }
                        } catch (Exception ex) {
                            error = true;
                            ex.printStackTrace();
                        }

                        if (!error) {
                            setupDropPoints(true);
                        } else {
                            showSnak("Action can not be completed. Please try again.");
                            swipe_btnConfirmAction.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToLoad(String result) {
                    Log.d("request", "studentboard failed for tripid " + tripid);
                    showSnak("Some Network issue. Please try again.");
                    swipe_btnConfirmAction.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first fix creates the bus marker; later fixes move it by an animation using spherical
     * interpolation.
     */
    private void showMarker(Location currentLocation) {
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        if (currentLocationMarker == null) {
            currentLocationMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.school_bus_small))
                    .title("It's Me!").position(latLng));
        } else {
            MarkerAnimation.animateMarkerToGB(currentLocationMarker, latLng, new LatLngInterpolator.Spherical());
        }
    }

    private void animateCamera(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(getCameraPositionWithBearing(latLng)));
    }

    /**
     * Only the target and a fixed zoom of 16 are set.
     */
    private CameraPosition getCameraPositionWithBearing(LatLng latLng) {
        return new CameraPosition.Builder()
                .target(latLng)
                .zoom(16f)
                .build();
    }

    /**
     * Receives each fused location fix. The first fix centers the camera once, every fix moves the
     * bus marker, and only fixes taken during a trip update currentLatLng.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (locationResult.getLastLocation() == null) return;
            // A null currentLocation means there was no earlier fix, so the camera jumps only on
            // the first one, and only if the map exists.
            if (currentLocation == null && googleMap != null) {
                animateCamera(locationResult.getLastLocation());
            }
            currentLocation = locationResult.getLastLocation();
            showMarker(currentLocation);
            if (isTripRunning)
                currentLatLng = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
        }
    };

    /**
     * Runs the Play services check and the settings chain on every resume and creates a new fused
     * client each time; onStop has already removed the previous updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isGooglePlayServicesAvailable()) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            LocationSetting();
        }
        // Back from the background: the 15 s loop that onStop cancelled starts again.
        if (googleMap != null) {
            polyLineHandler.removeCallbacks(runnableCode);
            polyLineHandler.post(runnableCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GPS listener added in onCreate goes with the screen.
        if (gpsStatusListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeGpsStatusListener(gpsStatusListener);
    }

    /**
     * Stops location updates and clears every pending post on polyLineHandler, which ends the 15 s
     * loop until onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        polyLineHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Returns true before API 23, or with fine location granted. Otherwise it requests both
     * location permissions with code 101, matched in onRequestPermissionsResult, and returns
     * false.
     */
    private boolean requestLocationPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        101);
                return false;

            } else {
                return true;
            }
        }
        // Before API 23 the manifest's location permissions are granted at install.
        return true;
    }

    /**
     * Requests high-accuracy fixes every 3000 ms, delivered on the calling thread's looper, after
     * the permission gate. If the permission still has to be asked, it returns, and
     * onRequestPermissionsResult calls it again on a grant.
     */
    private void startCurrentLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(3000);
        if (!requestLocationPermission())
            return;
        if (fusedLocationProviderClient != null) {
            // Removing first keeps a second call from registering the same callback twice.
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
            // Only the first call that gets past the permission gate with a client asks for the
            // map, so getMapAsync is called once.
            if (startActivity) {
                startActivity = false;
                mapFragment.getMapAsync(this);
            }
        }
    }


    /**
     * Builds the Google API client once, connects it on every call, and checks the device settings
     * for high-accuracy location. Success starts the updates; a resolvable state shows the system
     * dialog with code 1000, answered in onActivityResult; other outcomes do nothing. Called from
     * onResume, the GPS-stopped listener and the mandatory-location dialog.
     */
    private void LocationSetting() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    }).build();
        }
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30000 ms interval and 5000 ms fastest interval serve only this settings check; the
        // actual updates use 3000 ms.
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startCurrentLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(VehicleMapsActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                    case LocationSettingsStatusCodes.CANCELED:
                        break;
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, is ignored.
        if (requestCode == 101 && grantResults.length > 0) {

            // Only the last result is checked, which belongs to ACCESS_FINE_LOCATION as listed in
            // the request; the updates need it. A denial, or approximate location alone, closes
            // the screen.
            if (grantResults[grantResults.length - 1] == PackageManager.PERMISSION_DENIED)
                finish();
            else if (grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                startCurrentLocationUpdates();
            }
        }
    }

    //check google play service available or not.
    private boolean isGooglePlayServicesAvailable() {
        // SUCCESS returns true. A user-resolvable problem shows a toast and returns false; any
        // other status returns false without a message. Either way, onResume then skips the
        // location chain.
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int status = apiAvailability.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else if (apiAvailability.isUserResolvableError(status)) {
            Toast.makeText(this, "Please Install google play services to use this application", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Handles the reply of the location settings dialog started with code 1000. The client is
     * disconnected first, and LocationSetting connects it again if it runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            Log.d("VEhicleActivity", "Location Setting reply");
            googleApiClient.disconnect();
            switch (resultCode) {
                case RESULT_OK:
                    // Location was turned on, so updates start.
                    startCurrentLocationUpdates();
                    break;
                // Declining is not accepted: Yes repeats the settings check, and No closes the
                // screen.
                case RESULT_CANCELED:
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.mandatory_alert)
                            .setMessage(R.string.it_is_must_to_enable_locatiob_setting)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LocationSetting();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    break;
            }
        }
    }


    /**
     * Long snackbar anchored to the toastSpace view.
     */
    private void showSnak(String msg) {
        Snackbar.make(findViewById(R.id.toastSpace), msg, Snackbar.LENGTH_LONG).show();
    }

}
