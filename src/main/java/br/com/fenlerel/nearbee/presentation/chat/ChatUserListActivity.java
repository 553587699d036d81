/*
 * Lists the user's conversations, one WsUserChat per row, and opens the conversation screen for a
 * tapped row. Each onResume rebuilds the adapter, shows the progress view and asks
 * AppConversationController for the latest message list at the current location. The callback then
 * shows either the list or the empty label. Because the load runs on every resume, returning from
 * a conversation reloads the list.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.chat.AppConversationController;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

public class ChatUserListActivity extends LocationActivity {

    @BindView(R.id.user_chat_list)
    protected ListView mChatListView;
    @BindView(R.id.user_chat_progress)
    protected LinearLayout mChatProgress;
    @BindView(R.id.user_chat_list_empty)
    protected TextView mChatListEmpty;
    @BindView(R.id.user_chat_toolbar)
    protected Toolbar mToolbar;

    /**
     * Replaced on every load; the click listener reads rows from whichever adapter is current.
     */
    private ChatUserListAdapter mMessageListAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat);

        ButterKnife.bind(this);

        initializeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front.
        requestUserListChat();
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.user_chat_list_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestUserListChat() {
        mMessageListAdapter = new ChatUserListAdapter(this, getCurrentUser());
        mChatListView.setAdapter(mMessageListAdapter);
        // Unlike the conversation screen, this list does not auto-scroll as its data changes.
        mChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mChatListView.setOnItemClickListener(mOnItemClickListener);
        mChatProgress.setVisibility(View.VISIBLE);
        mChatListEmpty.setVisibility(View.GONE);
        mChatListView.setVisibility(View.GONE);

        retrieveLastMessageList();
    }

    private void retrieveLastMessageList() {
        AppConversationController conversationController = new AppConversationController();
        // The request location comes from the static LocationActivity.getCurrentLocation().
        conversationController.requestLastMessageList(LocationActivity.getCurrentLocation(), new ControllerListener<List<WsUserChat>>() {
            @Override
            public void onSuccess(@NonNull List<WsUserChat> usersChatList) {
                mChatProgress.setVisibility(View.GONE);

                // The request date preference is saved only when at least one conversation comes
                // back. An empty result just shows the empty label.
                if (!usersChatList.isEmpty()) {
                    PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_DATE_LAST_MESSAGE_REQUEST, new Date());

                    mMessageListAdapter.updateList(usersChatList);
                    mChatListView.setVisibility(View.VISIBLE);
                    mChatListEmpty.setVisibility(View.GONE);
                } else {
                    mChatListView.setVisibility(View.GONE);
                    mChatListEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode error) {
                mChatProgress.setVisibility(View.GONE);
                // The toast uses the application context rather than this activity.
                Toast.makeText(DefaultApplication.getAppContext(), R.string.user_chat_get_error, Toast.LENGTH_LONG).show();
                mChatListView.setVisibility(View.GONE);
                mChatListEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes the tapped row's WsUserChat as the chat extra. ChatMessageListActivity then works out
     * which of the chat's two users is the other participant.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            WsUserChat chat = mMessageListAdapter.getItem(i);

            Intent intent = new Intent(ChatUserListActivity.this, ChatMessageListActivity.class);
            intent.putExtra(ChatMessageListActivity.EXTRA_USER_CHAT, chat);
            startActivity(intent);
        }
    };
}
