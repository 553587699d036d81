/*
 * Connects MyActivitiesActivity's toolbar, sliding tabs and pager fields to views in its layout,
 * and clears them again. Each lookup fails if the id is missing or the view has another type.
 * unbind may run only once: it nulls the held activity before clearing the fields, so a second
 * call throws IllegalStateException.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyActivitiesActivity_ViewBinding implements Unbinder {
  private MyActivitiesActivity target;

  @UiThread
  public MyActivitiesActivity_ViewBinding(MyActivitiesActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyActivitiesActivity_ViewBinding(MyActivitiesActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activities_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.activities_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activities_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MyActivitiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
