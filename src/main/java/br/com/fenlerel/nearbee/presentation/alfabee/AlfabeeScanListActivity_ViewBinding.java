/*
 * Connects AlfabeeScanListActivity's annotated fields and click handlers to views in its layout,
 * and undoes that on unbind. Lookups go through Utils.findRequiredView, which fails when an id is
 * missing from the layout. Clicks pass through DebouncingOnClickListener to onSearchClick,
 * onContactClick and onBuyClick.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlfabeeScanListActivity_ViewBinding implements Unbinder {
  private AlfabeeScanListActivity target;

  /**
   * These references are kept so unbind can detach the listeners it attached.
   */
  private View viewSearch;
  private View viewContact;
  private View viewBuy;

  @UiThread
  public AlfabeeScanListActivity_ViewBinding(AlfabeeScanListActivity target) {
    // The window's decor view is the lookup root, so binding must come after setContentView, as it
    // does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlfabeeScanListActivity_ViewBinding(final AlfabeeScanListActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.alfabee_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDeviceList = Utils.findRequiredViewAsType(source, R.id.alfabee_listview, "field 'mDeviceList'", ListView.class);
    target.mListProgress = Utils.findRequiredViewAsType(source, R.id.alfabee_list_progress, "field 'mListProgress'", LinearLayout.class);
    target.mEmptyList = Utils.findRequiredViewAsType(source, R.id.alfabee_empty, "field 'mEmptyList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.alfabee_button_search, "method 'onSearchClick'");
    viewSearch = view;
    // Debouncing drops taps that arrive in quick succession, so a double tap does not start two
    // scans or raise mScanCount twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alfabee_list_contact, "method 'onContactClick'");
    viewContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alfabee_list_buy, "method 'onBuyClick'");
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlfabeeScanListActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity's views can no longer be reached through them after
    // unbinding.
    target.mToolbar = null;
    target.mDeviceList = null;
    target.mListProgress = null;
    target.mEmptyList = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewContact.setOnClickListener(null);
    viewContact = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
  }
}
