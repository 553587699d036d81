/*
 * Common base for the app's screens. It tracks lifecycle state in two static flags shared by every
 * subclass, asks the application to reconnect to the stored Alfabee device on each resume, and
 * sends the user to HomeActivity on back or finish when the screen was launched with the Alfabee
 * extra. On request it loads feature switches from boolean resources. It also offers shared
 * helpers for an indeterminate progress dialog, the authenticated user, the audio permission check
 * and several alert dialogs. The progress helpers share mProgressDialog. The mock-location alert
 * and both internet alerts share mDialog and return early while it is showing, so only one of them
 * is up at a time.
 */
package br.com.fenlerel.nearbee.presentation.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.profile.view.ProfileEditActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BaseActivity extends AppCompatActivity {

    /* STATIC */
    protected static final String TAG = "BaseActivity";
    public static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 100;
    public static final int PERMISSION_REQUEST_WRITE_STORAGE = 102;

    /**
     * Indicates the ALFABEE initialization
     */
    public static final String EXTRA_STARTED_ALFABEE = "extra_started_alfabee";

    /**
     * Indicates the ALFABEE reconnection dialog
     */
    public static final String EXTRA_SHOW_RECONNECTION_DIALOG = "extra_show_reconnection_dialog";

    /**
     * Because these fields are static, every BaseActivity instance writes the same two flags.
     * mIsActive is true between onStart and onStop, and mIsShowing between onResume and onPause.
     * Each flag reflects whichever screen made the latest lifecycle call.
     */
    public static boolean mIsActive = false;
    public static boolean mIsShowing = false;

    /* FEATURE FLAVOR */
    protected boolean featureBeezer;
    protected boolean featureAlfabee;
    protected boolean featureMonitorbee;
    protected boolean featureMedical;
    protected boolean featureAgendaInvitation;
    protected boolean featureShowTips;
    protected boolean featureShowStoreEvaluation;
    protected boolean featureShowHomeWhatTodo;
    protected boolean featureShowHomeTutorial;
    protected boolean featureShowHomeSearch;
    protected boolean featureShowHomeVersion;
    protected boolean featureShowHomeFilter;
    protected boolean featureChat;
    protected boolean featureRegisterOptional;
    protected boolean featureRegisterInvite;
    protected boolean featureNotification;
    protected boolean featureAngel;
    protected boolean featureWallet;
    protected boolean featureGroup;
    protected boolean featureSecureMeeter;

    /**
     * Utility dialogs and progress dialogs
     */
    protected MaterialDialog mDialog;
    protected MaterialDialog mProgressDialog;

    /**
     * This is true only when the launching intent carried EXTRA_STARTED_ALFABEE set to true, and
     * it makes back and finish route to HomeActivity.
     */
    protected boolean mIsInitializedByAlfabee = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate and onStart and cleared in onStop, so it comes back on after a restart
        // that skips onCreate.
        mIsActive = true;
        if (getIntent() != null) {
            // The extra is read only when present, so an intent without it leaves the flag at
            // false.
            if (getIntent().hasExtra(EXTRA_STARTED_ALFABEE)) mIsInitializedByAlfabee = getIntent().getBooleanExtra(EXTRA_STARTED_ALFABEE, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsShowing = true;
        // Check ALFABEE connection
        final String alfabeeDevice = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE);
        // This runs on every resume, so returning to any screen repeats the connection request
        // with whatever device string is stored under KEY_ALFABEE_DEVICE.
        DefaultApplication.getInstance().requestAlfabeeConnection(alfabeeDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActive = false;
    }

    @Override
    public void onBackPressed() {
        // A screen opened from the Alfabee flow opens HomeActivity and closes itself, instead of
        // falling back to the default back handling.
        if (mIsInitializedByAlfabee) {
            final Intent goHome = new Intent(BaseActivity.this, HomeActivity.class);
            startActivity(goHome);
            // Calls the superclass finish so the override does not start HomeActivity a second time.
            super.finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every finish call goes through here, including the exit buttons in the dialogs below, so
        // a screen started by Alfabee always opens HomeActivity as it closes.
        if (mIsInitializedByAlfabee) {
            final Intent goHome = new Intent(BaseActivity.this, HomeActivity.class);
            startActivity(goHome);
            super.finish();
            return;
        }
        super.finish();
    }

    /**
     * Copies the flavor's boolean resources into the feature fields. Nothing in this class calls
     * it, so a subclass must call it before reading them; until then each field keeps Java's
     * default of false. Several field names differ from their resource keys: for example,
     * featureGroup reads feature_groups and featureMedical reads feature_medical_report.
     */
    protected void configureFlavor(){
        featureRegisterOptional = getResources().getBoolean(R.bool.feature_register_optional);
        featureRegisterInvite = getResources().getBoolean(R.bool.feature_register_invite);
        featureAngel = getResources().getBoolean(R.bool.feature_angel);
        featureWallet = getResources().getBoolean(R.bool.feature_wallet);
        featureGroup = getResources().getBoolean(R.bool.feature_groups);
        featureSecureMeeter = getResources().getBoolean(R.bool.feature_secure_meeter);
        featureNotification = getResources().getBoolean(R.bool.feature_notification);
        featureChat = getResources().getBoolean(R.bool.feature_chat);
        featureBeezer = getResources().getBoolean(R.bool.feature_beezer_creation);
        featureAlfabee = getResources().getBoolean(R.bool.feature_alfabee);
        featureMonitorbee = getResources().getBoolean(R.bool.feature_monitorbee);
        featureMedical = getResources().getBoolean(R.bool.feature_medical_report);
        featureAgendaInvitation = getResources().getBoolean(R.bool.feature_invite_agenda);
        featureShowTips = getResources().getBoolean(R.bool.feature_tips);
        //Home Adjusts
        featureShowStoreEvaluation = getResources().getBoolean(R.bool.show_home_store_evaluation);
        featureShowHomeWhatTodo = getResources().getBoolean(R.bool.show_home_what_todo);
        featureShowHomeTutorial = getResources().getBoolean(R.bool.show_home_tutorial);
        featureShowHomeSearch = getResources().getBoolean(R.bool.show_home_search);
        featureShowHomeVersion = getResources().getBoolean(R.bool.show_home_version);
        featureShowHomeFilter = getResources().getBoolean(R.bool.show_home_filter);
    }

    /**
     * Shows the progress dialog
     *
     * @param stringId       Text of the progress dialog.
     * @param occurrenceType Progress bar color
     */
    public void showProgressDialog(@StringRes final int stringId, final OccurrenceType occurrenceType) {
        // With a type, the bar takes that type's category color resolved to a color int. With
        // null, the call falls back to the one-argument overload and so to colorPrimaryDark.
        if (occurrenceType != null) {
            showProgressDialog(getString(stringId), ContextCompat.getColor(this, occurrenceType.getCategoryColor()));
        } else {
            showProgressDialog(stringId);
        }
    }

    /**
     * Shows the progress dialog
     *
     * @param stringId Text of the progress dialog.
     */
    public void showProgressDialog(@StringRes final int stringId) {
        showProgressDialog(getString(stringId), ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Shows the progress dialog
     *
     * @param message Text of the progress dialog.
     */
    public void showProgressDialog(final String message) {
        // Returns early only when the activity is finishing while mIsActive is set. Otherwise any
        // progress dialog that is showing is dismissed and replaced, so mProgressDialog tracks at
        // most one dialog.
        if (isFinishing() && mIsActive) return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // progress(true, 0) makes the dialog an indeterminate spinner with no maximum. No widget
        // color is set, so the library default color applies.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(message)
                .progress(true, 0)
                .build();
        if (!isFinishing()) mProgressDialog.show();
    }

    /**
     * Shows the progress dialog
     *
     * @param message Text of the progress dialog.
     * @param color   Progress bar color
     */
    public void showProgressDialog(final String message, final int color) {
        if (isFinishing() && mIsActive) return;
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        // Same flow as the String overload, plus widgetColor, which expects an already resolved
        // color int rather than a resource ID.
        mProgressDialog = new MaterialDialog.Builder(this)
                .widgetColor(color)
                .content(message)
                .progress(true, 0)
                .build();
        if (!isFinishing()) mProgressDialog.show();
    }

    /**
     * Get the current progress dialog
     *
     * @return The progress dialog
     */
    public MaterialDialog getProgressDialog() {
        // May return a dialog that was already dismissed, because dismissProgressDialog keeps the
        // reference.
        return mProgressDialog;
    }

    /**
     * Dismiss the progress dialog
     */
    public void dismissProgressDialog() {
        // Any exception from dismiss is caught and logged, so callers can invoke this even when
        // nothing is showing. The field is not cleared afterwards.
        try {
            if (mProgressDialog != null) mProgressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "Problem dismissing dialog");
        }
    }

    /**
     * Retrieve the current authenticated user
     *
     * @return The authenticated user
     */
    @Nullable
    public User getCurrentUser() {
        User currentUser = null;
        try {
            // Returns null when UserBO throws, with the error logged, and also whenever
            // getAuthenticatedUser itself returns null.
            currentUser = new UserBO().getAuthenticatedUser();
        } catch (Exception e) {
            Log.e(TAG, "Error getting current user");
        }
        return currentUser;
    }

    /**
     * Check audio permission
     *
     * @return If the user already has permission to access the microphone
     */
    public boolean hasAudioPermission() {
        // Before API 23, permissions are granted at install time, so the runtime check runs only
        // on API 23 and later, and older devices report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Shows a dialog alerting mock location listening
     */
    protected void showMockLocationDialog() {
        // Verify if there is already a dialog showing
        if (mDialog != null && mDialog.isShowing()) return;

        // Stored in mDialog so the guard above can see it. The positive button opens the developer
        // settings, where mock locations are configured, and the negative button closes the screen
        // through finish.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_mock_location_dialog_title)
                .content(R.string.alert_mock_location_dialog_text)
                .positiveText(R.string.alert_mock_location_dialog_turn_off)
                .negativeText(R.string.alert_mock_location_dialog_exit)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Dismiss the dialog
                        dialog.dismiss();
                        // Handle the click
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Dismiss the dialog
                        dialog.dismiss();
                        // This goes through the overridden finish, so a screen started by Alfabee
                        // opens HomeActivity here.
                        finish();
                    }
                })
                .build();

        if (!isFinishing()) mDialog.show();
    }

    /**
     * Shows a dialog alerting absence of internet connection
     *
     * @param needClose Whether the activity is closed when the user chooses to exit
     */
    protected void showInternetUnavailableDialog(final boolean needClose) {
        // Verify if there is already a dialog showing
        if (mDialog != null && mDialog.isShowing()) return;

        // When needClose is true, back or an outside touch cannot cancel the dialog, which leaves
        // the two buttons as the only way out.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_internet_unavailable_title)
                .content(R.string.alert_internet_unavailable_message)
                .positiveText(R.string.alert_internet_unavailable_option_enable)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .negativeText(R.string.alert_internet_unavailable_option_exit)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Closes the screen only when the caller asked for it; otherwise the exit
                        // button just dismisses the dialog.
                        if (needClose) finish();
                    }
                })
                .cancelable(!needClose)
                .build();

        if (!isFinishing()) mDialog.show();

        // Offline mode is flagged whenever the method gets past the guard, even if the dialog is
        // not shown because the activity is finishing. An early return while mDialog is showing
        // skips this step.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, true);
    }

    public void showInternetErrorDialog() {
        if (mDialog != null && mDialog.isShowing()) return;

        // Same shape as the internet-unavailable dialog, but it is always cancelable, never
        // finishes the screen and does not set the offline flag.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_internet_disconnected_title)
                .content(R.string.alert_internet_disconnected_message)
                .positiveText(R.string.alert_internet_disconnected_option_enable)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .negativeText(R.string.alert_internet_disconnected_option_ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .build();

        if (!isFinishing()) mDialog.show();
    }

    protected void showOfflinePoliceAlertDialog() {
        // Kept in a local variable rather than mDialog, so it skips the showing-dialog check and
        // the other helpers cannot see it.
        final MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_occurrence_offline_title)
                .content(getString(R.string.alert_occurrence_offline_message))
                .positiveText(R.string.alert_occurrence_offline_conections)
                .negativeText(R.string.alert_occurrence_offline_close)
                .neutralText(R.string.alert_occurrence_offline_police)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // ACTION_DIAL only opens the dialer with the number_default string filled
                        // in; the user still places the call. The request code is the ordinal of
                        // RequestCode.DIALER.
                        final String number = getString(R.string.number_default);
                        final Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivityForResult(intent, RequestCode.DIALER.ordinal());
                    }
                })
                .cancelable(true)
                .build();

        if (!isFinishing()) alertDialog.show();
    }

    /**
     * Shows a dialog offering to verify the user's phone number
     */
    protected void showUserNotVerifiedDialog() {
        // Unlike the other mDialog helpers, this one assigns mDialog without checking whether a
        // dialog is already showing.
        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_verified_occurrence_title)
                .content(R.string.alert_verified_occurrence_message)
                .positiveText(R.string.alert_verified_occurrence_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(BaseActivity.this, ProfileEditActivity.class);
                        intent.putExtra("VERIFY_NUMBER_ONLY", true);
                        startActivity(intent);
                    }
                })
                .negativeText(R.string.alert_verified_occurrence_negative)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .build();

        if (!isFinishing()) mDialog.show();
    }

}
