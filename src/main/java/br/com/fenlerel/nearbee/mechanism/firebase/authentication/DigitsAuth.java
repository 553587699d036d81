package br.com.fenlerel.nearbee.mechanism.firebase.authentication;

import android.app.Activity;
import android.util.Log;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;

/**
 * Checks the user's phone number with Firebase phone authentication through FirebaseUI's sign-in
 * screen. The activity hands the screen's result back to treatActivityResult, which tells the
 * callback.
 */
public class DigitsAuth {

    private static final String TAG = "DigitsAuth";

    /**
     * Request code of the sign-in screen; the activities match their results against the same.
     */
    private static final int RC_SIGN_IN = 123;

    private final Activity mActivity;
    private final AuthFirebaseCallback mCallback;
    private final FirebaseAuth mFirebaseAuth;

    /**
     * @param activity The activity that starts the sign-in screen and receives its result
     * @param callback Told of the outcome
     */
    public DigitsAuth(Activity activity, AuthFirebaseCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mFirebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * @return true when a check must run; false when the signed-in Firebase user already has a
     * verified number, which getPhone returns
     */
    public boolean checkPhone() {
        FirebaseUser user = mFirebaseAuth.getCurrentUser();
        return user == null || user.getPhoneNumber() == null || user.getPhoneNumber().isEmpty();
    }

    /**
     * @return The Firebase authentication in use
     */
    public FirebaseAuth getFirebaseAuth() {
        return mFirebaseAuth;
    }

    /**
     * Opens the phone sign-in screen for a result with RC_SIGN_IN
     */
    public void startAuthentication() {
        mActivity.startActivityForResult(AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.PhoneBuilder().build()))
                .build(), RC_SIGN_IN);
    }

    /**
     * @return The verified number of the signed-in Firebase user, or null
     */
    public String getPhone() {
        FirebaseUser user = mFirebaseAuth.getCurrentUser();
        return user != null ? user.getPhoneNumber() : null;
    }

    /**
     * Tells the callback the outcome of the sign-in screen
     *
     * @param resultCode The screen's result code
     * @param response   The screen's response; null when the user left it
     */
    public void treatActivityResult(int resultCode, IdpResponse response) {
        if (resultCode == Activity.RESULT_OK && response != null && response.getPhoneNumber() != null) {
            mCallback.onAuthSuccess(response.getPhoneNumber());
        } else if (response == null) {
            mCallback.onAuthErrorUserCancel();
        } else if (response.getErrorCode() == ErrorCodes.NO_NETWORK) {
            mCallback.onAuthErrorNoNetwork();
        } else {
            Log.e(TAG, "Phone sign-in failed: " + response.getErrorCode());
            mCallback.onAuthErrorGeneric();
        }
    }
}
