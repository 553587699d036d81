/*
 * Receives each device found by a Bluetooth LE scan, then a notice that scanning stopped.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth.mytag;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanCallBack {
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onScanStop();
}
