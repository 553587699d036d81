package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivityTest;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.AppTest.nextActivity;
import static br.com.fenlerel.nearbee.AppTest.waitUntil;

/**
 * The chat tests' way in: the app's start as the signed-in user, Home's drawer, and the texts of a list.
 */
final class ChatScreens {

    private ChatScreens() {
    }

    /**
     * Starts the app at Splash with the given intent as Home's tests do, the device at a fix and
     * holding the permissions Home asks for (else Home's request for them stays among the started
     * screens, where a later step may take it), and lets it reach Home.
     */
    static HomeActivity startHome(Intent intent) {
        return HomeActivityTest.startHome(new LatLng(-23.55, -46.63), intent).get();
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
