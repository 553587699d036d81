/*
 * Drives the security screen: the monitoring header, a preventive alarm countdown, the bracelet
 * connection state and whether medical contact data is complete. Each onResume, and each cancel
 * broadcast received while resumed, re-reads the activation flag, asks the presenter to load the
 * alarm and queries the medical controller. Alarm outcomes arrive through the public show*
 * methods, which store mCurrentPreventive and then either start the countdown or reset the screen
 * to idle. The launch flag mIsStartedFromAlfabee makes the first finished or deactivated result
 * register a new 5-minute alarm, and then it is cleared. The countdown timer is owned here and
 * cancelled in onPause.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.user.AppUserMedicalController;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeTutorialActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.medical.UserMedicalInfoActivity;
import br.com.fenlerel.nearbee.presentation.security.presenter.SecurityCenterPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SecurityCenterActivity extends LocationActivity {

    private static final String TAG = SecurityCenterActivity.class.getSimpleName();
    /**
     * Text the timer label shows whenever no alarm is counting down.
     */
    private static final String ZERO = "00:00";

    @BindView(R.id.monitorbee_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.monitorbee_header_title)
    protected TextView mHeaderTitle;

    @BindView(R.id.monitorbee_header_text)
    protected TextView mHeaderText;

    @BindView(R.id.monitorbee_header_icon)
    protected ImageView mHeaderIcon;

    @BindView(R.id.monitorbee_header_container)
    protected LinearLayout mHeaderContainer;

    @BindView(R.id.monitorbee_timer)
    protected TextView mTimer;

    @BindView(R.id.monitorbee_timer_button)
    protected Button mTimerButton;

    @BindView(R.id.monitorbee_medical_info_subtext)
    protected TextView mMedicalInfoSubtext;

    @BindView(R.id.monitorbee_medical_info)
    protected LinearLayout mMedicalInfo;

    @BindView(R.id.monitorbee_alfabee_subtext)
    protected TextView mAlfabeeSubtext;

    @BindView(R.id.monitorbee_alfabee)
    protected LinearLayout mMonitorbeeAlfabee;

    @BindView(R.id.monitorbee_progress_container)
    protected LinearLayout mProgress;

    @BindView(R.id.monitorbee_medical_info_icon)
    protected ImageView mMonitorbeeMedicalInfoIcon;

    @BindView(R.id.monitorbee_alfabee_icon)
    protected ImageView mMonitorbeeAlfabeeIcon;

    /**
     * Null means no alarm is running. onPreventiveClickListener uses this field to choose between
     * the disarm dialog and the duration list.
     */
    private WsPreventiveAlarm mCurrentPreventive;
    /**
     * Overwritten from preferences on every refresh, so the initial true only matters before the
     * first refresh. It decides whether tapping the header opens the web page.
     */
    private boolean mIsUserMonitorbee = true;

    /**
     * Read once in onCreate and cleared by the first activated or deactivated result, so the
     * automatic registration happens at most once per launch. showPreventiveAlarmError leaves it
     * set.
     */
    boolean mIsStartedFromAlfabee = false;

    private SecurityCenterPresenter mPresenter;

    /**
     * At most one live timer, because startAlarmCountdown cancels any previous one before creating
     * another.
     */
    private CountDownTimer mPreventiveCountDown;

    /**
     * Registered only between onResume and onPause. A broadcast with the cancel action re-runs the
     * full refresh, which reloads the alarm state.
     */
    private BroadcastReceiver mAlfabeeEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateWhenUserHasMonitorbee();
        }
    };

    /**
     * Called once from onCreate. A subclass can override it to supply another presenter.
     */
    @NonNull
    protected SecurityCenterPresenter createPresenter() {
        return new SecurityCenterPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        setContentView(R.layout.activity_monitorbee);
        ButterKnife.bind(this);
        initializeActionBar();

        //If is true, the preventive will be activated in 5 minutes
        mIsStartedFromAlfabee = getIntent().getBooleanExtra("extra_started_alfabee", false);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-reading everything on each resume makes changes made in the medical info or tutorial
        // screens visible on return.
        updateWhenUserHasMonitorbee();
        registerAlfabeeEventReceiver();
    }

    @Override
    protected void onPause() {

        super.onPause();
        unregisterAlfabeeEventReceiver();
        // Stops ticks from updating a hidden label. The next onResume rebuilds the countdown from
        // the reloaded alarm's creation date.
        stopAlarmCountdown();
    }

    /**
     * Update the header according to whether the user has monitorbee,
     * load the preventive alarm, and show the alfabee connection
     * and medical info status in the screen
     */
    private void updateWhenUserHasMonitorbee() {

        // Defaults to false when the flag was never stored.
        mIsUserMonitorbee = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_MONITORBEE_ACTIVATED, false);

        int colorDeactivated = ContextCompat.getColor(SecurityCenterActivity.this, R.color.monitorbee_deactivated);
        int colorActivated = ContextCompat.getColor(SecurityCenterActivity.this, R.color.monitorbee_activated);

        if (mIsUserMonitorbee) {
            // The progress view is shown here only for activated users. The show* result methods
            // hide it again.
            mProgress.setVisibility(View.VISIBLE);
            mHeaderTitle.setText(R.string.monitorbee_user_activated_title);
            mHeaderText.setText(R.string.monitorbee_user_activated_message);
            mHeaderContainer.setBackgroundColor(colorActivated);
        } else {
            mHeaderTitle.setText(R.string.monitorbee_user_not_activated_title);
            mHeaderText.setText(R.string.monitorbee_user_not_activated_message);
            mHeaderContainer.setBackgroundColor(colorDeactivated);
        }

        mPresenter.loadAlarm(mCurrentLocation);

        // The shared device on BluetoothService counts as connected only when it is non-null and
        // reports isConnected. Both outcomes reuse the filled and empty subtext strings.
        if (BluetoothService.mCurrentDevice != null && BluetoothService.mCurrentDevice.isConnected()) {
            mMonitorbeeAlfabeeIcon.setImageResource(R.drawable.ic_ok);
            mAlfabeeSubtext.setText(R.string.monitorbee_medical_details_filled);
        } else {
            mMonitorbeeAlfabeeIcon.setImageResource(R.drawable.ic_nok);
            mAlfabeeSubtext.setText(R.string.monitorbee_medical_details_empty);
        }

        AppUserMedicalController appUserMedicalController = new AppUserMedicalController();
        appUserMedicalController.load(getCurrentLocation(), new ControllerListener<WsUserMedicalInfo>() {

            @Override
            public void onSuccess(@NonNull WsUserMedicalInfo data) {

                // Contact data counts as complete only when both the responsible name and phone
                // are non-null and non-empty. For example, a name with an empty phone shows the
                // not-ok icon.
                if (data.getResponsibleName() == null || data.getResponsibleName().isEmpty() ||
                        data.getResponsiblePhone() == null || data.getResponsiblePhone().isEmpty()) {
                    mMonitorbeeMedicalInfoIcon.setImageResource(R.drawable.ic_nok);
                    mMedicalInfoSubtext.setText(R.string.monitorbee_medical_details_empty);
                } else {
                    mMonitorbeeMedicalInfoIcon.setImageResource(R.drawable.ic_ok);
                    mMedicalInfoSubtext.setText(R.string.monitorbee_medical_details_filled);
                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {

                // A failed load is shown the same way as incomplete data.
                mMonitorbeeMedicalInfoIcon.setImageResource(R.drawable.ic_nok);
                mMedicalInfoSubtext.setText(R.string.monitorbee_medical_details_empty);
            }
        });
    }

    /**
     * Get the preventive alarm, process the remaining time and start or stop
     * the time count down
     */
    private void processPreventiveAlarm() {

        // With no stored alarm nothing changes, and the label keeps whatever it last showed.
        if (mCurrentPreventive != null) {

            boolean finished = mCurrentPreventive.getFinished();
            Date finishedDate = mCurrentPreventive.getFinishedDate();
            Date creationDate = mCurrentPreventive.getCreationDate();
            int expiration = mCurrentPreventive.getExpiration();

            Date currentDate;

            if (!finished) {

                Calendar now = Calendar.getInstance();

                currentDate = new Date();
                now.setTime(currentDate);

                Calendar temp = Calendar.getInstance();
                temp.setTime(creationDate);
                // End time is the creation time plus the expiration in minutes. For example,
                // created at 10:00 with expiration 15 and now 10:05:30, remainingTime is 570000
                // ms, so 570 seconds are passed to the countdown.
                temp.add(Calendar.MINUTE, expiration);

                long remainingTime = temp.getTimeInMillis() - now.getTimeInMillis();

                // An alarm whose time has passed but is not marked finished is reset to idle,
                // exactly like a finished one.
                if (remainingTime > 0) {
                    startAlarmCountdown((int) remainingTime / 1000);
                    mTimerButton.setText(R.string.monitorbee_preventive_deactivate);
                    // While an alarm runs, the button is tinted with the deactivated color and
                    // offers to deactivate. deactivateAlarm switches it back to the activated
                    // color.
                    tintViewBackground(mTimerButton, ContextCompat.getColor(SecurityCenterActivity.this, R.color.monitorbee_deactivated));
                } else {
                    deactivateAlarm();
                }
            } else {
                deactivateAlarm();
            }
        }
    }

    /**
     * Wraps the current background so the tint is applied through DrawableCompat, then sets the
     * wrapped drawable as the view's background.
     */
    public static void tintViewBackground(View view, int color) {

        Drawable currentIcon = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTint(currentIcon, color);
        view.setBackground(currentIcon);
    }

    /**
     * Start the alarm count down with the remaining time
     *
     * @param remainingTime the remain time in seconds
     */
    private void startAlarmCountdown(int remainingTime) {

        // Cancelling first prevents two timers from writing to mTimer at once.
        if (mPreventiveCountDown != null) {
            mPreventiveCountDown.cancel();
            mPreventiveCountDown = null;
        }

        // Converts the seconds back to milliseconds for CountDownTimer.
        mPreventiveCountDown = new CountDownTimer(remainingTime * 1000, 1) {

            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                // For example, 125400 ms gives seconds 125 % 60 = 5 and minutes 2, which displays
                // "02:05". Minutes do not wrap at 60, so 90 minutes shows "90:00".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) millisUntilFinished / (60 * 1000);

                String secondsString = String.format(Locale.getDefault(), "%02d", seconds);
                String minutesString = String.format(Locale.getDefault(), "%02d", minutes);

                String time = String.format("%s:%s", minutesString, secondsString);

                mTimer.setText(time);
            }

            // When time runs out, the label keeps its last tick value. The idle state returns only
            // through deactivateAlarm, or through processPreventiveAlarm after a reload.
            public void onFinish() {

            }

        }.start();
    }

    /**
     * Cancel the alarm count down
     */
    private void stopAlarmCountdown() {

        // Does nothing when no timer exists, so onPause, disarm and deactivateAlarm can all call
        // it freely.
        if (mPreventiveCountDown != null) {
            mPreventiveCountDown.cancel();
            mPreventiveCountDown = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeActionBar() {

        setSupportActionBar(mToolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar return this
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.monitorbee_title);
    }

    @OnClick(R.id.monitorbee_header_text)
    protected void onHeaderClickListener() {

        // Only users without monitoring activated are sent to the web page whose address comes
        // from the string resource.
        if (!mIsUserMonitorbee) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.monitorbee_url)));
            startActivity(browserIntent);
        }
    }

    @OnClick(R.id.monitorbee_medical_info)
    protected void onMedicalInfo() {
        startActivity(new Intent(this, UserMedicalInfoActivity.class));
    }

    @OnClick(R.id.monitorbee_alfabee)
    protected void onAlfabee() {
        startActivity(new Intent(this, AlfabeeTutorialActivity.class));
    }

    @OnClick({R.id.monitorbee_timer, R.id.monitorbee_timer_button})
    protected void onPreventiveClickListener() {

        // A running alarm leads to the disarm confirmation. With no alarm, or a finished one, the
        // user picks a new duration.
        if (mCurrentPreventive != null && !mCurrentPreventive.getFinished()) {
            showDisarmConfirmationDialog();
        } else {
            showPreventiveTimerList();
        }
    }

    /**
     * Show a list of available preventive (in minutes)
     */
    private void showPreventiveTimerList() {

        new MaterialDialog.Builder(this)
                .title(R.string.monitorbee_preventive_timer_title)
                .items(R.array.monitorbee_preventive_timer_list)
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                        // The label array and the value array are paired by position, so both must
                        // list durations in the same order and have the same length.
                        int minutes = getResources().getIntArray(R.array.monitorbee_preventive_timer_list_value)[position];
                        // Stays visible until a show* result method hides it.
                        mProgress.setVisibility(View.VISIBLE);
                        mPresenter.registerAlarm(mCurrentLocation, minutes);
                    }
                }).show();
    }

    /**
     * Show the confirmation dialog before disarm the alarm
     */
    private void showDisarmConfirmationDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.monitorbee_alert_disarm_title)
                .content(R.string.monitorbee_alert_disarm_message)
                .positiveText(R.string.monitorbee_alert_disarm_positive)
                .negativeText(R.string.monitorbee_alert_disarm_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The countdown stops before the result arrives. If disarming fails,
                        // showPreventiveDisarmAlarmError recomputes from mCurrentPreventive, which
                        // still holds the alarm, and the countdown restarts.
                        mProgress.setVisibility(View.VISIBLE);
                        mPresenter.cancelAlarm(mCurrentLocation);
                        stopAlarmCountdown();
                    }
                })
                .autoDismiss(true)
                .show();
    }

    /**
     * Only hides the progress view and shows a toast. The alarm state and the launch flag are left
     * as they were.
     */
    public void showPreventiveAlarmError() {

        mProgress.setVisibility(View.GONE);
        Toast.makeText(this, R.string.monitorbee_alarm_error, Toast.LENGTH_SHORT).show();
    }

    public void showPreventiveDisarmAlarmError() {

        mProgress.setVisibility(View.GONE);
        Toast.makeText(this, R.string.monitorbee_disarm_error, Toast.LENGTH_SHORT).show();
        // Restores the countdown that the disarm dialog stopped.
        processPreventiveAlarm();
    }

    public void showPreventiveAlarmActivated(WsPreventiveAlarm preventive) {

        mProgress.setVisibility(View.GONE);
        // Stored before branching so later clicks and recomputations see the latest alarm.
        mCurrentPreventive = preventive;

        //If the alarm is finished and the screen was started from alfabee, start a new one with 5 minutes
        if (mCurrentPreventive.getFinished() && mIsStartedFromAlfabee) {
            // Clearing the flag before registering means the next activated result takes the else
            // branch instead of registering again.
            mIsStartedFromAlfabee = false;
            mProgress.setVisibility(View.VISIBLE);
            mPresenter.registerAlarm(mCurrentLocation, 5);
        } else {
            processPreventiveAlarm();
            // Cleared after showing an existing alarm, so later results never register one
            // automatically.
            mIsStartedFromAlfabee = false;
        }
    }

    /**
     * Resets the screen to idle. When the screen was launched with the flag, it also registers a
     * single 5-minute alarm.
     */
    public void showPreventiveAlarmDeactivated() {

        mProgress.setVisibility(View.GONE);
        deactivateAlarm();

        if (mIsStartedFromAlfabee) {

            mIsStartedFromAlfabee = false;

            mProgress.setVisibility(View.VISIBLE);
            mPresenter.registerAlarm(mCurrentLocation, 5);
        }
    }

    /**
     * Shared reset to idle. Nulling mCurrentPreventive makes the next tap open the duration list.
     */
    private void deactivateAlarm() {

        stopAlarmCountdown();
        mCurrentPreventive = null;
        mTimer.setText(ZERO);
        mTimerButton.setText(R.string.monitorbee_preventive_activate);
        tintViewBackground(mTimerButton, ContextCompat.getColor(SecurityCenterActivity.this, R.color.monitorbee_activated));
    }

    /**
     * Registration failures are only logged. The screen still works, but without refreshes
     * triggered by the broadcast.
     */
    private void registerAlfabeeEventReceiver() {

        try {

            IntentFilter intentFilter = new IntentFilter(BluetoothService.INTENT_ACTION_ALFABEE_PREVENTIVE_CANCEL);
            registerReceiver(mAlfabeeEventReceiver, intentFilter);
        } catch (Exception e) {

            Log.e(TAG, "Error registering alfabee event receiver");
        }
    }

    private void unregisterAlfabeeEventReceiver() {

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example after a failed registration. The catch turns that into a log
            // entry.
            unregisterReceiver(mAlfabeeEventReceiver);
        } catch (Exception e) {
            Log.e(TAG, "Error unregistering alfabee event receiver");
        }
    }
}
