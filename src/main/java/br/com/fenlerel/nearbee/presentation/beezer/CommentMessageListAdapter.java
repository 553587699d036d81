/*
 * Feeds a ListView with comments kept in ascending date order. updateList replaces the whole list
 * and addItem inserts one comment; each re-sorts by comment date and then tells the list to
 * redraw. getView recycles rows through a ViewHolder and fills in the name, the text, a time
 * stamp, a verified icon and a profile picture loaded with Picasso.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsComment;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CommentMessageListAdapter extends BaseAdapter {
	/**
	 * Never null after construction; updateList and addItem change its contents rather than
	 * replacing it.
	 */
	private List<WsComment> mList = new ArrayList<>();
	private Context mContext = null;

	public CommentMessageListAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
	}

	@Override
	public WsComment getItem(int i) {
		// Returns null instead of throwing when i is past the end or the list is empty.
		return (mList != null && !mList.isEmpty() && i < mList.size()) ? mList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so the id passed to click listeners carries no information and
		// callers must use the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply layout parameters from the
			// row's XML root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_comment_chat, null);
			holder = new ViewHolder();

			holder.nameTextView = convertView.findViewById(R.id.item_chat_user_name);
			holder.commentTextView = convertView.findViewById(R.id.item_chat_user_message);
			holder.dateTextView = convertView.findViewById(R.id.item_chat_user_date);
			holder.pictureImageView = convertView.findViewById(R.id.item_chat_user_picture);
			holder.verifyImageView = convertView.findViewById(R.id.item_chat_user_verified);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads mList directly, so position must be below getCount; a comment without a user fails
		// on the getUser calls here.
		WsComment comment = mList.get(position);
		// A null verification flag counts as not verified.
		Boolean verified = ((comment.getUser().getPhoneNumberVerified() != null) && comment.getUser().getPhoneNumberVerified()) ? true : false;

		holder.verifyImageView.setImageResource(verified ? R.drawable.ic_check : R.drawable.ic_verify_none);

		holder.nameTextView.setText(comment.getUser().getName());
		holder.commentTextView.setText(comment.getComment());
		// Shows hour and minute, then day and month, with no year.
		String timeText = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault()).format(comment.getCommentDate());

		holder.dateTextView.setText(timeText);

		String profilePic = comment.getUser().getProfilePic();

		if ((profilePic != null) && !profilePic.isEmpty()) {
			Picasso
					.with(mContext)
					.load(profilePic)
					.resize(300, 300)
					.placeholder(R.drawable.img_user_placeholder)
					.into(holder.pictureImageView);
		} else {
			// Cancelling first matters for recycled rows: a load started for an earlier comment
			// could otherwise finish later and overwrite the placeholder with the wrong picture.
			Picasso.with(mContext).cancelRequest(holder.pictureImageView);
			holder.pictureImageView.setImageResource(R.drawable.img_user_placeholder);
		}

		return convertView;
	}

	/**
	 * Sorts the caller's list in place before copying it, so the list passed in ends up reordered;
	 * a null or empty list just empties the adapter.
	 */
	public void updateList(List<WsComment> list) {
		mList.clear();

		if ((list != null) && !list.isEmpty()) {
			Collections.sort(list, new Comparator<WsComment>() {
				public int compare(WsComment obj1, WsComment obj2) {
					// Ascending by date, so the oldest comment sits at position 0; a comment with
					// a null date fails here.
					return obj1.getCommentDate().compareTo(obj2.getCommentDate());
				}
			});

			mList.addAll(list);
		}

		notifyDataSetChanged();
	}

	/**
	 * Appends and then re-sorts the whole list, so a comment dated earlier than others lands in
	 * its date position rather than at the end.
	 */
	public void addItem(WsComment comment) {
		mList.add(comment);
		Collections.sort(mList, new Comparator<WsComment>() {
			public int compare(WsComment obj1, WsComment obj2) {
				return obj1.getCommentDate().compareTo(obj2.getCommentDate());
			}
		});

		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView nameTextView;
		TextView commentTextView;
		TextView dateTextView;
		ImageView pictureImageView;
		ImageView verifyImageView;
	}
}
