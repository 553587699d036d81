/*
 * Wires ChatMessageListActivity to its layout. The constructors look up each bound view by id
 * under the source view and store it in the activity's fields, failing if a view is missing or has
 * the wrong type. They also connect the send button to onClickToSendMessage. unbind reverses all
 * of this and may run only once.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatMessageListActivity_ViewBinding implements Unbinder {
  private ChatMessageListActivity target;

  private View view2131297138;

  @UiThread
  public ChatMessageListActivity_ViewBinding(ChatMessageListActivity target) {
    // Without an explicit source view, lookups start at the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMessageListActivity_ViewBinding(final ChatMessageListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.user_chat_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mChatProfile = Utils.findRequiredViewAsType(source, R.id.user_chat_toolbar_picture, "field 'mChatProfile'", ImageView.class);
    target.mChatUserName = Utils.findRequiredViewAsType(source, R.id.user_chat_toolbar_title, "field 'mChatUserName'", TextView.class);
    target.mChatProgress = Utils.findRequiredViewAsType(source, R.id.user_chat_progress, "field 'mChatProgress'", LinearLayout.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.user_chat_list, "field 'mChatListView'", ListView.class);
    target.mChatListEmpty = Utils.findRequiredViewAsType(source, R.id.user_chat_list_empty, "field 'mChatListEmpty'", TextView.class);
    target.mChatMessageText = Utils.findRequiredViewAsType(source, R.id.user_chat_message_text, "field 'mChatMessageText'", TextView.class);
    // The send button is kept only so unbind can detach its listener. Clicks go through
    // ButterKnife's debouncing listener, which filters rapid repeat taps so one burst of taps does
    // not start several sends.
    view = Utils.findRequiredView(source, R.id.user_chat_message_send, "method 'onClickToSendMessage'");
    view2131297138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToSendMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mChatProfile = null;
    target.mChatUserName = null;
    target.mChatProgress = null;
    target.mChatListView = null;
    target.mChatListEmpty = null;
    target.mChatMessageText = null;

    // Detaching the listener drops the button's reference to the activity.
    view2131297138.setOnClickListener(null);
    view2131297138 = null;
  }
}
