/*
 * Drives the forgotten-password flow through Robolectric: from the sign-in form to a phone number,
 * a list of matching students, an OTP, a new password typed twice, and then a sign-in with that
 * password. A second test opens the OTP screen directly with the extras it reads and checks that a
 * wrong code is refused and no next screen starts. Both tests use the server and the screen
 * helpers inherited from AppTest.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void otpThenNewPasswordThenSignInWithIt() {
        // Signing in and out as aarav first lets the later dashboard check show that aarav's
        // notices (the bell) do not carry over to another account.
        AccountsTest.logOut(signIn("aarav", "aarav123", 0, DashboardActivity.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotPass);
        ForgotPassword forgot = follow(login, ForgotPassword.class);
        type(forgot, R.id.edtuser, "9876543210");
        click(forgot, R.id.btn_Login);
        MulitpleList students = follow(forgot, MulitpleList.class);
        RecyclerView list = students.findViewById(R.id.navRecycler);
        // The phone number matches two students; row 1 is chosen, and its OTP is the one the
        // server holds for G1002.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        OtpVerify otp = follow(students, OtpVerify.class);
        type(otp, R.id.edtuser, server.otpFor("G1002"));
        click(otp, R.id.btn_Login);
        ForgotCreatePassword create = follow(otp, ForgotCreatePassword.class);
        type(create, R.id.edtpass, "newpass1");
        // This differs from the first entry only in letter case, so the screen must compare
        // case-sensitively and refuse with the toast checked next.
        type(create, R.id.edtnwpass, "NewPass1");
        click(create, R.id.btn_Login);
        assertEquals("Password not match", waitForToast());
        type(create, R.id.edtnwpass, "newpass1");
        click(create, R.id.btn_Login);
        DashboardActivity home = follow(create, DashboardActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.bell_right).getVisibility()); // not aarav's notices

        // The sign-in as diya succeeds only if the new password was stored for the student chosen
        // at row 1.
        signIn("diya", "newpass1", 0, DashboardActivity.class);
    }

    @Test
    public void wrongOtpIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpVerify.class)
                .putExtra("gid", "G1001").putExtra("scode", "ERP").putExtra("usertypeid", "2");
        OtpVerify otp = open(OtpVerify.class, intent);
        type(otp, R.id.edtuser, "000000");
        click(otp, R.id.btn_Login);
        assertEquals("The OTP is not valid.", waitForToast());
        // Draining the main looper makes sure any activity start posted after the toast would be
        // recorded before checking that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(otp).getNextStartedActivity());
    }
}
