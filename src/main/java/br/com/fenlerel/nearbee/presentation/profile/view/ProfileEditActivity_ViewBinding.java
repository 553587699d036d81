/*
 * Binds ProfileEditActivity's view fields and click handlers to the views of its layout, and
 * undoes that binding. The constructor looks up each view by id, casts it to the field's type and
 * stores it on the activity; six views also get a debounced click listener that calls an activity
 * method, and each of those is kept in a view field here so unbind can detach it. unbind may run
 * only once: it clears the activity's fields and listeners, then throws on any later call.
 */
package br.com.fenlerel.nearbee.presentation.profile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ProfileEditActivity target;

  /**
   * Each of the six kept views carries a click listener that references the activity, kept only so
   * unbind can remove it.
   */
  private View view2131296998;

  private View view2131296995;

  private View view2131296997;

  private View view2131296435;

  private View view2131296963;

  private View view2131296999;

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    // Searches from the window's decor view, so every view in the activity's content is in reach.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field from the description string, when the id is
    // absent or the view has another type, so a layout mismatch fails at bind time instead of
    // leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNameField = Utils.findRequiredViewAsType(source, R.id.register_name_field, "field 'mNameField'", EditText.class);
    target.mEmailField = Utils.findRequiredViewAsType(source, R.id.register_email_field, "field 'mEmailField'", EditText.class);
    target.mBirthdayField = Utils.findRequiredViewAsType(source, R.id.register_birthdate_field, "field 'mBirthdayField'", EditText.class);
    target.mGenderMale = Utils.findRequiredViewAsType(source, R.id.register_male, "field 'mGenderMale'", RadioButton.class);
    target.mGenderFemale = Utils.findRequiredViewAsType(source, R.id.register_female, "field 'mGenderFemale'", RadioButton.class);
    target.mPasswordField = Utils.findRequiredViewAsType(source, R.id.register_password_field, "field 'mPasswordField'", EditText.class);
    // Views that have both a field and a click handler are looked up once with findRequiredView,
    // cast separately, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.register_picture, "field 'mRegisterPicture' and method 'onPictureClickListener'");
    target.mRegisterPicture = Utils.castView(view, R.id.register_picture, "field 'mRegisterPicture'", ImageView.class);
    view2131296998 = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a re-enable posted to
    // the main thread runs, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureClickListener();
      }
    });
    target.mPhoneField = Utils.findRequiredViewAsType(source, R.id.register_phone_field, "field 'mPhoneField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_phone_field_verify, "field 'mPhoneVerifyButton' and method 'onPhoneVerifyClickListener'");
    target.mPhoneVerifyButton = Utils.castView(view, R.id.register_phone_field_verify, "field 'mPhoneVerifyButton'", Button.class);
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneVerifyClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_phone_label_verified, "field 'mPhoneLabelVerified' and method 'onVerifiedLabelClickListener'");
    target.mPhoneLabelVerified = Utils.castView(view, R.id.register_phone_label_verified, "field 'mPhoneLabelVerified'", TextView.class);
    view2131296997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifiedLabelClickListener();
      }
    });
    target.mPhoneIconVerified = Utils.findRequiredViewAsType(source, R.id.register_phone_icon_verified, "field 'mPhoneIconVerified'", ImageView.class);
    target.mCountryField = Utils.findRequiredViewAsType(source, R.id.register_country_field, "field 'mCountryField'", AutoCompleteTextView.class);
    target.mCityField = Utils.findRequiredViewAsType(source, R.id.register_city_field, "field 'mCityField'", AutoCompleteTextView.class);
    target.mOfficeField = Utils.findRequiredViewAsType(source, R.id.register_office_field, "field 'mOfficeField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'onRegisterNextListener'");
    target.mRegisterButton = Utils.castView(view, R.id.button_register, "field 'mRegisterButton'", Button.class);
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterNextListener();
      }
    });
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.register_progress_container, "field 'mProgressContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.register_mandatory_main, "field 'mMainContainer' and method 'onClickToClose'");
    target.mMainContainer = Utils.castView(view, R.id.register_mandatory_main, "field 'mMainContainer'", LinearLayout.class);
    view2131296963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToClose();
      }
    });
    target.mRelationshipSpinner = Utils.findRequiredViewAsType(source, R.id.register_relation_status, "field 'mRelationshipSpinner'", Spinner.class);
    // This view has no field on the activity, only a click handler, so view2131296999 is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.register_picture_text, "method 'onPictureTextClickListener'");
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureTextClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileEditActivity target = this.target;
    // The first call cleared target, so a second call fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity holds no bound views after unbinding.
    target.mToolbar = null;
    target.mNameField = null;
    target.mEmailField = null;
    target.mBirthdayField = null;
    target.mGenderMale = null;
    target.mGenderFemale = null;
    target.mPasswordField = null;
    target.mRegisterPicture = null;
    target.mPhoneField = null;
    target.mPhoneVerifyButton = null;
    target.mPhoneLabelVerified = null;
    target.mPhoneIconVerified = null;
    target.mCountryField = null;
    target.mCityField = null;
    target.mOfficeField = null;
    target.mRegisterButton = null;
    target.mProgressContainer = null;
    target.mMainContainer = null;
    target.mRelationshipSpinner = null;

    // Removing each listener drops its reference to the activity before the kept view itself is
    // released.
    view2131296998.setOnClickListener(null);
    view2131296998 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131296435.setOnClickListener(null);
    view2131296435 = null;
    view2131296963.setOnClickListener(null);
    view2131296963 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
  }
}
