/*
 * Shows a list of chat conversations (WsUserChat rows) that AppConversationController reloads each
 * time the fragment resumes or the user pulls to refresh. Three SwipeRefreshLayouts (list, empty
 * state, no connection) and a progress view share the screen, and the request callbacks choose
 * from the result which one is visible. Tapping a row opens ChatMessageListActivity with that
 * row's WsUserChat. ButterKnife.bind in onCreateView must run before onResume, because
 * initializeControls uses the bound views.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.chat.AppConversationController;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

/**
 * As a TabFragment it also exposes update, which reloads the list on request, and it acts as the
 * refresh listener of all three swipe layouts.
 */
public class ChatListFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ChatListFragment";

    @BindView(R.id.chat_list_view)
    protected ListView mListView;

    @BindView(R.id.chat_list_refresh)
    protected SwipeRefreshLayout mListViewRefresh;

    @BindView(R.id.chat_list_empty_refresh)
    protected SwipeRefreshLayout mListEmptyRefresh;

    @BindView(R.id.chat_list_connection_refresh)
    protected SwipeRefreshLayout mListConnectionRefresh;

    @BindView(R.id.chat_progress)
    protected LinearLayout mProgressView;

    /**
     * Replaced with a new adapter on every resume, so rows shown before a resume are not carried
     * over.
     */
    private ChatUserListAdapter mMessageListAdapter;

    public static ChatListFragment newInstance() {
        ChatListFragment fragment = new ChatListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running here rather than in onCreateView resets the screen and sends a fresh request
        // each time the fragment comes back to the foreground.
        initializeControls();
    }

    private void initializeControls() {
        // getCurrentUser returns null if the user cannot be read, and that null is passed on to
        // the adapter.
        mMessageListAdapter = new ChatUserListAdapter(getActivity(), getCurrentUser());
        mListView.setAdapter(mMessageListAdapter);
        // The newest conversations come first, so the list stays at its top when its data changes.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Only the progress view is visible until the first response arrives.
        mProgressView.setVisibility(View.VISIBLE);
        mListViewRefresh.setVisibility(View.GONE);
        mListEmptyRefresh.setVisibility(View.GONE);
        mListConnectionRefresh.setVisibility(View.GONE);

        // One handler serves all three layouts, so whichever of them is visible can start a
        // reload.
        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);

        retrieveLastMessageList();
    }

    private void retrieveLastMessageList() {
        AppConversationController controller = new AppConversationController();
        // The current location goes with the request; the callbacks below set the visible state
        // from the outcome.
        controller.requestLastMessageList(LocationActivity.getCurrentLocation(), new ControllerListener<List<WsUserChat>>() {
            @Override
            public void onSuccess(@NonNull List<WsUserChat> responseList) {
                mProgressView.setVisibility(View.GONE);
                // Refreshing is stopped on all three layouts because the pull that started this
                // request may have come from any of them.
                mListViewRefresh.setRefreshing(false);
                mListEmptyRefresh.setRefreshing(false);
                mListConnectionRefresh.setRefreshing(false);

                // For example, three conversations fill the adapter and show the list layout,
                // while zero conversations show the empty layout and leave the adapter untouched.
                if (!responseList.isEmpty()) {
                    // The time of this request is saved only when at least one conversation came
                    // back.
                    PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_DATE_LAST_MESSAGE_REQUEST, new Date());
                    mMessageListAdapter.updateList(responseList);

                    mListViewRefresh.setVisibility(View.VISIBLE);
                    mListEmptyRefresh.setVisibility(View.GONE);
                    mListConnectionRefresh.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.GONE);
                } else {
                    mListViewRefresh.setVisibility(View.GONE);
                    mListEmptyRefresh.setVisibility(View.VISIBLE);
                    mListConnectionRefresh.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode error) {
                mProgressView.setVisibility(View.GONE);
                mListViewRefresh.setRefreshing(false);
                mListEmptyRefresh.setRefreshing(false);
                mListConnectionRefresh.setRefreshing(false);

                // A missing connection shows only the connection layout, with no toast. Any other
                // error shows a toast and the empty layout, while the adapter keeps its previous
                // rows hidden.
                if (error.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
                    mListViewRefresh.setVisibility(View.GONE);
                    mListEmptyRefresh.setVisibility(View.GONE);
                    mListConnectionRefresh.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(DefaultApplication.getAppContext(), R.string.user_chat_get_error, Toast.LENGTH_LONG).show();
                    mListViewRefresh.setVisibility(View.GONE);
                    mListEmptyRefresh.setVisibility(View.VISIBLE);
                    mListConnectionRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created with the fragment, so it already exists when initializeControls attaches it to the
     * list.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter directly, which holds the rows from the last non-empty
            // response.
            WsUserChat userChat = mMessageListAdapter.getItem(position);

            Intent intent = new Intent(getActivity(), ChatMessageListActivity.class);
            // Any reader of this intent must look up the conversation under the same key,
            // userChat.
            intent.putExtra("userChat", userChat);
            startActivity(intent);
        }
    };

    @Override
    public void update() {
        // Unlike onResume, this reuses the current adapter and does not show the progress view
        // again, so old rows stay until onSuccess replaces them.
        retrieveLastMessageList();
    }

    @Override
    public void onRefresh() {
        update();
    }

    /**
     * Recupera o usuário autenticado
     *
     * @return usuário autenticado
     */
    public User getCurrentUser() {
        User user;
        // Any exception while reading the authenticated user is logged and turned into a null
        // result, so callers must accept null.
        try {
            UserBO userBO = new UserBO();
            user = userBO.getAuthenticatedUser();
        } catch (Exception e) {
            user = null;
            Log.e(TAG, "Error getting current user");
        }
        return user;
    }

}
