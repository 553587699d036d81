/*
 * Drives a chat screen against the server: a message sent as another user is expected on the left,
 * the signed-in user's typed message on the right, and later messages must show up while the
 * screen is visible, after it has been stopped and brought back, and once more afterwards. The
 * chat is reached from Home's drawer through the conversations list, and the intent the tapped row
 * starts builds the screen.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.openFromDrawer;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.send;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.tapRow;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.texts;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatMessageListActivityTest extends AppTest {

    @Test
    public void showsSendsAndPollsTheMessagesAlsoAfterComingBack() throws Exception {
        // The later sign-up is taken as the app's user: messages from the first one are expected
        // in the left-hand rows.
        User bia = signUp("Bia Chat");
        User ana = signUp("Ana Chat");
        send(bia, ana, "Oi Ana");
        FriendsAndChatActivity friends = openFromDrawer(R.id.menu_item_friends, FriendsAndChatActivity.class);
        ListView chats = (ListView) friends.findViewById(R.id.chat_list_view);
        waitForRow(chats, R.id.item_chat_user_name, "Bia Chat");
        tapRow(chats, R.id.item_chat_user_name, "Bia Chat");
        // The controller is kept, not only its activity, so the test can pause, stop, restart and
        // resume this same instance later.
        ActivityController<ChatMessageListActivity> screen = Robolectric.buildActivity(ChatMessageListActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup();
        ChatMessageListActivity chat = screen.get();
        ListView list = (ListView) chat.findViewById(R.id.user_chat_list);
        waitForRow(list, R.id.item_chat_user_message_left, "Oi Ana");

        ((TextView) chat.findViewById(R.id.user_chat_message_text)).setText("Oi Bia");
        chat.findViewById(R.id.user_chat_message_send).performClick();
        waitForRow(list, R.id.item_chat_user_message_right, "Oi Bia");

        // The other side writes while the chat is shown, while it is away, and after it is back
        send(bia, ana, "Tudo bem?");
        // Advancing the main looper's clock by five seconds lets delayed work posted by the screen
        // run; the new message must then appear with no user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForRow(list, R.id.item_chat_user_message_left, "Tudo bem?");
        screen.pause().stop();
        // Sent while the screen is stopped, so it can only appear if the screen fetches again once
        // resumed.
        send(bia, ana, "Sumiu?");
        screen.restart().resume();
        waitForRow(list, R.id.item_chat_user_message_left, "Sumiu?");
        send(bia, ana, "Voltou!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForRow(list, R.id.item_chat_user_message_left, "Voltou!");

        // Exact lists, in sending order: a message added twice by repeated fetches would fail
        // these checks.
        assertEquals(Arrays.asList("Oi Ana", "Tudo bem?", "Sumiu?", "Voltou!"), texts(list, R.id.item_chat_user_message_left));
        assertEquals(Arrays.asList("Oi Bia"), texts(list, R.id.item_chat_user_message_right));
    }
}
