/*
 * Lets the signed-in user edit their stored profile and sends the changes through
 * LoaderUserUpdate. onCreate fills the form from the current User and starts country and city
 * loads whose callbacks fill two autocomplete fields; typing in either field clears the chosen
 * country or city, so only list picks or exact matches count as choices. onRegisterNextListener
 * validates the fields one by one and may stop for a password confirmation dialog. It then copies
 * every value into the same User object and calls updateUser, and mLoaderUserRegisterListener
 * closes the screen on success. A photo from the camera or gallery is cropped to a 500-pixel
 * square in onActivityResult, and phone verification runs through DigitsAuth, whose outcome
 * returns via onActivityResult and the AuthFirebaseCallback methods.
 */
package br.com.fenlerel.nearbee.presentation.profile.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.local.AppLocalController;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegisterListener;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserUpdate;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.City;
import br.com.fenlerel.nearbee.data.model.Country;
import br.com.fenlerel.nearbee.data.model.enums.GenderType;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.firebase.authentication.AuthFirebaseCallback;
import br.com.fenlerel.nearbee.mechanism.firebase.authentication.DigitsAuth;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions dispatcher library generates ProfileEditActivityPermissionsDispatcher from this
 * annotation, and that class calls the NeedsPermission, OnShowRationale and OnPermissionDenied
 * methods below, so those methods must not be private.
 */
@RuntimePermissions
public class ProfileEditActivity extends BaseActivity implements AuthFirebaseCallback {

    /**
     * Only the presence of this intent extra is checked, never its value: with it, onCreate starts
     * phone verification at once and a successful verification submits the form without a tap.
     */
    public static final String VERIFY_NUMBER_ONLY = "VERIFY_NUMBER_ONLY";

