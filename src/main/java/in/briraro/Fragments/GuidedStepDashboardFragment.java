/*
 * Builds the TV dashboard's guided-step menu and turns a pick into a call on TvDashboardActivity
 * once a progress screen is up. The menu comes from Global.MenuList: each entry whose tag name
 * contains "http" becomes an action keyed by its menu index. Only when no such entry exists are
 * the fixed EVENTS and BIRTHDAYS actions offered. A click checks connectivity, pushes a
 * progressFragment and, one second later, asks the activity for the web entry, events or
 * birthdays; without a connection an error step is pushed instead. closeProgress, showError,
 * showEmpty and showBList end that wait, and closeProgress works only after a click has created
 * pf.
 */
package in.briraro.Fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import in.briraro.Activity.TvDashboardActivity;
import in.briraro.ConnectionDetector;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.models.MenuModel;
import in.briraro.models.TvBirthdayModel;

import java.util.ArrayList;
import java.util.List;

public class GuidedStepDashboardFragment extends GuidedStepSupportFragment implements TvBirthDayModelFragment.OnListFragmentInteractionListener {
    private static final String TAG = "GuidedStepLoginFragment";
    /**
     * These are the ids of the two fixed actions; clicks compare the action id against them to
     * choose between events and birthdays.
     */
    private final int ACTION_EVENT = 100000;
    private final int ACTION_BIRTHDAY = 200000;
    GuidedStepErrorFragment errorFragment;
    ConnectionDetector cd;
    /**
     * Set on each online click; closeProgress removes whichever one was set last.
     */
    progressFragment pf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cd = new ConnectionDetector(getActivity());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = "Dashboard";
        String breadcrumb = "Please chose an option.";
        String description = "Welcome to Sample Academy";
        Drawable icon = getActivity().getDrawable(R.drawable.sicon);

        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Becomes true if any menu entry is a link, which suppresses the two fixed actions.
        boolean token = false;

        if(Global.MenuList!=null && Global.MenuList.size()>0){
            for (MenuModel mm:Global.MenuList){
                if(mm.getTagname()!=null && mm.getTagname().contains("http")){
                    token= true;
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(mm.getMenuindex())
                            .editable(false)
                            .title(mm.getMenuName())
                            .description("View "+mm.getMenuName())
                            .build());
                }
            }
        }

        if(!token) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_EVENT)
                    .editable(false)
                    .title("EVENTS")
                    .description("View list of all events to take place.")
                    .build());

            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_BIRTHDAY)
                    .editable(false)
                    .title("BIRTHDAYS")
                    .description("View list and Wish Happy Birthday to all who born today.")
                    .build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void showError(){
        // Pushed with empty texts and this fragment's arguments.
        GuidedStepErrorFragment errorFragment = new GuidedStepErrorFragment("","",R.drawable.ic_error_black_24dp,"","");
        errorFragment.setArguments(getArguments());
        add(getFragmentManager(), errorFragment);

    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        Intent intent = new Intent();
        if (cd.isConnectingToInternet()) {

            boolean linkFound= false;
            // One delayed runnable is posted per link entry, and each compares its own menu index
            // with the clicked id. A click on the action with id 3 therefore calls getWebEvent
            // only for the entry whose menu index is 3.
            if(Global.MenuList!=null && Global.MenuList.size()>0){
                for (final MenuModel mm:Global.MenuList){
                    if(mm.getTagname()!=null && mm.getTagname().contains("http")){
                        linkFound= true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                TvDashboardActivity activity = (TvDashboardActivity) getActivity();
                                if(mm.getMenuindex()==action.getId()){
                                    activity.getWebEvent(mm);
                                }
                            }
                        }, 1000);

                    }
                }

                }
            // Progress title: link menus show a generic text; otherwise ACTION_EVENT gives Getting
            // Events and any other id gives Getting Birthdays.
            if(!linkFound){
                pf= new progressFragment(ACTION_EVENT == action.getId() ?"Getting Events" : "Getting Birthdays",
                        "Please wait..", "Searching List..");
            } else{
                pf= new progressFragment("Gathering Info",
                        "Please wait..", "Searching List..");
            }

            pf.setArguments(getArguments());
            // The progress step is on screen before the delayed work below runs.
            add(getFragmentManager(), pf, android.R.id.content);

                // The same one-second delay as the link case; the id picks the list, and an id
                // matching neither constant does nothing.
                if(!linkFound){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            TvDashboardActivity activity = (TvDashboardActivity) getActivity();
                            // The board may have been left within that second.
                            if (activity == null) return;
                            if (ACTION_EVENT == action.getId()) {
                                activity.getEventList(true);
                            } else if (ACTION_BIRTHDAY == action.getId()) {
                                activity.getBirthdayList(true);
                            }
                        }
                    }, 1000);
                }

        } else {
            // With no connection nothing is requested; only an error step is shown, and its Back
            // action pops it.
            errorFragment = new GuidedStepErrorFragment("No Internet","Failed to Connect",R.drawable.ic_signal_wifi_off_black_24dp,
                    "OOPS..",
                    "Failed to connect with internet, Please connect with internet and try back again.");
            add(getFragmentManager(), errorFragment, android.R.id.content);
        }
    }

    public void closeProgress(){
        // Needs pf from an earlier online click, since it stays null before that.
        pf.RemoveProgress();
    }

    public void showError(String errorTitle, String errorDescription){

            errorFragment = new GuidedStepErrorFragment("Something Failed", "We meet an error.", R.drawable.ic_error_black_24dp,
                    errorTitle,
                    errorDescription);
            add(getFragmentManager(), errorFragment, android.R.id.content);
    }

    public void showEmpty(final String title, final String desc, final String errorTitle, final String errorDesc, final int drawableId){

        // Half-second delay before the step is pushed; the fragment manager is read when the
        // runnable runs, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FragmentManager fragman = getFragmentManager();
                errorFragment = new GuidedStepErrorFragment(title, desc, drawableId,
                        errorTitle,
                        errorDesc);
                add(fragman, errorFragment, android.R.id.content);
            }
        }, 500);

    }

    @Override
    public void onListFragmentInteraction(ArrayList<TvBirthdayModel> birthdayList) {
        // Only logs the call.
        Log.d("Interaction", "onListFragmentInteraction");


    }

    public void showBList(){
        // Pops every guided step off the back stack, leaving the activity's own views.
        finishGuidedStepSupportFragments();

    }

}
