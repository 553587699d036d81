/*
 * Finds the activity's toolbar, sliding tab layout and view pager by id and assigns them to its
 * fields; unbind nulls them again. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails if a view is missing or is of another type.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FriendsAndChatActivity_ViewBinding implements Unbinder {
  private FriendsAndChatActivity target;

  @UiThread
  public FriendsAndChatActivity_ViewBinding(FriendsAndChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsAndChatActivity_ViewBinding(FriendsAndChatActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.friends_and_chats_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.friends_and_chats_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.friends_and_chats_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAndChatActivity target = this.target;
    // Unbinding is allowed once; target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
