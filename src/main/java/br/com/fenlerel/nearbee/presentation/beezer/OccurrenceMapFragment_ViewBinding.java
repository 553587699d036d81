/*
 * Connects OccurrenceMapFragment to its inflated layout and wires its two click handlers, then
 * undoes all of it in unbind. The constructor looks up each required view by id, casts it and
 * stores it in the fragment's fields. It also keeps the alert and play views so unbind can detach
 * their listeners. unbind can succeed once; a second call throws because target has already been
 * cleared.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OccurrenceMapFragment_ViewBinding implements Unbinder {
  private OccurrenceMapFragment target;

  private View mAlertAuthorityView;
  private View mPlayView;

  @UiThread
  public OccurrenceMapFragment_ViewBinding(final OccurrenceMapFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.occurrence_map_alert_authority, "field 'mAlertButton' and method 'onAlertClickListener'");
    target.mAlertButton = Utils.castView(view, R.id.occurrence_map_alert_authority, "field 'mAlertButton'", TextView.class);
    mAlertAuthorityView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding them to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertClickListener();
      }
    });
    target.mSoundContainer = Utils.findRequiredViewAsType(source, R.id.occurrence_map_sound_container, "field 'mSoundContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.occurrence_map_play, "field 'mSoundPlayPause' and method 'onPlayClickListener'");
    target.mSoundPlayPause = Utils.castView(view, R.id.occurrence_map_play, "field 'mSoundPlayPause'", ImageView.class);
    mPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClickListener();
      }
    });
    target.mSoundProgress = Utils.findRequiredViewAsType(source, R.id.occurrence_map_progress, "field 'mSoundProgress'", ProgressBar.class);
    target.mMarkerUserPicture = Utils.findRequiredViewAsType(source, R.id.occurrence_map_user_picture, "field 'mMarkerUserPicture'", ImageView.class);
    target.mMarkerUserName = Utils.findRequiredViewAsType(source, R.id.occurrence_map_user_name, "field 'mMarkerUserName'", TextView.class);
    target.mMarkerUserDescription = Utils.findRequiredViewAsType(source, R.id.occurrence_map_user_desc, "field 'mMarkerUserDescription'", TextView.class);
    target.mUserVerified = Utils.findRequiredViewAsType(source, R.id.occurrence_map_user_verified, "field 'mUserVerified'", ImageView.class);
    target.mFinishedIndicator = Utils.findRequiredViewAsType(source, R.id.occurrence_map_finished, "field 'mFinishedIndicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OccurrenceMapFragment target = this.target;
    // Guards against a second unbind after the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertButton = null;
    target.mSoundContainer = null;
    target.mSoundPlayPause = null;
    target.mSoundProgress = null;
    target.mMarkerUserPicture = null;
    target.mMarkerUserName = null;
    target.mMarkerUserDescription = null;
    target.mUserVerified = null;
    target.mFinishedIndicator = null;

    // Clearing the listeners means the views no longer hold the anonymous listeners that reference
    // the fragment.
    mAlertAuthorityView.setOnClickListener(null);
    mAlertAuthorityView = null;
    mPlayView.setOnClickListener(null);
    mPlayView = null;
  }
}
