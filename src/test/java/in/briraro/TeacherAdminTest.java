/*
 * Tests the teacher and admin dashboards: tiles open a student list, web pages, a profile and
 * reports; a web page survives recreation; a teacher adds a student's photo; and both roles log
 * out. tile clicks a dashboard grid row and follows to the expected screen, while page fetches
 * what the web view was asked to load. popups and popup read the windows added through the window
 * manager, so a popup window shown by a screen can be reached after the photo steps.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.FeeCollectionActivity;
import in.briraro.Activity.TeacherProfile;
import in.briraro.Admin.Activities.AdminDashBoard;
import in.briraro.Admin.Activities.StudentStrengthActivity;
import in.briraro.Admin.Activities.WebViewActivity;
import in.briraro.Teacher.StudentListActivity;
import in.briraro.Teacher.TeacherDashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class TeacherAdminTest extends AppTest {

    /**
     * The row is clicked at the given position of the dashboard's R.id.recyclerView, and the
     * started screen must be of the given class.
     */
    static <T extends Activity> T tile(Activity dashboard, int position, Class<T> screen) {
        row(dashboard.findViewById(R.id.recyclerView), position).performClick();
        return follow(dashboard, screen);
    }

    /** What a browser shows for the page the web view was given. */
    static String page(WebViewActivity web) throws Exception {
        // The web view does not render in Robolectric; its shadow records the last loaded URL,
        // which is then fetched with java.net.URL.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole body as one
            // token; an empty body makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void teacherTilesOpenStudentsWebPagesAndProfile() throws Exception {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        StudentListActivity students = tile(dashboard, 1, StudentListActivity.class);
        RecyclerView list = DashboardTest.list(students, R.id.teacherlist_recycler, 3);
        assertEquals("Aarav Sharma", ((TextView) row(list, 0).findViewById(R.id.student_name)).getText().toString());

        WebViewActivity attendance = tile(dashboard, 0, WebViewActivity.class);
        assertTrue(page(attendance).contains("Attendance register"));
        // The page text carries the teacher's user id 3001, school 7 with its code ERP, and
        // session 12, so the URL must include all three.
        assertTrue(page(attendance).contains("User 3001, school 7 (ERP), session 12"));

        TeacherProfile profile = tile(dashboard, 4, TeacherProfile.class);
        assertEquals("Employee Code : EMP-031", DashboardTest.text(profile, R.id.stcourse));
        assertEquals("PGT Mathematics", DashboardTest.text(profile, R.id.txtdes));
    }

    @Test
    public void aWebPageComesBackAfterTheScreenIsRecreatedAndStillTakesAChosenFile() throws Exception {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        row(dashboard.findViewById(R.id.recyclerView), 0).performClick();
        org.robolectric.android.controller.ActivityController<WebViewActivity> web =
                org.robolectric.Robolectric.buildActivity(WebViewActivity.class, nextStarted(dashboard)).setup();
        // Recreating the activity rebuilds it from its saved state; the page must be loaded again
        // afterwards.
        web.recreate();
        assertTrue(page(web.get()).contains("Attendance register"));
        // A cancelled result with request code 6655 and null data must not throw, even after
        // recreation.
        web.get().onActivityResult(6655, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void teacherAddsAStudentsPhotoAndSeesItAfterwards() throws Exception {
        ProfileTest.fileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        StudentListActivity students = tile(dashboard, 1, StudentListActivity.class);
        RecyclerView list = DashboardTest.list(students, R.id.teacherlist_recycler, 3);
        // Row 1's button reads "Add" because that student has no photo yet; it reads "Change"
        // afterwards.
        Button add = row(list, 1).findViewById(R.id.image_action);
        assertEquals("Add", add.getText().toString());
        add.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = nextStarted(students);
        File picked = new File(students.getCacheDir(), "student.jpg");
        ProfileTest.writePhoto(picked);
        shadowOf(students).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = nextStarted(students);
        // No crop app runs, so the cropped image is written to the crop intent's EXTRA_OUTPUT
        // path.
        ProfileTest.writePhoto(new File(Utils.getPathFromUri(students, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        shadowOf(students).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling lets the screen show its preview window before "done" is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        popup(students).findViewById(R.id.doneView).performClick();
        // The label turns to "Change" only once the upload has been saved and the list rebound.
        idleUntil(() -> ((Button) row(list, 1).findViewById(R.id.image_action)).getText().toString().equals("Change"));

        ((Button) row(list, 1).findViewById(R.id.image_action)).performClick();
        // Tapping "Change" opens a window whose image must hold a drawable, i.e. the uploaded
        // photo has been fetched back.
        idleUntil(() -> popup(students).findViewById(R.id.studentImage) != null
                && ((ImageView) popup(students).findViewById(R.id.studentImage)).getDrawable() != null);
    }

    static List<View> popups(Activity activity) {
        // The window manager shadow lists views added through it, such as dialogs and popup
        // windows, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    static View popup(Activity activity) {
        List<View> windows = popups(activity);
        // The newest window is last; on an empty list, get(-1) throws IndexOutOfBoundsException.
        return windows.get(windows.size() - 1);
    }

    @Test
    public void teacherAndAdminLogOutFromTheHeader() {
        // Both dashboards share the header logout, so the same steps run against each.
        for (Activity dashboard : new Activity[]{signIn("meera", "meera123", 1, TeacherDashboard.class), signIn("admin", "admin123", 3, AdminDashBoard.class)}) {
            click(dashboard, R.id.header_logout);
            // The logout asks for confirmation first; only after confirming is LoginActivity
            // started.
            confirm();
            assertEquals(LoginActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7)); // the teacher's banner steps stop
        }
    }

    @Test
    public void adminReportsAndWebPages() throws Exception {
        AdminDashBoard dashboard = signIn("admin", "admin123", 3, AdminDashBoard.class);
        StudentStrengthActivity strength = tile(dashboard, 2, StudentStrengthActivity.class);
        RecyclerView rows = DashboardTest.list(strength, R.id.fee_list_recycler, 5);
        // The count is shown as a float string, so 652 appears as "652.0".
        assertEquals("652.0", ((TextView) row(rows, 0).findViewById(R.id.bank)).getText().toString());

        FeeCollectionActivity fees = tile(dashboard, 3, FeeCollectionActivity.class);
        rows = DashboardTest.list(fees, R.id.fee_list_recycler, 5);
        assertEquals("332000.0", ((TextView) row(rows, 0).findViewById(R.id.total)).getText().toString());
        android.view.ViewGroup line = (android.view.ViewGroup) row(rows, 0).findViewById(R.id.total).getParent();
        assertEquals("Total :", ((TextView) line.getChildAt(0)).getText().toString()); // its label, before it

        WebViewActivity staff = tile(dashboard, 1, WebViewActivity.class);
        // The staff page is built for the admin's user id 5001 with the same school and session as
        // the teacher.
        assertTrue(page(staff).contains("User 5001, school 7 (ERP), session 12"));
    }
}
