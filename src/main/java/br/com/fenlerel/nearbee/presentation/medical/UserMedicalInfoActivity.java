/*
 * Shows and edits the user's medical record: onCreate fills the spinners, shows a progress dialog
 * and asks AppUserMedicalController to load the record, and mLoaderUserMedicalGet copies the
 * result into the form. From then on the spinner listeners and the address screen result write
 * straight into the shared mWsUserMedicalInfo. The register button then copies the text fields
 * into that same object and submits it. The adapters and mWsUserMedicalInfo are set up before the
 * load starts, because the load callback and the selection listeners read them.
 */
package br.com.fenlerel.nearbee.presentation.medical;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.user.AppUserMedicalController;
import br.com.fenlerel.nearbee.data.model.response.WsAddress;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

public class UserMedicalInfoActivity extends BaseActivity {

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.register_medical_health_insurance_registration_field)
    protected EditText mHealthInsurancenField;
    @BindView(R.id.register_medical_allergy_field)
    protected EditText mAllergyField;
    @BindView(R.id.register_medical_special_condition_field)
    protected EditText mSpecialConditionField;
    @BindView(R.id.register_medical_disease_field)
    protected EditText mDiseaseField;
    @BindView(R.id.register_medical_medicines_field)
    protected EditText mMedicinesField;
    @BindView(R.id.register_medical_home_address_field)
    protected TextView mHomeAddresField;
    @BindView(R.id.register_medical_emergency_contact_field)
    protected EditText mEmergencyContatctField;
    @BindView(R.id.register_medical_emergency_phone_contact_field)
    protected EditText mEmergencyPhoneContactField;
    @BindView(R.id.register_medical_emergency_email_contact_field)
    protected EditText mEmergencyEmailContactField;
    @BindView(R.id.register_medical_emergency_relation_status_spinner)
    protected MaterialSpinner mEmergencyRelationStatusSpinner;
    @BindView(R.id.register_medical_emergency_contact_field2)
    protected EditText mEmergencyContatctField2;
    @BindView(R.id.register_medical_emergency_phone_contact_field2)
    protected EditText mEmergencyPhoneContactField2;
    @BindView(R.id.register_medical_emergency_email_contact_field2)
    protected EditText mEmergencyEmailContactField2;
    @BindView(R.id.register_medical_emergency_relation_status_spinner2)
    protected MaterialSpinner mEmergencyRelationStatusSpinner2;
    @BindView(R.id.register_medical_emergency_contact_field3)
    protected EditText mEmergencyContatctField3;
    @BindView(R.id.register_medical_emergency_phone_contact_field3)
    protected EditText mEmergencyPhoneContactField3;
    @BindView(R.id.register_medical_emergency_email_contact_field3)
    protected EditText mEmergencyEmailContactField3;
    @BindView(R.id.register_medical_emergency_relation_status_spinner3)
    protected MaterialSpinner mEmergencyRelationStatusSpinner3;
    @BindView(R.id.button_medical_register)
    protected Button mMedicalRegisterButton;
    @BindView(R.id.register_medical_is_able_to_use_app_radio)
    protected Switch mMedicalIsAbleUserAppSwitcher;
    @BindView(R.id.medical_not_is_able_to_use_app_spinner)
    protected MaterialSpinner mMedicalNotIsAbleUseAppSpinner;
    @BindView(R.id.register_medical_spnner_blood_type)
    protected MaterialSpinner mBloodTypeSpinner;

    /**
     * Text mask passed to Util.insert in onCreate to build the watcher on each of the three
     * emergency phone fields.
     */
    private static final String PHONE_MASK = "(##) ####-#####";
    /**
     * Request code for the address screen; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_HOME_ADDRESS = 1001;

    /**
     * The three relationship adapters wrap the same string array, but each spinner gets its own
     * adapter instance.
     */
    private ArrayAdapter<String> mAdapterRelationshipPossibilities;
    private ArrayAdapter<String> mAdapterRelationshipPossibilities2;
    private ArrayAdapter<String> mAdapterRelationshipPossibilities3;
    private ArrayAdapter<String> mAdapterMedicalIsAbleUserApp;
    private ArrayAdapter<String> mAdapterMedicalBloodType;

    /**
     * Model that is edited in place by the selection listeners and onActivityResult, then filled
     * from the text fields and submitted by onRegisterClickListener. It is replaced by the loaded
     * record on success.
     */
    private WsUserMedicalInfo mWsUserMedicalInfo;
    /**
     * Stays null until a load succeeds or an address comes back from the address screen;
     * isValidFields treats null as no address given.
     */
    private WsAddress mWsAddress;

    /**
     * Load callback: fills every form control from the server record and adopts that record as
     * mWsUserMedicalInfo, so later edits and the submit go to the loaded object.
     */
    private ControllerListener mLoaderUserMedicalGet = new ControllerListener<WsUserMedicalInfo>() {
        @Override
        public void onSuccess(@NonNull WsUserMedicalInfo wsUserMedicalInfo) {
            // The dialog is cancelable, so it may already be gone when the result arrives.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Adopting the loaded object keeps fields that no form control sets, since this same
            // instance is sent on register.
            mWsUserMedicalInfo = wsUserMedicalInfo;
            mHealthInsurancenField.setText( wsUserMedicalInfo.getHealthInsurance() );

            // The saved blood type is looked up by text in the adapter. Its index is shifted by
            // one when selecting, so adapter index 2 selects spinner position 3. A value not in
            // the list gives getPosition -1, which selects position 0.
            if ((wsUserMedicalInfo.getBloodType() != null) && !wsUserMedicalInfo.getBloodType().isEmpty()) {
                try {
                    int pos = mAdapterMedicalBloodType.getPosition( wsUserMedicalInfo.getBloodType() );
                    mBloodTypeSpinner.setSelection( pos + 1  );
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }

            mAllergyField.setText( wsUserMedicalInfo.getAllergies() );
            mSpecialConditionField.setText( wsUserMedicalInfo.getSpecialConditions() );
            mDiseaseField.setText( wsUserMedicalInfo.getDiseases() );
            mMedicinesField.setText( wsUserMedicalInfo.getMedications() );

            // mWsAddress is rebuilt from the record on every successful load, even when the
            // address is empty, so it is non-null from here on.
            mWsAddress = new WsAddress(wsUserMedicalInfo.getAddress(),
                                       wsUserMedicalInfo.getNumber(),
                                       wsUserMedicalInfo.getComplement(),
                                       wsUserMedicalInfo.getDistrict(),
                                       wsUserMedicalInfo.getZipcode(),
                                       wsUserMedicalInfo.getCity(),
                                       wsUserMedicalInfo.getState());

            // Only a non-empty street replaces the click-here prompt. The address parts are
            // written back from mWsAddress, which holds the same values just read from the record.
            if ((mWsAddress.getAddress() != null) && !mWsAddress.getAddress().isEmpty()) {
                mWsUserMedicalInfo.setNumber( mWsAddress.getNumber() );
                mWsUserMedicalInfo.setComplement( mWsAddress.getComplement() );
                mWsUserMedicalInfo.setDistrict( mWsAddress.getDistrict() );
                mWsUserMedicalInfo.setZipcode( mWsAddress.getZipCode() );
                mWsUserMedicalInfo.setCity( mWsAddress.getCity() );
                mWsUserMedicalInfo.setState( mWsAddress.getState() );
                // Same layout as in onActivityResult: for example Rua A, 10, Centro, Apt 2,
                // 01000-000, Sao Paulo, SP gives "Rua A, 10  Centro Apt 2  01000-000 - Sao
                // Paulo/SP". A null part prints as "null".
                mHomeAddresField.setText( String.format( "%s, %s  %s %s  %s - %s/%s",
                                                         mWsAddress.getAddress(),
                                                         mWsAddress.getNumber(),
                                                         mWsAddress.getDistrict(),
                                                         mWsAddress.getComplement(),
                                                         mWsAddress.getZipCode(),
                                                         mWsAddress.getCity(),
                                                         mWsAddress.getState() ));
            }
            mHomeAddresField.setError(null);


            // The stored value runs from 1 to 5 when the user cannot use the app alone, and 0
            // otherwise. Checking the switch and calling onRadioFitClickListener shows the hidden
            // spinner, because setChecked does not run the click handler.
            if ( wsUserMedicalInfo.getIsAbleToUseApp() >= 1 ) {
                mMedicalIsAbleUserAppSwitcher.setChecked(true);
                onRadioFitClickListener();
                try {
                    // The stored value is used directly as the spinner position, so stored 3
                    // selects position 3; the selection listener then maps it back as pos + 1.
                    mMedicalNotIsAbleUseAppSpinner.setSelection( wsUserMedicalInfo.getIsAbleToUseApp() );
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }

            mEmergencyContatctField.setText( wsUserMedicalInfo.getResponsibleName() );
            mEmergencyPhoneContactField.setText( wsUserMedicalInfo.getResponsiblePhone() );
            mEmergencyEmailContactField.setText( wsUserMedicalInfo.getResponsibleEmail() );

            // The stored responsible type is used directly as the spinner position, while
            // setRelationOnItemSelectedListener stores pos + 1. Each selection is wrapped so that
            // a bad value is only logged and the rest of the form still fills.
            try {
                int pos = wsUserMedicalInfo.getResponsibleType();
                mEmergencyRelationStatusSpinner.setSelection( pos );
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
            }

            mEmergencyContatctField2.setText( wsUserMedicalInfo.getResponsibleName2() );
            mEmergencyPhoneContactField2.setText( wsUserMedicalInfo.getResponsiblePhone2() );
            mEmergencyEmailContactField2.setText( wsUserMedicalInfo.getResponsibleEmail2() );

            try {
                int pos = wsUserMedicalInfo.getResponsibleType2();
                mEmergencyRelationStatusSpinner2.setSelection( pos );
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
            }

            mEmergencyContatctField3.setText( wsUserMedicalInfo.getResponsibleName3() );
            mEmergencyPhoneContactField3.setText( wsUserMedicalInfo.getResponsiblePhone3() );
            mEmergencyEmailContactField3.setText( wsUserMedicalInfo.getResponsibleEmail3() );

            try {
                int pos = wsUserMedicalInfo.getResponsibleType3();
                mEmergencyRelationStatusSpinner3.setSelection( pos );
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
            }
        }

        // On load failure the form stays empty, mWsAddress stays null and mWsUserMedicalInfo stays
        // the blank object from onCreate, so register will ask for an address.
        @Override
        public void onError(BusinessException.BusinessErrorCode code) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(UserMedicalInfoActivity.this,
                    getString(R.string.get_medical_error),
                    Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Binds the views and sets up the adapters, then starts the async load with the current
     * location. The adapters must exist first because the load callback looks up blood types in
     * mAdapterMedicalBloodType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_medical_info);
        ButterKnife.bind(this);

        mAllergyField.setTypeface( Typeface.SANS_SERIF );
        mDiseaseField.setTypeface( Typeface.SANS_SERIF );
        mMedicinesField.setTypeface( Typeface.SANS_SERIF );
        mSpecialConditionField.setTypeface( Typeface.SANS_SERIF );
        mHomeAddresField.setTypeface( Typeface.SANS_SERIF );
        mEmergencyContatctField.setTypeface( Typeface.SANS_SERIF );
        mEmergencyPhoneContactField.setTypeface( Typeface.SANS_SERIF );
        mEmergencyEmailContactField.setTypeface( Typeface.SANS_SERIF );

        mEmergencyContatctField2.setTypeface( Typeface.SANS_SERIF );
        mEmergencyPhoneContactField2.setTypeface( Typeface.SANS_SERIF );
        mEmergencyEmailContactField2.setTypeface( Typeface.SANS_SERIF );

        mEmergencyContatctField3.setTypeface( Typeface.SANS_SERIF );
        mEmergencyPhoneContactField3.setTypeface( Typeface.SANS_SERIF );
        mEmergencyEmailContactField3.setTypeface( Typeface.SANS_SERIF );

        mEmergencyPhoneContactField.addTextChangedListener( Util.insert( PHONE_MASK, mEmergencyPhoneContactField) );
        mEmergencyPhoneContactField2.addTextChangedListener( Util.insert( PHONE_MASK, mEmergencyPhoneContactField2) );
        mEmergencyPhoneContactField3.addTextChangedListener( Util.insert( PHONE_MASK, mEmergencyPhoneContactField3) );

        // The address field is a clickable TextView that starts with an HTML prompt; the text is
        // replaced once an address is known.
        mHomeAddresField.setText( Html.fromHtml(getString(R.string.register_medical_home_address_click_here)) );

        setSupportActionBar(mToolbar);
        // Enables the toolbar up arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.register_medical_activty_title);

        String[] RelationshipPossibilities = getResources().getStringArray(R.array.medical_relation_list);

        mAdapterRelationshipPossibilities = new ArrayAdapter<String>(UserMedicalInfoActivity.this,
                                                                     R.layout.view_item_relationship,
                                                                     RelationshipPossibilities);
        mAdapterRelationshipPossibilities.setDropDownViewResource(R.layout.view_item_relationship);

        mAdapterRelationshipPossibilities2 = new ArrayAdapter<String>(UserMedicalInfoActivity.this,
                                                                      R.layout.view_item_relationship,
                                                                      RelationshipPossibilities);
        mAdapterRelationshipPossibilities2.setDropDownViewResource(R.layout.view_item_relationship);

        mAdapterRelationshipPossibilities3 = new ArrayAdapter<String>(UserMedicalInfoActivity.this,
                                                                      R.layout.view_item_relationship,
                                                                      RelationshipPossibilities);
        mAdapterRelationshipPossibilities3.setDropDownViewResource(R.layout.view_item_relationship);


        mEmergencyRelationStatusSpinner.setAdapter( mAdapterRelationshipPossibilities );
        mEmergencyRelationStatusSpinner2.setAdapter( mAdapterRelationshipPossibilities2 );
        mEmergencyRelationStatusSpinner3.setAdapter( mAdapterRelationshipPossibilities3 );


        String[] bloodTypePossibilities = getResources().getStringArray(R.array.medical_blood_type_list);
        mAdapterMedicalBloodType = new ArrayAdapter<String>( UserMedicalInfoActivity.this,
                                                             R.layout.view_item_relationship,
                                                             bloodTypePossibilities );
        mAdapterMedicalBloodType.setDropDownViewResource(R.layout.view_item_relationship);
        mBloodTypeSpinner.setAdapter( mAdapterMedicalBloodType );


        String[] isAbleToUseAppListPossibilities =
                getResources().getStringArray(R.array.register_medical_is_able_to_use_app_list);
        mAdapterMedicalIsAbleUserApp = new ArrayAdapter<String>( UserMedicalInfoActivity.this,
                                                                 R.layout.view_item_relationship,
                                                                 isAbleToUseAppListPossibilities );
        mAdapterMedicalIsAbleUserApp.setDropDownViewResource(R.layout.view_item_relationship);
        mMedicalNotIsAbleUseAppSpinner.setAdapter( mAdapterMedicalIsAbleUserApp );


        // A blank model exists before any selection listener fires, so the listeners never write
        // to null; a successful load then replaces it.
        mWsUserMedicalInfo = new WsUserMedicalInfo();
        // A cancelable progress dialog is shown while loading; both load callbacks dismiss it if
        // it is still showing.
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.splash_loading)
                .progress(true, 0)
                .cancelable(true)
                .show();

        new AppUserMedicalController().load( LocationActivity.getCurrentLocation(), mLoaderUserMedicalGet);
    }

    /**
     * Checks, in order, the blood type, then the home address, then the app-use choice, and stops
     * at the first failure with one dialog. Returns true only when all three pass.
     */
    private boolean isValidFields() {
        boolean value = false;

        // The blood type is read from the model, which setBloodTypeOnItemSelectedListener fills,
        // not from the spinner.
        if ((mWsUserMedicalInfo.getBloodType() != null) && !mWsUserMedicalInfo.getBloodType().isEmpty()) {
            if (mWsAddress == null) {
                mHomeAddresField.setError( getString(R.string.register_medical_address_home_error) );
                showErrorField( getString(R.string.register_medical_address_home_error) );
            } else {
                mHomeAddresField.setError(null);

                // When the switch is on, position 0 is rejected, so the user must pick a reason at
                // position 1 or above. When the switch is off, no choice is needed.
                if (!mMedicalIsAbleUserAppSwitcher.isChecked() ||
                        (mMedicalIsAbleUserAppSwitcher.isChecked() && mMedicalNotIsAbleUseAppSpinner.getSelectedItemPosition() > 0 )) {
                    value = true;
                } else {
                    showErrorField( getString(R.string.register_medical_not_is_able_to_use_app_error) );
                }
            }
        } else {
            showErrorField( getString(R.string.register_medical_blood_type_error) );
        }


        return value;
    }

    /**
     * Shows msg in a modal dialog whose only button dismisses it; used for every validation
     * failure.
     */
    private void showErrorField(String msg) {
        new MaterialDialog.Builder(UserMedicalInfoActivity.this)
                .title(R.string.login_alert_medical_atention_title)
                .content(msg)
                .positiveText(R.string.login_alert_medical_positive)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs on switch clicks and from the load callback. Turning the switch off hides the spinner
     * and resets both the spinner and the model to 0, so a stale reason is not sent.
     */
    @OnClick(R.id.register_medical_is_able_to_use_app_radio)
    protected void onRadioFitClickListener() {
        if (mMedicalIsAbleUserAppSwitcher.isChecked()) {
            mMedicalNotIsAbleUseAppSpinner.setVisibility(View.VISIBLE);
        } else {
            mMedicalNotIsAbleUseAppSpinner.setVisibility(View.GONE);
            mMedicalNotIsAbleUseAppSpinner.setSelection(0);
            mWsUserMedicalInfo.setIsAbleToUseApp( 0 );
        }
    }


    /**
     * Opens the address editor with the current mWsAddress, which may be null before a load. The
     * result comes back through onActivityResult under REQUEST_CODE_HOME_ADDRESS.
     */
    @OnClick(R.id.register_medical_home_address_field)
    protected void onHomeAddressClickListener() {
        Intent intent = new Intent(UserMedicalInfoActivity.this, UserMedicalInfoAddressActivity.class);
        intent.putExtra(WsAddress.class.getSimpleName(), mWsAddress);
        startActivityForResult( intent, REQUEST_CODE_HOME_ADDRESS );
    }

    /**
     * Only text fields and relationship descriptions are copied here. Blood type, app use,
     * responsible types and address were already written into mWsUserMedicalInfo by the listeners
     * and onActivityResult.
     */
    @OnClick(R.id.button_medical_register)
    protected void onRegisterClickListener() {
        if (!isValidFields()) {
            return;
        }
        mWsUserMedicalInfo.setHealthInsurance( mHealthInsurancenField.getText().toString() );
        mWsUserMedicalInfo.setAllergies( mAllergyField.getText().toString() );
        mWsUserMedicalInfo.setSpecialConditions( mSpecialConditionField.getText().toString() );
        mWsUserMedicalInfo.setDiseases( mDiseaseField.getText().toString() );
        mWsUserMedicalInfo.setMedications( mMedicinesField.getText().toString() );
        mWsUserMedicalInfo.setResponsibleName( mEmergencyContatctField.getText().toString() );
        mWsUserMedicalInfo.setResponsiblePhone( mEmergencyPhoneContactField.getText().toString() );
        mWsUserMedicalInfo.setResponsibleEmail( mEmergencyEmailContactField.getText().toString() );
        // The selected item is cast to String because every relationship adapter holds strings; it
        // is sent as the description alongside the numeric type.
        String responsibleType = (String) mEmergencyRelationStatusSpinner.getSelectedItem();
        mWsUserMedicalInfo.setResponsibleTypeDesc( responsibleType );

        mWsUserMedicalInfo.setResponsibleName2( mEmergencyContatctField2.getText().toString() );
        mWsUserMedicalInfo.setResponsiblePhone2( mEmergencyPhoneContactField2.getText().toString() );
        mWsUserMedicalInfo.setResponsibleEmail2( mEmergencyEmailContactField2.getText().toString() );
        String responsibleType2 = (String) mEmergencyRelationStatusSpinner2.getSelectedItem();
        mWsUserMedicalInfo.setResponsibleTypeDesc2( responsibleType2 );

        mWsUserMedicalInfo.setResponsibleName3( mEmergencyContatctField3.getText().toString() );
        mWsUserMedicalInfo.setResponsiblePhone3( mEmergencyPhoneContactField3.getText().toString() );
        mWsUserMedicalInfo.setResponsibleEmail3( mEmergencyEmailContactField3.getText().toString() );
        String responsibleType3 = (String) mEmergencyRelationStatusSpinner3.getSelectedItem();
        mWsUserMedicalInfo.setResponsibleTypeDesc3( responsibleType3 );

        // No progress dialog is shown for the submit. On success a toast is shown and the screen
        // closes; on error only a toast is shown and the form stays as entered.
        new AppUserMedicalController().register(mWsUserMedicalInfo, LocationActivity.getCurrentLocation(), new ControllerListener<Void>() {
            @Override
            public void onSuccess(@NonNull Void result) {
                Toast.makeText(UserMedicalInfoActivity.this,
                        getString(R.string.register_medical_sucess),
                        Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode code) {
                Toast.makeText(UserMedicalInfoActivity.this,
                        getString(R.string.register_medical_error),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * A negative position is treated as no choice and clears the blood type, which makes
     * isValidFields reject the form.
     */
    @OnItemSelected({R.id.register_medical_spnner_blood_type})
    protected void setBloodTypeOnItemSelectedListener(int pos) {
        if (pos >= 0) {
            mWsUserMedicalInfo.setBloodType( mAdapterMedicalBloodType.getItem(pos) );
        } else {
            mWsUserMedicalInfo.setBloodType( null );
        }
    }

    /**
     * Maps spinner positions 0 to 4 onto stored values 1 to 5. A position above 4 leaves the value
     * unchanged, and a negative one flags the spinner and stores 0.
     */
    @OnItemSelected({R.id.medical_not_is_able_to_use_app_spinner})
    protected void setIsAbleToUseAppOnItemSelectedListener(int pos) {
        if (pos >= 0) {
            mMedicalNotIsAbleUseAppSpinner.setError( null );
            switch (pos) {
                case 0:
                    mWsUserMedicalInfo.setIsAbleToUseApp( 1 );
                    break;
                case 1:
                    mWsUserMedicalInfo.setIsAbleToUseApp( 2 );
                    break;
                case 2:
                    mWsUserMedicalInfo.setIsAbleToUseApp( 3 );
                    break;
                case 3:
                    mWsUserMedicalInfo.setIsAbleToUseApp( 4 );
                    break;
                case 4:
                    mWsUserMedicalInfo.setIsAbleToUseApp( 5 );
                    break;
            }
        } else {
            mMedicalNotIsAbleUseAppSpinner.setError( getString(R.string.register_medical_not_is_able_to_use_app_error) );
            mWsUserMedicalInfo.setIsAbleToUseApp( 0 );
        }
    }

    /**
     * Stores position + 1, so position 0 becomes type 1. The load callback selects the stored
     * value directly, without subtracting one.
     */
    @OnItemSelected({R.id.register_medical_emergency_relation_status_spinner})
    protected void setRelationOnItemSelectedListener(int pos) {
        mWsUserMedicalInfo.setResponsibleType( pos + 1 );
    }
    @OnItemSelected({R.id.register_medical_emergency_relation_status_spinner2})
    protected void setRelationOnItemSelectedListener2(int pos) {
        mWsUserMedicalInfo.setResponsibleType2( pos + 1 );
    }
    @OnItemSelected({R.id.register_medical_emergency_relation_status_spinner3})
    protected void setRelationOnItemSelectedListener3(int pos) {
        mWsUserMedicalInfo.setResponsibleType3( pos + 1 );
    }

    /**
     * Takes the edited address only for this request code, with RESULT_OK and the WsAddress extra
     * present; a cancel or a missing extra keeps the previous address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_HOME_ADDRESS) {
            if (resultCode == RESULT_OK) {
                if ((intent != null) &&
                        intent.hasExtra(WsAddress.class.getSimpleName())) {
                    mWsAddress = (WsAddress) intent.getSerializableExtra( WsAddress.class.getSimpleName() );
                    // Each address part is copied into the model here, so the submit does not need
                    // to read mWsAddress again.
                    mWsUserMedicalInfo.setAddress( mWsAddress.getAddress() );
                    mWsUserMedicalInfo.setNumber( mWsAddress.getNumber() );
                    mWsUserMedicalInfo.setComplement( mWsAddress.getComplement() );
                    mWsUserMedicalInfo.setDistrict( mWsAddress.getDistrict() );
                    mWsUserMedicalInfo.setZipcode( mWsAddress.getZipCode() );
                    mWsUserMedicalInfo.setCity( mWsAddress.getCity() );
                    mWsUserMedicalInfo.setState( mWsAddress.getState() );


                    mHomeAddresField.setText( String.format( "%s, %s  %s %s  %s - %s/%s",
                                                             mWsAddress.getAddress(),
                                                             mWsAddress.getNumber(),
                                                             mWsAddress.getDistrict(),
                                                             mWsAddress.getComplement(),
                                                             mWsAddress.getZipCode(),
                                                             mWsAddress.getCity(),
                                                             mWsAddress.getState() ));
                    // Clears any error left by a failed isValidFields now that an address exists.
                    mHomeAddresField.setError(null);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, but the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
