/*
 * Tests transport for a driver and for parents: the driver starts a trip, sends GPS fixes,
 * confirms students stop by stop and ends the trip; a parent sees the bus move on the map, opens
 * the transport details, and sees a position from a tracking API. The driver's trip state reaches
 * the parent through the shared server. map reads a screen's private map field, at feeds a GPS
 * fix, startTrip brings the driver to the pick and drop list, and busAt waits for the bus marker.
 * The driver can also switch the app to Hindi.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import in.briraro.Activity.DashboardActivity;
import in.briraro.Adaptor.PickDropConfirmationAdaptor;
import in.briraro.Activity.VehicleActivity;
import in.briraro.Activity.VehicleLocation;
import in.briraro.student.StudentActivityForFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The two shadows report Play services as present and accept GPS status listeners;
 * instrumentedPackages is needed because Robolectric shadows only classes it instruments, and
 * com.google.android.gms.common is not instrumented by default.
 */
@Config(shadows = {PlayServicesHost.class, GpsStatusHost.class}, instrumentedPackages = "com.google.android.gms.common")
public class TransportTest extends AppTest {

    /** The map a screen's map fragment handed it. */
    static GoogleMap map(Activity screen) throws Exception {
        // VehicleLocation keeps its map in mMap and the other map screens in googleMap;
        // getDeclaredField searches only the screen's own class.
        Field field = screen.getClass().getDeclaredField(screen instanceof VehicleLocation ? "mMap" : "googleMap");
        field.setAccessible(true);
        // The map arrives through an asynchronous callback, so the field is polled until it is
        // set.
        idleUntil(() -> {
            try {
                return field.get(screen) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped as an assertion
                // failure.
                throw new AssertionError(e);
            }
        });
        return (GoogleMap) field.get(screen);
    }

