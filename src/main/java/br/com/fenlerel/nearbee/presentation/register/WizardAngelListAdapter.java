/*
 * Feeds a ListView with five row kinds built from FriendListItem: a friend row, a header, an
 * empty-state text, a text with a Facebook button and a text with an angel button. Each item's
 * getType picks both the layout and the method that fills it; getView inflates a layout and caches
 * its child views in a ViewHolder only when no recycled view is offered. The two button listeners
 * are stored by the caller and attached as rows bind, so changing one affects only rows bound
 * afterwards. updateItems swaps the whole list and redraws.
 */
package br.com.fenlerel.nearbee.presentation.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.chat.FriendListItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WizardAngelListAdapter extends BaseAdapter {

	/**
	 * Number of row kinds; item types 0 to 4 index into it, and the ListView keeps a separate
	 * recycle pool per type.
	 */
	private static final int TYPE_MAX_COUNT = 5;

	/**
	 * updateItems stores the caller's list itself, so later changes to that list show up here.
	 */
	private List<FriendListItem> mFriendList = new ArrayList<>();
	private Context mContext;
	private OnClickListener mOnAngelClickListener;
	private OnClickListener mOnFacebookClickListener;

	public WizardAngelListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mFriendList.size();
	}

	@Override
	public FriendListItem getItem(int position) {
		return mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list content shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		int type = getItemViewType(position);
		// Because views are recycled per type, a convertView offered here was built for the same
		// type, so the holder in its tag has the fields this type needs.
		if (convertView == null) {
			holder = null;
			if (type == 0) {
				// Inflated without a parent, so the layout root's params are not resolved against
				// the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_wizard_friend, null);
				holder = new ViewHolder();
				holder.picture = (ImageView) convertView.findViewById(R.id.item_friend_user_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_friend_user_name);
				holder.description = (TextView) convertView.findViewById(R.id.item_friend_user_desc);

			} else if (type == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_wizard_header, null);
				holder = new ViewHolder();
				holder.picture = (ImageView) convertView.findViewById(R.id.item_header_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_header_text);

			} else if (type == 2) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_wizard_friend_empty, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_text);

			} else if (type == 3) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_wizard_facebook, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_text);
				holder.facebook = (Button) convertView.findViewById(R.id.item_facebook);

			} else if (type == 4) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_wizard_angel_empty, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_text);
				holder.angel = (Button) convertView.findViewById(R.id.item_angel);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FriendListItem item = mFriendList.get(position);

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

		return convertView;
	}

	/**
	 * Load FriendListItem as a Wizard item.
	 */
	private void loadItem(ViewHolder holder, WsUser wsUser) {

		// Image
		String url = wsUser.getProfilePic();
		// With no picture URL any pending Picasso load for this recycled view is cancelled first,
		// so an older image cannot later replace the placeholder.
		if (url == null || url.isEmpty()) {
			Picasso.with(mContext).cancelRequest(holder.picture);
			holder.picture.setImageResource(R.drawable.img_user_placeholder);
		} else {
			// Images are decoded at 300 by 300 pixels to limit memory per row.
			Picasso.with(mContext).load(url).resize(300, 300)
					.placeholder(R.drawable.img_user_placeholder).into(holder.picture);
		}

		// Name
		holder.name.setText(wsUser.getName());

		// Profession & Location
		String profession = wsUser.getProfession();
		String location = wsUser.getLocation();
		Date mBornDate = wsUser.getBirthDate();
		// Builds profession, age and location from the parts present: with an empty profession, an
		// age and location L the text is the formatted age, then ", L"; with only a location it is
		// just L; with nothing it is empty.
		String age = null;
		if (mBornDate != null) {
			age = Util.getAge(mBornDate);
		}
		StringBuilder userDescription = new StringBuilder();
		if (profession == null || profession.isEmpty()) {
			profession = "";
		}
		if (age != null && !age.isEmpty()) {
			if (profession.isEmpty()) {
				profession = mContext.getString(R.string.home_formatt_age, age);
			} else {
				profession += ", " + mContext.getString(R.string.home_formatt_age, age);
			}
		}
		if (location == null || location.isEmpty()) {
			userDescription.append(profession);
		} else if (profession.isEmpty()) {
			userDescription.append(location);
		} else {
			userDescription.append(profession).append(", ").append(location);
		}

		holder.description.setText(userDescription.toString());
	}

	/**
	 * Load FriendListItem as a Wizard Header.
	 */
	private void loadHeader(ViewHolder holder, int imageRes, String name) {

		holder.picture.setImageResource(imageRes);
		holder.name.setText(name);
	}

	/**
	 * Load FriendListItem as a Wizard Non Populated item.
	 */
	private void loadEmpty(ViewHolder holder, String name) {

		holder.name.setText(name);
	}

	public void setOnFacebookClickListener(OnClickListener listener) {
		this.mOnFacebookClickListener = listener;
	}

	private void loadFacebookEmpty(ViewHolder holder, String name) {

		holder.name.setText(name);

		// The listener is reset on every bind, so a recycled row picks up the current one, which
		// is null until setOnFacebookClickListener has been called.
		holder.facebook.setOnClickListener(mOnFacebookClickListener);
	}

	public void setOnAngelClickListener(OnClickListener listener) {
		this.mOnAngelClickListener = listener;
	}

	private void loadAngelEmpty(ViewHolder holder, String name) {

		holder.name.setText(name);

		// Same as the Facebook row: the listener in effect at bind time is attached, null if none
		// was set.
		holder.angel.setOnClickListener(mOnAngelClickListener);
	}

	public void updateItems(List<FriendListItem> list) {

		// Starting from a new list means a null or empty list leaves the adapter empty. The list
		// that was passed in earlier is left untouched.
		mFriendList = new ArrayList<>();

		if (list != null && !list.isEmpty()) {
			this.mFriendList = list;
		}

		// Notified changes to List
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// getView calls this both to choose the layout and to choose the filler method for the
		// row.
		return mFriendList.get(position).getType();
	}

	static class ViewHolder {

		TextView name;
		TextView description;
		ImageView picture;
		Button facebook;
		Button angel;
	}

}
