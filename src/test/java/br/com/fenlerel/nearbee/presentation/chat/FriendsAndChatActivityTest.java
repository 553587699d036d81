/*
 * Exercises the friends-and-chat screen: the angel list, user search with its three-letter minimum
 * and paging, the actions of the profile card, the conversations tab, and opening a chat from a
 * start extra or a notification. Replies from the server arrive asynchronously, so each check
 * waits through waitUntil until a row or toast appears instead of reading the list at once. Each
 * test signs up its own users. Names that the server's search must match exactly get a suffix from
 * System.nanoTime, so users left by earlier runs do not change the counts.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.angel.AngelBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.mechanism.notification.NotificationHandler;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.openFromDrawer;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.send;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.startHome;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.tapRow;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.texts;
import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsAndChatActivityTest extends AppTest {

    /**
     * Goes through Home's drawer, so Home is started as the signed-in user before this screen
     * opens.
     */
    private static FriendsAndChatActivity openFriends() {
        return openFromDrawer(R.id.menu_item_friends, FriendsAndChatActivity.class);
    }

    private static ListView friendList(FriendsAndChatActivity friends) {
        return (ListView) friends.findViewById(R.id.friends_list_view);
    }

    /** Types the query in the toolbar's search and submits it. */
    private static void search(FriendsAndChatActivity friends, String query) {
        Toolbar toolbar = (Toolbar) friends.findViewById(R.id.friends_and_chats_toolbar);
        // The search field is the action view of the toolbar's menu item, so it is reached through
        // the menu and not by a view id.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        // Expanding first and then submitting with the second argument true fires the query
        // listener, as the keyboard's search key would.
        searchView.setIconified(false);
        searchView.setQuery(query, true);
    }

    /** Taps the user's row and clicks the given view of the profile card that opens. */
    private static void act(FriendsAndChatActivity friends, String name, int action) {
        tapRow(friendList(friends), R.id.item_friend_user_name, name);
        // The card is a DialogFragment whose transaction commits on the main looper; without
        // idling, findFragmentByTag finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup relies on the card being added under its class's simple name as tag.
        Dialog card = ((DialogFragment) friends.getSupportFragmentManager()
                .findFragmentByTag(DialogUserDescription.class.getSimpleName())).getDialog();
        card.findViewById(action).performClick();
    }

    private static void waitForToast(final int text) {
        waitUntil("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once any toast with that text has been shown during the test.
                return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
            }
        });
    }

    @Test
    public void showsTheAngels() throws Exception {
        User bia = signUp("Bia Angel");
        signUp("Ana");
        // Only the first user becomes an angel; the exact list below shows that the second
        // signed-up user is not listed.
        new AngelBO().registerAngel(bia.getId(), null);

        FriendsAndChatActivity friends = openFriends();

        waitForRow(friendList(friends), R.id.item_friend_user_name, "Bia Angel");
        assertEquals(Arrays.asList("Bia Angel"), texts(friendList(friends), R.id.item_friend_user_name));
    }

    @Test
    public void searchesUsersFromThreeLettersInPagesAsTheListScrolls() throws Exception {
        // A prefix such as "Pg" plus the time in base 36 keeps the twelve names apart from other
        // users, so the search counts are exact.
        String tag = "Pg" + Long.toString(System.nanoTime(), 36);
        for (int i = 0; i < 12; i++) {
            signUp(tag + " " + i);
        }
        signUp("Ana");
        FriendsAndChatActivity friends = openFriends();
        final ListView list = friendList(friends);
        waitForRow(list, R.id.item_text, friends.getString(R.string.friends_angel_connect));

        // Only the first two characters are sent, one below the minimum, so the screen is expected
        // to show the min-search toast.
        search(friends, tag.substring(0, 2));
        assertTrue(ShadowToast.showedToast(friends.getString(R.string.friends_min_search)));

        search(friends, tag);
        waitForRow(list, R.id.item_friend_user_name, tag + " 9");
        // Twelve users match but a first page of ten is expected.
        assertEquals(10, texts(list, R.id.item_friend_user_name).size());

        // Selecting the last row scrolls the list to its end, which is expected to load the next
        // page and bring in the remaining two.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRow(list, R.id.item_friend_user_name, tag + " 11");
        assertEquals(12, texts(list, R.id.item_friend_user_name).size());
    }

    @Test
    public void userCardMakesAnAngelRemovesItOpensAChatAndReports() throws Exception {
        String name = "Card" + Long.toString(System.nanoTime(), 36);
        User bia = signUp(name);
        signUp("Ana");
        final FriendsAndChatActivity friends = openFriends();
        final ListView list = friendList(friends);
        // The angel list comes first: when it comes back it replaces the shown list
        waitForRow(list, R.id.item_text, friends.getString(R.string.friends_angel_connect));
        search(friends, name);
        waitForRow(list, R.id.item_friend_user_name, name);

        // The card's angel button toggles: this first click adds the user as an angel, the second
        // click further down removes them.
        act(friends, name, R.id.user_details_angel);
        waitForToast(R.string.user_description_ange_success);
        // The reloaded angel list keeps the search, the new angel now among the angels too
        waitUntil("the angel list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list, R.id.item_friend_user_name).equals(Arrays.asList(name, name));
            }
        });

        act(friends, name, R.id.user_details_angel);
        waitForToast(R.string.user_description_ange_success_remove);
        // After removal, the list is expected to show the empty-search text formatted with the
        // name, and the server's angel list to be empty.
        waitForRow(list, R.id.item_text, friends.getString(R.string.friends_angel_search_empty, name));
        assertTrue(new AngelBO().getAngelList(null).isEmpty());

        // Searching again brings the user's row back, since the card actions below start from
        // tapping it.
        search(friends, name);
        waitForRow(list, R.id.item_friend_user_name, name);
        act(friends, name, R.id.user_details_chat);
        ChatMessageListActivity chat = nextActivity(friends, ChatMessageListActivity.class);
        // The chat screen gets the chosen user as a WsUserChat extra, whose fromUserId must be
        // that user's id.
        WsUserChat with = (WsUserChat) chat.getIntent().getSerializableExtra(ChatMessageListActivity.EXTRA_USER_CHAT);
        assertEquals(bia.getId(), with.getFromUserId());

        // Reporting opens a MaterialDialog with a text input; the positive button sends the
        // reason, and the dialog must close once the success toast shows.
        act(friends, name, R.id.user_details_denounce);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        report.getInputEditText().setText("Fake profile");
        report.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast(R.string.user_description_report_success);
        assertFalse(report.isShowing());
    }

    @Test
    public void conversationsTabShowsTheLastMessageOfEachChatAndOpensIt() throws Exception {
        User bia = signUp("Bia Talk");
        User caio = signUp("Caio Talk");
        User ana = signUp("Ana");
        send(bia, ana, "Oi Ana");
        send(ana, caio, "Oi Caio");
        // The first user now has two messages to the signed-in user and the third user has one
        // from them, sent in between.
        send(bia, ana, "Tudo bem?");

        FriendsAndChatActivity friends = openFriends();
        ListView chats = (ListView) friends.findViewById(R.id.chat_list_view);
        waitForRow(chats, R.id.item_chat_user_name, "Bia Talk");
        assertEquals(Arrays.asList("Bia Talk", "Caio Talk"), texts(chats, R.id.item_chat_user_name));
        // One row per other user, each with its latest message: the first user's row shows the
        // second of its two messages.
        assertEquals(Arrays.asList("Tudo bem?", "Oi Caio"), texts(chats, R.id.item_chat_user_message));

        tapRow(chats, R.id.item_chat_user_name, "Caio Talk");
        ChatMessageListActivity chat = nextActivity(friends, ChatMessageListActivity.class);
        assertEquals("Caio Talk", ((TextView) chat.findViewById(R.id.user_chat_toolbar_title)).getText().toString());
    }

    @Test
    public void startMessagesOpensTheConversationsAndAChatPushOpensTheChat() throws Exception {
        User bia = signUp("Bia Push");
        signUp("Ana");
        Application app = RuntimeEnvironment.getApplication();
        // With the start-messages extra set to true, the pager must open on page 1, the
        // conversations, and not on page 0.
        FriendsAndChatActivity friends = Robolectric.buildActivity(FriendsAndChatActivity.class,
                new Intent(app, FriendsAndChatActivity.class).putExtra(FriendsAndChatActivity.EXTRA_START_MESSAGES, true))
                .setup().get();
        assertEquals(1, ((ViewPager) friends.findViewById(R.id.friends_and_chats_view_pager)).getCurrentItem());

        // Posts a chat notification for the first user's id; its content intent is read back from
        // the notification manager's shadow.
        NotificationHandler.sendChatNotification(app, "NearBee", "Oi", bia.getId());
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Home is started with the notification's saved intent and is expected to pass it on,
        // through the friends screen, to that user's chat.
        HomeActivity home = startHome(shadowOf(push.contentIntent).getSavedIntent());
        ChatMessageListActivity chat = nextActivity(nextActivity(home, FriendsAndChatActivity.class), ChatMessageListActivity.class);
        assertEquals("Bia Push", ((TextView) chat.findViewById(R.id.user_chat_toolbar_title)).getText().toString());
    }
}
