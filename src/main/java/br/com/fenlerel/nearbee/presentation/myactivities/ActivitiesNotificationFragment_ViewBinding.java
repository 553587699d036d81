package br.com.fenlerel.nearbee.presentation.myactivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the notification fragment's views and its create-beezer click handler; each binding
 * instance serves one bind and one unbind.
 */
public class ActivitiesNotificationFragment_ViewBinding implements Unbinder {
  private ActivitiesNotificationFragment target;

  /**
   * Held so unbind can detach the click listener from this exact view.
   */
  private View view2131296945;

  @UiThread
  public ActivitiesNotificationFragment_ViewBinding(final ActivitiesNotificationFragment target,
      View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a layout missing any of these ids fails at bind time instead of
    // leaving a null field.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.notifications_progress, "field 'mProgressView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.notifications_list, "field 'mListView'", ListView.class);
    target.mListViewRefresh = Utils.findRequiredViewAsType(source, R.id.notifications_list_refresh, "field 'mListViewRefresh'", SwipeRefreshLayout.class);
    target.mListEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.notifications_list_empty_refresh, "field 'mListEmptyRefresh'", SwipeRefreshLayout.class);
    target.mListConnectionRefresh = Utils.findRequiredViewAsType(source, R.id.notifications_list_connection_refresh, "field 'mListConnectionRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.placeholder_create_beezer, "method 'onClickCreateBeezer'");
    view2131296945 = view;
    // The debouncing listener drops rapid repeat taps, so the create screen is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateBeezer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesNotificationFragment target = this.target;
    // A second unbind is rejected, since the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mListView = null;
    target.mListViewRefresh = null;
    target.mListEmptyRefresh = null;
    target.mListConnectionRefresh = null;

    // Removing the listener drops the anonymous class's hold on the fragment, which would
    // otherwise stay reachable from the view.
    view2131296945.setOnClickListener(null);
    view2131296945 = null;
  }
}
