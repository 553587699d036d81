/*
 * Base screen for activities that scan for nearby BLE devices. initializeBluetoothAdapter checks
 * the OS version and BLE support, builds the scan manager and registers this activity as its scan
 * callback; it has to run first, because requestToEnableBluetooth and requestBluetoothScan use the
 * manager without a null check. Turning Bluetooth on goes through the "Bluetooth needed" dialog,
 * then a progress dialog, while a CountDownTimer polls the adapter once a second for five seconds
 * and starts a timed scan once the adapter reports enabled. The inherited mDialog,
 * mIsWaitingBluetoothOn and the timer are shared by these steps, and onPause/onResume stop the
 * scan and pause or restart the polling.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.bluetooth.AlfabeeDevice;
import br.com.fenlerel.nearbee.mechanism.bluetooth.mytag.DeviceScanCallBack;
import br.com.fenlerel.nearbee.mechanism.bluetooth.mytag.SWDeviceScanManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public abstract class AlfabeeBaseActivity extends BaseActivity implements DeviceScanCallBack {

	private static final String TAG = AlfabeeBaseActivity.class.getSimpleName();

	/**
	 * True while the "Bluetooth needed" or enabling dialog is pending; requestToEnableBluetooth
	 * does nothing while it is set, and onResume restarts polling only when it is set.
	 */
	private boolean mIsWaitingBluetoothOn = false;

    protected static final int DELAY_ENABLE_BLUETOOTH = 5000;
    /**
     * With one-second ticks this gives the adapter roughly five checks in onTick plus a last one
     * in onFinish before the error dialog appears.
     */
    protected static final long BLUETOOTH_ENABLE_LOOKUP = 5 * 1000;
    protected static final long BLUETOOTH_ENABLE_LOOKUP_TICK = 1000; // 1second
    /**
     * A new timer is created for each enable request and kept here so onPause can cancel it and
     * onResume can restart it.
     */
    private CountDownTimer mBluetoothEnablerCountDownTimer;

    /**
     * Scans started after enabling Bluetooth use twice this, i.e. 10 000 ms.
     */
    protected static final long SCAN_PERIOD = 5 * 1000;
    /**
     * Created with the activity on the main thread, so the delayed scan stop also runs there.
     */
    protected Handler mHandler = new Handler();

    private SWDeviceScanManager mSWDeviceScanManager;

    private boolean needToRunScan = false;

    @Override
    protected void onPause() {
        super.onPause();

        // stop the scan when application goes other way
        stopBluetoothScan();

        // stop polling the adapter while in the background
        if (mBluetoothEnablerCountDownTimer != null) {
            mBluetoothEnablerCountDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume polling the adapter if the enable flow is still pending
        if (mBluetoothEnablerCountDownTimer != null && mIsWaitingBluetoothOn) {
            // start() restarts the whole countdown, so returning to the screen gives the adapter a
            // fresh five seconds.
            mBluetoothEnablerCountDownTimer.start();
        }
    }

	/**
	 * On API levels below 18 only the dialog is shown and the manager stays null;
	 * stopBluetoothScan and showBluetoothNeeded check for that null.
	 */
	protected void initializeBluetoothAdapter() {
		Log.d(TAG, "initializeBluetoothAdapter");
		// first check Android Compatibility
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showAndroidNotSupported();
		}
		else {
	        mSWDeviceScanManager = new SWDeviceScanManager(DefaultApplication.getAppContext());
	        mSWDeviceScanManager.setScanCallBack(this);
	        if (!mSWDeviceScanManager.supportBle()) {
	            showBluetoothNotSupported();
	        }
		}
	}

	public void showBluetoothNotSupported() {
		// avoid more than one dialog
		if (mDialog != null && mDialog.isShowing())
			return;

		mDialog = new MaterialDialog.Builder(this)
			.title(R.string.alert_ble_not_supported_dialog_title)
			.content(R.string.alert_ble_not_supported_dialog_text)
			.positiveText(R.string.alert_ble_not_supported_dialog_exit)
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					dialog.dismiss();
					finish();
				}
			})
			.show();
	}

	public void showAndroidNotSupported() {
		// avoid more than one dialog
		if (mDialog != null && mDialog.isShowing())
			return;

		mDialog = new MaterialDialog.Builder(this)
				.title(R.string.alert_ble_android_not_supported_dialog_title)
				.content(R.string.alert_ble_android_not_supported_dialog_text)
				.positiveText(R.string.alert_ble_android_not_supported_dialog_exit)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						dialog.dismiss();
						finish();
					}
				})
				.show();
	}

	/**
	 * Retry works because onFinish clears mIsWaitingBluetoothOn before this dialog opens; exit,
	 * back or an outside tap finishes the activity.
	 */
	public void showErrorConfiguringBLE() {
		// avoid more than one dialog
		if (mDialog != null && mDialog.isShowing())
			return;

		mDialog = new MaterialDialog.Builder(this)
				.title(R.string.alert_ble_config_error_dialog_title)
				.content(R.string.alert_ble_config_error_dialog_text)
				.positiveText(R.string.alert_ble_config_error_dialog_try)
				.negativeText(R.string.alert_ble_config_error_dialog_exit)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						dialog.dismiss();
						//retry enable bluetooth
						requestToEnableBluetooth();
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						dialog.dismiss();
						finish();
					}
				})
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						finish();
					}
				})
				.show();
	}

	/**
	 * Does nothing when Bluetooth is already on or the manager is null. The flag is set before
	 * showing, so an enable request made while the user decides is ignored.
	 */
	public void showBluetoothNeeded() {
		// avoid more than one dialog
		if ((mDialog != null && mDialog.isShowing()) || isFinishing())
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showAndroidNotSupported();
		}
		else if (mSWDeviceScanManager != null && !mSWDeviceScanManager.bluetoothIsEnable()) {
			//set waiting Bluetooth
			mIsWaitingBluetoothOn = true;
			mDialog = new MaterialDialog.Builder(this)
					.title(R.string.alert_bluetooth_needed_error_dialog_title)
					.content(R.string.alert_bluetooth_needed_error_dialog_text)
					.positiveText(R.string.alert_bluetooth_needed_error_dialog_enable)
					.negativeText(R.string.alert_bluetooth_needed_error_dialog_exit)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
							//reset waiting Bluetooth
							mIsWaitingBluetoothOn = false;
							requestToEnableBluetooth();
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
							finish();
						}
					})
					.cancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							finish();
						}
					})
					.show();
		}
	}

	/**
	 * The flag is set before the guard, so it stays true even when another dialog blocks this one.
	 * The progress dialog has no buttons; the timer callbacks dismiss it.
	 */
	public void showBluetoothEnablingDialog() {
		//set waiting Bluetooth
		mIsWaitingBluetoothOn = true;
		// avoid more than one dialog
		if (mDialog != null && mDialog.isShowing())
			return;

		mDialog = new MaterialDialog.Builder(this)
				.title(R.string.alert_bluetooth_enabling_dialog_title)
				.content(R.string.alert_bluetooth_enabling_dialog_text)
				.progress(true, 0)
				.show();
	}

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
	        mDialog.dismiss();
		}
    }

	/** turns Bluetooth on and polls until it is enabled, then starts a scan */
	protected void requestToEnableBluetooth() {
		Log.d(TAG, "requestToEnableBluetooth");

		if (!mSWDeviceScanManager.bluetoothIsEnable() && !mIsWaitingBluetoothOn) {

            mSWDeviceScanManager.getBluetoothAdapter().enable();
            showBluetoothEnablingDialog();

            // This polls the adapter state instead of waiting for a broadcast. If Bluetooth is
            // still off after the last check, the error dialog is shown and no scan starts.
            mBluetoothEnablerCountDownTimer = new CountDownTimer(BLUETOOTH_ENABLE_LOOKUP, BLUETOOTH_ENABLE_LOOKUP_TICK) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "requestToEnableBluetooth onTick");
                    if (mSWDeviceScanManager.bluetoothIsEnable()) {
                        Log.d(TAG, "requestToEnableBluetooth onTick isEnabled");
                        requestBluetoothScan(SCAN_PERIOD * 2);
                        dismissDialog();
                        mIsWaitingBluetoothOn = false;
                        mBluetoothEnablerCountDownTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "requestToEnableBluetooth onFinish");
                    mIsWaitingBluetoothOn = false;
                    if (mSWDeviceScanManager.bluetoothIsEnable()) {
                        Log.d(TAG, "requestToEnableBluetooth onFinish isEnabled");
                        requestBluetoothScan(SCAN_PERIOD * 2);
                        dismissDialog();
                        mBluetoothEnablerCountDownTimer.cancel();
                    } else {
                        // Dismissing first matters: showErrorConfiguringBLE returns early while
                        // the progress dialog is still showing.
                        dismissDialog();
                        showErrorConfiguringBLE();
                    }
                }
            };
            mBluetoothEnablerCountDownTimer.start();
		}
	}

	/**
	 * Scans only on API 18+ with Bluetooth on, otherwise nothing starts. Each call posts its own
	 * stop, e.g. timeout 10000 ends the scan 10 s later.
	 */
	protected void requestBluetoothScan(long timeout) {
		Log.d(TAG, "requestBluetoothScan");

		needToRunScan = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mSWDeviceScanManager.bluetoothIsEnable()) {
			mSWDeviceScanManager.startScan();

			// Stops scanning after the given timeout.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					stopBluetoothScan();
				}
			}, timeout);
		}
	}

	/**
	 * Tolerates a null manager, so onPause can call it before initialization or on old OS
	 * versions. No stopScan call is made while Bluetooth is off.
	 */
	protected void stopBluetoothScan() {
		Log.d(TAG, "stopBluetoothScan");

		needToRunScan = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mSWDeviceScanManager != null && mSWDeviceScanManager.bluetoothIsEnable())
			mSWDeviceScanManager.stopScan();
	}

	/**
	 * Writes one device's name, distance, address and signal strength to the debug log.
	 */
	protected void printDevice(AlfabeeDevice device) {
		Log.d(TAG, "device: ");
		Log.d(TAG, "  name: " + device.getDevice().getName());
		Log.d(TAG, "  distance: " + device.getDistance());
		Log.d(TAG, "  address" + device.getDevice().getAddress());
		Log.d(TAG, "  power" + device.getRssi());
	}
}
