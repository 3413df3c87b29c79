/*
 * Header text view that applies the shared FontCache typeface from each of its three constructors.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A section header or figure (ratings); uses the app font (FontCache) once one is loaded.
 */
public class HeaderTextView extends AppCompatTextView {

    public HeaderTextView(Context context) {
        super(context);
        applyFont();
    }

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * Skipped while the cache is null, which keeps the XML or theme typeface. The font is never
     * reapplied, so views built before it loads keep that default.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
