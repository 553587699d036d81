/*
 * Collects the mandatory sign-up fields (name, e-mail, birthday, password, phone and an optional
 * picture), checks them, and either passes the filled User to RegisterOptionalActivity or submits
 * it through LoaderUserRegister. Three pieces of state tie the flows together. mImagePath is set
 * only after a successful crop and decides the picture type. mIsPhoneVerified is set by
 * processDigitsCallback and cleared by the verified-label dialog, and the preference
 * KEY_FLAG_PHONE_VERIFIED mirrors it so a verified number is restored on the next onCreate. The
 * picture flow is: choose camera or gallery (gallery first passes the storage-permission
 * dispatcher), then onActivityResult crops into the destination file and shows a scaled bitmap.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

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
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegister;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegisterListener;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.firebase.authentication.AuthFirebaseCallback;
import br.com.fenlerel.nearbee.mechanism.firebase.authentication.DigitsAuth;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the activity for the PermissionsDispatcher library;
 * RegisterMandatoryActivityPermissionsDispatcher uses the annotated methods below to run the
 * storage-permission flow for the gallery.
 */
@RuntimePermissions
public class RegisterMandatoryActivity extends BaseActivity implements AuthFirebaseCallback {

    private static final String TAG = RegisterMandatoryActivity.class.getSimpleName();
    /**
     * Handed to Util.insert as the birthday mask; it is 10 characters long, the exact length
     * validateDate requires.
     */
    private static final String DATE_MASK = "##/##/####";

