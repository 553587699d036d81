/*
 * Binds the user's own activity records (WsActivity) to list rows. Each row shows the occurrence
 * pin, the poster's name or an anonymous label with a picture, the distance from a reference
 * location, how long ago it happened, a finished marker and the description. updateItems is the
 * only way to fill the adapter: it stores the reference location, sorts the given list newest
 * first, copies it in and redraws. getView reads that location on every row, so updateItems must
 * have run with a non-null location before the list is shown. Rows reuse their child views through
 * ViewHolder, so every field is set again on each bind.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ManageListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Created in the constructor and afterwards only cleared and refilled by updateItems, so it is
     * never null.
     */
    private List<WsActivity> mList = null;
    /**
     * Reference point for the distance text; it stays null until updateItems sets it.
     */
    private Location mLocation = null;

    public ManageListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
    }

    @Override
    public WsActivity getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (mList != null && !mList.isEmpty() && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;
        // A null view means no recycled row is available. The layout is inflated once and its
        // child views are cached in a ViewHolder stored as the row's tag, so later binds skip
        // findViewById.
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.view_item_manage, null);
            viewHolder = new ViewHolder();

            viewHolder.beezerImage = (ImageView) rowView.findViewById(R.id.manager_beezer_type);
            viewHolder.userImage = (ImageView) rowView.findViewById(R.id.manager_user_image);
            viewHolder.title = (TextView) rowView.findViewById(R.id.manager_title);
            viewHolder.distance = (TextView) rowView.findViewById(R.id.manager_distance);
            viewHolder.time = (TextView) rowView.findViewById(R.id.manager_time);
            viewHolder.description = (TextView) rowView.findViewById(R.id.manager_description);
            viewHolder.finishIndicator = (TextView) rowView.findViewById(R.id.manager_finished);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final WsActivity item = getItem(position);

        // The occurrence type chosen by the item's code supplies the title format and both pin
        // images used below.
        OccurrenceType occurrence = OccurrenceType.getOccurrenceByCode(item.getItemId());

        // A null anonymous flag counts as anonymous. The title then gets the anonymous label and
        // the placeholder image, never the real name.
        if(item.getAnonymous() == null || item.getAnonymous()) {
            viewHolder.title.setText(mContext.getString(occurrence.getTypeDesc(), mContext.getString(R.string.beezer_privacy_anonymous)));
            Picasso.with(mContext).cancelRequest(viewHolder.userImage);
            viewHolder.userImage.setImageResource(R.drawable.img_user_placeholder);
        } else {
            String name = item.getName();
            viewHolder.title.setText(mContext.getString(occurrence.getTypeDesc(), name));

            String profilePicture = item.getProfilePic();
            // Picasso scales the picture to 300x300 and shows the placeholder while it loads. With
            // no URL, the placeholder is set directly so a recycled row does not keep an earlier
            // user's picture.
            if(profilePicture != null && !profilePicture.isEmpty()) {
                Picasso.with(mContext)
                        .load(profilePicture)
                        .resize(300, 300)
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(viewHolder.userImage);
            }
            else {
                Picasso.with(mContext).cancelRequest(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.img_user_placeholder);
            }
        }

        //Distance
        double distance = LocationHelper.calculateDistance(item.getLatitude(), item.getLongitude(), mLocation.getLatitude(), mLocation.getLongitude());
        String kmDistance = "";
        // Distances above 1000 use the km string with the truncated quotient, e.g. 2750 gives 2.
        // Exactly 1000 or less uses the metre string with the whole number, e.g. 640 gives 640.
        if(distance > 1000) {
            kmDistance = mContext.getString(R.string.home_map_marker_distance_km, ((int) (distance/1000)));
        }
        else {
            kmDistance = mContext.getString(R.string.home_map_marker_distance_mt, ((int) distance));
        }
        viewHolder.distance.setText(kmDistance);

        //Time ago
        Date now = new Date();
        Date occurrenceDate = item.getOccurrenceDate();
        if(occurrenceDate != null) {
            // convert date to milliseconds
            long timeDiff = now.getTime() - occurrenceDate.getTime();

            // Splits the elapsed milliseconds into whole days plus leftover hours and minutes, and
            // only the largest positive unit is shown. For example, 26 h 5 min (93,900,000 ms)
            // gives days 1, hours 2, minutes 5, so the day plural with 1 is used.
            int diffMinutes = (int) (timeDiff / (60 * 1000) % 60);
            int diffHours = (int) (timeDiff / (60 * 60 * 1000) % 24);
            int diffDays = (int) (timeDiff / (24 * 60 * 60 * 1000));

            String timeAgo = null;
            if(diffDays > 0) {
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_day, diffDays, diffDays);
            } else if(diffHours > 0) {
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_hour, diffHours, diffHours);
            } else {
                // A date in the future gives a negative difference, so days and hours are not
                // positive and the minutes branch runs. The clamp shows 0 minutes instead of a
                // negative count.
                if (diffMinutes < 0) {
                    diffMinutes = 0;
                }
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_min, diffMinutes, diffMinutes);
            }

            // Made visible on every dated bind, because a recycled row may have hidden this view
            // for an undated item.
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(timeAgo);
        }
        else {
            viewHolder.time.setVisibility(View.GONE);
        }

        // Finished activities get the disabled pin and a visible finished label. Open ones use
        // INVISIBLE rather than GONE, so the label still takes its space in the row.
        if(item.getFinished()) {
            viewHolder.beezerImage.setImageResource(occurrence.getCategoryPinDisabled());
            viewHolder.finishIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.beezerImage.setImageResource(occurrence.getCategoryPin());
            viewHolder.finishIndicator.setVisibility(View.INVISIBLE);
        }


        String description = item.getDescription();
        // Null, empty or whitespace-only descriptions show the fixed no-description text.
        if(description != null && !description.trim().isEmpty()) {
            viewHolder.description.setText(description);
        }
        else {
            viewHolder.description.setText(R.string.no_description);
        }

        return rowView;
    }

    /**
     * Replaces the whole content. The location is stored first because getView reads it. A null or
     * empty list leaves the adapter empty, and notifyDataSetChanged redraws in every case.
     */
    public void updateItems(List<WsActivity> list, Location location) {
        this.mLocation = location;
        mList.clear();
        if(list != null && !list.isEmpty()) {

            // newest first
            Collections.sort(list, new Comparator<WsActivity>() {
                @Override
                public int compare(WsActivity lhs, WsActivity rhs) {
                    if(lhs.getOccurrenceDate() != null && rhs.getOccurrenceDate() != null) {
                        return rhs.getOccurrenceDate().compareTo(lhs.getOccurrenceDate());
                    }
                    return 0;
                }
            });

            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views and is held in that row's tag.
     */
    static class ViewHolder {
        ImageView userImage;
        ImageView beezerImage;
        TextView title;
        TextView distance;
        TextView time;
        TextView description;
        TextView finishIndicator;
    }

}
