/*
 * Binds the views of UserMedicalInfoAddressActivity into its fields by id and connects the
 * register button to onAddressRegisterClickListener through a debounced click listener. The
 * constructor performs every lookup and fails at once if a view is missing or has the wrong type.
 * unbind nulls the fields and detaches the single listener, and a binding may be unbound only
 * once.
 */
package br.com.fenlerel.nearbee.presentation.medical;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserMedicalInfoAddressActivity_ViewBinding implements Unbinder {
  private UserMedicalInfoAddressActivity target;

  /**
   * The only view given a listener; it is kept here so unbind can remove that listener after the
   * activity's button field is nulled.
   */
  private View mRegisterAddressButtonView;

  /**
   * Uses the decor view as the lookup root, so it works only after the activity's content view is
   * set.
   */
  @UiThread
  public UserMedicalInfoAddressActivity_ViewBinding(UserMedicalInfoAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMedicalInfoAddressActivity_ViewBinding(final UserMedicalInfoAddressActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAddressField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_field, "field 'mAddressField'", EditText.class);
    target.mAddressNumberField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_number_field, "field 'mAddressNumberField'", EditText.class);
    target.mAddressComplementField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_complement_field, "field 'mAddressComplementField'", EditText.class);
    target.mAddressDistrictField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_district_field, "field 'mAddressDistrictField'", EditText.class);
    target.mAddressZipCodeField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_zip_code_field, "field 'mAddressZipCodeField'", EditText.class);
    target.mAddressCityField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_city_field, "field 'mAddressCityField'", EditText.class);
    target.mAddressStateField = Utils.findRequiredViewAsType(source, R.id.register_medical_address_state_field, "field 'mAddressStateField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_medical_address_register, "field 'mRegisterAddressButton' and method 'onAddressRegisterClickListener'");
    target.mRegisterAddressButton = Utils.castView(view, R.id.button_medical_address_register, "field 'mRegisterAddressButton'", Button.class);
    mRegisterAddressButtonView = view;
    // Only the register button reacts through this binding; the seven text fields are bound for
    // reading and get no listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddressRegisterClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMedicalInfoAddressActivity target = this.target;
    // A second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAddressField = null;
    target.mAddressNumberField = null;
    target.mAddressComplementField = null;
    target.mAddressDistrictField = null;
    target.mAddressZipCodeField = null;
    target.mAddressCityField = null;
    target.mAddressStateField = null;
    target.mRegisterAddressButton = null;

    // Removing the listener drops the anonymous class's hold on the activity, so the button can no
    // longer call into it after unbind.
    mRegisterAddressButtonView.setOnClickListener(null);
    mRegisterAddressButtonView = null;
  }
}
