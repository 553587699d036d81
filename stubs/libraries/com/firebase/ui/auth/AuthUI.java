// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.AuthUI: builds the intent of the sign-in
// screen for the chosen providers. That screen and its service are not here: whoever plays it
// answers the request with an IdpResponse's toIntent().
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";
    public static final String PHONE_VERIFICATION_PROVIDER = "phone";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {

        private final ArrayList<String> mProviders = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            mProviders.clear();
            for (IdpConfig config : providers) {
                mProviders.add(config.getProviderId());
            }
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, mProviders);
        }
    }

    public static class IdpConfig {

        private final String mProviderId;

        private IdpConfig(String providerId) {
            mProviderId = providerId;
        }

        public String getProviderId() {
            return mProviderId;
        }

        public static class PhoneBuilder {

            public IdpConfig build() {
                return new IdpConfig(PHONE_VERIFICATION_PROVIDER);
            }
        }
    }
}
