/*
 * Connects a BeezerReportActivity to its layout. The constructor looks up each required view in
 * the given root and stores it in the activity's fields. It also attaches debounced click handlers
 * to the publish and photo buttons, which call back into the activity. unbind reverses this by
 * clearing every field and both listeners, and it may run only once, since it nulls the target it
 * checks. The constructor must finish before the activity touches any bound field, and unbind
 * should run only after the activity no longer needs them.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BeezerReportActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private BeezerReportActivity target;

  /**
   * The publish button, kept untyped so unbind can remove the click listener set on it after the
   * activity field is already cleared.
   */
  private View view2131296394;

  /**
   * The photo button, kept for the same reason as the publish button view above.
   */
  private View view2131296384;

  /**
   * Uses the window's decor view as the search root, so this form works only after the activity
   * has set its content view; otherwise the required lookups below fail.
   */
  @UiThread
  public BeezerReportActivity_ViewBinding(BeezerReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeezerReportActivity_ViewBinding(final BeezerReportActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.beezer_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.beezer_toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mBeezerDescriptionField = Utils.findRequiredViewAsType(source, R.id.beezer_description_field, "field 'mBeezerDescriptionField'", EditText.class);
    target.mCategoryMaster = Utils.findRequiredViewAsType(source, R.id.beezer_category_master, "field 'mCategoryMaster'", LinearLayout.class);
    target.beezerCategoryContainer1 = Utils.findRequiredViewAsType(source, R.id.beezer_category_container1, "field 'beezerCategoryContainer1'", LinearLayout.class);
    target.beezerCategoryContainer2 = Utils.findRequiredViewAsType(source, R.id.beezer_category_container2, "field 'beezerCategoryContainer2'", LinearLayout.class);
    target.beezerCategoryContainer3 = Utils.findRequiredViewAsType(source, R.id.beezer_category_container3, "field 'beezerCategoryContainer3'", LinearLayout.class);
    target.beezerCategoryContainer4 = Utils.findRequiredViewAsType(source, R.id.beezer_category_container4, "field 'beezerCategoryContainer4'", LinearLayout.class);
    target.beezerCategoryContainer5 = Utils.findRequiredViewAsType(source, R.id.beezer_category_container5, "field 'beezerCategoryContainer5'", LinearLayout.class);
    target.mCategoryText1 = Utils.findRequiredViewAsType(source, R.id.beezer_category_text1, "field 'mCategoryText1'", TextView.class);
    target.mCategoryText2 = Utils.findRequiredViewAsType(source, R.id.beezer_category_text2, "field 'mCategoryText2'", TextView.class);
    target.mCategoryText3 = Utils.findRequiredViewAsType(source, R.id.beezer_category_text3, "field 'mCategoryText3'", TextView.class);
    target.mCategoryText4 = Utils.findRequiredViewAsType(source, R.id.beezer_category_text4, "field 'mCategoryText4'", TextView.class);
    target.mCategoryText5 = Utils.findRequiredViewAsType(source, R.id.beezer_category_text5, "field 'mCategoryText5'", TextView.class);
    target.mCategoryImage1 = Utils.findRequiredViewAsType(source, R.id.beezer_category_image1, "field 'mCategoryImage1'", ImageView.class);
    target.mCategoryImage2 = Utils.findRequiredViewAsType(source, R.id.beezer_category_image2, "field 'mCategoryImage2'", ImageView.class);
    target.mCategoryImage3 = Utils.findRequiredViewAsType(source, R.id.beezer_category_image3, "field 'mCategoryImage3'", ImageView.class);
    target.mCategoryImage4 = Utils.findRequiredViewAsType(source, R.id.beezer_category_image4, "field 'mCategoryImage4'", ImageView.class);
    target.mCategoryImage5 = Utils.findRequiredViewAsType(source, R.id.beezer_category_image5, "field 'mCategoryImage5'", ImageView.class);
    target.mSubCategoryScroll = Utils.findRequiredViewAsType(source, R.id.beezer_horizontal_scroll, "field 'mSubCategoryScroll'", HorizontalScrollView.class);
    target.mSubCategoryContainer = Utils.findRequiredViewAsType(source, R.id.beezer_horizontal_scroll_content, "field 'mSubCategoryContainer'", LinearLayout.class);
    target.mDescriptionContainer = Utils.findRequiredViewAsType(source, R.id.beezer_description_container, "field 'mDescriptionContainer'", RelativeLayout.class);
    target.mPhotoContainer = Utils.findRequiredViewAsType(source, R.id.beezer_photo_container, "field 'mPhotoContainer'", LinearLayout.class);
    target.mLocationContainer = Utils.findRequiredViewAsType(source, R.id.beezer_place_container, "field 'mLocationContainer'", LinearLayout.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.beezer_location_text, "field 'mLocationText'", TextView.class);
    target.mLocationImage = Utils.findRequiredViewAsType(source, R.id.beezer_location_container, "field 'mLocationImage'", LinearLayout.class);
    // The button is fetched untyped first because the same View serves both the typed field and
    // the listener saved in view2131296394; the description names both the field and the method,
    // so an error points at either use.
    view = Utils.findRequiredView(source, R.id.beezer_publish_button, "field 'mPublishButton' and method 'onBeezerPublishClickListener'");
    target.mPublishButton = Utils.castView(view, R.id.beezer_publish_button, "field 'mPublishButton'", Button.class);
    view2131296394 = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a double tap does not run onBeezerPublishClickListener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeezerPublishClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.beezer_photo_button, "field 'mImagePhoto' and method 'onPhotoButtonClickListener'");
    target.mImagePhoto = Utils.castView(view, R.id.beezer_photo_button, "field 'mImagePhoto'", ImageView.class);
    view2131296384 = view;
    // Same pattern for the photo button: cast for the field, raw view kept for unbind, and a
    // debounced call to onPhotoButtonClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoButtonClickListener();
      }
    });
  }

  /**
   * Call this on the UI thread once the activity is done with its views. Clearing the fields drops
   * the activity's references to them, and clearing the listeners breaks the link from the views
   * back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    BeezerReportActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBeezerDescriptionField = null;
    target.mCategoryMaster = null;
    target.beezerCategoryContainer1 = null;
    target.beezerCategoryContainer2 = null;
    target.beezerCategoryContainer3 = null;
    target.beezerCategoryContainer4 = null;
    target.beezerCategoryContainer5 = null;
    target.mCategoryText1 = null;
    target.mCategoryText2 = null;
    target.mCategoryText3 = null;
    target.mCategoryText4 = null;
    target.mCategoryText5 = null;
    target.mCategoryImage1 = null;
    target.mCategoryImage2 = null;
    target.mCategoryImage3 = null;
    target.mCategoryImage4 = null;
    target.mCategoryImage5 = null;
    target.mSubCategoryScroll = null;
    target.mSubCategoryContainer = null;
    target.mDescriptionContainer = null;
    target.mPhotoContainer = null;
    target.mLocationContainer = null;
    target.mLocationText = null;
    target.mLocationImage = null;
    target.mPublishButton = null;
    target.mImagePhoto = null;

    // Listeners are removed through the saved views, not through the activity fields, because
    // those fields were nulled just above.
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
