package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import school.SchoolServer;

/** Starts the stand-in school server, points the app at it and does the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SchoolServer server;

    /**
     * The machine has no network: requests to outside hosts (OneSignal, Firebase, Google
     * Directions) go to a closed local port and fail at once, and no name is looked up.
     */
    private static final java.net.ProxySelector LOCAL_ONLY = new java.net.ProxySelector() {
        @Override
        public java.util.List<java.net.Proxy> select(java.net.URI uri) {
            if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) return java.util.List.of(java.net.Proxy.NO_PROXY);
            return java.util.List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
        }
    };

    @Before
    public void startServer() throws Exception {
        java.net.ProxySelector.setDefault(LOCAL_ONLY);
        // FileProvider keeps the roots of the first test's files in a static cache; a device starts
        // a new process where a test here goes on in the same one
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = SchoolServer.start(0);
        Global.restapi = server.url();
        Global.upload_url = server.url();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper, with its clock, until done holds (Volley answers arrive on it). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity starts, once it starts one. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names (type Activity: whichever it names). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (type == Activity.class) {
            try {
                type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        if (type != Activity.class) assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Row i of a list on screen. */
    protected static View row(androidx.recyclerview.widget.RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String waitForToast() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the positive button of the dialog on screen. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A new LoginActivity with its phone form filled in for the stand-in school, not yet sent. */
    protected static LoginActivity signInForm(String user, String password, int typeIndex) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        type(login, R.id.edt_scode, "erp");
        ((androidx.appcompat.widget.AppCompatSpinner) login.findViewById(R.id.spinnerUserType)).setSelection(typeIndex);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Signs in on the phone form of a new LoginActivity and returns the screen it opens. */
    protected static <T extends Activity> T signIn(String user, String password, int typeIndex, Class<T> home) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = signInForm(user, password, typeIndex);
        click(login, R.id.buttonAddAcc);
        return follow(login, home);
    }
}
