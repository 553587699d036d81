package br.com.fenlerel.nearbee.presentation.alfabee;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.audio.SoundManager;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import alfabee.AlfabeeTag;
import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone, its Bluetooth service and the way to the Alfabee screens, for the Alfabee tests.
 */
public class AlfabeeScreens {

    public static final String TAG_ADDRESS = "00:1A:7D:DA:71:13";
    public static final double LATITUDE = -8.0476;
    public static final double LONGITUDE = -34.877;

    private static ServiceController<BluetoothService> sService;

    /**
     * A phone with Bluetooth LE switched on, a location fix and the permissions the app asks for,
     * and a tag in range nearby (about 1.6 m).
     */
    public static AlfabeeTag phoneWithTag() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        LocationHelper.updateLocation(fix);
        // The speaker plays whatever sound it is given, for a second.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // What earlier tests left in the app's static fields
        sService = null;
        BluetoothService.mCurrentDevice = null;
        BaseActivity.mIsShowing = false;
        ReflectionHelpers.setStaticField(SoundManager.class, "mCurrentMediaPlayer", null);
        return new AlfabeeTag(TAG_ADDRESS, -63);
    }

    /**
     * From Splash to Home, as the signed-in user.
     */
    public static ActivityController<HomeActivity> openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Home's Alfabee button.
     */
    public static AlfabeeTutorialActivity openAlfabee(HomeActivity home) {
        click(home.findViewById(R.id.home_alfabee_button));
        return AppTest.nextActivity(home, AlfabeeTutorialActivity.class);
    }

    /**
     * Runs the Bluetooth service as Android does: one instance, which takes every start the app
     * made since the last call.
     */
    public static BluetoothService runService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (!BluetoothService.class.getName().equals(start.getComponent().getClassName())) {
                continue;
            }
            if (sService == null) {
                sService = Robolectric.buildService(BluetoothService.class, start).create();
            }
            sService.withIntent(start).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return sService.get();
    }

    /**
     * A tap; then the looper runs.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the tag's link is up, running the service for the app's starts meanwhile.
     */
    public static void waitForLink() {
        AppTest.waitUntil("the link to the tag", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                runService();
                return BluetoothService.mCurrentDevice != null && BluetoothService.mCurrentDevice.isConnected();
            }
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Forget the Home the service opens on connecting
        }
    }

    /**
     * @return the Alfabee events the server heard from the user, oldest first
     */
    public static List<String> events(Backend server, String email) {
        List<String> events = new ArrayList<>();
        for (JsonElement event : server.getUserState(email).getAsJsonArray("AlfabeeLog")) {
            events.add(event.getAsJsonObject().get("Event").getAsString());
        }
        return events;
    }

    /**
     * Waits until the server heard the Alfabee event from the user.
     */
    public static void waitForEvent(final Backend server, final String email, final String event) {
        AppTest.waitUntil(event + " told to the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events(server, email).contains(event);
            }
        });
    }
}
