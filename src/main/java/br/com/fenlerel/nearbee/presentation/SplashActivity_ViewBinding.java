/*
 * Binds by the SplashActivity handed in: the one-argument constructor passes the window's decor
 * view as the search root, the two-argument one fills mSplashText from it, and unbind nulls both
 * that field and the held target.
 */
package br.com.fenlerel.nearbee.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Wires the splash screen's text to the activity; unbind clears it and may run only once.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The decor view is searched, so setContentView must already have put splash_text in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or not a TextView, instead of leaving
    // the field null.
    target.mSplashText = Utils.findRequiredViewAsType(source, R.id.splash_text, "field 'mSplashText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target is what makes the check above reject a second call.
    this.target = null;

    target.mSplashText = null;
  }
}
