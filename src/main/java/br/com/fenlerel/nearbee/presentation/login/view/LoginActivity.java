/*
 * Handles email login, password recovery and the route to registration. The login button is
 * enabled only while both fields have text. A click validates the input, hashes the password with
 * Util.md5 and hands it to LoaderUserLogin. The login listener either opens HomeActivity and
 * finishes with the CLOSE result, or shows a dialog for the error code, and both outcomes are
 * logged to Answers. Forgot password opens an input dialog that starts LoadUserRecover, whose
 * listener closes the dialogs and shows a toast. A CLOSE result from registration is passed up so
 * this screen closes too.
 */
package br.com.fenlerel.nearbee.presentation.login.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.user.LoadUserRecover;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLogin;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLoginListener;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRecoverListener;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.register.view.RegisterMandatoryActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Set only by the no-argument showProgressDialog used for recovery. The recover listener
     * dereferences it, so it must exist before a recovery result arrives.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Rebuilt on each forgot-password tap. The recover listener reacts only while this dialog is
     * still showing.
     */
    private MaterialDialog mRecoveryDialog;

    @BindView(R.id.login_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.login_email_field)
    protected EditText mEmailField;

    @BindView(R.id.login_password_field)
    protected EditText mPasswordField;

    @BindView(R.id.login_forgot_password)
    protected TextView mForgotPassword;

    @BindView(R.id.button_register)
    protected Button mRegisterButton;

    @BindView(R.id.button_login)
    protected Button mLoginEnterButton;


    //<editor-fold desc="Login Watcher">
    private TextWatcher mLoginTextControl = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields share this watcher, so each edit re-reads both texts. An email with an
            // empty password keeps the button disabled. Only emptiness is checked here; format
            // checks wait for the click.
            String email = mEmailField.getText().toString();
            String password = mPasswordField.getText().toString();

            boolean enableButton = (!email.isEmpty() && !password.isEmpty());
            mLoginEnterButton.setEnabled(enableButton);
        }
    };
    //</editor-fold>

    //<editor-fold desc="Listeners">
    private LoaderUserLoginListener mLoaderUserLoginListener = new LoaderUserLoginListener() {
        @Override
        public void onLoginSuccess() {
            dismissProgressDialog();

            //Go to Main Home Screen
            Intent homeActivity = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(homeActivity);

            // Logged after navigation has started, so the analytics call does not delay the home
            // screen.
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Email")
                    .putSuccess(true));

            //Close all activities and this one
            setResult(ResultCode.CLOSE.ordinal());
            finish();
        }

        @Override
        public void onLoginFailed(BusinessException.BusinessErrorCode error) {
            dismissProgressDialog();

            // A short label for analytics that records which branch was taken.
            String errorCause = null;

            // The constant is the receiver of equals, so a null error code falls through to the
            // generic branch instead of throwing.
            if (BusinessException.BusinessErrorCode.USER_LOGIN_INVALID.equals(error)) {
                errorCause = "Invalid Login";
                showInvalidPasswordError();
            } else if (BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE.equals(error)) {
                errorCause = "Internet Error";
                // This dialog offers to open the system settings, unlike the other two error
                // dialogs.
                showConnectionError();
            } else {
                errorCause = "Generic Error";
                showGenericError();
            }

            //Answers Log Error
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Email")
                    .putCustomAttribute("Cause", errorCause)
                    .putSuccess(false));
        }

    };

    private LoaderUserRecoverListener mLoaderUserRecoverListener = new LoaderUserRecoverListener() {
        @Override
        public void onRecoverSuccess() {
            // The progress dialog is closed first. The success toast appears only if the recovery
            // dialog is still open, so a user who cancelled it gets no message.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (mRecoveryDialog.isShowing()) {
                mRecoveryDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.login_alert_recovery_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRecoverFailed(BusinessException.BusinessErrorCode error) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (mRecoveryDialog.isShowing()) {
                // USER_RECOVERY_INVALID gives the not-found toast and every other code gives the
                // generic failure toast. Here error is the receiver, so it must not be null.
                if (error.equals(BusinessException.BusinessErrorCode.USER_RECOVERY_INVALID)) {

                    if (mRecoveryDialog.getInputEditText() != null) {
                        Toast.makeText(LoginActivity.this, R.string.login_alert_recovery_error_not_found, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (mRecoveryDialog.getInputEditText() != null) {
                        Toast.makeText(LoginActivity.this, R.string.login_alert_recovery_error_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="LoginActivity">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fills the @BindView fields, so it must run before any field is used below.
        ButterKnife.bind(this);

        mEmailField.setTypeface(Typeface.SANS_SERIF);
        mPasswordField.setTypeface(Typeface.SANS_SERIF);

        // Both fields need the watcher, because the button depends on both values.
        mEmailField.addTextChangedListener(mLoginTextControl);
        mPasswordField.addTextChangedListener(mLoginTextControl);

        setSupportActionBar(mToolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar. The up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    //</editor-fold>

    //<editor-fold desc="Listeners">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a CLOSE result from registration is passed up, with the same code, before this
        // screen finishes. Any other result leaves the login screen open.
        if (requestCode == RequestCode.REGISTER_MANDATORY.ordinal()) {

            if (resultCode == ResultCode.CLOSE.ordinal()) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    //</editor-fold>

    //<editor-fold desc="Click Listeners">
    @OnClick(R.id.button_login)
    public void enterClickListener() {
        // The email is lowercased before it is validated and sent; the password keeps its case.
        final String email = mEmailField.getText().toString().toLowerCase();
        String password = mPasswordField.getText().toString();

        // Checks run in order: email format, then a length of at least 6, then
        // Util.isValidPassword. The first failure marks its field and stops, so "Ab1" is rejected
        // for length before the pattern is checked.
        if (Util.isValidEmail(email)) {
            if (password.length() >= 6) {
                if (Util.isValidPassword(password)) {
                    // Only the hash is sent; the plain password is not passed to the loader.
                    String md5Password = Util.md5(password);

                    showProgressDialog(R.string.login_loading);

                    // Arguments are the email grant type value, the email, two nulls and the
                    // hashed password.
                    new LoaderUserLogin(mLoaderUserLoginListener).authenticate(GrantType.EMAIL.getValue(), email, null, null, md5Password);
                } else {
                    mPasswordField.setError(getString(R.string.login_password_error_match));
                }
            } else {
                //alert password must have at least 6 characters
                mPasswordField.setError(getString(R.string.login_password_error_size));
            }
        } else {
            //alert email is not valid
            mEmailField.setError(getString(R.string.login_email_error));
        }
    }

    @OnClick(R.id.button_register)
    public void registerClickListener() {
       Intent intent = new Intent(LoginActivity.this, RegisterMandatoryActivity.class);
       // This request code lets onActivityResult recognise the registration result.
       startActivityForResult(intent, RequestCode.REGISTER_MANDATORY.ordinal());
    }

    @OnClick(R.id.login_forgot_password)
    public void forgotClickListener() {

        // Prefilled with whatever is in the email field. With autoDismiss off, pressing positive
        // keeps the dialog open during the request and after a validation toast. It closes on
        // negative, on cancel, or through the recover listener.
        mRecoveryDialog = new MaterialDialog.Builder(LoginActivity.this)
                .title(R.string.login_alert_recovery_dialog_title)
                .content(R.string.login_alert_recovery_dialog_message)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(getString(R.string.login_alert_recovery_dialog_hint), mEmailField.getText().toString(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Reads the edit text directly rather than the input argument.
                        String email = dialog.getInputEditText().getText().toString();

                        if (Util.isValidEmail(email)) {
                            // Created before the loader starts, so mProgressDialog exists when the
                            // recover listener runs.
                            showProgressDialog();
                            new LoadUserRecover(mLoaderUserRecoverListener).recovery(email);
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.login_email_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.login_alert_recovery_dialog_positive)
                .negativeText(R.string.login_alert_recovery_dialog_negative)
                .autoDismiss(false)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                        dialog.dismiss();
                    }
                })
                .show();

    }
    //</editor-fold>

    private void showProgressDialog() {
        // Cancelable, so the user can close it; the listener then finds it not showing and skips
        // the dismiss.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.login_alert_recovery_progress)
                .progress(true, 0)
                .cancelable(true)
                .show();
    }

    private void showInvalidPasswordError() {
        new MaterialDialog.Builder(this)
                .title(R.string.login_alert_invalid_password_title)
                .content(R.string.login_alert_invalid_password_message)
                .positiveText(R.string.login_alert_invalid_password_positive)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showGenericError() {
        new MaterialDialog.Builder(this)
                .title(R.string.login_alert_generic_error_title)
                .content(R.string.login_alert_generic_error_message)
                .positiveText(R.string.login_alert_generic_error_positive)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showConnectionError() {
        new MaterialDialog.Builder(this)
                .title(R.string.login_alert_internet_error_title)
                .content(R.string.login_alert_internet_error_message)
                .positiveText(R.string.login_alert_internet_error_positive)
                .negativeText(R.string.login_alert_internet_error_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Opens the device settings screen so connectivity can be turned on. Only
                        // the negative button dismisses explicitly.
                        Intent devicePrefs = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(devicePrefs);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
