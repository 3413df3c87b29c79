/*
 * General heading text view that applies the shared FontCache typeface from each constructor.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A heading text view; uses the app font (FontCache) once one is loaded.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        applyFont();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * While the cache is still null the inherited typeface is kept, and nothing applies the font
     * again afterwards.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
