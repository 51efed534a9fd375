/*
 * Robolectric tests for signing in on a TV through the leanback guided login step. signInOnTv
 * fills each field the way a remote would and picks a user type sub-action, then presses the
 * sign-in button. TvBoardTest reuses it. It returns without waiting, so each caller idles or
 * follows to the next screen.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import in.briraro.Activity.TvDashboardActivity;
import in.briraro.Fragments.GuidedStepLoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "television")
public class TvSignInTest extends AppTest {

    /**
     * The edited text is set first and then confirmed with onGuidedActionEditedAndProceed, as
     * pressing enter on the remote would. Without that call the step never sees the new value.
     */
    private static void edit(GuidedStepSupportFragment step, long id, String value) {
        GuidedAction action = step.findActionById(id);
        action.setEditTitle(value);
        step.onGuidedActionEditedAndProceed(action);
    }

    /** Fills the guided steps as the remote would, picks the user type and signs in. */
    static LoginActivity signInOnTv(String user, String password, int usertypeid) {
        // setup() runs create, start and resume. The idle lets the guided step fragment be added
        // before it is looked up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(login.getSupportFragmentManager());
        assertEquals(GuidedStepLoginFragment.class, step.getClass());
        // Action ids map to fields: 100000 is the user name, 200000 the password and 400000 is set
        // to "ERP".
        edit(step, 100000, user);
        edit(step, 200000, password);
        edit(step, 400000, "ERP");
        // Only the sub-action under 500000 whose id equals usertypeid is checked and clicked. If
        // no id matches, no user type is picked.
        for (GuidedAction type : step.findActionById(500000).getSubActions()) {
            if (type.getId() == usertypeid) {
                type.setChecked(true);
                step.onSubGuidedActionClicked(type);
            }
        }
        // The button action 600000 submits the form; the result arrives later on the looper.
        step.onGuidedActionClicked(step.findButtonActionById(600000));
        return login;
    }

    @Test
    public void boardSignsInOnTheTvDashboard() {
        LoginActivity login = signInOnTv("board", "board123", 17);
        follow(login, TvDashboardActivity.class);
    }

    @Test
    public void failedTvSignInShowsTheErrorStep() {
        // With the wrong password the test waits until the error step replaces the login step.
        FragmentActivity login = signInOnTv("board", "wrong", 17);
        idleUntil(() -> GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(login.getSupportFragmentManager())
                instanceof in.briraro.Fragments.GuidedStepErrorFragment);
    }
}
