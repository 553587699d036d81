package br.com.fenlerel.nearbee;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;

/**
 * The application: the process-wide context and the starter of the Alfabee connection.
 */
public class DefaultApplication extends Application {

    private static final String TAG = DefaultApplication.class.getSimpleName();

    private static DefaultApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * @return the application context, null before the application is created
     */
    public static Context getAppContext() {
        return mInstance;
    }

    /**
     * @return the application, null before it is created
     */
    public static DefaultApplication getInstance() {
        return mInstance;
    }

    /**
     * Starts the Bluetooth service connecting to the given Alfabee. Without an address the
     * service reconnects to the saved one, if any.
     *
     * @param macAddress Alfabee MAC address, may be null or empty
     */
    public void requestAlfabeeConnection(String macAddress) {
        Log.d(TAG, "requestAlfabeeConnection: " + macAddress);
        Intent intent = new Intent(this, BluetoothService.class);
        if (macAddress != null && !macAddress.isEmpty()) {
            intent.putExtra(BluetoothService.EXTRA_MAC_ADDRESS, macAddress);
        }
        startService(intent);
    }
}
