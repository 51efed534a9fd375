/*
 * Robolectric tests for the TV dashboard a board user reaches after signing in. Each test drives
 * the leanback guided step by action id and idles the main looper, then checks which fragment
 * fills the dashboard container. The tests cover the events grid, the birthdays grid, answers that
 * arrive while the activity is stopped, and the error step.
 */
package in.briraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.TvDashboardActivity;
import in.briraro.Fragments.GuidedStepErrorFragment;
import in.briraro.Fragments.TvBirthDayModelFragment;
import in.briraro.Fragments.TvEventFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "television")
public class TvBoardTest extends AppTest {

    /**
     * Signs in with user type id 17 and follows the next started activity to the dashboard.
     */
    private static TvDashboardActivity board() {
        return follow(TvSignInTest.signInOnTv("board", "board123", 17), TvDashboardActivity.class);
    }

    /** Chooses EVENTS or BIRTHDAYS on the dashboard step and returns the screen shown. */
    static Fragment choose(TvDashboardActivity board, long action) {
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(board.getSupportFragmentManager());
        // The click is made directly on the fragment, so no key events or focus are involved.
        step.onGuidedActionClicked(step.findActionById(action));
        // This advances the main looper's clock by two seconds, so posted and delayed work runs
        // before the wait below begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is a one-slot array because the lambda cannot assign a local variable; it keeps the
        // last fragment read from the container.
        Fragment[] shown = new Fragment[1];
        // The wait ends on the events screen, the birthdays screen or the error step. In the error
        // case the returned fragment may be neither screen, so callers that expect a grid must not
        // get here.
        idleUntil(() -> (shown[0] = board.getSupportFragmentManager().findFragmentById(R.id.tv_dashoard_fragment)) instanceof TvEventFragment
                || shown[0] instanceof TvBirthDayModelFragment
                || GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(board.getSupportFragmentManager()) instanceof GuidedStepErrorFragment);
        return shown[0];
    }

    @Test
    public void eventsAndBirthdaysBoards() {
        TvDashboardActivity board = board();
        Fragment events = choose(board, 100000);
        RecyclerView grid = events.getView().findViewById(R.id.list);
        // The grid should hold three events, and row 0 is checked for its name and the start of
        // its date text.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Annual Day", ((TextView) row(grid, 0).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) row(grid, 0).findViewById(R.id.dob)).getText().toString().startsWith("2026-12-20"));
        assertEquals("Asia/Kolkata", ((TextClock) events.getView().findViewById(R.id.time)).getTimeZone());

        // Back returns to the dashboard's guided step. The idle lets that pop finish before choose
        // looks up the current step again.
        board.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment birthdays = choose(board, 200000);
        assertEquals(4, ((RecyclerView) birthdays.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void eventsThatArriveWhileTheBoardIsInTheBackgroundAreShown() {
        // The activity is built from the intent that sign-in started; setup() carries it to
        // resumed.
        org.robolectric.android.controller.ActivityController<TvDashboardActivity> controller = org.robolectric.Robolectric
                .buildActivity(TvDashboardActivity.class, nextStarted(TvSignInTest.signInOnTv("board", "board123", 17))).setup();
        TvDashboardActivity board = controller.get();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(board.getSupportFragmentManager());
        step.onGuidedActionClicked(step.findActionById(100000));
        // The activity is paused, its state saved and then stopped, so the answers arrive after
        // onSaveInstanceState. Fragment commits at that point would throw, so the activity has to
        // hold them.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The list should reach two held entries before the activity comes back.
        idleUntil(() -> held(board) == 2); // both answers (events, and the birthdays fetched with them)
        // Restarting and resuming should replay the held entries and put the events screen in the
        // container.
        controller.restart().resume();
        idleUntil(() -> board.getSupportFragmentManager().findFragmentById(R.id.tv_dashoard_fragment) instanceof TvEventFragment);
    }

    /**
     * Reads the size of the activity's private whenResumed list through reflection. A missing or
     * renamed field becomes an AssertionError, so the test fails instead of passing silently.
     */
    private static int held(TvDashboardActivity board) {
        try {
            java.lang.reflect.Field field = TvDashboardActivity.class.getDeclaredField("whenResumed");
            field.setAccessible(true);
            return ((java.util.List<?>) field.get(board)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noEventsShowsTheErrorStep() {
        TvDashboardActivity board = board();
        // The test relies on session id "10" bringing back no events, so choosing EVENTS should
        // end on the error step.
        Utils.savePreferences(board, Global.sessionid, "10");
        choose(board, 100000);
        assertTrue(GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(board.getSupportFragmentManager()) instanceof GuidedStepErrorFragment);
    }
}
