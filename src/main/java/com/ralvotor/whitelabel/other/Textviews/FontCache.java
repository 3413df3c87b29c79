/*
 * Holds one static typeface that the text views here read when they are constructed.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.graphics.Typeface;

/**
 * The app font loaded for the text views; cleared when the configuration (and its font) changes.
 */
public class FontCache {

    public static Typeface cachedFont;
}
