// Stand-in for an Alfabee tag, a Bluetooth LE device that isn't here: it plays the tag's part over
// Robolectric's Bluetooth shadows, so that the app's own Bluetooth code runs. It advertises its
// name to the LE scans running on the phone, takes GATT connections while it is in range (its key
// service notifies the button and battery packets, its Immediate Alert service makes it ring),
// answers signal reads, and drops its links when it goes out of range.
package alfabee;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import br.com.fenlerel.nearbee.mechanism.bluetooth.AlfabeeDevice;
import br.com.fenlerel.nearbee.mechanism.bluetooth.mytag.SWDevice;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * One tag, known to the phone's adapter by its address. Its links are the GATT clients the phone
 * opened to it; one connects (on the main looper, as the stack reports it) when the tag is in range.
 */
public class AlfabeeTag {

    /** The button packets: header 0xAA, then the kind of click. */
    public static final byte CLICK_DOUBLE = 1;
    public static final byte CLICK_LONG = 2;
    public static final byte CLICK_SINGLE = 3;

    private static final byte HEADER_CLICK = (byte) 0xAA;
    private static final byte HEADER_BATTERY = 0x07;

    private final BluetoothDevice mDevice;
    private final BluetoothGattService mKeyService = new BluetoothGattService(SWDevice.SERVICE_KEY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService mAlertService = new BluetoothGattService(SWDevice.SERVICE_IMMEDIATE_ALERT, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic mKey = new BluetoothGattCharacteristic(SWDevice.CHARACTERISTIC_KEY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattDescriptor mKeyConfig = new BluetoothGattDescriptor(SWDevice.DESCRIPTOR_CLIENT_CONFIG,
            BluetoothGattDescriptor.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic mAlertLevel = new BluetoothGattCharacteristic(SWDevice.CHARACTERISTIC_ALERT_LEVEL,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);

    private boolean mInRange = true;
    private int mRssi;

    /**
     * @param address its MAC address
     * @param rssi    the signal the phone reads from it, in dBm
     */
    public AlfabeeTag(String address, int rssi) {
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        mRssi = rssi;
        mKey.addDescriptor(mKeyConfig);
        mKeyService.addCharacteristic(mKey);
        mAlertLevel.setValue(new byte[]{0});
        mAlertService.addCharacteristic(mAlertLevel);

        ShadowBluetoothDevice shadow = shadowOf(mDevice);
        shadow.setName(AlfabeeDevice.ALFABEE_NAME);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                ShadowBluetoothGatt link = shadowOf(gatt);
                link.addDiscoverableService(mKeyService);
                link.addDiscoverableService(mAlertService);
                link.allowCharacteristicNotification(mKey);
                link.setRssi(mRssi);
                connectLater(gatt);
            }
        });
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Sends its advertisement (its name) to every LE scan running on the phone.
     */
    public void advertise() {
        byte[] name = AlfabeeDevice.ALFABEE_NAME.getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(mDevice, mRssi, record);
        }
    }

    /**
     * Out of range its links drop and no new one connects; back in range, the open clients connect.
     */
    public void setInRange(boolean inRange) {
        mInRange = inRange;
        for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
            if (!inRange && shadowOf(gatt).isConnected()) {
                shadowOf(gatt).notifyDisconnection(mDevice.getAddress());
            } else if (inRange) {
                connectLater(gatt);
            }
        }
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
        for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
            shadowOf(gatt).setRssi(rssi);
        }
    }

    /**
     * Pressing its button: one of the CLICK_ kinds.
     */
    public void click(byte kind) {
        send(new byte[]{HEADER_CLICK, kind});
    }

    /**
     * Reports its battery level, in percent.
     */
    public void sendBattery(int level) {
        send(new byte[]{HEADER_BATTERY, (byte) level});
    }

    /**
     * @return true once a link wrote a non-zero Alert Level
     */
    public boolean isRinging() {
        return mAlertLevel.getValue()[0] != 0;
    }

    /**
     * @return the GATT clients the phone opened to it and has not closed
     */
    public int getOpenLinks() {
        int open = 0;
        for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
            open += shadowOf(gatt).isClosed() ? 0 : 1;
        }
        return open;
    }

    /**
     * Notifies the key characteristic on every connected link that turned its notifications on.
     */
    private void send(byte[] packet) {
        if (!Arrays.equals(mKeyConfig.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        mKey.setValue(packet);
        for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
            if (shadowOf(gatt).isConnected()) {
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, mKey);
            }
        }
    }

    private void connectLater(final BluetoothGatt gatt) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowBluetoothGatt link = shadowOf(gatt);
                if (mInRange && !link.isClosed() && !link.isConnected()) {
                    link.notifyConnection(mDevice.getAddress());
                }
            }
        });
    }
}
