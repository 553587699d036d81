/*
 * Binds InviteFriendsActivity's toolbar, friend list and invite button, and sets a click listener
 * on the button that calls onInviteButton. The button view is also kept in view2131296688, so
 * unbind can remove that listener as well as clearing the fields.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  private View view2131296688;

  @UiThread
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFriendList = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'mFriendList'", RecyclerView.class);
    // The button is found once and used for both the field and the click binding; a missing view
    // fails with a message naming both.
    view = Utils.findRequiredView(source, R.id.invite_button, "field 'mInviteButton' and method 'onInviteButton'");
    target.mInviteButton = Utils.castView(view, R.id.invite_button, "field 'mInviteButton'", Button.class);
    view2131296688 = view;
    // ButterKnife's debouncing listener keeps a quick double tap from calling onInviteButton
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFriendList = null;
    target.mInviteButton = null;

    // Removing the listener drops the button's reference to the activity through the anonymous
    // listener.
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
