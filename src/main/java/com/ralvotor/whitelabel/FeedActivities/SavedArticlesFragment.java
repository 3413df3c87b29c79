/*
 * onViewCreated builds the view and attaches the adapter, and onResume refills the shared stories
 * list from BookmarkManager and notifies the adapter. This depends on onViewCreated running before
 * onResume, which holds for a fragment with a view, so adapter and emptyText are set by the time
 * they are used. The list object itself never changes; only its contents are replaced.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.StoryListAdapter;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The saved (bookmarked) stories, as a page of the home screen's bottom bar. The list is read
 * again each time the page shows, so stories saved or removed meanwhile appear.
 */
public class SavedArticlesFragment extends Fragment {

    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private StoryListAdapter adapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_story_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.storyListRV);
        emptyText = view.findViewById(R.id.storyListEmpty);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new StoryListAdapter(requireActivity(), stories, "saved_articles");
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that bookmarks removed elsewhere disappear and the remaining ones are
        // not listed twice.
        stories.clear();
        stories.addAll(BookmarkManager.getInstance(requireContext()).getBookmarks());
        adapter.notifyDataSetChanged();
        // The text is always set, but it is visible only when the refilled list is empty.
        emptyText.setText(R.string.no_saved_stories);
        emptyText.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
