package in.briraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the app in its host, Robolectric, against the stand-in server. It opens the
 * launcher (-Dtv=true: on a television), signs in when -Duser, -Dpassword and -Dtype (position in
 * the user type list) are given (on a TV, -Dshow=events or -Dshow=birthdays then opens that board), prints the texts on screen and writes target/start.png. Not a test:
 * the normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers(Boolean.getBoolean("tv") ? "w960dp-h540dp-land-television" : "w360dp-h640dp-xhdpi");
        System.out.println("school server at " + server.url());
        Activity screen;
        String user = System.getProperty("user", ""), password = System.getProperty("password", "");
        int type = Integer.getInteger("type", 0);
        if (user.isEmpty()) {
            screen = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        } else if (Boolean.getBoolean("tv")) {
            LoginActivity login = TvSignInTest.signInOnTv(user, password, Global.listuserTypeId.get(type));
            screen = open(Activity.class, nextStarted(login));
            String board = System.getProperty("show", "");
            if (!board.isEmpty()) TvBoardTest.choose((in.briraro.Activity.TvDashboardActivity) screen, board.equals("events") ? 100000 : 200000);
        } else {
            screen = signIn(user, password, type, Activity.class);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println(text.getText() + (text.getHint() != null && text.getText().length() == 0 ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
