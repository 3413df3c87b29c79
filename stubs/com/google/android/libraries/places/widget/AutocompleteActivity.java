// Stand-in for Google Places SDK for Android (com.google.android.libraries.places; not served by
// Maven Central): the autocomplete screen's result code for an error. Only the members the app
// calls.
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;
}
