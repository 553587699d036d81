/*
 * Backs the conversation ListView with a list of WsUserChat sorted by send date, oldest first.
 * updateList replaces all rows and addItem appends one; each of them re-sorts the list and
 * notifies the ListView. getView puts a message on the right when the current user sent it and on
 * the left otherwise, and reuses row views through a ViewHolder.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChatMessageListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<WsUserChat> mList = new ArrayList<>();

    /**
     * Compared against each message's from-user id to choose the side of its row.
     */
    private User mCurrentUser = null;

    public ChatMessageListAdapter(Context context, User currentUser) {
        super();
        this.mContext = context;
        this.mCurrentUser = currentUser;
        // The list is non-null from construction on. updateList and addItem change it in place
        // rather than replacing it.
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Size of the list, or 0 when the list is null or empty.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Override
    public WsUserChat getItem(int position) {
        // Returns null rather than throwing for a position at or past the end of the list.
        return mList != null && !mList.isEmpty() && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // A new row is inflated, its views are looked up once and they are stored in a ViewHolder
        // tag. A recycled row takes the holder from its tag. Both halves exist in every row and
        // the unused one is hidden, so a recycled row can switch sides.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_item_message_chat, null);

            holder = new ViewHolder();

            holder.commentTextViewLeft = (TextView) view.findViewById(R.id.item_chat_user_message_left);
            holder.dateTextViewLeft = (TextView) view.findViewById(R.id.item_chat_user_date_left);

            holder.commentTextViewRight = (TextView) view.findViewById(R.id.item_chat_user_message_right);
            holder.dateTextViewRight = (TextView) view.findViewById(R.id.item_chat_user_date_right);

            holder.containerLeft = (LinearLayout) view.findViewById(R.id.item_chat_container_left);
            holder.containerRight = (LinearLayout) view.findViewById(R.id.item_chat_container_right);

            holder.nameTextViewLeft = (TextView) view.findViewById(R.id.item_chat_user_name_left);
            holder.nameTextViewRight = (TextView) view.findViewById(R.id.item_chat_user_name_right);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        WsUserChat chat = mList.get(position);

        boolean isFromCurrentUser = chat.getFromUserId().equals(mCurrentUser.getId());
        // Example: a message sent at 14:05 on 3 March formats as "as 14:05 03/03". The quoted text
        // is copied literally and the default locale is used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'as' HH:mm dd/MM", Locale.getDefault());
        String chatDate = dateFormat.format(chat.getSendDate());

        // Right -> from current user, Left -> from other user.
        if (isFromCurrentUser) {
            holder.containerRight.setVisibility(View.VISIBLE);
            holder.containerLeft.setVisibility(View.GONE);

            holder.commentTextViewRight.setText(chat.getMessage());
            holder.dateTextViewRight.setText(chatDate);
            holder.nameTextViewRight.setText(chat.getFromUserName());
        } else {
            holder.containerLeft.setVisibility(View.VISIBLE);
            holder.containerRight.setVisibility(View.GONE);

            holder.commentTextViewLeft.setText(chat.getMessage());
            holder.dateTextViewLeft.setText(chatDate);
            holder.nameTextViewLeft.setText(chat.getFromUserName());
        }

        return view;
    }

    /**
     * Sorts the caller's own list in place by ascending send date, then copies it. A null or empty
     * list leaves the adapter empty.
     */
    public void updateList(final List<WsUserChat> list) {
        mList.clear();

        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator<WsUserChat>() {
                public int compare(WsUserChat lhs, WsUserChat rhs) {
                    return lhs.getSendDate().compareTo(rhs.getSendDate());
                }
            });

            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void addItem(WsUserChat chat) {
        mList.add(chat);

        // Re-sorting after the append puts a message stamped with the device clock in date order
        // among the server's messages.
        Collections.sort(mList, new Comparator<WsUserChat>() {
            public int compare(WsUserChat lhs, WsUserChat rhs) {
                return lhs.getSendDate().compareTo(rhs.getSendDate());
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Holds the looked-up views of one row, covering both the left and the right layouts.
     */
    static class ViewHolder {
        TextView commentTextViewLeft;
        TextView dateTextViewLeft;
        TextView commentTextViewRight;
        TextView dateTextViewRight;

        LinearLayout containerLeft;
        LinearLayout containerRight;

        TextView nameTextViewLeft;
        TextView nameTextViewRight;
    }
}
