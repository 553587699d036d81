/*
 * Connects OccurrenceInfoFragment to its layout by finding each annotated view in the given root
 * and storing it in the matching field. It also attaches a click handler to the creator layout
 * that calls onOccurrenceCreatorClickListener. unbind() undoes this by nulling every field and
 * removing that listener. A missing or wrongly typed view makes the constructor throw, with the
 * field or method named in the message.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OccurrenceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null to detect that bindings are
   * already cleared.
   */
  private OccurrenceInfoFragment target;

  /**
   * Keeps the creator layout view so that unbind can detach its click listener.
   */
  private View view2131296918;

  @UiThread
  public OccurrenceInfoFragment_ViewBinding(final OccurrenceInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup both finds and casts the view, so the layout must contain every id listed here
    // with the expected widget type.
    target.mUserPicture = Utils.findRequiredViewAsType(source, R.id.occurrence_info_user_picture, "field 'mUserPicture'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.occurrence_info_user_name, "field 'mUserName'", TextView.class);
    target.mUserDescription = Utils.findRequiredViewAsType(source, R.id.occurrence_info_user_desc, "field 'mUserDescription'", TextView.class);
    target.mOccurrenceImageType = Utils.findRequiredViewAsType(source, R.id.occurrence_info_image_type, "field 'mOccurrenceImageType'", ImageView.class);
    target.mOccurrenceDescription = Utils.findRequiredViewAsType(source, R.id.occurrence_info_desc, "field 'mOccurrenceDescription'", TextView.class);
    target.mOccurrenceDateStart = Utils.findRequiredViewAsType(source, R.id.occurrence_info_start, "field 'mOccurrenceDateStart'", TextView.class);
    target.mOccurrenceDateEnd = Utils.findRequiredViewAsType(source, R.id.occurrence_info_end, "field 'mOccurrenceDateEnd'", TextView.class);
    target.mUserVerified = Utils.findRequiredViewAsType(source, R.id.occurrence_info_user_verified, "field 'mUserVerified'", ImageView.class);
    target.mOccurrenceVisibility = Utils.findRequiredViewAsType(source, R.id.occurrence_info_visibility, "field 'mOccurrenceVisibility'", TextView.class);
    target.mFollowersContainer = Utils.findRequiredViewAsType(source, R.id.occurrence_info_followers_container, "field 'mFollowersContainer'", LinearLayout.class);
    target.mFollowersText = Utils.findRequiredViewAsType(source, R.id.occurrence_info_followers_text, "field 'mFollowersText'", TextView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.occurrence_info_group_desc, "field 'mGroupName'", TextView.class);
    target.mGroupType = Utils.findRequiredViewAsType(source, R.id.occurrence_info_group_type, "field 'mGroupType'", TextView.class);
    target.mGroupContainer = Utils.findRequiredViewAsType(source, R.id.occcurrence_info_group_container, "field 'mGroupContainer'", LinearLayout.class);
    target.mGroupImage = Utils.findRequiredViewAsType(source, R.id.occurrence_info_group_image, "field 'mGroupImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.occurrence_user_layout, "method 'onOccurrenceCreatorClickListener'");
    view2131296918 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the creator dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOccurrenceCreatorClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OccurrenceInfoFragment target = this.target;
    // A second call to unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserPicture = null;
    target.mUserName = null;
    target.mUserDescription = null;
    target.mOccurrenceImageType = null;
    target.mOccurrenceDescription = null;
    target.mOccurrenceDateStart = null;
    target.mOccurrenceDateEnd = null;
    target.mUserVerified = null;
    target.mOccurrenceVisibility = null;
    target.mFollowersContainer = null;
    target.mFollowersText = null;
    target.mGroupName = null;
    target.mGroupType = null;
    target.mGroupContainer = null;
    target.mGroupImage = null;

    // Removing the listener stops the view from keeping a reference to the fragment through the
    // captured target.
    view2131296918.setOnClickListener(null);
    view2131296918 = null;
  }
}
