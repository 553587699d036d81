package br.com.fenlerel.nearbee.mechanism.firebase.authentication;

import android.support.annotation.NonNull;

/**
 * Outcome of a phone number check run by DigitsAuth.
 */
public interface AuthFirebaseCallback {

    /**
     * @param phoneNumber The verified number, in international form (e.g. +5511987654321)
     */
    void onAuthSuccess(@NonNull String phoneNumber);

    /**
     * The user left the check
     */
    void onAuthErrorUserCancel();

    /**
     * The check failed
     */
    void onAuthErrorGeneric();

    /**
     * The check failed for want of a connection
     */
    void onAuthErrorNoNetwork();
}
