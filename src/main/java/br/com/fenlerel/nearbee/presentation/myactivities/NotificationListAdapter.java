/*
 * Binds notifications to list rows. Each row shows the occurrence pin, the sender's name inside a
 * text chosen by notification type, the sender's picture, the distance from a reference location,
 * and how long ago the notification was sent. Depending on the type, the row also shows either a
 * text body or a photo. updateItems stores the location, copies the list in the given order and
 * redraws. getView reads that location for every row, so it must be non-null before the list is
 * shown. Rows reuse child views cached in ViewHolder, so every bind resets the image and
 * description it may have changed before.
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
import br.com.fenlerel.nearbee.data.model.enums.NotificationType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Created in the constructor and afterwards only cleared and refilled by updateItems.
     */
    private List<WsNotification> mList = null;
    /**
     * Null until updateItems sets it.
     */
    private Location mLocation = null;

    public NotificationListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
    }

    @Override
    public WsNotification getItem(int position) {
        // A position at or past the end gives null.
        return (mList != null && !mList.isEmpty() && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder viewHolder;
        // The layout is inflated and its child views cached only when no recycled row is passed
        // in.
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.view_item_notification, null);
            viewHolder = new ViewHolder();

            viewHolder.userImage = (ImageView) rowView.findViewById(R.id.notification_user_image);
            viewHolder.beezerImage = (ImageView) rowView.findViewById(R.id.notification_beezer_type);
            viewHolder.title = (TextView) rowView.findViewById(R.id.notification_title);
            viewHolder.distance = (TextView) rowView.findViewById(R.id.notification_distance);
            viewHolder.time = (TextView) rowView.findViewById(R.id.notification_time);
            viewHolder.description = (TextView) rowView.findViewById(R.id.notification_description);
            viewHolder.firstImage = (ImageView) rowView.findViewById(R.id.notification_image);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final WsNotification item = getItem(position);

        // Only the pin image comes from the occurrence type here; the title text comes from the
        // notification type.
        OccurrenceType occurrence = OccurrenceType.getOccurrenceByCode(item.getItemId());

        //Distance
        double distance = LocationHelper.calculateDistance(item.getLatitude(), item.getLongitude(), mLocation.getLatitude(), mLocation.getLongitude());
        String kmDistance = "";
        // Above 1000, the km string gets the truncated quotient, e.g. 1999 gives 1. Otherwise the
        // metre string gets the whole number.
        if(distance > 1000) {
            kmDistance = mContext.getString(R.string.home_map_marker_distance_km, ((int) (distance/1000)));
        }
        else {
            kmDistance = mContext.getString(R.string.home_map_marker_distance_mt, ((int) distance));
        }
        viewHolder.distance.setText(kmDistance);

        //Time ago
        Date now = new Date();
        Date notificationDate = item.getNotificationDate();
        if(notificationDate != null) {
            // convert date to milliseconds
            long timeDiff = now.getTime() - notificationDate.getTime();

            // Days are whole 24 h periods; hours and minutes are the remainders. For example, 3 h
            // 20 min gives days 0 and hours 3, so the hour plural with 3 is used.
            int diffMinutes = (int) (timeDiff / (60 * 1000) % 60);
            int diffHours = (int) (timeDiff / (60 * 60 * 1000) % 24);
            int diffDays = (int) (timeDiff / (24 * 60 * 60 * 1000));

            String timeAgo = null;
            if(diffDays > 0) {
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_day, diffDays, diffDays);
            } else if(diffHours > 0) {
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_hour, diffHours, diffHours);
            } else {
                // A future date drives days and hours to zero or below, which leaves the minutes
                // branch. The clamp turns its negative count into 0.
                if (diffMinutes < 0) {
                    diffMinutes = 0;
                }
                timeAgo = mContext.getResources().getQuantityString(R.plurals.home_map_marker_time_min, diffMinutes, diffMinutes);
            }

            // Set visible on each dated bind, because a recycled row may have been hidden earlier.
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(timeAgo);
        }
        else {
            viewHolder.time.setVisibility(View.GONE);
        }

        // NOTIFICATION INFORMATION
        String name = item.getName();
        // The notification type picks the title text resource, which takes the name as its
        // argument. It also decides which body is shown below.
        NotificationType notificationType = NotificationType.getNotificationType(item.getNotificationType());
        viewHolder.title.setText(mContext.getString(notificationType.getTextId(), name));

        // The enabled pin is always used here, with no finished state.
        viewHolder.beezerImage.setImageResource(occurrence.getCategoryPin());

        String profilePicture = item.getProfilePic();
        // With no picture URL, the placeholder is set directly so a recycled row does not keep
        // another user's photo.
        if(profilePicture != null && !profilePicture.isEmpty()) {
            Picasso.with(mContext)
                    .load(item.getProfilePic())
                    .resize(300, 300)
                    .placeholder(R.drawable.img_user_placeholder)
                    .into(viewHolder.userImage);
        }
        else {
            Picasso.with(mContext).cancelRequest(viewHolder.userImage);
            viewHolder.userImage.setImageResource(R.drawable.img_user_placeholder);
        }

        // Reset before the type checks: the photo is hidden and the body gets the
        // empty-description text. Types matched by neither branch below keep that text.
        viewHolder.firstImage.setVisibility(View.GONE);
        viewHolder.description.setText(R.string.home_map_marker_description_empty);

        if(NotificationType.FOLLOW.equals(notificationType)
                || NotificationType.REFORC.equals(notificationType)
                || NotificationType.AUTH_ALERT.equals(notificationType)
                || NotificationType.COMMENT.equals(notificationType)) {

            // For these four types the data field holds the text to show. When it is blank, the
            // item's description is shown as is.
            String description = item.getData();
            if(description != null && !description.trim().isEmpty()) {
                viewHolder.description.setText(description);
            }
            else {
                description = item.getDescription();
                viewHolder.description.setText(description);
            }
        }
        else if(NotificationType.MEDIA_UPLOAD.equals(notificationType)) {
            // Media uploads show the photo whose path is in the data field. The photo placeholder
            // appears while it loads or when no path is given, and the body keeps the
            // empty-description text.
            viewHolder.firstImage.setVisibility(View.VISIBLE);

            String photoPath = item.getData();
            if(photoPath != null && !photoPath.isEmpty()) {
                Picasso.with(mContext)
                        .load(photoPath)
                        .placeholder(R.drawable.img_photo_placeholder)
                        .into(viewHolder.firstImage);
            }
            else {
                Picasso.with(mContext).cancelRequest(viewHolder.firstImage);
                viewHolder.firstImage.setImageResource(R.drawable.img_photo_placeholder);
            }
        }

        return rowView;
    }

    /**
     * Replaces the content without sorting. A null or empty list leaves the adapter empty, and the
     * redraw happens in every case.
     */
    public void updateItems(List<WsNotification> list, Location location) {
        this.mLocation = location;
        mList.clear();
        if(list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one row, stored as that row's tag.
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
