/*
 * Callback interface for Bluetooth device events: connection changes, received values, signal
 * strength readings and completed writes, each reported with the device address and device object.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth.mytag;

import android.bluetooth.BluetoothDevice;

public interface DeviceListener {

    void onConnected(String address, BluetoothDevice device);

    void onDisconnected(String address, BluetoothDevice device, boolean connectedBefore);

    void onGetValue(String address, byte[] value, BluetoothDevice device);

    void onGetRssi(String address, int rssi, BluetoothDevice device);

    void onWriteSuccess(String address, byte[] value, BluetoothDevice device);
}
