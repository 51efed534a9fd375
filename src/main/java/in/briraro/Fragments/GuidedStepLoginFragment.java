/*
 * Shows a leanback guided-step login form that collects user name, password, SCODE, a remember-me
 * flag and a user type, then signs in through LoginUtils. All form state lives in the static
 * Details entry. onCreateActions seeds that entry from saved preferences when remember-me was
 * stored, and onResume rebuilds the user-type choices and re-checks the saved one. Each edit
 * validates one field and calls CheckAllCorrect, which enables Sign In only while user name,
 * password and SCODE are all marked valid. Sign In checks connectivity, shows a progress fragment
 * and sends the request 500 ms later; success leaves the activity, and failure closes the progress
 * fragment and shows an error fragment.
 */
package in.briraro.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import in.briraro.Activity.TvDashboardActivity;
import in.briraro.ConnectionDetector;
import in.briraro.Details;
import in.briraro.Global;
import in.briraro.LoginActivity;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.OnAccountChange;

import java.util.ArrayList;
import java.util.List;

public class GuidedStepLoginFragment extends GuidedStepSupportFragment {

    private static final String TAG = "GuidedStepLoginFragment";
    /**
     * Static, so one Details object is shared by every instance and outlives the fragment;
     * onCreate resets only the previous SCode, so earlier values and validity flags carry over.
     */
    static Details entry = new Details();
    /**
     * Action ids; ACTION_REMEMERME also serves as the check set id of the remember-me checkbox,
     * which is how onGuidedActionClicked recognises it.
     */
    private final int ACTION_USERNAME = 100000, ACTION_PASSWORD = 200000, ACTION_REMEMERME = 300000, ACTION_SCODE = 400000, ACTION_TYPEINDEX = 500000, ACTION_CONTINUE = 600000;
    /**
     * Values preloaded into the edit fields; they stay empty unless remember-me was saved.
     */
    String username ="", passwrd="" , sc = "", usertypeid = "";
    /**
     * Position of the saved user type in Global.listuserTypeId; -1, also the result of indexOf
     * when the id is absent, leaves every user-type choice unchecked in onResume.
     */
    int usertypeIndex = -1;
    GuidedStepErrorFragment errorFragment;
    boolean chkRememberMe;
    ConnectionDetector cd;
    progressFragment pf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cd = new ConnectionDetector(getActivity());
        entry.setPreviousSCode("");
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = "Login";
        String breadcrumb = getResources().getString(R.string.app_name);
        String description = "Please provide credentials";
        Drawable icon = getActivity().getDrawable(R.drawable.sicon);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    /**
     * The description shows the current value and editTitle preloads the field with the saved
     * text, so editing starts from it; while editing, the title is shown as the edit description.
     */
    private static void addEditableAction(Context context, List<GuidedAction> actions, long id,
                                          String title, String desc, int editInputType, String value) {
        GuidedAction action = new GuidedAction.Builder(context)
                .id(id)
                .title(title)
                .editTitle(value)
                .description(desc)
                .editDescription(title)
                .editInputType(editInputType)
                .editable(true)
                .build();
        actions.add(action);
    }

