/*
 * Tests the login screen under Robolectric. Each test signs up a new user, signs out, and launches
 * the splash screen to reach Login. It then works the views and checks which screen, dialog or
 * toast follows. The static sEmail carries the signed-up address from start to logIn and to the
 * assertions, so start must run first in every test. The tests cover a successful sign-in, the
 * wrong-password and no-network dialogs, password recovery for a known and an unknown address, and
 * how the result from Register decides whether Login closes.
 */
package br.com.fenlerel.nearbee.presentation.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.presentation.SplashActivityTest;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.register.view.RegisterMandatoryActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Written by every call to start, so it always holds the address of the most recent test's
     * user.
     */
    private static String sEmail;

    /**
     * Registers a user who then signs out, and starts the app, which shows Login
     */
    private static LoginActivity start(String name) throws Exception {
        // Signing out right after signing up leaves an existing account with no session.
        sEmail = signUp(name).getEmail();
        new UserBO().logout();
        return nextActivity(SplashActivityTest.launch(), LoginActivity.class);
    }

    /**
     * The address is typed upper-cased, yet the success test still expects the stored lower- or
     * mixed-case address to be the signed-in one.
     */
    private static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_email_field)).setText(sEmail.toUpperCase());
        ((EditText) login.findViewById(R.id.login_password_field)).setText(password);
        // Checking the button is enabled first makes a disabled button fail here, instead of
        // letting the click silently do nothing.
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        login.findViewById(R.id.button_login).performClick();
    }

    private static void toast(final Activity activity, final int text) {
        // Polls until the latest toast text equals the resource string; the first argument only
        // labels what is being awaited.
        waitUntil("the toast " + activity.getString(text), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theEmailAndPasswordOpenHomeSignedIn() throws Exception {
        LoginActivity login = start("Ana");
        logIn(login, "secret1");
        nextActivity(login, HomeActivity.class);
        // Reaching Home is not enough; Login must also have finished itself.
        assertTrue(login.isFinishing());
        assertEquals(sEmail, new UserBO().getAuthenticatedUser().getEmail());
    }

    @Test
    public void aWrongPasswordAndNoConnectionEachShowTheirDialog() throws Exception {
        LoginActivity login = start("Bia");
        logIn(login, "wrong1");
        // The wrong-password dialog is dismissed first, so the next dialog looked up is the one
        // from the second attempt.
        SplashActivityTest.dialog(login, R.string.login_alert_invalid_password_title)
                .getActionButton(DialogAction.POSITIVE).performClick();

        ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection, and the
        // correct password is then used so only connectivity can explain the dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        logIn(login, "secret1");
        SplashActivityTest.dialog(login, R.string.login_alert_internet_error_title);
        assertFalse(login.isFinishing());
    }

    @Test
    public void recoveryTellsAKnownEmailFromAnUnknownOne() throws Exception {
        LoginActivity login = start("Caio");
        ((EditText) login.findViewById(R.id.login_email_field)).setText(sEmail);
        login.findViewById(R.id.login_forgot_password).performClick();
        MaterialDialog recovery = SplashActivityTest.dialog(login, R.string.login_alert_recovery_dialog_title);
        assertEquals(sEmail, recovery.getInputEditText().getText().toString());
        recovery.getActionButton(DialogAction.POSITIVE).performClick();
        toast(login, R.string.login_alert_recovery_success);

        login.findViewById(R.id.login_forgot_password).performClick();
        recovery = SplashActivityTest.dialog(login, R.string.login_alert_recovery_dialog_title);
        // The prefilled address is replaced with one from newEmail, which the test expects to
        // match no account, so the not-found toast follows.
        recovery.getInputEditText().setText(newEmail());
        recovery.getActionButton(DialogAction.POSITIVE).performClick();
        toast(login, R.string.login_alert_recovery_error_not_found);
    }

    @Test
    public void backFromRegisterLeavesLoginOpenAndAFinishedRegisterClosesIt() throws Exception {
        LoginActivity login = start("Duda");
        login.findViewById(R.id.button_register).performClick();
        // Peeking leaves the started intent in place for nextActivity, and the same request is
        // reused for both results below.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegisterMandatoryActivity register = nextActivity(login, RegisterMandatoryActivity.class);
        register.onBackPressed();
        // Whatever result code Register set on back is handed to Login, which must stay open.
        shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), null);
        assertFalse(login.isFinishing());

        // The CLOSE enum's ordinal is sent as the result code, and that alone makes Login finish.
        shadowOf(login).receiveResult(request, ResultCode.CLOSE.ordinal(), null);
        assertTrue(login.isFinishing());
    }
}
