/*
 * Turns a list of groups into ListView rows and keeps each row's views in a ViewHolder stored on
 * the row. Callers pass a new list and the user's location to updateItems, which replaces the rows
 * and asks the list to redraw. getView then uses the stored location to show a distance or hide
 * it. mList is created once in the constructor and afterwards only cleared and refilled, so it is
 * not null after construction.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context mContext = null;
    private Location mLocation = null;
    private List<WsGroup> mList = null;

    public GroupListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Override
    public WsGroup getItem(int position) {
        // Returns null when position is at or past the end of the list, including when the list is
        // empty.
        return mList != null && !mList.isEmpty() && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers tell rows apart by position, as the fragments' click
        // handlers do.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. A recycled row reuses the
        // holder in its tag, so every view below is set on both branches; otherwise a row could
        // keep the previous group's values.
        if (viewItem == null) {
            viewItem = LayoutInflater.from(mContext).inflate(R.layout.view_item_group, null);
            holder = new ViewHolder();
            holder.image = (ImageView) viewItem.findViewById(R.id.group_item_image);
            holder.name = (TextView) viewItem.findViewById(R.id.group_name);
            holder.description = (TextView) viewItem.findViewById(R.id.group_description);
            holder.distance = (TextView) viewItem.findViewById(R.id.group_distance);
            holder.quantity = (TextView) viewItem.findViewById(R.id.group_quantity);
            holder.privat = (ImageView) viewItem.findViewById(R.id.group_private);
            viewItem.setTag(holder);
        } else {
            holder = (ViewHolder) viewItem.getTag();
        }

        WsGroup group = getItem(position);

        String pictureUrl = group.getPictureUrl();
        // With a picture URL, Picasso shows the placeholder until the image loads. Otherwise the
        // icon for the group's category type is shown.
        if (pictureUrl != null && !pictureUrl.isEmpty()) {
            Picasso.with(mContext).load(pictureUrl).placeholder(R.drawable.img_photo_placeholder).into(holder.image);
        } else {
            GroupCategoryType catType = GroupCategoryType.getCategoryType(group.getCategoryType());
            holder.image.setImageResource(catType.getImageRes());
        }

        holder.name.setText(group.getName());
        holder.quantity.setText(String.valueOf(group.getMembers()));

        String description = group.getDescription();
        // A description made only of whitespace counts as missing and shows the no_description
        // text.
        if (description != null && !description.trim().isEmpty()) {
            holder.description.setText(description);
        } else {
            holder.description.setText(R.string.no_description);
        }

        // Distance is shown only when a location was passed to updateItems; a null location hides
        // it on every row.
        if (mLocation != null) {
            double distance = LocationHelper.calculateDistance(group.getLatitude(), group.getLongitude(), mLocation.getLatitude(), mLocation.getLongitude());
            String distanceStr;
            // Values above 1,000 are divided by 1,000 and truncated for the km string, so 2,750
            // gives 2. A value of exactly 1,000 stays in the other string as 1000.
            if (distance > 1_000) {
                distanceStr = mContext.getString(R.string.home_map_marker_distance_km, (int) (distance / 1_000));
            } else {
                distanceStr = mContext.getString(R.string.home_map_marker_distance_mt, (int) distance);
            }
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(distanceStr);
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        // Only a visibility type of 1 shows the privat icon; any other value hides it.
        if (group.getVisibilityType() == 1) {
            holder.privat.setVisibility(View.VISIBLE);
        } else {
            holder.privat.setVisibility(View.GONE);
        }

        return viewItem;
    }


    /**
     * A null or empty list leaves the adapter with no rows. The elements are copied into mList, so
     * later changes to the caller's list do not show until the next call.
     */
    public void updateItems(List<WsGroup> list, Location location) {
        mLocation = location;
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        TextView distance;
        TextView quantity;
        ImageView privat;
    }
}