    /**
     * Replaces every character with a bullet, keeping the length: "secret" becomes six bullets.
     * Null input returns null.
     */
    private static String maskPassword(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder masked = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            masked.append('\u2022');
        }
        return masked.toString();
    }

    /**
     * Giving the action a check set id equal to its own id makes it a standalone checkbox,
     * separate from the default check set used by the user-type choices.
     */
    private static void addCheckedAction(Context context, List<GuidedAction> actions, int checkId, String title, String desc, boolean checkState) {
        GuidedAction checkInAction = new GuidedAction.Builder(context)
                .title(title)
                .description(desc)
                .checkSetId(checkId)
                .id(checkId)
                .build();
        checkInAction.setChecked(checkState);
        actions.add(checkInAction);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        usertypeid= Utils.getSavedPreferences(getActivity(), "usertypeid", "");
        // Only a stored "true" (any case) restores the saved login; a missing preference falls
        // back to "false".
        if(Boolean.parseBoolean(Utils.getSavedPreferences(getActivity(), "rememberme", "false"))){
            passwrd = Utils.getSavedPreferences(getActivity(), "pwd", "");
            // Integer.parseInt throws NumberFormatException if the stored usertypeid is empty or
            // not numeric.
            usertypeIndex=Global.listuserTypeId.indexOf(Integer.parseInt(usertypeid));
            chkRememberMe =true;
            username = Utils.getSavedPreferences(getActivity(), "username", "");
            sc = Utils.getSavedPreferences(getActivity(), "scode", "");
            entry.setRememberme(true);
            // Marks all three fields valid so Sign In can be enabled without re-editing the
            // restored values.
            entry.setUsernameCorrect(true);
            entry.setPasswordCorrect(true);
            entry.setScodeCorrect(true);
            entry.setPassword(passwrd);
            entry.setUsername(username);
            entry.setScode(sc);
            entry.setPreviousSCode(sc);
            // typeIndex holds the user type id itself, not its list position, the same kind of
            // value onSubGuidedActionClicked stores.
            entry.setTypeIndex(Integer.parseInt(usertypeid));
        }
        addEditableAction(getActivity(), actions, ACTION_USERNAME, "User Name", entry.getUsername(), InputType.TYPE_CLASS_TEXT, username);
        addEditableAction(getActivity(), actions, ACTION_PASSWORD, "Password", maskPassword(entry.getPassword()), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, passwrd);
        addEditableAction(getActivity(), actions, ACTION_SCODE, "SCODE", entry.getScode(), InputType.TYPE_CLASS_TEXT, sc);
        addCheckedAction(getActivity(), actions, ACTION_REMEMERME, "Remember me", "To Save password in your device.", entry.isRememberme());
        // The list starts empty and is filled in onResume.
        List<GuidedAction> subActions = new ArrayList<>();
        GuidedAction userTypeAction = new GuidedAction.Builder(getActivity())
                .id(ACTION_TYPEINDEX)
                .title("User Type")
                .editTitle("")
                .description("Select type of user.")
                .subActions(subActions)
                .build();
        actions.add(userTypeAction);
    }
    @Override
    public void onResume(){
        super.onResume();
        // The list is cleared first so repeated resumes do not add duplicate choices.
        List<GuidedAction> subActions = findActionById(ACTION_TYPEINDEX).getSubActions();
        subActions.clear();
        String[] userTypes = getResources().getStringArray(R.array.usertype_arrays);
        for(int i =0; i<userTypes.length; i++){
            // Each choice's id is the user type id at the same position, so Global.listuserTypeId
            // needs at least as many entries as usertype_arrays or get(i) throws.
            GuidedAction g = new GuidedAction.Builder(getActivity())
                    .id(Global.listuserTypeId.get(i))
                    .title(userTypes[i])
                    .description("")
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .build();
            subActions.add(g);
        }
        // With usertypeIndex 2, the third choice is checked, its title becomes the User Type
        // description, and the button state is re-evaluated; with -1 nothing changes.
        for(int i=0; i < userTypes.length; i++){
            boolean checkedItem = (i == usertypeIndex);
            if(checkedItem){
                GuidedAction item = subActions.get(i);
                item.setChecked(true);
                findActionById(ACTION_TYPEINDEX).setDescription(item.getTitle());
                notifyActionChanged(findActionPositionById(ACTION_TYPEINDEX));
                CheckAllCorrect();
                break;
            }
        }
    }
    @Override
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        super.onCreateButtonActions(actions, savedInstanceState);
        // Add the sign in action, disabled until all fields are valid.
        actions.add(new GuidedAction.Builder(getActivity())
                .id(ACTION_CONTINUE).clickAction(ACTION_CONTINUE)
                .title("Sign In")
                .build());
        // Starts disabled; CheckAllCorrect turns it on once every field is valid.
        actions.get(actions.size()-1).setEnabled(false);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);
        Log.d(TAG, "onGuidedActionClicked() " + action.getCheckSetId());
        if (action.getId() == ACTION_CONTINUE){//Login
            // When there is no connection, an error fragment is shown and no request is made.
            if(cd.isConnectingToInternet()) {
                pf = new progressFragment("Logging in", "Please wait", "Signing in..");
                pf.setArguments(getArguments());
                add(getFragmentManager(), pf);
                Handler h = new Handler();
                // The login request runs 500 ms after the progress fragment is added.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the host activity to be a LoginActivity.
                        final LoginActivity activity = (LoginActivity) getActivity();
                        LoginUtils.getInstance().makeJsonObjReq(entry, activity, null, new OnAccountChange() {
                            @Override
                            public void onFinishLoad(String response) {//Sign in
                                // Only a response containing "Success" is acted on here; any other
                                // response leaves the screen unchanged.
                                if (response.contains("Success")) {
                                    // User type id 17 opens TvDashboardActivity with Global.name.
                                    // Every other id goes to openHome with that id.
                                    if (entry.getTypeIndex() == 17) {
                                        Intent intent = new Intent(activity, TvDashboardActivity.class);
                                        intent.putExtra("name",Global.name);
                                        intent.putExtra("namet","");
                                        startActivity(intent);
                                    } else {
                                        activity.openHome(entry.getTypeIndex());
                                    }
                                    // The login activity is finished in both branches.
                                    activity.finish();
                                }
                            }
                            @Override
                            public void onFailedToLoadError(String message) {
                                closeProgress();
                                showError("Login failed", message);
                            }

                            @Override
                            public void onFailedToLoad(String message) {
                                closeProgress();
                                showError("Login failed", message);
                            }
                        });
                    }
                }, 500);
            }
            else{
                errorFragment = new GuidedStepErrorFragment("No Internet", "Failed to Connect", R.drawable.ic_signal_wifi_off_black_24dp, "OOPS..",
                        "Failed to connect with internet, Please connect with internet and try back again.");
                add(getFragmentManager(), errorFragment, android.R.id.content);
            }
        }
        else if(action.getCheckSetId() == ACTION_REMEMERME) {
            // The new state is taken from entry rather than from the action, so the stored flag
            // and the checkbox flip together.
            boolean newCheckState = !entry.isRememberme();
            findActionById(ACTION_REMEMERME).setChecked(newCheckState);
            entry.setRememberme(newCheckState);
            notifyActionChanged(findActionPositionById(ACTION_REMEMERME));
        }
    }
    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        CharSequence newTitle = action.getEditTitle();
        long actionId = action.getId();
        Log.d(TAG, "onGuidedActionEditedAndProceed() " + actionId);
        if(action.getId() == ACTION_USERNAME) {
            String s = newTitle.toString();
            // A user name or SCODE needs at least 3 characters and a password at least 5: "ab" is
            // rejected and "abc" is accepted.
            if (s.length() <= 2) {
                action.setDescription("Invalid User Name.");
                // A rejected value does not overwrite the stored user name; only the flag drops,
                // which disables Sign In.
                entry.setUsernameCorrect(false);
            }else {
                entry.setUsername(s);
                action.setDescription(s);
                entry.setUsernameCorrect(true);
            }
           CheckAllCorrect();
        } else if(action.getId() == ACTION_PASSWORD) {
            String s = newTitle.toString();
            if (s.length() <= 4) {
                action.setDescription("Invalid Password.");
                entry.setPasswordCorrect(false);
            }else {
                // The accepted password is shown masked in the description and stored in plain
                // form in entry.
                action.setDescription(maskPassword(s));
                entry.setPassword(s);
                entry.setPasswordCorrect(true);
            }
            CheckAllCorrect();
        }
        else if(action.getId() == ACTION_SCODE) {
            String s = newTitle.toString();
            if (s.length() <= 2) {
                action.setDescription("Invalid SCODE.");
                entry.setScodeCorrect(false);
            }else {
                action.setDescription(s);
                entry.setScode(s);
                entry.setScodeCorrect(true);
            }
            CheckAllCorrect();
        }
        // The edited row is refreshed whichever action was edited, so its new description appears.
        notifyActionChanged(findActionPositionById(actionId));
        return super.onGuidedActionEditedAndProceed(action);
    }
    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        // Only a checked choice updates the form. The action's id, which onResume set to the user
        // type id, becomes typeIndex and its title becomes the User Type description.
        if (action.isChecked()) {
            long actionId = action.getId();
            findActionById(ACTION_TYPEINDEX).setDescription(action.getTitle());
            notifyActionChanged(findActionPositionById(ACTION_TYPEINDEX));
            entry.setTypeIndex((int)actionId);
            return true;
        } else {
            return super.onSubGuidedActionClicked(action);
        }
    }
    /**
     * Enables Sign In only when user name, password and SCODE are all valid; the user-type choice
     * is not part of the test. If the button cannot be found yet, the resulting exception is
     * swallowed and nothing changes.
     */
    private void CheckAllCorrect(){
        try {
            if (entry.isPasswordCorrect() && entry.isScodeCorrect() && entry.isUsernameCorrect()) {
                findButtonActionById(ACTION_CONTINUE).setEnabled(true);
            }
            else {
                findButtonActionById(ACTION_CONTINUE).setEnabled(false);
            }
            notifyButtonActionChanged(findButtonActionPositionById(ACTION_CONTINUE));

        }catch (Exception ex){}
    }

    /**
     * Adds an error fragment over the activity's content view, using the given title and message.
     */
    public void showError(String title , String description){
        errorFragment = new GuidedStepErrorFragment("Something Failed", "We meet an error.", R.drawable.ic_error_black_24dp, title,
                description);
        add(getFragmentManager(), errorFragment, android.R.id.content);
    }
    /**
     * Depends on pf having been set by a Sign In click.
     */
    public void closeProgress(){pf.RemoveProgress();}
}
