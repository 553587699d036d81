/*
 * Tests the app's start through its splash. Without a session it goes to Login. With a session
 * whose token expired, the token is renewed and it goes to Home. Firebase Remote Config values for
 * the latest and minimum versions drive the update dialogs. The launch and dialog helpers are
 * public statics, and publishNoVersion resets the Remote Config defaults after each test so a
 * version set here does not reach other tests.
 */
package br.com.fenlerel.nearbee.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.firebase.RemoteConfig;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.login.view.LoginActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    /**
     * Starts the app as the launcher does (the manifest's launcher activity) and lets the splash
     * show itself for its moment.
     */
    public static Activity launch() throws Exception {
        // The class comes from the package's launch intent, not a fixed name, so whatever the
        // manifest makes the launcher is what starts.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return splash;
    }

    /**
     * Waits for the activity's latest dialog to show the given title
     */
    public static MaterialDialog dialog(final Activity activity, final int title) {
        waitUntil("the dialog " + activity.getString(title), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object latest = ShadowDialog.getLatestDialog();
                // The condition stays false until a MaterialDialog is the latest one; it must also
                // be showing and have the title, so an older dialog with another title does not
                // end the wait.
                if (!(latest instanceof MaterialDialog)) return false;
                MaterialDialog dialog = (MaterialDialog) latest;
                return dialog.isShowing() && activity.getString(title).equals(dialog.getTitleView().getText().toString());
            }
        });
        // The latest dialog is read again, which is the one that matched as long as no other was
        // shown in between.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void publishNoVersion() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    @Test
    public void withoutASignedInUserTheStartShowsLogin() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash must have started Login, and then finish itself.
        nextActivity(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSignedInUserHasTheTokenRestoredAndGoesHome() throws Exception {
        User user = signUp("Ana");
        // expireTokens invalidates the stored token, so reaching Home needs a new one; the token
        // comparison below confirms it changed.
        sServer.expireTokens();
        Activity splash = launch();
        nextActivity(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        User restored = new UserBO().getAuthenticatedUser();
        assertEquals(user.getId(), restored.getId());
        assertNotEquals(user.getToken(), restored.getToken());
    }

    @Test
    public void aNewerVersionIsOfferedAndAnUnsupportedOneBlocked() throws Exception {
        signUp("Bia");
        // With only the latest version set, the warning dialog appears, and declining it with the
        // negative button lets the start go on to Home.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(RemoteConfig.KEY_LATEST_VERSION, "99.0"));
        Activity splash = launch();
        dialog(splash, R.string.splash_alert_warning_update_title).getActionButton(DialogAction.NEGATIVE).performClick();
        HomeActivity home = nextActivity(splash, HomeActivity.class);
        // The loop ends when the queue returns null; emptying it means the final assertNull sees
        // only what the second splash started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Home's own requests are not the splash's
        }

        // This map holds only the minimum-version key, so the latest-version value set above no
        // longer applies and the blocking dialog is expected.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(RemoteConfig.KEY_MINIMUM_VERSION, "99.0"));
        splash = launch();
        dialog(splash, R.string.splash_alert_block_update_title).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        // A null next activity shows that declining the blocking dialog opened no screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
