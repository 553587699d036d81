/*
 * Shows one conversation between the current user and one other user, and keeps it fresh by
 * polling. onCreate works out the other participant from a chat extra or a user extra and fills
 * the toolbar. requestUserChat then resets the list and starts the first fetch. Each fetch result,
 * success or failure, schedules the next fetch through mIncomingHandler, whose callback calls
 * requestUserChatSilent again. Removing pending messages before each schedule keeps at most one
 * poll queued. onStop breaks this chain and onRestart starts a new one. A sent message is posted
 * to the server and, on success, a locally built copy is appended without waiting for the next
 * poll.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.chat.LoaderGetMessageList;
import br.com.fenlerel.nearbee.controller.loader.chat.LoaderSendMessage;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class ChatMessageListActivity extends LocationActivity {

    /**
     * Intent extra keys: the chat extra carries a WsUserChat and the user extra carries a WsUser,
     * and onCreate reads both as Serializable.
     */
    public static final String EXTRA_USER_CHAT = "userChat";
    public static final String EXTRA_USER = "user";

    /**
     * Poll interval in milliseconds: 5 * 1000 = 5000 ms after a successful fetch. The failure
     * delay is four times that, 20000 ms, so a failing server is polled less often.
     */
    private final static int UPDATE_TIME = 5 * 1000;
    private final static int UPDATE_TIME_DELAY = 4 * UPDATE_TIME;
    /**
     * The only what value posted to mIncomingHandler, used both to queue a poll and to remove
     * pending ones.
     */
    private static int MESSAGE_CODE = 1;

    @BindView(R.id.user_chat_list)
    protected ListView mChatListView;
    @BindView(R.id.user_chat_progress)
    protected LinearLayout mChatProgress;
    @BindView(R.id.user_chat_list_empty)
    protected TextView mChatListEmpty;
    @BindView(R.id.user_chat_message_text)
    protected TextView mChatMessageText;
    @BindView(R.id.user_chat_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.user_chat_toolbar_picture)
    protected ImageView mChatProfile;
    @BindView(R.id.user_chat_toolbar_title)
    protected TextView mChatUserName;

    private ChatMessageListAdapter mMessageListAdapter = null;
    /**
     * Drives the polling loop. It is null while the activity is stopped, and the fetch callbacks
     * take that as the signal not to schedule another poll.
     */
    private Handler mIncomingHandler;

    /**
     * The participant who is not the current user. It is set in onCreate and used for the toolbar,
     * for every fetch and send, and as the recipient of locally built sent messages.
     */
    private long mOtherUserId;
    private String mOtherUserName;
    private String mOtherUserPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat);

        ButterKnife.bind(this);

        // The handler is created on the thread running onCreate, the main thread, so poll
        // callbacks and their view updates run there.
        mIncomingHandler = new Handler(new IncomingHandlerCallback());

        if (getIntent().hasExtra(ChatMessageListActivity.EXTRA_USER_CHAT)) {
            WsUserChat chat = (WsUserChat) getIntent().getExtras().getSerializable(ChatMessageListActivity.EXTRA_USER_CHAT);

            User currentUser = getCurrentUser();
            if (chat == null) {
                finish();
                return;
            }

            // Picks whichever side of the chat is not the current user. Example: the current user
            // id is 7 and the chat goes from 7 to 12, so the from id matches and the to side, user
            // 12, becomes the other participant.
            if (!chat.getFromUserId().equals(currentUser.getId())) {
                mOtherUserId = chat.getFromUserId();
                mOtherUserName = chat.getFromUserName();
                mOtherUserPicture = chat.getFromUserProfilePic();
            } else {
                mOtherUserId = chat.getToUserId();
                mOtherUserName = chat.getToUserName();
                mOtherUserPicture = chat.getToUserProfilePic();
            }
        }

        // Read after the chat extra, so when both extras are present the user extra's values
        // overwrite the ones taken from the chat.
        if (getIntent().hasExtra(ChatMessageListActivity.EXTRA_USER)) {
            WsUser user = (WsUser) getIntent().getExtras().getSerializable(ChatMessageListActivity.EXTRA_USER);

            if (user == null) {
                finish();
                return;
            }

            mOtherUserId = user.getUserId();
            mOtherUserName = user.getName();
            mOtherUserPicture = user.getProfilePic();
        }

        // Runs after the extras are read so the toolbar shows the resolved name and picture.
        initializeActionBar();

        requestUserChat();
    }

    /**
     * Cancels pending polls and drops the handler. The fetch callbacks check for null, so a fetch
     * still in flight cannot schedule a new poll after stop. onRestart polls again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIncomingHandler != null) {
            mIncomingHandler.removeMessages(MESSAGE_CODE);
            mIncomingHandler = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A fresh handler replaces the one onStop discarded. The silent fetch keeps the current
        // list on screen instead of showing the progress view again.
        mIncomingHandler = new Handler(new IncomingHandlerCallback());
        requestUserChatSilent();
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar content.
        if (mOtherUserPicture != null && !mOtherUserPicture.isEmpty()) {
            Picasso.with(this).load(mOtherUserPicture).
                    placeholder(R.drawable.img_user_placeholder).
                    into(mChatProfile);
        } else {
            mChatProfile.setImageResource(R.drawable.img_user_placeholder);
        }

        mChatUserName.setText(mOtherUserName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Full reload: it replaces the adapter, so any messages on screen are dropped, and hides the
     * list and the empty label behind the progress view before fetching.
     * TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list scrolled to the newest message as data grows.
     */
    private void requestUserChat() {
        mMessageListAdapter = new ChatMessageListAdapter(this, getCurrentUser());
        mChatListView.setAdapter(mMessageListAdapter);
        mChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatProgress.setVisibility(View.VISIBLE);
        mChatListEmpty.setVisibility(View.GONE);
        mChatListView.setVisibility(View.GONE);

        requestUserChatSilent();
    }

    /**
     * Fetches the messages for mOtherUserId at mCurrentLocation without showing the progress view
     * first. It is used by the first load, by onRestart and by every poll.
     */
    private void requestUserChatSilent() {
        LoaderGetMessageList loaderGetMessageList = new LoaderGetMessageList(new LoaderListener() {
            @Override
            public void onSuccess(Object result) {
                mChatProgress.setVisibility(View.GONE);

                // A null or non-List result only hides the progress view and leaves the list and
                // the empty label as they were. The next poll is still scheduled.
                if (result != null && result instanceof List) {
                    List<WsUserChat> chatList = (List<WsUserChat>) result;
                    if (!chatList.isEmpty()) {
                        mMessageListAdapter.updateList(chatList);

                        mChatListView.setVisibility(View.VISIBLE);
                        mChatListEmpty.setVisibility(View.GONE);
                    } else {
                        mChatListView.setVisibility(View.GONE);
                        mChatListEmpty.setVisibility(View.VISIBLE);
                    }
                }

                // Removing pending messages first keeps at most one poll queued, even when the
                // onRestart fetch and a poll fetch both finish. The next poll comes in
                // UPDATE_TIME, 5000 ms.
                if (mIncomingHandler != null) {
                    mIncomingHandler.removeMessages(MESSAGE_CODE);
                    mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), UPDATE_TIME);
                }

            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode error) {
                mChatProgress.setVisibility(View.GONE);
                Toast.makeText(ChatMessageListActivity.this, R.string.user_chat_get_error, Toast.LENGTH_LONG).show();
                mChatListView.setVisibility(View.GONE);
                mChatListEmpty.setVisibility(View.VISIBLE);

                // After a failure the next attempt waits UPDATE_TIME_DELAY, 20000 ms.
                if (mIncomingHandler != null) {
                    mIncomingHandler.removeMessages(MESSAGE_CODE);
                    mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), UPDATE_TIME_DELAY);
                }
            }
        });

        loaderGetMessageList.loadChatList(mOtherUserId, mCurrentLocation);
    }

    @OnClick(R.id.user_chat_message_send)
    protected void onClickToSendMessage() {
        // Captured before the request so the appended chat shows exactly what was sent, even if
        // the text field changes while sending.
        final String message = mChatMessageText.getText().toString();

        // Blank or whitespace-only input sends nothing and shows no dialog.
        if (message.trim().isEmpty()) {
            return;
        }

        showProgressDialog(R.string.user_chat_sending);

        LoaderSendMessage loaderSendMessage = new LoaderSendMessage(new LoaderListener() {
            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                // The field is cleared on any success, even when the result is not a WsUser and
                // nothing is appended.
                mChatMessageText.setText("");

                // Only a WsUser result adds the message locally. It is stamped with the device's
                // current time and the adapter re-sorts by send date, so it sits among the
                // messages by time until a later poll with a non-empty result replaces the whole
                // list.
                if (result != null && result instanceof WsUser) {

                    User currentUser = getCurrentUser();
                    WsUserChat chat = new WsUserChat();
                    chat.setSendDate(new Date());
                    chat.setFromUserProfilePic(currentUser.getPicture());
                    chat.setFromUserName(currentUser.getName());
                    chat.setFromUserId(currentUser.getId());

                    chat.setToUserId(mOtherUserId);
                    chat.setToUserName(mOtherUserName);
                    chat.setToUserProfilePic(mOtherUserPicture);
                    chat.setMessage(message);

                    mMessageListAdapter.addItem(chat);

                    mChatListView.setVisibility(View.VISIBLE);
                    mChatListEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode error) {
                // On failure the typed text stays in the field so it can be sent again.
                dismissProgressDialog();

                Toast.makeText(ChatMessageListActivity.this, R.string.user_chat_send_error, Toast.LENGTH_LONG).show();
            }
        });

        loaderSendMessage.sendChatMessage(mOtherUserId, mCurrentLocation, message);
    }

    /**
     * Runs on each poll message and starts the next fetch. Returning true marks the message as
     * handled, so the Handler does not pass it on to its own handleMessage.
     */
    private class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            requestUserChatSilent();
            return true;
        }
    }
}
