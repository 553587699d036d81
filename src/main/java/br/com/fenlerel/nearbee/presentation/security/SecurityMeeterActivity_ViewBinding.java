/*
 * Connects SecurityMeeterActivity's view fields and click handlers to the views under a root view,
 * and later clears them. The constructor looks up each required view by id and casts it to the
 * field's type; the error message names the field or method involved. It also installs listeners
 * that forward clicks to onClickToInvite and onClickWalletDetails. unbind nulls every field and
 * detaches both listeners, and it may run only once.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecurityMeeterActivity_ViewBinding implements Unbinder {
  private SecurityMeeterActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View shareButtonView;

  private View walletView;

  @UiThread
  public SecurityMeeterActivity_ViewBinding(SecurityMeeterActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole layout
    // set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityMeeterActivity_ViewBinding(final SecurityMeeterActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.security_meter_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIndicatorLevel1 = Utils.findRequiredViewAsType(source, R.id.security_meeter_indicator_1, "field 'mIndicatorLevel1'", ImageView.class);
    target.mIndicatorLevel2 = Utils.findRequiredViewAsType(source, R.id.security_meeter_indicator_2, "field 'mIndicatorLevel2'", ImageView.class);
    target.mIndicatorLevel3 = Utils.findRequiredViewAsType(source, R.id.security_meeter_indicator_3, "field 'mIndicatorLevel3'", ImageView.class);
    target.mIndicatorLevel4 = Utils.findRequiredViewAsType(source, R.id.security_meeter_indicator_4, "field 'mIndicatorLevel4'", ImageView.class);
    target.mSecureMeeterImage = Utils.findRequiredViewAsType(source, R.id.secure_meeter_image, "field 'mSecureMeeterImage'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.security_meeter_text, "field 'mTextTitle'", TextView.class);
    target.mTextMessage = Utils.findRequiredViewAsType(source, R.id.security_meeter_message, "field 'mTextMessage'", TextView.class);
    // One view serves both the mShareButton field and the invite click handler, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.security_meeter_indicator_button, "field 'mShareButton' and method 'onClickToInvite'");
    target.mShareButton = Utils.castView(view, R.id.security_meeter_indicator_button, "field 'mShareButton'", Button.class);
    shareButtonView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not open two
    // invite dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToInvite();
      }
    });
    target.mCode = Utils.findRequiredViewAsType(source, R.id.security_meeter_code, "field 'mCode'", TextView.class);
    // The wallet view has no field, only a click handler, so it is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.security_meeter_wallet, "method 'onClickWalletDetails'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWalletDetails();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityMeeterActivity target = this.target;
    // A null target marks bindings as already cleared, so a second unbind fails instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIndicatorLevel1 = null;
    target.mIndicatorLevel2 = null;
    target.mIndicatorLevel3 = null;
    target.mIndicatorLevel4 = null;
    target.mSecureMeeterImage = null;
    target.mTextTitle = null;
    target.mTextMessage = null;
    target.mShareButton = null;
    target.mCode = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    walletView.setOnClickListener(null);
    walletView = null;
  }
}
