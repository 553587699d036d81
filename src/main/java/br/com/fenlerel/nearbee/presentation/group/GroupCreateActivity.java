/*
 * Runs the screen for creating a new group or, when a WsGroup arrives in the intent under
 * KEY_GROUP, for editing that group. onCreate binds the views and fills the form, and onPostCreate
 * asks for the map asynchronously. The map camera is centred once: on the edited group, on the
 * last known location, or on the first location update. Tapping the picture goes to the camera or
 * the gallery, then to a crop step, then to a scaled decode into mBitmapImage. The finish button
 * validates the fields, takes the camera target as the group position and hands everything to
 * LoaderGroupEdit or LoaderGroupCreate, whose shared listener closes the screen on success.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupCreate;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupEdit;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permission-annotated methods below are reached through
 * GroupCreateActivityPermissionsDispatcher, which checks READ_EXTERNAL_STORAGE before calling
 * them.
 */
@RuntimePermissions
public class GroupCreateActivity extends LocationActivity implements OnMapReadyCallback {

    private static final String TAG = "GroupCreateActivity";

    /**
     * Zoom used every time the camera is centred, whether on an edited group, the cached location
     * or a location update.
     */
    private static int DEFAULT_ZOOM_LEVEL = 15;

    /**
     * Intent extra holding a serializable WsGroup; its presence switches the screen into edit
     * mode.
     */
    public static final String KEY_GROUP = "key_group";

    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick; they must
     * differ from each other, from Crop.REQUEST_CROP and from the 0 used for the settings screen.
     */
    private static final int CAPTURE_PICTURE = 5498;
    private static final int GALLERY_PICTURE = 8736;

    @BindView(R.id.group_create_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.group_create_name)
    protected EditText mFieldName;

    @BindView(R.id.group_create_description)
    protected EditText mFieldDesc;

    @BindView(R.id.group_create_password)
    protected EditText mFieldPassword;

    @BindView(R.id.group_create_category)
    protected Spinner mSpinnerCategory;

    @BindView(R.id.group_create_visibility)
    protected Switch mSwitchVisibility;

    @BindView(R.id.group_item_image)
    protected ImageView mGroupImage;

    /**
     * Overlay on the map; its touch listener in onCreate keeps the enclosing ScrollView from
     * taking gestures meant for the map.
     */
    @BindView(R.id.group_create_map_mask)
    protected ImageView mMapMask;

    @BindView(R.id.group_create_scroll)
    protected ScrollView mScroll;

    @BindView(R.id.group_create_finish)
    protected Button mCreateButton;

    private GoogleMap mGoogleMap;

    /**
     * Set once the camera has been centred, so later location updates stop moving a map the user
     * may have panned to pick a spot.
     */
    private boolean alreadyUpdated = false;

    /**
     * Last cropped and scaled picture; null means no new picture was chosen, and it is passed as
     * is to the create or edit loader.
     */
    private Bitmap mBitmapImage = null;

