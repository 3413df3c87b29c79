/*
 * Lists the names of MainActivityNewDesign.allCategories3 in a plain ListView and, on a tap, asks
 * the hosting MainActivityNewDesign to open the tapped category.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * The sections page of the bottom bar: the top categories of the menu; a tap opens one.
 */
public class SectionsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A snapshot of the shared category list taken when the view is created, so positions in
        // the click handler match the names shown even if the shared list changes later.
        final ArrayList<Category> sections = new ArrayList<>(MainActivityNewDesign.allCategories3);
        ArrayList<String> names = new ArrayList<>();
        for (Category category : sections) {
            names.add(category.Name);
        }
        // The list is built in code rather than inflated, so the container argument is not used.
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A tap does nothing when the fragment is hosted by any other activity.
            if (getActivity() instanceof MainActivityNewDesign) {
                ((MainActivityNewDesign) getActivity()).openCategory(sections.get(position));
            }
        });
        return list;
    }
}
