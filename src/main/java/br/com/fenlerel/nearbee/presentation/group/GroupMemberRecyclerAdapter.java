/*
 * Shows a group's members in a RecyclerView, reading rows from mData in BaseRecyclerAdapter. Each
 * row shows a photo, a verification icon, the name and a description line built from profession,
 * age and location. The constructor fixes the current user's id and whether the viewer owns the
 * group, and these decide whether a row shows its remove button. Row clicks and remove clicks go
 * to listeners set through the two setters. Either listener may be unset, and then that click does
 * nothing.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsGroupMember;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.BaseRecyclerAdapter;

import com.squareup.picasso.Picasso;

import java.util.Date;

public class GroupMemberRecyclerAdapter extends BaseRecyclerAdapter<WsGroupMember, GroupMemberRecyclerAdapter.ViewHolder> {
    private final long mCurrentUserId;
    private final boolean mIsOwner;
    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * takes effect.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnRemoveClickListener mOnRemoveClickListener;

    public GroupMemberRecyclerAdapter(long currentUserId, boolean isOwner) {
        mCurrentUserId = currentUserId;
        mIsOwner = isOwner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params; attachToRoot is false because RecyclerView attaches
        // the view itself.
        View layoutView = inflater.inflate(R.layout.view_item_user_group, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemRemoveClickListener(OnRemoveClickListener listener) {
        mOnRemoveClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * position is the one the row had when it was last bound.
         */
        void onItemClick(@NonNull WsGroupMember item, int position);
    }

    public interface OnRemoveClickListener {
        void onItemRemoveClick(@NonNull WsGroupMember item, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mContainer;
        private final ImageView mUserImage;
        private final ImageView mUserVerifyImage;
        private final TextView mUserNameText;
        private final TextView mUserDescText;
        private final ImageView mUserCancel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
            mUserImage = (ImageView) itemView.findViewById(R.id.item_group_user_image);
            mUserVerifyImage = (ImageView) itemView.findViewById(R.id.item_group_user_verified);
            mUserNameText = (TextView) itemView.findViewById(R.id.item_group_user_name);
            mUserDescText = (TextView) itemView.findViewById(R.id.item_group_user_desc);
            mUserCancel = (ImageView) itemView.findViewById(R.id.item_group_user_cancel);
        }

        /**
         * Every view is set on each call because holders are recycled between members.
         */
        public void bind(@NonNull final WsGroupMember model, final int position) {
            String photoUrl = model.getUser().getProfilePic();

            if (photoUrl != null && !photoUrl.isEmpty()) {
                // The photo is resized to 300 by 300 before display.
                Picasso.with(mUserImage.getContext()).load(photoUrl)
                        .resize(300, 300).placeholder(R.drawable.img_user_placeholder)
                        .into(mUserImage);
            } else {
                // Cancelling clears any load still running for this recycled holder, so it cannot
                // later replace the placeholder with the previous member's photo.
                Picasso.with(mUserImage.getContext()).cancelRequest(mUserImage);
                mUserImage.setImageResource(R.drawable.img_user_placeholder);
            }

            // A missing verification flag counts as unverified.
            Boolean isVerified = model.getUser().getPhoneNumberVerified() != null && model.getUser().getPhoneNumberVerified();

            mUserVerifyImage.setImageResource(isVerified ? R.drawable.ic_check : R.drawable.ic_verify_none);
            mUserNameText.setText(model.getUser().getName());

            String profession = model.getUser().getProfession();
            String location = model.getUser().getLocation();
            Date birth = model.getUser().getBirthDate();

            String dreamAge = birth != null ? Util.getAge(birth) : null;

            // Profession is normalized to "", so later checks only need isEmpty.
            if (profession == null || profession.isEmpty()) {
                profession = "";
            }

            // With profession "Teacher", a known age and location "Rio", the text becomes
            // "Teacher, " plus the formatted age, then ", Rio". With only an age, just the
            // formatted age remains. With nothing known, the description is "".
            if (dreamAge != null && !dreamAge.isEmpty()) {
                if (profession.isEmpty()) {
                    profession = mUserDescText.getContext().getString(R.string.home_formatt_age, dreamAge);
                } else {
                    profession += ", " + mUserDescText.getContext().getString(R.string.home_formatt_age, dreamAge);
                }
            }

            String desc;
            if (location != null && !location.isEmpty()) {
                if (!profession.isEmpty()) {
                    desc = profession + ", " + location;
                } else {
                    desc = location;
                }
            } else {
                desc = profession;
            }

            mUserDescText.setText(desc);

            // The remove button appears only when the viewer owns the group and the row is not the
            // viewer.
            if (!model.getUser().getUserId().equals(mCurrentUserId) && mIsOwner) {
                mUserCancel.setVisibility(View.VISIBLE);
                mUserCancel.setTag(model.getUser());
                // Each bind replaces the listener with one holding this bind's member and
                // position.
                mUserCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRemoveClickListener != null) {
                            mOnRemoveClickListener.onItemRemoveClick(model, position);
                        }
                    }
                });
            } else {
                // The button must be hidden here, or a recycled row could keep a button shown for
                // another member.
                mUserCancel.setVisibility(View.GONE);
            }

            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(model, position);
                    }
                }
            });
        }
    }
}
