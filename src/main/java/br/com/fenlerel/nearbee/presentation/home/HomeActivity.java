/*
 * The app's main screen. It centres a Google map, asks the presenter for the occurrences within
 * the filter's radius around the camera centre, and draws a pin for each occurrence the filter
 * lets through. The presenter answers through the show and hide methods, which set the
 * people-count meter, the badges, the wallet balance, the version and offline banners and the
 * preventive alarm countdown. A push deeplink or a reconnection flag in the launching intent opens
 * a screen or a dialog. Permission-guarded actions go through the generated dispatcher, which
 * calls the annotated methods once access is granted.
 */
package br.com.fenlerel.nearbee.presentation.home;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGet;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetListener;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegisterListener;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserUpdate;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.mechanism.push.Config;
import br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeTutorialActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.beezer.BeezerReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;
import br.com.fenlerel.nearbee.presentation.chat.FriendsAndChatActivity;
import br.com.fenlerel.nearbee.presentation.chat.InviteFriendsActivity;
import br.com.fenlerel.nearbee.presentation.dialog.BeezerFilter;
import br.com.fenlerel.nearbee.presentation.dialog.DialogBirthday;
import br.com.fenlerel.nearbee.presentation.dialog.DialogInviteUser;
import br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerDescription;
import br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerFilter;
import br.com.fenlerel.nearbee.presentation.dialog.DialogTip;
import br.com.fenlerel.nearbee.presentation.group.GroupsActivity;
import br.com.fenlerel.nearbee.presentation.home.presenter.HomePresenter;
import br.com.fenlerel.nearbee.presentation.myactivities.MyActivitiesActivity;
import br.com.fenlerel.nearbee.presentation.profile.view.ProfileEditActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityMeeterActivity;
import br.com.fenlerel.nearbee.presentation.wallet.WalletActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Home screen: a map of the occurrences around, filtered by the user's BeezerFilter, with the
 * buttons and the drawer that open every other screen, the security indicator, the badges, the
 * preventive alarm countdown and the banners. It also opens what a push names ("deeplink") and
 * the Alfabee reconnection dialog that BluetoothService asks for.
 */
@RuntimePermissions
public class HomeActivity extends LocationActivity implements HomeActivityView, OnMapReadyCallback {

    /**
     * Tag for the log lines written when the birthday update succeeds or fails.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Zoom of the map when it centres on a place.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 14f;

    @BindView(R.id.home_map_loading)
    protected ProgressBar mProgressBar;
    @BindView(R.id.home_beezer_button)
    protected ImageView mBeezerButton;
    @BindView(R.id.home_alert_button)
    protected ImageView mAlertButton;
    @BindView(R.id.home_alfabee_button)
    protected ImageView mAlfabeeButton;
    @BindView(R.id.home_monitor_button)
    protected FrameLayout mMonitorbeeButton;
    @BindView(R.id.home_monitor_countdown)
    protected TextView mMonitorbeeCountdown;
    @BindView(R.id.home_search_card)
    protected CardView mSearchCard;
    @BindView(R.id.home_search_text)
    protected EditText mSearchText;
    @BindView(R.id.home_profile_image)
    protected ImageView mProfileImage;
    @BindView(R.id.home_profile_verified)
    protected ImageView mProfilePhoneVerified;
    @BindView(R.id.home_profile_name)
    protected TextView mProfileName;
    @BindView(R.id.home_profile_activation_date)
    protected TextView mProfileActivationDate;
    @BindView(R.id.home_profile_desc)
    protected TextView mProfileDesc;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @BindView(R.id.left_drawer_content)
    protected RelativeLayout mLeftMenuContent;
    @BindView(R.id.right_drawer_content)
    protected RelativeLayout mRightMenuContent;
    @BindView(R.id.left_drawer)
    protected ViewGroup mMenuDrawer;
    @BindView(R.id.right_drawer)
    protected ViewGroup mMenuRightDrawer;
    @BindView(R.id.home_profile_container)
    protected RelativeLayout mEditContainer;
    @BindView(R.id.home_security_indicator)
    protected RelativeLayout mSecurityIndicator;
    @BindView(R.id.menu_item_friends)
    protected LinearLayout mMenuFriends;
    @BindView(R.id.menu_item_invite)
    protected LinearLayout mMenuInvite;
    @BindView(R.id.menu_item_groups)
    protected LinearLayout mMenuGroups;
    @BindView(R.id.menu_item_protection)
    protected LinearLayout mMenuProtection;
    @BindView(R.id.menu_item_wallet)
    protected LinearLayout mMenuWallet;
    @BindView(R.id.menu_item_settings)
    protected LinearLayout mMenuSettings;
    @BindView(R.id.menu_wallet_balance)
    protected TextView mWalletBalance;
    @BindView(R.id.indicator_menu_level1)
    protected ImageView mIndicatorMenuLevel1;
    @BindView(R.id.indicator_menu_level2)
    protected ImageView mIndicatorMenuLevel2;
    @BindView(R.id.indicator_menu_level3)
    protected ImageView mIndicatorMenuLevel3;
    @BindView(R.id.indicator_menu_level4)
    protected ImageView mIndicatorMenuLevel4;
    @BindView(R.id.indicator_menu_text1)
    protected TextView mIndicatorTextLevel1;
    @BindView(R.id.indicator_menu_text2)
    protected TextView mIndicatorTextLevel2;
    @BindView(R.id.indicator_menu_text3)
    protected TextView mIndicatorTextLevel3;
    @BindView(R.id.indicator_menu_text4)
    protected TextView mIndicatorTextLevel4;
    @BindView(R.id.indicator_level1)
    protected ImageView mIndicatorLevel1;
    @BindView(R.id.indicator_level2)
    protected ImageView mIndicatorLevel2;
    @BindView(R.id.indicator_level3)
    protected ImageView mIndicatorLevel3;
    @BindView(R.id.indicator_level4)
    protected ImageView mIndicatorLevel4;
    @BindView(R.id.home_version_container)
    protected LinearLayout mVersionContainer;
    @BindView(R.id.home_version_text)
    protected TextView mVersionText;
    @BindView(R.id.home_version_image)
    protected ImageView mVersionClose;
    @BindView(R.id.home_offline_container)
    protected LinearLayout mOfflineContainer;
    @BindView(R.id.home_offline_text)
    protected TextView mOfflineText;
    @BindView(R.id.home_offline_image)
    protected ImageView mOfflineClose;
    @BindView(R.id.home_filter_card)
    protected CardView mFilterCardView;

    /**
     * Created in onCreate with this screen as its view; each retrieve or request call on it
     * answers later through one of the show or hide callbacks below.
     */
    private HomePresenter mPresenter;

