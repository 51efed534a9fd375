/*
 * UI tests for the student dashboard. Each test signs in through the base class's login helper and
 * then works the dashboard's tiles, banner strip, bell popup or drawer. It checks each screen it
 * opens against what the local school server returned. The small static helpers here are also
 * called from the other test classes. Those classes use them to reach a tile's screen, wait for
 * its rows and read text. The helpers read the live screen and the shared Global state, so each
 * assumes a sign-in has already put the dashboard on screen.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.BirthdayActivity;
import in.briraro.Activity.ContactUs;
import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.EventActivity;
import in.briraro.student.StudentActivityForFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class DashboardTest extends AppTest {

    /**
     * Casts the view to TextView, so the id must name a TextView (or subclass) that exists on the
     * current layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list inside the screen's fragment, once its rows have arrived. */
    static RecyclerView list(Activity screen, int id, int rows) {
        RecyclerView list = screen.findViewById(id);
        try {
            // Waits for exactly the given row count, not at least that many, so a list that loads
            // more rows than expected also times out.
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        } catch (AssertionError e) {
            // Replaces the bare timeout with the count that actually arrived, or "none" when no
            // adapter was set yet, so a failure shows how far loading got.
            throw new AssertionError("rows: " + (list.getAdapter() == null ? "none" : list.getAdapter().getItemCount()));
        }
        return list;
    }

    /**
     * Position is the adapter index of the tile in Global.MenuList order; for example 4 is the SMS
     * tile and 9 the exams tile in the tests below. follow asserts that the tap starts
     * StudentActivityForFragment and then builds that screen.
     */
    static StudentActivityForFragment tile(DashboardActivity dashboard, int position) {
        row(dashboard.findViewById(R.id.recyclerView), position).performClick();
        return follow(dashboard, StudentActivityForFragment.class);
    }

    /** The list of the popup menu on screen. */
    static ListView popupList(Activity activity) {
        // A popup menu is added as its own window, so the most recently added window view is taken
        // as the popup on screen.
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return find(windows.get(windows.size() - 1), ListView.class);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in order, or null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check in the loop condition ends the loop at once for a view that has no
        // children.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a drawer row of the student dashboard: a group (Profile, Accounts, …) or an account under Accounts. */
    static void drawer(DashboardActivity dashboard, int group, int child) {
        ExpandableListView nav = dashboard.findViewById(R.id.navRecycler);
        // performItemClick needs some view to report as the clicked row, and the listener is only
        // expected to use the position and id, so a blank view is enough.
        View view = new View(dashboard);
        // A negative child selects the group row itself. getFlatListPosition turns a packed
        // position into an index of the visible list, which counts expanded children.
        if (child < 0) {
            nav.performItemClick(view, nav.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        } else {
            // The group is expanded first because a child of a collapsed group has no flat
            // position.
            nav.expandGroup(group);
            nav.performItemClick(view, nav.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        }
        // Drains the main looper so the click handler's started activity or UI change is in place
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drawer(DashboardActivity dashboard, int group) {
        drawer(dashboard, group, -1);
    }

    @Test
    public void tilesOpenTheirScreenWithTheServersData() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView tiles = dashboard.findViewById(R.id.recyclerView);
        // The server's menu gives ten tiles. The SMS tile's badge of 3 matches the three messages
        // that the SMS list shows next.
        assertEquals(10, tiles.getAdapter().getItemCount());
        assertEquals("SMS", ((TextView) row(tiles, 4).findViewById(R.id.text_item)).getText().toString());
        assertEquals("3", ((TextView) row(tiles, 4).findViewById(R.id.text_item_count)).getText().toString());

        StudentActivityForFragment sms = tile(dashboard, 4);
        RecyclerView messages = list(sms, R.id.notificatio_list_recycler, 3);
        assertEquals("PTM on Saturday at 10 am.", ((TextView) row(messages, 0).findViewById(R.id.message)).getText().toString());

        StudentActivityForFragment events = tile(dashboard, 3);
        RecyclerView rows = list(events, R.id.event_list_recycler, 3);
        assertEquals("Annual Day", ((TextView) row(rows, 0).findViewById(R.id.title)).getText().toString());

        // Reorders the shared menu list in place. The icon check then shows that the adapter draws
        // each icon from the entry and not from the position.
        java.util.Collections.swap(Global.MenuList, 0, 4); // a school whose menu starts with SMS
        tiles.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.sms, shadowOf(((ImageView) row(tiles, 0).findViewById(R.id.image_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptySmsHistoryShowsItsMessage() {
        DashboardActivity dashboard = signIn("diya", "diya123", 0, DashboardActivity.class);
        StudentActivityForFragment sms = tile(dashboard, 4);
        // With no messages for this account, the list stays empty and the no-data panel is made
        // visible instead.
        idleUntil(() -> sms.findViewById(R.id.no_list_ll).getVisibility() == View.VISIBLE);
        assertEquals(sms.getString(R.string.no_data), text(sms, R.id.no_list));
    }

    @Test
    public void bannerAndBellOpenTheirMenuEntry() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        RecyclerView banners = dashboard.findViewById(R.id.recyclerViewHeader);
        assertEquals("Annual day rehearsals this week", ((TextView) row(banners, 0).findViewById(R.id.info)).getText().toString());
        row(banners, 1).performClick();
        Intent gallery = nextStarted(dashboard);
        assertEquals("classgallery", gallery.getStringExtra("tagname"));
        // The banner's extras carry the target menu entry: its tag name and its index in the menu.
        assertEquals(6, gallery.getIntExtra("position", -1));

        dashboard.findViewById(R.id.bell_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView bell = popupList(dashboard);
        assertEquals(2, bell.getAdapter().getCount());
        assertEquals("Fee for term 2 is due", bell.getAdapter().getItem(0).toString());
        // Tapping the first bell entry opens the menu entry at position 1, whose intro panel reads
        // Fees.
        bell.performItemClick(bell.getChildAt(0), 0, 0);
        StudentActivityForFragment fees = open(StudentActivityForFragment.class, nextStarted(dashboard));
        assertEquals(1, fees.getIntent().getIntExtra("position", -1));
        assertEquals("Fees", text(fees, R.id.intro_text));
    }

    @Test
    public void attendanceTileShowsItsIntroPanel() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment attendance = tile(dashboard, 0);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.introView).getVisibility());
        assertEquals("Attendance", text(attendance, R.id.intro_text));
    }

    @Test
    public void schoolGalleryTileOpensTheSchoolGallery() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment gallery = tile(dashboard, 7);
        assertEquals("School Gallery", text(gallery, R.id.intro_text));
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.fragmentPart) instanceof in.briraro.Fragments.SchoolGallery);
    }

    @Test
    public void birthdaysFromTheDrawer() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        drawer(dashboard, 3);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is moved west of UTC while the birthday screen formats its dates. It is
        // restored in finally so that later tests in the same JVM keep their zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            BirthdayActivity birthdays = follow(dashboard, BirthdayActivity.class);
            RecyclerView list = list(birthdays, R.id.list_recycler, 4);
            java.util.Set<String> dates = new java.util.HashSet<>();
            for (int i = 0; i < 4; i++) dates.add(((TextView) row(list, i).findViewById(R.id.date)).getText().toString());
            // The dates are compared as a set, so the order of the rows does not matter.
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("21 Dec", "02 Mar", "09 Jul", "30 Jan")), dates);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void contactUsDialsTheSchool() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        drawer(dashboard, 5);
        ContactUs contact = follow(dashboard, ContactUs.class);
        assertEquals("Sample Academy", text(contact, R.id.school_name));
        assertEquals("+91 2024567890", text(contact, R.id.school_mobile));
        // The permission is granted before the tap. The expected dial number drops the +91 prefix
        // that is shown on screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.school_call);
        Intent dial = nextStarted(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2024567890", dial.getDataString());
    }

    @Test
    public void rateUsOpensTheStore() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        drawer(dashboard, 4);
        assertTrue(nextStarted(dashboard).getDataString().startsWith("market://details?id=in.briraro"));
    }

    @Test
    public void eventScreenListsTheEvents() {
        signIn("aarav", "aarav123", 0, DashboardActivity.class);
        // The event screen is built directly rather than through a tile. The sign-in above still
        // sets the Global state its request needs.
        org.robolectric.android.controller.ActivityController<EventActivity> events = org.robolectric.Robolectric
                .buildActivity(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)).setup();
        list(events.get(), R.id.event_list_recycler, 3);
        // recreate destroys and rebuilds the activity as a configuration change would. The count
        // below checks that restored state plus a new creation leave only one event fragment.
        events.recreate();
        list(events.get(), R.id.event_list_recycler, 3);
        assertEquals(1, events.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.event_fragment).count());
    }
}
