// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth in this package).
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();

    public abstract String getUid();
}
