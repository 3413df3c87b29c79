/*
 * Text view for a story byline; it takes the shared FontCache typeface once, at construction.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A story's byline (author and time); uses the app font (FontCache) once one is loaded.
 */
public class BylineTextView extends AppCompatTextView {

    public BylineTextView(Context context) {
        super(context);
        applyFont();
    }

    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public BylineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * With no cached font, the typeface from XML or the theme stays. A font loaded later does not
     * reach views already built.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
