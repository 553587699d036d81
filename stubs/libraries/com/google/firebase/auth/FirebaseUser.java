// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser: a signed-in user,
// known here by the phone number it verified.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mPhoneNumber;

    public FirebaseUser(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
