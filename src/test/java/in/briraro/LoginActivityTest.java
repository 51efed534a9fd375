/*
 * Checks that the launcher shows the sign-in fields, buttons and forgot-password link, offers five
 * user types and has a header containing "Login".
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.edt_username, R.id.edt_password, R.id.edt_scode, R.id.spinnerUserType, R.id.buttonAddAcc, R.id.forgotPass}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        // Five entries match the type positions 0 to 4 that the other tests pass to signIn.
        assertEquals(5, ((android.widget.Spinner) login.findViewById(R.id.spinnerUserType)).getCount());
        assertTrue(((android.widget.TextView) login.findViewById(R.id.txtheader)).getText().toString().contains("Login"));
    }
}
