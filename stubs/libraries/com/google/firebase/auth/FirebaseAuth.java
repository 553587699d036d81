// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth: there is no
// sign-in service here, so nobody is ever signed in to it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
