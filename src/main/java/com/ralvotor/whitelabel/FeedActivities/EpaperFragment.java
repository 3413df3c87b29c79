/*
 * Builds its view in code, with no layout file: a centered LinearLayout holding a single "E-Paper"
 * button.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The home screen's e-paper tab (bottom navigation): opens the e-paper home (or the e-paper
 * subscription screen of a twin app), as Helper.openHomeOrEpaper decides.
 */
public class EpaperFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created again on each onCreateView call, so nothing is kept across view recreation.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setGravity(Gravity.CENTER);
        Button open = new Button(inflater.getContext());
        open.setText("E-Paper");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's context comes from inflater.getContext(). Helper.openHomeOrEpaper
                // alone decides which screen opens.
                Helper.openHomeOrEpaper(v.getContext());
            }
        });
        root.addView(open);
        return root;
    }
}
