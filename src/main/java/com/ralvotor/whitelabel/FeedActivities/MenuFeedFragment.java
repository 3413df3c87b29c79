/*
 * Flattens MainActivityNewDesign.allCategories3 into two parallel lists, one of Category objects
 * and one of display names, and shows the names in a plain ListView built in code. A tap looks up
 * the category at the same index and asks the hosting MainActivityNewDesign to open it.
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
 * The menu page of the bottom bar: every category of the menu with its sub categories under it;
 * a tap opens one.
 */
public class MenuFeedFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // entries and names grow together, one item each, so a row position is also the index of
        // its Category. For example, a top category with two sub categories fills three rows: the
        // category, then each sub category.
        final ArrayList<Category> entries = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only one level of sub categories is walked.
        for (Category category : MainActivityNewDesign.allCategories3) {
            entries.add(category);
            names.add(category.Name);
            if (category.subCategories != null) {
                for (Category sub : category.subCategories) {
                    entries.add(sub);
                    // The leading spaces are the only visual sign of nesting.
                    names.add("    " + sub.Name);
                }
            }
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // When the host activity is not a MainActivityNewDesign, the tap does nothing.
            if (getActivity() instanceof MainActivityNewDesign) {
                ((MainActivityNewDesign) getActivity()).openCategory(entries.get(position));
            }
        });
        return list;
    }
}
