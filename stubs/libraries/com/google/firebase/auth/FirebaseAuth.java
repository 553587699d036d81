// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth: there is no
// sign-in service here, so it only keeps the signed-in user that is handed to it, none at first.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void updateCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
