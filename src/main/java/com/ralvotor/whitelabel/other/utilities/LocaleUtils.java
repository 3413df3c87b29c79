/*
 * Sets both the JVM default locale and the locale of the context's Resources, so later string
 * formatting and resource lookups use the new language.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's language (locale) for the resources of the given context.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The current configuration is copied so that only the locale changes and its other fields
        // are kept.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
