/*
 * Plugs into WebViewActivity by supplying the two values it asks for: the page address, taken from
 * the shareUrl of the NewsStory parcelable sent as "story", and a fixed header text.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * Comments of one story (the "story" extra). The app has no comment service; as the story
 * screen's comments action does, the screen shows the story's own page (its shareUrl) under the
 * header "comments". Nothing is posted, so it never reports RESULT_OK (which would make the
 * caller refresh its counts).
 */
public class CommentActivity extends WebViewActivity {

    @Override
    protected String getPageUrl() {
        return ((NewsStory) getIntent().getParcelableExtra("story")).shareUrl;
    }

    @Override
    protected String getHeader() {
        return "comments";
    }
}
