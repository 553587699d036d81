/*
 * Wires AlfabeeFAQActivity to its layout. The constructor finds the toolbar and the email view,
 * stores the toolbar in the activity and routes clicks on the email view to onContactClick. unbind
 * reverses this once and rejects a second call.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlfabeeFAQActivity_ViewBinding implements Unbinder {
  private AlfabeeFAQActivity target;

  private View alfabeeFaqEmailView;

  @UiThread
  public AlfabeeFAQActivity_ViewBinding(AlfabeeFAQActivity target) {
    // Searches from the window's decor view, so any view in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlfabeeFAQActivity_ViewBinding(final AlfabeeFAQActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the id is missing from the layout, rather than leaving
    // the field null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.alfabee_faq_email, "method 'onContactClick'");
    alfabeeFaqEmailView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens the chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlfabeeFAQActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    alfabeeFaqEmailView.setOnClickListener(null);
    alfabeeFaqEmailView = null;
  }
}
