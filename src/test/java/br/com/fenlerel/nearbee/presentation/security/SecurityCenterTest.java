/*
 * Robolectric tests of the security center, opened from Home's drawer or started as if from a tag.
 * One test arms the preventive timer through a list dialog and checks the countdown text. It finds
 * the two alarms for the preventive publisher in the alarm manager shadow and disarms from a
 * second instance of the screen. It then re-arms, fires both alarms to show and then remove the
 * notification, and follows the screen's two links. The other test checks that back from a
 * tag-started screen opens Home once.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.bluetooth.PreventiveNotificationPublisher;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeTutorialActivity;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.medical.UserMedicalInfoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecurityCenterTest extends AppTest {

    /**
     * Goes from Splash to Home as the signed-in user.
     */
    public static HomeActivity openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is moved on a second so Splash can go on to Home for the signed-up user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextActivity(splash, HomeActivity.class);
    }

    /**
     * Opens the security center from Home's drawer.
     */
    public static SecurityCenterActivity openSecurityCenter() {
        HomeActivity home = openHome();
        home.findViewById(R.id.menu_item_protection).performClick();
        return nextActivity(home, SecurityCenterActivity.class);
    }

    /**
     * The check reads the view's text again on each call and compares it with the resource string.
     */
    public static Callable<Boolean> shows(final TextView view, final int text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(view.getContext().getString(text));
            }
        };
    }

    /**
     * Taps the item at the given position of a list dialog.
     */
    public static void pick(MaterialDialog list, int position) {
        // The looper is idled first so the list has laid out its view holders; before that, the
        // holder at the position can be missing.
        shadowOf(Looper.getMainLooper()).idle();
        list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The alarms set for the preventive notification, soonest first.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> preventiveAlarms(ShadowAlarmManager alarms) {
        ComponentName publisher = new ComponentName(RuntimeEnvironment.getApplication(), PreventiveNotificationPublisher.class);
        List<ShadowAlarmManager.ScheduledAlarm> preventive = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are kept only when their pending intent targets the preventive publisher, so
            // alarms set by other parts of the app are ignored.
            if (publisher.equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                preventive.add(alarm);
            }
        }
        // Sorting puts the scheduled alarms soonest first, so index 0 is the notice and index 1 is
        // the end.
        Collections.sort(preventive);
        return preventive;
    }

    @Test
    public void armsCountsDownNotifiesAndDisarms() throws Exception {
        signUp("Ana");
        final SecurityCenterActivity center = openSecurityCenter();
        final TextView timer = center.findViewById(R.id.monitorbee_timer);
        final TextView button = center.findViewById(R.id.monitorbee_timer_button);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The service flag stays off: the header says so; no alarm is armed yet.
        assertEquals(center.getString(R.string.monitorbee_user_not_activated_title),
                ((TextView) center.findViewById(R.id.monitorbee_header_title)).getText().toString());
        // The button first shows the arm label, and the medical line shows the empty state.
        waitUntil("the alarm state", shows(button, R.string.monitorbee_preventive_activate));
        waitUntil("the medical state", shows((TextView) center.findViewById(R.id.monitorbee_medical_info_subtext),
                R.string.monitorbee_medical_details_empty));

        // Arm for the second time of the list, 30 minutes.
        button.performClick();
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
        // The arming time is read just after the pick, and the alarm times below are checked
        // against it.
        long armedAt = SystemClock.elapsedRealtime();
        waitUntil("the countdown", shows(button, R.string.monitorbee_preventive_deactivate));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Fifty milliseconds into a 30-minute countdown the timer reads 29:59, and ten seconds
        // later it reads 29:49; only the "29:5" and "29:4" prefixes are checked.
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("29:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("29:4"));

        // Its notice is set for a minute before the end, and its removal for the end.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = preventiveAlarms(alarms);
        assertEquals(2, scheduled.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduled.get(0).type);
        // The notice is expected at 29 × 60000 = 1,740,000 ms and the end at 30 × 60000 =
        // 1,800,000 ms after arming, each within 1000 ms.
        assertEquals(armedAt + 29 * 60000, scheduled.get(0).triggerAtTime, 1000);
        assertEquals(armedAt + 30 * 60000, scheduled.get(1).triggerAtTime, 1000);

        // Opened again, the screen loads the armed alarm; disarm it there: the server's alarm ends,
        // the local ones are cancelled.
        SecurityCenterActivity again = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        TextView againTimer = again.findViewById(R.id.monitorbee_timer);
        TextView againButton = again.findViewById(R.id.monitorbee_timer_button);
        waitUntil("the alarm loaded", shows(againButton, R.string.monitorbee_preventive_deactivate));
        assertTrue(againTimer.getText().toString(), againTimer.getText().toString().startsWith("29:"));
        againButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("the disarm", shows(againButton, R.string.monitorbee_preventive_activate));
        assertEquals("00:00", againTimer.getText().toString());
        // After disarming, no preventive alarms are left scheduled, and the timer reads 00:00.
        assertTrue(preventiveAlarms(alarms).isEmpty());

        // Armed again, for 15 minutes: the notice comes, then goes at the end.
        againButton.performClick();
        // Position 0 arms for 15 minutes, and its two alarms are fired in order rather than waited
        // for.
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), 0);
        waitUntil("the countdown", shows(againButton, R.string.monitorbee_preventive_deactivate));
        scheduled = preventiveAlarms(alarms);
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first alarm posts the notification under the publisher's id, and the second alarm
        // removes it.
        assertNotNull(shadowOf(notifications).getNotification(PreventiveNotificationPublisher.NOTIFICATION_ID));
        alarms.fireAlarm(scheduled.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(PreventiveNotificationPublisher.NOTIFICATION_ID));

        // Links to the medical data and the Alfabee tutorial.
        center.findViewById(R.id.monitorbee_medical_info).performClick();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(UserMedicalInfoActivity.class.getName(), started.getComponent().getClassName());
        // The first start is read and the looper idled before the second link is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        center.findViewById(R.id.monitorbee_alfabee).performClick();
        started = shadowOf(center).getNextStartedActivity();
        assertEquals(AlfabeeTutorialActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Opened by the tag, with no screen of the app beneath it, back goes to Home, once.
     */
    @Test
    public void backFromTheTagsScreenOpensHomeOnce() throws Exception {
        signUp("Bia");
        Intent fromTag = new Intent(RuntimeEnvironment.getApplication(), SecurityCenterActivity.class)
                .putExtra(BaseActivity.EXTRA_STARTED_ALFABEE, true);
        // The screen is built straight from an intent with the tag flag, so no screen of the app
        // lies beneath it.
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class, fromTag).setup().get();
        center.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Once the Home start has been read, the queue is empty, which shows back started Home
        // only once.
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
