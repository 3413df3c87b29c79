// Stand-in for Google Places SDK for Android (com.google.android.libraries.places; not served by
// Maven Central): reads the autocomplete screen's result intent. Only the members the app calls.
// The result carries the place's name under EXTRA_PLACE_NAME and an error status message under
// EXTRA_STATUS_MESSAGE.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {

    public static final String EXTRA_PLACE_NAME = "places/selected_place_name";
    public static final String EXTRA_STATUS_MESSAGE = "places/status_message";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent == null ? null : intent.getStringExtra(EXTRA_PLACE_NAME));
    }

    public static Status getStatusFromIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        // Always gives the ERROR code, whatever the intent holds, unlike the SDK, which returns
        // the Status that the autocomplete screen put in the intent.
        return new Status(CommonStatusCodes.ERROR, message);
    }
}
