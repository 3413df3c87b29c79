/*
 * Headline text view for the story page; each constructor applies the shared FontCache typeface if
 * one is loaded.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A story's headline on the story page; uses the app font (FontCache) once one is loaded.
 */
public class StoryTitleTextView extends AppCompatTextView {

    public StoryTitleTextView(Context context) {
        super(context);
        applyFont();
    }

    public StoryTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public StoryTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * The check runs once per view, so a font cached after construction reaches only views built
     * later. Until then the XML or theme typeface stays.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
