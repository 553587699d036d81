// Stand-in for Answers' com.crashlytics.android.answers.CustomEvent: a named event with
// attributes, written to the log by Answers (stand-in).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    private final String mName;

    public CustomEvent(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName + " " + super.toString();
    }
}
