/*
 * Runs as a sticky background service that keeps one Bluetooth tag linked to the phone and turns
 * its button presses, battery reports and signal strength into app actions and broadcasts.
 * onStartCommand takes a MAC address from the intent or from preferences and hands it to
 * requestConnection, which owns the single static SWDevice whose callbacks land in
 * mDeviceListener. A lost link starts two main-thread countdowns that keep retrying the connection
 * and, once they expire, play alerts, report the break and may open an emergency occurrence. A
 * double click records audio and creates an emergency occurrence through a pair of timers, a
 * single click arms a five-minute preventive alarm and a long click disarms it, while a Google API
 * client feeds fused location fixes to LocationHelper during background occurrences.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.alfabee.AppAlfabeeController;
import br.com.fenlerel.nearbee.controller.loader.monitorbee.LoaderMonitorbeeAlarm;
import br.com.fenlerel.nearbee.controller.loader.monitorbee.LoaderMonitorbeeDisarm;
import br.com.fenlerel.nearbee.controller.loader.monitorbee.LoaderMonitorbeeGet;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrence;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceListener;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.audio.AudioManager;
import br.com.fenlerel.nearbee.mechanism.audio.SoundManager;
import br.com.fenlerel.nearbee.mechanism.bluetooth.mytag.DeviceListener;
import br.com.fenlerel.nearbee.mechanism.bluetooth.mytag.SWDevice;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.util.Date;

/**
 * Is only started, never bound, and also serves as the Google API client's connection callbacks
 * and as the fused LocationListener, so every callback of those interfaces arrives on this
 * instance.
 */
