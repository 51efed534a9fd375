/*
 * Tracks one vehicle on a map. The vehicle number, API URL and token come from intent extras; once
 * the map is ready, loadData checks connectivity and setupPoints sends a GET request with the
 * token as its Authorization header. Each reply moves a single bus marker to the reported
 * coordinates, shows the address, motion state and time of the last update, and schedules the next
 * request 30 seconds later through pollHandler, which onDestroy clears. The refresh button spins
 * while a request runs, and a tap cancels the pending poll and request before loading at once.
 */
package in.briraro.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.ConnectionDetector;
import in.briraro.CustomFragmentActivity;
import in.briraro.CustomTextView;
import in.briraro.R;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLocation extends CustomFragmentActivity implements OnMapReadyCallback {
	private GoogleMap mMap;
	/**
	 * Holds the one marker on the map so it can be removed before the next is added.
	 */
	private Marker busMarker;
	AlertDialog noInternetAlert;
	private String vehicleId = "";

	private String vehicleNo = "NA";
	private String routeId = "";
	private String stopName = "";

	AppCompatImageButton refresh;
	private GetJsonData getTripLocationData;
	BitmapDescriptor mapMarkerIcon;
	private CustomTextView timeupdate,veh_reg,address_details;

	ConnectionDetector cd;
	ImageView statusImage;
	GetJsonData getLocationData;

	private String apiToken;
	private String apiUrl;
	RotateAnimation rotate =null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)

	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_location);
		/**
		 * Create instance of GetJsonData
		 */
		getLocationData = new GetJsonData(this);

		// Every value comes from the starting intent; with no extras getExtras returns null and
		// the lines below throw, so callers must supply a bundle.
		Bundle b = getIntent().getExtras();
		vehicleId = b.getString("vehicleId");
		routeId = b.getString("routeId");
		stopName = b.getString("stopName");
		vehicleNo = b.getString("vehicleNo");
		apiUrl = b.getString("apiUrl");
		apiToken = b.getString("apiToken");

		TextView header = (TextView) findViewById(R.id.txtheader);
		statusImage = (ImageView)findViewById(R.id.running_status);
		refresh = findViewById(R.id.refresh);
        timeupdate = findViewById(R.id.time_update);
        veh_reg = findViewById(R.id.veh_reg);
        address_details = findViewById(R.id.address_details);
		findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		veh_reg.setText(vehicleNo);
		header.setText("Transport");
		cd = new ConnectionDetector(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, and the first load starts there because
        // setupPoints draws on mMap.
        mapFragment.getMapAsync(this);

        getTripLocationData = new GetJsonData(this);
      // The screen stays on while this window is visible, so tracking is not interrupted by the
      // device going to sleep.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Stays disabled until the response or failure handler re-enables it. The pending
				// poll and request are cancelled before a new one starts.
				refresh.setEnabled(false);
				pollHandler.removeCallbacks(poll);
				if (getLocationData != null)
					getLocationData.cancelRequest();
				loadData();
			}
		});

        // Built once; every marker reuses this icon.
        mapMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.school_bus_small);
	}

	/**
	 * Spins the refresh button one full turn every 600 ms around its own centre (0.5 of its width
	 * and height), at constant speed and without end, until a response handler cancels it.
	 */
	private void rotate() {
		rotate = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(600);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setInterpolator(new LinearInterpolator());
		refresh.startAnimation(rotate);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		loadData();

	}
	/**
	 * Starts the spinner, then requests apiUrl with the vehicle number as a query parameter; for
	 * example, vehicleNo "AB12" gives apiUrl + "?vehicle_number=AB12". The token goes unchanged
	 * into the Authorization header.
	 */
	private void setupPoints() {
		rotate();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Content-Type", "application/json; charset=utf-8");
		params.put("Authorization", apiToken);
		getLocationData.fetchJsonByGet(apiUrl + "?vehicle_number=" + vehicleNo, params);

		// Set on each call, replacing the listener from the previous poll.
		getLocationData.setOnJsonLoadListener(new OnJsonLoadListener() {
			@Override
			public void onFinishLoad(String obj) {
				try {
					if (rotate != null)
						rotate.cancel();
					refresh.setEnabled(true);
					JSONObject json = new JSONObject(obj);
					// A reply without "data" stops the spinner but schedules no next poll, so
					// tracking halts until refresh is tapped; a JSONException below ends the same
					// way.
					if (json.has("data")) {
						JSONObject jo = json.getJSONObject("data");
						JSONArray cords = jo.getJSONArray("cordinate");
						// The server time is in seconds and Calendar needs milliseconds, for
						// example 90 becomes 90000.
						long date = jo.getLong("last_received_at")*1000;
						// Formatted in the device's default time zone, as Calendar.getInstance
						// uses.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(date);
						 String dateString = sdf.format(cal.getTime());
						 String city = "";
						// An empty city or state adds nothing; otherwise each is added with ", "
						// in front, so address "Main Rd", city "Town" and an empty state give
						// "Main Rd, Town".
						if (!jo.getString("city").equals(""))
							city = ", " + jo.getString("city");
						String state = "";
						if (!jo.getString("state").equals(""))
							state = ", " + jo.getString("state");
						timeupdate.setText("Update On:" + dateString );

							boolean running = false;
						// Any motion_state other than "stopped", in any letter case, counts as
						// running and shows the green dot.
						if (!jo.getString("motion_state").toLowerCase().equals("stopped"))
							running = true;
                        statusImage.setImageResource(running == true ? R.drawable.green_circle_dot : R.drawable.red_circle_dot);
                        address_details.setText(jo.getString("address") + city + state);
                        // The array is read as latitude at index 0 and longitude at index 1, the
                        // order the LatLng constructor takes.
                        LatLng point = new LatLng(cords.getDouble(0), cords.getDouble(1));
                        // The previous poll's marker goes, so only the latest position shows.
                        if (busMarker != null) busMarker.remove();
                        busMarker = mMap.addMarker(new MarkerOptions().position(point)
                                .title(jo.getString("address"))
                                .icon(mapMarkerIcon));
                        // Jumps without animation to zoom level 15 around the vehicle on each
                        // update.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
						repeatCall();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is reported to Crashlytics; no next poll is scheduled on
					// this path.
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

			@Override
			public void onFailedToLoad(String errorMessage) {
				// On failure the button comes back and a retry is scheduled 30 s later, so polling
				// carries on through errors.
				refresh.setEnabled(true);
				if (rotate != null)
					rotate.cancel();
				repeatCall();
			}
		});
        }

	private void repeatCall() {
         // The Handler is created on the UI thread, so setupPoints runs there 30000 ms (30 s)
         // later. Only one poll is ever pending: a new one replaces it.
         pollHandler.removeCallbacks(poll);
         pollHandler.postDelayed(poll, 30000);
    }

	private final Handler pollHandler = new Handler();
	private final Runnable poll = new Runnable() {
            @Override
            public void run() {
                setupPoints();
            }
        };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending poll goes with the screen.
		pollHandler.removeCallbacks(poll);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * When online it starts a request. When offline it shows the alert and schedules no poll, so
	 * only the dialog's Retry or a refresh tap starts loading again.
	 */
	private void loadData() {
		if (cd.isConnectingToInternet()) {
			setupPoints();
		} else {
			showInternetAlert(true);
			// Re-enabled because the refresh tap disabled it before calling here.
			refresh.setEnabled(true);

		}
	}


	/**
	 * Alerts when Internet Connectivity Is Lost or can not connect.
	 * @param show true to display the alert with a Retry option
	 */
	private void showInternetAlert(boolean show){
		// With show true it builds and shows a Retry dialog that is not kept in noInternetAlert.
		// With show false it shows a dialog without buttons, first dismissing any that
		// noInternetAlert still shows.
		try{
			if (show){
				new AlertDialog.Builder(VehicleLocation.this)
						.setTitle("Network")
						.setMessage("You are not connected to internet.")
						.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										loadData();
									}

								}).create().show();

			} else if (noInternetAlert != null && noInternetAlert.isShowing()) {
				noInternetAlert.dismiss();
				noInternetAlert = null;
				noInternetAlert = new AlertDialog.Builder(VehicleLocation.this)
						.setTitle("Network")
						.setMessage("You are not connected to internet.")
						.create();
				noInternetAlert.show();

			} else {
				noInternetAlert = new AlertDialog.Builder(VehicleLocation.this)
						.setTitle("Network")
						.setMessage("You are not connected to internet.")
						.create();
				noInternetAlert.show();
			}
		} catch (Exception err) {
			// Any error while building or showing a dialog is printed and reported to Crashlytics
			// rather than ending the activity.
			err.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(err);
		}
	}
}
