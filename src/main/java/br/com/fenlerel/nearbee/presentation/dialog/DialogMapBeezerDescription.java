/*
 * Shows a popup for one map occurrence: newInstance packs the occurrence and a reference location
 * into the fragment arguments, and onCreateDialog reads them back to fill in distance, elapsed
 * time, owner name and picture, category pin, description and verification badge. The open button
 * gets whatever listener was set before the dialog is built, while the close icon, the ignore
 * button and a cancel of the fragment all route to the cancel listener. Building the dialog also
 * records the occurrence as viewed through OccurrenceBO. Both listeners should be set before the
 * dialog is built, because onCreateDialog wires them in and onCancel calls the cancel listener.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class DialogMapBeezerDescription extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog; the values stored and cast back
     * under them must keep matching types.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_OCCURRENCE = "occurrence";

    /**
     * Handed to the open button when the dialog is built, so setting it after onCreateDialog has
     * run does not change the button.
     */
    private View.OnClickListener mOnOpenClickListener = null;
    /**
     * Receives the clicked view from the close icon and ignore button, but null from onCancel.
     */
    private View.OnClickListener mOnCancelListener;

    /**
     * The occurrence goes in as Serializable and the location as Parcelable, matching the
     * getSerializable and getParcelable casts in onCreateDialog.
     */
    public static DialogMapBeezerDescription newInstance(WsOccurrence occurrence, LatLng location) {
        DialogMapBeezerDescription fragment = new DialogMapBeezerDescription();
        Bundle args = new Bundle();
        args.putSerializable(KEY_OCCURRENCE, occurrence);
        args.putParcelable(KEY_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOpenClickListener(View.OnClickListener onOpenClickListener) {
        mOnOpenClickListener = onOpenClickListener;
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel of the dialog reaches only this method, not the button handlers, so the cancel
        // listener is told here, with a null view.
        mOnCancelListener.onClick(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        final WsOccurrence occurrence = (WsOccurrence) bundle.getSerializable(KEY_OCCURRENCE);
        LatLng location = (LatLng) bundle.getParcelable(KEY_LOCATION);
        // The item id selects the type that later supplies both the title format and the category
        // pin.
        final OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());

        // Create dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_beezer_info_map);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Get views
        TextView labelDistance = (TextView) dialog.findViewById(R.id.map_info_beezer_distance);
        TextView lableTime = (TextView) dialog.findViewById(R.id.map_info_beezer_timer);
        TextView labelTitle = (TextView) dialog.findViewById(R.id.map_info_beezer_title);
        TextView labelDesc = (TextView) dialog.findViewById(R.id.map_info_beezer_desc);
        LinearLayout contDesc = (LinearLayout) dialog.findViewById(R.id.map_info_beezer_description_container);
        ImageView iconType = (ImageView) dialog.findViewById(R.id.map_info_beezer_type);
        ImageView userImage = (ImageView) dialog.findViewById(R.id.map_info_beezer_image);
        ImageView verificationImage = (ImageView) dialog.findViewById(R.id.map_info_verified);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.map_info_beezer_close);
        Button ignoreButton = (Button) dialog.findViewById(R.id.button_ignore);
        Button openButton = (Button) dialog.findViewById(R.id.button_open);

        // Calculate distance
        float distance = LocationHelper.calculateDistance(location.latitude, location.longitude, occurrence.getLatitude(), occurrence.getLongitude());
        String distanceString;
        // Distance is treated as metres: above 1000 it is shown in whole kilometres, truncated, so
        // 1999 shows as 1 km, while exactly 1000 still shows as 1000 m.
        if (distance > 1000) { // KM
            distanceString = getString(R.string.home_map_marker_distance_km, (int) (distance / 1000));
        } else { // MT
            distanceString = getString(R.string.home_map_marker_distance_mt, (int) distance);
        }
        labelDistance.setText(distanceString);

        // Calculate time
        final Date dateNow = new Date();
        final Date dateOccurrence = occurrence.getOccurrenceDate();
        if (dateOccurrence != null) {
            // Positive for past dates; for example 90061000 ms splits into 1 day, 1 hour and 1
            // minute through the divisions and remainders below, and only the largest nonzero unit
            // is shown, here the day.
            long diff = dateNow.getTime() - dateOccurrence.getTime();// milliseconds
            int minutes = (int) (diff / (60 * 1000L) % 60);
            int hours = (int) (diff / (60 * 60 * 1000L) % 24);
            int days = (int) (diff / (24 * 60 * 60 * 1000L));

            String diffString;
            if (days > 0) {
                diffString = getResources().getQuantityString(R.plurals.home_map_marker_time_day, days, days);
            } else if (hours > 0) {
                diffString = getResources().getQuantityString(R.plurals.home_map_marker_time_hour, hours, hours);
            } else {
                // A date in the future gives a negative diff, and Java's % keeps the sign, so days
                // and hours fail their checks and negative minutes are floored to 0 here.
                if (minutes < 0) {
                    minutes = 0;
                }
                diffString = getResources().getQuantityString(R.plurals.home_map_marker_time_min, minutes, minutes);
            }
            lableTime.setVisibility(View.VISIBLE);
            lableTime.setText(diffString);

        } else {

            // Without an occurrence date the time label is hidden rather than left with stale
            // text.
            lableTime.setVisibility(View.GONE);
        }

        // User
        if (!occurrence.isAnonymous()) {
            // The owner name fills the placeholder in the type's description format.
            String userName = occurrence.getOwner().getName();
            labelTitle.setText(getString(occurrenceType.getTypeDesc(), userName));

            String userUrl = occurrence.getOwner().getProfilePic();
            // A null or empty URL sets the placeholder directly; otherwise Picasso loads the
            // picture resized to 300x300 and shows the placeholder until it arrives.
            if (userUrl == null || userUrl.isEmpty()) {
                userImage.setImageResource(R.drawable.img_user_placeholder);
            } else {
                Picasso.with(getActivity())
                        .load(userUrl)
                        .resize(300, 300)
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(userImage);
            }

        } else {
            // Anonymous occurrences use the same title format with the anonymous label in place of
            // the name, and never load a picture.
            labelTitle.setText(getString(occurrenceType.getTypeDesc(), getString(R.string.beezer_privacy_anonymous)));
            userImage.setImageResource(R.drawable.img_user_placeholder);
        }

        // Type
        int imageId = occurrenceType.getCategoryPin();
        iconType.setImageResource(imageId);

        // Descriptions
        if (occurrence.getDescription() != null && !occurrence.getDescription().isEmpty()) {
            // The whole description container is hidden on a null or empty description, not just
            // the label.
            labelDesc.setText(occurrence.getDescription());
            contDesc.setVisibility(View.VISIBLE);
        } else {
            contDesc.setVisibility(View.GONE);
        }

        // Verification
        boolean isVerified = (occurrence.getOwner().getPhoneNumberVerified() != null && occurrence.getOwner().getPhoneNumberVerified());
        verificationImage.setImageResource(isVerified ? R.drawable.ic_check : R.drawable.ic_verify_none);

        // Listeners
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not pass through onCancel, so the cancel listener is called
                // explicitly; the ignore button below does the same.
                dialog.dismiss();
                mOnCancelListener.onClick(v);
            }
        });

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mOnCancelListener.onClick(v);
            }
        });

        openButton.setOnClickListener(mOnOpenClickListener);


        // Save occurrence
        OccurrenceBO occurrenceBO = new OccurrenceBO();
        // Runs each time onCreateDialog builds the dialog, before the user acts on it, so the
        // occurrence is marked viewed even if the popup is only closed.
        occurrenceBO.saveOccurrenceViewed(occurrence);

        return dialog;
    }
}
