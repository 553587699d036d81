/*
 * Binds a RegisterWelcomeActivity's toolbar field and sends clicks on its enter button to
 * onRegisterWizardNextListener through a debounced click listener. unbind undoes both and may be
 * called only once.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterWelcomeActivity_ViewBinding implements Unbinder {
  private RegisterWelcomeActivity target;

  private View view2131296436;

  @UiThread
  public RegisterWelcomeActivity_ViewBinding(RegisterWelcomeActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterWelcomeActivity_ViewBinding(final RegisterWelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.button_welcome_enter, "method 'onRegisterWizardNextListener'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterWizardNextListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterWelcomeActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    // Removing the listener means the button no longer holds the activity after unbinding.
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
  }
}
