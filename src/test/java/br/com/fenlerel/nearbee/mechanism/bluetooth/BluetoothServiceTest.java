/*
 * Drives BluetoothService end to end with a simulated AlfabeeTag from AlfabeeScreens and the test
 * server sServer. Every test first calls linked. It saves the tag's address, opens Home, waits for
 * the link and the server's Connected event, and stores the tag and user in the two fields the
 * helpers read. Clicks and range changes are then played out by advancing Robolectric's main
 * looper clock. Results are read back from the server through NotificationBO and OccurrenceBO, and
 * from scheduled alarms, started activities, dialogs and Home's map.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.monitorbee.MonitorbeeBO;
import br.com.fenlerel.nearbee.business.notification.NotificationBO;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import alfabee.AlfabeeTag;

import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.LATITUDE;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.LONGITUDE;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.TAG_ADDRESS;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.events;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openHome;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.phoneWithTag;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.runService;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.waitForEvent;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.waitForLink;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothServiceTest extends AppTest {

    /**
     * The simulated tag set by linked; tests click it, move it out of range and count its open
     * links.
     */
    private AlfabeeTag mTag;
    /**
     * The user signed up by linked; its email keys the server's event log read by waitForEvent and
     * events.
     */
    private User mUser;

    /**
     * The owner of a paired tag opens the app, whose Bluetooth service links to the tag; with
     * inBackground, the owner then leaves the app.
     */
    private ActivityController<HomeActivity> linked(boolean inBackground) throws Exception {
        mTag = phoneWithTag();
        mUser = signUp("Teo");
        // The tag's address is saved as the paired device before Home opens, so it is in place
        // when the link is made.
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_ALFABEE_DEVICE, TAG_ADDRESS);
        ActivityController<HomeActivity> home = openHome();
        waitForLink();
        // The server's log then holds one Connected event, which aLinkLostForAMomentComesBack
        // expects to stay the only one.
        waitForEvent(sServer, mUser.getEmail(), "Connected");
        if (inBackground) {
            // Pausing and stopping Home puts the app in the background, the state in which the
            // other tests expect clicks to act without opening a screen.
            home.pause().stop();
        }
        return home;
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task that falls
     * due, so the service's timers fire without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user's own occurrences on the server, newest first. */
    private static List<WsActivity> mine() throws BusinessException {
        // Tests take element 0 of this list as the occurrence just reported.
        return new NotificationBO().getManagerList(null);
    }

    /**
     * Fetches the full occurrence by id; the tests read its type, latitude and voice message from
     * it.
     */
    private static WsOccurrence occurrence(long id) throws BusinessException {
        return new OccurrenceBO().getOccurrenceFull(id, null);
    }

    /**
     * The microphone fills the file the service records into.
     */
    private static void speak(BluetoothService service, byte[] voice) throws Exception {
        // The recorder is reached by reflection through the private field mAudioManager and that
        // object's mMediaRecorder, so renaming either field breaks this helper.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mAudioManager"), "mMediaRecorder");
        // The shadow recorder gives the output path the service set, and the bytes are written
        // there as the recording the service will send.
        FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
        out.write(voice);
        out.close();
    }

    /** The voice note of the occurrence, as the app downloads it. */
    private static byte[] voiceOf(long occurrenceId) throws Exception {
        // The voice message is read as a file path, so the bytes compared are those of the file
        // the app obtained.
        return Files.readAllBytes(Paths.get(occurrence(occurrenceId).getVoiceMessage()));
    }

    /**
     * Reports one emergency from the tag in the background, with its voice note, and returns it.
     */
    private WsOccurrence emergencyInBackground(final byte[] voice, final int count) throws Exception {
        // With Home stopped, a double click starts an emergency without opening a screen.
        mTag.click(AlfabeeTag.CLICK_DOUBLE);
        // Runs the tasks the click posted, so the service has set up its recorder before speak
        // writes into its file.
        shadowOf(Looper.getMainLooper()).idle();
        speak(runService(), voice);
        // Ten seconds of looper time let the service's delayed steps after the click run.
        idleFor(10);
        waitUntil("emergency " + count + " with a voice note", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both conditions are required, because the count alone could pass before the
                // newest occurrence has its voice note; with count 2 the newest entry is the
                // second emergency.
                return mine().size() == count && occurrence(mine().get(0).getOccurrenceId()).getVoiceMessage() != null;
            }
        });
        // Index 0 is the newest entry, so this returns the occurrence just reported.
        return occurrence(mine().get(0).getOccurrenceId());
    }

    /**
     * With a screen shown, a double click brings up the emergency report, whose countdown reports
     * the emergency.
     */
    @Test
    public void doubleClickWithTheAppShownOpensTheEmergencyReport() throws Exception {
        // Home stays resumed here, so the click is answered by opening a screen.
        linked(false);
        mTag.click(AlfabeeTag.CLICK_DOUBLE);
        // The next started activity is the one the click launched; its extra marks it as opened
        // from the tag.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OccurrenceReportActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(BaseActivity.EXTRA_STARTED_ALFABEE, false));

        // The report is built from the intent the service sent, so it keeps that extra, and setup
        // runs it up to resumed so its countdown starts.
        Robolectric.buildActivity(OccurrenceReportActivity.class, started).setup();
        // Five seconds of looper time let the countdown run out.
        idleFor(5);
        waitUntil("the emergency reported", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mine().size() == 1;
            }
        });
        // getItemId is compared as an int with the type code of the default emergency.
        assertEquals(OccurrenceType.EMERGENCY_DEFAULT.getTypeCode(), (int) occurrence(mine().get(0).getOccurrenceId()).getItemId());
    }

    /**
     * In the background, a double click reports an emergency by itself, where the phone is, with the
     * voice note it records; a second one gets its own voice note (the mode never set to CREATING
     * sent it to the first).
     */
    @Test
    public void doubleClickInTheBackgroundReportsTheEmergencyWithItsVoice() throws Exception {
        linked(true);
        // The two notes differ only in their last byte, so the assertions below can tell which
        // note ended up on which occurrence.
        byte[] first = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 1};
        byte[] second = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 2};

        WsOccurrence one = emergencyInBackground(first, 1);
        assertEquals(OccurrenceType.EMERGENCY_DEFAULT.getTypeCode(), (int) one.getItemId());
        // The report carries the phone's position, LATITUDE from AlfabeeScreens.
        assertEquals(LATITUDE, one.getLatitude(), 1e-6);
        WsOccurrence two = emergencyInBackground(second, 2);
        // Checking the second note, then the first again, shows the second recording neither went
        // to the first occurrence nor replaced its note.
        assertArrayEquals(second, voiceOf(two.getId()));
        assertArrayEquals(first, voiceOf(one.getId()));
    }

    /**
     * In the background, a single click arms the preventive alarm, with its notice, and a long click
     * disarms it.
     */
    @Test
    public void singleClickArmsThePreventiveAlarmAndLongClickDisarmsIt() throws Exception {
        linked(true);
        mTag.click(AlfabeeTag.CLICK_SINGLE);
        waitUntil("the alarm armed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Arming is awaited as two scheduled notice alarms, counted by preventiveNotices.
                return preventiveNotices() == 2;
            }
        });
        WsPreventiveAlarm alarm = new MonitorbeeBO().get(null);
        assertFalse(alarm.getFinished());
        // On the server the alarm must be unfinished, with an expiration of 5.
        assertEquals(Integer.valueOf(5), alarm.getExpiration());

        // A long click disarms. This is seen first locally, as all notice alarms are cancelled,
        // then on the server, where get fails with MONITORBEE_INVALID_ID.
        mTag.click(AlfabeeTag.CLICK_LONG);
        waitUntil("the alarm disarmed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preventiveNotices() == 0;
            }
        });
        try {
            new MonitorbeeBO().get(null);
            fail("the alarm is disarmed");
        } catch (BusinessException e) {
            assertEquals(BusinessException.BusinessErrorCode.MONITORBEE_INVALID_ID, e.getErrorCode());
        }
    }

    /**
     * Counts the scheduled alarms whose saved intent targets PreventiveNotificationPublisher;
     * alarms for other components add nothing.
     */
    private static int preventiveNotices() {
        int notices = 0;
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            notices += PreventiveNotificationPublisher.class.getName().equals(intent.getComponent().getClassName()) ? 1 : 0;
        }
        return notices;
    }

    /**
     * A link lost for a few seconds comes back by itself, over one GATT client (the reconnect ticks
     * left one open each), and nothing is reported.
     */
    @Test
    public void aLinkLostForAMomentComesBack() throws Exception {
        linked(true);
        // The tag stays out of range for five looper seconds, during which the service's reconnect
        // attempts run.
        mTag.setInRange(false);
        idleFor(5);
        mTag.setInRange(true);
        idleFor(1);
        // One second after the tag returns, the service's static current device is connected
        // again.
        assertTrue(BluetoothService.mCurrentDevice.isConnected());
        // Exactly one open link on the tag means the attempts made while it was out of range left
        // no extra GATT client.
        assertEquals(1, mTag.getOpenLinks());

        // A further minute shows the count stays at one, and that the server log still holds only
        // the Connected event from linked, so nothing was reported for the short loss.
        idleFor(60);
        assertEquals(1, mTag.getOpenLinks());
        assertEquals(1, events(sServer, mUser.getEmail()).size());
    }

    /**
     * A link lost for good is reported broken where it was lost, then, as the setting asks, as an
     * occurrence there; Home, which the service opens, shows that place on its map.
     */
    @Test
    public void aLinkLostForGoodIsReportedAndShownOnHomesMap() throws Exception {
        linked(true);
        // This setting is turned on before the loss, so the service goes on to report an
        // occurrence after the broken-link event.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_OCCURRENCE_LOST_CREATION, true);
        mTag.setInRange(false);
        // idle runs only what is already due; the service starts Home at once, with the extra
        // asking for the reconnection dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(BaseActivity.EXTRA_SHOW_RECONNECTION_DIALOG, false));

        // The owner walks on.
        Location elsewhere = new Location(LocationManager.GPS_PROVIDER);
        // The new fix is 0.01 degrees away, yet the occurrence must still carry the original
        // LATITUDE, which shows it is placed where the link broke, not where the phone is now.
        elsewhere.setLatitude(LATITUDE + 0.01);
        elsewhere.setLongitude(LONGITUDE);
        elsewhere.setTime(System.currentTimeMillis());
        LocationHelper.updateLocation(elsewhere);

        // After ten seconds the server must hold a Broke event; the further 35 seconds move the
        // clock on to the occurrence.
        idleFor(10);
        waitForEvent(sServer, mUser.getEmail(), "Broke");
        idleFor(35);
        waitUntil("the occurrence of the lost tag", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mine().size() == 1;
            }
        });
        WsOccurrence lost = occurrence(mine().get(0).getOccurrenceId());
        // The type must be the lost-tag emergency, not the default one.
        assertEquals(OccurrenceType.EMERGENCY_ALFABEE.getTypeCode(), (int) lost.getItemId());
        assertEquals(LATITUDE, lost.getLatitude(), 1e-6);

        // Home is built from the intent the service started, so it receives the
        // reconnection-dialog extra.
        HomeActivity shown = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        MaterialDialog dialog = null;
        // Every shown dialog is scanned for the disconnected title, so the match does not depend
        // on which dialog was shown last.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && shown.getString(R.string.alfabee_service_disconnected)
                    .equals(((MaterialDialog) d).getTitleView().getText().toString())) {
                dialog = (MaterialDialog) d;
            }
        }
        assertNotNull(dialog);
        // After the negative button is pressed, the lost place is expected on the map.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        final GoogleMap map = map(shown);
        waitUntil("the lost place on the map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Marker marker : map.getMarkers()) {
                    // Only a marker without a tag counts, and it must sit at the lost position
                    // within 1e-6 degrees on both axes.
                    if (marker.getTag() == null && Math.abs(marker.getPosition().latitude - LATITUDE) < 1e-6
                            && Math.abs(marker.getPosition().longitude - LONGITUDE) < 1e-6) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * getMapAsync answers through a callback, so the map is caught in a one-slot array and the
     * looper is idled to deliver it; null comes back if the callback had not run by then.
     */
    private static GoogleMap map(HomeActivity home) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
