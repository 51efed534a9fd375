/*
 * Robolectric tests of account flows driven through the real screens. They cover signing out from
 * the student and driver drawers, adding a second account and switching back, changing the
 * password, remember-me prefill and picking a session. Most tests sign in through AppTest helpers,
 * work the UI by view id or drawer position, then check the next started intent, a toast or saved
 * preferences. In signIn, user type 0 lands on DashboardActivity, 1 on TeacherDashboard and 2 on
 * VehicleActivity.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.AddAccounts;
import in.briraro.Activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountsTest extends AppTest {

    /** Logs the student out from the drawer's Logout row and returns what that starts. */
    static Intent logOut(DashboardActivity dashboard) {
        // Drawer row 7 is Logout on the student dashboard; the confirm dialog must be accepted
        // before LoginActivity is started.
        DashboardTest.drawer(dashboard, 7, -1);
        confirm();
        return nextStarted(dashboard);
    }

    @Test
    public void logoutReturnsToSignInAndClearsTheSession() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        Intent login = logOut(dashboard);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The sign-in intent carries a logout extra whose value is the same word.
        assertEquals("logout", login.getStringExtra("logout"));
        LoginActivity signInScreen = open(LoginActivity.class, login);
        // After the clock has moved on, the sign-in screen must still be open rather than having
        // finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7)); // past two banner steps
        assertFalse(signInScreen.isFinishing());
        // The token preference is emptied; with "" as the default, a removed and an empty value
        // both pass.
        assertEquals("", Utils.getSavedPreferences(dashboard, Global.token, ""));
    }

    @Test
    public void driverLogsOutFromTheLastDrawerRow() {
        in.briraro.Activity.VehicleActivity driver = signIn("ramesh", "ramesh123", 2, in.briraro.Activity.VehicleActivity.class);
        ExpandableListView nav = driver.findViewById(R.id.navRecycler);
        // The driver's menu is an ExpandableListView: position 4 opens ChangePassword and position
        // 5, the last row, logs out.
        nav.performItemClick(new View(driver), 4, 4);
        assertEquals(ChangePassword.class.getName(), nextStarted(driver).getComponent().getClassName());
        nav.performItemClick(new View(driver), 5, 5);
        // Idling first lets the confirm dialog appear before confirm accepts it.
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        assertEquals(LoginActivity.class.getName(), nextStarted(driver).getComponent().getClassName());
        assertEquals("", Utils.getSavedPreferences(driver, Global.token, ""));
    }

    @Test
    public void addAnAccountThenSwitchBackFromTheDrawer() {
        DashboardActivity first = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        Global.PROFILE_PIC_LOADED = true; // aarav's photo was loaded and cached
        // Group 2, child 1 of the drawer opens the add-account screen.
        DashboardTest.drawer(first, 2, 1);
        AddAccounts add = follow(first, AddAccounts.class);
        type(add, R.id.edt_username, "diya");
        type(add, R.id.edt_password, "diya123");
        click(add, R.id.buttonAddAcc);
        DashboardActivity second = follow(add, DashboardActivity.class);
        assertEquals("diya", Utils.getSavedPreferences(second, Global.username, ""));
        // Both signed-in users are now held in Global.UserNameList.
        assertEquals(2, Global.UserNameList.size());
        ProfileInfo profile = ProfileTest.openProfile(second);
        idleUntil(() -> profile.findViewById(R.id.imageEdit).getVisibility() == View.VISIBLE); // the server has none for diya

        // The switch row's child index follows the key order of Global.UserNameList, so the test
        // looks up aarav's place instead of assuming it.
        int aarav = new java.util.ArrayList<>(Global.UserNameList.keySet()).indexOf("aarav");
        DashboardTest.drawer(second, 2, aarav);
        idleUntil(() -> Utils.getSavedPreferences(second, Global.username, "").equals("aarav"));
        // refid 501 belongs to aarav, so this shows the whole saved profile switched, not just the
        // name.
        assertEquals("501", Utils.getSavedPreferences(second, Global.refid, ""));
        RecyclerView banners = second.findViewById(R.id.recyclerViewHeader);
        // The banner list reloads for the switched account and must show two entries.
        idleUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 2);
        assertEquals("Annual day rehearsals this week", ((TextView) row(banners, 0).findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void changePasswordFromTheDrawer() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        DashboardTest.drawer(dashboard, 6, -1);
        ChangePassword change = follow(dashboard, ChangePassword.class);
        type(change, R.id.edtpass, "fresh123");
        type(change, R.id.edtnwpass, "fresh123");
        click(change, R.id.btn_Login);
        assertEquals("Your password has been changed.", waitForToast());
        // signIn itself fails unless the dashboard opens, so this proves the new password is
        // accepted.
        signIn("aarav", "fresh123", 0, DashboardActivity.class);
    }

    @Test
    public void rememberMePrefillsTheNextSignIn() {
        // signInForm fills the form for user type 1 without submitting, which leaves room to tick
        // remember-me first.
        LoginActivity login = signInForm("meera", "meera123", 1);
        ((android.widget.CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        click(login, R.id.buttonAddAcc);
        nextStarted(login);

        // A freshly built sign-in screen must read back the saved user name, school code, user
        // type and the checked box.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("meera", ((android.widget.EditText) again.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("ERP", ((android.widget.EditText) again.findViewById(R.id.edt_scode)).getText().toString());
        assertEquals(1, ((AppCompatSpinner) again.findViewById(R.id.spinnerUserType)).getSelectedItemPosition());
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.rememberMe)).isChecked());
    }

    @Test
    public void choosingASessionKeepsIt() {
        DashboardActivity dashboard = signIn("aarav", "aarav123", 0, DashboardActivity.class);
        AppCompatSpinner sessions = dashboard.findViewById(R.id.spinnerSession);
        // The first listed session is selected by default.
        assertEquals("2026-27", sessions.getSelectedItem());
        sessions.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing position 1 stores session id 11 once the main looper has run the selection
        // listener.
        assertEquals("11", Utils.getSavedPreferences(dashboard, Global.sessionid, ""));
    }
}
