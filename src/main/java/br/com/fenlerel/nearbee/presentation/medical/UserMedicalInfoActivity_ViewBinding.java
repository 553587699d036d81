/*
 * Binds the views of UserMedicalInfoActivity's layout into the activity's fields and forwards user
 * input from them to the activity's handler methods, using ButterKnife's Utils lookups. The
 * constructor fills every bound field in one pass and attaches listeners. The three
 * emergency-relation spinners and the blood type and app-use spinners forward the selected
 * position. The home address field, the switch and the register button forward debounced clicks.
 * unbind reverses this by nulling the activity's fields and detaching each listener, and it may
 * run only once per binding instance.
 */
package br.com.fenlerel.nearbee.presentation.medical;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

public class UserMedicalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it already
   * ran.
   */
  private UserMedicalInfoActivity target;

  /**
   * Each view that carries a listener is also kept in this class, because unbind nulls the
   * activity's own field before it removes that view's listener.
   */
  private View mBloodTypeSpinnerView;

  private View mHomeAddressView;

  private View mMedicalIsAbleUserAppSwitcherView;

  private View mMedicalNotIsAbleUseAppSpinnerView;

  private View mEmergencyRelationStatusSpinnerView;

  private View mEmergencyRelationStatusSpinner2View;

  private View mEmergencyRelationStatusSpinner3View;

  private View mMedicalRegisterButtonView;

  /**
   * Uses the window's decor view as the lookup root, so the whole window is searched; the
   * activity's content view must already be set, or the required lookups fail.
   */
  @UiThread
  public UserMedicalInfoActivity_ViewBinding(UserMedicalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view by id under source. A missing id or a view of the wrong type makes Utils
   * throw, with the quoted field and method text in the message. Listeners are attached right
   * after their view is found, and each one captures target, which is why unbind must remove them.
   */
  @UiThread
  public UserMedicalInfoActivity_ViewBinding(final UserMedicalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mHealthInsurancenField = Utils.findRequiredViewAsType(source, R.id.register_medical_health_insurance_registration_field, "field 'mHealthInsurancenField'", EditText.class);
    // The spinner is fetched as a plain View so one reference can be stored for unbind, cast to
    // MaterialSpinner for the field, and cast to AdapterView to attach the selection listener.
    view = Utils.findRequiredView(source, R.id.register_medical_spnner_blood_type, "field 'mBloodTypeSpinner' and method 'setBloodTypeOnItemSelectedListener'");
    target.mBloodTypeSpinner = Utils.castView(view, R.id.register_medical_spnner_blood_type, "field 'mBloodTypeSpinner'", MaterialSpinner.class);
    mBloodTypeSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the raw adapter position is forwarded; the id and item view are dropped, so the
        // activity must map positions to values itself.
        target.setBloodTypeOnItemSelectedListener(position);
      }

      // Clearing the selection calls nothing, so the activity keeps whatever it stored for the
      // last selected position.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mAllergyField = Utils.findRequiredViewAsType(source, R.id.register_medical_allergy_field, "field 'mAllergyField'", EditText.class);
    target.mSpecialConditionField = Utils.findRequiredViewAsType(source, R.id.register_medical_special_condition_field, "field 'mSpecialConditionField'", EditText.class);
    target.mDiseaseField = Utils.findRequiredViewAsType(source, R.id.register_medical_disease_field, "field 'mDiseaseField'", EditText.class);
    target.mMedicinesField = Utils.findRequiredViewAsType(source, R.id.register_medical_medicines_field, "field 'mMedicinesField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_medical_home_address_field, "field 'mHomeAddresField' and method 'onHomeAddressClickListener'");
    target.mHomeAddresField = Utils.castView(view, R.id.register_medical_home_address_field, "field 'mHomeAddresField'", TextView.class);
    mHomeAddressView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself through a
    // post to the main thread, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHomeAddressClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_medical_is_able_to_use_app_radio, "field 'mMedicalIsAbleUserAppSwitcher' and method 'onRadioFitClickListener'");
    target.mMedicalIsAbleUserAppSwitcher = Utils.castView(view, R.id.register_medical_is_able_to_use_app_radio, "field 'mMedicalIsAbleUserAppSwitcher'", Switch.class);
    mMedicalIsAbleUserAppSwitcherView = view;
    // The switch is wired to clicks, not checked-state changes, so setChecked calls from code
    // never reach onRadioFitClickListener; only user taps do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioFitClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.medical_not_is_able_to_use_app_spinner, "field 'mMedicalNotIsAbleUseAppSpinner' and method 'setIsAbleToUseAppOnItemSelectedListener'");
    target.mMedicalNotIsAbleUseAppSpinner = Utils.castView(view, R.id.medical_not_is_able_to_use_app_spinner, "field 'mMedicalNotIsAbleUseAppSpinner'", MaterialSpinner.class);
    mMedicalNotIsAbleUseAppSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.setIsAbleToUseAppOnItemSelectedListener(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mEmergencyContatctField = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_contact_field, "field 'mEmergencyContatctField'", EditText.class);
    target.mEmergencyPhoneContactField = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_phone_contact_field, "field 'mEmergencyPhoneContactField'", EditText.class);
    target.mEmergencyEmailContactField = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_email_contact_field, "field 'mEmergencyEmailContactField'", EditText.class);
    // The three emergency contacts repeat one pattern: name, phone and email fields, then a
    // relation spinner whose position goes to its own handler, so each contact's relation is
    // reported separately.
    view = Utils.findRequiredView(source, R.id.register_medical_emergency_relation_status_spinner, "field 'mEmergencyRelationStatusSpinner' and method 'setRelationOnItemSelectedListener'");
    target.mEmergencyRelationStatusSpinner = Utils.castView(view, R.id.register_medical_emergency_relation_status_spinner, "field 'mEmergencyRelationStatusSpinner'", MaterialSpinner.class);
    mEmergencyRelationStatusSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.setRelationOnItemSelectedListener(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mEmergencyContatctField2 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_contact_field2, "field 'mEmergencyContatctField2'", EditText.class);
    target.mEmergencyPhoneContactField2 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_phone_contact_field2, "field 'mEmergencyPhoneContactField2'", EditText.class);
    target.mEmergencyEmailContactField2 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_email_contact_field2, "field 'mEmergencyEmailContactField2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_medical_emergency_relation_status_spinner2, "field 'mEmergencyRelationStatusSpinner2' and method 'setRelationOnItemSelectedListener2'");
    target.mEmergencyRelationStatusSpinner2 = Utils.castView(view, R.id.register_medical_emergency_relation_status_spinner2, "field 'mEmergencyRelationStatusSpinner2'", MaterialSpinner.class);
    mEmergencyRelationStatusSpinner2View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.setRelationOnItemSelectedListener2(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mEmergencyContatctField3 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_contact_field3, "field 'mEmergencyContatctField3'", EditText.class);
    target.mEmergencyPhoneContactField3 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_phone_contact_field3, "field 'mEmergencyPhoneContactField3'", EditText.class);
    target.mEmergencyEmailContactField3 = Utils.findRequiredViewAsType(source, R.id.register_medical_emergency_email_contact_field3, "field 'mEmergencyEmailContactField3'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_medical_emergency_relation_status_spinner3, "field 'mEmergencyRelationStatusSpinner3' and method 'setRelationOnItemSelectedListener3'");
    target.mEmergencyRelationStatusSpinner3 = Utils.castView(view, R.id.register_medical_emergency_relation_status_spinner3, "field 'mEmergencyRelationStatusSpinner3'", MaterialSpinner.class);
    mEmergencyRelationStatusSpinner3View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.setRelationOnItemSelectedListener3(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Registration is driven only by this button's debounced click; nothing here collects the
    // field values, which the activity reads from its bound fields.
    view = Utils.findRequiredView(source, R.id.button_medical_register, "field 'mMedicalRegisterButton' and method 'onRegisterClickListener'");
    target.mMedicalRegisterButton = Utils.castView(view, R.id.button_medical_register, "field 'mMedicalRegisterButton'", Button.class);
    mMedicalRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMedicalInfoActivity target = this.target;
    // A second call throws because the first one nulled target, which also keeps the clearing
    // below from running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference lets the activity be collected even if this binding object outlives
    // it.
    this.target = null;

    // After this, any use of these fields in the activity sees null, so view access must not
    // happen past unbind.
    target.mToolbar = null;
    target.mHealthInsurancenField = null;
    target.mBloodTypeSpinner = null;
    target.mAllergyField = null;
    target.mSpecialConditionField = null;
    target.mDiseaseField = null;
    target.mMedicinesField = null;
    target.mHomeAddresField = null;
    target.mMedicalIsAbleUserAppSwitcher = null;
    target.mMedicalNotIsAbleUseAppSpinner = null;
    target.mEmergencyContatctField = null;
    target.mEmergencyPhoneContactField = null;
    target.mEmergencyEmailContactField = null;
    target.mEmergencyRelationStatusSpinner = null;
    target.mEmergencyContatctField2 = null;
    target.mEmergencyPhoneContactField2 = null;
    target.mEmergencyEmailContactField2 = null;
    target.mEmergencyRelationStatusSpinner2 = null;
    target.mEmergencyContatctField3 = null;
    target.mEmergencyPhoneContactField3 = null;
    target.mEmergencyEmailContactField3 = null;
    target.mEmergencyRelationStatusSpinner3 = null;
    target.mMedicalRegisterButton = null;

    ((AdapterView<?>) mBloodTypeSpinnerView).setOnItemSelectedListener(null);
    mBloodTypeSpinnerView = null;
    mHomeAddressView.setOnClickListener(null);
    mHomeAddressView = null;
    mMedicalIsAbleUserAppSwitcherView.setOnClickListener(null);
    mMedicalIsAbleUserAppSwitcherView = null;
    ((AdapterView<?>) mMedicalNotIsAbleUseAppSpinnerView).setOnItemSelectedListener(null);
    mMedicalNotIsAbleUseAppSpinnerView = null;
    ((AdapterView<?>) mEmergencyRelationStatusSpinnerView).setOnItemSelectedListener(null);
    mEmergencyRelationStatusSpinnerView = null;
    ((AdapterView<?>) mEmergencyRelationStatusSpinner2View).setOnItemSelectedListener(null);
    mEmergencyRelationStatusSpinner2View = null;
    ((AdapterView<?>) mEmergencyRelationStatusSpinner3View).setOnItemSelectedListener(null);
    mEmergencyRelationStatusSpinner3View = null;
    mMedicalRegisterButtonView.setOnClickListener(null);
    mMedicalRegisterButtonView = null;
  }
}
