/*
 * Robolectric tests of albums and homework across student and teacher roles. Students browse
 * albums, preview and download photos, and download then open homework attachments. Teachers
 * create, fill, publish and delete albums, and send, draft, attach files to and delete homework.
 * Static helpers wait for grids to fill, tap cells, pick spinner items and do the
 * DownloadManager's part by writing the file and sending the completion broadcast. Several tests
 * cross roles: they sign in as the teacher, act, then sign in as the student to see the result.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.AlbumActivity;
import in.briraro.Activity.CreateAlbum;
import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.GalleryPreview;
import in.briraro.Activity.TeacherAssignment;
import in.briraro.Activity.UploadAlbumActivity;
import in.briraro.Teacher.TeacherDashboard;
import in.briraro.student.StudentActivityForFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AlbumsHomeworkTest extends AppTest {

    /**
     * Waits until the grid's adapter holds exactly the given number of cells.
     */
    static GridView grid(Activity screen, int items) {
        GridView grid = screen.findViewById(R.id.galleryGridView);
        try {
            idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == items);
        } catch (AssertionError e) {
            // On timeout, reports the count actually reached, e.g. "cells: 7", or "cells: none"
            // when no adapter was set.
            throw new AssertionError("cells: " + (grid.getAdapter() == null ? "none" : grid.getAdapter().getCount()));
        }
        return grid;
    }

    /** The title of an album cell (the adapter gives its views new ids). */
    static String title(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell; child 1 of that cell is the
        // title text.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) ((android.view.ViewGroup) cell).getChildAt(1)).getText().toString();
    }

    /** The id of the newest download request. */
    static long lastDownload() {
        // Returns the highest id whose next id has no request. With requests 0, 1 and 2 it returns
        // 2; ids starting at 1 also work, since id 0 is skipped. Only ids below 50 are searched.
        for (long id = 0; id < 50; id++) {
            if (downloads().getRequest(id) != null && downloads().getRequest(id + 1) == null) return id;
        }
        throw new AssertionError("no download");
    }

    static void tap(GridView grid, int position) {
        // Passes a freshly built cell, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** What the download manager does: the file at its place, then the broadcast. */
    static void finishDownload(Context context, long id, File destination) throws Exception {
        // A null destination skips the file and only sends the broadcast, which is enough when the
        // screen just reports completion.
        if (destination != null) {
            // Creates the parent folders first so the write does not fail on a missing directory.
            destination.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(destination)) {
                out.write("downloaded".getBytes());
            }
        }
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling lets the app's receiver handle the broadcast before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // covers decoded for real: a reply that is no image shows none
    public void studentOpensAnAlbumAPhotoAndDownloadsIt() throws Exception {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        // Tile 6 on the student dashboard is the class gallery, which shows 8 albums.
        StudentActivityForFragment gallery = DashboardTest.tile(dashboard, 6);
        GridView albums = grid(gallery, 8);
        // The first cover must decode into a BitmapDrawable, which needs the native graphics mode
        // set above.
        idleUntil(() -> albums.getChildCount() > 0 && DashboardTest.find(albums.getChildAt(0), ImageView.class).getDrawable() instanceof BitmapDrawable);
        tap(albums, 0);
        AlbumActivity album = follow(gallery, AlbumActivity.class);
        GridView photos = grid(album, 3);
        tap(photos, 1);
        GalleryPreview preview = follow(album, GalleryPreview.class);
        // The preview receives the photo's server path, which is relative rather than a full URL.
        assertTrue(preview.getIntent().getStringExtra("path").startsWith("uploads"));

        photos.getAdapter().getView(1, null, photos).findViewById(R.id.download).performClick();
        long id = lastDownload();
        // The download request points at the album folder under the test server's base URL.
        assertTrue(shadowOf(downloads().getRequest(id)).getUri().toString().startsWith(server.url() + "uploads/album/"));
        finishDownload(album, id, null);
        // With no file written, the completion broadcast alone must bring up this toast.
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherCreatesAnAlbumUploadsAPhotoAndPublishesIt() throws Exception {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        // Tile 2 on the teacher dashboard is the album manager; cell 0 opens CreateAlbum.
        UploadAlbumActivity gallery = TeacherAdminTest.tile(dashboard, 2, UploadAlbumActivity.class);
        GridView albums = grid(gallery, 10);
        tap(albums, 0);
        CreateAlbum create = follow(gallery, CreateAlbum.class);
        type(create, R.id.edt_title, "Winter Carnival");
        type(create, R.id.edt_description, "Stalls and games");
        // Saving as a draft is what reveals the upload button.
        click(create, R.id.btn_draft);
        idleUntil(() -> create.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);
        click(create, R.id.btn_upload);
        Intent picker = nextStarted(create);
        java.util.ArrayList<Uri> chosen = new java.util.ArrayList<>();
        for (String name : new String[]{"stalls.jpg", "games.jpg"}) {
            File photo = new File(create.getCacheDir(), name);
            ProfileTest.writePhoto(photo);
            chosen.add(Uri.fromFile(photo));
        }
        // The picker's result returns the chosen photos as a list under the SELECTED_PHOTOS extra.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", chosen));
        RecyclerView uploads = create.findViewById(R.id.upload_list);
        // Both upload rows must exist and have hidden their progress bars, i.e. both uploads
        // ended.
        idleUntil(() -> uploads.getAdapter().getItemCount() == 2
                && row(uploads, 0).findViewById(R.id.uploadProgress).getVisibility() != View.VISIBLE
                && row(uploads, 1).findViewById(R.id.uploadProgress).getVisibility() != View.VISIBLE);
        assertEquals("games.jpg", ((TextView) row(uploads, 1).findViewById(R.id.file_name)).getText().toString());

        UploadAlbumActivity again = TeacherAdminTest.tile(dashboard, 2, UploadAlbumActivity.class);
        // The new draft adds an eleventh cell at position 1, right after cell 0.
        GridView list = grid(again, 11);
        tap(list, 1);
        AlbumActivity draft = follow(again, AlbumActivity.class);
        // A draft album shows the publish button on the right of its title bar.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.rightNavButton).getVisibility());
        click(draft, R.id.rightNavButton);
        assertEquals("Album is created successfully.", waitForToast());

        DashboardActivity student = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment classGallery = DashboardTest.tile(student, 6);
        // The student now sees 9 albums with the published one first, holding the 2 uploaded
        // photos.
        GridView published = grid(classGallery, 9);
        assertEquals("Winter Carnival", title(published, 0));
        tap(published, 0);
        grid(follow(classGallery, AlbumActivity.class), 2);
    }

    @Test
    public void teacherDeletesAnAlbum() {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        UploadAlbumActivity gallery = TeacherAdminTest.tile(dashboard, 2, UploadAlbumActivity.class);
        GridView albums = grid(gallery, 10);
        albums.getAdapter().getView(1, null, albums).findViewById(R.id.delete).performClick();
        // The title is unchanged until the confirm dialog is accepted, so deletion waits for
        // confirmation.
        assertEquals("Class Picnic", title(albums, 1));
        confirm();
        grid(gallery, 9);
        // The same GridView now lists 9 cells, with the next album moved up to position 1.
        assertEquals("Library Week", title(albums, 1));
    }

    @Test
    public void studentHomeworkAttachmentIsDownloadedThenOpened() throws Exception {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        // Tile 5 on the student dashboard is homework, which lists 3 entries.
        StudentActivityForFragment homework = DashboardTest.tile(dashboard, 5);
        RecyclerView list = DashboardTest.list(homework, R.id.assignment_list_recycler, 3);
        assertEquals("Fractions", ((TextView) row(list, 0).findViewById(R.id.titlemsg)).getText().toString());
        assertEquals("Solve exercise 4.2 questions 1 to 10.", ((TextView) row(list, 0).findViewById(R.id.descriptionmsg)).getText().toString());
        Intent open = downloadThenOpen(homework, list);
        assertEquals(server.url() + "uploads/homework/worksheet1.pdf", shadowOf(downloads().getRequest(lastDownload())).getUri().toString());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The attachment opens in a viewer with the PDF MIME type.
        assertEquals("application/pdf", open.getType());
    }

    /** Taps the first homework row's attachment: the download starts and is finished here; a second tap opens the file. */
    static Intent downloadThenOpen(Activity screen, RecyclerView list) throws Exception {
        // The first tap on the attachment starts a download.
        row(list, 0).findViewById(R.id.order1).performClick();
        long id = lastDownload();
        // Writes a file at the request's destination so the second tap has a downloaded file to
        // open.
        finishDownload(screen, id, new File(shadowOf(downloads().getRequest(id)).getDestination().getPath()));
        row(list, 0).findViewById(R.id.order1).performClick();
        return nextStarted(screen);
    }

    @Test
    public void teacherSendsHomeworkForTheChosenSubject() {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        TeacherAssignment homework = TeacherAdminTest.tile(dashboard, 3, TeacherAssignment.class);
        android.app.Dialog form = newHomework(homework);
        choose(form.findViewById(R.id.spinnerSubject), "Science");
        ((TextView) form.findViewById(R.id.edt_title)).setText("Leaves");
        ((TextView) form.findViewById(R.id.edt_description)).setText("Collect five leaves");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("Assignment is sent successfully.", waitForToast());
        RecyclerView list = homework.findViewById(R.id.assignment_list_recycler);
        // The new homework appears as the top row.
        idleUntil(() -> ((TextView) row(list, 0).findViewById(R.id.titlemsg)).getText().toString().equals("Leaves"));
        assertEquals("Science", ((TextView) row(list, 0).findViewById(R.id.subject)).getText().toString());
        // The row's date is today in the dd MMM yyyy pattern with English month names.
        assertEquals(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)),
                ((TextView) row(list, 0).findViewById(R.id.date)).getText().toString());
    }

    /** Opens the new-homework form of the teacher's homework screen. */
    static android.app.Dialog newHomework(TeacherAssignment homework) {
        // Waiting for the 3 existing rows ensures the screen has loaded before the form is opened.
        DashboardTest.list(homework, R.id.assignment_list_recycler, 3);
        click(homework, R.id.fab);
        // The form is ready only once its subject spinner holds more than one entry.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spinnerSubject) != null
                && ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerSubject)).getCount() > 1);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        choose(form.findViewById(R.id.spinnerClass), "Class 7");
        choose(form.findViewById(R.id.spinnerSection), "A");
        return form;
    }

    @Test
    public void attachingAFileKeepsADraftAndACancelledPickAddsNothing() throws Exception {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        TeacherAssignment homework = TeacherAdminTest.tile(dashboard, 3, TeacherAssignment.class);
        android.app.Dialog form = newHomework(homework);
        choose(form.findViewById(R.id.spinnerSubject), "Science");
        ((TextView) form.findViewById(R.id.edt_title)).setText("Maps");
        ((TextView) form.findViewById(R.id.edt_description)).setText("Trace the rivers");
        form.findViewById(R.id.btn_upload).performClick();
        Intent pick = nextStarted(homework);
        File sheet = new File(homework.getCacheDir(), "rivers.pdf");
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            // Writes a small file named rivers.pdf to attach.
            out.write("%PDF-1.4 rivers".getBytes());
        }
        shadowOf(homework).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        RecyclerView files = form.findViewById(R.id.upload_list);
        // Waits for one row whose progress bar has gone, i.e. the upload ended.
        idleUntil(() -> files.getAdapter().getItemCount() == 1 && row(files, 0).findViewById(R.id.uploadProgress).getVisibility() != View.VISIBLE);

        form.findViewById(R.id.btn_upload).performClick();
        shadowOf(homework).receiveResult(nextStarted(homework), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled pick leaves the one attached file in place.
        assertEquals(1, files.getAdapter().getItemCount());

        // Closing the form keeps the homework as a draft, so the list grows to 4 rows.
        form.findViewById(R.id.btn_close).performClick();
        TeacherAssignment again = TeacherAdminTest.tile(dashboard, 3, TeacherAssignment.class);
        RecyclerView list = DashboardTest.list(again, R.id.assignment_list_recycler, 4);
        // The draft row shows both its teacher actions and its attachment link.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.teacherAction).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.order1).getVisibility());
        row(list, 0).findViewById(R.id.btn_send).performClick();
        // Sending from the draft row opens a new dialog, filled once its title text arrives.
        idleUntil(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().findViewById(R.id.edt_title) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_title)).length() > 0);
        android.app.Dialog draft = ShadowDialog.getLatestDialog();
        assertEquals("Maps", ((TextView) draft.findViewById(R.id.edt_title)).getText().toString());
        assertEquals("Trace the rivers", ((TextView) draft.findViewById(R.id.edt_description)).getText().toString());
        // The subject is set after the dialog appears, so the test waits for Science to be
        // selected.
        idleUntil(() -> "Science".equals(((Spinner) draft.findViewById(R.id.spinnerSubject)).getSelectedItem()));
        draft.findViewById(R.id.btn_send).performClick();
        assertEquals("Assignment is sent successfully.", waitForToast());

        DashboardActivity student = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        StudentActivityForFragment work = DashboardTest.tile(student, 5);
        RecyclerView sent = DashboardTest.list(work, R.id.assignment_list_recycler, 4);
        assertEquals("Trace the rivers", ((TextView) row(sent, 0).findViewById(R.id.descriptionmsg)).getText().toString());
        assertEquals("Science", ((TextView) row(sent, 0).findViewById(R.id.subject)).getText().toString());
        Intent open = downloadThenOpen(work, sent);
        // The student's download URL ends with the attached file's name.
        assertTrue(shadowOf(downloads().getRequest(lastDownload())).getUri().toString().endsWith("/rivers.pdf"));
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void aDraftIsDeleted() {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        TeacherAssignment homework = TeacherAdminTest.tile(dashboard, 3, TeacherAssignment.class);
        android.app.Dialog form = newHomework(homework);
        ((TextView) form.findViewById(R.id.edt_title)).setText("Spare");
        ((TextView) form.findViewById(R.id.edt_description)).setText("Not needed");
        // Saving as a draft places the entry at the top of the list.
        form.findViewById(R.id.btn_draft).performClick();
        RecyclerView list = homework.findViewById(R.id.assignment_list_recycler);
        idleUntil(() -> ((TextView) row(list, 0).findViewById(R.id.titlemsg)).getText().toString().equals("Spare"));
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        confirm();
        // After deletion is confirmed, the first of the original entries is back on top.
        idleUntil(() -> ((TextView) row(list, 0).findViewById(R.id.titlemsg)).getText().toString().equals("Fractions"));
    }

    static void choose(Spinner spinner, String item) {
        // Selects the last position whose item equals the text; the assertion below fails if there
        // is none.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        // Idling lets selection listeners run, such as ones that load dependent spinners.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, spinner.getSelectedItem());
    }

    @Test
    public void emptyTitleIsNamed() {
        TeacherDashboard dashboard = signIn("meera", "meera123", 1, TeacherDashboard.class);
        TeacherAssignment homework = TeacherAdminTest.tile(dashboard, 3, TeacherAssignment.class);
        // No class, section or subject is picked, and only the description is filled in.
        DashboardTest.list(homework, R.id.assignment_list_recycler, 3);
        click(homework, R.id.fab);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_send) != null);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.edt_description)).setText("Collect five leaves");
        form.findViewById(R.id.btn_send).performClick();
        // Sending with an empty title shows the error in the form's error text instead of sending.
        assertEquals("Enter Title", ((TextView) form.findViewById(R.id.error_text)).getText().toString());
    }
}
