/*
 * Shows the comment chat of the occurrence held by the hosting OccurrenceViewActivity and lets the
 * user post to it. Creating the view binds the layout and fills the list from the occurrence's
 * comments, and update() repeats that fill. A successful send adds the returned comment both to
 * the adapter and to the occurrence, so a later update keeps it. Tapping another user's comment
 * opens a profile dialog. The host must be an OccurrenceViewActivity, because each of these paths
 * casts getActivity() to it.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceComment;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceCommentListener;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsComment;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OccurrenceChatFragment extends TabFragment {

	private static final String TAG = OccurrenceChatFragment.class.getSimpleName();

	@BindView(R.id.occurrence_chat_progress)
	protected LinearLayout mChatProgress;

	@BindView(R.id.occurrence_chat_list)
	protected ListView mChatListView;

	@BindView(R.id.occurrence_chat_list_empty)
	protected TextView mChatListEmpty;

	@BindView(R.id.occurrence_chat_message_container)
	protected LinearLayout mChatMessageContainer;

	@BindView(R.id.occurrence_chat_message_text)
	protected TextView mChatMessageText;

	@BindView(R.id.occurrence_chat_message_send)
	protected ImageView mChatMessageSend;

	/**
	 * Replaced with a fresh adapter each time initializeChatList runs.
	 */
	private CommentMessageListAdapter mCommentMessageListAdapter;

	public static OccurrenceChatFragment newInstance() {
		return new OccurrenceChatFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_occurrence_chat, container, false);
		// Binding must come before initializeChatList, which uses the bound views.
		ButterKnife.bind(this, view);

		initializeChatList();
		return view;
	}

	private void initializeChatList() {
		// Needs the activity to already hold an occurrence; its item id selects the occurrence
		// type, whose category colour tints the message bar.
		final WsOccurrence occurrence = ((OccurrenceViewActivity) getActivity()).getCurrentOccurrence();
		OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());

		mChatMessageContainer.setBackgroundResource(occurrenceType.getCategoryColor());

		mCommentMessageListAdapter = new CommentMessageListAdapter(getActivity());
		mChatListView.setAdapter(mCommentMessageListAdapter);
		// Keeps the list scrolled to the newest comment, which the adapter's date order places
		// last.
		mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mChatListView.setOnItemClickListener(mOnItemClickListener);

		List<WsComment> comments = occurrence.getComments();

		// With no comments, the empty text is shown instead of the list and the new adapter stays
		// empty.
		if ((comments == null) || comments.isEmpty()) {
			mChatListView.setVisibility(View.GONE);
			mChatListEmpty.setVisibility(View.VISIBLE);
		} else {
			mCommentMessageListAdapter.updateList(occurrence.getComments());
			mChatListView.setVisibility(View.VISIBLE);
			mChatListEmpty.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter reports id 0 for every row, so the comment is looked up by position.
			WsUser author = mCommentMessageListAdapter.getItem(position).getUser();
			OccurrenceViewActivity activity = (OccurrenceViewActivity) getActivity();

			// Only show the profile dialog for other users' comments
			if (!activity.getCurrentUser().getId().equals(author.getUserId())) {
				DialogUserDescription userDescription = DialogUserDescription.newInstance(author);
				userDescription.show(getFragmentManager(), DialogUserDescription.class.getSimpleName());
			}
		}
	};

	@Override
	public void update() {
		// Skipped while the fragment is not attached, since initializeChatList needs getActivity()
		// and the bound views.
		if (isAdded()) {
			initializeChatList();
		}
	}

	@OnClick(R.id.occurrence_chat_message_send)
	protected void onClickToSendMessage() {
		String message = mChatMessageText.getText().toString();

		// Text that is empty or only whitespace is ignored; otherwise the trimmed text is sent.
		if (!message.trim().isEmpty()) {

			final OccurrenceViewActivity activity = (OccurrenceViewActivity) getActivity();
			final WsOccurrence wsOccurrence = activity.getCurrentOccurrence();

			LoaderOccurrenceComment loaderOccurrenceComment = new LoaderOccurrenceComment(new LoaderOccurrenceCommentListener() {
				@Override
				public void onOccurrenceCommentSuccess(Object response) {
					activity.dismissProgressDialog();
					// Set only on success; the failure path leaves the occurrence untouched.
					wsOccurrence.setInOccurrence(true);

					if ((response != null) && (response instanceof WsComment)) {
						WsComment wsComment = (WsComment) response;
						// The local clock becomes the comment's date, so the adapter's date sort
						// puts the new comment at the end, where transcript mode scrolls.
						wsComment.setCommentDate(new Date());

						mCommentMessageListAdapter.addItem(wsComment);
						// Kept in the occurrence too, which update() redraws the list from.
						if (wsOccurrence.getComments() == null) wsOccurrence.setComments(new ArrayList<WsComment>());
						wsOccurrence.getComments().add(wsComment);
						// The first comment on an empty occurrence has to switch the view from the
						// empty text to the list.
						mChatListView.setVisibility(View.VISIBLE);
						mChatListEmpty.setVisibility(View.GONE);
					}
				}

				@Override
				public void onOccurrenceCommentFailed(BusinessException.BusinessErrorCode errorCode) {
					activity.dismissProgressDialog();
					Toast.makeText(activity, R.string.occurrence_view_chat_error, Toast.LENGTH_LONG).show();
				}
			});

			// Both listener callbacks, success and failure, dismiss this dialog.
			activity.showProgressDialog(R.string.occurrence_view_chat_sending, OccurrenceType.getOccurrenceByCode(wsOccurrence.getItemId()));

			loaderOccurrenceComment.sendComment(wsOccurrence.getId(), LocationActivity.getCurrentLocation(), message.trim());
			// The field is cleared as soon as the request starts, so the typed text is lost if the
			// send fails.
			mChatMessageText.setText("");
		}
	}
}
