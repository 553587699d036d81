/*
 * Startup screen that decides where the user goes next. With a push deeplink and a stored user,
 * onCreate opens home directly. Otherwise each onResume schedules a 500 ms message whose handler
 * checks mock location, location services and the stored login. A stored session is then
 * revalidated through LoaderUserLogin and a remote version check before home opens; without one,
 * login opens. onResume also refreshes the push registration and clears shown notifications.
 * onPause and onDestroy cancel the pending message so the delayed check does not run while the
 * screen is hidden.
 */
package br.com.fenlerel.nearbee.presentation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLogin;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLoginListener;
import br.com.fenlerel.nearbee.data.model.enums.VersionBlockMode;
import br.com.fenlerel.nearbee.mechanism.firebase.RemoteConfig;
import br.com.fenlerel.nearbee.mechanism.firebase.VersionControl;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.notification.NotificationHandler;
import br.com.fenlerel.nearbee.mechanism.push.Config;
import br.com.fenlerel.nearbee.mechanism.push.RegisterPush;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.login.view.LoginActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Random;

/**
 * The anonymous Handler holds a reference to the activity; its pending message is removed in
 * onPause and onDestroy.
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

    private static final int  MSG_NEXT_SCREEN   = 1;
    /**
     * Milliseconds between each onResume and the navigation check.
     */
    private static final long SPLASH_DELAY      = 500;

    private static final String TAG = SplashActivity.class.getSimpleName();
    @BindView( R.id.splash_text )
    protected TextView mSplashText;

    /**
     * Created during activity construction, so it is bound to the main thread's looper. Only
     * MSG_NEXT_SCREEN triggers navigation; every message still goes to the default dispatch
     * afterwards.
     */
    private Handler mTimerHandler = new Handler() {

        @Override
        public void dispatchMessage(@NonNull Message msg) {

            switch ( msg.what ) {

                case MSG_NEXT_SCREEN:
                    handleNextScreen();
                    break;
            }

            super.dispatchMessage( msg );
        }
    };

    /**
     * Mock location blocks the flow behind its dialog. Disabled location shows a dialog that still
     * lets the user continue. A stored login is revalidated only with real, enabled location;
     * without a stored user, login opens.
     */
    private void handleNextScreen() {

        Log.d(TAG, "[1] Check if mock location is enabled");
        if ( !LocationHelper.isMockLocationEnabled( SplashActivity.this ) ) {
            Log.d(TAG, "[2] Check if has GPS connection, show warning dialog");
            if (LocationHelper.isLocationEnabled(SplashActivity.this)) {
                Log.d(TAG, "[3] Check if user is authenticated");
                if (hasUserAuthenticated()) {
                    restoreUserToken();
                } else {
                    startLoginScreen();
                }
            } else {
                showLocationImportantDialog();
            }
        }
        else
            showMockLocationDialog();

    }

    /**
     * Shows the location dialog unless one is already showing.
     */
    protected void showLocationImportantDialog() {

        // Each onResume schedules the check again, so this can be reached while an earlier dialog
        // is still visible.
        if ( mDialog != null && mDialog.isShowing() ) {
            return;
        }

        mDialog = new MaterialDialog.Builder( this ).title( R.string.alert_location_important_dialog_title ).content( R.string.alert_location_important_dialog_text ).positiveText( R.string.alert_location_important_dialog_turn_on ).negativeText( R.string.alert_location_important_dialog_exit ).callback( new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {

                // After the user returns from the location settings, onResume reschedules the
                // whole check.
                super.onPositive( dialog );
                dialog.dismiss();
                Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                startActivity( intent );
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

                super.onNegative( dialog );

                dialog.dismiss();
                Log.d(TAG, "[4] Check if user is authenticated");
                // Continuing without location skips token revalidation: a stored user goes
                // straight to home.
                if ( hasUserAuthenticated() ) {

                    startHomeScreen();
                }
                else {

                    startLoginScreen();
                }
            }
        } ).show();
    }

    /**
     * A BusinessException while reading the stored user counts as logged out; other exception
     * types are not caught here.
     */
    private boolean hasUserAuthenticated() {

        try {
            UserBO userBO = new UserBO();
            return userBO.getAuthenticatedUser() != null;
        } catch (BusinessException e) {
            Log.e(TAG, "Error getting user information");
            return false;
        }
    }

    private void startLoginScreen() {

        Intent lIntent = new Intent( this, LoginActivity.class );
        startActivity( lIntent );
        // finish() removes the splash so that Back does not return to it.
        finish();
    }

    /**
     * Copies the launch intent's extras, such as push deeplink keys, onto the home intent.
     */
    private void startHomeScreen() {

        Intent lIntent = new Intent(this, HomeActivity.class );
        Bundle extras = getIntent().getExtras();
        if ( extras != null) {
            lIntent.putExtras(extras);
        }
        startActivity( lIntent );
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
        ButterKnife.bind( this );
        mSplashText.setText( randSplashResource() );

        // Go straight to home when opened from a push deeplink
        if (getIntent().hasExtra(Config.PUSH_DEEPLINK_KEY) && hasUserAuthenticated()) {
            // This path skips the location checks, token revalidation and the version check
            // entirely.
            startHomeScreen();
        } else {
            LocationHelper.scheduleService(this);
        }
    }

    /**
     * Revalidates the stored session in the background. On success, the remote version's block
     * mode chooses between the blocking dialog, the warning dialog and going home.
     */
    private void restoreUserToken() {

        new LoaderUserLogin(new LoaderUserLoginListener() {

            @Override
            public void onLoginSuccess() {
                VersionControl remoteVersion = RemoteConfig.retrieveRemoteVersion();

                if (remoteVersion.getBlockMode().equals(VersionBlockMode.BLOCK)) {
                    showBlockUpdate();
                }
                else if (remoteVersion.getBlockMode().equals(VersionBlockMode.WARNING)) {
                    showWarningUpdate();
                }
                else {
                    startHomeScreen();
                }
            }

            @Override
            public void onLoginFailed(BusinessException.BusinessErrorCode code)
            {

                // Without a connection, proceed to the home screen; any other failure requires a new login
                switch ( code )
                {
                    case INTERNET_CONNECTION_UNAVAILABLE:
                        startHomeScreen();
                        break;

                    default:
                        startLoginScreen();
                        break;
                }
            }
        }).revalidate();
    }

    /**
     * Picks one of three splash texts with equal chance: nextInt(3) gives 0 to 2, and adding 1
     * maps that onto cases 1 to 3. The final return only satisfies the compiler.
     */
    public static int randSplashResource() {
        Random r = new Random();
        int i1 = r.nextInt(3) + 1;
        switch (i1)  {
            case 1:
                return R.string.splash_text_selection1;
            case 2:
                return R.string.splash_text_selection2;
            case 3:
                return R.string.splash_text_selection3;
        }
        return R.string.splash_text_selection1;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Scheduled on every resume, including returns from settings or the store, so the checks
        // run again each time.
        mTimerHandler.sendEmptyMessageDelayed( MSG_NEXT_SCREEN, SPLASH_DELAY );

        RegisterPush registerPush = new RegisterPush();
        // On the main thread registerGCM does not wait for registration, so on first launch or
        // after an update this logs an empty id.
        String deviceId = registerPush.registerGCM( this );
        Log.e( TAG, "deviceId: " + deviceId );

        // Clean all push notifications
        NotificationHandler.cleanAllNotifications( this );
    }

    @Override
    protected void onDestroy() {

        resetTimerHandler();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        resetTimerHandler();
        super.onPause();
    }

    private void resetTimerHandler() {

        // Removes only a not-yet-delivered MSG_NEXT_SCREEN; a check that has already started
        // continues.
        if ( mTimerHandler != null && mTimerHandler.hasMessages( MSG_NEXT_SCREEN ) ) {

            mTimerHandler.removeMessages( MSG_NEXT_SCREEN );
        }
    }

    /**
     * Non-cancelable dialog. Update opens this package's store page and leaves the splash open.
     * Later continues to home or login, depending on whether a user is stored.
     */
    public void showWarningUpdate(){
        new MaterialDialog.Builder(this)
                .title(R.string.splash_alert_warning_update_title)
                .content(R.string.splash_alert_warning_update_message)
                .positiveText(R.string.splash_alert_warning_update_positive)
                .negativeText(R.string.splash_alert_warning_update_later)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String packageName = DefaultApplication.getAppContext().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if ( hasUserAuthenticated() ) {
                            startHomeScreen();
                        } else {
                            startLoginScreen();
                        }
                    }
                })
                .show();
    }

    /**
     * Non-cancelable dialog with no path to home: the buttons either open the store page or
     * finish() the splash.
     */
    public void showBlockUpdate(){
        String packageName = DefaultApplication.getAppContext().getPackageName();
        new MaterialDialog.Builder(this)
                .title(R.string.splash_alert_block_update_title)
                .content(R.string.splash_alert_block_update_message)
                .positiveText(R.string.splash_alert_block_update_positive)
                .negativeText(R.string.splash_alert_block_update_close)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String packageName = DefaultApplication.getAppContext().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

}