    /**
     * Null until onMapReady; every method that touches the map checks it first or defers, as
     * moveMap and requestOccurrenceList do.
     */
    private GoogleMap mMap;

    /**
     * Where the map goes once ready, when asked to move before; null otherwise.
     */
    private LatLng mMapTarget;

    /**
     * The occurrences last loaded around the map centre, before the filter.
     */
    private List<WsOccurrence> mOccurrenceList = new ArrayList<>();

    /**
     * The map filter, read again from the preferences on every resume.
     */
    private BeezerFilter mFilter;

    /**
     * Where the Alfabee was lost, shown on the map once loaded; null until then.
     */
    private WsLocation mAlfabeeLostPosition;

    /**
     * People near the user; -1 until known, which lets the security meter load it itself.
     */
    private int mPeopleCount = -1;

    /**
     * The armed preventive alarm, or null when none is armed.
     */
    private WsPreventiveAlarm mCurrentPreventive;
    /**
     * The one running countdown, or null; it is always cancelled before it is replaced and
     * whenever the screen pauses.
     */
    private CountDownTimer mPreventiveCountDown;

    /**
     * The views are bound before initializeControls, which reads them. The map is requested before
     * the intent extras are handled, so a deeplink that moves the map before the map is ready is
     * stored in mMapTarget.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HomePresenter(this);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        configureFlavor();
        initializeControls();

        // A recreated screen finds the map fragment it had.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.home_map);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.home_map, mapFragment).commit();
        }
        // onMapReady is called back later, not during onCreate.
        mapFragment.getMapAsync(this);

        // The generated dispatcher runs initializeGPSAccess when access is already granted, and
        // otherwise asks for it, showing the rationale or the denied toast as needed.
        HomeActivityPermissionsDispatcher.initializeGPSAccessWithCheck(this);

        // A recreated screen has already handled its extras and shown its start dialogs.
        if (savedInstanceState == null) {
            handleIntentExtras(getIntent());
            showStartDialogs();
        }
    }

    /**
     * This screen gets a new intent while it already exists, so only the extras are handled here;
     * the start dialogs are not shown again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one instead of the
        // first launch intent.
        setIntent(intent);
        handleIntentExtras(intent);
    }

    /**
     * Each resume redraws the drawer header, rebuilds the filter and reloads every indicator, so
     * changes made on other screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProfile();
        // The filter is rebuilt before requestOccurrenceList, which reads its radius.
        mFilter = new BeezerFilter();
        requestOccurrenceList();

        // Each call passes the current location, which may still be null before the first fix; the
        // results come back through showPeopleCount, the badges, showWalletBalance,
        // showPreventiveAlarm and the version alert.
        mPresenter.retrievePeopleCount(mCurrentLocation);
        if (featureNotification) mPresenter.retrieveNotificationList(mCurrentLocation);
        if (featureChat) mPresenter.retrieveConversationList(mCurrentLocation);
        if (featureWallet) mPresenter.retrieveWalletBalance(mCurrentLocation);
        if (featureMonitorbee) mPresenter.retrievePreventiveAlarm(mCurrentLocation);
        if (featureShowHomeVersion) mPresenter.retrieveCurrentVersion();
    }

    /**
     * Only the timer is stopped; mCurrentPreventive is kept, and the next resume asks for the
     * alarm again, which restarts the countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAlarmCountdown();
    }

    /**
     * The dispatcher maps the request code back to the annotated method that was waiting for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Features turned off are removed from the layout; the countdown, version and offline banners
     * start hidden until the presenter asks for them.
     */
    private void initializeControls() {
        showIf(mBeezerButton, featureBeezer);
        showIf(mAlfabeeButton, featureAlfabee);
        showIf(mMonitorbeeButton, featureMonitorbee);
        showIf(mMenuProtection, featureMonitorbee);
        showIf(mSecurityIndicator, featureSecureMeeter);
        showIf(mSearchCard, featureShowHomeSearch);
        showIf(mFilterCardView, featureShowHomeFilter);
        showIf(findViewById(R.id.what_todo_container), featureShowHomeWhatTodo);
        showIf(mMenuGroups, featureGroup);
        showIf(mMenuWallet, featureWallet);
        // The friends item serves both features, so it stays visible if either one is on.
        showIf(mMenuFriends, featureAngel || featureChat);
        mMonitorbeeCountdown.setVisibility(View.GONE);
        mVersionContainer.setVisibility(View.GONE);
        mOfflineContainer.setVisibility(View.GONE);

        // Any editor action starts a search; a blank or whitespace-only query is ignored, and
        // returning true consumes the action either way.
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = mSearchText.getText().toString().trim();
                if (!query.isEmpty()) mPresenter.requestAddressList(query);
                return true;
            }
        });

        mVersionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVersionContainer.setVisibility(View.GONE);
            }
        });
        mOfflineClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOfflineContainer.setVisibility(View.GONE);
            }
        });
        // A null verification flag counts as not verified, so the explanation dialog opens unless
        // the flag is exactly TRUE.
        mProfilePhoneVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = getCurrentUser();
                if (user != null && !Boolean.TRUE.equals(user.getPhoneVerified())) showUserNotVerifiedDialog();
            }
        });
        findViewById(R.id.home_activities_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MyActivitiesActivity.class));
            }
        });

        // Drawer items: each opens its screen and closes the drawer.
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed for every item before anything else happens, including the
                // invite dialog.
                mDrawerLayout.closeDrawers();
                // When agenda invitations are off, the invite item shows the code dialog instead
                // of opening a screen.
                if (v == mMenuInvite && !featureAgendaInvitation) {
                    DialogInviteUser.newInstance().show(getSupportFragmentManager(), DialogInviteUser.class.getSimpleName());
                    return;
                }
                // ProfileEditActivity is the default: it is what both the settings item and the
                // profile header open, since neither matches a branch below.
                Class<?> screen = ProfileEditActivity.class;
                if (v == mMenuFriends) screen = FriendsAndChatActivity.class;
                else if (v == mMenuInvite) screen = InviteFriendsActivity.class;
                else if (v == mMenuGroups) screen = GroupsActivity.class;
                else if (v == mMenuProtection) screen = SecurityCenterActivity.class;
                else if (v == mMenuWallet) screen = WalletActivity.class;
                startActivity(new Intent(HomeActivity.this, screen));
            }
        };
        mMenuFriends.setOnClickListener(menuListener);
        mMenuInvite.setOnClickListener(menuListener);
        mMenuGroups.setOnClickListener(menuListener);
        mMenuProtection.setOnClickListener(menuListener);
        mMenuWallet.setOnClickListener(menuListener);
        mMenuSettings.setOnClickListener(menuListener);
        mEditContainer.setOnClickListener(menuListener);
    }

    /**
     * GONE removes the view from the layout entirely, so the hidden controls leave no gap.
     */
    private static void showIf(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the drawer's header with the signed-in user
     */
    private void showProfile() {
        // Without a signed-in user the header keeps whatever it showed before.
        User user = getCurrentUser();
        if (user == null) return;

        mProfileName.setText(user.getName());
        // Shows the profession, or the city when no profession is set.
        mProfileDesc.setText(user.getProfession() != null ? user.getProfession() : user.getCity());
        mProfilePhoneVerified.setImageResource(Boolean.TRUE.equals(user.getPhoneVerified()) ? R.drawable.ic_check : R.drawable.ic_verify_none);
        // The activation line is only rewritten when a register date exists; it is written as
        // day/month/four-digit year in the device locale.
        if (user.getRegister() != null) {
            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(user.getRegister());
            mProfileActivationDate.setText(getString(R.string.home_profile_activation_date, date));
        }
        String picture = user.getPicture();
        if (picture != null && !picture.isEmpty()) {
            // The picture is loaded at 300 by 300 pixels, and the placeholder shows while it
            // loads; with no picture URL the placeholder is set directly.
            Picasso.with(this).load(picture).resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(mProfileImage);
        } else {
            mProfileImage.setImageResource(R.drawable.img_user_placeholder);
        }
    }

    /**
     * Opens what the extras name: a push's deeplink forwarded by SplashActivity, or the Alfabee
     * reconnection dialog asked for by BluetoothService
     */
    private void handleIntentExtras(Intent intent) {
        // The reconnection flag is checked apart from the deeplink, so one intent can trigger
        // both.
        if (intent.getBooleanExtra(EXTRA_SHOW_RECONNECTION_DIALOG, false)) showReconnectionDialog();

        String deeplink = intent.getStringExtra(Config.PUSH_DEEPLINK_KEY);
        // Three deeplinks are handled and any other value is ignored. The chat deeplink forwards
        // the user id, which is 0 when the push had none. The home deeplink opens an occurrence
        // only when its id extra is present.
        if (Config.PUSH_DEEPLINK_SCREEN_ACTIVITIES.equals(deeplink)) {
            startActivity(new Intent(this, MyActivitiesActivity.class));
        } else if (Config.PUSH_DEEPLINK_SCREEN_CHAT.equals(deeplink)) {
            Intent chat = new Intent(this, FriendsAndChatActivity.class);
            chat.putExtra(Config.PUSH_DEEPLINK_KEY, deeplink);
            chat.putExtra(Config.PUSH_USER_ID_KEY, intent.getLongExtra(Config.PUSH_USER_ID_KEY, 0));
            startActivity(chat);
        } else if (Config.PUSH_DEEPLINK_SCREEN_HOME.equals(deeplink) && intent.hasExtra(Config.PUSH_OCCURRENCE_ID_KEY)) {
            showOccurrence(intent.getLongExtra(Config.PUSH_OCCURRENCE_ID_KEY, 0));
        }
    }

    /**
     * Loads one occurrence, centres the map on it and shows its description
     */
    private void showOccurrence(long occurrenceId) {
        // The progress dialog is dismissed in both the success and the failure callback.
        showProgressDialog(R.string.splash_loading);
        new LoaderOccurrenceGet(new LoaderOccurrenceGetListener() {
            @Override
            public void onOccurrenceGetSuccess(Object response) {
                dismissProgressDialog();
                // A response that is not a WsOccurrence closes the progress dialog and shows
                // nothing else.
                if (response instanceof WsOccurrence) {
                    WsOccurrence occurrence = (WsOccurrence) response;
                    // When the map is not ready yet, moveMap stores the target for onMapReady.
                    moveMap(new LatLng(occurrence.getLatitude(), occurrence.getLongitude()));
                    showOccurrenceDescription(occurrence);
                }
            }

            @Override
            public void onOccurrenceGetFailed(BusinessException.BusinessErrorCode errorCode) {
                dismissProgressDialog();
                showMapOccurrencesError();
            }

            @Override
            public void onOccurrenceGetFullSuccess(Object response) {
            }

            @Override
            public void onOccurrenceGetFullFailed(BusinessException.BusinessErrorCode errorCode) {
            }
        }).getOccurrence(occurrenceId, mCurrentLocation);
    }

    /**
     * Asks for the birthday when the user has none, otherwise shows the tips unless the user
     * turned them off
     */
    private void showStartDialogs() {
        // The birthday prompt takes priority: tips are only considered when a birthday is already
        // set or no user is signed in. The tip flag defaults to true, so tips show until the user
        // turns them off.
        final User user = getCurrentUser();
        if (user != null && user.getBirthday() == null) {
            DialogBirthday dialog = new DialogBirthday();
            dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar birthday = Calendar.getInstance();
                    // Month is zero-based in both DatePicker and Calendar, so it passes through
                    // unchanged; the time is set to midnight.
                    birthday.set(year, month, dayOfMonth, 0, 0, 0);
                    // The in-memory user takes the birthday before the server call, and a failed
                    // update is only logged.
                    user.setBirthday(birthday.getTime());
                    new LoaderUserUpdate(new LoaderUserRegisterListener() {
                        @Override
                        public void onRegisterSuccess() {
                            Log.d(TAG, "Birthday saved");
                        }

                        @Override
                        public void onRegisterFailed(BusinessException.BusinessErrorCode errorCode) {
                            Log.e(TAG, "Error saving birthday: " + errorCode);
                        }
                    }).updateUser(user, mCurrentLocation);
                }
            });
            dialog.show(getSupportFragmentManager(), DialogBirthday.class.getSimpleName());
        } else if (featureShowTips && PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_SETTINGS_TIP_SHOW_HOME, true)) {
            DialogTip.newInstance().show(getSupportFragmentManager(), DialogTip.class.getSimpleName());
        }
    }

    /**
     * Reconnect opens the Alfabee tutorial; the negative button loads where the device was lost,
     * which arrives in showAlfabeeLostPosition or showAlfabeeLostPositionError.
     */
    private void showReconnectionDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.alfabee_service_disconnected)
                .content(R.string.alfabee_service_click_disconnected)
                .positiveText(R.string.home_alfabee_reconnect)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(HomeActivity.this, AlfabeeTutorialActivity.class));
                    }
                })
                .negativeText(R.string.home_alfabee_lost_position)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The presenter only dismisses the progress dialog it expects here.
                        showProgressDialog(R.string.splash_loading);
                        mPresenter.retrieveAlfabeeLostPosition();
                    }
                })
                .show();
    }

    // region Map

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Sets up the map, then picks where it starts.
        mMap = googleMap;
        // The map's own location button is turned off; the locate card does this job through
        // locateMeNow.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // The blue-dot layer is only turned on with permission; initializeGPSAccess turns it on
        // later if access is granted after the map is ready.
        if (LocationHelper.hasLocationPermission()) mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without an occurrence tag, such as the Alfabee lost-position marker,
                // return false, so the map's default marker behaviour applies to them.
                if (!(marker.getTag() instanceof WsOccurrence)) return false;
                showOccurrenceDescription((WsOccurrence) marker.getTag());
                return true;
            }
        });
        // Every camera stop reloads the occurrences around the new centre.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                requestOccurrenceList();
            }
        });
        // The start point is a pending target first, then the user's location. Either move ends in
        // a camera-idle event that loads the list; with neither, the list is loaded directly at
        // the map's default camera.
        if (mMapTarget != null) {
            moveMap(mMapTarget);
        } else if (mCurrentLocation != null) {
            moveMap(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        } else {
            requestOccurrenceList();
        }
    }

    /**
     * Only the latest target is kept when the map is not ready yet.
     */
    private void moveMap(LatLng target) {
        // Animates to the target at zoom 14.
        if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, DEFAULT_ZOOM_LEVEL));
        else mMapTarget = target;
    }

    /**
     * Loads the occurrences within the filter's radius around the map centre
     */
    private void requestOccurrenceList() {
        // Nothing is requested before the map exists, because the centre comes from the camera;
        // onMapReady makes the first request.
        if (mMap == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        // The centre is the camera target, not the user's location, so panning the map loads a
        // different area.
        mPresenter.retrieveOccurrenceList(mFilter.getRadius(), mMap.getCameraPosition().target);
    }

    /**
     * Draws the Alfabee lost position and a pin per occurrence the filter lets through, in the
     * viewed pin for those already seen
     */
    private void drawMap() {
        // Every call clears all markers and rebuilds them from mOccurrenceList, so filter changes
        // and viewed flags show at once.
        if (mMap == null) return;
        mMap.clear();
        if (mAlfabeeLostPosition != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mAlfabeeLostPosition.getLatitude(), mAlfabeeLostPosition.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(OccurrenceType.EMERGENCY_ALFABEE.getCategoryPin())));
        }
        boolean empty = true;
        for (WsOccurrence occurrence : mOccurrenceList) {
            // Occurrences whose item code matches no OccurrenceType get no pin.
            OccurrenceType type = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());
            if (type == null || !isShownByFilter(occurrence)) continue;
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(occurrence.getLatitude(), occurrence.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(occurrence.isViewed() ? type.getCategoryPinDisabled() : type.getCategoryPin())));
            // The tag lets the marker click listener get the occurrence back.
            marker.setTag(occurrence);
            empty = false;
        }
        // The empty-state button only counts occurrence pins: it still shows when the Alfabee
        // marker is the only thing drawn.
        showIf(findViewById(R.id.home_empty_beezer_beezer_button), empty && featureBeezer);
    }

    /**
     * The category toggles of the filter, as the activities feed applies them; the radius is the
     * one the list was loaded with
     */
    private boolean isShownByFilter(WsOccurrence occurrence) {
        // The checks run in order and the first match decides. A group occurrence shows when
        // groups are enabled; otherwise it falls through to its category. A map-chat item follows
        // the beezer toggle whatever its category. Emergencies always show. Alert, interact and
        // help follow their own toggles, the sell category follows the business toggle, and every
        // other category is hidden. Example: an emergency with a group id while groups are
        // disabled still shows, through the emergency check.
        int category = occurrence.getCategoryId();
        if (occurrence.getGroupId() != null && mFilter.isGroupEnabled()) return true;
        if (occurrence.getItemId() == OccurrenceType.INTERACT_MAP_CHAT.getTypeCode()) return mFilter.isBeezerEnabled();
        if (category == OccurrenceType.EMERGENCY_DEFAULT.getCategoryCode()) return true;
        if (category == OccurrenceType.ALERT_DEFAULT.getCategoryCode()) return mFilter.isAlertEnabled();
        if (category == OccurrenceType.INTERACT_DEFAULT.getCategoryCode()) return mFilter.isInteractEnabled();
        if (category == OccurrenceType.HELP_DEFAULT.getCategoryCode()) return mFilter.isHelpEnabled();
        return category == OccurrenceType.INTERACTIONS_SELL.getCategoryCode() && mFilter.isBusinessEnabled();
    }

    /**
     * Shows a pin's description; closing or opening it marks the pin as viewed
     */
    private void showOccurrenceDescription(final WsOccurrence occurrence) {
        // The dialog measures from the user's location, or from the occurrence itself when there
        // is no fix yet.
        LatLng from = mCurrentLocation != null ? new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude())
                : new LatLng(occurrence.getLatitude(), occurrence.getLongitude());
        final DialogMapBeezerDescription dialog = DialogMapBeezerDescription.newInstance(occurrence, from);
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the occurrence as viewed and redrawing switches its pin to the disabled
                // icon.
                occurrence.setViewed(true);
                drawMap();
            }
        });
        dialog.setOnOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed and the pin updated before the detail screen opens.
                dialog.dismiss();
                occurrence.setViewed(true);
                drawMap();
                Intent intent = new Intent(HomeActivity.this, OccurrenceViewActivity.class);
                intent.putExtra(OccurrenceViewActivity.EXTRA_OCCURRENCE, occurrence);
                startActivity(intent);
            }
        });
        dialog.show(getSupportFragmentManager(), DialogMapBeezerDescription.class.getSimpleName());
    }

    /**
     * A successful load hides the offline banner and replaces the whole list, so occurrences
     * outside the new area disappear.
     */
    @Override
    public void showMapOccurrences(List<WsOccurrence> list) {
        mProgressBar.setVisibility(View.GONE);
        mOfflineContainer.setVisibility(View.GONE);
        mOccurrenceList = list;
        drawMap();
    }

    @Override
    public void showMapOccurrencesError() {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.home_map_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlfabeeLostPosition(@NonNull WsLocation alfabeePosition) {
        // The lost position is kept in a field, so every later redraw includes it.
        mAlfabeeLostPosition = alfabeePosition;
        drawMap();
        moveMap(new LatLng(alfabeePosition.getLatitude(), alfabeePosition.getLongitude()));
    }

    @Override
    public void showAlfabeeLostPositionError() {
        Toast.makeText(this, R.string.home_alfabee_lost_position_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0 holds the address labels as a CharSequence array, and index 1 holds the matching
     * List of Address in the same order; the chosen row's position picks the address. The title is
     * the text given in preferenceCoords.
     */
    @Override
    public void showAddressListDialog(final List<Object> addressList, String preferenceCoords) {
        new MaterialDialog.Builder(this)
                .title(preferenceCoords)
                .items((CharSequence[]) addressList.get(0))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        Address address = ((List<Address>) addressList.get(1)).get(position);
                        moveMap(new LatLng(address.getLatitude(), address.getLongitude()));
                    }
                })
                .show();
    }

    // endregion

    // region Indicators and banners

    @Override
    public void showPeopleCount(@NonNull Integer qtd) {
        // Kept for the security meter screen, which receives it as the "count" extra.
        mPeopleCount = qtd;
        // The security meter's bands: 0-2 level 1, 3-5 level 2, 6-9 level 3, 10 and above level 4.
        int level = qtd <= 2 ? 1 : qtd <= 5 ? 2 : qtd <= 9 ? 3 : 4;
        // Each row holds one level's map indicator, drawer indicator and drawer text.
        View[][] levels = {
                {mIndicatorLevel1, mIndicatorMenuLevel1, mIndicatorTextLevel1},
                {mIndicatorLevel2, mIndicatorMenuLevel2, mIndicatorTextLevel2},
                {mIndicatorLevel3, mIndicatorMenuLevel3, mIndicatorTextLevel3},
                {mIndicatorLevel4, mIndicatorMenuLevel4, mIndicatorTextLevel4}};
        for (int i = 0; i < levels.length; i++) {
            for (View view : levels[i]) {
                // Only the chosen level's row is visible; INVISIBLE keeps the others' space, so
                // the layout does not shift.
                view.setVisibility(i + 1 == level ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void showNotificationBadge(@NonNull Integer qtd) {
        showBadge((TextView) findViewById(R.id.home_notification_badge), qtd);
    }

    @Override
    public void showConversationBadge(@NonNull Integer qtd) {
        showBadge((TextView) findViewById(R.id.menu_conversation_badge), qtd);
    }

    /**
     * The badge is hidden for zero or any lower count.
     */
    private static void showBadge(TextView badge, int qtd) {
        badge.setText(String.valueOf(qtd));
        showIf(badge, qtd > 0);
    }

    @Override
    public void showVersionAlert(@NonNull String version) {
        mVersionText.setText(getString(R.string.home_version_alert, version));
        mVersionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVersionAlert() {
        mVersionContainer.setVisibility(View.GONE);
    }

    @Override
    public void showWalletBalance(Double balance) {
        // Two decimals in the device locale, so 12.5 becomes "12.50", or "12,50" in locales that
        // use a comma.
        mWalletBalance.setText(String.format(Locale.getDefault(), "%.2f", balance));
        mWalletBalance.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWalletBalance() {
        mWalletBalance.setVisibility(View.GONE);
    }

    @Override
    public void showOfflineMode() {
        mOfflineText.setText(R.string.home_offline_message);
        mOfflineContainer.setVisibility(View.VISIBLE);
    }

    // endregion

    // region Preventive alarm

    @Override
    public void showPreventiveAlarm(WsPreventiveAlarm alarm) {
        // The time left is the creation time plus the expiration in minutes, minus now. Example:
        // an alarm created 10 minutes ago with a 30-minute expiration leaves 1,200,000 ms. A
        // finished alarm keeps 0.
        long remaining = 0;
        if (!Boolean.TRUE.equals(alarm.getFinished())) {
            Calendar end = Calendar.getInstance();
            end.setTime(alarm.getCreationDate());
            end.add(Calendar.MINUTE, alarm.getExpiration());
            remaining = end.getTimeInMillis() - System.currentTimeMillis();
        }
        // A finished or already expired alarm clears any shown countdown instead of starting one.
        if (remaining <= 0) {
            hidePreventiveAlarm();
            return;
        }
        // The alarm is stored only once it is known to be running, so the monitor button offers
        // disarming only then.
        mCurrentPreventive = alarm;
        // Any older timer is cancelled first, so at most one countdown updates the text.
        stopAlarmCountdown();
        mMonitorbeeCountdown.setVisibility(View.VISIBLE);
        // Ticks once a second for the remaining time.
        mPreventiveCountDown = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125,400 ms left gives 125 s, shown as "02:05".
                long seconds = millisUntilFinished / 1000;
                mMonitorbeeCountdown.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // When time runs out, the alarm is cleared on the screen without asking the
                // presenter.
                hidePreventiveAlarm();
            }
        }.start();
    }

    @Override
    public void hidePreventiveAlarm() {
        // Clearing mCurrentPreventive makes the monitor button offer arming again.
        stopAlarmCountdown();
        mCurrentPreventive = null;
        mMonitorbeeCountdown.setVisibility(View.GONE);
    }

    private void stopAlarmCountdown() {
        if (mPreventiveCountDown != null) {
            mPreventiveCountDown.cancel();
            mPreventiveCountDown = null;
        }
    }

    @Override
    public void showPreventiveCreated(WsPreventiveAlarm alarm) {
        // Each result closes the progress dialog opened by the monitor button's dialog.
        dismissProgressDialog();
        showPreventiveAlarm(alarm);
    }

    @Override
    public void showPreventiveCreateError() {
        dismissProgressDialog();
        Toast.makeText(this, R.string.monitorbee_alarm_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPreventiveDisarmed(WsPreventiveAlarm alarm) {
        dismissProgressDialog();
        hidePreventiveAlarm();
    }

    @Override
    public void showPreventiveDisarmError() {
        dismissProgressDialog();
        Toast.makeText(this, R.string.monitorbee_disarm_error, Toast.LENGTH_SHORT).show();
    }

    // endregion

    // region Clicks

    @OnClick({R.id.home_beezer_button, R.id.home_empty_beezer_beezer_button, R.id.beezer_category_container1, R.id.beezer_category_container3})
    protected void onBeezerButtonClickListener() {
        startActivity(new Intent(this, BeezerReportActivity.class));
    }

    @OnClick(R.id.home_alert_button)
    protected void onAlertButtonClickListener() {
        // Goes through the permission check; requestToCreateOccurrence runs once RECORD_AUDIO is
        // granted.
        HomeActivityPermissionsDispatcher.requestToCreateOccurrenceWithCheck(this);
    }

    @OnClick(R.id.home_alfabee_button)
    protected void onAlfabeeButtonClickListener() {
        startActivity(new Intent(this, AlfabeeTutorialActivity.class));
    }

    /**
     * Arms the preventive alarm for a chosen time, or offers to disarm the armed one
     */
    @OnClick(R.id.home_monitor_button)
    protected void onMonitorButtonClickListener() {
        // With an armed alarm the button offers to disarm it; otherwise it offers the arming
        // times.
        if (mCurrentPreventive != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.monitorbee_alert_disarm_title)
                    .content(R.string.monitorbee_alert_disarm_message)
                    .positiveText(R.string.monitorbee_alert_disarm_positive)
                    .negativeText(R.string.monitorbee_alert_disarm_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            showProgressDialog(R.string.splash_loading);
                            mPresenter.requestDisarmAlarm(mCurrentLocation);
                        }
                    })
                    .show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.monitorbee_preventive_timer_title)
                    .items(R.array.monitorbee_preventive_timer_list)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // The minutes come from a separate int array at the same position as
                            // the chosen label, so the two arrays must stay in the same order.
                            int minutes = getResources().getIntArray(R.array.monitorbee_preventive_timer_list_value)[position];
                            showProgressDialog(R.string.splash_loading);
                            mPresenter.requestCreateAlarm(mCurrentLocation, minutes);
                        }
                    })
                    .show();
        }
    }

    @OnClick({R.id.home_security_indicator, R.id.beezer_category_container2})
    protected void mOnSecurityIndicatorClick() {
        Intent intent = new Intent(this, SecurityMeeterActivity.class);
        // -1 is passed until showPeopleCount has run.
        intent.putExtra("count", mPeopleCount);
        startActivity(intent);
    }

    @OnClick(R.id.home_filter_card)
    protected void onListCardClickListener() {
        final DialogMapBeezerFilter dialog = DialogMapBeezerFilter.newInstance();
        dialog.setOnOpenClickListener(new DialogMapBeezerFilter.OnFilterListener() {
            @Override
            public void onApplyFilter(BeezerFilter filter) {
                dialog.dismiss();
                mFilter = filter;
                drawMap();
                requestOccurrenceList();
            }
        });
        dialog.show(getSupportFragmentManager(), DialogMapBeezerFilter.class.getSimpleName());
    }

    @OnClick(R.id.home_locate_card)
    protected void onLocateMeClickListener() {
        HomeActivityPermissionsDispatcher.locateMeNowWithCheck(this);
    }

    @OnClick(R.id.what_todo_down)
    protected void onCloseWhatTodoView() {
        findViewById(R.id.what_todo_container).setVisibility(View.GONE);
    }

    @OnClick(R.id.home_search_close_image)
    protected void onSearchCloseClickListener() {
        // Only the field is cleared; the map stays where the search moved it.
        mSearchText.setText("");
        mSearchText.clearFocus();
    }

    // endregion

    // region Permissions

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO})
    protected void initializeGPSAccess() {
        // Asks for location and audio together at start-up. If the map is not ready yet,
        // onMapReady turns the layer on through its own permission check.
        if (mMap != null) mMap.setMyLocationEnabled(true);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void locateMeNow() {
        // Without a fix there is nowhere to move, so the no-location dialog is shown instead.
        if (mCurrentLocation == null) {
            showNoLocationDialog();
            return;
        }
        moveMap(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void requestToCreateOccurrence() {
        startActivity(new Intent(this, OccurrenceReportActivity.class));
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void showRationaleLocation(PermissionRequest request) {
        showRationale(request, R.string.location_permission_rationale_title, R.string.location_permission_rationale_message,
                R.string.location_permission_rationale_activate, R.string.location_permission_rationale_cancel);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    protected void showRationaleListenAudio(PermissionRequest request) {
        showRationale(request, R.string.audio_permission_rationale_title, R.string.audio_permission_rationale_message,
                R.string.audio_permission_rationale_activate, R.string.audio_permission_rationale_cancel);
    }

    /**
     * Shared by both rationales: the positive button continues the permission request and the
     * negative one cancels it.
     */
    private void showRationale(final PermissionRequest request, int title, int message, int activate, int cancel) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(activate)
                .negativeText(cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void showDeniedForLocation() {
        // A long toast explains that location access was refused.
        Toast.makeText(this, R.string.location_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    protected void showDeniedForListenAudio() {
        // A long toast explains that audio access was refused, so reporting an occurrence does not
        // open.
        Toast.makeText(this, R.string.audio_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    // endregion
}
