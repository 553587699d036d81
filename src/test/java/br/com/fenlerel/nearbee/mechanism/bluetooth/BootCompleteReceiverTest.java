/*
 * Checks what a boot broadcast sets in motion when a tag address is saved. It schedules an alarm
 * whose intent targets LocationService, starts BluetoothService and takes a wake lock that is held
 * until that service runs. Running the service then shows that it took the saved address as its
 * current device and released the lock.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.mechanism.location.LocationService;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootCompleteReceiverTest extends AppTest {

    @Test
    public void afterABootThePingIsScheduledAndTheSavedTagReconnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, "00:11:22:33:44:55");

        // The broadcast goes to the receivers registered for boot completion; idling the main
        // looper delivers it before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent ping = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LocationService.class.getName(), ping.getComponent().getClassName());
        // The service is only recorded as started, not run, so the wake lock must still be held at
        // this point.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // startCommand with flags 0 and start id 1 runs the first start command, after which the
        // address and the released lock are checked.
        Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
        assertEquals("00:11:22:33:44:55", BluetoothService.mCurrentDevice.getAddress());
        assertFalse("the wake lock is let go", ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