    static void doubleTap(Activity screen, int id) {
        click(screen, id);
        click(screen, id);
        // Idling runs whatever the two clicks posted before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void at(double lat, double lng) {
        // The GPS provider is enabled before the fix is simulated, and the fix is stamped with
        // both wall-clock and elapsed-realtime time.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static ActivityController<VehicleMapsActivity> startTrip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        VehicleActivity driver = signIn("ramesh", "ramesh123", 2, VehicleActivity.class);
        // The driver has two routes; route 0 is not yet started, so its action reads "Start Trip".
        RecyclerView routes = DashboardTest.list(driver, R.id.vehicle_recycler, 2);
        assertEquals("Start Trip", ((TextView) row(routes, 0).findViewById(R.id.trip_action)).getText().toString());
        row(routes, 0).findViewById(R.id.trip_action).performClick();
        confirm();
        Intent intent = nextStarted(driver);
        assertEquals(VehicleMapsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the trip screen is built from the
        // captured intent and its controller returned for lifecycle steps.
        ActivityController<VehicleMapsActivity> controller = Robolectric.buildActivity(VehicleMapsActivity.class, intent).setup();
        VehicleMapsActivity trip = controller.get();
        idleUntil(() -> trip.findViewById(R.id.swipe_btn).getVisibility() == View.VISIBLE);
        doubleTap(trip, R.id.swipe_btn);
        // An adapter on the pick and drop list shows that the trip's students have loaded.
        idleUntil(() -> ((RecyclerView) trip.findViewById(R.id.pick_drop_action_list)).getAdapter() != null);
        return controller;
    }

    @Test
    public void driverStartsATripAndTheParentSeesTheBus() throws Exception {
        startTrip();
        at(18.5100, 73.8120);
        // Advancing 16 seconds of main-looper time lets the trip screen's delayed work run with
        // the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        DashboardActivity parent = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment transport = DashboardTest.tile(parent, 2);
        idleUntil(() -> DashboardTest.text(transport, R.id.txtsn).equals("Park Street"));
        click(transport, R.id.track);
        ActivityController<MapsActivity> bus = Robolectric.buildActivity(MapsActivity.class, nextStarted(transport)).setup();
        GoogleMap map = map(bus.get());
        // The bus marker must sit at the driver's reported latitude, 18.5100.
        busAt(map, 18.5100);
        // The student's stop is also marked, titled "Park Street" with the snippet "Your Stop is
        // here.".
        idleUntil(() -> {
            for (Marker marker : map.getMarkers()) {
                if ("Your Stop is here.".equals(marker.getSnippet()) && "Park Street".equals(marker.getTitle())) return true;
            }
            return false;
        });

        // the parent leaves the map and comes back while the bus moves on
        bus.pause().stop();
        // The next fix arrives while the parent's map is stopped.
        at(18.5150, 73.8140);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // After restart and resume, the marker must have moved to 18.5150 without the map being
        // rebuilt.
        bus.restart().resume();
        busAt(map, 18.5150);
    }

    static void busAt(GoogleMap map, double latitude) {
        idleUntil(() -> {
            for (Marker marker : map.getMarkers()) {
                // The first "Your Ride!" marker decides; its latitude must be within 1e-6 degrees
                // of the expected one.
                if ("Your Ride!".equals(marker.getTitle())) return Math.abs(marker.getPosition().latitude - latitude) < 1e-6;
            }
            return false;
        });
    }

    @Test
    public void studentsArePickedStopByStopAndTheTripEnds() {
        ActivityController<VehicleMapsActivity> controller = startTrip();
        VehicleMapsActivity trip = controller.get();
        RecyclerView students = trip.findViewById(R.id.pick_drop_action_list);
        for (String stop : new String[]{"Kabir Khan", "Aarav Sharma"}) {
            // Kabir Khan's stop comes first and Aarav Sharma's second; each wait holds until that
            // student heads the list.
            idleUntil(() -> ((PickDropConfirmationAdaptor) students.getAdapter()).getAdaptorList().get(0).getStudentname().equals(stop));
            doubleTap(trip, R.id.swipe_btnBS);
            if (stop.equals("Aarav Sharma")) {
                // Isha, the second student at this stop, is absent today
                ((android.widget.CheckBox) row(students, 1).findViewById(R.id.chkAbsent)).setChecked(true);
            }
            // Confirming records the stop's students, including any marked absent, and moves the
            // list to the next stop.
            doubleTap(trip, R.id.swipe_btnConfirmAction);
        }
        RecyclerView day = trip.findViewById(R.id.today_trip_list);
        // The day list must show both pickups with a time and Isha as absent, in that order.
        idleUntil(() -> dayList(day).equals(java.util.Arrays.asList("Kabir Khan:Picked at a time", "Aarav Sharma:Picked at a time", "Isha Nair:Absent")));
        idleUntil(() -> trip.findViewById(R.id.swipe_btn).getVisibility() == View.VISIBLE);
        doubleTap(trip, R.id.swipe_btn);
        // The end of the trip is reported in a snackbar, not a toast.
        assertEquals("Trip ended.", waitForSnack(trip));
        // the header arrow closes the screen, which Android then destroys
        click(trip, R.id.arrwLL);
        assertTrue(trip.isFinishing());
        // The controller drives the finishing screen through pause, stop and destroy, as Android
        // would.
        controller.pause().stop().destroy();
    }

    /** "student:what happened" (and " at a time" where one shows) for each student row of the driver's day list, stop headers left out. */
    @SuppressWarnings("unchecked")
    static java.util.List<String> dayList(RecyclerView day) {
        java.util.List<String> marked = new java.util.ArrayList<>();
        // With no adapter yet, an empty list is returned, so idleUntil keeps polling.
        if (day.getAdapter() == null) return marked;
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) day.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows not laid out on
            // screen are read too.
            RecyclerView.ViewHolder holder = rows.onCreateViewHolder(day, rows.getItemViewType(i));
            rows.onBindViewHolder(holder, i);
            // Only student rows have action_text; stop headers are skipped.
            if (holder.itemView.findViewById(R.id.action_text) != null) {
                TextView time = holder.itemView.findViewById(R.id.time);
                marked.add(((TextView) holder.itemView.findViewById(R.id.student)).getText() + ":"
                        + ((TextView) holder.itemView.findViewById(R.id.action_text)).getText()
                        + (time.getVisibility() == View.VISIBLE && time.getText().toString().matches("\\d+:\\d+") ? " at a time" : ""));
            }
        }
        return marked;
    }

    static String waitForSnack(Activity screen) {
        TextView[] text = new TextView[1];
        // The array lets the lambda hand out the found view; the wait holds until the snackbar
        // text equals "Trip ended.".
        idleUntil(() -> (text[0] = screen.findViewById(com.google.android.material.R.id.snackbar_text)) != null
                && text[0].getText().toString().equals("Trip ended."));
        return text[0].getText().toString();
    }

    @Test
    public void driverSwitchesToHindi() {
        VehicleActivity driver = signIn("ramesh", "ramesh123", 2, VehicleActivity.class);
        click(driver, R.id.hindi);
        // Switching the language restarts VehicleActivity, so the new instance is followed.
        VehicleActivity hindi = follow(driver, VehicleActivity.class);
        assertEquals("रूट", DashboardTest.text(hindi, R.id.routelisthead));
        click(hindi, R.id.hindi);
        // Choosing the current language again only shows a toast.
        assertEquals("Language already selected!", waitForToast());
    }

    @Test
    public void transportDetails() {
        DashboardActivity parent = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment transport = DashboardTest.tile(parent, 2);
        idleUntil(() -> DashboardTest.text(transport, R.id.txtsn).equals("Park Street"));
        click(transport, R.id.details);
        TransportInfo details = follow(transport, TransportInfo.class);
        // The details screen fills from a separate request, so it is waited for.
        idleUntil(() -> DashboardTest.text(details, R.id.txtcp).equals("Ramesh Patil"));
    }

    @Test
    public void aTrackingApiPositionIsShown() throws Exception {
        // Diya's bus is tracked through the tracking API, so the track button opens
        // VehicleLocation rather than MapsActivity.
        DashboardActivity parent = signIn("diya", "diya123", 0, DashboardActivity.class);
        StudentActivityForFragment transport = DashboardTest.tile(parent, 2);
        idleUntil(() -> DashboardTest.text(transport, R.id.txtsn).equals("Baner Road"));
        click(transport, R.id.track);
        VehicleLocation tracker = follow(transport, VehicleLocation.class);
        idleUntil(() -> DashboardTest.text(tracker, R.id.address_details).equals("University Road, Pune, Maharashtra"));
        // The position is shown as exactly one marker.
        assertEquals(1, map(tracker).getMarkers().size());

        click(tracker, R.id.refresh);
        // Once refresh is enabled again, the reload is done; the count staying one shows the old
        // marker was replaced rather than added to.
        idleUntil(() -> tracker.findViewById(R.id.refresh).isEnabled());
        assertEquals(1, map(tracker).getMarkers().size());
    }
}
