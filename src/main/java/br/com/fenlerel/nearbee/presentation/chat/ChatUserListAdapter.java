package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists chat conversations newest first, showing the other participant of each record rather than
 * the current user.
 */
public class ChatUserListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<WsUserChat> mList = new ArrayList<>();
    private User mCurrentUser = null;

    public ChatUserListAdapter(Context context, User currentUser) {
        mContext = context;
        mCurrentUser = currentUser;
        mList = new ArrayList<>();
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // Yields 0 for an empty list; the list is created in the constructor and only cleared and
        // refilled, never replaced.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position, or null if there is none.
     */
    @Override
    public WsUserChat getItem(int position) {
        // Positions past the end return null instead of throwing; a negative position still
        // reaches List.get.
        return mList != null && !mList.isEmpty() && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * Rows have no id of their own.
     *
     * @param position The position of the item within the adapter's data set.
     * @return Always 0.
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so callers cannot tell rows apart by id and must use the
        // position.
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. Uses the
     * "ViewHolder" pattern to avoid multiple findViewById() calls during the scrolling of a list.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old View to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_chat_user, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.item_chat_user_name);
            holder.commentTextView = (TextView) convertView.findViewById(R.id.item_chat_user_message);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.item_chat_user_date);
            holder.pictureImageView = (ImageView) convertView.findViewById(R.id.item_chat_user_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this indexes the list directly, so the position must lie within
        // getCount().
        WsUserChat record = mList.get(position);

        String name = null;
        String picture = null;

        // When the current user sent the message, the row shows the recipient; otherwise it shows
        // the sender. getFromUserId() must not be null.
        if (!record.getFromUserId().equals(mCurrentUser.getId())) {
            name = record.getFromUserName();
            picture = record.getFromUserProfilePic();
        } else {
            name = record.getToUserName();
            picture = record.getToUserProfilePic();
        }

        holder.nameTextView.setText(name);
        holder.commentTextView.setText(record.getMessage());

        // The pattern puts a line break between time and date, for example "14:05" over "23/07",
        // so the date view needs room for two lines.
        String date = new SimpleDateFormat("HH:mm\ndd/MM", Locale.getDefault()).format(record.getSendDate());
        holder.dateTextView.setText(date);

        // A null or empty URL is never handed to Picasso; the placeholder resource is set directly
        // instead.
        if (picture != null && !picture.isEmpty()) {
            // Picasso downscales to 300x300 and shows the placeholder until the load completes.
            Picasso.with(mContext).load(picture)
                    .resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(holder.pictureImageView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.pictureImageView);
            holder.pictureImageView.setImageResource(R.drawable.img_user_placeholder);
        }

        return convertView;
    }

    public void updateList(List<WsUserChat> items) {
        // Clearing first means a null or empty argument leaves the adapter empty rather than
        // keeping the old rows.
        mList.clear();

        if (items != null && !items.isEmpty()) {
            // Sorts the caller's list in place, newest send date first; every item must have a
            // non-null send date.
            Collections.sort(items, new Comparator<WsUserChat>() {
                public int compare(WsUserChat obj1, WsUserChat obj2) {
                    return obj2.getSendDate().compareTo(obj1.getSendDate());
                }
            });
            // Copies the elements, so later changes to the caller's list do not reach the adapter.
            mList.addAll(items);
        }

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
