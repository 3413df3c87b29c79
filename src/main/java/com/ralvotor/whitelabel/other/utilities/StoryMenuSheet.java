/*
 * Factory.create stores the source, story, share layout and card config in plain fields, and
 * onViewCreated wires the two rows. Share logs an analytics event, passes the story and share
 * layout to the share helper, and closes the sheet. Save toggles the story in the bookmark store
 * and closes the sheet. The fields are not put in fragment arguments, so a sheet recreated by the
 * system has a null story and closes itself.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.disha.thedishaapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The menu of a feed card, from the bottom: share the story, or save / unsave it.
 * Made through {@link #factory}.
 */
public class StoryMenuSheet extends BottomSheetDialogFragment {

    /**
     * One shared instance; Factory holds no state, so sharing it is harmless.
     */
    public static final Factory factory = new Factory();

    /** Makes the menu of one story; source names the screen it is opened from. */
    public static class Factory {
        public StoryMenuSheet create(String source, NewsStory story, LinearLayout shareLayout, CardConfig config) {
            StoryMenuSheet sheet = new StoryMenuSheet();
            sheet.source = source;
            sheet.story = story;
            sheet.shareLayout = shareLayout;
            sheet.config = config;
            return sheet;
        }
    }

    /**
     * Set only by Factory.create and not restored when the system recreates the fragment.
     */
    private String source;
    private NewsStory story;
    private LinearLayout shareLayout;
    private CardConfig config;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_menu_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (story == null) {
            // Made again by the system without its story: nothing to offer.
            dismissAllowingStateLoss();
            return;
        }
        TextView share = view.findViewById(R.id.menuShare);
        final TextView save = view.findViewById(R.id.menuSave);
        final BookmarkManager bookmarks = BookmarkManager.getInstance(requireContext());
        // The label reflects the bookmark state once, when the sheet opens.
        save.setText(bookmarks.isBookmarked(story.postId) ? R.string.remove_saved_story : R.string.save_story);
        share.setOnClickListener(v -> {
            // The event label joins source and post id with a space.
            Analytics.getInstance(requireContext()).trackEvent("story_menu_share", source + " " + story.postId);
            Helper.shareCard(story, requireActivity(), shareLayout);
            dismiss();
        });
        save.setOnClickListener(v -> {
            // The state is checked again at tap time, so the toggle follows the store as it is now
            // and not the label.
            if (bookmarks.isBookmarked(story.postId)) {
                bookmarks.removeBookmark(story.postId);
            } else {
                bookmarks.addBookmark(story);
            }
            dismiss();
        });
    }
}