    private static final String TAG = "ProfileEditActivity";
    /**
     * Serves both as the typing mask for the birthday field and, through its length of 10, as the
     * exact length validateDate requires.
     */
    private static final String DATE_MASK = "##/##/####";
    /**
     * Request codes for startActivityForResult; onActivityResult tells camera, gallery and sign-in
     * results apart only by these values, so they must stay distinct from each other, from
     * Crop.REQUEST_CROP and from the RequestCode ordinal checked there.
     */
    private static final int GALLERY_PICTURE = 8736;
    private static final int CAPTURE_PICTURE = 5498;
    /**
     * Results arriving with this code are parsed as an IdpResponse and handed to DigitsAuth.
     */
    private static final int RC_SIGN_IN = 123;

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.register_mandatory_main)
    protected LinearLayout mMainContainer;

    @BindView(R.id.register_progress_container)
    protected LinearLayout mProgressContainer;

    @BindView(R.id.register_name_field)
    protected EditText mNameField;

    @BindView(R.id.register_password_field)
    protected EditText mPasswordField;

    @BindView(R.id.register_email_field)
    protected EditText mEmailField;

    @BindView(R.id.register_office_field)
    protected EditText mOfficeField;

    @BindView(R.id.register_birthdate_field)
    protected EditText mBirthdayField;

    @BindView(R.id.register_male)
    protected RadioButton mGenderMale;

    @BindView(R.id.register_female)
    protected RadioButton mGenderFemale;

    @BindView(R.id.register_relation_status)
    protected Spinner mRelationshipSpinner;

    @BindView(R.id.register_picture)
    protected ImageView mRegisterPicture;

    @BindView(R.id.register_phone_field)
    protected EditText mPhoneField;

    @BindView(R.id.register_phone_field_verify)
    protected Button mPhoneVerifyButton;

    @BindView(R.id.register_phone_icon_verified)
    protected ImageView mPhoneIconVerified;

    @BindView(R.id.register_phone_label_verified)
    protected TextView mPhoneLabelVerified;

    @BindView(R.id.register_city_field)
    protected AutoCompleteTextView mCityField;

    @BindView(R.id.register_country_field)
    protected AutoCompleteTextView mCountryField;

    @BindView(R.id.button_register)
    protected Button mRegisterButton;

    /**
     * A new instance is made on each verification request, and onActivityResult uses it for
     * sign-in results, so those results are handled only after onPhoneVerifyClickListener has run.
     */
    private DigitsAuth mDigitsAuth;

    /**
     * Becomes true only after the dialog confirms the current password against the stored hash,
     * and nothing resets it, so later submissions in the same activity skip the dialog.
     */
    private boolean mIsPasswordConfirmed = false;
    /**
     * Written to the User on submit; every path that changes it also switches the phone field's
     * enabled state, the verified icon and label, and the verify button together.
     */
    private boolean mIsPhoneVerified = false;
    private MaterialDialog mConfirmPasswordDialog;
    /**
     * Path of the cropped and recompressed photo; while it is null or empty, submission keeps the
     * existing picture value and marks it as a URL.
     */
    private String mImagePath;
    private ArrayAdapter mCityAdapter;
    private ArrayAdapter mCountryAdapter;

    private List<Country> mCountryList;
    private List<City> mCityList;

    /**
     * Null unless the field text came from a list pick or an exact toString match at load time;
     * the text watchers reset them on any edit, which is how validation tells a real choice from
     * free typing.
     */
    private City mSelectedCity;
    private Country mSelectedCountry;
    /**
     * Loaded once here and changed in place on submit, so after a failed update this object
     * already holds the edited values.
     */
    private User mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Every BindView field below stays null until this binding runs, so it must come before
        // any field is touched.
        ButterKnife.bind(this);

        mNameField.setTypeface(Typeface.SANS_SERIF);
        mEmailField.setTypeface(Typeface.SANS_SERIF);
        mBirthdayField.setTypeface(Typeface.SANS_SERIF);
        mPhoneField.setTypeface(Typeface.SANS_SERIF);
        mCityField.setTypeface(Typeface.SANS_SERIF);
        mOfficeField.setTypeface(Typeface.SANS_SERIF);

        // The phone watcher reformats digits as they are typed, and Util.insert applies DATE_MASK
        // so the birthday reads like 05/03/2001.
        mPhoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mBirthdayField.addTextChangedListener(Util.insert(DATE_MASK, mBirthdayField));

        // The spinner position is the stored relationship value, used by setSelection here and by
        // getSelectedItemPosition on submit, so the array order must match the stored integers.
        String[] relationshipArray = getResources().getStringArray(R.array.register_relationship_array);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.view_item_relationship, relationshipArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.view_item_relationship);
        mRelationshipSpinner.setAdapter(spinnerArrayAdapter);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.edit_title);

        mUser = getCurrentUser();

        mNameField.setText(mUser.getName());
        // The password field starts with a fixed literal that onRegisterNextListener recognises;
        // submitting it unchanged keeps the stored password hash instead of hashing the literal.
        mPasswordField.setText("p4$$w0rD");
        mEmailField.setText(mUser.getEmail());
        mOfficeField.setText(mUser.getProfession());

        // Each radio button is set from the stored value, so a value that is neither MALE nor
        // FEMALE leaves both unchecked.
        mGenderMale.setChecked(mUser.getGenderType() == GenderType.MALE.getValue());
        mGenderFemale.setChecked(mUser.getGenderType() == GenderType.FEMALE.getValue());

        mRelationshipSpinner.setSelection(mUser.getRelationship());

        String picture = mUser.getPicture();

        if (picture != null && !picture.isEmpty()) {
            // Picasso loads a remote picture asynchronously, resized to 300 by 300, and shows the
            // placeholder until it arrives; an absent or empty URL shows the placeholder directly.
            Picasso.with(this).load(picture).resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(mRegisterPicture);
        } else {
            mRegisterPicture.setImageResource(R.drawable.img_user_placeholder);
        }

        if (mUser.getBirthday() != null) {
            // Uses the same dd/MM/yyyy pattern that the mask and validateDate expect, formatted
            // with the default locale.
            String birthDay = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(mUser.getBirthday());
            mBirthdayField.setText(birthDay);
        }

        mPhoneField.setText(mUser.getPhone());

        // getPhoneVerified can be null, so it is checked before unboxing. A verified number is
        // saved to preferences, where onVerifiedLabelClickListener later reads it, and the field
        // is locked so the verified number cannot be edited without verifying again.
        if (mUser.getPhoneVerified() != null && mUser.getPhoneVerified()) {
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED, mUser.getPhone());
            mIsPhoneVerified = true;
            mPhoneField.setEnabled(false);
            mPhoneIconVerified.setVisibility(View.VISIBLE);
            mPhoneLabelVerified.setVisibility(View.VISIBLE);
            mPhoneVerifyButton.setVisibility(View.GONE);
        } else {
            mIsPhoneVerified = false;
            mPhoneField.setEnabled(true);
            mPhoneIconVerified.setVisibility(View.GONE);
            mPhoneLabelVerified.setVisibility(View.GONE);
            mPhoneVerifyButton.setVisibility(View.VISIBLE);
        }

        // Both loads report through callbacks; until they succeed, mCountryList and mCityList stay
        // null and no selection is set.
        retrieveCountry(mUser.getCountry());
        retrieveStateAndCity(mUser.getCity());


        // Runs after the form is filled, so the automatic submit that follows a successful
        // verification sends the loaded profile values.
        if (getIntent().hasExtra(VERIFY_NUMBER_ONLY)) {
            onPhoneVerifyClickListener();
        }
    }

    /**
     * Fills the country autocomplete from the loaded list and preselects the stored country by
     * exact toString match. It also installs listeners that keep mSelectedCountry in step with the
     * field text.
     */
    private void retrieveCountry(final String countryRegistered) {

        new AppLocalController().loadCountryList(new ControllerListener<List<Country>>() {
            @Override
            public void onSuccess(@NonNull List<Country> countryList) {

                mCountryList = countryList;
                mCountryAdapter = new ArrayAdapter<Country>(
                        ProfileEditActivity.this,
                        R.layout.view_item_city,
                        mCountryList);

                mCountryField.setAdapter(mCountryAdapter);
                mCountryField.setThreshold(1);//start searching from 1 character
                mCountryField.setTypeface(Typeface.SANS_SERIF);

                // With no stored country, a new Country named "Brasil" is created and shown;
                // because mSelectedCountry is then non-null, it passes validation without any list
                // match.
                if (countryRegistered == null || countryRegistered.isEmpty()) {
                    mSelectedCountry = new Country();
                    mSelectedCountry.setName("Brasil");

                    mCountryField.setText(mSelectedCountry.getName());

                } else {

                    // The text is set before the matching loop because the text watcher clears
                    // mSelectedCountry on every change; with the order reversed, a match found
                    // here could be wiped. Example: a stored "Argentina" fills the field, then the
                    // loop assigns the Country whose toString is "Argentina"; with no match the
                    // selection stays null.
                    mCountryField.setText(countryRegistered);

                    for (Country c : countryList) {
                        if (c.toString().equals(countryRegistered)) {
                            mSelectedCountry = c;
                            break;
                        }
                    }

                }
            }

            // A failed load leaves the field without suggestions and the country list and adapter
            // unset.
            @Override
            public void onError(BusinessException.BusinessErrorCode businessError) {

            }
        });


        mCountryField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {

                // The adapter item at the clicked position becomes the selection, and the city
                // field is shown only when that country reports isBrazil.
                mSelectedCountry = (Country) mCountryAdapter.getItem(pos);

                if (mSelectedCountry.isBrazil()) {
                    mCityField.setVisibility(View.VISIBLE);
                } else {
                    mCityField.setVisibility(View.GONE);
                }

            }
        });

        mCountryField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit drops the chosen country, since the text may no longer name it.
                mSelectedCountry = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Follows the same pattern as retrieveCountry for cities, except that with no stored city
     * nothing is preselected and the field stays empty.
     */
    private void retrieveStateAndCity(final String cityRegistered) {

        new AppLocalController().loadCityList(new ControllerListener<List<City>>() {

            @Override
            public void onSuccess(@NonNull List<City> cityList) {

                mCityList = cityList;
                mCityAdapter = new ArrayAdapter<City>(
                        ProfileEditActivity.this,
                        R.layout.view_item_city,
                        mCityList);

                mCityField.setAdapter(mCityAdapter);
                mCityField.setThreshold(1);//start searching from 1 character
                mCityField.setTypeface(Typeface.SANS_SERIF);


                if (cityRegistered != null && !cityRegistered.isEmpty()) {

                    // Set before the loop for the same watcher-order reason as in retrieveCountry;
                    // a stored city with no match leaves mSelectedCity null, which blocks
                    // submission until the user picks from the list or clears the field.
                    mCityField.setText(cityRegistered);

                    for (City c : cityList) {
                        if (c.toString().equals(cityRegistered)) {
                            mSelectedCity = c;
                            break;
                        }
                    }

                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode businessError) {

            }
        });


        mCityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {

                mSelectedCity = (City) mCityAdapter.getItem(pos);

            }
        });

        mCityField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit clears the choice, so typed city text that was not picked from the list
                // fails validation on submit.
                mSelectedCity = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen without saving, and the call still goes on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.register_mandatory_main)
    protected void onClickToClose() {

        //force close keyboard
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(mMainContainer.getWindowToken(), 0);
    }

    /**
     * The picture and its caption open the same camera-or-gallery choice.
     */
    @OnClick(R.id.register_picture)
    protected void onPictureClickListener() {
        showPictureRetrieveOption();
    }

    @OnClick(R.id.register_picture_text)
    protected void onPictureTextClickListener() {
        showPictureRetrieveOption();
    }

    @OnClick(R.id.register_phone_label_verified)
    protected void onVerifiedLabelClickListener() {
         // Reads the number saved when the profile loaded as verified or when verification
         // succeeded, so the dialog can show it.
         String phoneNumber = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED);

         mDialog = new MaterialDialog.Builder(this)
                 .title(R.string.edit_alert_phone_dialog_title)
                 .content(getString(R.string.edit_alert_phone_dialog_message, phoneNumber))
                 .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                 .positiveText(R.string.edit_alert_phone_dialog_update)
                 .negativeText(R.string.edit_alert_phone_dialog_cancel)
                 .autoDismiss(true)
                 .cancelable(true)
                 .callback(new MaterialDialog.ButtonCallback() {

                     @Override
                     public void onPositive(MaterialDialog dialog) {
                         super.onPositive(dialog);
                         // Choosing update forgets the saved number and unlocks the field, so
                         // mIsPhoneVerified is true on the next submit only after a new
                         // verification.
                         PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED, null);
                         mIsPhoneVerified = false;
                         mPhoneField.setEnabled(true);
                         mPhoneIconVerified.setVisibility(View.GONE);
                         mPhoneLabelVerified.setVisibility(View.GONE);
                         mPhoneVerifyButton.setVisibility(View.VISIBLE);

                     }
                 })
                 .show();
    }

    @OnClick(R.id.register_phone_field_verify)
    protected void onPhoneVerifyClickListener() {

        // DigitsAuth receives this activity both as its context and as the AuthFirebaseCallback
        // that receives the outcome.
        mDigitsAuth = new DigitsAuth(ProfileEditActivity.this, ProfileEditActivity.this);

        // When checkPhone is true, a new authentication starts, and any signed-in Firebase user is
        // signed out first so the flow verifies from scratch; when it is false,
        // DigitsAuth.getPhone is taken directly as the verification result.
        if (mDigitsAuth.checkPhone()) {

            FirebaseAuth firebaseAuth = mDigitsAuth.getFirebaseAuth();

            if (firebaseAuth.getCurrentUser() == null) {
                mDigitsAuth.startAuthentication();
            } else {
                firebaseAuth.getCurrentUser().getPhoneNumber();
                firebaseAuth.signOut();
                mDigitsAuth.startAuthentication();
            }

        } else {
            processDigitsCallback(mDigitsAuth.getPhone());
        }

    }

    /**
     * Applies a verification outcome: a non-empty phone is marked verified, saved and locked, and
     * null or empty resets the UI to unverified. Example: "+5512345678" is shown in the field as
     * "12345678".
     */
    private void processDigitsCallback(String phone) {

        if (phone != null && !phone.isEmpty()) {
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED, phone);
            mIsPhoneVerified = true;
            mPhoneField.setText(phone.replace("+55", ""));
            mPhoneField.setEnabled(false);
            mPhoneIconVerified.setVisibility(View.VISIBLE);
            mPhoneLabelVerified.setVisibility(View.VISIBLE);
            mPhoneVerifyButton.setVisibility(View.GONE);

            // In verify-only mode the form is submitted right after a successful verification.
            if (getIntent().hasExtra(VERIFY_NUMBER_ONLY)) {
                onRegisterNextListener();
            }

        } else {
            mIsPhoneVerified = false;
            mPhoneField.setEnabled(true);
            mPhoneIconVerified.setVisibility(View.GONE);
            mPhoneLabelVerified.setVisibility(View.GONE);
            mPhoneVerifyButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Accepts an empty field, an active selection, or text equal, ignoring case, to some country's
     * getName. Example: typing "brasil" clears mSelectedCountry but still passes if the list holds
     * a country named "Brasil", and the raw typed text is then what gets sent.
     */
    private boolean hasValidCountry() {
        if (mCountryField.getText().toString().isEmpty()) {
            return true;
        }

        if (mSelectedCountry != null) {
            return true;
        }

        //Else, try to validate the selected country
        String selectedCountry = mCountryField.getText().toString();

        for (Country country : mCountryList) {
            if (country.getName().equalsIgnoreCase(selectedCountry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks name, email, birthday, password, country and city in that order; the first failure
     * sets an error on that field and returns, so only one error shows at a time.
     */
    @OnClick(R.id.button_register)
    protected void onRegisterNextListener() {

        String email = mEmailField.getText().toString();
        String password = mPasswordField.getText().toString();
        String name = mNameField.getText().toString();
        String birthDay = mBirthdayField.getText().toString();
        // Female is chosen whenever the male radio is not checked, including when neither is
        // checked.
        GenderType genderType = mGenderMale.isChecked() ? GenderType.MALE : GenderType.FEMALE;
        String phone = mPhoneField.getText().toString();
        String office = mOfficeField.getText().toString();
        int relationShip = mRelationshipSpinner.getSelectedItemPosition();

        // At least 3 characters are needed, so "Al" fails and "Ana" passes.
        if (name.length() < 3) {
            mNameField.setError(getString(R.string.register_name_error));
            return;
        }

        if (!Util.isValidEmail(email)) {
            mEmailField.setError(getString(R.string.register_email_error));
            return;
        }

        if (!validateDate(birthDay)) {
            mBirthdayField.setError(getString(R.string.register_birthday_error));
            return;
        }

        // Stays null when the stored password is null or empty, so such accounts are never asked
        // for a password and are saved with a null one.
        String passwordSend = null;

        if (mUser.getPassword() == null || mUser.getPassword().isEmpty()){
            //Don't ask for password
        }else if (password.length() < 6) {
            mPasswordField.setError(getString(R.string.register_password_error_size));
            return;
        } else if (Util.isValidPassword(password) || password.equals("p4$$w0rD")) {
            passwordSend = Util.md5(password);
            String defaultSavedPassword = mUser.getPassword();

            // The untouched literal keeps the stored hash. A new password is sent as its MD5 only
            // after the confirmation dialog sets mIsPasswordConfirmed; until then the dialog opens
            // and submission stops, and the dialog calls this method again on success.
            if (password.equals("p4$$w0rD")) {
                passwordSend = defaultSavedPassword;
            } else {
                if (!mIsPasswordConfirmed) {
                    confirmPasswordDialog();
                    return;
                }
            }
        } else {
            mPasswordField.setError(getString(R.string.register_password_error_match));
            return;
        }

        if (!hasValidCountry()) {
            mCountryField.setError(getString(R.string.register_optional_country_error));
            return;
        }

        // Unlike the country, typed city text needs an actual selection; there is no fallback that
        // matches by name.
        if (!mCityField.getText().toString().isEmpty() && mSelectedCity == null) {
            mCityField.setError(getString(R.string.register_optional_city_error));
            return;
        }

        // A selection is sent as its toString, the same form that stored values are matched
        // against at load; otherwise the raw field text is sent.
        String stringCountrySend = mSelectedCountry != null ? mSelectedCountry.toString() : mCountryField.getText().toString();
        String stringCitySend = mSelectedCity != null ? mSelectedCity.toString() : mCityField.getText().toString();

        try {
            // The birthday is parsed again here with the default locale; a parse failure goes to
            // the catch, which shows the birthday error and sends nothing.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date date = df.parse(birthDay);

            mUser.setEmail(email);
            mUser.setPassword(passwordSend);
            mUser.setName(name);
            mUser.setBirthday(date);
            mUser.setGenderType(genderType.getValue());
            mUser.setPhone(phone);
            mUser.setPhoneVerified(mIsPhoneVerified);
            mUser.setCity(stringCitySend);
            mUser.setCountry(stringCountrySend);
            mUser.setProfession(office);
            mUser.setRelationship(relationShip);

            // A new photo switches the picture type to BASE64 and puts the file path in the
            // picture field; without one the type is set to URL and the existing picture value is
            // left unchanged.
            if (mImagePath != null && !mImagePath.isEmpty()) {
                mUser.setPictureType(PictureType.BASE64.getvalue());
                mUser.setPicture(mImagePath);
            } else {
                mUser.setPictureType(PictureType.URL.getvalue());
            }

            // The progress overlay stays visible until mLoaderUserRegisterListener reports success
            // or failure.
            mProgressContainer.setVisibility(View.VISIBLE);
            LoaderUserUpdate loadUpdate = new LoaderUserUpdate(mLoaderUserRegisterListener);
            // The current location from LocationActivity is sent along with the user.
            loadUpdate.updateUser(mUser, LocationActivity.getCurrentLocation());

        } catch (Exception ex) {
            mBirthdayField.setError(getString(R.string.register_birthday_error));
        }
    }

    /**
     * Requires exactly 10 characters and a date at least 10 years before now. Example:
     * "05/03/2001" plus 10 years is 05/03/2011, which is before today, so it passes; "5/3/2001"
     * fails the length check, and text that cannot be parsed returns false from the catch.
     */
    private boolean validateDate(String birthDay) {

        if (birthDay.length() != DATE_MASK.length()) {
            return false;
        }

        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date birthDate = df.parse(birthDay);
            Date current = new Date();

            //10 years old
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            calendar.add(Calendar.YEAR, 10);

            return calendar.getTime().before(current);

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Asks for the current password, and the input callback compares its MD5 with the stored hash.
     * autoDismiss is off, so a wrong entry keeps the dialog open with the input cleared, and the
     * negative button has to dismiss the dialog itself.
     */
    public void confirmPasswordDialog() {

        mConfirmPasswordDialog = new MaterialDialog.Builder(this)
                .title(R.string.edit_alert_password_dialog_title)
                .content(R.string.edit_alert_password_dialog_message)
                .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input(getString(R.string.edit_alert_password_dialog_hint), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        EditText input1 = dialog.getInputEditText();
                        String passwordMd5 = Util.md5(input1.getText().toString());

                        // The flag is set before onRegisterNextListener runs again, so that call
                        // gets past the password step and submits.
                        if (mUser.getPassword().equals(passwordMd5)) {
                            mIsPasswordConfirmed = true;
                            onRegisterNextListener();
                            dialog.dismiss();

                        } else {
                            Toast.makeText(ProfileEditActivity.this, R.string.login_alert_invalid_password_message, Toast.LENGTH_SHORT).show();
                            input1.setText("");
                        }
                    }
                })
                .positiveText(R.string.edit_alert_password_dialog_positive)
                .negativeText(R.string.edit_alert_password_dialog_negative)
                .autoDismiss(false)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The camera writes to this file and cropping reads from it; both files sit in the external
     * cache directory under names taken from string resources.
     */
    private File getImageSourceFile() {
        File imagePath = getExternalCacheDir();
        return new File(imagePath, getString(R.string.config_user_image_path_name));
    }

    /**
     * The crop output and the later recompressed image share this file, so each new photo
     * overwrites the previous one.
     */
    private File getImageDestinationFile() {
        File imagePath = getExternalCacheDir();
        return new File(imagePath, getString(R.string.config_user_edited_image_path_name));
    }

    /**
     * Success closes the screen, shows a toast and logs a UserProfile event with hasError false;
     * failure hides the progress, keeps the form open for another try and logs hasError true.
     */
    private LoaderUserRegisterListener mLoaderUserRegisterListener = new LoaderUserRegisterListener() {

        @Override
        public void onRegisterSuccess() {
            mProgressContainer.setVisibility(View.GONE);
            finish();
            Toast.makeText(ProfileEditActivity.this, R.string.edit_process_success, Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("UserProfile").putCustomAttribute("hasError", "false"));
        }

        @Override
        public void onRegisterFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            mProgressContainer.setVisibility(View.GONE);
            Toast.makeText(ProfileEditActivity.this, R.string.edit_process_fail, Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("UserProfile").putCustomAttribute("hasError", "true"));
        }
    };


    /****** PERMISSION ******/
    private void showPictureRetrieveError() {
        Toast.makeText(this, R.string.register_mandatory_picture_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The gallery option goes through the generated permission check, while the camera option
     * starts at once with no permission check in this class, passing a FileProvider URI so the
     * camera app can write into the cache file.
     */
    private void showPictureRetrieveOption() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.alert_picture_dialog_title);
        builder.setMessage(R.string.alert_picture_dialog_message);

        builder.setPositiveButton(R.string.alert_picture_dialog_galery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The generated dispatcher checks the storage permission before picking media
                ProfileEditActivityPermissionsDispatcher.requestMediaFromDeviceWithCheck(ProfileEditActivity.this);

            }

        });

        builder.setNegativeButton(R.string.alert_picture_dialog_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File file = getImageSourceFile();

                // The authority is the package name plus ".provider", which must match the app's
                // FileProvider declaration or getUriForFile throws.
                Uri data = FileProvider.getUriForFile(ProfileEditActivity.this,
                        getPackageName() + ".provider",
                        file);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, data);

                startActivityForResult(intent, CAPTURE_PICTURE);
            }
        });

        builder.show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestMediaFromDevice() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleExternalStorage(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.storage_permission_rationale_title)
                .setMessage(R.string.storage_permission_rationale_message)
                .setPositiveButton(R.string.storage_permission_rationale_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.storage_permission_rationale_cancel, null)
                .show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForExternalStorage() {
        Toast.makeText(this, R.string.storage_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated function
        ProfileEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Handles several flows in one place: camera and gallery results start a square crop capped at
     * 500 pixels, a crop result is decoded, shown and recompressed, a close result from
     * REGISTER_OPTIONAL is passed to the caller, and sign-in results go to DigitsAuth. Any
     * exception in the picture steps shows one toast, and the later checks still run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnPickIntent) {

        try {

            // A cancelled result fails the RESULT_OK checks and is ignored without a message.
            if (requestCode == CAPTURE_PICTURE && resultCode == Activity.RESULT_OK) {
                File file = getImageSourceFile();
                Crop.of(Uri.fromFile(file), Uri.fromFile(getImageDestinationFile())).withMaxSize(500, 500).asSquare().start(this);
            }

            if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK) {

                if (returnPickIntent != null) {

                    Uri data = returnPickIntent.getData();
                    String filePath = null;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Crop is given a file URI, so the gallery URI is first turned into a
                    // filesystem path through the MediaStore DATA column.
                    Cursor cursor = getContentResolver().query(data, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        filePath = cursor.getString(0);
                    } finally {
                        // Closing in finally releases the cursor even when reading the row throws.
                        cursor.close();
                    }

                    File file = new File(filePath);
                    Crop.of(Uri.fromFile(file), Uri.fromFile(getImageDestinationFile())).withMaxSize(500, 500).asSquare().start(this);

                } else {
                    showPictureRetrieveError();
                }
            }

            //Save the cropped photo
            if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {

                File croppedFile = getImageDestinationFile();

                if (croppedFile != null && croppedFile.exists()) {
                    mImagePath = croppedFile.getAbsolutePath();

                    // The preview is decoded through ImageDecoder with 500 by 500 as the target
                    // size, then written back to the destination file, and mImagePath follows the
                    // returned file; if that save fails, mImagePath keeps the cropped file's path.
                    Bitmap scaledBitmap = ImageDecoder.decodeScaledBitmapFromSdCard(mImagePath, 500, 500);
                    mRegisterPicture.setImageBitmap(scaledBitmap);

                    try {
                        File compressedImageFile = ImageDecoder.saveImageBitmap(scaledBitmap, getImageDestinationFile());
                        mImagePath = compressedImageFile.getAbsolutePath();
                    } catch (Exception ex) {
                        Log.e(TAG, "Error compressing image");
                    }
                } else {
                    showPictureRetrieveError();
                }
            }

        } catch (Exception ex) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
        }

        // A close result from the optional registration screen is passed on with setResult, and
        // this screen finishes too.
        if (requestCode == RequestCode.REGISTER_OPTIONAL.ordinal() && resultCode == ResultCode.CLOSE.ordinal()) {
            setResult(resultCode);
            finish();
        }

        if (requestCode == RC_SIGN_IN) {
            try {
                // Errors while parsing the response or inside DigitsAuth are only logged, so a
                // failed sign-in result leaves the phone UI as it was.
                IdpResponse response = IdpResponse.fromResultIntent(returnPickIntent);
                mDigitsAuth.treatActivityResult(resultCode, response);
            } catch (Exception ex) {
                Log.e(TAG, "Error validating number");
            }
        }
    }

    @Override
    public void onAuthSuccess(final String phoneNumber) {
        // runOnUiThread puts the view updates on the main thread, whichever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processDigitsCallback(phoneNumber);
            }
        });
    }

    @Override
    public void onAuthErrorUserCancel() {

    }

    @Override
    public void onAuthErrorGeneric() {
        Toast.makeText(ProfileEditActivity.this, getString(R.string.firebase_auth_generic_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthErrorNoNetwork() {
        Toast.makeText(ProfileEditActivity.this, getString(R.string.firebase_auth_no_network_error), Toast.LENGTH_SHORT).show();
    }
}
