package br.com.fenlerel.nearbee.mechanism.bluetooth.mytag;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * GATT link to one Alfabee tag. It connects, turns on the notifications of the key
 * characteristic (the button and battery packets), rings the tag and reads its signal, and reports
 * all of it to the DeviceListener. Callbacks arrive on the GATT binder thread.
 */
public class SWDevice {

    private static final String TAG = SWDevice.class.getSimpleName();

    /**
     * Immediate Alert service and its Alert Level characteristic, written to ring the tag.
     */
    public static final UUID SERVICE_IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

    /**
     * Key service and its characteristic, which notifies the button and battery packets.
     */
    public static final UUID SERVICE_KEY = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Client Characteristic Configuration descriptor, written to turn notifications on.
     */
    public static final UUID DESCRIPTOR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final byte ALERT_LEVEL_HIGH = 2;

    private final Context mContext;
    private final String mAddress;
    private final BluetoothDevice mDevice;
    private BluetoothGatt mBluetoothGatt;
    private volatile DeviceListener mDeviceListener;
    private volatile boolean mConnected = false;

    /**
     * @param address the device address the listener callbacks carry
     */
    public SWDevice(Context context, String address, BluetoothDevice device) {
        mContext = context;
        mAddress = address;
        mDevice = device;
    }

    /**
     * @param deviceListener receives this device's events; null drops them
     */
    public void setDeviceListener(DeviceListener deviceListener) {
        mDeviceListener = deviceListener;
    }

    /**
     * Starts the connection. The result arrives as onConnected or onDisconnected.
     */
    public void connectGatt() {
        Log.d(TAG, "connectGatt: " + mAddress);
        mBluetoothGatt = mDevice.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * @return true from onConnected until the link drops or is closed
     */
    public boolean isConnected() {
        return mConnected;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Closes the link and drops the listener, for a device object being replaced.
     */
    public void remove() {
        mDeviceListener = null;
        closeBluetoothDevice();
    }

    /**
     * Disconnects and closes the GATT client, pending or connected.
     */
    public void closeBluetoothDevice() {
        Log.d(TAG, "closeBluetoothDevice: " + mAddress);
        mConnected = false;
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Makes the tag ring (find me). onWriteSuccess follows once the tag took it.
     */
    public void startRing() {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = getCharacteristic(SERVICE_IMMEDIATE_ALERT, CHARACTERISTIC_ALERT_LEVEL);
        if (gatt != null && characteristic != null) {
            characteristic.setValue(new byte[]{ALERT_LEVEL_HIGH});
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Asks for the signal strength. The result arrives as onGetRssi.
     */
    public void readRssi() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID serviceId, UUID characteristicId) {
        BluetoothGattService service = mBluetoothGatt != null ? mBluetoothGatt.getService(serviceId) : null;
        return service != null ? service.getCharacteristic(characteristicId) : null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: " + mAddress + " status " + status + " state " + newState);
            DeviceListener listener = mDeviceListener;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                gatt.discoverServices();
                if (listener != null) {
                    listener.onConnected(mAddress, mDevice);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean connectedBefore = mConnected;
                mConnected = false;
                // A closed client frees its slot; a new connection builds a new SWDevice.
                gatt.close();
                if (gatt == mBluetoothGatt) {
                    mBluetoothGatt = null;
                }
                if (listener != null) {
                    listener.onDisconnected(mAddress, mDevice, connectedBefore);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic key = getCharacteristic(SERVICE_KEY, CHARACTERISTIC_KEY);
            Log.d(TAG, "onServicesDiscovered: " + mAddress + " key characteristic " + (key != null));
            if (key != null) {
                gatt.setCharacteristicNotification(key, true);
                BluetoothGattDescriptor descriptor = key.getDescriptor(DESCRIPTOR_CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            DeviceListener listener = mDeviceListener;
            if (listener != null) {
                listener.onGetValue(mAddress, characteristic.getValue(), mDevice);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            DeviceListener listener = mDeviceListener;
            if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                listener.onWriteSuccess(mAddress, characteristic.getValue(), mDevice);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            DeviceListener listener = mDeviceListener;
            if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                listener.onGetRssi(mAddress, rssi, mDevice);
            }
        }
    };
}
