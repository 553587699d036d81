/*
 * Shows and controls the link to one Alfabee device, picked by an address passed in the launching
 * intent. onCreate asks the application to connect, saves that address as the remembered device
 * and shows the connecting state. onResume registers a receiver for battery, distance and
 * disconnection broadcasts from BluetoothService and starts a handler loop that asks the current
 * device to read RSSI every 3000 ms; onPause undoes both. The receiver turns those broadcasts into
 * connection text, button colour and a distance band, while the check boxes mirror five
 * PreferenceManager flags that are loaded on resume and saved on each click.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.controller.loader.alfabee.AppAlfabeeController;
import br.com.fenlerel.nearbee.mechanism.audio.SoundManager;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AlfabeeSettingsActivity extends BaseActivity {

    /**
     * Intent extra holding the device address; if it is absent, onCreate closes the screen at
     * once.
     */
    public static final String EXTRA_MAC_ADDRESS = "extra_mac_address";
    /**
     * Intent extra read into mWaitForUser; when it is absent the field stays false.
     */
    public static final String EXTRA_WAIT_TO_CONNECT = "extra_wait_to_connect";

    @BindView(R.id.alfabee_settings_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.alfebee_disconnect)
    protected LinearLayout mDisconnectButton;
    @BindView(R.id.alfabee_localize)
    protected LinearLayout mLocalizeButton;
    @BindView(R.id.alfabee_distance_value)
    protected TextView mDistanceValue;
    @BindView(R.id.alfabee_connect_text)
    protected TextView mConnectText;
    @BindView(R.id.alfabee_localize_code)
    protected TextView mLocalizeCode;
    @BindView(R.id.checkBox)
    protected CheckBox mOneCheck;
    @BindView(R.id.checkBox2)
    protected CheckBox mTwoCheck;
    @BindView(R.id.checkBox3)
    protected CheckBox mLongCheck;
    @BindView(R.id.checkBox4)
    protected CheckBox mSongCheck;
    @BindView(R.id.checkBox5)
    protected CheckBox mOccurrenceCheck;
    @BindView(R.id.progress_container)
    protected LinearLayout mProgress;

    /**
     * Runs the RSSI polling loop. A new handler is made in each onResume, and its pending message
     * is removed in onPause, so no polls run while the screen is paused.
     */
    private Handler mIncomingHandler;
    /**
     * Marks poll messages, so removeMessages cancels only these and leaves the handler's other
     * messages alone.
     */
    private static int MESSAGE_CODE = 1;

    private String mMacAddress;
    private boolean mWaitForUser;
    private int mRetryCount = 0;
    private static int RETRY_TIME = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alfabee_settings);

        ButterKnife.bind(this);

        initializeActionBar();

        // The hasExtra guard leaves mWaitForUser at false when the extra is missing, which matches
        // the default passed to getBooleanExtra.
        if (getIntent().hasExtra(EXTRA_WAIT_TO_CONNECT)) {
            mWaitForUser = getIntent().getBooleanExtra(EXTRA_WAIT_TO_CONNECT, false);
        }

        if (getIntent().hasExtra(EXTRA_MAC_ADDRESS)) {
            mMacAddress = getIntent().getStringExtra(EXTRA_MAC_ADDRESS);
            // The connection is requested and the address stored as the remembered device before
            // any broadcast can arrive. The screen then stays in the connecting state (progress
            // shown, yellow button) until the receiver gets a battery or distance broadcast.
            DefaultApplication.getInstance().requestAlfabeeConnection(mMacAddress);
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, mMacAddress);

            mConnectText.setText(R.string.alfabee_connecting);
            mProgress.setVisibility(View.VISIBLE);
            mDisconnectButton.setBackgroundResource(R.drawable.button_rounded_yellow_selector);

        } else {
            // Without an address there is no device to show, so the activity ends at once.
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "onResume");
        // Registration is paired with unregisterDeviceChanges in onPause, so the receiver only
        // updates views while the screen is in the foreground.
        registerDeviceChanges();
        mIncomingHandler = new Handler(new IncomingHandlerCallback());
        // The first poll runs 3000 ms after resume; after that the callback reschedules itself.
        mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), 3000);
        // The boxes are reloaded on every resume, so they show the stored flags each time the
        // screen comes back to the front.
        updatePreferences();

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e(TAG, "onPause");
        unregisterDeviceChanges();
        if (mIncomingHandler != null) {
            // Removing the pending message stops the loop, because only the callback queues the
            // next poll.
            mIncomingHandler.removeMessages(MESSAGE_CODE);
        }
    }

    /**
     * Toolbar
     */
    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.alfabee_tutorial_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {

            // The Up arrow closes the screen; the item is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.alfabee_localize)
    protected void onLocalizeClickListener() {
        // Does nothing when there is no current device.
        if (BluetoothService.mCurrentDevice != null) {
            BluetoothService.mCurrentDevice.startRing();
        }
    }

    @OnClick(R.id.alfebee_disconnect)
    protected void onDisconnectClickListener() {

        // Steps in order: play the alert, close the link, clear the shared current device, forget
        // the saved address, report the disconnection, set the sound-connection flag, and close
        // the screen.
        SoundManager.alertDisconnection();

        if (BluetoothService.mCurrentDevice != null) {
            BluetoothService.mCurrentDevice.closeBluetoothDevice();
        }
        // Clearing the shared device makes the localize button and the poll loop skip it. This
        // runs even when no device was set.
        BluetoothService.mCurrentDevice = null;
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, null);

        // The location from LocationHelper is sent with the disconnection report. The second
        // argument is null.
        Location location = LocationHelper.getLocation(DefaultApplication.getAppContext());
        AppAlfabeeController appAlfabeeController = new AppAlfabeeController();
        appAlfabeeController.sendAlfabeeDisconnection(location, null);

        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_SOUND_CONNECTION, true);

        finish();

    }

    @OnClick(R.id.alfabee_one_click)
    protected void onOneClickListener() {
        // Each row toggles its own box and then saves the box's new state, so the stored flag
        // always matches what is shown. The four handlers below follow the same pattern.
        mOneCheck.setChecked(!mOneCheck.isChecked());
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_CLICK_SINGLE, mOneCheck.isChecked());

    }

    @OnClick(R.id.alfabee_double_click)
    protected void onTwoClickListener() {
        mTwoCheck.setChecked(!mTwoCheck.isChecked());
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_CLICK_DOUBLE, mTwoCheck.isChecked());

    }

    @OnClick(R.id.alfabee_long_click)
    protected void onLongClickListener() {
        mLongCheck.setChecked(!mLongCheck.isChecked());
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_CLICK_LONG, mLongCheck.isChecked());

    }

    @OnClick(R.id.alfabee_sounds)
    protected void onSoundsClickListener() {
        mSongCheck.setChecked(!mSongCheck.isChecked());
        // The box shows the stored KEY_ALFABEE_SOUND_DISABLED flag directly: checked means that
        // flag is true.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, mSongCheck.isChecked());

    }

    @OnClick(R.id.alfabee_occurrence_click)
    protected void onOccurrenceClickListener() {
        mOccurrenceCheck.setChecked(!mOccurrenceCheck.isChecked());
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_OCCURRENCE_LOST_CREATION, mOccurrenceCheck.isChecked());

    }

    /**
     * Preferences
     */
    private void updatePreferences() {
        // When nothing is stored yet, the three click flags default to true (checked) and the
        // sound and occurrence flags default to false.
        boolean isClickSingleEnable = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_SINGLE, true);
        mOneCheck.setChecked(isClickSingleEnable);

        boolean isClickDoubleEnable = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_DOUBLE, true);
        mTwoCheck.setChecked(isClickDoubleEnable);

        boolean isClickLongEnable = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_LONG, true);
        mLongCheck.setChecked(isClickLongEnable);

        boolean isSoundsEnable = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_DISABLED, false);
        mSongCheck.setChecked(isSoundsEnable);

        boolean isOccurrenceLostActive = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_OCCURRENCE_LOST_CREATION, false);
        mOccurrenceCheck.setChecked(isOccurrenceLostActive);
    }

    /**
     * Receivers
     */

    private void registerDeviceChanges() {
        // A failure here is only logged, so the screen still works but gets no live updates.
        try {
            IntentFilter filters = new IntentFilter();
            filters.addAction(BluetoothService.INTENT_ACTION_ALFABEE_BATTERY_CHANGED);
            filters.addAction(BluetoothService.INTENT_ACTION_ALFABEE_DISTANCE_CHANGED);
            filters.addAction(BluetoothService.INTENT_ACTION_ALFABEE_DISCONNECTION);

            registerReceiver(mDeviceChanges, filters);
        }
        catch (Exception e) {
            Log.e(TAG, "Error registering device receiver");
        }
    }

    private void unregisterDeviceChanges() {

        try {
            // Android throws if the receiver is not registered, for example after registration
            // failed. That case is caught and logged.
            unregisterReceiver(mDeviceChanges);
        }
        catch (Exception e) {
            Log.e(TAG, "Error unregistering device receiver");
        }
    }

    /**
     * Any battery or distance broadcast is taken as proof that the device is connected, so the UI
     * switches to the "connected" state before the action is checked; a disconnection undoes it.
     */
    private BroadcastReceiver mDeviceChanges = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "Action received: " + action);

            // The link was lost and not recovered
            if (action.equals(BluetoothService.INTENT_ACTION_ALFABEE_DISCONNECTION)) {
                mConnectText.setText(R.string.alfabee_service_disconnected);
                // The disconnected state hides the distance and turns the button yellow. The early
                // return skips the connected-state changes below.
                mDistanceValue.setVisibility(View.GONE);
                mDisconnectButton.setBackgroundResource(R.drawable.button_rounded_yellow_selector);
                return;
            }

            mProgress.setVisibility(View.GONE);
            mConnectText.setText(R.string.alfabee_connected);
            // The localize text shows the device address through a format string resource.
            mLocalizeCode.setText(getString(R.string.alfabee_localize_text, mMacAddress));
            mDisconnectButton.setBackgroundResource(R.drawable.button_rounded_green_selector);

            // A battery broadcast only switches the screen to the connected state; its data is not
            // shown here.
            if (action.equalsIgnoreCase(BluetoothService.INTENT_ACTION_ALFABEE_DISTANCE_CHANGED)) {
                // A missing extra gives -1, which falls through to the final else and hides the
                // distance.
                double distance = intent.getDoubleExtra("extra_distance", -1);
                // Views are left alone once the activity is finishing.
                if (!isFinishing()) {
                    mDistanceValue.setVisibility(View.VISIBLE);

                    // Distance bands: 0 ≤ d < 1 is immediate, 1 ≤ d < 7 is near, and d ≥ 7 is far.
                    // For example, 3.2 shows near, while a negative value or NaN fails every test
                    // and hides the view.
                    if (distance >= 0 && distance < 1) {
                        mDistanceValue.setText(R.string.alfabee_distance_immediate);
                    }
                    else if (distance >= 1 && distance < 7) {
                        mDistanceValue.setText(R.string.alfabee_distance_near);
                    }
                    else if (distance >= 7) {
                        mDistanceValue.setText(R.string.alfabee_distance_far);
                    }
                    else {
                        mDistanceValue.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Handler callback that carries out one poll and then queues the next.
     */
    private class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Periodically force an RSSI read on the connected device
            if (BluetoothService.mCurrentDevice != null && BluetoothService.mCurrentDevice.isConnected()) {
                Log.e(TAG, "Force to read rssi");
                // Only a device that is present and connected is asked for RSSI; otherwise the
                // loop just waits for the next tick.
                BluetoothService.mCurrentDevice.readRssi();
            }

            // The next poll is queued only while the screen is not finishing. Removing messages
            // first keeps at most one poll pending on this handler.
            if (mIncomingHandler != null && !isFinishing()) {
                mIncomingHandler.removeMessages(MESSAGE_CODE);
                mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), 3000);
            }
            return true; //true == process by me else the handler could process a message by default
        }
    }

}
