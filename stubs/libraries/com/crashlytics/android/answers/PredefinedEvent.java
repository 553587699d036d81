// Stand-in for Answers' com.crashlytics.android.answers.PredefinedEvent: the method and success
// attributes of the login and sign-up events.
package com.crashlytics.android.answers;

public abstract class PredefinedEvent<T extends PredefinedEvent> extends AnswersEvent<T> {

    public T putMethod(String method) {
        return putCustomAttribute("method", method);
    }

    public T putSuccess(boolean success) {
        return putCustomAttribute("success", String.valueOf(success));
    }
}
