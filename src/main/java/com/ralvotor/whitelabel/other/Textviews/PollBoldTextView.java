/*
 * Poll text view that forces a bold style onto the shared FontCache typeface whenever it is
 * constructed.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A poll's question, in bold; uses the app font (FontCache) once one is loaded.
 */
public class PollBoldTextView extends AppCompatTextView {

    public PollBoldTextView(Context context) {
        super(context);
        applyFont();
    }

    public PollBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public PollBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // No null check is needed here: with a null typeface, TextView uses the default family in
        // bold. A family that lacks a bold face is drawn with synthetic bold.
        setTypeface(FontCache.cachedFont, android.graphics.Typeface.BOLD);
    }
}
