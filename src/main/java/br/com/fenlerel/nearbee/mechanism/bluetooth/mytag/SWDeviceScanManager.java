package br.com.fenlerel.nearbee.mechanism.bluetooth.mytag;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Scans for BLE devices and hands each one seen to the DeviceScanCallBack. Stopping a running
 * scan reports onScanStop on the main thread.
 */
public class SWDeviceScanManager {

    private static final String TAG = SWDeviceScanManager.class.getSimpleName();

    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;
    private DeviceScanCallBack mScanCallBack;
    private boolean mScanning = false;

    public SWDeviceScanManager(Context context) {
        mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /**
     * @param scanCallBack receives the devices seen and the end of each scan
     */
    public void setScanCallBack(DeviceScanCallBack scanCallBack) {
        mScanCallBack = scanCallBack;
    }

    /**
     * @return true when the device has a Bluetooth adapter with Bluetooth LE
     */
    public boolean supportBle() {
        return mBluetoothAdapter != null
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * @return true when Bluetooth is on
     */
    public boolean bluetoothIsEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Starts a scan, unless one is running; it runs until stopScan.
     */
    public synchronized void startScan() {
        Log.d(TAG, "startScan");
        if (!mScanning) {
            mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Stops a running scan and posts onScanStop to the main thread.
     */
    public synchronized void stopScan() {
        Log.d(TAG, "stopScan, scanning: " + mScanning);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mScanCallBack != null) {
                    mScanCallBack.onScanStop();
                }
            }
        });
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mScanCallBack != null) {
                mScanCallBack.onLeScan(device, rssi, scanRecord);
            }
        }
    };
}
