/*
 * Edits a home address and returns it to the calling activity. onCreate binds the views, applies a
 * zip code mask, and prefills the fields from a WsAddress passed as a Serializable extra keyed by
 * the class's simple name. The register button builds a new WsAddress from the fields and flags
 * the first empty field with an error. Only when all seven fields are filled does it return the
 * address under that same key with RESULT_OK. The toolbar's up button closes the screen without
 * setting a result.
 */
package br.com.fenlerel.nearbee.presentation.medical;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsAddress;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class UserMedicalInfoAddressActivity extends BaseActivity {

    /**
     * Handed to Util.insert, whose returned text watcher is attached to the zip code field; the
     * mask is five '#' places, a hyphen and three more.
     */
    private static final String ZIPCODE_MASK = "#####-###";

    // region - Views -------------------------------------------------------------------------------------------------

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.register_medical_address_field)
    protected EditText mAddressField;

    @BindView(R.id.register_medical_address_number_field)
    protected EditText mAddressNumberField;

    @BindView(R.id.register_medical_address_complement_field)
    protected EditText mAddressComplementField;

    @BindView(R.id.register_medical_address_district_field)
    protected EditText mAddressDistrictField;

    @BindView(R.id.register_medical_address_zip_code_field)
    protected EditText mAddressZipCodeField;

    @BindView(R.id.register_medical_address_city_field)
    protected EditText mAddressCityField;

    @BindView(R.id.register_medical_address_state_field)
    protected EditText mAddressStateField;

    @BindView(R.id.button_medical_address_register)
    protected Button mRegisterAddressButton;

    // endregion - Views ----------------------------------------------------------------------------------------------

    // region - Life Cycle --------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must precede ButterKnife.bind, since binding looks the ids up in the inflated layout and
        // fails on any missing view.
        setContentView(R.layout.activity_user_medical_info_address);

        ButterKnife.bind(this);

        // The toolbar becomes the action bar here so the calls below configure it; the up arrow it
        // shows is handled in onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.register_medical_address_activty_title);

        mAddressField.setTypeface(Typeface.SANS_SERIF);
        mAddressNumberField.setTypeface(Typeface.SANS_SERIF);
        mAddressComplementField.setTypeface(Typeface.SANS_SERIF);
        mAddressDistrictField.setTypeface(Typeface.SANS_SERIF);
        mAddressZipCodeField.setTypeface(Typeface.SANS_SERIF);
        mAddressCityField.setTypeface(Typeface.SANS_SERIF);
        mAddressStateField.setTypeface(Typeface.SANS_SERIF);

        // The watcher is attached before the prefill below, so a prefilled zip code also passes
        // through it.
        mAddressZipCodeField.addTextChangedListener(Util.insert(ZIPCODE_MASK, mAddressZipCodeField));

        // If the caller sends no address, or sends one under another key, this is null and the
        // form starts empty.
        WsAddress address = (WsAddress) getIntent().getSerializableExtra(WsAddress.class.getSimpleName());

        if (address != null) {

            mAddressField.setText(address.getAddress());
            mAddressNumberField.setText(address.getNumber());
            mAddressComplementField.setText(address.getComplement());
            mAddressZipCodeField.setText(address.getZipCode());
            mAddressDistrictField.setText(address.getDistrict());
            mAddressCityField.setText(address.getCity());
            mAddressStateField.setText(address.getState());
        }
    }

    // endregion - Life Cycle -----------------------------------------------------------------------------------------

    // region - Main Actions ------------------------------------------------------------------------------------------

    @OnClick(R.id.button_medical_address_register)
    protected void onAddressRegisterClickListener() {

        // A fresh object is built on each click rather than editing the one received, so the
        // result holds exactly the values shown in the form.
        WsAddress address = new WsAddress();
        address.setAddress(mAddressField.getText().toString());
        address.setNumber(mAddressNumberField.getText().toString());
        address.setComplement(mAddressComplementField.getText().toString());
        address.setZipCode(mAddressZipCodeField.getText().toString());
        address.setDistrict(mAddressDistrictField.getText().toString());
        address.setCity(mAddressCityField.getText().toString());
        address.setState(mAddressStateField.getText().toString());

        // Fields are checked in a fixed order: address, number, complement, district, zip code,
        // city, state. Only the first empty one gets an error, so each tap shows at most one
        // message. Every field, complement included, is required, and a field holding only spaces
        // is not empty and passes.
        if (address.getAddress() == null || address.getAddress().isEmpty()) {

            mAddressField.setError(getString(R.string.register_medical_address_error));
        } else if (address.getNumber() == null || address.getNumber().isEmpty()) {

            mAddressNumberField.setError(getString(R.string.register_medical_address_number_error));
        } else if (address.getComplement() == null || address.getComplement().isEmpty()) {

            mAddressComplementField.setError(getString(R.string.register_medical_address_complement_error));
        } else if (address.getDistrict() == null || address.getDistrict().isEmpty()) {

            mAddressDistrictField.setError(getString(R.string.register_medical_address_district_error));
        } else if (address.getZipCode() == null || address.getZipCode().isEmpty()) {

            mAddressZipCodeField.setError(getString(R.string.register_medical_address_zip_code_error));
        } else if (address.getCity() == null || address.getCity().isEmpty()) {

            mAddressCityField.setError(getString(R.string.register_medical_address_city_error));
        } else if (address.getState() == null || address.getState().isEmpty()) {

            mAddressStateField.setError(getString(R.string.register_medical_address_state_error));
        } else {

            // The result key matches the one onCreate reads, so a caller can pass the returned
            // address straight back in to edit it again.
            Intent intent = new Intent();
            intent.putExtra(WsAddress.class.getSimpleName(), address);
            // setResult must come before finish for the result to reach the caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // endregion - Main Actions ---------------------------------------------------------------------------------------

    // region - Navigation Actions ------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes without calling setResult, so the caller gets RESULT_CANCELED and no address;
        // the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // endregion - Navigation Actions ---------------------------------------------------------------------------------
}
