/*
 * Binds OccurrenceChatFragment's views from a given root into its fields and routes taps on the
 * send icon to onClickToSendMessage through a debouncing listener; unbind clears those fields and
 * that listener and may be called only once.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OccurrenceChatFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private OccurrenceChatFragment target;

  /**
   * The send icon, kept untyped so unbind can remove its listener after the fragment field is
   * cleared.
   */
  private View view2131296868;

  /**
   * Only a root-view constructor exists, so the fragment passes its inflated view; a view that is
   * missing or of another class makes butterknife throw with the field's name.
   */
  @UiThread
  public OccurrenceChatFragment_ViewBinding(final OccurrenceChatFragment target, View source) {
    this.target = target;

    View view;
    target.mChatProgress = Utils.findRequiredViewAsType(source, R.id.occurrence_chat_progress, "field 'mChatProgress'", LinearLayout.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.occurrence_chat_list, "field 'mChatListView'", ListView.class);
    target.mChatListEmpty = Utils.findRequiredViewAsType(source, R.id.occurrence_chat_list_empty, "field 'mChatListEmpty'", TextView.class);
    target.mChatMessageContainer = Utils.findRequiredViewAsType(source, R.id.occurrence_chat_message_container, "field 'mChatMessageContainer'", LinearLayout.class);
    target.mChatMessageText = Utils.findRequiredViewAsType(source, R.id.occurrence_chat_message_text, "field 'mChatMessageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.occurrence_chat_message_send, "field 'mChatMessageSend' and method 'onClickToSendMessage'");
    target.mChatMessageSend = Utils.castView(view, R.id.occurrence_chat_message_send, "field 'mChatMessageSend'", ImageView.class);
    view2131296868 = view;
    // Debouncing drops a second tap that arrives before the first is handled, which limits
    // duplicate sends from a double tap.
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
    OccurrenceChatFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatProgress = null;
    target.mChatListView = null;
    target.mChatListEmpty = null;
    target.mChatMessageContainer = null;
    target.mChatMessageText = null;
    target.mChatMessageSend = null;

    // Detaching the listener stops the view from keeping the fragment reachable through the click
    // callback.
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
  }
}
