/*
 * Connects WalletActivity to its layout: the constructor looks up the toolbar, balance text,
 * buttons, profile image, empty container and list, assigns them to the activity's fields, and
 * attaches click listeners that forward to onWalletCreditClick, onWalletStoreClick and
 * onRedeemClick. The three clicked views are also kept in private fields so that unbind can detach
 * their listeners. unbind undoes this work once, nulling the activity's fields and the stored
 * views; a second call throws.
 */
package br.com.fenlerel.nearbee.presentation.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  private View view2131297162;

  private View view2131297171;

  private View view2131297170;

  /**
   * Searches from the window's decor view, so the content view must already be set.
   */
  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the quoted field or method, if the
    // id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.wallet_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextValue = Utils.findRequiredViewAsType(source, R.id.wallet_value, "field 'mTextValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wallet_credit, "field 'mCreditButton' and method 'onWalletCreditClick'");
    target.mCreditButton = Utils.castView(view, R.id.wallet_credit, "field 'mCreditButton'", Button.class);
    view2131297162 = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap usually calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWalletCreditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_store, "field 'mStoreButton' and method 'onWalletStoreClick'");
    target.mStoreButton = Utils.castView(view, R.id.wallet_store, "field 'mStoreButton'", Button.class);
    view2131297171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWalletStoreClick();
      }
    });
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.wallet_profile_image, "field 'mProfileImage'", ImageView.class);
    target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.wallet_list_empty, "field 'mEmptyContainer'", LinearLayout.class);
    target.mWalletList = Utils.findRequiredViewAsType(source, R.id.wallet_list, "field 'mWalletList'", RecyclerView.class);
    // The redeem view has no activity field; it is kept only here so that its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.wallet_redeem, "method 'onRedeemClick'");
    view2131297170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedeemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextValue = null;
    target.mCreditButton = null;
    target.mStoreButton = null;
    target.mProfileImage = null;
    target.mEmptyContainer = null;
    target.mWalletList = null;

    // Removing the listeners drops the activity references that the views would otherwise hold
    // through them.
    view2131297162.setOnClickListener(null);
    view2131297162 = null;
    view2131297171.setOnClickListener(null);
    view2131297171 = null;
    view2131297170.setOnClickListener(null);
    view2131297170 = null;
  }
}
