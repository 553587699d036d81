/*
 * Follows the periodic location ping from scheduling to the server. Opening SplashActivity
 * schedules a repeating alarm for LocationService. The test then gives the shadows a GPS fix, a
 * sticky battery broadcast and a saved tag battery level, and runs the service with the alarm's
 * own intent. Finally it checks that LocationHelper keeps the fix and that the server's user state
 * holds the position and both battery levels.
 */
package br.com.fenlerel.nearbee.mechanism.location;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.SplashActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationServiceTest extends AppTest {

    @Test
    public void thePeriodicPingKeepsTheFixAndSendsItWithTheBatteries() throws Exception {
        final User user = signUp("Clara");
        Application app = RuntimeEnvironment.getApplication();
        // Setting up the splash is what schedules the alarm read next.
        Robolectric.buildActivity(SplashActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The repeat interval must be exactly AlarmManager's fifteen-minute constant.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // The service is later run with this saved intent, so the intent the alarm fires is the
        // one under test, not one built by hand.
        Intent run = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationService.class.getName(), run.getComponent().getClassName());

        // The permission is granted before the fix is simulated, so reading the location is
        // allowed when the service runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.97);
        fix.setLongitude(-38.5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
        // A sticky broadcast stays retrievable after it is sent, so the phone battery level of 57
        // can still be read when the service runs.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        // 80 is the last tag battery level kept in preferences; it must reach the server next to
        // the phone's level.
        PreferenceManager.getInstance().saveInt(PreferenceConstants.KEY_BATTERY_LAST_ALFABEE, 80);

        // create followed by handleIntent runs the intent service's work directly on the test
        // thread.
        Robolectric.buildIntentService(LocationService.class, run).create().handleIntent();

        assertEquals(-12.97, LocationHelper.getLocation(app).getLatitude(), 0.00001);
        // The server is polled until the phone battery field is no longer JSON null, which marks
        // the ping as arrived.
        waitUntil("the ping on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sServer.getUserState(user.getEmail()).get("CellphoneBatteryLevel").isJsonNull();
            }
        });
        JsonObject state = sServer.getUserState(user.getEmail());
        assertEquals(-12.97, state.get("Latitude").getAsDouble(), 0.00001);
        assertEquals(-38.5, state.get("Longitude").getAsDouble(), 0.00001);
        assertEquals(57, state.get("CellphoneBatteryLevel").getAsInt());
        assertEquals(80, state.get("AlfabeeBatteryLevel").getAsInt());
    }
}