    /**
     * Group being edited, or null when creating; read in loadGroupToEdit, onMapReady and
     * onCreateButtonClickListener.
     */
    private WsGroup mEditorGroup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        ButterKnife.bind(this);
        // Must be read before loadGroupToEdit, which uses it to choose between edit and create
        // mode.
        mEditorGroup = (WsGroup) getIntent().getSerializableExtra(KEY_GROUP);
        initializeActionBar();
        // initializeComponents has to run before loadGroupToEdit, because setting the category
        // selection needs the spinner adapter to be in place.
        initializeComponents();
        loadGroupToEdit();
        mMapMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for DOWN and MOVE lets the event reach the map underneath, while
                // the disallow flag keeps the ScrollView from taking over the drag; UP consumes
                // the event and gives scrolling back.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mScroll.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        mScroll.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        mScroll.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });
    }

    private void loadGroupToEdit() {
        if (mEditorGroup != null) {
            mFieldName.setText(mEditorGroup.getName());
            mFieldDesc.setText(mEditorGroup.getDescription());
            // A group whose visibility equals PRIVATE's value shows the password field and checks
            // the switch, and anything else hides it. The password field is left empty, so saving
            // a private group requires typing a password again.
            if (mEditorGroup.getVisibilityType().equals(GroupVisibilityType.PRIVATE.getValue())) {
                mFieldPassword.setVisibility(View.VISIBLE);
                mSwitchVisibility.setChecked(true);
            } else {
                mFieldPassword.setVisibility(View.GONE);
                mSwitchVisibility.setChecked(false);
            }
            // A non-empty picture URL is loaded with Picasso behind a placeholder; otherwise the
            // category's default image is shown.
            String url = mEditorGroup.getPictureUrl();
            if (url != null && !url.isEmpty()) {
                Picasso.with(this)
                        .load(url)
                        .placeholder(R.drawable.img_photo_placeholder)
                        .into(mGroupImage);
            } else {
                GroupCategoryType groupType = GroupCategoryType.getCategoryType(mEditorGroup.getCategoryType());
                mGroupImage.setImageResource(groupType.getImageRes());
            }
            // Category types are 1-based while spinner positions start at 0: a group with category
            // type 3 selects position 2, and onCreateButtonClickListener adds the 1 back.
            mSpinnerCategory.setSelection(mEditorGroup.getCategoryType() - 1);
            mCreateButton.setText(R.string.group_create_edit);
        } else {
            mCreateButton.setText(R.string.group_create_finish);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen without saving.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the bound toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_create_title);
    }

    private void initializeComponents() {

        // Spinner entries come from GroupCategoryType in list order, and the position-to-type
        // mapping by plus or minus one depends on that order.
        List<String> namesList = GroupCategoryType.getCategoryTypeListNames(this);
        final String[] lookingForArray = namesList.toArray(new String[namesList.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_item_relationship, lookingForArray);
        adapter.setDropDownViewResource(R.layout.view_item_relationship);
        mSpinnerCategory.setAdapter(adapter);

        mSwitchVisibility.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The password field is shown only while the switch is on; its text stays
                        // when hidden but is ignored on submit unless the switch is checked.
                        mFieldPassword.setVisibility(b ? View.VISIBLE : View.GONE);
                    }
                }
        );
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The map fragment is looked up once the layout exists; onMapReady arrives later, so
        // mGoogleMap stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.group_create_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The my-location layer is enabled here only when permission is already held; otherwise
        // onLocationChanged enables it on the first update.
        if (LocationHelper.hasLocationPermission()) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        // Centring priority: the edited group's stored coordinates, then mCurrentLocation from
        // LocationActivity, else wait for onLocationChanged with alreadyUpdated left false.
        if (mEditorGroup != null) {
            LatLng latLng = new LatLng(mEditorGroup.getLatitude(), mEditorGroup.getLongitude());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
            alreadyUpdated = true;
        } else if (mCurrentLocation != null) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
            alreadyUpdated = true;
        } else {
            alreadyUpdated = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The camera moves only on an update that arrives after the map is ready and before
        // anything else centred it. Updates that arrive before onMapReady leave alreadyUpdated
        // false, so a later update can still centre the map.
        super.onLocationChanged(location);
        if (!alreadyUpdated) {
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(true);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
                alreadyUpdated = true;
            }
        }
    }

    @OnClick(R.id.group_item_image)
    protected void onPictureClickListener() {
        showPictureRetrieveOption();
    }

    @OnClick(R.id.group_create_finish)
    protected void onCreateButtonClickListener() {
        // Checks run in order: name, description, then password if the switch is on. The first
        // field that is empty after trimming gets an error, and submission stops.
        String groupName = mFieldName.getText().toString();
        String description = mFieldDesc.getText().toString();
        // Visibility stays PUBLIC and password stays null unless the switch is on and a password
        // was entered; the password is sent only as the result of Util.md5.
        GroupVisibilityType visibilityType = GroupVisibilityType.PUBLIC;
        GroupCategoryType categoryType = GroupCategoryType.getCategoryType(mSpinnerCategory.getSelectedItemPosition() + 1);

        if (!groupName.trim().isEmpty()) {
            if (!description.trim().isEmpty()) {
                String password = null;
                if (mSwitchVisibility.isChecked()) {
                    String pass = mFieldPassword.getText().toString();
                    if (!pass.trim().isEmpty()) {
                        password = Util.md5(pass);
                        visibilityType = GroupVisibilityType.PRIVATE;
                    } else {
                        mFieldPassword.setError(getString(R.string.group_create_password_error));
                        return;
                    }
                }
                // If the map has not loaded yet, the click does nothing and shows no message.
                if (mGoogleMap == null) {
                    return;
                }
                // The group's position is whatever point the map camera is centred on, so the user
                // places the group by panning the map.
                LatLng latLng = mGoogleMap.getCameraPosition().target;
                showProgressDialog(R.string.group_create_creating);
                // Edit mode passes the existing group id; both loaders report to
                // mOnLoaderGroupCreated, which closes the progress dialog.
                if (mEditorGroup != null) {
                    LoaderGroupEdit mLoaderGroupEdit = new LoaderGroupEdit(mOnLoaderGroupCreated);
                    mLoaderGroupEdit.edit(mEditorGroup.getGroupId(), latLng, groupName, description, password, categoryType, visibilityType, mBitmapImage);
                } else {
                    LoaderGroupCreate mLoaderGroupCreate = new LoaderGroupCreate(mOnLoaderGroupCreated);
                    mLoaderGroupCreate.create(latLng, groupName, description, password, categoryType, visibilityType, mBitmapImage);
                }
            } else {
                mFieldDesc.setError(getString(R.string.group_create_desc_error));
            }
        } else
            mFieldName.setError(getString(R.string.group_create_name_error));
    }

    /**
     * Fixed file in the external cache that the camera writes its capture to; each capture
     * overwrites the previous one.
     */
    private File getImageSourceFile() {
        File profileImageSourceFile;
        File appCacheDir = DefaultApplication.getAppContext().getExternalCacheDir();
        profileImageSourceFile = new File(appCacheDir, getString(R.string.config_user_image_path_name));
        return profileImageSourceFile;
    }

    /**
     * Fixed file in the external cache where the crop step writes its result, which is read back
     * after Crop.REQUEST_CROP.
     */
    private File getImageDestinationFile() {
        File profileImageDestinationFile;
        File appCacheDir = DefaultApplication.getAppContext().getExternalCacheDir();
        profileImageDestinationFile = new File(appCacheDir, getString(R.string.config_user_edited_image_path_name));
        return profileImageDestinationFile;
    }

    private void showPictureRetrieveError() {
        Toast.makeText(this, R.string.register_mandatory_picture_error, Toast.LENGTH_SHORT).show();
    }

    private void showPictureRetrieveOption() {
        // No dialog is shown while the activity is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_picture_dialog_title);
        builder.setMessage(R.string.alert_picture_dialog_message);

        // Gallery goes through the permission dispatcher because the pick is later resolved to a
        // file path. The camera path requests no permission here; the camera app writes into the
        // cache file through a FileProvider URI whose authority is the package name plus
        // .provider.
        builder.setPositiveButton(R.string.alert_picture_dialog_galery,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GroupCreateActivityPermissionsDispatcher.requestMediaFromDeviceWithCheck(GroupCreateActivity.this);
                    }
                });

        builder.setNegativeButton(R.string.alert_picture_dialog_camera,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                GroupCreateActivity.this, getPackageName() + ".provider", getImageSourceFile()));
                        startActivityForResult(takePictureIntent, CAPTURE_PICTURE);
                    }
                });

        builder.show();
    }

    // BEGIN RUNTIME PERMISSIONS GALERY

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestMediaFromDevice() {
        //Retrieve from galery
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back to onActivityResult under GALLERY_PICTURE.
        startActivityForResult(pickPhoto, GALLERY_PICTURE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleExternalStorage(PermissionRequest request) {
        if (isFinishing()) {
            return;
        }
        // The positive button opens the app's system settings page through
        // TakePictureConfirmButtonListener instead of calling request.proceed; cancelling only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.storage_permission_rationale_title)
                .setMessage(R.string.storage_permission_rationale_message)
                .setPositiveButton(R.string.storage_permission_rationale_activate, new TakePictureConfirmButtonListener())
                .setNegativeButton(R.string.storage_permission_rationale_cancel, null)
                .show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForExternalStorage() {
        Toast.makeText(this, R.string.storage_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards to the dispatcher, which acts only on its own request code.
        GroupCreateActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens the system details page for this app so the user can grant storage access by hand;
     * request code 0 has no branch in onActivityResult, so coming back from settings triggers
     * nothing.
     */
    private class TakePictureConfirmButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context appContext = DefaultApplication.getAppContext();
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", appContext.getPackageName(), null));
            startActivityForResult(i, 0);
        }
    }

    // END RUNTIME PERMISSIONS GALERY

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks are independent: the camera and gallery branches each start a crop
        // capped at 1600 by 960, and the crop result is handled in a later call.
        if (requestCode == CAPTURE_PICTURE && resultCode == RESULT_OK) {
            Crop.of(Uri.fromFile(getImageSourceFile()), Uri.fromFile(getImageDestinationFile())).withMaxSize(1600, 960).start(this);
        }

        if (requestCode == GALLERY_PICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The picked content URI is turned into a file path through the MediaStore DATA
                // column; a null cursor, an empty result or a null column value all end in the
                // error toast.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                String picturePath = null;
                if (c != null) {
                    if (c.moveToFirst()) {
                        picturePath = c.getString(0);
                    }
                    c.close();
                }
                if (picturePath == null) {
                    showPictureRetrieveError();
                    return;
                }

                File source = new File(picturePath);

                Crop.of(Uri.fromFile(source), Uri.fromFile(getImageDestinationFile())).withMaxSize(1600, 960).start(this);

            } else {
                showPictureRetrieveError();

            }
        }

        // The cropped file is decoded scaled to fit 500 by 500 and becomes both the preview and
        // the bitmap sent with the group; a missing file shows the error toast.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            File picture = getImageDestinationFile();
            if (picture != null && picture.exists()) {
                mBitmapImage = ImageDecoder.decodeScaledBitmapFromSdCard(picture.getAbsolutePath(), 500, 500);
                mGroupImage.setImageBitmap(mBitmapImage);
            } else {
                showPictureRetrieveError();
            }
        }
    }

    /**
     * Shared by create and edit: success closes the screen, while failure only dismisses the
     * progress dialog and leaves the form filled for another try.
     */
    private LoaderListener mOnLoaderGroupCreated = new LoaderListener() {
        @Override
        public void onSuccess(Object object) {
            dismissProgressDialog();
            finish();
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode code) {
            dismissProgressDialog();
        }
    };

}
