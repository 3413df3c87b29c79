// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven Central
// does not serve. Sign-in does not run through it here: there is never a signed-in Firebase user,
// so callers take their signed-out path. Only the members the project calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null when signed out (always, with this stand-in). */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    /**
     * Empty, since no user is ever signed in here; Firebase clears the current user and notifies
     * its auth state listeners.
     */
    public void signOut() {
    }

    /** Anonymous sign-in: the service can't be reached here, so the task fails. */
    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(new IllegalStateException("Firebase sign-in is not available"));
    }
}
