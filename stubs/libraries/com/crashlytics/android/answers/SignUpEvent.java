// Stand-in for Answers' com.crashlytics.android.answers.SignUpEvent, written to the log by
// Answers (stand-in).
package com.crashlytics.android.answers;

public class SignUpEvent extends PredefinedEvent<SignUpEvent> {
}
