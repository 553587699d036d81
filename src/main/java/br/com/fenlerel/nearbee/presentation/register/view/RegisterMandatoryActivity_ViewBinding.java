/*
 * Wires RegisterMandatoryActivity to its layout for ButterKnife. The constructor looks up each
 * required view by id and stores it into the activity's fields. It also attaches listeners that
 * forward clicks and check changes to the activity's handler methods. Every view that gets a
 * listener is also kept here, so unbind() can detach those listeners after it has nulled the
 * activity's fields. The constructor must run after the layout is set, and unbind() may run only
 * once per instance.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterMandatoryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind(), which uses null to
   * detect a second call.
   */
  private RegisterMandatoryActivity target;

  /**
   * Raw view behind mPhoneVerifyButton, kept so unbind() can remove its click listener. The other
   * View fields below do the same for their own ids, including two ids that have no activity field
   * at all.
   */
  private View phoneVerifyView;

  private View phoneVerifiedLabelView;

  private View registerButtonView;

  private View pictureView;

  private View termsCheckView;

  private View mainContainerView;

  private View pictureTextView;

  private View termsTextView;

  @UiThread
  public RegisterMandatoryActivity_ViewBinding(RegisterMandatoryActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set;
    // otherwise every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterMandatoryActivity_ViewBinding(final RegisterMandatoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type. The quoted text names the field in that message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNameField = Utils.findRequiredViewAsType(source, R.id.register_name_field, "field 'mNameField'", EditText.class);
    target.mEmailField = Utils.findRequiredViewAsType(source, R.id.register_email_field, "field 'mEmailField'", EditText.class);
    target.mPhoneField = Utils.findRequiredViewAsType(source, R.id.register_phone_field, "field 'mPhoneField'", EditText.class);
    // A view that carries both a field and a handler is fetched untyped once, cast for the field,
    // then reused as the listener source.
    view = Utils.findRequiredView(source, R.id.register_phone_field_verify, "field 'mPhoneVerifyButton' and method 'onPhoneVerifyClickListener'");
    target.mPhoneVerifyButton = Utils.castView(view, R.id.register_phone_field_verify, "field 'mPhoneVerifyButton'", Button.class);
    phoneVerifyView = view;
    // DebouncingOnClickListener lets a burst of rapid taps through as a single doClick, so a
    // double tap does not start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneVerifyClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_phone_label_verified, "field 'mPhoneLabelVerified' and method 'onVerifiedLabelClickListener'");
    target.mPhoneLabelVerified = Utils.castView(view, R.id.register_phone_label_verified, "field 'mPhoneLabelVerified'", TextView.class);
    phoneVerifiedLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifiedLabelClickListener();
      }
    });
    target.mPhoneIconVerified = Utils.findRequiredViewAsType(source, R.id.register_phone_icon_verified, "field 'mPhoneIconVerified'", ImageView.class);
    target.mBirthdayField = Utils.findRequiredViewAsType(source, R.id.register_birthdate_field, "field 'mBirthdayField'", EditText.class);
    target.mPasswordField = Utils.findRequiredViewAsType(source, R.id.register_password_field, "field 'mPasswordField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'onRegisterNextListener'");
    target.mRegisterButton = Utils.castView(view, R.id.button_register, "field 'mRegisterButton'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterNextListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_picture, "field 'mRegisterPicture' and method 'onPictureClickListener'");
    target.mRegisterPicture = Utils.castView(view, R.id.register_picture, "field 'mRegisterPicture'", ImageView.class);
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureClickListener();
      }
    });
    // The terms checkbox reports through OnCheckedChangeListener rather than clicks. It fires on
    // any change of checked state, including one made with setChecked from code, and it is not
    // debounced.
    view = Utils.findRequiredView(source, R.id.register_terms_check, "field 'mRegisterCheck' and method 'onCheckChangeListener'");
    target.mRegisterCheck = Utils.castView(view, R.id.register_terms_check, "field 'mRegisterCheck'", CheckBox.class);
    termsCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the CompoundButton argument to CheckBox for onCheckChangeListener. The
        // numbers are argument positions, used in the error message if the cast fails.
        target.onCheckChangeListener(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckChangeListener", 0, CheckBox.class));
      }
    });
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.register_progress_container, "field 'mProgressContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.register_mandatory_main, "field 'mMainContainer' and method 'onClickToClose'");
    target.mMainContainer = Utils.castView(view, R.id.register_mandatory_main, "field 'mMainContainer'", LinearLayout.class);
    mainContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToClose();
      }
    });
    // register_picture_text and register_terms_text have a click handler but no activity field, so
    // their views are kept only to detach the listener later.
    view = Utils.findRequiredView(source, R.id.register_picture_text, "method 'onPictureTextClickListener'");
    pictureTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureTextClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_terms_text, "method 'onTermsClickListener'");
    termsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClickListener();
      }
    });
  }

  /**
   * Releases the binding: nulls every view field on the activity, then removes each listener the
   * constructor installed so the views no longer call into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterMandatoryActivity target = this.target;
    // A second unbind() finds target already null and throws, instead of touching views that were
    // dropped the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNameField = null;
    target.mEmailField = null;
    target.mPhoneField = null;
    target.mPhoneVerifyButton = null;
    target.mPhoneLabelVerified = null;
    target.mPhoneIconVerified = null;
    target.mBirthdayField = null;
    target.mPasswordField = null;
    target.mRegisterButton = null;
    target.mRegisterPicture = null;
    target.mRegisterCheck = null;
    target.mProgressContainer = null;
    target.mMainContainer = null;

    // Listeners are cleared through the retained View fields because the activity's own fields are
    // already null here. The checkbox has its checked-change listener cleared through a
    // CompoundButton cast instead of setOnClickListener.
    phoneVerifyView.setOnClickListener(null);
    phoneVerifyView = null;
    phoneVerifiedLabelView.setOnClickListener(null);
    phoneVerifiedLabelView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    pictureView.setOnClickListener(null);
    pictureView = null;
    ((CompoundButton) termsCheckView).setOnCheckedChangeListener(null);
    termsCheckView = null;
    mainContainerView.setOnClickListener(null);
    mainContainerView = null;
    pictureTextView.setOnClickListener(null);
    pictureTextView = null;
    termsTextView.setOnClickListener(null);
    termsTextView = null;
  }
}