public class BluetoothService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = BluetoothService.class.getSimpleName();

    /**
     * First byte of a notification that carries a button event; the second byte then holds one of
     * the three click codes below.
     */
    private static final byte HEADER_DATA = (byte) 0xAA;
    private static final byte DATA_VALUE_CLICK_DOUBLE = 1;
    private static final byte DATA_VALUE_CLICK_LONG = 2;
    private static final byte DATA_VALUE_CLICK = 3;

    /**
     * First byte of a notification whose second byte is the battery level, forwarded by
     * dispatchBatteryChanged.
     */
    private static final byte HEADER_BATTERY = (byte) 0x07;

    /**
     * Fixed foreground id, so each call to notifyConnectionStatus replaces the same notification
     * instead of adding a new one.
     */
    private static final int NOTIFICATION_CODE = 1001;

    /**
     * Resolved during class initialisation, so DefaultApplication must already hold its context
     * when this class is first used; every action string below is prefixed with it.
     */
    public static final String PACKAGE = DefaultApplication.getAppContext().getPackageName();

    /**
     * Broadcast actions sent by this service; the battery and distance actions carry their value
     * in the extra declared beside them.
     */
    public static final String INTENT_ACTION_ALFABEE_BATTERY_CHANGED = PACKAGE + ".ACTION_ALFABEE_BATTERY_CHANGED";
    public static final String EXTRA_BATTERY_LEVEL = "extra_battery_level";

    public static final String INTENT_ACTION_ALFABEE_DISTANCE_CHANGED = PACKAGE + ".ACTION_ALFABEE_DISTANCE_CHANGED";
    public static final String EXTRA_DISTANCE = "extra_distance";

    public static final String INTENT_ACTION_ALFABEE_OCCURRENCE_CANCEL = PACKAGE+".ACTION_ALFABEE_OCCURRENCE_CANCEL";

    public static final String INTENT_ACTION_ALFABEE_PREVENTIVE_CANCEL = PACKAGE + ".INTENT_ACTION_ALFABEE_PRECENTIVE_CANCEL";

    public static final String INTENT_ACTION_ALFABEE_DISCONNECTION = PACKAGE + ".INTENT_ACTION_ALFABEE_DISCONNECTION";

    public static final String INTENT_ACTION_ALFABEE_CONNECTION = PACKAGE + ".INTENT_ACTION_ALFABEE_CONNECTION";

    /**
     * Extra read by onStartCommand; when present it names the tag to connect to instead of the one
     * saved in preferences.
     */
    public static final String EXTRA_MAC_ADDRESS = "extra_mac_address";

    /**
     * Static, so it outlives a single service instance; null means no link is held, and
     * requestConnection removes the old object before replacing it.
     */
    public static SWDevice mCurrentDevice;
    /**
     * The occurrence and audio timers are static and are cancelled together by
     * dismissOccurrenceCreation before a new emergency starts.
     */
    private static CountDownTimer mOccurrenceCreateCountdownTimer;
    /**
     * Non-null while a disconnection is being handled; processAlfabeeDisconnection refuses to
     * start a second pair while either is set.
     */
    private CountDownTimer mAlfabeeAudioCountDown;
    private CountDownTimer mAlfabeeDisconnectionCountDown;
    private static CountDownTimer mAudioCountDown;
    private AudioManager mAudioManager;
    /**
     * Target file of the current recording, used by both audio upload paths.
     */
    private String mRecordAudioFilePath;

    private LoaderOccurrence mLoaderOccurrence;

    /**
     * Channel used for the foreground notification on API 26 and up.
     */
    public static String ANDROID_CHANNEL_ID = "br.com.fenlerel.nearbee.channel_android";
    public static String ANDROID_CHANNEL_NAME = "nearbee_android";

    /**
     * Fused updates are requested every 5000 ms and accepted no faster than every 2500 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    /**
     * Only filled by retrieveLastLocation, which skips its lookup once this is non-null.
     */
    protected Location mCurrentLocation;

    /**
     * Set when the audio timer ends; tells onOccurrenceCreatedSuccess that the recording is ready
     * if the server answers after the timer.
     */
    private static boolean mAudioCountDownFinished = false;
    /**
     * Latest occurrence returned by the server; its id is used when the audio timer finishes after
     * creation.
     */
    private WsOccurrence mCurrentOccurrence;

    /**
     * Binding is not supported, so other components reach the service only through start intents
     * and broadcasts.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The Google API client is built once here but only connected when a background double click
     * calls startGPSConnection.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        buildGoogleApiClient();
    }

    /**
     * Updates are removed before disconnecting, because stopLocationUpdates acts only while the
     * client is still connected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        disconnectFromGoogleAPI();
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so this runs before
     * every notification on API 26 and up.
     */
    @TargetApi(26)
    private static void createNotificationChannel() {
        Context context = DefaultApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, importance);

        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);

        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Puts the service in the foreground when a tag address is saved, otherwise drops the
     * foreground state and removes the notification. Connected shows the alfabee_service_connected
     * title with the open hint; disconnected shows the alfabee_service_disconnected title with the
     * click_disconnected text, used both as big and as collapsed text.
     */
    private synchronized void notifyConnectionStatus(boolean isConnected) {

        String macAddress = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE);

        if (macAddress != null) {

            String title = getString(R.string.alfabee_service_connected);
            String connectedMessage = getString(R.string.alfabee_service_disconnected);
            String disconnectedMessage = getString(R.string.alfabee_service_click_disconnected);
            String touchInformation = getString(R.string.alfabee_service_click_open);

            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap opens the splash
            // screen in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            Notification notification = new NotificationCompat.Builder(this, ANDROID_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_small_icon)
                    .setLargeIcon(bm)
                    .setContentTitle(!isConnected ? connectedMessage : title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(isConnected ? touchInformation : disconnectedMessage))
                    .setContentText(isConnected ? touchInformation : disconnectedMessage)
                    .setContentIntent(pendingIntent).build();

            // Reusing NOTIFICATION_CODE keeps a single status notification that switches between
            // the two states.
            startForeground(NOTIFICATION_CODE, notification);
        } else {
            Log.e(TAG, "User does not have any Alfabee registered");
            stopForeground(true);
        }
    }

    /**
     * With a MAC extra the service connects to that device; otherwise, including the null intent
     * of a sticky restart, it falls back to the saved address. START_STICKY asks the system to
     * recreate the service after it is killed, which then takes the reconnect branch.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: " + intent);

        if (intent != null && intent.hasExtra(EXTRA_MAC_ADDRESS)) {
            requestConnection(intent.getStringExtra(EXTRA_MAC_ADDRESS));
        } else {
            reconnectAlfabee();
        }
        // Lets go of the wake lock BootCompleteReceiver took
        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        return START_STICKY;
    }

    /**
     * Does nothing when no address is saved; onConnected is what stores the address, so only a tag
     * that has connected before is retried.
     */
    public synchronized void reconnectAlfabee() {
        String macAddressPreference = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE);

        if (macAddressPreference != null && !macAddressPreference.isEmpty()) {
            Log.d(TAG, "reconnectAlfabee:: has device saved : " + macAddressPreference);
            requestConnection(macAddressPreference);
        }
    }

    /**
     * Builds a fresh SWDevice and starts its GATT connection unless the same address is already
     * connected. Repeated calls while unconnected, as the disconnection timers make, each remove
     * the pending device and start a new attempt.
     */
    public synchronized void requestConnection(String address) {
        Context context = DefaultApplication.getAppContext();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null || address == null || address.isEmpty()) {
            return;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address, so a bad string
        // from an intent or preference fails here.
        BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(address);

        // Continues only when the device reports exactly the requested string; the same-device
        // check below compares without regard to case.
        if (!address.equals(btDevice.getAddress())) {
            return;
        }

        Log.d(TAG, "requestConnection : Received address : " + btDevice.getAddress() + " name :" + btDevice.getName());

        if (mCurrentDevice != null) {
            if (address.equalsIgnoreCase(mCurrentDevice.getAddress()) && mCurrentDevice.isConnected()) {
                Log.d(TAG, "requestConnection: Device already connected, ignore");
                return;
            }
        }

        // Disconnect from old device and connect to the new device
        if (mCurrentDevice != null) {
            // The old link, connected or still pending, is removed before the new device object
            // replaces the reference.
            mCurrentDevice.remove();
        }

        Log.d(TAG, "requestConnection: Requested new connection to: " + address);

        // The listener is set before connectGatt, so the result of the new link can reach
        // mDeviceListener.
        mCurrentDevice = new SWDevice(context, btDevice.getAddress(), btDevice);
        mCurrentDevice.setDeviceListener(mDeviceListener);
        mCurrentDevice.connectGatt();
    }

    /**
     * Runs on each successful connection: brings the home screen forward and clears both
     * disconnection timers, which also reopens the guard in processAlfabeeDisconnection.
     */
    private void dispatchDeviceConnection() {

        Context context = DefaultApplication.getAppContext();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);

        cancelAlfabeeDisconnectionCountDown();
        cancelAlfabeeAudioCountDown();
    }

    /**
     * Nulling after cancel matters: processAlfabeeDisconnection treats any non-null timer field as
     * a disconnection still being handled.
     */
    private void cancelAlfabeeDisconnectionCountDown() {

        if (mAlfabeeDisconnectionCountDown != null) {
            mAlfabeeDisconnectionCountDown.cancel();
            mAlfabeeDisconnectionCountDown = null;
        }
    }

    private void cancelAlfabeeAudioCountDown() {

        if (mAlfabeeAudioCountDown != null ) {
            mAlfabeeAudioCountDown.cancel();
            mAlfabeeAudioCountDown = null;
        }
    }

    /**
     * Hops to the main thread because CountDownTimer builds its Handler on the constructing
     * thread, which needs a Looper, so the timers work whichever thread reported the drop.
     */
    private synchronized void processAlfabeeDisconnectionAsync() {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                processAlfabeeDisconnection();
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }

    /**
     * Starts two timers from one disconnect location: a 10 s audio timer ticking every second and
     * a 45 s timer ticking every 5 s. Both retry the connection on each tick and cancel both
     * timers as soon as the device is connected again.
     */
    private synchronized void processAlfabeeDisconnection() {

        // A second disconnect while timers exist is ignored. Timers that finish unconnected are
        // not nulled, so the guard stays shut until dispatchDeviceConnection clears them on the
        // next connection.
        if (mAlfabeeAudioCountDown != null || mAlfabeeDisconnectionCountDown != null) {
            return;
        }

        dispatchDeviceDisconnection();

        // Captured once, so the break report and any occurrence created up to 45 s later carry
        // where the link was lost, not where the phone is then.
        final Location disconnectLocation = LocationHelper.getLocation(this);

        // Example: a drop at t = 0 gives ticks near 10000, 9000, ... ms; if none sees a
        // connection, onFinish at about 10 s plays the broken-link sound and reports the break.
        mAlfabeeAudioCountDown = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                Log.e(TAG, "Alfabee CountDown Audio (tick): " + millisUntilFinished);

                if (mCurrentDevice != null && mCurrentDevice.isConnected()) {

                    Log.e(TAG, "Alfabee CountDown Audio, connection established");
                    cancelAlfabeeDisconnectionCountDown();
                    cancelAlfabeeAudioCountDown();

                } else {

                    Log.e(TAG, "Alfabee CountDown Audio, try to reconnect");
                    // requestConnection skips only a connected device, so each tick here restarts
                    // the attempt.
                    reconnectAlfabee();
                }
            }

            @Override
            public void onFinish() {

                Log.e(TAG, "Alfabee CountDown Audio (finished)");

                if (mCurrentDevice != null && mCurrentDevice.isConnected()) {

                    Log.e(TAG, "Alfabee CountDown Audio, connection established");
                    cancelAlfabeeDisconnectionCountDown();
                    cancelAlfabeeAudioCountDown();

                } else {

                    Log.e(TAG, "Alfabee CountDown Audio, time is over");

                    SoundManager.alertConnectionBroken();

                    Context context = DefaultApplication.getAppContext();
                    Location currentLocation = LocationHelper.getLocation(context);

                    AppAlfabeeController alfabeeController = new AppAlfabeeController();
                    alfabeeController.sendAlfabeeBroke(disconnectLocation, null);

                    // Setting this flag to true makes the next onConnected play the connection
                    // sound and report the reconnection to the server.
                    PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_SOUND_CONNECTION, true);
                    PreferenceManager.getInstance().saveLocation(PreferenceConstants.KEY_ALFABEE_LAST_LOCATION, disconnectLocation);

                    sendBroadcast(new Intent(INTENT_ACTION_ALFABEE_DISCONNECTION));
                }
            }

        }.start();

        // The longer timer only retries and, after 45 s, may create an emergency occurrence; with
        // 5000 ms steps it ticks about nine times.
        mAlfabeeDisconnectionCountDown = new CountDownTimer(45000, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {

                Log.e(TAG, "Alfabee CountDown Disconnection (tick): " + millisUntilFinished);

                if (mCurrentDevice != null && mCurrentDevice.isConnected()) {

                    Log.e(TAG, "Alfabee CountDown Disconnection, connection established");
                    cancelAlfabeeDisconnectionCountDown();
                    cancelAlfabeeAudioCountDown();

                } else {

                    Log.e(TAG, "Alfabee CountDown Disconnection, try to reconnect");
                    reconnectAlfabee();
                }
            }

            @Override
            public void onFinish() {

                Log.e(TAG, "Alfabee CountDown Disconnection (finished)");

                if (mCurrentDevice != null && mCurrentDevice.isConnected()) {

                    mAlfabeeDisconnectionCountDown.cancel();
                    mAlfabeeDisconnectionCountDown = null;

                } else {

                    Log.e(TAG, "Alfabee CountDown Disconnection, time is over");

                    // The lost-link occurrence is opt-in: the flag defaults to false, and the
                    // occurrence is private and placed at the disconnect location.
                    if (PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_OCCURRENCE_LOST_CREATION, false)) {
                        mLoaderOccurrence = new LoaderOccurrence(mOccurrenceListener);
                        mLoaderOccurrence.createOccurrence(OccurrenceType.EMERGENCY_ALFABEE.getTypeCode(), disconnectLocation, VisibilityType.PRIVATE, false);
                    }
                }
            }

        }.start();
    }

    /**
     * Same home-screen launch as on connection, plus an extra asking HomeActivity to show its
     * reconnection dialog.
     */
    private void dispatchDeviceDisconnection() {

        Context context = DefaultApplication.getAppContext();

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra_show_reconnection_dialog", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Receives every SWDevice callback; it reads mCurrentDevice only to decide whether a drop
     * needs the disconnection flow.
     */
    private DeviceListener mDeviceListener = new DeviceListener() {
        @Override
        public void onConnected(String deviceId, BluetoothDevice device) {
            Log.i(TAG, "onConnected: " + deviceId);

            // Alert Connection
            if (PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_SOUND_CONNECTION, true)) {
                // The flag defaults to true, so the first connection ever, and each one after an
                // expired audio countdown, plays the sound and reports the connection once before
                // the flag is cleared.
                SoundManager.alertConnection();

                Context context = DefaultApplication.getAppContext();
                Location currentLocation = LocationHelper.getLocation(context);

                AppAlfabeeController alfabeeController = new AppAlfabeeController();
                alfabeeController.sendAlfabeeConnection(currentLocation, null);

                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_SOUND_CONNECTION, false);
            }

            // Storing the address here is what lets reconnectAlfabee and the foreground
            // notification find the tag after a restart.
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, device.getAddress());

            notifyConnectionStatus(true);

            dispatchDeviceConnection();
        }

        // Only a drop reported with shouldReconnect while a device is held starts the retry
        // timers; nulling mCurrentDevice first makes the next requestConnection build a new device
        // without calling remove on this one. The stored battery level is reset to -1 in every
        // case.
        @Override
        public void onDisconnected(String deviceId, BluetoothDevice device, boolean shouldReconnect) {
            Log.i(TAG, "onDisconnected: " + deviceId + " was connected: " + shouldReconnect);
            notifyConnectionStatus(false);

            if (mCurrentDevice != null && shouldReconnect) {
                mCurrentDevice = null;

                processAlfabeeDisconnectionAsync();
            }

            PreferenceManager.getInstance().saveInt(PreferenceConstants.KEY_BATTERY_LAST_ALFABEE, -1);
        }

        // Frames shorter than two bytes and unknown headers or click codes are ignored. Example:
        // [0xAA, 0x01] is a double click, [0xAA, 0x03] a single click and [0x07, 0x50] a battery
        // level of 80.
        @Override
        public void onGetValue(String deviceId, byte[] values, BluetoothDevice device) {
            if (values.length >= 2) {
                byte header = values[0];
                byte commandType = values[1];
                Log.i(TAG, "onGetValue: [" + header + "][" + commandType + "]");

                if (header == HEADER_DATA) {
                    switch (commandType) {
                        // Double Click
                        case DATA_VALUE_CLICK_DOUBLE:

                            // Each click action can be switched off in preferences; all three
                            // default to enabled.
                            if (PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_DOUBLE, true)) {
                                SoundManager.alertDoubleClick();
                                // GPS is started before a background occurrence so that fused updates can
                                // refresh the stored location before it is sent.
                                if (!BaseActivity.mIsShowing) {
                                    startGPSConnection();
                                }
                                dispatchEmergencyOccurrence();
                            }
                            break;
                        // Long Click
                        case DATA_VALUE_CLICK_LONG:
                            if (PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_LONG, true)) {
                              disarmAlarm();
                            }
                            break;
                        // Single Click
                        case DATA_VALUE_CLICK:
                            if (PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_CLICK_SINGLE, true)) {
                                SoundManager.alertSingleClick();
                                dispatchEnablePreventiveMode();
                            }
                            break;
                    }
                } else if (header == HEADER_BATTERY) {
                    // The byte is widened with its sign to int, so 0x64 is stored and broadcast as
                    // 100.
                    dispatchBatteryChanged(commandType);
                }
            }
        }

        @Override
        public void onWriteSuccess(String deviceId, byte[] values, BluetoothDevice device) {

        }

        // Converts each RSSI reading to a distance with BluetoothUtil and broadcasts it; nothing
        // is stored.
        @Override
        public void onGetRssi(String deviceId, int rssi, BluetoothDevice device) {
            double distance = BluetoothUtil.getDistanceByPower(rssi);
            dispatchDistanceChanged(distance);
        }
    };

    /**
     * Recording and timers from a previous emergency are stopped first. With an app screen visible
     * the report screen takes over; otherwise the service records audio and sends the occurrence
     * itself.
     */
    private void dispatchEmergencyOccurrence() {

        dismissOccurrenceCreation();

        if (BaseActivity.mIsShowing) {
            Context context = DefaultApplication.getAppContext();
            Intent occurrenceIntent = new Intent(context, OccurrenceReportActivity.class);
            occurrenceIntent.putExtra("extra_started_alfabee", true);
            occurrenceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            occurrenceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            occurrenceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(occurrenceIntent);

        } else {
            startOccurrenceCreation();
        }
    }

    /**
     * With a visible screen the security center handles the request; in the background the service
     * checks and arms the alarm itself. The OCCURRENCE_CANCEL broadcast is sent in both cases.
     */
    private void dispatchEnablePreventiveMode() {
        if (BaseActivity.mIsShowing) {
            Context context = DefaultApplication.getAppContext();
            Intent normalIntent = new Intent(context, SecurityCenterActivity.class);
            normalIntent.putExtra("extra_started_alfabee", true);
            normalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            normalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            normalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(normalIntent);
        } else {
            requestAndCreatePreventiveMode();
        }
        sendBroadcast(new Intent(INTENT_ACTION_ALFABEE_OCCURRENCE_CANCEL));
    }

    /**
     * Saves the level under KEY_BATTERY_LAST_ALFABEE, which onDisconnected resets to -1, and
     * broadcasts the same value.
     */
    private void dispatchBatteryChanged(int battery) {
        PreferenceManager.getInstance().saveInt(PreferenceConstants.KEY_BATTERY_LAST_ALFABEE, battery);

        Context context = DefaultApplication.getAppContext();
        Intent intent = new Intent(INTENT_ACTION_ALFABEE_BATTERY_CHANGED);
        intent.putExtra(EXTRA_BATTERY_LEVEL, battery);

        context.sendBroadcast(intent);
    }

    private void dispatchDistanceChanged(double distance) {
        Context context = DefaultApplication.getAppContext();
        Intent intent = new Intent(INTENT_ACTION_ALFABEE_DISTANCE_CHANGED);
        intent.putExtra(EXTRA_DISTANCE, distance);

        context.sendBroadcast(intent);
    }

    /**
     * Arms a new 5-minute alarm only when the server has none or the current one is finished, so
     * an active alarm is left running. Without a location nothing is requested and no message is
     * shown.
     */
    private void requestAndCreatePreventiveMode() {

        LoaderMonitorbeeGet loader = new LoaderMonitorbeeGet(new LoaderListener() {
            @Override
            public void onSuccess(Object response) {

                WsPreventiveAlarm data = null;

                if ( response != null && response instanceof WsPreventiveAlarm) {
                    data = (WsPreventiveAlarm)response;
                }

                if ( data == null || data.getFinished() ) {
                    createAlarm(5);
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                Toast.makeText(getApplicationContext(), R.string.monitorbee_connection_error, Toast.LENGTH_SHORT).show();
            }
        });

        Location location = LocationHelper.getLocation(DefaultApplication.getAppContext());
        if ( location != null ) {
            loader.get(location);
        }
    }

    /**
     * On success the server's expiration in minutes becomes the delay of the local notification: 5
     * gives 5 * 60 * 1000 = 300000 ms. Failures are silent, and no request is made without a
     * location.
     */
    private void createAlarm(int minutes) {

        Location location = LocationHelper.getLocation(DefaultApplication.getAppContext());

        if ( location != null ) {

            LoaderMonitorbeeAlarm loader = new LoaderMonitorbeeAlarm(new LoaderListener() {
                @Override
                public void onSuccess(Object response) {

                    WsPreventiveAlarm data = (WsPreventiveAlarm) response;
                    int delay = data.getExpiration().intValue() * 60 * 1000;

                    PreventiveScheduler.scheduleNotification(delay);
                }

                @Override
                public void onFailed(BusinessException.BusinessErrorCode errorCode) { }
            });

            loader.alarm(location, minutes);
        }
    }

    /**
     * Cancels the alarm on the server; success sends the cancel broadcast, plays the cancel sound
     * and drops the local notification, while failure plays the long-click sound. Nothing happens
     * without a location.
     */
    private void disarmAlarm() {

        LoaderMonitorbeeDisarm loader = new LoaderMonitorbeeDisarm(new LoaderListener() {

            @Override
            public void onSuccess(Object response) {
                Intent intent = new Intent(BluetoothService.INTENT_ACTION_ALFABEE_PREVENTIVE_CANCEL);
                sendBroadcast(intent);
                SoundManager.alertPreventiveCancelClick();
                PreventiveScheduler.cancelPreventiveNotification();
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                SoundManager.alertLongClick();
            }
        });

        Location location = LocationHelper.getLocation(DefaultApplication.getAppContext());

        if ( location != null ) {
            loader.disarm(location);
        }
    }

    /**
     * Cancels but does not null the timers; startAudioRecordTimer and startOccurrenceTimer replace
     * them afterwards.
     */
    private void dismissOccurrenceCreation() {
        if (mAudioManager != null) {
            mAudioManager.release();
        }

        if (mOccurrenceCreateCountdownTimer != null) {
            mOccurrenceCreateCountdownTimer.cancel();
        }

        if (mAudioCountDown != null) {
            mAudioCountDown.cancel();
        }
    }

    /**
     * Posted to the main thread so the CountDownTimers get a Looper. Audio is prepared before its
     * timer starts recording, and the occurrence timer starts last.
     */
    private synchronized void startOccurrenceCreation() {

        Log.e(TAG, "startOccurrenceCreation");

        Runnable task = new Runnable() {
            @Override
            public void run() {

                Log.e(TAG, "startOccurrenceCreation, running");

                // se outra ocorrencia esta sendo criada, ignora esta.
                if ( mOccurrenceButomMode != null && mOccurrenceButomMode.equals(OccurrenceReportActivity.OccurrenceButtonMode.CREATING) ) {

                    // CREATING lasts from the occurrence timer's finish until the server answers,
                    // so double clicks in that window start nothing.
                    Log.e(TAG, "Ignoring for now, another occurrence is creating");

                } else {

                    initializeAudio();
                    startAudioRecordTimer();
                    startOccurrenceTimer();
                }
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }

    /**
     * Builds the temp path under the external cache. mkdirs on the file path creates the parent
     * folders and, when nothing is there yet, an empty directory with the file's name; the delete
     * then removes that entry or an old recording, leaving the folders for the recorder.
     */
    private void initializeAudio() {

        mRecordAudioFilePath = getExternalCacheDir() + "/NearBee/temp_sound.m4a";

        File recordAudioTempFile = new File(mRecordAudioFilePath);
        recordAudioTempFile.mkdirs();

        if (recordAudioTempFile.exists()) {
            recordAudioTempFile.delete();
        }

        // Reset so the creation response for this occurrence waits for the new recording instead
        // of uploading the previous file.
        mAudioCountDownFinished = false;

        mAudioManager = new AudioManager();
        mAudioManager.configureAudioRecorder(mRecordAudioFilePath);
    }

    // Ocorrencia
    private OccurrenceReportActivity.OccurrenceButtonMode mOccurrenceButomMode = null;

    /**
     * After occurrence_sent_timer seconds the occurrence is created at the location known at that
     * moment, and the mode becomes CREATING until the server replies.
     */
    private void startOccurrenceTimer() {

        // A new loader per occurrence; the audio timer's sendAudio uses this same loader.
        mLoaderOccurrence = new LoaderOccurrence(mOccurrenceListener);
        int interval = getResources().getInteger(R.integer.occurrence_sent_timer) * 1000;

        if (mOccurrenceCreateCountdownTimer != null) {
            mOccurrenceCreateCountdownTimer.cancel();
            mOccurrenceCreateCountdownTimer = null;
        }

        mOccurrenceCreateCountdownTimer = new CountDownTimer(interval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "Occurrence Countdown: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Location currentLocation = LocationHelper.getLocation(DefaultApplication.getAppContext());
                mOccurrenceButomMode = OccurrenceReportActivity.OccurrenceButtonMode.CREATING;
                mLoaderOccurrence.createOccurrence(OccurrenceType.EMERGENCY_DEFAULT.getTypeCode(), currentLocation, VisibilityType.PRIVATE, false);
            }
        }.start();
    }

    /**
     * Inicia a captura do audio
     */
    private void startAudioRecordTimer() {

        // Recording stops after occurrence_audio_timer seconds. The upload runs on whichever side
        // finishes last: here if the occurrence is already CREATED, otherwise in
        // onOccurrenceCreatedSuccess, which checks mAudioCountDownFinished.
        int interval = getResources().getInteger(R.integer.occurrence_audio_timer) * 1000;

        mAudioManager.startRecording();

        if (mAudioCountDown != null) {
            mAudioCountDown.cancel();
            mAudioCountDown = null;
        }

        mAudioCountDown = new CountDownTimer(interval, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "Audio Countdown: " + millisUntilFinished);
            }

            public void onFinish() {
                mAudioCountDownFinished = true;
                mAudioManager.stopRecord();

                if ( mOccurrenceButomMode != null && mOccurrenceButomMode.equals(OccurrenceReportActivity.OccurrenceButtonMode.CREATED) ) {
                    Location currentLocation = LocationHelper.getLocation(DefaultApplication.getAppContext());
                    mLoaderOccurrence.sendAudio(mCurrentOccurrence.getId(), mRecordAudioFilePath, MediaType.VOICE, currentLocation);
                }
            }
        }.start();
    }

    /**
     * Server callbacks for the background occurrence flow; a creation result, success or failure,
     * ends the GPS session that startGPSConnection opened.
     */
    private LoaderOccurrenceListener mOccurrenceListener = new LoaderOccurrenceListener() {
        @Override
        public void onOccurrenceCreatedSuccess(final Object response) {

            WsOccurrence occurrence = null;

            if (response != null && response instanceof WsOccurrence) {
                Log.d(TAG, "Occurrence created success " );
                occurrence = (WsOccurrence) response;
                mCurrentOccurrence = occurrence;
                Util.printOccurrence(TAG, occurrence);

                // The recording is already finished, so it is uploaded now, since the audio timer
                // found no CREATED occurrence when it ended.
                if ( mAudioCountDownFinished ) {
                    Location currentLocation = LocationHelper.getLocation(DefaultApplication.getAppContext());
                    mLoaderOccurrence.sendAudio(occurrence.getId(), mRecordAudioFilePath, MediaType.VOICE, currentLocation);
                }

                // Marked CREATED after the upload check, so an audio timer that ends later uploads
                // to mCurrentOccurrence.
                mOccurrenceButomMode = OccurrenceReportActivity.OccurrenceButtonMode.CREATED;
            }

            stopLocationUpdates();
            disconnectFromGoogleAPI();
        }

        @Override
        public void onOccurrenceCreatedFailed(BusinessException.BusinessErrorCode errorCode) {
            Log.d(TAG, "Occurrence created failed");
            // FAILED releases the CREATING guard so the next double click can start over.
            mOccurrenceButomMode = OccurrenceReportActivity.OccurrenceButtonMode.FAILED;

            stopLocationUpdates();
            disconnectFromGoogleAPI();
        }

        // Media and alert responses replace mCurrentOccurrence with the copy the server returns.
        @Override
        public void onOccurrenceMediaUploadSuccess(final Object response) {
            WsOccurrence occurrence = null;

            if (response != null && response instanceof WsOccurrence) {
                Log.d(TAG, "Media upload success ");
                occurrence = (WsOccurrence) response;
                mCurrentOccurrence = occurrence;
                Util.printOccurrence(TAG, occurrence);
            }
        }

        @Override
        public void onOccurrenceMediaUploadFailed(BusinessException.BusinessErrorCode errorCode) {
            Log.e(TAG, "Media upload failed");
        }

        @Override
        public void onOccurrenceAuthorityAlertSuccess(final Object response) {
            WsOccurrence occurrence = null;

            if (response != null && response instanceof WsOccurrence) {
                Log.d(TAG, "Alert signal success ");
                occurrence = (WsOccurrence) response;
                mCurrentOccurrence = occurrence;
                Util.printOccurrence(TAG, occurrence);
            }
        }

        @Override
        public void onOccurrenceAuthorityAlertFailed(BusinessException.BusinessErrorCode errorCode) {
            Log.e(TAG, "Alert signal failed");
        }

        @Override
        public void onOccurrenceDescriptionSuccess(Object response) {
            Log.e(TAG, "Description send success");
        }

        @Override
        public void onOccurrenceDescriptiontFailed(BusinessException.BusinessErrorCode errorCode) {
            Log.e(TAG, "Description send error");
        }

        @Override
        public void onOccurrenceItemSuccess(WsOccurrence occurrence) {
            Log.e(TAG, "Description item success");
        }

        @Override
        public void onOccurrenceItemFailed(BusinessException.BusinessErrorCode errorCode) {
            Log.e(TAG, "Description item error");
        }
    };

    //region Location Update And Google Services Connection
    private void startGPSConnection() {
        // Without location permission no client connection is made, and the occurrence uses
        // LocationHelper.getLocation as it stands.
        if (LocationHelper.hasLocationPermission()) {
            connectToGoogleAPI();
        }
    }

    /**
     * Skipped once mCurrentLocation is set, so it fills it at most once per service instance. The
     * fused fix wins only when newer: saved time 1000 and fused time 2000 store and use the fused
     * fix, while equal times keep the saved one. With no saved location the fused value is taken
     * as is.
     */
    private void retrieveLastLocation() {
        if (mCurrentLocation == null && LocationHelper.hasLocationPermission()) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            Location savedLocation = LocationHelper.getLocation(this);

            // keep the saved location unless the fused one is newer
            if (savedLocation != null && (lastLocation == null || lastLocation.getTime() <= savedLocation.getTime())) {
                mCurrentLocation = savedLocation;
            } else {
                LocationHelper.updateLocation(lastLocation);
                mCurrentLocation = lastLocation;
            }
        }
    }

    /**
     * Called after connect succeeds; this second startLocationUpdates call sees a connected client
     * and registers for updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "on connected");
        startLocationUpdates();
        retrieveLastLocation();
    }

    /**
     * Reconnects straight away; onConnected then registers for updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "on connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Failure is only logged; no retry is made.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "on connection failed");
    }

    /**
     * Called from onCreate and again from startLocationUpdates if the client is missing; the
     * request asks for high-accuracy fixes at the intervals declared above.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.d(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void connectToGoogleAPI() {
        mGoogleApiClient.connect();
    }

    /**
     * Also called from onDestroy and after each occurrence result, whether or not connect was
     * called.
     */
    protected void disconnectFromGoogleAPI() {
        mGoogleApiClient.disconnect();
    }

    /**
     * Two-step start: when the client is not connected it only connects, and onConnected calls
     * back here to register the listener.
     */
    protected void startLocationUpdates() {
        Log.d(TAG, "requested to start location updates");
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Guarded because removing updates needs a connected client.
     */
    protected void stopLocationUpdates() {
        Log.d(TAG, "requested to stop location updates");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * This method is part of the LocationListener implementation and gets periodically called once, registered for location updates
     *
     * @param location containing any number of parameters such as latitude/longitude, speed and time
     */
    @Override
    public void onLocationChanged(Location location) {
        // Get location parameters
        Log.d(TAG, "onLocation Changed:");
        Log.d(TAG, "  Accuracy: " + location.getAccuracy() + "mts");
        Log.d(TAG, "  Speed: " + location.getSpeed());
        Log.d(TAG, "  Time: " + new Date(location.getTime()));

        // Each fix is passed to LocationHelper, the same helper the occurrence, alarm and
        // disconnection paths read through getLocation.
        LocationHelper.updateLocation(location);
    }
    //endregion
}
