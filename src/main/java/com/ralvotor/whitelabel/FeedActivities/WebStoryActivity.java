/*
 * Gives WebViewActivity the page to load: the shareUrl of the story picked by the int "position"
 * extra from the parcelable list in the "url" extra.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Shows a web story: the stories come in the "url" extra (a list) and "position" picks the one
 * whose page is shown.
 */
public class WebStoryActivity extends WebViewActivity {

    @Override
    protected String getPageUrl() {
        // Returns null when the list is missing or empty. An out-of-range position, such as 5 in a
        // list of 3, falls back to the first story.
        ArrayList<NewsStory> stories = getIntent().getParcelableArrayListExtra("url");
        int position = getIntent().getIntExtra("position", 0);
        if (stories == null || stories.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= stories.size()) {
            position = 0;
        }
        return stories.get(position).shareUrl;
    }
}
