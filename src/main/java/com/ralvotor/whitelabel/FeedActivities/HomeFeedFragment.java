/*
 * Inflates the shared fragment host layout and, on first creation, places a CategoryFragment for
 * the first entry of MainActivityNewDesign.allCategories3 in it as a child fragment.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.disha.thedishaapp.R;

/**
 * The home page of the bottom bar: the feed of the home category (the first of the loaded
 * categories).
 */
public class HomeFeedFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fragment_host, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the static category list is empty when the view is created, the host stays blank,
        // because this is the only place the fragment is added. After recreation the child
        // fragment manager restores the earlier fragment, so it is not replaced again.
        if (savedInstanceState == null && !MainActivityNewDesign.allCategories3.isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragmentHost, CategoryFragment.newInstance(MainActivityNewDesign.allCategories3.get(0), null))
                    .commit();
        }
    }
}
