/*
 * Story body text view that takes the shared FontCache typeface once, at construction, through
 * every constructor.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Story body text; uses the app font (FontCache) once one is loaded.
 */
public class DescriptionTextView extends AppCompatTextView {

    public DescriptionTextView(Context context) {
        super(context);
        applyFont();
    }

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * A null cache leaves the XML or theme typeface in place. Later changes to
     * FontCache.cachedFont affect only views constructed afterwards.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
