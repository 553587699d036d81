// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.IdpResponse: the sign-in screen's answer,
// carried in its result intent: the phone number it verified, or the code of its failure. The
// screen is not here, so whoever plays it (a test, the start) makes the answer with toIntent().
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.PHONE_NUMBER";
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";

    private final String mPhoneNumber;
    private final int mErrorCode;

    /**
     * A sign-in that verified the number
     */
    public IdpResponse(String phoneNumber) {
        this(phoneNumber, ErrorCodes.UNKNOWN_ERROR);
    }

    /**
     * A sign-in that failed
     */
    public IdpResponse(int errorCode) {
        this(null, errorCode);
    }

    private IdpResponse(String phoneNumber, int errorCode) {
        mPhoneNumber = phoneNumber;
        mErrorCode = errorCode;
    }

    /**
     * @return the answer in a result intent, or null when there is none (the user left the screen)
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        if (resultIntent.hasExtra(EXTRA_PHONE_NUMBER)) {
            return new IdpResponse(resultIntent.getStringExtra(EXTRA_PHONE_NUMBER));
        }
        if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return new IdpResponse(resultIntent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR));
        }
        return null;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        if (mPhoneNumber != null) {
            intent.putExtra(EXTRA_PHONE_NUMBER, mPhoneNumber);
        } else {
            intent.putExtra(EXTRA_ERROR_CODE, mErrorCode);
        }
        return intent;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
