// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser: a signed-in user,
// known by the phone number it verified; the sign-in service that makes one is not here.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getPhoneNumber();
}
