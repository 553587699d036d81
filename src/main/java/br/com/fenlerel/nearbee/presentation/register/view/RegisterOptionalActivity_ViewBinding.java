/*
 * Connects RegisterOptionalActivity to its layout for ButterKnife. The constructor fills the
 * activity's ten view fields by id and routes clicks on the register button and the background
 * container to onRegisterNextListener and onClickToClose. Those two views are also kept here so
 * unbind() can remove their listeners after clearing the activity's fields.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterOptionalActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(); null means the bindings were already cleared.
   */
  private RegisterOptionalActivity target;

  private View registerButtonView;

  private View mainContainerView;

  @UiThread
  public RegisterOptionalActivity_ViewBinding(RegisterOptionalActivity target) {
    // Looks views up in the window decor view, so it works only after setContentView, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterOptionalActivity_ViewBinding(final RegisterOptionalActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing or the view has another type. A layout lacking any of these ids therefore fails at
    // bind time.
    target.mCityField = Utils.findRequiredViewAsType(source, R.id.register_city_field, "field 'mCityField'", AutoCompleteTextView.class);
    target.mOfficeField = Utils.findRequiredViewAsType(source, R.id.register_office_field, "field 'mOfficeField'", EditText.class);
    target.mInviteField = Utils.findRequiredViewAsType(source, R.id.register_invite_field, "field 'mInviteField'", EditText.class);
    target.mCountryField = Utils.findRequiredViewAsType(source, R.id.register_country_field, "field 'mCountryField'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'onRegisterNextListener'");
    target.mRegisterButton = Utils.castView(view, R.id.button_register, "field 'mRegisterButton'", Button.class);
    registerButtonView = view;
    // Debounced, so a rapid double tap on the register button runs onRegisterNextListener once
    // rather than submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterNextListener();
      }
    });
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.register_progress_container, "field 'mProgressContainer'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.register_mandatory_main, "field 'mMainContainer' and method 'onClickToClose'");
    target.mMainContainer = Utils.castView(view, R.id.register_mandatory_main, "field 'mMainContainer'", LinearLayout.class);
    mainContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToClose();
      }
    });
    target.mGenderMale = Utils.findRequiredViewAsType(source, R.id.register_male, "field 'mGenderMale'", RadioButton.class);
    target.mRelationshipSpinner = Utils.findRequiredViewAsType(source, R.id.register_relation_status, "field 'mRelationshipSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterOptionalActivity target = this.target;
    // Calling unbind() twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCityField = null;
    target.mOfficeField = null;
    target.mInviteField = null;
    target.mCountryField = null;
    target.mRegisterButton = null;
    target.mProgressContainer = null;
    target.mToolbar = null;
    target.mMainContainer = null;
    target.mGenderMale = null;
    target.mRelationshipSpinner = null;

    // The listeners are removed through the retained views, since the activity fields were just
    // nulled. Fields without handlers need nothing beyond being set to null.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    mainContainerView.setOnClickListener(null);
    mainContainerView = null;
  }
}
