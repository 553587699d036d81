/*
 * Binds an activity's toolbar, sliding tabs and pager from a view and routes clicks on the create
 * view to onActionButtonClickListener. unbind undoes all of it. The one-argument constructor uses
 * the window's decor view as its root, so it has to run after setContentView. The create view is
 * kept so unbind can remove its listener, and a second unbind throws.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupsActivity_ViewBinding implements Unbinder {
  private GroupsActivity target;

  private View groupsCreateView;

  @UiThread
  public GroupsActivity_ViewBinding(GroupsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupsActivity_ViewBinding(final GroupsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.groups_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.groups_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.groups_view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.groups_create, "method 'onActionButtonClickListener'");
    groupsCreateView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset has run on the main
    // thread, so rapid repeated taps do not start the create screen more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActionButtonClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;

    // Clearing the listener drops the anonymous class's hold on the final target activity.
    groupsCreateView.setOnClickListener(null);
    groupsCreateView = null;
  }
}
