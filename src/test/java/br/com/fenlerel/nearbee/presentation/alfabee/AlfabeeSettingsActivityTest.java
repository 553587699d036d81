/*
 * Robolectric tests of the Alfabee settings screen, run against a simulated tag and the test
 * backend. Most tests start with openSettings. It marks the tag as already paired and opens Home.
 * It then waits for the link and the server's "Connected" event, and only then opens the settings.
 * It also sets mTag and mUser, which the test bodies go on to use. Time only moves when the main
 * looper is idled, and the Bluetooth service only sees new starts when runService is called.
 * aTagStillConnectingIsForgotten skips this path and builds the settings straight from a
 * scan-style intent.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import alfabee.AlfabeeTag;

import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.TAG_ADDRESS;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.click;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.events;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openAlfabee;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openHome;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.phoneWithTag;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.runService;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.waitForLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlfabeeSettingsActivityTest extends AppTest {

    /**
     * Set by openSettings; null until it has run.
     */
    private AlfabeeTag mTag;
    private User mUser;

    /**
     * A paired tag's owner comes from Home to the tag's settings.
     */
    private AlfabeeSettingsActivity openSettings() throws Exception {
        // phoneWithTag goes first because it also clears static state left by earlier tests.
        mTag = phoneWithTag();
        mUser = signUp("Ana");
        // Saving the address before Home opens makes the tag count as paired, so the service
        // starts that waitForLink picks up come from Home itself.
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, TAG_ADDRESS);
        HomeActivity home = openHome().get();
        waitForLink();
        // Waiting for "Connected" means the server log holds a known first entry, which
        // disconnectingForgetsTheTag later checks in full.
        waitForEvent("Connected");
        // With a tag already paired, the Alfabee button leads to the settings rather than the scan
        // list.
        AlfabeeSettingsActivity settings = nextActivity(openAlfabee(home), AlfabeeSettingsActivity.class);
        // Hands the service any starts the settings made while opening.
        runService();
        return settings;
    }

    /**
     * Fixes the server and this test's user, so callers name only the event.
     */
    private void waitForEvent(String event) {
        AlfabeeScreens.waitForEvent(sServer, mUser.getEmail(), event);
    }

    /**
     * Advances the main looper's clock and runs everything scheduled up to then.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The view under id must be a TextView.
     */
    private static String text(AlfabeeSettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The settings show the link, the tag's distance as it moves and, once the link is lost for
     * good, that it is (S8); the battery level the tag reports goes out with the next ping; the tag
     * rings from there.
     */
    @Test
    public void showsTheLinkDistanceAndBatteryAndRingsTheTag() throws Exception {
        AlfabeeSettingsActivity settings = openSettings();
        mTag.sendBattery(80);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.alfabee_connected), text(settings, R.id.alfabee_connect_text));
        // The localize code shows the tag's address inside the alfabee_localize_text format.
        assertEquals(settings.getString(R.string.alfabee_localize_text, TAG_ADDRESS), text(settings, R.id.alfabee_localize_code));
        // Sends a ping directly instead of waiting for the app's own schedule; the server must
        // then hold the 80 the tag reported.
        new UserBO().sendPing(LocationHelper.getLocation(settings));
        assertEquals(80, sServer.getUserState(mUser.getEmail()).get("AlfabeeBatteryLevel").getAsInt());

        // Distance readings come in on a timer, so each check waits three seconds of looper time.
        idleFor(3);
        assertEquals(settings.getString(R.string.alfabee_distance_near), text(settings, R.id.alfabee_distance_value));
        // A weaker signal than the one phoneWithTag set must move the reading from near to far.
        mTag.setRssi(-85);
        idleFor(3);
        assertEquals(settings.getString(R.string.alfabee_distance_far), text(settings, R.id.alfabee_distance_value));

        click(settings.findViewById(R.id.alfabee_localize));
        assertTrue(mTag.isRinging());

        // Out of range, the link drops; ten seconds pass before the server is asked for the
        // "Broke" event, and the text is read after it arrives.
        mTag.setInRange(false);
        idleFor(10);
        waitForEvent("Broke");
        assertEquals(settings.getString(R.string.alfabee_service_disconnected), text(settings, R.id.alfabee_connect_text));
    }

    /**
     * The settings choose whether the tag's alerts sound and what its clicks do: with sounds off a
     * single click still opens the security center, silently; with the clicks off none does anything.
     */
    @Test
    public void choosesTheSoundsAndWhatTheClicksDo() throws Exception {
        AlfabeeSettingsActivity settings = openSettings();
        // Counts MediaPlayer creations, standing in for the alert sounds played.
        final AtomicInteger sounds = new AtomicInteger();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                sounds.incrementAndGet();
            }
        });
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);

        // The first tap turns sounds off: the click below vibrates and opens the security center
        // but creates no player.
        click(settings.findViewById(R.id.alfabee_sounds));
        mTag.click(AlfabeeTag.CLICK_SINGLE);
        assertEquals(SecurityCenterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(0, sounds.get());
        // The second tap turns sounds back on, so the next single click creates exactly one
        // player.
        click(settings.findViewById(R.id.alfabee_sounds));
        idleFor(2);
        mTag.click(AlfabeeTag.CLICK_SINGLE);
        assertEquals(1, sounds.get());
        // Takes the security center start off the queue so that the later assertNull sees only new
        // starts.
        shadowOf(settings).getNextStartedActivity();

        // Turns off what each of the three click kinds does.
        click(settings.findViewById(R.id.alfabee_one_click));
        click(settings.findViewById(R.id.alfabee_double_click));
        click(settings.findViewById(R.id.alfabee_long_click));
        idleFor(5);
        mTag.click(AlfabeeTag.CLICK_SINGLE);
        mTag.click(AlfabeeTag.CLICK_DOUBLE);
        mTag.click(AlfabeeTag.CLICK_LONG);
        idleFor(1);
        // With all three off, no activity starts, nothing vibrates and the sound count stays at 1.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(1, sounds.get());
    }

    /**
     * Opened from the scan while the tag is still connecting, the settings locate nothing and
     * disconnecting forgets the tag.
     */
    @Test
    public void aTagStillConnectingIsForgotten() throws Exception {
        // No address is saved here, so nothing starts linking and the tag stays in its connecting
        // state.
        phoneWithTag();
        signUp("Ana");
        // Mimics how the scan opens the settings: the tag's address travels in EXTRA_MAC_ADDRESS.
        Intent fromScan = new Intent(RuntimeEnvironment.getApplication(), AlfabeeSettingsActivity.class)
                .putExtra(AlfabeeSettingsActivity.EXTRA_MAC_ADDRESS, TAG_ADDRESS);
        AlfabeeSettingsActivity settings = Robolectric.buildActivity(AlfabeeSettingsActivity.class, fromScan).setup().get();

        // Locate must still accept the tap with no connected device, because click asserts that
        // performClick returned true.
        click(settings.findViewById(R.id.alfabee_localize));
        click(settings.findViewById(R.id.alfebee_disconnect));
        assertTrue(settings.isFinishing());
        // Forgetting clears the saved address, so the next visit goes back to the scan list.
        assertNull(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE));
    }

    /**
     * Disconnecting forgets the tag: the link closes, the server hears of it, and the tag, though
     * still near, is neither linked again nor reported lost.
     */
    @Test
    public void disconnectingForgetsTheTag() throws Exception {
        AlfabeeSettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.alfebee_disconnect));
        assertTrue(settings.isFinishing());
        // The link is already closed when the disconnect tap returns.
        assertEquals(0, mTag.getOpenLinks());
        waitForEvent("Disconnected");

        // Fifty one-second rounds of service runs and looper time, in which a relink or a lost-tag
        // report would show up.
        for (int second = 0; second < 50; second++) {
            runService();
            idleFor(1);
        }
        assertNull(BluetoothService.mCurrentDevice);
        assertEquals(0, mTag.getOpenLinks());
        // The exact log proves that no "Broke" and no second "Connected" were sent.
        assertEquals(Arrays.asList("Connected", "Disconnected"), events(sServer, mUser.getEmail()));
    }
}
