// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, served only from
// Google's Maven repository). Only the members the app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    Uri getPreviewLink();
}
