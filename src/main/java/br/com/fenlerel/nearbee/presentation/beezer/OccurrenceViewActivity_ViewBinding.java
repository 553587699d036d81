/*
 * Connects an OccurrenceViewActivity to its layout. The constructor stores a toolbar, a tab strip,
 * a pager, a floating menu, four floating action buttons and a progress container into the
 * target's fields. It gives each of the four buttons a DebouncingOnClickListener that calls the
 * matching target method. unbind, allowed once per instance, nulls those fields and removes the
 * four listeners through the views kept in this class.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class OccurrenceViewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings were already released and unbind will throw.
   */
  private OccurrenceViewActivity target;

  /**
   * This and the next three View fields keep the four action buttons that got click listeners, so
   * unbind can detach them after the target fields are nulled.
   */
  private View view2131296920;

  private View view2131296919;

  private View view2131296922;

  private View view2131296921;

  @UiThread
  public OccurrenceViewActivity_ViewBinding(OccurrenceViewActivity target) {
    // Uses the window's decor view as the search root, so every id below must be found somewhere
    // in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OccurrenceViewActivity_ViewBinding(final OccurrenceViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.occurrence_view_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.occurrence_view_sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.occurrence_view_pager, "field 'mViewPager'", ViewPager.class);
    // The field mFloatingActionButton receives a FloatingActionMenu, not a FloatingActionButton,
    // and gets no listener of its own.
    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.occurence_view_floating_button, "field 'mFloatingActionButton'", FloatingActionMenu.class);
    // Each action button is looked up untyped, cast for the target field, kept for unbind, then
    // given a listener; a missing id or a wrong class throws here.
    view = Utils.findRequiredView(source, R.id.occurrence_view_action_reforce, "field 'mReforceActionButton' and method 'onActionIncreaseClickListener'");
    target.mReforceActionButton = Utils.castView(view, R.id.occurrence_view_action_reforce, "field 'mReforceActionButton'", FloatingActionButton.class);
    view2131296920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionIncreaseClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_view_action_finish, "field 'mFinishActionButton' and method 'onActionFinishClickListener'");
    target.mFinishActionButton = Utils.castView(view, R.id.occurrence_view_action_finish, "field 'mFinishActionButton'", FloatingActionButton.class);
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionFinishClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_view_action_silent, "field 'mSilentActionButton' and method 'onActionSilentClickListener'");
    target.mSilentActionButton = Utils.castView(view, R.id.occurrence_view_action_silent, "field 'mSilentActionButton'", FloatingActionButton.class);
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionSilentClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_view_action_route, "field 'mRouteActionButton' and method 'onActionRouteClickListener'");
    target.mRouteActionButton = Utils.castView(view, R.id.occurrence_view_action_route, "field 'mRouteActionButton'", FloatingActionButton.class);
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionRouteClickListener();
      }
    });
    // The progress container is bound after the buttons and, having no handler, is not kept in a
    // field here.
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.occurrence_view_progress_container, "field 'mProgressContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OccurrenceViewActivity target = this.target;
    // The local copy and the early null assignment make a second unbind throw at this check
    // instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
    target.mFloatingActionButton = null;
    target.mReforceActionButton = null;
    target.mFinishActionButton = null;
    target.mSilentActionButton = null;
    target.mRouteActionButton = null;
    target.mProgressContainer = null;

    // Removing the listeners stops the kept buttons from referring to the released activity
    // through the anonymous listeners.
    view2131296920.setOnClickListener(null);
    view2131296920 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    view2131296921.setOnClickListener(null);
    view2131296921 = null;
  }
}
