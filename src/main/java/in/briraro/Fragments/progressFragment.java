/*
 * Shows a leanback guided step whose guidance carries the given title and description and whose
 * single action is a non-focusable, info-only row with the detail text, until the caller calls
 * RemoveProgress.
 */
package in.briraro.Fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

/**
 * Full-screen "please wait" step with one message row; RemoveProgress pops it.
 */
public class progressFragment extends GuidedStepSupportFragment {
    String title;
    String description;
    String detail;

    public progressFragment(String title, String description, String detail) {
        this.title = title;
        this.description = description;
        this.detail = detail;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(title, description, "", null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The row is info-only and cannot take focus, so it cannot be chosen and the step offers
        // no way forward.
        actions.add(new GuidedAction.Builder(getActivity()).title(detail).infoOnly(true).focusable(false).build());
    }

    public void RemoveProgress() {
        // Pops the latest back-stack entry, so this step goes away only if it was the last one
        // pushed.
        getFragmentManager().popBackStack();
    }
}
