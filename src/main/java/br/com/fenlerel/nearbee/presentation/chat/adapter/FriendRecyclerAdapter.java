/*
 * Shows contacts as selectable rows with a picture, name, phone and email lines and a checkbox,
 * and keeps one checked list shared by every row. Row taps add or remove one contact,
 * multipleSelection swaps the list for all rows or none, and setCheckedList replaces it from
 * outside. Taps and multipleSelection report the new checked count to the optional listener.
 * Binding reads the checked list, so reused rows show the right checkbox state, and getCheckedList
 * hands the current list back to the caller.
 */
package br.com.fenlerel.nearbee.presentation.chat.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsContact;
import br.com.fenlerel.nearbee.presentation.base.BaseRecyclerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendRecyclerAdapter extends BaseRecyclerAdapter<WsContact, FriendRecyclerAdapter.ViewHolder> {

    /**
     * Contacts currently checked; contains and remove match by WsContact equality. It is
     * reassigned rather than cleared, so a reference taken earlier from getCheckedList stops
     * tracking changes after multipleSelection or setCheckedList.
     */
    private List<WsContact> mCheckedList = new ArrayList<>();
    /**
     * Decides which way the next multipleSelection call goes; only multipleSelection and
     * setCheckedList change it, and row taps do not.
     */
    private boolean mAllItemsSelected = false;
    private Listener mListener;

    @Override
    public FriendRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_agenda_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendRecyclerAdapter.ViewHolder holder, final int position) {
        holder.bind(mData.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mPicture;
        private final TextView mName;
        private final TextView mPhones;
        private final TextView mEmails;
        private final CheckBox mCheck;
        private final LinearLayout mContainer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mPicture = (ImageView) itemView.findViewById(R.id.item_agenda_contact_image);
            mName = (TextView) itemView.findViewById(R.id.item_agenda_contact_name);
            mPhones = (TextView) itemView.findViewById(R.id.item_agenda_contact_phone);
            mEmails = (TextView) itemView.findViewById(R.id.item_agenda_contact_email);
            mCheck = (CheckBox) itemView.findViewById(R.id.item_agenda_contact_check);
            mContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
        }

        public void bind(@NonNull final WsContact item) {

            mName.setText(item.getName());

            Uri image = item.getUserPicture();
            if (image != null) {
                Picasso.with(mPicture.getContext())
                        .load(image)
                        .resize(300, 300)
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(mPicture);
            } else {
                // Cancels any load still pending for this reused ImageView, so a previous row's
                // picture cannot land on top of the placeholder.
                Picasso.with(mPicture.getContext()).cancelRequest(mPicture);
                mPicture.setImageResource(R.drawable.img_user_placeholder);
            }

            List<String> adapterPhones = item.getPhoneList();
            if (adapterPhones != null && !adapterPhones.isEmpty()) {
                StringBuilder phoneStr = new StringBuilder();
                for (String phone : adapterPhones) {
                    // A newline is added only once the text has non-blank content, so blank
                    // entries at the start add no empty line: the list "", "a", "b" yields "a" and
                    // "b" on two lines.
                    if (!phoneStr.toString().trim().isEmpty()) {
                        phoneStr.append("\n");
                    }
                    phoneStr.append(phone);
                }
                mPhones.setVisibility(View.VISIBLE);
                mPhones.setText(phoneStr.toString());
            } else {
                // Hidden rather than cleared; the row's old text stays but is not shown.
                mPhones.setVisibility(View.GONE);
            }

            List<String> adapterEmails = item.getEmailList();
            if (adapterEmails != null && !adapterEmails.isEmpty()) {
                StringBuilder emailsStr = new StringBuilder();
                for (String email : adapterEmails) {
                    // Same joining rule as the phone lines.
                    if (!emailsStr.toString().trim().isEmpty()) {
                        emailsStr.append("\n");
                    }
                    emailsStr.append(email);
                }
                mEmails.setVisibility(View.VISIBLE);
                mEmails.setText(emailsStr.toString());
            } else {
                mEmails.setVisibility(View.GONE);
            }

            // Rows are reused, so the checkbox is restored from the shared list instead of keeping
            // the previous contact's state.
            mCheck.setChecked(mCheckedList.contains(item));

            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle follows the checkbox, which bind has just synced with the list,
                    // and then reports the new size: 3 checked plus one tap on an unchecked row
                    // reports 4.
                    if (!mCheck.isChecked()) {
                        mCheckedList.add(item);
                        mCheck.setChecked(true);
                    } else {
                        mCheckedList.remove(item);
                        mCheck.setChecked(false);
                    }

                    if (mListener != null) {
                        mListener.onUpdatedItem(mCheckedList.size());
                    }
                }
            });
        }
    }

    /**
     * Toggles between all rows and none: with 5 rows and the flag false, it copies all 5 into a
     * new list and reports 5, and the next call empties it and reports 0. The whole list is
     * redrawn so every checkbox follows.
     */
    public void multipleSelection() {

        if (mAllItemsSelected) {
            mAllItemsSelected = false;
            mCheckedList = new ArrayList<>();
            if (mListener != null) {
                mListener.onUpdatedItem(mCheckedList.size());
            }
            notifyDataSetChanged();

        } else {
            mAllItemsSelected = true;
            mCheckedList = new ArrayList<>(mData);
            if (mListener != null) {
                mListener.onUpdatedItem(mCheckedList.size());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given contacts into a fresh list. It neither calls the listener nor redraws, so
     * rows already on screen keep their old checkbox until they are bound again.
     */
    public void setCheckedList(List<WsContact> checkedList) {
        mCheckedList = new ArrayList<>();
        mCheckedList.addAll(checkedList);
        // The next multipleSelection call clears the selection only if every row is already
        // selected; otherwise it selects all.
        mAllItemsSelected = mData != null && mCheckedList.containsAll(mData);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns the live list, so changes made by the caller affect what bind shows.
     */
    public List<WsContact> getCheckedList() {
        return mCheckedList;
    }

    /**
     * Callback that receives the number of checked contacts after each tap or select-all toggle.
     */
    public interface Listener {

        void onUpdatedItem(int checkedItems);
    }
}
