/*
 * Tests the profile screen for a student and a driver, and the change of a student's photo:
 * gallery pick, crop, upload, and the photo loading again on a fresh profile. The static helpers
 * writePhoto, fileProvider and openProfile are also used by TeacherAdminTest. The photo test
 * registers the FileProvider and grants camera and storage permission before signing in.
 * Completion is observed through the shared Global.PROFILE_PIC_LOADED flag, which the test resets
 * between its two waits.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import in.briraro.Activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ProfileTest extends AppTest {

    /** A full-size photo of noise: over 250 KB, so the screens compress it before the upload. */
    static void writePhoto(File file) throws Exception {
        // The image is 600 x 800 = 480,000 pixels; seed 1 makes the same noise on every run, and
        // noise leaves JPEG little to squeeze out.
        int[] pixels = new int[600 * 800];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        Bitmap bitmap = Bitmap.createBitmap(pixels, 600, 800, Bitmap.Config.ARGB_8888);
        // The parent directory may not exist yet, as with the crop's output path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The manifest's FileProvider, which the host creates on a device. */
    static void fileProvider() {
        // The provider is created with the ProviderInfo that the package manager resolves for the
        // authority "in.briraro.fileprovider"; GET_META_DATA includes its meta-data, which
        // FileProvider reads for its paths.
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("in.briraro.fileprovider", android.content.pm.PackageManager.GET_META_DATA));
    }

    static ProfileInfo openProfile(DashboardActivity dashboard) {
        DashboardTest.drawer(dashboard, 1);
        ProfileInfo profile = follow(dashboard, ProfileInfo.class);
        // Drawer item 1 opens the profile; a non-empty student name shows that the profile data
        // has arrived and been bound.
        idleUntil(() -> DashboardTest.text(profile, R.id.stname).length() > 0);
        return profile;
    }

    @Test
    public void studentProfileShowsTheStudentAndKeepsTheEmail() {
        ProfileInfo profile = openProfile(signIn("aarav", "aarav123", 0, DashboardActivity.class));
        assertEquals("Aarav Sharma", DashboardTest.text(profile, R.id.stname));
        assertEquals("Rohit Sharma", DashboardTest.text(profile, R.id.fname));
        // The email from the profile response is kept in shared preferences under
        // Global.userEmail, not only on screen.
        assertEquals("rohit@mail.example", Utils.getSavedPreferences(profile, Global.userEmail, ""));
        assertEquals(View.GONE, profile.findViewById(R.id.vehicleDetailLL).getVisibility());
    }

    @Test
    public void cancellingThePhotoChoiceThenGrantingTheAskedPermissionOpensNothing() {
        ProfileInfo profile = openProfile(signIn("aarav", "aarav123", 0, DashboardActivity.class));
        idleUntil(() -> profile.findViewById(R.id.imageEdit).getVisibility() == View.VISIBLE);
        click(profile, R.id.imageEdit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(profile).getNextStartedActivity().getAction());
        // The grant for request code 123 is delivered by hand; because the choice was cancelled,
        // neither a camera nor a picker may be started.
        profile.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void driverProfileShowsTheVehicle() {
        // Type 2 signs in as a driver; item 1 of the driver's expandable menu opens the same
        // ProfileInfo screen.
        in.briraro.Activity.VehicleActivity driver = signIn("ramesh", "ramesh123", 2, in.briraro.Activity.VehicleActivity.class);
        ((android.widget.ExpandableListView) driver.findViewById(R.id.navRecycler)).performItemClick(new View(driver), 1, 1);
        ProfileInfo profile = follow(driver, ProfileInfo.class);
        // The vehicle number filling in shows that the driver's profile has loaded.
        idleUntil(() -> DashboardTest.text(profile, R.id.txtvno).length() > 0);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.vehicleDetailLL).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.studentDetailLL).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode, where a full-size photo is decoded for real
    public void newPhotoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        fileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        ProfileInfo profile = openProfile(dashboard);
        idleUntil(() -> profile.findViewById(R.id.imageEdit).getVisibility() == View.VISIBLE);
        click(profile, R.id.imageEdit);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks from the gallery, as the ACTION_PICK check below confirms.
        choices.performItemClick(null, 1, 1);

        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(profile.getCacheDir(), "picked.jpg");
        writePhoto(picked);
        // The pick result carries a file: URI to the written photo, as a gallery app would return
        // a content URI.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));

        Intent crop = nextStarted(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs, so a photo is written at the path behind the crop's EXTRA_OUTPUT URI
        // to act as the cropped image.
        writePhoto(new File(Utils.getPathFromUri(profile, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The flag turns true once the uploaded picture has been loaded into the screen.
        idleUntil(() -> Global.PROFILE_PIC_LOADED);

        // The flag is reset so that the next wait sees a load by the reopened profile, not the
        // earlier one.
        Global.PROFILE_PIC_LOADED = false;
        ProfileInfo again = openProfile(dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> Global.PROFILE_PIC_LOADED);
        // Once a photo exists, the reopened profile hides the edit icon.
        assertEquals(View.GONE, again.findViewById(R.id.imageEdit).getVisibility());
    }
}
