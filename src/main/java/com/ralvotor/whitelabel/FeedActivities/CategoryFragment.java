/*
 * Holds one category, an optional native-ad queue, read story ids and a stories cache. It hands
 * all of them to a new CategoryFeedPresenter each time reload runs. Each public method updates the
 * presenter's adapter when one exists. updateReadStories and setNativeAds also keep their value so
 * the next reload applies it again. onViewCreated triggers the first load, so nothing is shown
 * before the view exists.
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
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvp.CategoryFeedPresenter;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherCardFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;

/**
 * One page of the home pager: the story feed of a category, loaded and shown by a
 * {@link CategoryFeedPresenter} (layout feedfragmentview_for_adapter).
 */
public class CategoryFragment extends Fragment {

    private static final String ARG_CATEGORY = "category";

    private Category category;
    /**
     * The ad queue is set as a field in newInstance, not in the arguments. A fragment rebuilt by
     * the system therefore starts with no ads until setNativeAds runs.
     */
    private Queue<UnifiedNativeAd> nativeAds;
    private View rootView;
    private CategoryFeedPresenter presenter;
    /**
     * Final and kept across reloads, so every presenter that reload creates gets this same map.
     */
    private final HashMap<Integer, ArrayList<NewsStory>> storiesCache = new HashMap<>();
    /**
     * Kept so that a reload after updateReadStories applies the ids to the new adapter.
     */
    private ArrayList<String> readIds;
    /**
     * Set on the first selectChildTab call, so later calls still index the original category's sub
     * categories, not those of the shown child.
     */
    private Category parentCategory;

    public static CategoryFragment newInstance(Category category, Queue<UnifiedNativeAd> nativeAds) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        fragment.nativeAds = nativeAds;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The category comes from the arguments, so it survives recreation of the fragment.
            category = (Category) getArguments().getSerializable(ARG_CATEGORY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedfragmentview_for_adapter, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload();
    }

    /** Loads the category's stories again from the server. */
    public void reload() {
        // Does nothing before onCreateView or while detached; onViewCreated calls this once the
        // view exists.
        if (rootView == null || category == null || getActivity() == null) {
            return;
        }
        // Category taps are routed to MainActivityNewDesign; in any other activity they do
        // nothing.
        presenter = new CategoryFeedPresenter(getActivity()) {
            @Override
            public void openCategory(Category cat) {
                if (getActivity() instanceof MainActivityNewDesign) {
                    ((MainActivityNewDesign) getActivity()).openCategory(cat, false, 0);
                }
            }
        };
        // the page shows the whole first page (20 stories) that the presenter loads
        category.postCount = 20;
        presenter.attachView(rootView, category, null, storiesCache, category.hashCode(), true, true, 0, false);
        // The adapter can be null after attachView, so the city, read ids and ads are applied only
        // when it exists.
        if (presenter.adapter != null) {
            presenter.adapter.setMenuJson(Helper.getStringPref(getActivity(), WeatherCardFragment.class.getName(), "CITY"));
            if (readIds != null) {
                presenter.adapter.setReadIds(readIds);
            }
            if (nativeAds != null) {
                presenter.adapter.setAdQueue(nativeAds, null);
            }
        }
    }

    /** Draws the shown stories again (read marks, bookmarks and settings may have changed). */
    public void refreshItems() {
        if (presenter != null && presenter.adapter != null) {
            // Redraws the rows already loaded; it does not fetch anything.
            presenter.adapter.notifyDataSetChanged();
        }
    }

    /** The weather card of the feed shows this city now. */
    public void updateCity(String city) {
        if (presenter != null && presenter.adapter != null) {
            presenter.adapter.setMenuJson(city);
            presenter.adapter.notifyDataSetChanged();
        }
    }

    /** Marks these stories as read. */
    public void updateReadStories(ArrayList<String> readStoryIds) {
        // Stored even when there is no presenter yet.
        readIds = readStoryIds;
        if (presenter != null && presenter.adapter != null) {
            presenter.adapter.setReadIds(readStoryIds);
            presenter.adapter.notifyDataSetChanged();
        }
    }

    public void setNativeAds(Queue<UnifiedNativeAd> nativeAds) {
        // The field is replaced even with null, but the adapter is updated only for a non-null
        // queue.
        this.nativeAds = nativeAds;
        if (presenter != null && presenter.adapter != null && nativeAds != null) {
            presenter.adapter.setAdQueue(nativeAds, null);
            presenter.adapter.notifyDataSetChanged();
        }
    }

    /** Shows the feed of the category's sub category at this index. */
    public void selectChildTab(int index) {
        // For a category with sub categories A, B and C, selectChildTab(2) shows C and remembers
        // the parent, and a later selectChildTab(0) shows A. An index of -1 or 3 changes nothing.
        Category parent = parentCategory != null ? parentCategory : category;
        if (parent != null && parent.subCategories != null && index >= 0 && index < parent.subCategories.size()) {
            parentCategory = parent;
            category = parent.subCategories.get(index);
            reload();
        }
    }

    public Category getCategory() {
        return category;
    }
}
