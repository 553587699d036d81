/*
 * Binds OccurrenceImageFragment's fields to views looked up by id in the inflated layout. Left,
 * right and send views get debouncing click listeners that call onClickPreviousPhoto,
 * onClickNextPhoto and onClickToSendImage. Those three views are kept so unbind can detach their
 * listeners after it nulls every bound field. unbind works once; a second call throws.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OccurrenceImageFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and that null is what marks the binding as already cleared.
   */
  private OccurrenceImageFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131296884;

  private View view2131296887;

  private View view2131296888;

  @UiThread
  public OccurrenceImageFragment_ViewBinding(final OccurrenceImageFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view is of another type, so the layout
    // must contain every one of these views.
    target.mEmptyInfo = Utils.findRequiredViewAsType(source, R.id.occurrence_image_empty, "field 'mEmptyInfo'", TextView.class);
    target.mCurrentPicture = Utils.findRequiredViewAsType(source, R.id.occurrence_current_picture, "field 'mCurrentPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.occurrence_image_left, "field 'mButtonLeft' and method 'onClickPreviousPhoto'");
    target.mButtonLeft = Utils.castView(view, R.id.occurrence_image_left, "field 'mButtonLeft'", LinearLayout.class);
    view2131296884 = view;
    // The debouncing listener stops rapid repeated taps from running the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPreviousPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_image_right, "field 'mButtonRight' and method 'onClickNextPhoto'");
    target.mButtonRight = Utils.castView(view, R.id.occurrence_image_right, "field 'mButtonRight'", LinearLayout.class);
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickNextPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_image_send_image, "field 'mSendImage' and method 'onClickToSendImage'");
    target.mSendImage = Utils.castView(view, R.id.occurrence_image_send_image, "field 'mSendImage'", ImageView.class);
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickToSendImage();
      }
    });
    target.mImageListContainer = Utils.findRequiredViewAsType(source, R.id.occurrence_image_list_container, "field 'mImageListContainer'", LinearLayout.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.occurrence_image_progress_container, "field 'mProgressView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OccurrenceImageFragment target = this.target;
    // Checked before anything is cleared, so a second unbind fails without touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyInfo = null;
    target.mCurrentPicture = null;
    target.mButtonLeft = null;
    target.mButtonRight = null;
    target.mSendImage = null;
    target.mImageListContainer = null;
    target.mProgressView = null;

    // Listeners are removed so the views no longer call back into the released fragment.
    view2131296884.setOnClickListener(null);
    view2131296884 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
  }
}
