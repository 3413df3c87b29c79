/*
 * Shows one ViewPager2 page per category, each a CategoryFragment, with a tab strip named after
 * the categories and an optional title above. The list and the title travel in the fragment
 * arguments so they survive re-creation. newInstance stores them, onCreate reads the list back,
 * and onViewCreated builds the title, pager and tabs from it.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.disha.thedishaapp.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralvotor.whitelabel.FeedActivities.CategoryFragment;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * The feeds of a list of categories, one tab each, under a title.
 */
public class CategoryFeedFragment extends Fragment {

    private static final String ARG_CATEGORIES = "categories";
    private static final String ARG_TITLE = "title";

    /**
     * Starts empty, so a fragment created without arguments shows no pages instead of failing.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    public static CategoryFeedFragment newInstance(ArrayList<Category> categories, String title) {
        CategoryFeedFragment fragment = new CategoryFeedFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty one, and a non-null one is copied, so later changes to
        // the caller's list do not reach the stored argument.
        args.putSerializable(ARG_CATEGORIES, categories == null ? new ArrayList<Category>() : new ArrayList<>(categories));
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable(ARG_CATEGORIES) != null) {
            categories = (ArrayList<Category>) getArguments().getSerializable(ARG_CATEGORIES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.categoryTabsTitle);
        String titleText = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        title.setText(titleText);
        // A null or empty title hides the view entirely, so it takes no space.
        title.setVisibility(titleText == null || titleText.isEmpty() ? View.GONE : View.VISIBLE);
        TabLayout tabs = view.findViewById(R.id.categoryTabs);
        ViewPager2 pager = view.findViewById(R.id.categoryTabsPager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Pages are created on demand by position from the same list that getItemCount
                // measures, so positions and categories line up.
                return CategoryFragment.newInstance(categories.get(position), null);
            }

            @Override
            public int getItemCount() {
                return categories.size();
            }
        });
        // Attached after the adapter is set, because the mediator reads the adapter to make one
        // tab per page, labelled with that category's Name.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(categories.get(position).Name)).attach();
        // A single category hides the tab strip, since one tab adds nothing; an empty list hides
        // it too.
        tabs.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
