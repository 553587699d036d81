// Stand-in for Answers (Fabric analytics) com.crashlytics.android.answers.Answers: there is no
// analytics service here, so each event is written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom " + event);
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "logLogin " + event);
    }

    public void logSignUp(SignUpEvent event) {
        Log.i(TAG, "logSignUp " + event);
    }
}
