/*
 * Feeds a ListView with five row kinds chosen by FriendListItem.getType(): 0 a user row with
 * picture, name and description, 1 a section header with icon and text, 2 a plain message, 3 a
 * message with a Facebook button, 4 a message with an angel button. getView inflates the layout
 * for the row's type, keeps its views in a ViewHolder stored as the view tag, and one load method
 * per type fills them. Because getItemViewType returns that same type, ListView hands back
 * recycled views only for rows of the matching kind. The two button listeners are read when a row
 * is bound, so a listener set later reaches only rows bound after that.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<FriendListItem> mFriendList = new ArrayList<>();

    private View.OnClickListener mOnFacebookClickListener;
    private View.OnClickListener mOnAngelClickListener;

    /**
     * Must cover every value getType() can return (0 to 4), since ListView keeps a separate
     * recycle pool for each type index below this count.
     */
    private static final int TYPE_MAX_COUNT = 5;

    public FriendListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mFriendList.size();
    }

    @Override
    public FriendListItem getItem(int i) {
        return mFriendList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Drives view recycling, so a recycled view always has the layout and holder fields of
        // this row's type.
        return mFriendList.get(position).getType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        int type = getItemViewType(i);

        // A recycled view came from this type's pool, so its tag holds a holder with the fields
        // that type needs; only a fresh view needs inflating.
        if (view == null) {
            holder = null;
            // Each branch looks up only the views its layout has, so the other holder fields stay
            // null and only the matching load method may use them.
            if (type == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_friend, null);
                holder = new ViewHolder();
                holder.picture = (ImageView) view.findViewById(R.id.item_friend_user_image);
                holder.name = (TextView) view.findViewById(R.id.item_friend_user_name);
                holder.description = (TextView) view.findViewById(R.id.item_friend_user_desc);
            } else if (type == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_friend_header, null);
                holder = new ViewHolder();
                holder.picture = (ImageView) view.findViewById(R.id.item_header_image);
                holder.name = (TextView) view.findViewById(R.id.item_header_text);
            } else if (type == 2) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_friend_empty, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_text);
            } else if (type == 3) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_friend_facebook_empty, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_text);
                holder.facebook = (Button) view.findViewById(R.id.item_facebook);
            } else if (type == 4) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_friend_angel_empty, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_text);
                holder.angel = (Button) view.findViewById(R.id.item_angel);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FriendListItem item = mFriendList.get(i);

        if (type == 0) {
            loadItem(holder, item.getWsUser());
        } else if (type == 1) {
            loadHeader(holder, item.getImageRes(), item.getName());
        } else if (type == 2) {
            loadEmpty(holder, item.getName());
        } else if (type == 3) {
            loadFacebookEmpty(holder, item.getName());
        } else if (type == 4) {
            loadAngelEmpty(holder, item.getName());
        }

        return view;
    }

    /**
     * Fills a type 0 row; description is only looked up for this layout.
     */
    private void loadItem(ViewHolder holder, WsUser wsUser) {
        String picture = wsUser.getProfilePic();

        if (picture != null && !picture.isEmpty()) {
            Picasso.with(mContext).load(picture).resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(holder.picture);
        } else {
            // Cancelling matters on a recycled view: a request started for an earlier user could
            // otherwise finish later and overwrite the placeholder.
            Picasso.with(mContext).cancelRequest(holder.picture);
            holder.picture.setImageResource(R.drawable.img_user_placeholder);
        }

        holder.name.setText(wsUser.getName());

        String professional = wsUser.getProfession();
        String location = wsUser.getLocation();
        Date birthDate = wsUser.getBirthDate();
        String age = null;

        // Age is only computed when a birth date exists; otherwise it stays null and is skipped
        // below.
        if (birthDate != null) {
            age = Util.getAge(birthDate);
        }

        if (professional == null || professional.isEmpty()) {
            professional = "";
        }

        // The description joins profession, then the formatted age, then location with ", ",
        // skipping empty parts. For example, profession "Chef", no birth date and location
        // "Recife" give "Chef, Recife"; empty profession, no age and "Recife" give "Recife"; all
        // empty give "".
        if (age != null && !age.isEmpty()) {
            if (professional.isEmpty()) {
                professional += mContext.getString(R.string.home_formatt_age, age);
            } else {
                professional += ", " + mContext.getString(R.string.home_formatt_age, age);
            }
        }

        // Without a location the description is just the profession and age text, which may be
        // empty.
        if (location == null || location.isEmpty()) {
            location = professional;
        } else {
            if (!professional.isEmpty()) {
                location = professional + ", " + location;
            }
        }

        holder.description.setText(location);
    }

    private void loadHeader(ViewHolder holder, int imageRes, String name) {
        holder.picture.setImageResource(imageRes);
        holder.name.setText(name);
    }

    private void loadEmpty(ViewHolder holder, String message) {
        holder.name.setText(message);
    }

    public void setOnFacebookClickListener(View.OnClickListener onClickListener) {
        mOnFacebookClickListener = onClickListener;
    }

    private void loadFacebookEmpty(ViewHolder holder, String message) {
        holder.name.setText(message);
        // Attaches whichever listener is stored at bind time, shared by every row of this type.
        holder.facebook.setOnClickListener(mOnFacebookClickListener);
    }

    public void setOnAngelClickListener(View.OnClickListener onClickListener) {
        mOnAngelClickListener = onClickListener;
    }

    private void loadAngelEmpty(ViewHolder holder, String message) {
        holder.name.setText(message);
        // Same as the Facebook row: the stored angel listener is attached at bind time.
        holder.angel.setOnClickListener(mOnAngelClickListener);
    }


    /**
     * Keeps a reference to the caller's list instead of copying it. A null or empty argument
     * leaves the internal list empty.
     */
    public void updateItems(List<FriendListItem> items) {
        mFriendList = new ArrayList<>();

        if (items != null && !items.isEmpty()) {
            mFriendList = items;
        }

        notifyDataSetChanged();
    }

    /**
     * One holder type serves all five layouts; which fields are set depends on the type that built
     * the view.
     */
    static class ViewHolder {
        ImageView picture;
        TextView name;
        TextView description;
        Button facebook;
        Button angel;
    }
}
