package com.ralvotor.whitelabel.commonActivites;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set by a screen once its config-driven setup has run; reset when the setup starts again. */
    protected boolean isInitialized;
}
