package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Date;

/**
 * A device found by a BLE scan, with its signal, the distance estimated from it and when it was
 * seen. Two entries are equal when they hold the same device address.
 */
public class AlfabeeDevice {

    /**
     * The name an Alfabee tag advertises.
     */
    public static final String ALFABEE_NAME = "Alfabee";

    /**
     * The tag's signal strength at one metre, in dBm.
     */
    public static final int ALFABEE_TXPOWER = -59;

    private BluetoothDevice mDevice;
    private int mRssi;
    private double mDistance;
    private Date mFoundDate;
    private String mName;

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public Date getFoundDate() {
        return mFoundDate;
    }

    public void setFoundDate(Date foundDate) {
        mFoundDate = foundDate;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    private String getAddress() {
        return mDevice != null ? mDevice.getAddress() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlfabeeDevice)) {
            return false;
        }
        String address = getAddress();
        return address != null && address.equals(((AlfabeeDevice) o).getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        return address != null ? address.hashCode() : 0;
    }
}
