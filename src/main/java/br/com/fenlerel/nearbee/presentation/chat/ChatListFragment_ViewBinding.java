/*
 * Connects a ChatListFragment's five view fields to views found by id under the fragment's
 * inflated view, and clears them again on unbind. No click listeners are installed, so there are
 * no kept views to detach.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  /**
   * Takes the root view explicitly instead of a window; every id must be found under it, or
   * findRequiredViewAsType throws naming the field.
   */
  @UiThread
  public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'mListView'", ListView.class);
    target.mListViewRefresh = Utils.findRequiredViewAsType(source, R.id.chat_list_refresh, "field 'mListViewRefresh'", SwipeRefreshLayout.class);
    target.mListEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.chat_list_empty_refresh, "field 'mListEmptyRefresh'", SwipeRefreshLayout.class);
    target.mListConnectionRefresh = Utils.findRequiredViewAsType(source, R.id.chat_list_connection_refresh, "field 'mListConnectionRefresh'", SwipeRefreshLayout.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.chat_progress, "field 'mProgressView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mListViewRefresh = null;
    target.mListEmptyRefresh = null;
    target.mListConnectionRefresh = null;
    target.mProgressView = null;
  }
}
