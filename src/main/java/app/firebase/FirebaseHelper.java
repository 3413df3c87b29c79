package app.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Lazily caches FirebaseAnalytics and FirebaseAuth in static fields. syncUserId uses them to sign
 * in anonymously when no user exists, then sets the analytics user id to the new uid.
 */
public class FirebaseHelper {
    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;

    public static FirebaseAnalytics getAnalytics(Context context) {
        // The application context is used so the static field does not hold a short-lived
        // activity.
        if (analytics == null) analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        return analytics;
    }

    public static FirebaseAuth getAuth() {
        if (auth == null) auth = FirebaseAuth.getInstance();
        return auth;
    }

    public static void syncUserId(Context context) {
        try {
            FirebaseAuth fauth = getAuth();
            if (fauth == null) return;
            // only when no user is signed in yet
            if (fauth.getCurrentUser() != null) return;

            // The sign-in runs asynchronously; the user id is set only inside the success
            // listener.
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {

                        @Override
                        public void onSuccess(AuthResult authResult) {
                            FirebaseUser user = authResult.getUser();
                            if (user != null) {
                                // The anonymous uid becomes the analytics user id, so events from
                                // then on are tied to that account.
                                String userId = user.getUid();
                                getAnalytics(context).setUserId(userId);
                            }
                        }
                    });

        } catch (Exception e) {
            // Only exceptions thrown while starting the sign-in land here; asynchronous sign-in
            // failures never reach this catch.
            e.printStackTrace();
        }
    }

}