    /**
     * Request codes for the camera and gallery results. They must differ from each other, from
     * Crop.REQUEST_CROP, from RC_SIGN_IN and from the RequestCode ordinals, because
     * onActivityResult tests each with an independent if and a clash would run two branches.
     */
    private static final int CAPTURE_PICTURE = 5498;
    private static final int GALLERY_PICTURE = 8736;

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.register_mandatory_main)
    protected LinearLayout mMainContainer;

    @BindView(R.id.register_progress_container)
    protected LinearLayout mProgressContainer;

    protected @BindView(R.id.register_picture)
    ImageView mRegisterPicture;
    /**
     * Absolute path of the cropped picture, written only when the crop's destination file exists;
     * a non-empty value makes registration send the picture as BASE64 with this path as its value.
     */
    private String mImagePath;

    protected @BindView(R.id.register_name_field)
    EditText mNameField;

    protected @BindView(R.id.register_birthdate_field)
    EditText mBirthdayField;

    protected @BindView(R.id.register_email_field)
    EditText mEmailField;

    protected @BindView(R.id.register_password_field)
    EditText mPasswordField;

    protected @BindView(R.id.register_terms_check)
    CheckBox mRegisterCheck;

    protected @BindView(R.id.register_phone_field)
    EditText mPhoneField;

    protected @BindView(R.id.register_phone_icon_verified)
    ImageView mPhoneIconVerified;

    protected @BindView(R.id.register_phone_label_verified)
    TextView mPhoneLabelVerified;

    protected @BindView(R.id.register_phone_field_verify)
    Button mPhoneVerifyButton;

    protected @BindView(R.id.button_register)
    Button mRegisterButton;

    /**
     * Key used by intent data.
     */
    public static final String KEY_CAME_FROM_INTRO = "KEY_CAME_FROM_INTRO";
    /**
     * Optional Serializable User extra. It prefills the form, is reused as the object that
     * registration fills in, and feeds the sign-up analytics on success.
     */
    public static final String KEY_USER = "KEY_USER";

    private DigitsAuth mDigitsAuth;
    /**
     * Results with this request code are parsed as a Firebase UI IdpResponse and handed to
     * mDigitsAuth.
     */
    private static final int RC_SIGN_IN = 123;

    /**
     * Copied into the User at registration; true only after processDigitsCallback received a
     * non-empty number.
     */
    private boolean mIsPhoneVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mandatory);

        // Binding must happen before loadIntentData and the lines below touch the @BindView
        // fields, or they would still be null.
        ButterKnife.bind(this);


        // Config flavor data
        configureFlavor();

        // Verify if has intent data (and incomplete user)
        loadIntentData();

        mNameField.setTypeface(Typeface.SANS_SERIF);
        mPhoneField.setTypeface(Typeface.SANS_SERIF);
        mEmailField.setTypeface(Typeface.SANS_SERIF);
        mBirthdayField.setTypeface(Typeface.SANS_SERIF);

        mRegisterCheck.setChecked(false);

        mPhoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Phone input gets the platform's formatting watcher; birthday input gets the digit mask
        // so typed text matches dd/MM/yyyy.
        mBirthdayField.addTextChangedListener(Util.insert(DATE_MASK, mBirthdayField));

        // This runs after loadIntentData, so a previously verified number overrides any phone
        // taken from the User extra and locks the field again.
        String verifiedPhone = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED);
        if(verifiedPhone != null && !verifiedPhone.isEmpty()) {
            processDigitsCallback(verifiedPhone);
        }

        // Setup toolbar
        setSupportActionBar(mToolbar);
        // Non-null here only because setSupportActionBar was called on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Prefills the form from the KEY_USER extra when there is one. The birthday is written in the
     * same dd/MM/yyyy pattern that validateDate and registration parse. Picasso loads the picture
     * only for a non-empty value, showing a placeholder meanwhile.
     */
    private void loadIntentData() {

        User user = (User) getIntent().getSerializableExtra(RegisterMandatoryActivity.KEY_USER);

        if (user != null) {
            mNameField.setText(user.getName());
            mEmailField.setText(user.getEmail());
            mPhoneField.setText(user.getPhone());

            Date bday = user.getBirthday();
            if (bday != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                mBirthdayField.setText(formatter.format(bday));
            }

            String image = user.getPicture();
            if (image != null && !image.isEmpty()) {
                Picasso.with(this)
                        .load(user.getPicture())
                        .placeholder(R.drawable.img_user_placeholder)
                        .into(mRegisterPicture);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow closes the screen without setting a result.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.register_root_container)
    protected void onClickToClose() {
        // Tapping the root container hides the soft keyboard, using the main container's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMainContainer.getWindowToken(), 0);
    }

    @OnClick(R.id.register_picture)
    protected void onPictureClickListener() {
        showPictureRetrieveOption();
    }

    @OnClick(R.id.register_picture_info)
    protected void onPictureTextClickListener() {
        showPictureRetrieveOption();
    }

    /**
     * Shows the saved number and lets the user drop it. The positive button undoes the success
     * branch of processDigitsCallback: it clears the preference and the flag, re-enables the field
     * and brings back the verify button.
     */
    @OnClick(R.id.register_phone_label_verified)
    protected void onVerifiedLabelClickListener() {
        String _phone = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED);

        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.edit_alert_phone_dialog_title)
                .content(getString(R.string.edit_alert_phone_dialog_message,_phone))
                .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .positiveText(R.string.edit_alert_phone_dialog_update)
                .negativeText(R.string.edit_alert_phone_dialog_cancel)
                .autoDismiss(true)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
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

    @OnCheckedChanged(R.id.register_terms_check)
    protected void onCheckChangeListener(CheckBox box) {
        // Registration is possible only while the terms box is checked; onCreate unchecks it, so
        // the button starts in step with the box.
        mRegisterButton.setEnabled(box.isChecked());
    }

    @OnClick(R.id.register_phone_field_verify)
    protected void onPhoneVerifyClickListener() {
        mDigitsAuth = new DigitsAuth(this, this);
        // When checkPhone is true, a fresh Firebase phone sign-in starts, signing out any current
        // user first so the result reflects a new verification; that result comes back through
        // onActivityResult and onAuthSuccess. Otherwise the number from getPhone goes straight
        // into processDigitsCallback.
        if (mDigitsAuth.checkPhone()) {

            FirebaseAuth firebaseAuth = mDigitsAuth.getFirebaseAuth();

            if (firebaseAuth.getCurrentUser() == null) {
                mDigitsAuth.startAuthentication();
            } else {
                String number = firebaseAuth.getCurrentUser().getPhoneNumber();
                firebaseAuth.signOut();
                mDigitsAuth.startAuthentication();
            }
        } else {
            processDigitsCallback(mDigitsAuth.getPhone());
        }
    }

    /**
     * A non-empty number is persisted and marks the phone verified, locking the field and swapping
     * the verify button for the verified icon and label. A null or empty number only unlocks the
     * UI and clears the flag; it leaves the stored preference untouched.
     */
    private void processDigitsCallback(String phoneNumber) {

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_FLAG_PHONE_VERIFIED, phoneNumber);
            mIsPhoneVerified = true;

            // String.replace removes every occurrence of "+55", not just a leading one, before the
            // number is shown.
            mPhoneField.setText(phoneNumber.replace("+55", ""));
            mPhoneField.setEnabled(false);
            mPhoneIconVerified.setVisibility(View.VISIBLE);
            mPhoneLabelVerified.setVisibility(View.VISIBLE);
            mPhoneVerifyButton.setVisibility(View.GONE);
        }
        else {
            mIsPhoneVerified = false;
            mPhoneField.setEnabled(true);
            mPhoneIconVerified.setVisibility(View.GONE);
            mPhoneLabelVerified.setVisibility(View.GONE);
            mPhoneVerifyButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.register_label_terms)
    protected void onTermsClickListener() {
        String url = getString(R.string.terms_url);
        // Opens the terms URL from resources in whatever app handles ACTION_VIEW.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Checks run in order and stop at the first failure, marking only that field: name of at least
     * 3 characters, a valid e-mail, a birthday at least 10 years back, a password of at least 6
     * characters, then Util.isValidPassword. For example, the name "Al" (2 characters) gets the
     * name error and nothing after it is checked.
     */
    @OnClick(R.id.button_register)
    protected void onRegisterNextListener() {

        // Retrieve data from display
        final String email = mEmailField.getText().toString();
        final String phone = mPhoneField.getText().toString();
        final String password = mPasswordField.getText().toString();
        final String name = mNameField.getText().toString();
        final String birthday = mBirthdayField.getText().toString();

        // Validate data retrieved
        if (!(name.length() >= 3)) {
            mNameField.setError(getString(R.string.register_name_error));
        } else if (!Util.isValidEmail(email)) {
            mEmailField.setError(getString(R.string.register_email_error));
        } else if (!validateDate(birthday)) {
            mBirthdayField.setError(getString(R.string.register_birthday_error));
        } else if (!(password.length() >= 6)) {
            mPasswordField.setError(getString(R.string.register_password_error_size));
        } else if (!Util.isValidPassword(password)) {
            mPasswordField.setError(getString(R.string.register_password_error_match));
        } else {

            // The User carries the Util.md5 result of the password, never the typed text.
            final String newPassword = Util.md5(password);

            try {
                // Parses with the default locale, whereas validateDate uses Locale.US. Any
                // exception in this block, parse or otherwise, is reported as a birthday error.
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date bday = f.parse(birthday);

                // Reusing the extra keeps fields the form does not show, such as the Facebook id,
                // which decides the grant type below.
                User user = (User) getIntent().getSerializableExtra(RegisterMandatoryActivity.KEY_USER);
                if (user == null) {
                    user = new User();
                }

                user.setEmail(email);
                user.setPhone(phone);
                user.setPhoneVerified(mIsPhoneVerified);
                user.setPassword(newPassword);
                user.setName(name);
                user.setBirthday(bday);

                // Without a cropped picture the type is URL and the picture value is whatever the
                // User already held.
                if (mImagePath != null && !mImagePath.isEmpty()) {
                    user.setPictureType(PictureType.BASE64.getvalue());
                    user.setPicture(mImagePath);
                } else {
                    user.setPictureType(PictureType.URL.getvalue());
                }

                if (user.getFacebookId() != null && !user.getFacebookId().isEmpty()) {
                    user.setGrantType(GrantType.FACEBOOK.getValue());
                } else {
                    user.setGrantType(GrantType.EMAIL.getValue());
                }

                // Verify flavor features to choose navigation
                if (featureRegisterOptional) {

                    // Go to register optional
                    Intent it = new Intent(this, RegisterOptionalActivity.class);
                    it.putExtra("key_user", user);
                    startActivityForResult(it, RequestCode.REGISTER_OPTIONAL.ordinal());

                } else {

                    // Complete user data
                    user.setGenderType(0);
                    user.setRelationship(1);

                    // Show progress
                    mProgressContainer.setVisibility(View.VISIBLE);

                    // Execute loader
                    new LoaderUserRegister(mLoaderUserRegisterListener).registerUser(user);
                }

            } catch (Exception e) {
                mBirthdayField.setError(getString(R.string.register_birthday_error));
            }
        }
    }

    /**
     * Requires exactly 10 characters, parses them as dd/MM/yyyy, adds 10 years and accepts only if
     * that is before now. A birthday 9 years ago becomes a date one year ahead, so it returns
     * false. Any parse failure also returns false. Since SimpleDateFormat is lenient by default, a
     * day such as 32 rolls into the next month instead of failing.
     */
    private boolean validateDate(String value) {

        if (value.length() == 10) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                final Date parsed = f.parse(value);
                Date now = new Date();

                // Check valid date
                Calendar cal = Calendar.getInstance();
                cal.setTime(parsed);
                cal.add(Calendar.YEAR, 10); // user must be at least 10 years old
                Date dateBirth = cal.getTime();

                // Verify date past
                return dateBirth.before(now);

            } catch (Exception e) {
            }
        }
        return false;
    }

    /**************************************************************************************************
     *
     * LOADER IMAGE METHODS
     *
     **************************************************************************************************/
    //region Methods

    /**
     * Get file to save picture from device.
     *
     * @return The <code>File</code> that will be save picture from device.
     */
    private File getImageSourceFile() {
        // The camera writes its full picture to this file in the external cache, and the camera
        // crop reads it back from the same path.
        File dir = getExternalCacheDir();
        return new File(dir, getString(R.string.config_user_image_path_name));
    }

    /**
     * Get file where the picture will be save after edited.
     *
     * @return The <code>File</code> where the picture will be save after edited.
     */
    private File getImageDestinationFile() {
        // Both crop flows write to this file, and the REQUEST_CROP result reads it back.
        File dir = getExternalCacheDir();
        return new File(dir, getString(R.string.config_user_edited_image_path_name));
    }

    /**
     * Show an error message to unload picture from edit screen.
     */
    private void showPictureRetrieveError() {
        Toast.makeText(this, R.string.register_mandatory_picture_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show an alert to retrieve a picture from gallery or from camera.
     */
    private void showPictureRetrieveOption() {

        // Show dialog to retrieve picture from camera or gallery
        new MaterialDialog.Builder(this)
                .title(R.string.alert_picture_dialog_title)
                .content(R.string.alert_picture_dialog_message)
                .positiveText(R.string.alert_picture_dialog_galery)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // The gallery goes through the dispatcher, which calls
                        // requestMediaFromDevice only once storage read access is granted.
                        RegisterMandatoryActivityPermissionsDispatcher.requestMediaFromDeviceWithCheck(RegisterMandatoryActivity.this);
                    }
                })
                .negativeText(R.string.alert_picture_dialog_camera)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File imageFile = getImageSourceFile();
                        // FileProvider issues a content URI for the cache file so the camera app
                        // can write to it; the package name plus ".provider" has to be the
                        // authority of a provider declared by the app.
                        Uri imageUri = FileProvider.getUriForFile(RegisterMandatoryActivity.this, getPackageName() + ".provider", imageFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, CAPTURE_PICTURE);
                    }
                })
                .show();
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @TargetApi(16)
    void requestMediaFromDevice() {
        // Results come back under GALLERY_PICTURE and are cropped in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    @TargetApi(16)
    void showRationaleExternalStorage(final PermissionRequest request) {
        // Continue leads to the system prompt through request.proceed(). Cancel has a null
        // listener, so neither proceed nor cancel is called and the denied toast does not appear.
        new AlertDialog.Builder(this)
                .setTitle(R.string.storage_permission_rationale_title)
                .setMessage(R.string.storage_permission_rationale_message)
                .setPositiveButton(R.string.storage_permission_rationale_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.storage_permission_rationale_cancel, null)
                .show();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    @TargetApi(16)
    void showDeniedForExternalStorage() {
        Toast.makeText(this, R.string.storage_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is handed to the dispatcher, which ignores codes it did not
        // issue.
        RegisterMandatoryActivityPermissionsDispatcher.onRequestPermissionsResult(RegisterMandatoryActivity.this, requestCode, grantResults);
    }

    /**
     * The tests are independent ifs. Camera and gallery results start a crop, and the crop result
     * shows the picture. Any exception in the picture part only raises a toast, and the
     * registration and sign-in checks below still run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            // Crop the picture taken by the camera
            if (requestCode == CAPTURE_PICTURE && resultCode == Activity.RESULT_OK) {
                // A camera picture is cropped square from the cache source file into the
                // destination file.
                Crop.of(Uri.fromFile(getImageSourceFile()), Uri.fromFile(getImageDestinationFile()))
                        .asSquare()
                        .start(this);
            }

            // Crop the picture selected from gallery
            if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri originalUri = data.getData();     // Obtain the URI pointing to the selected picture
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The gallery URI is turned into a file path through the MediaStore DATA
                    // column, and that path is used as the crop source.
                    Cursor cursor = getContentResolver().query(originalUri, filePathColumn, null, null, null);
                    String filePath;
                    try {
                        cursor.moveToFirst();
                        filePath = cursor.getString(0);
                    } finally {
                        cursor.close();
                    }
                    File pictureFile = new File(filePath);
                    // Gallery crops are not forced square; they are only capped at 1600x960.
                    Crop.of(Uri.fromFile(pictureFile), Uri.fromFile(getImageDestinationFile()))
                            .withMaxSize(1600, 960)
                            .start(this);
                } else {
                    // If no selection has been made the data variable will be null
                    showPictureRetrieveError();
                }
            }

            // Set the picture unloaded from edit
            if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {

                File destinationFile = getImageDestinationFile();

                // A missing destination file counts as a failed retrieval even when the crop
                // reported RESULT_OK.
                if (destinationFile != null && destinationFile.exists()) {

                    // Bitmap to show on container
                    mImagePath = destinationFile.getAbsolutePath();
                    // Only the preview is decoded down to about 500x500; mImagePath still points
                    // to the full cropped file.
                    Bitmap selectedBitmap = ImageDecoder.decodeScaledBitmapFromSdCard(mImagePath, 500, 500);
                    mRegisterPicture.setImageBitmap(selectedBitmap);

                } else {
                    showPictureRetrieveError();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
        }

        // A CLOSE result from the optional step means registration is done, so CLOSE is passed on
        // to whoever started this screen.
        if (requestCode == RequestCode.REGISTER_OPTIONAL.ordinal() && resultCode == ResultCode.CLOSE.ordinal()) {
            // Complete register then
            setResult(resultCode);
            finish();
        }

        if (requestCode == RC_SIGN_IN) {
            try {
                IdpResponse response = IdpResponse.fromResultIntent(data);
                // Any failure while parsing the response or passing it on is only logged, so the
                // phone stays unverified.
                mDigitsAuth.treatActivityResult(resultCode, response);
            } catch (Exception e) {
                Log.e(TAG, "Error validating number");
            }
        }
    }

    @Override
    public void onAuthSuccess(@NonNull final String phoneNumber) {
        // The UI changes in processDigitsCallback are posted to the main thread, whichever thread
        // the callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processDigitsCallback(phoneNumber);
            }
        });
    }

    @Override
    public void onAuthErrorUserCancel() {}

    @Override
    public void onAuthErrorGeneric() {
        Toast.makeText(this, getString(R.string.firebase_auth_generic_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthErrorNoNetwork() {
        Toast.makeText(this, getString(R.string.firebase_auth_no_network_error), Toast.LENGTH_SHORT).show();
    }
    //endregion

    /**************************************************************************************************
     *
     * LOADER LISTENER METHODS
     *
     **************************************************************************************************/
    //region Methods

    private LoaderUserRegisterListener mLoaderUserRegisterListener = new LoaderUserRegisterListener() {
        @Override
        public void onRegisterSuccess() {

            // The progress view is hidden on success as on failure, undoing what
            // onRegisterNextListener showed.
            mProgressContainer.setVisibility(View.GONE);

            // A boolean resource picks the next screen. Home opens with NEW_TASK and CLEAR_TOP,
            // while the wizard is simply stacked on top.
            if(getResources().getBoolean(R.bool.show_wizard_angel_screen)) {
                // Go to Wizard Registration
                Intent it = new Intent(RegisterMandatoryActivity.this, RegisterWizardActivity.class);
                startActivity(it);
            } else {
                // Go to HOME
                Intent it = new Intent(RegisterMandatoryActivity.this, HomeActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }

            // Analytics run only when a User extra was passed. A null from any of the four getters
            // makes isEmpty throw, which is caught and logged, so the result and finish below
            // still happen.
            User user = (User) getIntent().getSerializableExtra(RegisterMandatoryActivity.KEY_USER);

            if(user != null){
                try
                {


                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putCustomAttribute("hasProfession", String.valueOf(!user.getProfession().isEmpty()))
                            .putCustomAttribute("hasCity", String.valueOf(!user.getCity().isEmpty()))
                            .putCustomAttribute("hasInvite", String.valueOf(!user.getInvite().isEmpty()))
                            .putCustomAttribute("hasPhone", String.valueOf(!user.getPhone().isEmpty()))
                            .putSuccess(true));
                }
                catch(Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }

            // CLOSE is the same result this screen treats as a completed registration when
            // RegisterOptionalActivity returns it.
            setResult(ResultCode.CLOSE.ordinal());
            finish();
        }

        @Override
        public void onRegisterFailed(BusinessException.BusinessErrorCode businessErrorCode) {

            mProgressContainer.setVisibility(View.GONE);

            // An existing account closes the screen without a result; any other error keeps the
            // form open so the user can retry.
            if (businessErrorCode.equals(BusinessException.BusinessErrorCode.USER_REGISTER_ALREADY_EXISTS)) {
                // Already exists, show message and close activity then
                Toast.makeText(RegisterMandatoryActivity.this, R.string.register_already_exists_error, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Other error, show message and stay on register page
                Toast.makeText(RegisterMandatoryActivity.this, R.string.register_optional_error, Toast.LENGTH_SHORT).show();
            }
        }
    };
    //endregion
}
