/*
 * Finds the login screen's views under a root view, stores them in the activity's fields and sends
 * their clicks to the activity's handler methods. The constructor does every lookup in one pass on
 * the UI thread. Each clickable view is also kept here, so that unbind can detach its listener
 * later.
 */
package br.com.fenlerel.nearbee.presentation.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the login screen's toolbar, fields and buttons to the activity, with the clicks on the
 * forgotten-password text and on the register and login buttons; unbind clears them all and may
 * run only once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener; the same holds for the two
   * fields below.
   */
  private View view2131296745;

  private View view2131296435;

  private View view2131296432;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here at once, rather than leaving the field
    // null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.login_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEmailField = Utils.findRequiredViewAsType(source, R.id.login_email_field, "field 'mEmailField'", EditText.class);
    target.mPasswordField = Utils.findRequiredViewAsType(source, R.id.login_password_field, "field 'mPasswordField'", EditText.class);
    // The view is found once and then cast, because the same view serves both the field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.login_forgot_password, "field 'mForgotPassword' and method 'forgotClickListener'");
    target.mForgotPassword = Utils.castView(view, R.id.login_forgot_password, "field 'mForgotPassword'", TextView.class);
    view2131296745 = view;
    // The debouncing listener ignores further clicks until the main looper runs its re-enable, so
    // a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'registerClickListener'");
    target.mRegisterButton = Utils.castView(view, R.id.button_register, "field 'mRegisterButton'", Button.class);
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mLoginEnterButton' and method 'enterClickListener'");
    target.mLoginEnterButton = Utils.castView(view, R.id.button_login, "field 'mLoginEnterButton'", Button.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call to unbind takes the throwing branch above.
    this.target = null;

    target.mToolbar = null;
    target.mEmailField = null;
    target.mPasswordField = null;
    target.mForgotPassword = null;
    target.mRegisterButton = null;
    target.mLoginEnterButton = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping the activity reachable.
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296435.setOnClickListener(null);
    view2131296435 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
  }
}
