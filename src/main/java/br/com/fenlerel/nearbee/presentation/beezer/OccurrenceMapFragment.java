/*
 * Shows one occurrence on a static map tab, along with its owner, its description and a finished
 * flag, plus an authority-alert button and a voice-message player for emergency categories. The
 * shown data comes from the host OccurrenceViewActivity's current occurrence. onCreateView and
 * update redraw the controls, onActivityCreated attaches a child SupportMapFragment, and onResume
 * requests that map so onMapReady can place a pin and lock the camera. The alert flow runs in
 * order: the alert button opens a dial dialog, the dialer is started for a result, and only on
 * return does onActivityResult ask whether to alert the authority. Playback state lives in
 * mAudioManager and mAudioPlayCountDown.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceAuthority;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.audio.AudioManager;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

public class OccurrenceMapFragment extends TabFragment implements OnMapReadyCallback {

    private static final String TAG = OccurrenceMapFragment.class.getSimpleName();
    /**
     * Set in onMapReady. onResume requests the map only while this is still null.
     */
    private GoogleMap mMap;
    /**
     * Child map fragment, found or created in onActivityCreated; onResume depends on it having
     * been set there.
     */
    private SupportMapFragment mMapFragment;
    /**
     * Drives the progress bar while a voice message plays. A new timer is made on each start, and
     * it is cancelled on stop.
     */
    private CountDownTimer mAudioPlayCountDown;
    /**
     * The app's own AudioManager from the mechanism package, not android.media.AudioManager. Its
     * isPlaying state decides whether the play button starts or stops playback.
     */
    private AudioManager mAudioManager = new AudioManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.fragment_occurrence_map, container, false);
        // Binding must come before initializeOccurrenceControls, which writes to the @BindView
        // fields that stay null until bind runs.
        ButterKnife.bind(this, view);
        initializeOccurrenceControls();
        return view;
    }

    @Override
    public void update() {
        // Skips the redraw when the fragment isn't attached, since getActivity and the bound views
        // are needed by initializeOccurrenceControls.
        if (isAdded())
            initializeOccurrenceControls();
    }

    private void initializeOccurrenceControls() {
        WsOccurrence mCurrentOccurrence = ((OccurrenceViewActivity) getActivity()).getCurrentOccurrence();

        // The lookup can return null for an unknown item id, which the check below treats as
        // non-emergency.
        OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(mCurrentOccurrence.getItemId());

        // A type counts as an emergency when its category code equals EMERGENCY_DEFAULT's, so
        // every type sharing that category shows the alert button and player.
        if (occurrenceType != null && OccurrenceType.EMERGENCY_DEFAULT.getCategoryCode() == occurrenceType.getCategoryCode()) {
            //Show emergency button
            mAlertButton.setVisibility(View.VISIBLE);
            // Both the colour and the text follow isAuthorityAlerted, so an occurrence that was
            // already alerted reopens in the alerted state.
            mAlertButton.setBackgroundResource(mCurrentOccurrence.isAuthorityAlerted() ? R.color.occurrence_view_map_alerted_background : R.color.occurrence_view_map_alert_background);
            mAlertButton.setText(mCurrentOccurrence.isAuthorityAlerted() ? R.string.occurrence_view_tab_map_alerted : R.string.occurrence_view_tab_map_alert);
            mSoundContainer.setVisibility(View.VISIBLE);

            //Load sound file if available
            String audio = mCurrentOccurrence.getVoiceMessage();
            // The play icon means the audio is already present. The refresh icon tells the user
            // that a press will first fetch the audio (see onPlayClickListener).
            if (audio != null && !audio.isEmpty()) {
                mSoundPlayPause.setImageResource(R.drawable.ic_occurrence_play);
            } else
                mSoundPlayPause.setImageResource(R.drawable.ic_action_update_small);
        } else {
            mAlertButton.setVisibility(View.GONE);
            mSoundContainer.setVisibility(View.GONE);
        }

        // Anonymous occurrences get the privacy label and the placeholder picture instead of the
        // owner's name and photo.
        if (!mCurrentOccurrence.isAnonymous()) {
            String name = mCurrentOccurrence.getOwner().getName();
            mMarkerUserName.setText(name);

            //Load user profile pic
            String profilePic = mCurrentOccurrence.getOwner().getProfilePic();
            // Picasso loads asynchronously, showing the placeholder until the 300x300 resized
            // image arrives.
            if (profilePic != null && !profilePic.isEmpty())
                Picasso.with(getActivity())
                        .load(profilePic)
                        .resize(300, 300)
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(mMarkerUserPicture);
            else
                mMarkerUserPicture.setImageResource(R.drawable.img_user_placeholder);

        } else {
            mMarkerUserName.setText(R.string.beezer_privacy_anonymous);
            mMarkerUserPicture.setImageResource(R.drawable.img_user_placeholder);
        }


        // getPhoneNumberVerified is a nullable Boolean. Null counts as unverified, and the null
        // check avoids unboxing it.
        Boolean showPhoneNumberVerified = mCurrentOccurrence.getOwner().getPhoneNumberVerified() != null && mCurrentOccurrence.getOwner().getPhoneNumberVerified();
        mUserVerified.setImageResource(showPhoneNumberVerified ? R.drawable.ic_check : R.drawable.ic_verify_none);

        String description = mCurrentOccurrence.getDescription();
        // A whitespace-only description counts as empty and shows the placeholder string instead.
        mMarkerUserDescription.setText(description != null && !description.trim().isEmpty() ?
                mCurrentOccurrence.getDescription().trim() :
                getString(R.string.occurrence_view_tab_map_description_empty));

        //Stop any running refresh animation on the play button
        mSoundPlayPause.clearAnimation();

        // The finished banner is shown or hidden on every redraw, so it tracks changes to the
        // occurrence.
        mFinishedIndicator.setVisibility(mCurrentOccurrence.isFinished() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.occurrence_map_alert_authority)
    protected void onAlertClickListener() {
        // This is only the first step: the alert question appears after the dialer returns, in
        // onActivityResult.
        showDialDialog();
    }

    @OnClick(R.id.occurrence_map_play)
    protected void onPlayClickListener() {
        final OccurrenceViewActivity activity = (OccurrenceViewActivity) getActivity();
        final WsOccurrence occurrence = activity.getCurrentOccurrence();

        // With no voice message yet, the button spins indefinitely and the full occurrence is
        // requested. The next initializeOccurrenceControls run clears the animation and sets the
        // icon to match the audio then present.
        if (occurrence.getVoiceMessage() == null || occurrence.getVoiceMessage().isEmpty()) {
            //Requests the audio file and start animating refresh clock indicating waiting time to user
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anticlockwise_refresh);
            anim.setRepeatCount(Animation.INFINITE);
            mSoundPlayPause.startAnimation(anim);

            activity.requestOccurrenceFull(occurrence.getId(), false);
        } else {
            // Acts as a toggle: start playback when idle, stop it when playing.
            if (!mAudioManager.isPlaying()) {
                mSoundPlayPause.setImageResource(R.drawable.ic_occurrence_stop);
                // Duration serves as both the progress maximum and the countdown length, which the
                // timer treats as milliseconds. For example, with 5000 and 3000 ms remaining, the
                // bar shows 2000; onFinish then sets it to the full 5000.
                final int duration = mAudioManager.getSoundDuration(occurrence.getVoiceMessage());

                mAudioManager.playSound(occurrence.getVoiceMessage(), mOnCompletionListener);
                mSoundProgress.setMax(duration);

                // A 1 ms interval asks for ticks as often as the timer can deliver them.
                mAudioPlayCountDown = new CountDownTimer(duration, 1) {
                    public void onTick(long millisUntilFinished) {
                        mSoundProgress.setProgress(duration - (int) millisUntilFinished);
                    }

                    public void onFinish() {
                        mSoundProgress.setProgress(duration);
                    }
                }.start();
            } else {
                // Stopping resets the icon but leaves the progress bar where it stopped.
                mSoundPlayPause.setImageResource(R.drawable.ic_occurrence_play);
                mAudioManager.stopSound();
                // Cancelling prevents later ticks and the onFinish that would jump the bar to
                // full.
                mAudioPlayCountDown.cancel();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager nests the map inside this fragment. Looking it up first
        // reuses a map fragment that already exists, for example after recreation.
        FragmentManager fm = getChildFragmentManager();
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.occurrence_map_fragment);

        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.occurrence_map_fragment, mMapFragment).commit();
        }
        // Right after commit the new map fragment has no view yet, so this only applies to a
        // reused fragment; onMapReady repeats the step.
        if (mMapFragment.getView() != null)
            mMapFragment.getView().setClickable(false);
    }

    // Load map
    @Override
    public void onResume() {
        super.onResume();
        // onMapReady is called back with the map once it is available.
        if (mMap == null)
            mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mMap = googleMap;

            mMap.getUiSettings().setScrollGesturesEnabled(false);

            WsOccurrence currentOccurrence = ((OccurrenceViewActivity) getActivity()).getCurrentOccurrence();

            //Get Drawable by ID reference
            OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(currentOccurrence.getItemId());
            // Unknown types fall back to the ic_pin_1001 pin.
            int drawableId = occurrenceType != null ? occurrenceType.getCategoryPin() : R.drawable.ic_pin_1001;

            // Create a marker for the event location
            MarkerOptions mMarkerOptions = new MarkerOptions();
            mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(drawableId));
            mMarkerOptions.position(new LatLng(currentOccurrence.getLatitude(), currentOccurrence.getLongitude()));
            mMap.addMarker(mMarkerOptions);

            //If Pin clicked, ignore action
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the click, so the map's default marker behaviour
                    // (info window and camera move) does not happen.
                    return true;
                }
            });
            // The camera centres 0.0016 degrees north of the pin at zoom 16, which puts the pin
            // below the centre. For example, a pin at -23.5 gives a camera centre of -23.4984.
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(mMarkerOptions.getPosition().latitude + 0.0016, mMarkerOptions.getPosition().longitude), 16f);
            mMap.moveCamera(zoom);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            // The map is static. All gestures and zoom controls are off, and the map view itself
            // is made non-clickable once it exists.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            if (mMapFragment.getView() != null)
                mMapFragment.getView().setClickable(false);
        }
    }

    @Override
    public void onPause() {
        // Stopping here keeps audio from playing after the tab leaves the screen.
        super.onPause();

        // Ensures any playing sound is stopped
        mAudioManager.stopSound();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.DIALER.ordinal()) {
            //Return from dial dialog, now present the alert to authority dialog
            showAlertQuestionDialog();
        }
    }

    //region DIAL AUTHORITY
    private void showDialDialog() {
        //Find corresponding occurrence category to obtain whom to call
        OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(((OccurrenceViewActivity) getActivity()).getCurrentOccurrence().getItemId());
        // Starts from the default number; the switch overrides it for the listed emergency types,
        // and any other type keeps the default.
        String emergencyNumber = getString(R.string.number_default);

        switch (occurrenceType) {
            case EMERGENCY_CRIME:
                emergencyNumber = getString(R.string.number_crime);
                break;
            case EMERGENCY_HEALTH:
                emergencyNumber = getString(R.string.number_health);
                break;
            case EMERGENCY_DISASTER:
                emergencyNumber = getString(R.string.number_disaster);
                break;
            case EMERGENCY_SUPPORT:
                emergencyNumber = getString(R.string.number_support);
                break;
            case EMERGENCY_DEFAULT:
                emergencyNumber = getString(R.string.number_default);
                break;
        }

        // A final copy is needed because the anonymous callback below captures it.
        final String emergencyNumberToDial = emergencyNumber;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.alert_occurrence_call_title)
                .content(getString(R.string.alert_occurrence_call_message, emergencyNumber))
                .positiveText(R.string.alert_occurrence_call_option_enable)
                .negativeText(R.string.alert_occurrence_call_option_exit)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + emergencyNumberToDial));
                        // Starting the dialer for a result is what makes onActivityResult show the
                        // alert question afterwards.
                        startActivityForResult(intent, RequestCode.DIALER.ordinal());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Declining just closes the dialog, so no dialer opens and no alert
                        // question follows.
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }
    //endregion

    //region ALERT
    private void showAlertQuestionDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.alert_occurrence_alert_title)
                .content(getString(R.string.alert_occurrence_alert_message))
                .positiveText(R.string.alert_occurrence_alert_option_positive)
                .negativeText(R.string.alert_occurrence_alert_option_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        OccurrenceViewActivity activity = (OccurrenceViewActivity) getActivity();
                        // A new loader is made for each alert. The button and the activity's
                        // occurrence switch to the alerted state right away, without waiting for
                        // any response.
                        LoaderOccurrenceAuthority loaderAlert = new LoaderOccurrenceAuthority(null);
                        WsOccurrence wsOccurrence = activity.getCurrentOccurrence();
                        OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(wsOccurrence.getItemId());
                        // The location comes from LocationActivity's static current location and
                        // is sent along with the occurrence id and type code.
                        Location location = LocationActivity.getCurrentLocation();
                        loaderAlert.sendAuthorityAlert(wsOccurrence.getId(), occurrenceType.getTypeCode(), location);
                        wsOccurrence.setAuthorityAlerted(true);
                        mAlertButton.setBackgroundResource(R.color.occurrence_view_map_alerted_background);
                        mAlertButton.setText(R.string.occurrence_view_tab_map_alerted);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }
    //endregion

    //region DATA AND VIEWS
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restores the play icon when playback ends on its own.
            mSoundPlayPause.setImageResource(R.drawable.ic_occurrence_play);
        }
    };

    //Views
    @BindView(R.id.occurrence_map_user_name)
    protected TextView mMarkerUserName;
    /**
     * These view fields are not private because OccurrenceMapFragment_ViewBinding assigns them
     * directly. They stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.occurrence_map_user_desc)
    protected TextView mMarkerUserDescription;
    @BindView(R.id.occurrence_map_user_picture)
    protected ImageView mMarkerUserPicture;
    @BindView(R.id.occurrence_map_user_verified)
    protected ImageView mUserVerified;
    @BindView(R.id.occurrence_map_sound_container)
    protected LinearLayout mSoundContainer;
    @BindView(R.id.occurrence_map_alert_authority)
    protected TextView mAlertButton;
    @BindView(R.id.occurrence_map_progress)
    protected ProgressBar mSoundProgress;
    @BindView(R.id.occurrence_map_play)
    protected ImageView mSoundPlayPause;
    @BindView(R.id.occurrence_map_finished)
    protected TextView mFinishedIndicator;
    //endregion


    public static OccurrenceMapFragment newInstance() {
        // Takes no arguments; all data is read from the host activity.
        return new OccurrenceMapFragment();
    }
}
