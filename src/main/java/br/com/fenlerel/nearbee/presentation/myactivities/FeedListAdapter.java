/*
 * Adapts a list of occurrences to ListView rows, newest first. updateItems removes entries with
 * item id 9001, sorts the rest by date in descending order, copies them into mList and notifies
 * the view, and in doing so it changes the caller's list in place. getView reuses rows through
 * ViewHolder and fills each row with the author, a title built from the occurrence type, the
 * distance, the relative age, the category pin, the first photo and the description.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<WsOccurrence> mList = null;

    public FeedListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // mList is set in the constructor and never reassigned, so this returns its size, and 0
        // for an empty list.
        return (mList == null || mList.isEmpty()) ? 0 : mList.size();
    }

    @Override
    public WsOccurrence getItem(int i) {
        // An index past the end returns null instead of throwing, but a negative index still
        // reaches mList.get.
        return (mList == null || mList.isEmpty() || i >= mList.size()) ? null : mList.get(i);
    }

    public void updateItems(List<WsOccurrence> items) {
        // Drop occurrences with item id 9001 before showing the list
        for (WsOccurrence occurrence : items) {
            if (occurrence.getItemId() == 9001) {
                // Removing inside a for-each would break the iteration, so after one removal the
                // method calls itself on the shorter list and returns. With three 9001 entries
                // there are three nested calls, and the fourth pass finds none and fills the list.
                items.remove(occurrence);
                updateItems(items);
                return;
            }
        }

        // mList is cleared even when items is empty, so an empty update clears the rows on screen.
        mList.clear();
        if (items != null && !items.isEmpty()) {
            Collections.sort(items, new Comparator<WsOccurrence>() {
                @Override
                public int compare(WsOccurrence o1, WsOccurrence o2) {
                    // Reversed comparison sorts by descending date; occurrences without a date go
                    // last.
                    Date d1 = o1.getOccurrenceDate();
                    Date d2 = o2.getOccurrenceDate();
                    if (d1 == null || d2 == null) {
                        return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
                    }
                    return d2.compareTo(d1);
                }
            });
            // The sorted elements are copied into the adapter's own list, so later structural
            // changes to items do not alter the rows.
            mList.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Rows are inflated and their child views looked up only when the ListView offers no
        // recycled row. Passing a null parent means the layout's own root layout parameters are
        // not applied.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_item_around, null);

            viewHolder = new ViewHolder();
            viewHolder.userImage = (ImageView) view.findViewById(R.id.feed_user_image);
            viewHolder.beezerImage = (ImageView) view.findViewById(R.id.feed_beezer_type);
            viewHolder.title = (TextView) view.findViewById(R.id.feed_title);
            viewHolder.distance = (TextView) view.findViewById(R.id.feed_distance);
            viewHolder.time = (TextView) view.findViewById(R.id.feed_time);
            viewHolder.description = (TextView) view.findViewById(R.id.feed_description);
            viewHolder.firstImage = (ImageView) view.findViewById(R.id.feed_image);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WsOccurrence occurrence = getItem(i);

        // The type resolved from the item id supplies both the title format and, further down, the
        // category pin.
        OccurrenceType type = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());

        // An anonymous occurrence hides the owner's name and picture. cancelRequest stops a
        // pending load from a recycled row's previous occurrence, which would otherwise replace
        // the placeholder.
        if (!occurrence.isAnonymous()) {
            String name = occurrence.getOwner().getName();
            viewHolder.title.setText(mContext.getString(type.getTypeDesc(), name));

            String imageUrl = occurrence.getOwner().getProfilePic();

            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso.with(mContext)
                        .load(imageUrl)
                        .resize(300, 300)
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(viewHolder.userImage);
            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.img_user_placeholder);
            }
        } else {
            String name = mContext.getString(R.string.beezer_privacy_anonymous);
            viewHolder.title.setText(mContext.getString(type.getTypeDesc(), name));
            Picasso.with(mContext).cancelRequest(viewHolder.userImage);
            viewHolder.userImage.setImageResource(R.drawable.img_user_placeholder);
        }

        double distance = occurrence.getDistance();
        String distanceStr;
        // The value is truncated, not rounded: 1500 shows as 1 km, 1000 shows as 1000 m, and 999.7
        // shows as 999 m.
        if (distance > 1000) {
            distanceStr = mContext.getString(R.string.home_map_marker_distance_km, (int) (distance / 1000));
        } else {
            distanceStr = mContext.getString(R.string.home_map_marker_distance_mt, (int) distance);
        }
        viewHolder.distance.setText(distanceStr);

        Date now = new Date();
        Date occurrenceDate = occurrence.getOccurrenceDate();
        if (occurrenceDate != null) {
            // For an age of 26 h 5 min, days = 1 and the day string wins. For 3 h 20 min, days = 0
            // and hours = 3. For 45 min, the minute string shows 45. A date in the future gives
            // negative values that fall through to the minute branch, where minutes are clamped to
            // 0.
            long diff = now.getTime() - occurrenceDate.getTime();
            int diffMins = (int) ((diff / (1000 * 60)) % 60);
            int diffHours = (int) ((diff / (1000 * 60 * 60)) % 24);
            int diffDays = (int) ((diff / (1000 * 60 * 60 * 24)));

            String timeStr;
            if (diffDays > 0) {
                timeStr = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_day, diffDays, diffDays);
            } else if (diffHours > 0) {
                timeStr = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_hour, diffHours, diffHours);
            } else {
                if (diffMins < 0) {
                    diffMins = 0;
                }

                timeStr = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_min, diffMins, diffMins);
            }

            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(timeStr);
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }

        // The pin comes from the same type as the title.
        viewHolder.beezerImage.setImageResource(type.getCategoryPin());

        if (occurrence.getPhotoList() == null || occurrence.getPhotoList().isEmpty()) {
            viewHolder.firstImage.setVisibility(View.GONE);
        } else {
            viewHolder.firstImage.setVisibility(View.VISIBLE);

            // Only the first photo is shown, with a placeholder while it loads.
            String imageUrl = occurrence.getPhotoList().get(0);
            Picasso.with(mContext)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_photo_placeholder)
                    .into(viewHolder.firstImage);
        }

        String description = occurrence.getDescription();
        // A null, empty or whitespace-only description shows the no_description text instead.
        if (description == null || description.trim().isEmpty()) {
            viewHolder.description.setText(R.string.no_description);
        } else {
            viewHolder.description.setText(description);
        }

        return view;
    }

    /**
     * Stored as the row's tag so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView userImage;
        ImageView beezerImage;
        TextView title;
        TextView distance;
        TextView time;
        TextView description;
        ImageView firstImage;
    }
}
