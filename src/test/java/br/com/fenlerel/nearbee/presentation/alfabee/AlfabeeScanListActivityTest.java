/*
 * Robolectric test that walks the Alfabee pairing flow from Home. phoneWithTag prepares the phone
 * and a simulated tag, and a user signs up. Clearing the tutorial flag lets the scan list follow
 * the activity that openAlfabee returns. The tag then advertises and shows up as a row, and
 * tapping the row opens the settings. waitForLink runs the Bluetooth service until the tag is
 * connected, and the backend is polled for the "Connected" event. Every asynchronous step only
 * moves forward when the main looper is idled, so the test idles it after each action.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import org.junit.Test;

import java.time.Duration;

import alfabee.AlfabeeTag;

import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.TAG_ADDRESS;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openAlfabee;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openHome;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.phoneWithTag;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.waitForEvent;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.waitForLink;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits signUp, nextActivity, waitUntil and the sServer test backend from AppTest.
 */
public class AlfabeeScanListActivityTest extends AppTest {

    /**
     * The scan lists the tag seen nearby with its distance; choosing it opens its settings, which
     * pair it: the link comes up through the Bluetooth service, and the tag is remembered.
     */
    @Test
    public void scanListsTheTagAndChoosingItPairsIt() throws Exception {
        // Must come first: it also resets static fields that earlier tests leave behind, such as
        // BluetoothService.mCurrentDevice.
        AlfabeeTag tag = phoneWithTag();
        User user = signUp("Rui");
        // With the tutorial flag cleared, the Alfabee button leads to the scan list;
        // AlfabeeTutorialActivityTest covers the first-visit case.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_NEED_TUTORIAL, false);
        AlfabeeScanListActivity scan = nextActivity(openAlfabee(openHome().get()), AlfabeeScanListActivity.class);

        tag.advertise();
        // Advancing the looper clock by five seconds runs the scan work the advertisement set off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = (ListView) scan.findViewById(R.id.alfabee_listview);
        assertEquals(1, list.getCount());
        // Building the row through the adapter, with no view to reuse, gives a fresh row to read
        // whether or not the list laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(TAG_ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getText().toString());
        // The distance is compared as the exact display string for the tag phoneWithTag builds.
        assertEquals("1.58 mts", ((TextView) row.findViewById(R.id.device_distance)).getText().toString());

        list.performItemClick(row, 0, 0);
        AlfabeeSettingsActivity settings = nextActivity(scan, AlfabeeSettingsActivity.class);
        TextView state = (TextView) settings.findViewById(R.id.alfabee_connect_text);
        // Checked before waitForLink, while the link is still being made.
        assertEquals(settings.getString(R.string.alfabee_connecting), state.getText().toString());
        waitForLink();
        assertEquals(TAG_ADDRESS, BluetoothService.mCurrentDevice.getAddress());
        // Pairing saves the address; AlfabeeSettingsActivityTest starts from this saved value to
        // skip the scan.
        assertEquals(TAG_ADDRESS, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE));
        tag.sendBattery(80);
        // Runs the callbacks from the battery report before the state text is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.alfabee_connected), state.getText().toString());
        // The event reaches the server asynchronously, so its log is polled by the user's email.
        waitForEvent(sServer, user.getEmail(), "Connected");
    }
}
