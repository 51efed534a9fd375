/*
 * Signs in as each of the five user types, by spinner position 0 to 4, and checks the screen each
 * one lands on. It also checks that a wrong password leaves the user on the form with the server's
 * message.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.VehicleActivity;
import in.briraro.Admin.Activities.AdminDashBoard;
import in.briraro.Teacher.TeacherDashboard;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void eachUserTypeLandsOnItsScreen() {
        DashboardActivity student = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        assertEquals("Sample Academy", ((android.widget.TextView) student.findViewById(R.id.namef)).getText().toString());
        // The signed-in student's refid, 501, is stored in shared preferences, not only shown on
        // screen.
        assertEquals("refid of the signed-in student", "501", Utils.getSavedPreferences(student, Global.refid, ""));
        signIn("meera", "meera123", 1, TeacherDashboard.class);
        signIn("ramesh", "ramesh123", 2, VehicleActivity.class);
        signIn("admin", "admin123", 3, AdminDashBoard.class);
        // Type 4 lands on the same DashboardActivity as a student.
        signIn("board", "board123", 4, DashboardActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = signInForm("aarav", "wrong", 0);
        click(login, R.id.buttonAddAcc);
        assertEquals("User name or password is wrong.", waitForToast());
        // A refused sign-in must start no activity at all.
        assertTrue(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity() == null);
    }
}
