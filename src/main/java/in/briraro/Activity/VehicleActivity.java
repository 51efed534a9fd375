/*
 * Shows the list of routes for the logged-in vehicle, with a navigation drawer and an
 * English/Hindi switch. onResume, a swipe refresh and the retry button all call getVehicleTrip,
 * which posts the saved vehicle id, token and school code to the transport/getvehicleroutes
 * endpoint. The response handler parses a successful reply into the vehicleTrip field.
 * onItemsLoadComplete then either fills the RecyclerView through VehicleDashboardAdaptor or shows
 * the no-trip panel with a server-error or no-route message, and stops the refresh spinner.
 * Choosing a language updates the resource configuration and starts a new copy of this activity.
 */
package in.briraro.Activity;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.briraro.Adaptor.VehicleDashboardAdaptor;
import in.briraro.ChangePassword;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomButton;
import in.briraro.CustomTextView;
import in.briraro.Global;
import in.briraro.LoginActivity;
import in.briraro.NavAdapter;
import in.briraro.ProfileInfo;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.NavModel;
import in.briraro.models.VehicleTrip;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleActivity extends CustomAppCompactActivity
        implements
        NavigationView.OnNavigationItemSelectedListener {

    NavigationView navigationView;
    DrawerLayout drawer;
    RecyclerView recycler;
    Button hindi, english;
    /**
     * Not assigned anywhere in this class, so it is null; that same value is the extra key read in
     * onCreate and written in setLocale.
     */
    String currentLang;
    Locale myLocale;
    TextView namef, namet, routelisthead;
    GetJsonData getTripsStatus;
    GetJsonData getVehicleTripsData;
    /**
     * Stays null until a reply with status true and respCode 200 is parsed; later failed loads
     * leave the previous value in place.
     */
    VehicleTrip vehicleTrip = null;
    /**
     * Starts as "en" but onCreate replaces it with the intent extra, which is null when none was
     * passed; setLocale compares against it.
     */
    String currentLanguage = "en";
    private ImageView imglogo;
    SwipeRefreshLayout mSwipeRefreshLayout;
    CustomTextView no_list;
    LinearLayout no_trip_ll;
    CustomButton try_button;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_dashboard);
        Intent intent = getIntent();
        currentLanguage = intent.getStringExtra(currentLang);
        namef = findViewById(R.id.namef);
        namet = findViewById(R.id.namet);

        routelisthead = findViewById(R.id.routelisthead);
        routelisthead.setText(R.string.route_head);
        namef.setText(Global.schoolName);
        toolbar = findViewById(R.id.toolbar);

        hindi = findViewById(R.id.hindi);
        hindi.setText(R.string.hindi);
        english = findViewById(R.id.english);
        imglogo = (ImageView) findViewById(R.id.imglogo);

        english.setText(R.string.english);

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("en");
            }
        });

        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLocale("hi");

            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; syncState
        // makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Each GetJsonData instance carries its own listener; every route load here goes through
        // getVehicleTripsData.
        getVehicleTripsData = new GetJsonData(this);
        getTripsStatus = new GetJsonData(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycler = findViewById(R.id.vehicle_recycler);
        try_button = (CustomButton) findViewById(R.id.try_button);
        no_trip_ll = (LinearLayout) findViewById(R.id.no_trip_ll);
        no_list = (CustomTextView) findViewById(R.id.no_trip);
        // Hidden at start; onItemsLoadComplete shows it after a failure or an empty route list.
        no_trip_ll.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler.setLayoutManager(mLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, so only the empty panel is hidden before
                // reloading.
                no_trip_ll.setVisibility(View.GONE);
                getVehicleTrip();
            }
        });

        try_button.setText(R.string.retry);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tap is not a swipe gesture, so the spinner is turned on by hand through
                // the view's message queue.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                no_trip_ll.setVisibility(View.GONE);
                getVehicleTrip();
            }
        });

        // Navigation drawer menu
        ExpandableListView navRecycler = (ExpandableListView) findViewById(R.id.navRecycler);
        int backStackEntry =  getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("backStackEntryCount==="+backStackEntry);
        // The order of these six entries sets the group positions the click listener acts on, from
        // 0 for Dashboard to 5 for Logout.
        ArrayList<NavModel> navModels = new ArrayList<>();
        navModels.add(new NavModel("Dashboard",R.drawable.circle));
        navModels.add(new NavModel("Profile",R.drawable.profile));
        navModels.add(new NavModel("Rate Us", R.drawable.ic_rate_review_white_24dp));
        navModels.add(new NavModel("Contact Us", R.drawable.ic_contact_phone_white_24dp));
        navModels.add(new NavModel("Change Password",R.drawable.cp));
        navModels.add(new NavModel("Logout",R.drawable.logout));

        navRecycler.setAdapter(new NavAdapter(navModels, VehicleActivity.this));
        navRecycler.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Position 0 only closes the drawer.
                if (groupPosition == 1)
                {
                    Intent i = new Intent(VehicleActivity.this,ProfileInfo.class);
                    startActivity(i);
                }
                else if (groupPosition==2)
                {
                    try {
                        // The market URI opens the store app; if no activity can handle it, the
                        // store's web page for the same package id opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                else if (groupPosition==3)
                {
                    startActivity(new Intent(VehicleActivity.this, ContactUs.class));
                }
                else if (groupPosition==4)
                {
                    Intent i = new Intent(VehicleActivity.this, ChangePassword.class);
                    startActivity(i);
                }
                else if (groupPosition==5) {
                    // Logout asks for confirmation first; No closes the dialog and the user stays
                    // signed in.
                    new AlertDialog.Builder(VehicleActivity.this)
                             .setTitle("Logout?")
                            .setMessage("Are you sure you want to logout?")
                            .setNegativeButton(android.R.string.no, null)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Removes the saved token and the school name and image
                                    // entries; other keys such as refid and scode are not cleared
                                    // here.
                                    Utils.clearSavedPreferences(VehicleActivity.this, "token");
                                    Utils.clearSavedPreferences(VehicleActivity.this, "SCHOOL_IMAGE_LPATH");
                                    Utils.clearSavedPreferences(VehicleActivity.this, "SCHOOL_NAME");
                                    Utils.clearSavedPreferences(VehicleActivity.this, "SCHOOL_IMAGE_URL");
                                    Intent intent = new Intent(VehicleActivity.this,LoginActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes every activity in
                                    // the task, so Back from the login screen cannot return here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("logout", "logout");
                                    startActivity(intent);
                                    finish();
                                }
                            }).create().show();
                }
                // Runs for every group click, including those that open another screen; returning
                // true marks the click handled, so the group does not expand.
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // A saved school name, when not empty, replaces the Global.schoolName text set earlier.
        if (!Utils.getSavedPreferences(this, "SCHOOL_NAME", "").equals(""))
            namef.setText(Utils.getSavedPreferences(this, "SCHOOL_NAME", ""));
        Utils.setLogo(imglogo, false, VehicleActivity.this,null);
    }

    /**
     * Shows a toast and does nothing else when lang equals currentLanguage. Otherwise it sets the
     * locale on the resource configuration and starts a new VehicleActivity with lang as the
     * extra; for example, tapping Hindi while "en" is current starts a copy whose currentLanguage
     * is "hi". This instance is not finished here.
     */
    public void setLocale(String lang) {
        if(!lang.equals(currentLanguage)){
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // Resources looked up after this use the new locale; the views already shown keep
            // their old text, which is why the screen is started again.
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(this, VehicleActivity.class);
            refresh.putExtra(currentLang, lang);
            startActivity(refresh);
        } else {
            Toast.makeText(this, "Language already selected!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation.
        Utils.setSchoolImages(this,imglogo,null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the spinner shows while the load below is in flight; a reload happens on every
        // resume, including the return from screens opened from the drawer.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
        getVehicleTrip();
    }

    /**
     * Server call to get the routes associated with the vehicle
     */

    private void getVehicleTrip() {
        // The body is a JSON object of three saved preferences, each "" when never saved; the
        // refid preference is sent under the key vehicleid.
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("vehicleid",Utils.getSavedPreferences(this,"refid",""));
        jsonParams.put("token",Utils.getSavedPreferences(this,"token",""));
        jsonParams.put("scode",Utils.getSavedPreferences(this,"scode",""));

        getVehicleTripsData.fetchJsonByPost(Global.restapi + "transport/getvehicleroutes",new JSONObject(jsonParams).toString());
        // Each call sets a new listener on the shared getVehicleTripsData, replacing the one from
        // the call before.
        getVehicleTripsData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String obj) {
                try {
                    JSONObject json = new JSONObject(obj);
                    try {
                        // A missing status or respCode throws and is caught below, leaving
                        // vehicleTrip as it was; onItemsLoadComplete(false) still runs.
                        boolean status = json.getBoolean("status");
                        if  (status && json.getInt("respCode") == 200) {
                            Gson gson = new GsonBuilder().create();
                            // Gson maps the whole reply onto VehicleTrip, including the route list
                            // that onItemsLoadComplete reads.
                            vehicleTrip = gson.fromJson(obj, VehicleTrip.class);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    onItemsLoadComplete(false);

                } catch (JSONException e) {
                    // A body that is not a JSON object is handled like a success with no new data,
                    // not as a server error.
                    e.printStackTrace();
                    onItemsLoadComplete(false);
                }
            }

            @Override
            public void onFailedToLoad(String errorMessage) {
                Log.d("request", errorMessage);
                onItemsLoadComplete(true);
            }
        });
    }

    /**
     * With fail true it shows the server-error message and keeps whatever adapter is already set.
     * With fail false it sets a new adapter when routes exist, or shows the no-route message when
     * vehicleTrip is null or its list is empty. For example, fail false with vehicleTrip null
     * first hides the panel, then shows it again with no_route_vehicle. The spinner is stopped in
     * every case.
     */
    void onItemsLoadComplete(boolean fail) {
        if (fail) {
            no_trip_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.server_error);
        } else
            no_trip_ll.setVisibility(View.GONE);

        // Routes reach the list only when the load did not fail and the parsed trip has at least
        // one route.
        if (vehicleTrip!=null && (vehicleTrip.getRoutelist().length > 0) && (!fail)) {
            final VehicleDashboardAdaptor adpt = new VehicleDashboardAdaptor(VehicleActivity.this,vehicleTrip.getRoutelist());
            recycler.setAdapter(adpt);
        } else if (!fail){
            no_trip_ll.setVisibility(View.VISIBLE);
            no_list.setText(R.string.no_route_vehicle);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Items of this NavigationView only close the drawer; navigation is done by the
        // ExpandableListView listener set in onCreate.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
