// Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth in this package).
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
