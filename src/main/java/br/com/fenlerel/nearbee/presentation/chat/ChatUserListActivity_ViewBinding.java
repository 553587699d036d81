/*
 * Wires ChatUserListActivity's toolbar, progress view, list and empty label. The constructors find
 * each view by id under the source view, failing if one is missing or has the wrong type, and
 * unbind clears those fields again.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatUserListActivity_ViewBinding implements Unbinder {
  private ChatUserListActivity target;

  @UiThread
  public ChatUserListActivity_ViewBinding(ChatUserListActivity target) {
    // The lookup root defaults to the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatUserListActivity_ViewBinding(ChatUserListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.user_chat_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mChatProgress = Utils.findRequiredViewAsType(source, R.id.user_chat_progress, "field 'mChatProgress'", LinearLayout.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.user_chat_list, "field 'mChatListView'", ListView.class);
    target.mChatListEmpty = Utils.findRequiredViewAsType(source, R.id.user_chat_list_empty, "field 'mChatListEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatUserListActivity target = this.target;
    // Bindings can be cleared only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views that are no longer in use.
    target.mToolbar = null;
    target.mChatProgress = null;
    target.mChatListView = null;
    target.mChatListEmpty = null;
  }
}
