/*
 * Drives the alert report screen from the Home alert button under Robolectric, with the main
 * looper's frames paused so that time only moves when a test moves it. openFromHome() goes from
 * Splash to Home, feeds Home a GPS fix, taps a Home button and builds the started screen from the
 * intent Home sent. The tests then pick options in the creator and visibility dialogs and write
 * bytes into the recorder's output file. They advance the looper by whole seconds to let the
 * report's countdown run out, or by single frames with settle() so layout and queued messages run.
 * Results are read back through OccurrenceBO and NotificationBO, or from the shadowed SMS manager
 * once the network is removed.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.widget.EditText;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.notification.NotificationBO;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceCreated;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceCreator;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceVisibility;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.android.internal.telephony.ISms;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OccurrenceReportActivityTest extends AppTest {

    /**
     * Written into the recorder's output file by speak(), then compared byte for byte with the
     * file whose path the server's occurrence gives as its voice message.
     */
    private static final byte[] VOICE = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};

    /**
     * Filled by signUp() before each test; its id is one field of the expected SMS body.
     */
    private User mUser;

    @Before
    public void signIn() throws Exception {
        // Frames must not move the clock, or a ticking countdown runs out at the first idle; settle()
        // lets the clock on by a frame instead.
        ShadowChoreographer.setPaused(true);
        // Grants the recording, location, SMS and storage permissions to the application before
        // any screen is built, so every test starts with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // signUp() comes from AppTest; openFromHome() relies on this user being the one signed in
        // when Splash starts.
        mUser = signUp("Bia");
    }

    @Test
    public void reportsAnEmergencyForSomeoneElseWithVoiceAndDescription() throws Exception {
        ActivityController<OccurrenceReportActivity> screen = openFromHome(R.id.home_alert_button, OccurrenceReportActivity.class);
        OccurrenceReportActivity report = screen.get();
        // Choosing "other" is what later puts the "[Para outra pessoa]" prefix in front of the
        // typed description.
        click(dialog(report, DialogOccurrenceCreator.class), R.id.choose_user_other);
        click(dialog(report, DialogOccurrenceVisibility.class), R.id.visibility_public);
        // The health category is the one read back below as item id 1003.
        report.findViewById(R.id.occurrence_health).performClick();
        ((EditText) report.findViewById(R.id.beezer_description_field)).setText("fell down the stairs");
        // speak() first asserts that the recorder is already recording from the microphone, so it
        // must run after the category is picked and before the countdown ends.
        speak(report);

        // Five seconds of looper time, with frames paused, is the only thing that moves the
        // report's countdown on; the test expects the occurrence to be created once it passes.
        idleFor(5);
        // Creation finishes asynchronously, so the created dialog is polled for rather than read
        // once.
        waitUntil("the created dialog", createdDialogShown(report));
        click(dialog(report, DialogOccurrenceCreated.class), R.id.occurrence_created_button_follow);
        // After the follow tap the report screen is taken through pause, stop and destroy, and
        // only then is the next started screen read from it.
        screen.pause().stop().destroy();
        OccurrenceViewActivity view = nextActivity(report, OccurrenceViewActivity.class);

        // The id comes from the WsOccurrence the view screen received under key_occurrence, so the
        // poll below reads the occurrence this report created.
        final long id = ((WsOccurrence) view.getIntent().getSerializableExtra("key_occurrence")).getId();
        // A one-slot array lets the anonymous Callable hand the last fetched occurrence out to the
        // asserts, since captured locals must be final.
        final WsOccurrence[] onServer = new WsOccurrence[1];
        waitUntil("the voice note and the description on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                onServer[0] = new OccurrenceBO().getOccurrenceFull(id, null);
                // The poll keeps fetching until both the voice note and the description are set,
                // and does not assume they are on the server when the occurrence is.
                return onServer[0].getVoiceMessage() != null && onServer[0].getDescription() != null;
            }
        });
        assertEquals(Integer.valueOf(1003), onServer[0].getItemId());
        assertEquals(Integer.valueOf(VisibilityType.PUBLIC.getValue()), onServer[0].getVisibilityType());
        assertEquals("[Para outra pessoa] fell down the stairs", onServer[0].getDescription());
        // The app downloads the voice note it reads back into a file of its own.
        assertArrayEquals(VOICE, Files.readAllBytes(Paths.get(onServer[0].getVoiceMessage())));
    }

    @Test
    public void callingTheAuthorityDialsItsNumberAndFlagsTheOccurrenceOnce() throws Exception {
        ActivityController<OccurrenceReportActivity> screen = openFromHome(R.id.home_alert_button, OccurrenceReportActivity.class);
        OccurrenceReportActivity report = screen.get();
        click(dialog(report, DialogOccurrenceCreator.class), R.id.choose_user_mine);
        click(dialog(report, DialogOccurrenceVisibility.class), R.id.visibility_private);
        report.findViewById(R.id.occurrence_crime).performClick();
        speak(report);
        idleFor(5);
        waitUntil("the created dialog", createdDialogShown(report));
        // Closing instead of following keeps the report screen open, so its call button can be
        // tapped next.
        click(dialog(report, DialogOccurrenceCreated.class), R.id.occurrence_created_button_close);

        report.findViewById(R.id.occurrence_call).performClick();
        // The first positive confirms the call; lastStarted() then drains every started intent and
        // returns the dial intent.
        positive();
        Intent dial = lastStarted(report);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:190", dial.getDataString());

        // The dialer covers the screen, then the user comes back and confirms the alert.
        screen.pause().stop();
        // The dial answers with RESULT_CANCELED between stop and restart, and the test still
        // expects the second confirmation to flag the occurrence.
        shadowOf(report).receiveResult(dial, Activity.RESULT_CANCELED, null);
        screen.restart().resume();
        positive();
        waitUntil("the occurrence flagged", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                NotificationBO mine = new NotificationBO();
                // The occurrence id is taken from the first entry of the signed-in user's manager
                // list.
                return new OccurrenceBO().getOccurrenceFull(mine.getManagerList(null).get(0).getOccurrenceId(), null)
                        .isAuthorityAlerted();
            }
        });

        // Coming back neither counts down nor creates the occurrence again.
        idleFor(11);
        // A single manager entry shows that only one occurrence was created for this user.
        assertEquals(1, new NotificationBO().getManagerList(null).size());
        // The private field is read by reflection under its name exactly as spelled in the
        // activity.
        assertEquals(OccurrenceReportActivity.OccurrenceButtonMode.CREATED,
                ReflectionHelpers.getField(report, "mOccurrenceButomMode"));
    }

    @Test
    public void withoutAConnectionTheReportGoesBySms() throws Exception {
        OccurrenceReportActivity report = openFromHome(R.id.home_alert_button, OccurrenceReportActivity.class).get();
        click(dialog(report, DialogOccurrenceCreator.class), R.id.choose_user_mine);
        click(dialog(report, DialogOccurrenceVisibility.class), R.id.visibility_private);
        report.findViewById(R.id.occurrence_disaster).performClick();
        ((EditText) report.findViewById(R.id.beezer_description_field)).setText("flood");
        // The phone has its SMS service, but no connection.
        ShadowServiceManager.addBinderService("isms", ISms.class, smsService());
        ConnectivityManager network = (ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf(network).setActiveNetworkInfo(null);

        // The same five seconds as in the other tests let the countdown run out and the report go
        // out.
        idleFor(5);
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitUntil("the SMS", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves a frame on, so work queued on the main looper gets to send the
                // message.
                settle();
                return sms.getLastSentMultipartTextMessageParams() != null;
            }
        });
        assertEquals("+5511955550100", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The body is comma-joined: a prefix, the user id, the item id of the disaster category,
        // the latitude and longitude of openFromHome's fix, the visibility value, false, then the
        // description; the parts are joined because a multipart send may split the text.
        assertEquals("nearbee," + mUser.getId() + ",1004,-23.55,-46.63," + VisibilityType.PRIVATE.getValue() + ",false,flood",
                String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    }

    /**
     * @return the phone's SMS service: one subscription, the default answer to every question
     */
    private static ISms smsService() {
        // One Binder is made per proxy and given to every call that asks for an IBinder.
        final Binder binder = new Binder();
        // A dynamic proxy implements every ISms method through the single handler below, without a
        // real service behind it.
        return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> type = method.getReturnType();
                // Picks the answer by return type: the shared binder for IBinder, false for
                // boolean, 0 for int, and null for any other type, void included.
                return type == IBinder.class ? binder : type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
            }
        });
    }

    /**
     * Starts the app from Splash with the signed-in user and a location fix, then taps a Home button.
     */
    static <T extends Activity> ActivityController<T> openFromHome(int button, Class<T> type) {
        // setup() takes Splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time is what this helper gives Splash before expecting HomeActivity
        // to have been started.
        idleFor(1);
        HomeActivity home = nextActivity(splash, HomeActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to the location listeners registered with Home's
        // LocationManager; its current time keeps the fix fresh.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // settle() lets the messages the fix queued run before the button is tapped.
        settle();
        home.findViewById(button).performClick();
        // The requested screen is built from the last intent Home started and run to resumed; the
        // controller is returned so tests can drive its lifecycle.
        return Robolectric.buildActivity(type, lastStarted(home)).setup();
    }

    /**
     * @return the last screen started, which the record of started screens then forgets
     */
    static Intent lastStarted(Activity from) {
        Intent last = null;
        // getNextStartedActivity() removes one intent per call, so the loop keeps the latest and
        // empties the queue; with nothing started it returns null.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = next;
        }
        shadowOf(from).clearNextStartedActivities();
        return last;
    }

    /**
     * The microphone fills the file the recorder is recording into.
     */
    private static void speak(OccurrenceReportActivity report) throws Exception {
        // The recorder is reached through two private fields, the activity's mAudioManager and its
        // mMediaRecorder, read by reflection under those names.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(report, "mAudioManager"), "mMediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        // The output path is the one the recorder was given; filling it with VOICE gives the
        // uploaded note known content.
        FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
        out.write(VOICE);
        out.close();
    }

    private static Callable<Boolean> createdDialogShown(final FragmentActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dialog() settles a frame and returns null until a DialogOccurrenceCreated with a
                // dialog is among the fragments, so the poll turns true once it shows.
                return dialog(activity, DialogOccurrenceCreated.class) != null;
            }
        };
    }

    /**
     * Runs the main looper a frame on, so that layout passes, and the messages behind them, run.
     */
    static void settle() {
        // Twenty milliseconds per call; tests call this repeatedly inside waitUntil to advance
        // time in small steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Waits, a frame at a time, until the screen has finished.
     */
    static void finished(final Activity activity) {
        waitUntil(activity.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                // Each poll settles a frame first, so a finish posted to the looper gets to run.
                return activity.isFinishing();
            }
        });
    }

    static void idleFor(int seconds) {
        // With frames paused, this is how tests move the clock by whole seconds and run every
        // message due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * @return the dialog of the shown dialog fragment of that class, or null
     */
    static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Settling first lets a pending fragment transaction commit, so a dialog fragment just
        // shown is listed.
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment of the right class whose dialog is still null is skipped, and the first
            // one with a dialog wins.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    static void click(Dialog dialog, int id) {
        // The dialog comes from dialog(), so a dialog not yet shown arrives here as null and the
        // click fails.
        dialog.findViewById(id).performClick();
        settle();
    }

    /**
     * Taps the positive button of the latest material dialog.
     */
    static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Settles a frame so the click's handlers and any dialog it dismisses or shows take effect
        // before the next step.
        settle();
    }
}
