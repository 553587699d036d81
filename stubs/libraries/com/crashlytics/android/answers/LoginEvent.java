// Stand-in for Answers' com.crashlytics.android.answers.LoginEvent, written to the log by
// Answers (stand-in).
package com.crashlytics.android.answers;

public class LoginEvent extends PredefinedEvent<LoginEvent> {
}
