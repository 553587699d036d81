/*
 * Connects ActivitiesAroundFragment's annotated fields to views in its inflated layout, and routes
 * clicks on the create placeholder to onClickCreateBeezer. unbind undoes both, and the binding can
 * be cleared only once.
 */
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

public class ActivitiesAroundFragment_ViewBinding implements Unbinder {
  private ActivitiesAroundFragment target;

  /**
   * Kept so that unbind can remove the click listener set in the constructor.
   */
  private View placeholderCreateBeezerView;

  @UiThread
  public ActivitiesAroundFragment_ViewBinding(final ActivitiesAroundFragment target,
      View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a layout without one of these ids fails here instead of leaving
    // a null field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.around_list_view, "field 'mListView'", ListView.class);
    target.mListViewRefresh = Utils.findRequiredViewAsType(source, R.id.around_list_refresh, "field 'mListViewRefresh'", SwipeRefreshLayout.class);
    target.mListEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.around_list_empty_refresh, "field 'mListEmptyRefresh'", SwipeRefreshLayout.class);
    target.mListConnectionRefresh = Utils.findRequiredViewAsType(source, R.id.around_list_connection_refresh, "field 'mListConnectionRefresh'", SwipeRefreshLayout.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.around_progress, "field 'mProgressView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.placeholder_create_beezer, "method 'onClickCreateBeezer'");
    placeholderCreateBeezerView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a fast double
    // tap starts the report screen once.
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
    ActivitiesAroundFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mListViewRefresh = null;
    target.mListEmptyRefresh = null;
    target.mListConnectionRefresh = null;
    target.mProgressView = null;

    placeholderCreateBeezerView.setOnClickListener(null);
    placeholderCreateBeezerView = null;
  }
}
