package br.com.fenlerel.nearbee.presentation.chat;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.AppTest.nextActivity;
import static br.com.fenlerel.nearbee.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tests' way in: the app's start as the signed-in user, Home's drawer, and the texts of a list.
 */
final class ChatScreens {

    private ChatScreens() {
    }

    /**
     * Gives the app a last fix and the permissions Home asks for (else Home's request for them stays
     * among the started screens, where a later step may take it), starts it at Splash with the
     * given intent and lets it reach Home.
     */
    static HomeActivity startHome(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setTime(System.currentTimeMillis());
        LocationHelper.updateLocation(fix);
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, intent).create();
        // As on a device, a screen that finishes in onCreate goes no further
        SplashActivity splash = start.get().isFinishing() ? start.get() : start.start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextActivity(splash, HomeActivity.class);
    }

    /**
     * Opens the given drawer item of Home and brings up the screen it starts.
     */
    static <T extends android.app.Activity> T openFromDrawer(int item, Class<T> type) {
        HomeActivity home = startHome(new Intent());
        home.findViewById(item).performClick();
        return nextActivity(home, type);
    }

    /**
     * Sends a chat message on the server as the given user, as their own app would.
     */
    static void send(User from, User to, String message) throws Exception {
        new WebServiceClient().sendChatMessage(from.getToken(), null, to.getId(), message);
    }

    /**
     * @return the non-empty texts that the list's rows show in the given view
     */
    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null && text.length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Waits until a row of the list shows the text in the given view.
     */
    static void waitForRow(final ListView list, final int textId, final String text) {
        waitUntil("a row showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && texts(list, textId).contains(text);
            }
        });
    }

    /**
     * Taps the first row of the list that shows the text in the given view.
     */
    static void tapRow(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }
}
