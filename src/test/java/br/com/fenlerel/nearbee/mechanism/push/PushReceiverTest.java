/*
 * Checks the push path. A broadcast with the push receive action reaches the app's receiver, which
 * takes a wake lock and starts PushNotificationService. The service posts a notification under
 * NotificationHandler.NOTIFICATION_ID. The receive helper runs that chain and returns the
 * notification or null. Tests use it to check the text, the sound and vibration defaults, the
 * Splash tap intent with its deeplink and id extra, the settings that turn sound or vibration off,
 * and that nothing is posted once the user is signed out. The PreferenceManager imported here is
 * Android's, for the default shared preferences.
 */
package br.com.fenlerel.nearbee.mechanism.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.mechanism.notification.NotificationHandler;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.presentation.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTest {

    @Test
    public void eachPushTypeIsPostedAndItsTapOpensSplashWithTheDeeplink() throws Exception {
        signUp("Yara");
        // type, deeplink, the extra that carries the push id
        String[][] cases = {{"1", "screen_home", "occurrence_id"}, {"8", "screen_home", "occurrence_id"},
                {"9", "screen_chat", "user_id"}, {"2", "screen_activities", null}, {"3", "screen_activities", null},
                {"4", "screen_activities", null}, {"7", null, null}};
        // A null deeplink in a row expects no deeplink extra on the tap; a null extra name skips
        // the id check.
        for (String[] c : cases) {
            // receive clears earlier notifications first, so each case sees only its own.
            Notification notification = receive(c[0], "42", "Alerta " + c[0]);
            assertNotNull("type " + c[0], notification);
            assertEquals("Alerta " + c[0], notification.extras.getString(Notification.EXTRA_TEXT));
            // With the default settings both sound and vibration are expected.
            assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(c[1], tap.getStringExtra(Config.PUSH_DEEPLINK_KEY));
            if (c[2] != null) {
                // The id is sent as the string "42" but must arrive on the tap as a long; -1 would
                // mean it is absent.
                assertEquals(42L, tap.getLongExtra(c[2], -1));
            }
            // The wake lock taken for the service must be released once the push is handled.
            assertFalse("the wake lock is let go", ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    @Test
    public void theSoundAndVibrationSettingsAreHonoured() throws Exception {
        signUp("Zeca");
        // commit writes synchronously, so the setting is in place before the push is handled.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PreferenceConstants.KEY_SETTINGS_MAIN_SOUND, false).commit();
        // With sound off, only the vibrate flag remains.
        assertEquals(Notification.DEFAULT_VIBRATE, receive("1", "5", "Perto").defaults);

        // Sound is switched back on because the step above turned it off; with vibration off, only
        // the sound flag remains.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PreferenceConstants.KEY_SETTINGS_MAIN_SOUND, true)
                .putBoolean(PreferenceConstants.KEY_SETTINGS_MAIN_VIBRATION, false).commit();
        assertEquals(Notification.DEFAULT_SOUND, receive("1", "5", "Perto").defaults);
    }

    @Test
    public void aSignedOutUserGetsNoNotification() throws Exception {
        signUp("Ana");
        // After logout the push is still received and the service still runs, but no notification
        // may be posted.
        new UserBO().logout();
        assertNull(receive("9", "3", "Oi"));
    }

    /**
     * Sends the broadcast the push service would send, runs the service it hands on to and
     * returns the notification posted, or null.
     */
    private static Notification receive(String type, String id, String message) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps a notification from an earlier call from being taken for this one,
        // so null means nothing was posted.
        NotificationHandler.cleanAllNotifications(app);
        // setPackage limits the broadcast to this app's receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        push.putExtra(Config.KEY_TYPE, type).putExtra(Config.KEY_ID, id).putExtra(Config.KEY_PUSH_MESSAGE_CONTENT, message);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotificationService.class.getName(), started.getComponent().getClassName());
        // The wake lock is held between the receiver starting the service and the service running.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The service is run by hand with the started intent, because starting it only records the
        // request.
        Robolectric.buildIntentService(PushNotificationService.class, started).create().handleIntent();
        return shadowOf(manager).getNotification(NotificationHandler.NOTIFICATION_ID);
    }
}
