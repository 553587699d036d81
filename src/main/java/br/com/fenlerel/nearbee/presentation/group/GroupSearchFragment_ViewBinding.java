/*
 * Fills a GroupSearchFragment's view fields from a root view, and clears them again later. The
 * constructor looks up each required view by id and casts it to the field's type, so a missing
 * view or one of the wrong type fails when binding rather than later. unbind may run only once;
 * after it, every bound field on the fragment is null.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupSearchFragment_ViewBinding implements Unbinder {
  private GroupSearchFragment target;

  @UiThread
  public GroupSearchFragment_ViewBinding(GroupSearchFragment target, View source) {
    this.target = target;

    // The quoted string names the field only so an error message can point at it if the lookup
    // fails.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'mListView'", ListView.class);
    target.mListViewRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_refresh, "field 'mListViewRefresh'", SwipeRefreshLayout.class);
    target.mListEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_empty_refresh, "field 'mListEmptyRefresh'", SwipeRefreshLayout.class);
    target.mListConnectionRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_connection_refresh, "field 'mListConnectionRefresh'", SwipeRefreshLayout.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.group_progress, "field 'mProgressView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchFragment target = this.target;
    // A null target means unbind has already run, and a second call throws instead of being
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mListViewRefresh = null;
    target.mListEmptyRefresh = null;
    target.mListConnectionRefresh = null;
    target.mProgressView = null;
  }
}
