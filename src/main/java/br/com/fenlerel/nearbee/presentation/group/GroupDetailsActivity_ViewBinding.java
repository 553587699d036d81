/*
 * Binds GroupDetailsActivity's annotated view fields to views found by id and connects the edit,
 * exit and join buttons to their click handlers through debouncing listeners. The one-argument
 * constructor searches from the window's decor view; the two-argument one does the lookups and
 * fails when a required view is missing or of the wrong type. unbind nulls every field, detaches
 * the three click listeners and can run only once.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; it is null after unbind.
   */
  private GroupDetailsActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View fabClickView;

  private View exitClickView;

  private View joinClickView;

  @UiThread
  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target) {
    // Searches the whole window, so setContentView must already have run, as it does in onCreate
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailsActivity_ViewBinding(final GroupDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has a different type; the quoted
    // field name appears in the error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.group_details_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.group_details_name, "field 'mTextName'", TextView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.group_details_description, "field 'mTextDesc'", TextView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.group_details_category, "field 'mTextCategory'", TextView.class);
    target.mGroupImage = Utils.findRequiredViewAsType(source, R.id.group_item_image, "field 'mGroupImage'", ImageView.class);
    target.mOwnerContainer = Utils.findRequiredViewAsType(source, R.id.group_details_owner_container, "field 'mOwnerContainer'", LinearLayout.class);
    target.mTextOwnerName = Utils.findRequiredViewAsType(source, R.id.group_details_owner_name, "field 'mTextOwnerName'", TextView.class);
    target.mTextOwnerDesc = Utils.findRequiredViewAsType(source, R.id.group_details_owner_desc, "field 'mTextOwnerDesc'", TextView.class);
    target.mTextOwnerImage = Utils.findRequiredViewAsType(source, R.id.group_details_owner_image, "field 'mTextOwnerImage'", ImageView.class);
    target.mTextOwnerVerified = Utils.findRequiredViewAsType(source, R.id.group_details_owner_verified, "field 'mTextOwnerVerified'", ImageView.class);
    target.mMemberContainer = Utils.findRequiredViewAsType(source, R.id.group_details_members_container, "field 'mMemberContainer'", LinearLayout.class);
    target.mMemberList = Utils.findRequiredViewAsType(source, R.id.group_details_members_list, "field 'mMemberList'", RecyclerView.class);
    // A view with a click handler is found once, cast for its field, kept for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mEditButton' and method 'onFabClickListener'");
    target.mEditButton = Utils.castView(view, R.id.fab, "field 'mEditButton'", FloatingActionButton.class);
    fabClickView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not open two
    // edit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClickListener();
      }
    });
    target.mFieldPassword = Utils.findRequiredViewAsType(source, R.id.group_details_password, "field 'mFieldPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.group_details_exit, "field 'mButtonExit' and method 'onExitOrDeleteButtonClickListener'");
    target.mButtonExit = Utils.castView(view, R.id.group_details_exit, "field 'mButtonExit'", Button.class);
    exitClickView = view;
    // Debouncing keeps a double tap from opening two delete dialogs or sending two leave requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitOrDeleteButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_details_join, "field 'mButtonJoin' and method 'onJoinButtonClickListener'");
    target.mButtonJoin = Utils.castView(view, R.id.group_details_join, "field 'mButtonJoin'", Button.class);
    joinClickView = view;
    // Debouncing keeps a double tap from sending two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinButtonClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailsActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so a later unbind fails fast.
    this.target = null;

    target.mToolbar = null;
    target.mTextName = null;
    target.mTextDesc = null;
    target.mTextCategory = null;
    target.mGroupImage = null;
    target.mOwnerContainer = null;
    target.mTextOwnerName = null;
    target.mTextOwnerDesc = null;
    target.mTextOwnerImage = null;
    target.mTextOwnerVerified = null;
    target.mMemberContainer = null;
    target.mMemberList = null;
    target.mEditButton = null;
    target.mFieldPassword = null;
    target.mButtonExit = null;
    target.mButtonJoin = null;

    // The listeners are removed so these views no longer call back into the activity.
    fabClickView.setOnClickListener(null);
    fabClickView = null;
    exitClickView.setOnClickListener(null);
    exitClickView = null;
    joinClickView.setOnClickListener(null);
    joinClickView = null;
  }
}
