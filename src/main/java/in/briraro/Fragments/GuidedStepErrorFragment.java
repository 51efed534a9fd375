/*
 * A guided step that shows a title, a description and an icon, with one read-only line of error
 * text and a Back action; choosing anything pops it off the back stack. Its texts and icon live in
 * fields that are saved in onSaveInstanceState and read back in onCreate. This lets an instance
 * recreated through the empty constructor show the same content.
 */
package in.briraro.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

public class GuidedStepErrorFragment extends GuidedStepSupportFragment {

    /**
     * Id of the Back action; the click handler does not check it, because every click removes the
     * step.
     */
    private static final int ACTION_ID_PROCESSING = 1;
    String title;
    String description;
    int drawableId;
    String errorTitle;
    String errorDescription;

    public GuidedStepErrorFragment(String title, String description,int drawable,
                                   String errorTitle, String errorDescription){

        this.title= title;
        this.description= description;
        this.drawableId= drawable;
        this.errorDescription= errorDescription;
        this.errorTitle= errorTitle;

    }


    /** For a recreated screen: the texts and picture come back from the saved state. */
    public GuidedStepErrorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, which builds the actions from errorTitle and
        // errorDescription, so these fields must be set first.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            description = savedInstanceState.getString("description");
            drawableId = savedInstanceState.getInt("drawableId");
            errorTitle = savedInstanceState.getString("errorTitle");
            errorDescription = savedInstanceState.getString("errorDescription");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("description", description);
        outState.putInt("drawableId", drawableId);
        outState.putString("errorTitle", errorTitle);
        outState.putString("errorDescription", errorDescription);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        // The breadcrumb slot carries the fixed academy name; the icon comes from drawableId.
        return new GuidanceStylist.Guidance(title, description, "Sample Academy"
                , getActivity().getDrawable(drawableId));
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        // An info-only, unfocusable row holds the error text, so focus lands on Back.
        actions.add(new GuidedAction.Builder(getActivity()).title(errorTitle)
                .description(errorDescription).infoOnly(true).focusable(false).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_PROCESSING)
                .title("Back").focusable(true).build());

    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        RemoveError();
    }

    public void RemoveError(){
        FragmentManager fragman = getFragmentManager();
        // Undoes the latest back-stack entry, which is the add that showed this step.
        fragman.popBackStack();
    }

}
