/*
 * Collects the inputs for a new map occurrence report and submits it. The user picks one of five
 * category slots, four of which open a strip of subtypes, writes a description, attaches up to six
 * cropped photos and can move the location through an address picker, while a small
 * non-interactive map shows the chosen point with the selected type's pin. Pressing publish runs a
 * chain of dialogs that set duration, visibility, group, anonymity and neighbourhood-news fields,
 * ending in a summary whose create button builds a Beezer from the activity's shared fields and
 * sends it through AppBeezerController. First-run showcase tutorials and a storage permission gate
 * for the gallery sit on top of this flow.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupList;
import br.com.fenlerel.nearbee.controller.loader.occurrence.AppBeezerController;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.view.ResizeHeightAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import static br.com.fenlerel.nearbee.data.model.enums.OccurrenceType.*;

/**
 * The annotation makes the PermissionsDispatcher processor generate
 * BeezerReportActivityPermissionsDispatcher, whose requestMediaFromDeviceWithCheck and
 * onRequestPermissionsResult are used below so that requestMediaFromDevice runs only once
 * READ_EXTERNAL_STORAGE is granted.
 */
@RuntimePermissions
public class BeezerReportActivity
        extends LocationActivity
        implements OnMapReadyCallback {

    private static final String TAG = BeezerReportActivity.class.getSimpleName();

    /**
     * Request codes that tell gallery and camera results apart in onActivityResult. Every branch
     * there is tested on its own rather than with else, so these values must stay distinct from
     * Crop.REQUEST_CROP and from the ADDRESS_PICKER ordinal, or one result would run two branches.
     */
    private static final int GALLERY_PICTURE = 8736;
    private static final int CAPTURE_PICTURE = 5498;

    /**
     * Zoom passed to animateCamera in updateMap when centring on the marker.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 14;

    /**
     * Optional intent extra, read as a LatLng in onCreate. When present it becomes the report
     * location, and setupDefaultValues labels it as a selected place instead of the device
     * location.
     */
    public static final String EXTRA_LOCATION = "extra_location";

    @BindView(R.id.beezer_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.beezer_toolbar_title)
    protected TextView mToolbarTitle;

    @BindView(R.id.beezer_category_master)
    protected LinearLayout mCategoryMaster;

    /**
     * Description
     **/
    @BindView(R.id.beezer_description_container)
    protected RelativeLayout mDescriptionContainer;

    /**
     * Its text becomes the Beezer description and is echoed in the summary dialog. It must be at
     * least 60 characters long for the neighbourhood news option to pass.
     */
    @BindView(R.id.beezer_description_field)
    protected EditText mBeezerDescriptionField;

    /**
     * Photo
     **/
    @BindView(R.id.beezer_photo_button)
    protected ImageView mImagePhoto;

    /**
     * Photo List
     **/
    @BindView(R.id.beezer_photo_container)
    protected LinearLayout mPhotoContainer;

    /**
     * Location
     **/
    @BindView(R.id.beezer_place_container)
    protected LinearLayout mLocationContainer;

    /**
     * Label saying whether the report uses the device location or a picked place. It and
     * mLocationImage both open the address picker through mOnLocationClickListener.
     */
    @BindView(R.id.beezer_location_text)
    protected TextView mLocationText;

    @BindView(R.id.beezer_location_container)
    protected LinearLayout mLocationImage;

    /**
     * Publish
     **/
    @BindView(R.id.beezer_publish_button)
    protected Button mPublishButton;

    /**
     * Category Buttons
     **/
    @BindView(R.id.beezer_category_container1)
    protected LinearLayout beezerCategoryContainer1;
    @BindView(R.id.beezer_category_container2)
    protected LinearLayout beezerCategoryContainer2;
    @BindView(R.id.beezer_category_container3)
    protected LinearLayout beezerCategoryContainer3;
    @BindView(R.id.beezer_category_container4)
    protected LinearLayout beezerCategoryContainer4;
    @BindView(R.id.beezer_category_container5)
    protected LinearLayout beezerCategoryContainer5;

    /**
     * Pins of the five category slots. A category click shows one pin as enabled and the other
     * four with their disabled drawables; choosing a subtype then replaces the active slot's pin
     * with the subtype's own.
     */
    @BindView(R.id.beezer_category_image1)
    protected ImageView mCategoryImage1;
    @BindView(R.id.beezer_category_image2)
    protected ImageView mCategoryImage2;
    @BindView(R.id.beezer_category_image3)
    protected ImageView mCategoryImage3;
    @BindView(R.id.beezer_category_image4)
    protected ImageView mCategoryImage4;
    @BindView(R.id.beezer_category_image5)
    protected ImageView mCategoryImage5;

    /**
     * Slot labels. Every category click resets all five to category names, and a subtype pick
     * overwrites the label of the slot it belongs to.
     */
    @BindView(R.id.beezer_category_text1)
    protected TextView mCategoryText1;
    @BindView(R.id.beezer_category_text2)
    protected TextView mCategoryText2;
    @BindView(R.id.beezer_category_text3)
    protected TextView mCategoryText3;
    @BindView(R.id.beezer_category_text4)
    protected TextView mCategoryText4;
    @BindView(R.id.beezer_category_text5)
    protected TextView mCategoryText5;

    /**
     * Horizontal Scroll
     **/
    @BindView(R.id.beezer_horizontal_scroll_content)
    protected LinearLayout mSubCategoryContainer;

    /**
     * The strip whose height is animated between 0 and 120dp, always opposite to the description
     * container, so only one of the two is open at a time.
     */
    @BindView(R.id.beezer_horizontal_scroll)
    protected HorizontalScrollView mSubCategoryScroll;

    /**
     * Subtype lists for slots 1, 2, 4 and 5, in that order, built in setupDefaultValues.
     * Arrays.asList gives fixed-size lists, and updateBeezer only iterates them.
     */
    private List<OccurrenceType> mSubCategoryList3000;
    private List<OccurrenceType> mSubCategoryList5000;
    private List<OccurrenceType> mSubCategoryList4000;
    private List<OccurrenceType> mSubCategoryList2000;

    /**
     * Null until onMapReady delivers the map. updateMap returns without drawing while it is null,
     * so the call in onCreate has no visible effect on a fresh start.
     */
    private GoogleMap mGoogleMap;

    /**
     * Set only in onMapReady: true when a location fix already existed at that moment. While it is
     * false, onLocationChanged redraws the map on every fix.
     */
    private boolean alreadyUpdated = false;

    /**
     * Report position. Null means fall back to mCurrentLocation; it is set from the intent extra,
     * from the address picker result, and in createBeezer just before sending.
     */
    private LatLng mBeezerLocation;

    /**
     * Photos kept in memory and the file paths they were decoded from, both appended together
     * after a successful crop. mBitmapList is what is counted, displayed, limited to six and sent
     * with the Beezer.
     */
    private List<Bitmap> mBitmapList = new ArrayList<>();
    private List<String> mImagePathList = new ArrayList<>();

    /**
     * Drives the toolbar, status bar and dialog colours, the marker pin, the picker extra and the
     * submitted type. The default matches slot 3, which has no subtypes.
     */
    private OccurrenceType mSelectedOccurrenceType = OccurrenceType.INTERACT_MAP_CHAT;

    /**
     * Lifetime in minutes. The default of 240 equals the four-hour button; the duration step
     * overwrites it before anything is published.
     */
    private int mBeezerDuration = 240;

    /**
     * Defaults to public. The visibility step sets it, and it decides whether the neighbourhood
     * step runs and which icon the summary shows.
     */
    private VisibilityType mVisibilityType = VisibilityType.PUBLIC;

    private boolean mIsAnonymous = false;

    /**
     * Set only when a group is chosen in showGroupListDialog. It keeps its last value through any
     * later visibility choice and is passed to the Beezer as it stands.
     */
    private Long mGroupId;

    /**
     * Written only by the neighbourhood news dialog, which the group path skips, so group reports
     * keep the defaults (false and null) or values from an earlier pass.
     */
    private boolean mIsDistrictNews;

    private String mDistrictNewsTitle;

    /**
     * Each wizard dialog is rebuilt every time it is shown. The fields exist so that listeners
     * created elsewhere, such as mOnDurationClickListener and the group callback, can dismiss the
     * current instance.
     */
    private Dialog mBeezerDurationDialog;
    private Dialog mBeezerVisibilityDialog;
    private Dialog mBeezerPrivacyDialog;
    private Dialog mBeezerDistrictNewsDialog;
    private Dialog mBeezerCreationDialog;

    /**
     * Kept so that hideTutorial can close whichever showcase is on screen before another one is
     * built.
     */
    private ShowcaseView mShowcaseViewCategory;
    private ShowcaseView mShowcaseViewDetails;
    private ShowcaseView mShowcaseViewPublish;

    /**
     * Order matters here: views must be bound before the helpers touch them, and the location
     * extra must be read before setupDefaultValues picks the label from it. The map itself arrives
     * later, through onPostCreate and onMapReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_beezer_report);
        ButterKnife.bind(this);

        mBeezerLocation = getIntent().getParcelableExtra(EXTRA_LOCATION);

        initializeActionBar();

        initializeUIComponents();

        setupDefaultValues();

        updateMap();

    }

    /**
     * Colours the toolbar and, from Lollipop on, the status bar with the default type, because no
     * category has been clicked yet. The photo button, location bar and publish button only get
     * category colours in updateBeezer.
     */
    private void initializeActionBar() {
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mSelectedOccurrenceType != null) {
            mToolbar.setBackgroundResource(mSelectedOccurrenceType.getCategoryColor());
            mToolbarTitle.setText(mSelectedOccurrenceType.getCategoryName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusColor = ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColorDark());
                getWindow().setStatusBarColor(statusColor);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving anything; the item is still
        // passed to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, but showTutorialCategory checks a stored flag, so the category
        // showcase appears only the first time.
        showTutorialCategory();
    }

    /**
     * Handles four kinds of results in sequence: the address picker, the camera, the gallery, and
     * the crop that both image sources lead into. Camera and gallery only start a crop; the photo
     * is added when the crop result comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.ADDRESS_PICKER.ordinal()) {
            // The whole picker result, a picked place included, is dropped when no device fix
            // exists yet, because the fallbacks below read from mCurrentLocation.
            if (mCurrentLocation != null) {
                if (data != null) {
                    // Missing extras fall back to the device coordinates and is_current defaults
                    // to true, so a result without extras behaves as the device location.
                    double latitude = data.getDoubleExtra("latitude", mCurrentLocation.getLatitude());
                    double longitude = data.getDoubleExtra("longitude", mCurrentLocation.getLongitude());
                    boolean isCurrent = data.getBooleanExtra("is_current", true);

                    mLocationText.setText(isCurrent
                            ? R.string.beezer_my_location
                            : R.string.beezer_my_selected);

                    mBeezerLocation = new LatLng(latitude, longitude);
                } else if (mBeezerLocation == null) {
                    // A cancelled pick keeps a place chosen before, else takes the last user location
                    mBeezerLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                }

                // Re-centres the map and redraws the marker at the new point.
                updateMap();
            }
        }

        // Any exception in the image steps, including a failed cursor query, ends in a long toast
        // rather than a crash.
        try {
            // The camera wrote into the source file supplied through EXTRA_OUTPUT, so the crop
            // reads that file and writes to the shared destination file.
            if (requestCode == CAPTURE_PICTURE && resultCode == RESULT_OK) {
                // Get the source and destination file
                Uri source = Uri.fromFile(getImageSourceFile());
                Uri destination = Uri.fromFile(getImageDestinationFile());

                // Perform the image crop
                Crop.of(source, destination)
                        .withMaxSize(1600, 960)
                        .start(this);
            }

            if (requestCode == GALLERY_PICTURE && resultCode == RESULT_OK) {
                // Create the source file for the gallery
                File file = null;
                // Gallery picks arrive as a content URI. The DATA column is queried to turn it
                // into a file path that Crop can read through a file URI.
                if (data != null) {
                    // Try to retrieve the file from our gallery URI
                    Uri galleryUri = data.getData();

                    // Build the query
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(
                            galleryUri, projection, null, null, null);
                    String filePath;
                    try {
                        // Only the first row is read, since one picked image yields one row.
                        cursor.moveToFirst();

                        // Get the file path from the gallery
                        filePath = cursor.getString(0);
                    } finally {
                        cursor.close();
                    }

                    // Create a file through the file path
                    file = new File(filePath);
                }

                // A null file means the gallery returned no intent data.
                if (file != null) {
                    // Get the source and destination file
                    Uri source = Uri.fromFile(file);
                    Uri destination = Uri.fromFile(getImageDestinationFile());

                    // Perform the image crop
                    Crop.of(source, destination)
                            .withMaxSize(1600, 960)
                            .start(this);
                } else {
                    showPictureRetrieveError();
                }
            }

            // Camera and gallery crops both write to the same destination file, so it only holds
            // the latest crop. The decoded bitmap added to mBitmapList is what keeps earlier
            // photos, and each path added here is the same absolute path.
            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                // Get the output image source
                File source = getImageDestinationFile();

                // Perform the decode of the image if not null
                if (source != null && source.exists()) {

                    String imagePath = source.getAbsolutePath();

                    // Decodes the cropped file with the same 1600 by 960 bounds that were given to
                    // the crop.
                    Bitmap imageBitmap = ImageDecoder.decodeScaledBitmapFromSdCard(imagePath,
                            1600, 960);

                    mBitmapList.add(imageBitmap);
                    mImagePathList.add(imagePath);

                    // Rebuilds the whole thumbnail row so that every thumbnail's index tag matches
                    // the list again.
                    updatePhotos();


                } else {
                    showPictureRetrieveError();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All five slots share one listener, which tells them apart by view id; the location text and
     * location image share another.
     */
    private void initializeUIComponents() {

        beezerCategoryContainer1.setOnClickListener(mOnCategoryContainerClickListener);
        beezerCategoryContainer2.setOnClickListener(mOnCategoryContainerClickListener);
        beezerCategoryContainer3.setOnClickListener(mOnCategoryContainerClickListener);
        beezerCategoryContainer4.setOnClickListener(mOnCategoryContainerClickListener);
        beezerCategoryContainer5.setOnClickListener(mOnCategoryContainerClickListener);

        mLocationText.setOnClickListener(mOnLocationClickListener);
        mLocationImage.setOnClickListener(mOnLocationClickListener);
    }

    /**
     * The label relies on mBeezerLocation having been read from the intent first. The four lists
     * are fixed per category slot, and updateBeezer shows one when its slot is clicked.
     */
    private void setupDefaultValues() {
        // Set up the location label
        mLocationText.setText(mBeezerLocation == null
                ? R.string.beezer_my_location
                : R.string.beezer_my_selected);

        mSubCategoryList3000 = Arrays.asList(
                HELP_BORROW,
                HELP_LOST,
                HELP_DONATE,
                HELP_HAND,
                HELP_QUESTION,
                HELP_SOCIAL,
                HELP_TAXI,
                HELP_CHIP_IN);

        mSubCategoryList5000 = Arrays.asList(
                INTERACTIONS_SELL,
                INTERACTIONS_BUY,
                INTERACTIONS_RENT,
                INTERACTIONS_EXCHANGE,
                INTERACTIONS_OFFERT_SERVICE,
                INTERACTIONS_REQUEST_SERVICE);

        mSubCategoryList4000 = Arrays.asList(
                INTERACT_SPORT,
                INTERACT_TALK,
                INTERACT_COMPANY,
                INTERACT_TURIST,
                INTERACT_INVITE);

        mSubCategoryList2000 = Arrays.asList(ALERT_DENOUNCE,
                ALERT_URGENT,
                ALERT_PROBLEMS,
                ALERT_COOL);

    }

    /**
     * Opens the description container and collapses the subtype strip. applyDimension multiplies
     * dp by display density, so 120dp is 240 px at a density of 2.0 and 360 px at 3.0, while 0dp
     * is always 0 px. The description is made visible before its animation starts so it can be
     * seen while growing.
     */
    private void animateSubCategoryHide() {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120,
                this.getResources().getDisplayMetrics());

        mDescriptionContainer.setVisibility(View.VISIBLE);
        ResizeHeightAnimation anim1 = new ResizeHeightAnimation(mDescriptionContainer, (int) px, 600);
        mDescriptionContainer.startAnimation(anim1);

        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0,
                this.getResources().getDisplayMetrics());

        ResizeHeightAnimation anim2 = new ResizeHeightAnimation(mSubCategoryScroll, (int) px2, 600);
        mSubCategoryScroll.startAnimation(anim2);

    }

    /**
     * Mirror of animateSubCategoryHide: the description turns invisible at once and shrinks to 0,
     * while the strip grows to 120dp to give the subtype list its space.
     */
    private void animateSubCategoryShow() {

        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0,
                this.getResources().getDisplayMetrics());

        mDescriptionContainer.setVisibility(View.INVISIBLE);
        ResizeHeightAnimation anim1 = new ResizeHeightAnimation(mDescriptionContainer, (int) px2, 600);
        mDescriptionContainer.startAnimation(anim1);

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120,
                this.getResources().getDisplayMetrics());

        ResizeHeightAnimation anim2 = new ResizeHeightAnimation(mSubCategoryScroll, (int) px, 600);
        mSubCategoryScroll.startAnimation(anim2);
    }

    /**
     * Recolours every category-tinted view from mSelectedOccurrenceType, so that field must be set
     * before this is called. The strip is always emptied first; a null list, as passed for slot 3,
     * leaves it empty.
     */
    private void updateBeezer(List<OccurrenceType> mSubCategoryType) {

        mToolbar.setBackgroundResource(mSelectedOccurrenceType.getCategoryColor());
        mToolbarTitle.setText(mSelectedOccurrenceType.getCategoryName());

        mImagePhoto.setColorFilter(ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColorDark());
            getWindow().setStatusBarColor(statusColor);
        }

        mLocationContainer.setBackgroundResource(mSelectedOccurrenceType.getCategoryColor());

        mPublishButton.setBackgroundResource(mSelectedOccurrenceType.getCategoryColorDark());

        mSubCategoryContainer.removeAllViews();
        if (mSubCategoryType != null) {
            for (OccurrenceType type : mSubCategoryType) {
                // Inflated without a parent, so the item's own root layout parameters are not
                // applied when it is added to the strip.
                View beezeContainerView = LayoutInflater.from(this).inflate(R.layout.view_item_beezer_subcategory, null);

                ImageView categoryImage = (ImageView) beezeContainerView.findViewById(R.id.beezer_subcategory_image);
                TextView categoryText = (TextView) beezeContainerView.findViewById(R.id.beezer_subcategory_text);

                categoryImage.setImageResource(type.getCategoryBeezer());
                categoryText.setText(type.getTypeName());

                // The tag carries the subtype to mOnSubCategoryClickListener, which reads it back
                // with a cast.
                beezeContainerView.setTag(type);
                beezeContainerView.setOnClickListener(mOnSubCategoryClickListener);

                mSubCategoryContainer.addView(beezeContainerView);

            }
        }
    }

    /**
     * Rebuilds the thumbnail row from mBitmapList. Each thumbnail's tag is its list index, which
     * the removal dialog uses as the position to remove.
     */
    private void updatePhotos() {
        mPhotoContainer.removeAllViews();
        for (Bitmap bitmap : mBitmapList) {
            View occurrenceContainerView = LayoutInflater.from(this).inflate(R.layout.view_item_beezer_photo, null);

            ImageView mImage = (ImageView) occurrenceContainerView.findViewById(R.id.item_photo);
            mImage.setOnClickListener(mOnImageClickListener);
            mImage.setTag(mBitmapList.indexOf(bitmap));
            mImage.setImageBitmap(bitmap);

            mPhotoContainer.addView(occurrenceContainerView);
        }
    }

    /**
     * Camera output file in the external cache. The same name is used every time, so each capture
     * overwrites the one before.
     */
    private File getImageSourceFile() {
        // Get cache folder, source and destination files
        File cacheDir = getExternalCacheDir();
        return new File(cacheDir, getString(R.string.config_user_image_path_name));
    }

    /**
     * Crop output file in the external cache, shared by the camera and gallery crops.
     */
    private File getImageDestinationFile() {
        // Get cache folder, source and destination files
        File cacheDir = getExternalCacheDir();
        return new File(cacheDir, getString(R.string.config_user_edited_image_path_name));
    }

    private void showPictureRetrieveError() {
        Toast.makeText(BeezerReportActivity.this, R.string.register_mandatory_picture_error,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Two-button chooser: the positive button goes through the permission dispatcher to the
     * gallery, and the negative one opens the camera directly, with no runtime permission check
     * here.
     */
    private void showPictureRetrieveOption() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.alert_picture_dialog_title);
        alert.setMessage(R.string.alert_picture_dialog_message);

        alert.setPositiveButton(R.string.alert_picture_dialog_galery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BeezerReportActivityPermissionsDispatcher.requestMediaFromDeviceWithCheck(BeezerReportActivity.this);
            }
        });

        alert.setNegativeButton(R.string.alert_picture_dialog_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Create the intent with our source file in EXTRA_OUTPUT
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is exposed through a FileProvider whose authority is the package name
                // plus ".provider", which must match a provider declared by the app;
                // onActivityResult later reads the same file through a plain file URI.
                File outputFile = getImageSourceFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                                BeezerReportActivity.this, getPackageName() + ".provider", outputFile));

                // Show our system camera
                startActivityForResult(intent, CAPTURE_PICTURE);
            }
        });

        // Show the dialog
        alert.show();
    }

    //////////////////////////////
    // Permissions Access Manager
    //////////////////////////////

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestMediaFromDevice() {
        // Runs only after the dispatcher confirms READ_EXTERNAL_STORAGE; the result comes back to
        // onActivityResult under GALLERY_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Shown by the dispatcher when the system asks for an explanation first. proceed re-issues the
     * permission request, while the cancel button just closes the dialog without a toast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleExternalStorage(final PermissionRequest request) {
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

    /**
     * A denial only informs the user; no gallery picker is opened.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForExternalStorage() {
        Toast.makeText(this, R.string.storage_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        // Forwarding is required: without it the dispatcher never learns of the grant, and
        // requestMediaFromDevice never runs.
        BeezerReportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    ///////////////////////////////
    ////////// Listeners //////////
    ///////////////////////////////

    @OnClick(R.id.beezer_photo_button)
    protected void onPhotoButtonClickListener() {

        // At most six photos: once the list holds six, the chooser is no longer shown.
        if (mBitmapList.size() < 6) {
            showPictureRetrieveOption();
        } else {
            Toast.makeText(this, R.string.beezer_limit_photos, Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // updatePhotos set the tag to the thumbnail's index, boxed as an Integer. It is
            // captured before the dialog opens, so removal targets the photo that was tapped.
            final int position = (int) v.getTag();

            new MaterialDialog.Builder(BeezerReportActivity.this)
                    .title(R.string.alert_remove_picture_dialog_title)
                    .content(R.string.alert_remove_picture_dialog_message)
                    .positiveText(R.string.alert_remove_picture_dialog_remove)
                    .negativeText(R.string.alert_remove_picture_dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Removes from mBitmapList only, then rebuilds the row so the
                            // remaining thumbnails are retagged with their new indices.
                            mBitmapList.remove(position);
                            updatePhotos();
                        }
                    })
                    .show();
        }
    };

    /**
     * Handles a tap on any category slot. It resets all labels, marks one pin as active and the
     * rest as disabled, sets the selected type to the slot's default, and either opens the subtype
     * strip (slots 1, 2, 4 and 5) or closes and empties it (slot 3). A subtype picked earlier in
     * another slot is discarded.
     */
    private View.OnClickListener mOnCategoryContainerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a category moves the first-run tutorial on to the details step, which shows
            // only if its flag is still set.
            showTutorialDetails();

            mCategoryText1.setText(HELP_DEFAULT.getCategoryName());
            mCategoryText2.setText(INTERACTIONS_OFFERT_SERVICE.getCategoryName());
            mCategoryText3.setText(INTERACT_MAP_CHAT.getCategoryName());
            mCategoryText4.setText(INTERACT_DEFAULT.getCategoryName());
            mCategoryText5.setText(ALERT_DENOUNCE.getCategoryName());

            switch (v.getId()) {
                case R.id.beezer_category_container1:
                    mSelectedOccurrenceType = HELP_DEFAULT;

                    mCategoryImage1.setImageResource(R.drawable.ic_pin_3001);
                    mCategoryImage2.setImageResource(R.drawable.ic_pin_5005_disabled);
                    mCategoryImage3.setImageResource(R.drawable.ic_pin_beezer_disabled);
                    mCategoryImage4.setImageResource(R.drawable.ic_pin_4001_disabled);
                    mCategoryImage5.setImageResource(R.drawable.ic_pin_2002_disabled);

                    animateSubCategoryShow();

                    updateBeezer(mSubCategoryList3000);
                    break;
                case R.id.beezer_category_container2:
                    mSelectedOccurrenceType = INTERACTIONS_OFFERT_SERVICE;

                    mCategoryImage1.setImageResource(R.drawable.ic_pin_3001_disabled);
                    mCategoryImage2.setImageResource(R.drawable.ic_pin_5005);
                    mCategoryImage3.setImageResource(R.drawable.ic_pin_beezer_disabled);
                    mCategoryImage4.setImageResource(R.drawable.ic_pin_4001_disabled);
                    mCategoryImage5.setImageResource(R.drawable.ic_pin_2002_disabled);

                    animateSubCategoryShow();

                    updateBeezer(mSubCategoryList5000);
                    break;
                case R.id.beezer_category_container3:
                    mSelectedOccurrenceType = INTERACT_MAP_CHAT;

                    mCategoryImage1.setImageResource(R.drawable.ic_pin_3001_disabled);
                    mCategoryImage2.setImageResource(R.drawable.ic_pin_5005_disabled);
                    mCategoryImage3.setImageResource(R.drawable.ic_pin_beezer);
                    mCategoryImage4.setImageResource(R.drawable.ic_pin_4001_disabled);
                    mCategoryImage5.setImageResource(R.drawable.ic_pin_2002_disabled);

                    animateSubCategoryHide();

                    updateBeezer(null);
                    break;
                case R.id.beezer_category_container4:
                    mSelectedOccurrenceType = INTERACT_DEFAULT;

                    mCategoryImage1.setImageResource(R.drawable.ic_pin_3001_disabled);
                    mCategoryImage2.setImageResource(R.drawable.ic_pin_5005_disabled);
                    mCategoryImage3.setImageResource(R.drawable.ic_pin_beezer_disabled);
                    mCategoryImage4.setImageResource(R.drawable.ic_pin_4001);
                    mCategoryImage5.setImageResource(R.drawable.ic_pin_2002_disabled);

                    animateSubCategoryShow();

                    updateBeezer(mSubCategoryList4000);
                    break;
                case R.id.beezer_category_container5:
                    mSelectedOccurrenceType = ALERT_DENOUNCE;

                    mCategoryImage1.setImageResource(R.drawable.ic_pin_3001_disabled);
                    mCategoryImage2.setImageResource(R.drawable.ic_pin_5005_disabled);
                    mCategoryImage3.setImageResource(R.drawable.ic_pin_beezer_disabled);
                    mCategoryImage4.setImageResource(R.drawable.ic_pin_4001_disabled);
                    mCategoryImage5.setImageResource(R.drawable.ic_pin_2002);

                    animateSubCategoryShow();

                    updateBeezer(mSubCategoryList2000);
                    break;
            }

            // updateBeezer already set the title; it is set again here for the new type, and then
            // the map marker is redrawn with the type's pin.
            mToolbarTitle.setText(mSelectedOccurrenceType.getCategoryName());

            updateMap();

        }
    };

    /**
     * Applies a subtype picked from the strip. The subtype's category code chooses which slot
     * shows its pin and name: 3000 updates slot 1, 5000 slot 2, 4000 slot 4 and 2000 slot 5. Any
     * other code changes no slot but still becomes the selected type. Nothing happens if the tag
     * is missing or there is no action bar.
     */
    private View.OnClickListener mOnSubCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OccurrenceType mOccurrenceType = (OccurrenceType) v.getTag();
            ActionBar mActionBar = getSupportActionBar();

            if (mOccurrenceType != null && mActionBar != null) {

                switch (mOccurrenceType.getCategoryCode()) {
                    case 3000:
                        mCategoryImage1.setImageResource(mOccurrenceType.getCategoryPin());
                        mCategoryText1.setText(mOccurrenceType.getTypeName());
                        // The ActionBar title is set in each case, while mToolbarTitle is left
                        // unchanged.
                        mActionBar.setTitle(mOccurrenceType.getTypeName());
                        break;
                    case 5000:
                        mCategoryImage2.setImageResource(mOccurrenceType.getCategoryPin());
                        mCategoryText2.setText(mOccurrenceType.getTypeName());
                        mActionBar.setTitle(mOccurrenceType.getTypeName());
                        break;
                    case 4000:
                        mCategoryImage4.setImageResource(mOccurrenceType.getCategoryPin());
                        mCategoryText4.setText(mOccurrenceType.getTypeName());
                        mActionBar.setTitle(mOccurrenceType.getTypeName());
                        break;
                    case 2000:
                        mCategoryImage5.setImageResource(mOccurrenceType.getCategoryPin());
                        mCategoryText5.setText(mOccurrenceType.getTypeName());
                        mActionBar.setTitle(mOccurrenceType.getTypeName());
                        break;
                }

                mSelectedOccurrenceType = mOccurrenceType;

                // Closes the strip and reopens the description so the user can go on writing.
                animateSubCategoryHide();

                updateMap();
            }
        }
    };

    /**
     * Opens the address picker with the selected type as an extra; the answer comes back under the
     * ADDRESS_PICKER ordinal.
     */
    private View.OnClickListener mOnLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BeezerReportActivity.this, BeezerAddressPickerActivity.class);
            intent.putExtra("occurrence_type", mSelectedOccurrenceType);
            startActivityForResult(intent, RequestCode.ADDRESS_PICKER.ordinal());
        }
    };

    /**
     * Turns a picked end date into minutes from now. The Calendar keeps the current time of day,
     * so a day two days ahead gives just under 172800000 ms, because the Calendar is read a moment
     * before the Date, and integer division then usually yields 2879 rather than 2880. Picking
     * today gives a tiny negative difference that truncates to 0.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            long current = cal.getTimeInMillis();
            long today = new Date().getTime();

            // With the picker limited to three months and one day ahead, the result stays below
            // about 135000 minutes.
            mBeezerDuration = (int) ((current - today) / 1000 / 60);
            // Picking a date also closes the duration dialog and moves the wizard on, the same as
            // the preset buttons.
            mBeezerDurationDialog.dismiss();
            showBeezerVisibilityDialog();
        }
    };

    /**
     * Preset durations in minutes: 60, 240, 720, 1440, 10080 and 21600. Any other view id leaves
     * the value unchanged but still advances the wizard.
     */
    private View.OnClickListener mOnDurationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.beezer_duration_1hour:
                    mBeezerDuration = (int) TimeUnit.HOURS.toMinutes(1);
                    break;
                case R.id.beezer_duration_4hour:
                    mBeezerDuration = (int) TimeUnit.HOURS.toMinutes(4);
                    break;
                case R.id.beezer_duration_12hour:
                    mBeezerDuration = (int) TimeUnit.HOURS.toMinutes(12);
                    break;
                case R.id.beezer_duration_1day:
                    mBeezerDuration = (int) TimeUnit.DAYS.toMinutes(1);
                    break;
                case R.id.beezer_duration_7days:
                    mBeezerDuration = (int) TimeUnit.DAYS.toMinutes(7);
                    break;
                case R.id.beezer_duration_15days:
                    mBeezerDuration = (int) TimeUnit.DAYS.toMinutes(15);
                    break;
            }

            mBeezerDurationDialog.dismiss();
            showBeezerVisibilityDialog();
        }
    };

    /**
     * Publishing starts the wizard; nothing is sent until the summary's create button calls
     * createBeezer.
     */
    @OnClick(R.id.beezer_publish_button)
    protected void onBeezerPublishClickListener() {
        showBeezerDurationDialog();
    }

    /**
     * First wizard step. The preset buttons and the calendar both lead to
     * showBeezerVisibilityDialog; closing or cancelling ends the wizard and leaves mBeezerDuration
     * as it was.
     */
    private void showBeezerDurationDialog() {
        mBeezerDurationDialog = new Dialog(this);

        mBeezerDurationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBeezerDurationDialog.setCancelable(true);
        mBeezerDurationDialog.setContentView(R.layout.dialog_beezer_wizard_duration);
        mBeezerDurationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button dialog_button_high = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_1hour);
        Button dialog_button_medium = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_4hour);
        Button dialog_button_low = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_12hour);
        Button dialog_button_1day = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_1day);
        Button dialog_button_7days = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_7days);
        Button dialog_button_15days = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_15days);

        Button dialog_button_calendar = (Button) mBeezerDurationDialog.findViewById(R.id.beezer_duration_calendar);

        ImageView imageView = (ImageView) mBeezerDurationDialog.findViewById(R.id.duration_header_background);
        // The header and icon are tinted with the selected category colour, the same treatment
        // every wizard dialog gets.
        imageView.setImageResource(mSelectedOccurrenceType.getCategoryColor());

        ImageView starView = (ImageView) mBeezerDurationDialog.findViewById(R.id.duration_clock_icon);
        starView.setColorFilter(ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColor()));

        ImageView dialog_button_close = (ImageView) mBeezerDurationDialog.findViewById(R.id.create_info_beezer_close);
        dialog_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeezerDurationDialog.dismiss();
            }
        });

        dialog_button_high.setOnClickListener(mOnDurationClickListener);
        dialog_button_medium.setOnClickListener(mOnDurationClickListener);
        dialog_button_low.setOnClickListener(mOnDurationClickListener);

        dialog_button_1day.setOnClickListener(mOnDurationClickListener);
        dialog_button_7days.setOnClickListener(mOnDurationClickListener);
        dialog_button_15days.setOnClickListener(mOnDurationClickListener);

        dialog_button_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(
                        BeezerReportActivity.this, mOnDateSetListener, year, month, day);

                // The earliest day that can be picked is today and the latest is three months and
                // one day ahead. Both come from the same Calendar, which is moved only after the
                // minimum has been applied.
                datePicker.getDatePicker().setMinDate(cal.getTimeInMillis());

                cal.add(Calendar.MONTH, 3);
                cal.add(Calendar.DATE, 1);

                datePicker.getDatePicker().setMaxDate(cal.getTimeInMillis());

                datePicker.show();
            }
        });

        mBeezerDurationDialog.show();
    }

    /**
     * Second step. Public and private set the visibility and go straight on to privacy; group
     * first loads the groups and leaves this dialog open until one is chosen.
     */
    private void showBeezerVisibilityDialog() {
        mBeezerVisibilityDialog = new Dialog(this);

        mBeezerVisibilityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBeezerVisibilityDialog.setCancelable(true);
        mBeezerVisibilityDialog.setContentView(R.layout.dialog_beezer_wizard_visibility);
        mBeezerVisibilityDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button beezer_visibility_public = (Button) mBeezerVisibilityDialog.findViewById(R.id.beezer_visibility_public);
        Button beezer_visibility_private = (Button) mBeezerVisibilityDialog.findViewById(R.id.beezer_visibility_private);
        Button beezer_visibility_group = (Button) mBeezerVisibilityDialog.findViewById(R.id.beezer_visibility_group);

        ImageView imageView = (ImageView) mBeezerVisibilityDialog.findViewById(R.id.visibility_header_background);
        imageView.setImageResource(mSelectedOccurrenceType.getCategoryColor());

        ImageView starView = (ImageView) mBeezerVisibilityDialog.findViewById(R.id.neighborhood_icon);
        starView.setColorFilter(ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColor()));

        ImageView mVisibilityDialog = (ImageView) mBeezerVisibilityDialog.findViewById(R.id.create_info_beezer_close);
        mVisibilityDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeezerVisibilityDialog.dismiss();
            }
        });

        beezer_visibility_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisibilityType = VisibilityType.PUBLIC;
                mBeezerVisibilityDialog.dismiss();

                showBeezerPrivacyDialog();
            }
        });

        beezer_visibility_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisibilityType = VisibilityType.PRIVATE;
                mBeezerVisibilityDialog.dismiss();

                showBeezerPrivacyDialog();
            }
        });

        // Groups are requested for the device location behind a progress dialog, and
        // mOnGroupListListener handles the answer.
        beezer_visibility_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Initialize the progress dialog
                showProgressDialog(R.string.beezer_loading_groups);

                // Create a list controller to retrieve our groups and request to retrieve the list
                new LoaderGroupList(mOnGroupListListener).getList(mCurrentLocation);
            }
        });

        mBeezerVisibilityDialog.show();
    }

    /**
     * Lists group names in the same order as result, so the picked index maps straight back to the
     * WsGroup. Choosing one stores its id, switches visibility to group, closes the visibility
     * dialog and continues to privacy.
     */
    private void showGroupListDialog(final List<WsGroup> result) {
        List<String> groupNames = new ArrayList<>();

        for (WsGroup group : result) {
            groupNames.add(group.getName());
        }

        String[] groups = groupNames.toArray(new String[groupNames.size()]);

        new MaterialDialog.Builder(this)
                .title(R.string.beezer_select_group)
                .items(groups)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Retrieve the group
                        WsGroup group = result.get(which);

                        mGroupId = group.getGroupId();

                        Toast.makeText(BeezerReportActivity.this, group.getName(), Toast.LENGTH_SHORT).show();
                        mVisibilityType = VisibilityType.GROUP;

                        mBeezerVisibilityDialog.dismiss();

                        showBeezerPrivacyDialog();
                    }
                })
                .show();
    }

    /**
     * Third step. Both buttons store the anonymity choice and continue; group reports skip the
     * neighbourhood news step and go straight to the summary.
     */
    private void showBeezerPrivacyDialog() {
        mBeezerPrivacyDialog = new Dialog(this);

        mBeezerPrivacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBeezerPrivacyDialog.setCancelable(true);
        mBeezerPrivacyDialog.setContentView(R.layout.dialog_beezer_wizard_privacy);
        mBeezerPrivacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button mIdentity = (Button) mBeezerPrivacyDialog.findViewById(R.id.beezer_privacy_identified);
        Button mAnonymous = (Button) mBeezerPrivacyDialog.findViewById(R.id.beezer_privacy_anonymous);

        ImageView imageView = (ImageView) mBeezerPrivacyDialog.findViewById(R.id.privacy_header_background);
        imageView.setImageResource(mSelectedOccurrenceType.getCategoryColor());

        ImageView starView = (ImageView) mBeezerPrivacyDialog.findViewById(R.id.privacy_clock_icon);
        starView.setColorFilter(ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColor()));

        ImageView mDialog_button_close = (ImageView) mBeezerPrivacyDialog.findViewById(R.id.create_info_beezer_close);
        mDialog_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeezerPrivacyDialog.dismiss();
            }
        });

        mIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAnonymous = false;

                mBeezerPrivacyDialog.dismiss();

                // Group visibility is the only case that bypasses the neighbourhood news dialog.
                if (mVisibilityType == VisibilityType.GROUP) {
                    showBeezerCreateDialog();
                } else {
                    showBeezerDistrictNewsDialog();
                }
            }
        });

        mAnonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mIsAnonymous = true;

                mBeezerPrivacyDialog.dismiss();

                if (mVisibilityType == VisibilityType.GROUP) {
                    showBeezerCreateDialog();
                } else {
                    showBeezerDistrictNewsDialog();
                }
            }
        });

        mBeezerPrivacyDialog.show();
    }

    /**
     * Fourth step, never reached for groups. With the box unchecked the report goes on to the
     * summary as a plain report. With it checked, the description needs at least 60 characters, at
     * least one photo must be attached, and the title must not be empty.
     */
    private void showBeezerDistrictNewsDialog() {
        mBeezerDistrictNewsDialog = new Dialog(this);

        mBeezerDistrictNewsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBeezerDistrictNewsDialog.setCancelable(true);
        mBeezerDistrictNewsDialog.setContentView(R.layout.dialog_beezer_wizard_neighborhood);
        mBeezerDistrictNewsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final CheckBox mNeighborhoodCheckbox = (CheckBox)
                mBeezerDistrictNewsDialog.findViewById(R.id.beezer_district_news_checkbox);
        final EditText mDistrictNewsTitleField = (EditText)
                mBeezerDistrictNewsDialog.findViewById(R.id.beezer_district_news_text);
        Button mDistrictNewsButton = (Button)
                mBeezerDistrictNewsDialog.findViewById(R.id.beezer_district_news_button);

        ImageView headerImageView = (ImageView)
                mBeezerDistrictNewsDialog.findViewById(R.id.beezer_district_news_header_background);
        headerImageView.setImageResource(mSelectedOccurrenceType.getCategoryColor());

        ImageView starView = (ImageView)
                mBeezerDistrictNewsDialog.findViewById(R.id.neighborhood_icon);
        starView.setColorFilter(ContextCompat.getColor(this, mSelectedOccurrenceType.getCategoryColor()));

        ImageView mDialog_button_close = (ImageView)
                mBeezerDistrictNewsDialog.findViewById(R.id.create_info_beezer_close);
        mDialog_button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeezerDistrictNewsDialog.dismiss();
            }
        });

        mDistrictNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNeighborhoodCheckbox.isChecked()) {

                    // The first two failures close the dialog, because fixing them needs the main
                    // form and the wizard has to be restarted from publish; an empty title keeps
                    // the dialog open for typing.
                    if (mBeezerDescriptionField.getText().toString().length() < 60) {
                        Toast.makeText(BeezerReportActivity.this,
                                R.string.beezer_wizard_districtnews_error_message,
                                Toast.LENGTH_SHORT).show();
                        mBeezerDistrictNewsDialog.dismiss();
                    } else if (mBitmapList.size() < 1) {
                        Toast.makeText(BeezerReportActivity.this,
                                R.string.beezer_wizard_districtnews_error_picture,
                                Toast.LENGTH_SHORT).show();
                        mBeezerDistrictNewsDialog.dismiss();
                    } else if (mDistrictNewsTitleField.getText().toString().isEmpty()) {
                        Toast.makeText(BeezerReportActivity.this,
                                R.string.beezer_wizard_districtnews_error_title,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        mIsDistrictNews = true;
                        mDistrictNewsTitle = mDistrictNewsTitleField.getText().toString();

                        mBeezerDistrictNewsDialog.dismiss();

                        showBeezerCreateDialog();
                    }
                } else {
                    // Unchecking clears any title stored by an earlier pass through this dialog.
                    mIsDistrictNews = false;
                    mDistrictNewsTitle = null;

                    mBeezerDistrictNewsDialog.dismiss();

                    showBeezerCreateDialog();
                }
            }
        });

        mBeezerDistrictNewsDialog.show();
    }

    /**
     * Summary step, shown only when there is a current user. It previews the type pin,
     * description, author or anonymous label, photo count and visibility, and only the create
     * button goes on to createBeezer.
     */
    private void showBeezerCreateDialog() {
        User user = getCurrentUser();

        if (user != null) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_beezer_create_info);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            ImageView headerImageView = (ImageView) dialog.findViewById(R.id.header_background);
            headerImageView.setImageResource(mSelectedOccurrenceType.getCategoryColor());

            TextView mTitleText = (TextView) dialog.findViewById(R.id.create_info_beezer_title);
            TextView mDescriptionText = (TextView) dialog.findViewById(R.id.create_info_beezer_desc);

            ImageView mBeezerTypeImage = (ImageView) dialog.findViewById(R.id.create_info_beezer_type);

            ImageView mImageView = (ImageView) dialog.findViewById(R.id.create_info_beezer_image);

            TextView mPhotoSizeText = (TextView) dialog.findViewById(R.id.create_info_beezer_photo_size);

            ImageView mVisibilityImage = (ImageView) dialog.findViewById(R.id.create_info_beezer_visibility_image);
            TextView mVisibilityText = (TextView) dialog.findViewById(R.id.create_info_beezer_visibility_text);

            ImageView mDialogClose = (ImageView) dialog.findViewById(R.id.create_info_beezer_close);

            Button mDialogIgnore = (Button) dialog.findViewById(R.id.create_info_beezer_button_ignore);
            Button mDialogCreate = (Button) dialog.findViewById(R.id.create_info_beezer_button_create);

            mBeezerTypeImage.setImageResource(mSelectedOccurrenceType.getCategoryPin());

            String beezerDescription = mBeezerDescriptionField.getText().toString();

            // An empty description leaves the layout's own text in place.
            if (!beezerDescription.isEmpty()) {
                mDescriptionText.setText(beezerDescription);
            }

            if (!mIsAnonymous) {
                // Retrieve the data from our user
                String userName = user.getName();

                // The type's description string is a format that takes the author's name here, or
                // the anonymous label below.
                mTitleText.setText(getString(mSelectedOccurrenceType.getTypeDesc(), userName));

                String userPicture = user.getPicture();

                if (userPicture != null && !userPicture.isEmpty()) {
                    Picasso.with(this).load(userPicture)
                            .placeholder(R.drawable.img_user_placeholder).into(mImageView);
                } else {
                    mImageView.setImageResource(R.drawable.img_user_placeholder);
                }

            } else {
                mTitleText.setText(getString(mSelectedOccurrenceType.getTypeDesc(),
                        getString(R.string.beezer_privacy_anonymous)));

                mImageView.setImageResource(R.drawable.img_user_placeholder);
            }

            // Shows how many photos are attached.
            mPhotoSizeText.setText(String.valueOf(mBitmapList.size()));

            if (mVisibilityType == VisibilityType.PRIVATE) {
                mVisibilityImage.setImageResource(R.drawable.ic_small_shield);
                mVisibilityText.setText(R.string.beezer_private);
            } else if (mVisibilityType == VisibilityType.PUBLIC) {
                mVisibilityImage.setImageResource(R.drawable.ic_small_globe);
                mVisibilityText.setText(R.string.beezer_public);
            } else if (mVisibilityType == VisibilityType.GROUP) {
                mVisibilityImage.setImageResource(R.drawable.ic_small_friends);
                mVisibilityText.setText(R.string.beezer_group);
            }

            mDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            mDialogIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            mDialogCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    createBeezer();
                }
            });

            dialog.show();
        }
    }

    /**
     * Settles the final location, then sends a Beezer built from the fields set across the form
     * and the wizard. With neither a chosen point nor a device fix, it shows the no-location
     * dialog and sends nothing.
     */
    private void createBeezer() {

        String beezerDescription = mBeezerDescriptionField.getText().toString();

        // A missing chosen point falls back to the device fix, and the fallback is kept in
        // mBeezerLocation.
        if (mBeezerLocation == null && mCurrentLocation != null) {
            mBeezerLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        } else if (mBeezerLocation == null) {
            showNoLocationDialog();
            return;
        }

        // Initialize the progress dialog
        showProgressDialog(R.string.beezer_creator_creating, mSelectedOccurrenceType);
        // The progress dialog cannot be dismissed, so the user waits for one of the two callbacks,
        // both of which close it.
        getProgressDialog().setCancelable(false);

        // The bitmaps themselves are handed over, not mImagePathList.
        Beezer beezer = new Beezer(mSelectedOccurrenceType, mBeezerLocation,
                beezerDescription, mVisibilityType, mBeezerDuration,
                mBitmapList, mGroupId, mIsAnonymous,
                mIsDistrictNews, mDistrictNewsTitle);

        // Create a controller to send our beezer to the server
        new AppBeezerController().createBeezer(beezer, new ControllerListener<WsOccurrence>() {
            @Override
            public void onSuccess(@NonNull WsOccurrence response) {

                dismissProgressDialog();

                Log.d(TAG, "Occurrence created success ");

                // If the beezer was successfully created, start
                // the details activity to show our beezer
                Intent intent = new Intent(BeezerReportActivity.this, OccurrenceViewActivity.class);
                intent.putExtra("key_occurrence", response);
                startActivity(intent);
                // Finishing removes the form from the back stack once the details screen has
                // opened.
                finish();

            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                // Only an unavailable connection gets the dialog; every other error code gets the
                // generic toast, and the form keeps its contents for another attempt.
                dismissProgressDialog();

                // Verify if the error is an internet error or a backend error
                if (errorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
                    showInternetErrorDialog();
                } else {
                    Toast.makeText(BeezerReportActivity.this, R.string.beezer_creator_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the group request's answer. The result is cast to a list of WsGroup, and an empty
     * or null list shows nothing, leaving the visibility dialog open.
     */
    private LoaderListener mOnGroupListListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissProgressDialog();

            List<WsGroup> response = (List<WsGroup>) result;

            if (response != null && !response.isEmpty()) {
                showGroupListDialog(response);
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            // Errors other than a missing connection only close the progress dialog, with no
            // message.
            dismissProgressDialog();

            // Verify if the error is an internet error or a backend error
            if (errorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
                showInternetErrorDialog();
            }
        }
    };

    ///////////////////////////////
    ////// Tutorial ShowCase //////
    ///////////////////////////////

    private void hideTutorial() {

        // Closes any showcase still on screen so that two are never stacked; each show method
        // calls this first.
        if (mShowcaseViewCategory != null) {
            mShowcaseViewCategory.hide();
        }

        if (mShowcaseViewDetails != null) {
            mShowcaseViewDetails.hide();
        }

        if (mShowcaseViewPublish != null) {
            mShowcaseViewPublish.hide();
        }
    }

    /**
     * First link of the showcase chain: category, then details on tap, then publish. Each step
     * reads a flag that defaults to true and writes false right after building, so each one
     * appears at most once per stored preferences, even if the user never taps through it.
     */
    private void showTutorialCategory() {

        hideTutorial();

        PreferenceManager mPreferences = PreferenceManager.getInstance();

        boolean tutorial_category = mPreferences.getFlag(
                PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_CATEGORY, true);

        if (tutorial_category) {

            mShowcaseViewCategory = new ShowcaseView.Builder(this, true)
                    .setTarget(new ViewTarget(R.id.beezer_category_master, this))
                    .setContentTitle(R.string.beezer_help_title)
                    .setContentText(R.string.beezer_help_message)
                    .setStyle(R.style.ShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTutorialDetails();
                        }
                    })
                    .build();

            mPreferences.saveFlag(PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_CATEGORY, false);
        }

    }

    /**
     * Also reached from a category tap, so the details step can appear without the category step
     * having been tapped.
     */
    private void showTutorialDetails() {

        hideTutorial();

        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        boolean tutorial_description = preferenceManager.getFlag(
                PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_DETAILS, true);

        if (tutorial_description) {
            mShowcaseViewDetails = new ShowcaseView.Builder(this, true)
                    .setTarget(new ViewTarget(R.id.beezer_description_container, this))
                    .setContentText(R.string.beezer_help_message2)
                    .setStyle(R.style.ShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTutorialPublish();
                        }
                    })
                    .build();

            preferenceManager.saveFlag(PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_DETAILS, false);
        }

    }

    /**
     * Last step of the chain; it sets no click listener, so nothing follows it.
     */
    private void showTutorialPublish() {

        hideTutorial();

        // Retrieve our shared preference manager and check if the publish tutorial should be shown
        PreferenceManager mPreferences = PreferenceManager.getInstance();

        boolean tutorial_publish = mPreferences.getFlag(
                PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_PUBLISH, true);

        if (tutorial_publish) {

            mShowcaseViewPublish = new ShowcaseView.Builder(this, true)
                    .setTarget(new ViewTarget(R.id.beezer_publish_button, this))
                    .setContentText(R.string.beezer_help_message3)
                    .setStyle(R.style.ShowcaseTheme)
                    .build();

            mPreferences.saveFlag(PreferenceConstants.KEY_FLAG_TUTORIAL_BEEZER_PUBLISH, false);
        }

    }


    ///////////////////////////////
    ////// Maps Implementation ////
    ///////////////////////////////

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The map fragment is declared in the layout, so it exists once setContentView has run,
        // and getMapAsync calls onMapReady later on the main thread.
        super.onPostCreate(savedInstanceState);

        // Retrieve the fragment manager and get our map fragment
        FragmentManager fm = this.getSupportFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment) fm.findFragmentById(R.id.beezer_address_map_fragment);
        fragment.getMapAsync(this);
    }

    /**
     * The superclass handles the fix first. Once the map exists and alreadyUpdated is false, the
     * map is redrawn for every fix, though a set mBeezerLocation still wins over the device
     * position.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        if (!alreadyUpdated) {
            if (mGoogleMap != null) {
                updateMap();
            }
        }
    }

    /**
     * If a fix already exists, the map is drawn now and alreadyUpdated becomes true, which stops
     * onLocationChanged from redrawing; otherwise later fixes draw it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Retrieve our google map object
        mGoogleMap = googleMap;

        // Just update if the location was
        // already changed
        if (mCurrentLocation != null) {
            updateMap();
            alreadyUpdated = true;

        } else {
            alreadyUpdated = false;
        }
    }

    /**
     * Chooses the point to show: mBeezerLocation wins over the device fix, and nothing is drawn
     * until both a point and the map exist. The map is a static preview, with gestures and
     * controls turned off, and a tap opens the address picker just like the location label.
     */
    @SuppressWarnings("ResourceType")
    private void updateMap() {
        // Try to retrieve our location to center the map
        LatLng location = null;

        // Retrieve our current location and center the map
        if (mCurrentLocation != null) {
            location = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        }

        // Retrieve our selected location from our intent and center the map
        if (mBeezerLocation != null) {
            location = mBeezerLocation;
        }

        if (location != null && mGoogleMap != null) {

            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);

            // The click listener is set again on every call, replacing the previous one.
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent intent = new Intent(BeezerReportActivity.this, BeezerAddressPickerActivity.class);
                    intent.putExtra("occurrence_type", mSelectedOccurrenceType);
                    startActivityForResult(intent, RequestCode.ADDRESS_PICKER.ordinal());
                }
            });

            // Create a coordinate with our location
            LatLng coordinate = new LatLng(location.latitude, location.longitude);

            // Move the map to the correct location
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
            // moveCamera jumps to the point at once, and animateCamera then zooms to
            // DEFAULT_ZOOM_LEVEL there.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, DEFAULT_ZOOM_LEVEL));

            // Clear all the map markers and create a clean new one
            mGoogleMap.clear();
            // The map was cleared just above, so it now holds exactly one marker, carrying the
            // selected type's pin.
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(mSelectedOccurrenceType.getCategoryPin()));
            markerOptions.position(new LatLng(location.latitude, location.longitude));

            // Add the single marker to the google map
            mGoogleMap.addMarker(markerOptions);
        }
    }
}
