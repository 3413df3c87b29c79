/*
 * Poll text view styled exactly like PollBoldTextView: the shared FontCache typeface with
 * Typeface.BOLD, set at construction.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A poll's hint line, in medium bold; uses the app font (FontCache) once one is loaded.
 */
public class PollSemiBoldTextView extends AppCompatTextView {

    public PollSemiBoldTextView(Context context) {
        super(context);
        applyFont();
    }

    public PollSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public PollSemiBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // Typeface.BOLD is the only style requested. A null cache gives the default family in bold
        // rather than leaving the XML typeface in place.
        setTypeface(FontCache.cachedFont, android.graphics.Typeface.BOLD);
    }
}
