/*
 * Menu label text view that sets the shared FontCache typeface when constructed, whether from code
 * or from XML.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A menu / toolbar label; uses the app font (FontCache) once one is loaded.
 */
public class MenuTextView extends AppCompatTextView {

    public MenuTextView(Context context) {
        super(context);
        applyFont();
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * A null cache keeps the inherited typeface; views created before the font loads are not
     * updated later.
     */
    private void applyFont() {
        if (FontCache.cachedFont != null) {
            setTypeface(FontCache.cachedFont);
        }
    }
}
