/*
 * Attaches the home screen's views and click handlers to a HomeActivity, and detaches them later.
 * The constructor looks up each required view by resource id under a root view, casts it to its
 * field's type and stores it in the activity. For clickable views it also installs a
 * DebouncingOnClickListener that calls the matching activity method. The binder keeps its own
 * reference to every view that got a listener, so that unbind can detach it. unbind must come
 * after construction and may run only once: it clears the activity's view fields, removes every
 * listener it installed and drops its references.
 */
package br.com.fenlerel.nearbee.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Setting it to null is what marks the bindings as
   * cleared, and unbind checks it to refuse a second call.
   */
  private HomeActivity target;

  /**
   * These hold every view that was given a click listener, kept only so unbind can remove those
   * listeners. Some of them, such as the locate card and the category containers, have no field on
   * the activity, so these references are the only handle to them.
   */
  private View beezerButtonView;
  private View alertButtonView;
  private View alfabeeButtonView;
  private View monitorButtonView;
  private View securityIndicatorView;
  private View filterCardView;
  private View beezerCategoryContainer2View;
  private View locateMeCardView;
  private View whatTodoDownView;
  private View emptyBeezerButtonView;
  private View beezerCategoryContainer1View;
  private View beezerCategoryContainer3View;
  private View searchCloseImageView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The window's decor view is used as the search root, so any view in the window, including
    // both drawers, can be found. The activity's content must already be inflated, or the first
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    // The target is stored before any lookup. If a lookup throws partway, some activity fields are
    // already assigned and the binder is left with a non-null target.
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step. If the id is absent or the
    // view has a different class, it throws an IllegalStateException quoting the given
    // description, here "field 'mProgressBar'".
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.home_map_loading, "field 'mProgressBar'", ProgressBar.class);
    // The description names both the field and the method. A missing view is therefore reported
    // against both uses, since the one view serves as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.home_beezer_button, "field 'mBeezerButton' and method 'onBeezerButtonClickListener'");
    target.mBeezerButton = Utils.castView(view, R.id.home_beezer_button, "field 'mBeezerButton'", ImageView.class);
    beezerButtonView = view;
    // In ButterKnife, DebouncingOnClickListener shares one static enabled flag across all
    // instances. After one click it ignores further clicks on any bound view until a posted
    // runnable re-enables them. A double tap on the beezer and alert buttons in the same frame
    // therefore runs only the first handler. The anonymous class captures the final target
    // parameter, not this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeezerButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_alert_button, "field 'mAlertButton' and method 'onAlertButtonClickListener'");
    target.mAlertButton = Utils.castView(view, R.id.home_alert_button, "field 'mAlertButton'", ImageView.class);
    alertButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_alfabee_button, "field 'mAlfabeeButton' and method 'onAlfabeeButtonClickListener'");
    target.mAlfabeeButton = Utils.castView(view, R.id.home_alfabee_button, "field 'mAlfabeeButton'", ImageView.class);
    alfabeeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlfabeeButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_monitor_button, "field 'mMonitorbeeButton' and method 'onMonitorButtonClickListener'");
    // This button is bound as a FrameLayout, not an ImageView like the other three buttons. If the
    // layout changes the view's class, the cast throws at bind time.
    target.mMonitorbeeButton = Utils.castView(view, R.id.home_monitor_button, "field 'mMonitorbeeButton'", FrameLayout.class);
    monitorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonitorButtonClickListener();
      }
    });
    target.mMonitorbeeCountdown = Utils.findRequiredViewAsType(source, R.id.home_monitor_countdown, "field 'mMonitorbeeCountdown'", TextView.class);
    target.mSearchCard = Utils.findRequiredViewAsType(source, R.id.home_search_card, "field 'mSearchCard'", CardView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.home_search_text, "field 'mSearchText'", EditText.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.home_profile_image, "field 'mProfileImage'", ImageView.class);
    target.mProfilePhoneVerified = Utils.findRequiredViewAsType(source, R.id.home_profile_verified, "field 'mProfilePhoneVerified'", ImageView.class);
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.home_profile_name, "field 'mProfileName'", TextView.class);
    target.mProfileActivationDate = Utils.findRequiredViewAsType(source, R.id.home_profile_activation_date, "field 'mProfileActivationDate'", TextView.class);
    target.mProfileDesc = Utils.findRequiredViewAsType(source, R.id.home_profile_desc, "field 'mProfileDesc'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftMenuContent = Utils.findRequiredViewAsType(source, R.id.left_drawer_content, "field 'mLeftMenuContent'", RelativeLayout.class);
    target.mRightMenuContent = Utils.findRequiredViewAsType(source, R.id.right_drawer_content, "field 'mRightMenuContent'", RelativeLayout.class);
    target.mMenuDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'mMenuDrawer'", ViewGroup.class);
    target.mMenuRightDrawer = Utils.findRequiredViewAsType(source, R.id.right_drawer, "field 'mMenuRightDrawer'", ViewGroup.class);
    target.mEditContainer = Utils.findRequiredViewAsType(source, R.id.home_profile_container, "field 'mEditContainer'", RelativeLayout.class);
    // mOnSecurityIndicatorClick is a method even though its name has a field-style prefix.
    // beezer_category_container2 below calls the same method, so two views share this handler.
    view = Utils.findRequiredView(source, R.id.home_security_indicator, "field 'mSecurityIndicator' and method 'mOnSecurityIndicatorClick'");
    target.mSecurityIndicator = Utils.castView(view, R.id.home_security_indicator, "field 'mSecurityIndicator'", RelativeLayout.class);
    securityIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mOnSecurityIndicatorClick();
      }
    });
    target.mMenuFriends = Utils.findRequiredViewAsType(source, R.id.menu_item_friends, "field 'mMenuFriends'", LinearLayout.class);
    target.mMenuInvite = Utils.findRequiredViewAsType(source, R.id.menu_item_invite, "field 'mMenuInvite'", LinearLayout.class);
    target.mMenuGroups = Utils.findRequiredViewAsType(source, R.id.menu_item_groups, "field 'mMenuGroups'", LinearLayout.class);
    target.mMenuProtection = Utils.findRequiredViewAsType(source, R.id.menu_item_protection, "field 'mMenuProtection'", LinearLayout.class);
    target.mMenuWallet = Utils.findRequiredViewAsType(source, R.id.menu_item_wallet, "field 'mMenuWallet'", LinearLayout.class);
    target.mMenuSettings = Utils.findRequiredViewAsType(source, R.id.menu_item_settings, "field 'mMenuSettings'", LinearLayout.class);
    target.mWalletBalance = Utils.findRequiredViewAsType(source, R.id.menu_wallet_balance, "field 'mWalletBalance'", TextView.class);
    target.mIndicatorMenuLevel1 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_level1, "field 'mIndicatorMenuLevel1'", ImageView.class);
    target.mIndicatorMenuLevel2 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_level2, "field 'mIndicatorMenuLevel2'", ImageView.class);
    target.mIndicatorMenuLevel3 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_level3, "field 'mIndicatorMenuLevel3'", ImageView.class);
    target.mIndicatorMenuLevel4 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_level4, "field 'mIndicatorMenuLevel4'", ImageView.class);
    target.mIndicatorTextLevel1 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_text1, "field 'mIndicatorTextLevel1'", TextView.class);
    target.mIndicatorTextLevel2 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_text2, "field 'mIndicatorTextLevel2'", TextView.class);
    target.mIndicatorTextLevel3 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_text3, "field 'mIndicatorTextLevel3'", TextView.class);
    target.mIndicatorTextLevel4 = Utils.findRequiredViewAsType(source, R.id.indicator_menu_text4, "field 'mIndicatorTextLevel4'", TextView.class);
    target.mIndicatorLevel1 = Utils.findRequiredViewAsType(source, R.id.indicator_level1, "field 'mIndicatorLevel1'", ImageView.class);
    target.mIndicatorLevel2 = Utils.findRequiredViewAsType(source, R.id.indicator_level2, "field 'mIndicatorLevel2'", ImageView.class);
    target.mIndicatorLevel3 = Utils.findRequiredViewAsType(source, R.id.indicator_level3, "field 'mIndicatorLevel3'", ImageView.class);
    target.mIndicatorLevel4 = Utils.findRequiredViewAsType(source, R.id.indicator_level4, "field 'mIndicatorLevel4'", ImageView.class);
    target.mVersionContainer = Utils.findRequiredViewAsType(source, R.id.home_version_container, "field 'mVersionContainer'", LinearLayout.class);
    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.home_version_text, "field 'mVersionText'", TextView.class);
    target.mVersionClose = Utils.findRequiredViewAsType(source, R.id.home_version_image, "field 'mVersionClose'", ImageView.class);
    target.mOfflineContainer = Utils.findRequiredViewAsType(source, R.id.home_offline_container, "field 'mOfflineContainer'", LinearLayout.class);
    target.mOfflineText = Utils.findRequiredViewAsType(source, R.id.home_offline_text, "field 'mOfflineText'", TextView.class);
    target.mOfflineClose = Utils.findRequiredViewAsType(source, R.id.home_offline_image, "field 'mOfflineClose'", ImageView.class);
    // The filter card is both stored on the activity and wired to onListCardClickListener. Its
    // listener reference is kept separately so unbind can detach it after the activity field is
    // cleared.
    view = Utils.findRequiredView(source, R.id.home_filter_card, "field 'mFilterCardView' and method 'onListCardClickListener'");
    target.mFilterCardView = Utils.castView(view, R.id.home_filter_card, "field 'mFilterCardView'", CardView.class);
    filterCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListCardClickListener();
      }
    });
    // From here on, each view is bound only for its click. findRequiredView is called without a
    // cast and no activity field is set, so the binder's own field is the only reference that
    // unbind can use.
    view = Utils.findRequiredView(source, R.id.beezer_category_container2, "method 'mOnSecurityIndicatorClick'");
    beezerCategoryContainer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mOnSecurityIndicatorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_locate_card, "method 'onLocateMeClickListener'");
    locateMeCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateMeClickListener();
      }
    });
    // onCloseWhatTodoView has a single trigger, the what_todo_down view.
    view = Utils.findRequiredView(source, R.id.what_todo_down, "method 'onCloseWhatTodoView'");
    whatTodoDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseWhatTodoView();
      }
    });
    // onBeezerButtonClickListener is reached from four views: the main beezer button, this
    // empty-state button, and category containers 1 and 3. A change to that handler affects all
    // four.
    view = Utils.findRequiredView(source, R.id.home_empty_beezer_beezer_button, "method 'onBeezerButtonClickListener'");
    emptyBeezerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeezerButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.beezer_category_container1, "method 'onBeezerButtonClickListener'");
    beezerCategoryContainer1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeezerButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.beezer_category_container3, "method 'onBeezerButtonClickListener'");
    beezerCategoryContainer3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeezerButtonClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_search_close_image, "method 'onSearchCloseClickListener'");
    searchCloseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchCloseClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any cleanup. A second call, even one made
    // during this cleanup, therefore sees null and throws instead of clearing things twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared so it no longer holds the views after unbinding. Code that
    // reads them later gets null rather than a detached view.
    target.mProgressBar = null;
    target.mBeezerButton = null;
    target.mAlertButton = null;
    target.mAlfabeeButton = null;
    target.mMonitorbeeButton = null;
    target.mMonitorbeeCountdown = null;
    target.mSearchCard = null;
    target.mSearchText = null;
    target.mProfileImage = null;
    target.mProfilePhoneVerified = null;
    target.mProfileName = null;
    target.mProfileActivationDate = null;
    target.mProfileDesc = null;
    target.mDrawerLayout = null;
    target.mLeftMenuContent = null;
    target.mRightMenuContent = null;
    target.mMenuDrawer = null;
    target.mMenuRightDrawer = null;
    target.mEditContainer = null;
    target.mSecurityIndicator = null;
    target.mMenuFriends = null;
    target.mMenuInvite = null;
    target.mMenuGroups = null;
    target.mMenuProtection = null;
    target.mMenuWallet = null;
    target.mMenuSettings = null;
    target.mWalletBalance = null;
    target.mIndicatorMenuLevel1 = null;
    target.mIndicatorMenuLevel2 = null;
    target.mIndicatorMenuLevel3 = null;
    target.mIndicatorMenuLevel4 = null;
    target.mIndicatorTextLevel1 = null;
    target.mIndicatorTextLevel2 = null;
    target.mIndicatorTextLevel3 = null;
    target.mIndicatorTextLevel4 = null;
    target.mIndicatorLevel1 = null;
    target.mIndicatorLevel2 = null;
    target.mIndicatorLevel3 = null;
    target.mIndicatorLevel4 = null;
    target.mVersionContainer = null;
    target.mVersionText = null;
    target.mVersionClose = null;
    target.mOfflineContainer = null;
    target.mOfflineText = null;
    target.mOfflineClose = null;
    // This is the last activity field. The click-only views bound from beezer_category_container2
    // onward have no field to clear here.
    target.mFilterCardView = null;

    // Each listener is removed before its reference is dropped. The listener holds the activity
    // through the captured final target, so a view that stayed attached would keep the activity
    // reachable even after this.target is null.
    beezerButtonView.setOnClickListener(null);
    beezerButtonView = null;
    alertButtonView.setOnClickListener(null);
    alertButtonView = null;
    alfabeeButtonView.setOnClickListener(null);
    alfabeeButtonView = null;
    monitorButtonView.setOnClickListener(null);
    monitorButtonView = null;
    securityIndicatorView.setOnClickListener(null);
    securityIndicatorView = null;
    filterCardView.setOnClickListener(null);
    filterCardView = null;
    // The click-only views below are reachable only through the binder's own fields, so this block
    // is the only place their listeners are ever removed.
    beezerCategoryContainer2View.setOnClickListener(null);
    beezerCategoryContainer2View = null;
    locateMeCardView.setOnClickListener(null);
    locateMeCardView = null;
    whatTodoDownView.setOnClickListener(null);
    whatTodoDownView = null;
    emptyBeezerButtonView.setOnClickListener(null);
    emptyBeezerButtonView = null;
    beezerCategoryContainer1View.setOnClickListener(null);
    beezerCategoryContainer1View = null;
    beezerCategoryContainer3View.setOnClickListener(null);
    beezerCategoryContainer3View = null;
    // After this line the binder holds no view and no activity. A later unbind call fails at the
    // null check on target, before it can reach these now-null view fields.
    searchCloseImageView.setOnClickListener(null);
    searchCloseImageView = null;
  }
}
