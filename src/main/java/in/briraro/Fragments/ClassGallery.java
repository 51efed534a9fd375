/*
 * Inflates and returns the fragment_class_gallery layout as this fragment's view, with no state,
 * listeners or data loading.
 */
package in.briraro.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.briraro.R;

public class ClassGallery extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_gallery, container, false);
    }
}
