/*
 * Shows one group's details (name, description, category, picture and a fixed map at its
 * coordinates, then its owner and members) and lets the current user join, leave, delete, edit or
 * remove members. onCreate reads the group from the Intent extra "group", decides ownership, fills
 * the static views, then starts a full-group load. When that load succeeds it replaces mGroup and
 * refreshes membership, the owner card and the member list. Each join, leave, delete and kick
 * shows a progress dialog and reports to a LoaderListener field, which dismisses the dialog and
 * then reloads the group or finishes the activity.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupDelete;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupGetFull;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupJoin;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupKickUser;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupLeave;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsGroupMember;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class GroupDetailsActivity extends LocationActivity implements OnMapReadyCallback {
    private static final String TAG = "GroupDetailsActivity";

    /**
     * Zoom level for the animated camera move to the group's position in onMapReady.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 15;

    @BindView(R.id.group_details_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.group_details_name)
    protected TextView mTextName;
    @BindView(R.id.group_details_description)
    protected TextView mTextDesc;
    @BindView(R.id.group_details_category)
    protected TextView mTextCategory;
    @BindView(R.id.group_item_image)
    protected ImageView mGroupImage;

    @BindView(R.id.group_details_owner_container)
    protected LinearLayout mOwnerContainer;
    @BindView(R.id.group_details_owner_name)
    protected TextView mTextOwnerName;
    @BindView(R.id.group_details_owner_desc)
    protected TextView mTextOwnerDesc;
    @BindView(R.id.group_details_owner_image)
    protected ImageView mTextOwnerImage;
    @BindView(R.id.group_details_owner_verified)
    protected ImageView mTextOwnerVerified;

    @BindView(R.id.group_details_members_container)
    protected LinearLayout mMemberContainer;
    @BindView(R.id.group_details_members_list)
    protected RecyclerView mMemberList;
    /**
     * Created in initializeMembersInfo with the current user id and mIsOwner, so checkForOwner
     * must run first; updateMemberList fills it after each successful load.
     */
    protected GroupMemberRecyclerAdapter mMemberAdapter;

    @BindView(R.id.fab)
    protected FloatingActionButton mEditButton;
    @BindView(R.id.group_details_password)
    protected EditText mFieldPassword;
    @BindView(R.id.group_details_exit)
    protected Button mButtonExit;
    @BindView(R.id.group_details_join)
    protected Button mButtonJoin;

    private MenuItem mEditMenuItem;

    /**
     * Starts as the group passed in the Intent and is replaced by the full group after each
     * successful load; every action takes the group id from it.
     */
    private WsGroup mGroup;
    /**
     * Set once in onCreate from the Intent's group. It picks delete or leave for the exit button,
     * shows the edit FAB and is given to the member adapter.
     */
    private boolean mIsOwner;
    /**
     * Recomputed after each full load; only the join, exit and password visibility depends on it.
     */
    private boolean mIsMember;

    /**
     * Used by the owner container, whose tag must hold the WsUser to show; initializeOwnerInfo
     * sets that tag.
     */
    private View.OnClickListener mOnMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WsUser ownerOrMember = (WsUser) v.getTag();
            showUserDetails(ownerOrMember);
        }
    };

    // region Callbacks

    private LoaderListener mOnGroupKickUserListener = new LoaderListener() {
        // Both outcomes reload the group, so the member list shows the server's state whether or
        // not the kick went through.
        @Override
        public void onSuccess(Object result) {
            dismissProgressDialog();
            retrieveFullGroup();
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissProgressDialog();
            retrieveFullGroup();
        }
    };

    /**
     * A successful delete closes the screen because the group is gone; on failure only the
     * progress dialog is dismissed.
     */
    private LoaderListener mOnGroupDeleteListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissProgressDialog();
            finish();
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissProgressDialog();
        }
    };

    /**
     * A successful leave closes the screen; a failed one only dismisses the dialog and shows no
     * message.
     */
    private LoaderListener mOnGroupExitListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissProgressDialog();
            finish();
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissProgressDialog();
        }
    };

    /**
     * A successful join reloads the group, so checkIfIsMember swaps the join controls for the exit
     * button; a failure shows a toast and leaves the password field in place.
     */
    private LoaderListener mOnGroupJoinListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            dismissProgressDialog();
            retrieveFullGroup();
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
            dismissProgressDialog();
            Toast.makeText(GroupDetailsActivity.this, R.string.group_details_entering_error,
                    Toast.LENGTH_SHORT).show();
        }
    };

    // endregion Callbacks

    // region Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_details);

        ButterKnife.bind(this);

        // This must run before checkForOwner and the initialize calls, which all read mGroup; the
        // extra must hold a serialized WsGroup under the key "group".
        mGroup = (WsGroup) getIntent().getSerializableExtra("group");

        // Ownership is decided before initializeMembersInfo because the adapter is created with
        // mIsOwner.
        checkForOwner();

        initializeActionBar();
        initializeGroupInfo();
        initializeMembersInfo();

        // Owner and member views are filled only when this load succeeds; until then the screen
        // shows only what the Intent's group supplied.
        retrieveFullGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume and shows the edit FAB only to the owner.
        enableEdit(mIsOwner);
    }

    // endregion Activity lifecycle

    private void checkForOwner() {
        // Compares the current user's id with the group's owner id, then relabels the exit button
        // so an owner deletes the group instead of leaving it.
        mIsOwner = getCurrentUser().getId().equals(mGroup.getOwnewId());
        mButtonExit.setText(mIsOwner ? R.string.group_details_delete : R.string.group_details_exit);
    }

    private void checkIfIsMember() {
        // Reset first, so a reload in which the user is no longer listed clears the flag.
        mIsMember = false;

        User user = getCurrentUser();

        List<WsGroupMember> memberList = mGroup.getMembersList();
        if (memberList != null && !memberList.isEmpty()) {
            // Scans the whole list without stopping early; any member whose user id matches sets
            // the flag. A null or empty list leaves the user a non-member.
            for (WsGroupMember member : memberList) {
                if (member.getUser().getUserId().equals(user.getId())) {
                    mIsMember = true;
                }
            }
        }

        // Members see only the exit button. Non-members see the join button, and the password
        // field keeps the visibility initializeGroupInfo gave it.
        if (mIsMember) {
            mButtonExit.setVisibility(View.VISIBLE);
            mButtonJoin.setVisibility(View.GONE);
            mFieldPassword.setVisibility(View.GONE);
        } else {
            mButtonExit.setVisibility(View.GONE);
            mButtonJoin.setVisibility(View.VISIBLE);
        }
    }

    private void retrieveFullGroup() {
        // The progress dialog is dismissed in both callbacks below.
        showProgressDialog(R.string.group_details_load);

        LoaderGroupGetFull groupGetFull = new LoaderGroupGetFull(new LoaderListener() {

            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                // A null or non-WsGroup result only closes the dialog and leaves mGroup and the
                // views as they were.
                if (result != null && result instanceof WsGroup) {
                    mGroup = (WsGroup) result;
                    // Membership is set first for the buttons; the owner card and member list are
                    // then filled from the new mGroup.
                    checkIfIsMember();
                    initializeOwnerInfo();
                    updateMemberList();
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                dismissProgressDialog();
            }
        });
        // Sends the activity's current location with the id of the current mGroup.
        groupGetFull.getFull(mCurrentLocation, mGroup.getGroupId());
    }

    public void enableEdit(boolean enable) {
        mEditButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity; the item still goes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initializeActionBar() {
        // The group name goes both into the action bar title and into the separate toolbar_title
        // TextView in the layout.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mGroup.getName());

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(mGroup.getName());
    }

    private void initializeOwnerInfo() {
        // Runs only from the load callback, so the owner section stays hidden until full group
        // data arrives.
        mOwnerContainer.setVisibility(View.VISIBLE);

        // Profile image
        String imageUrl = mGroup.getOwner().getProfilePic();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // A remote picture is resized to 300x300, with the placeholder shown while it loads; a
            // null or empty URL shows the placeholder directly.
            Picasso.with(this)
                    .load(imageUrl)
                    .resize(300, 300)
                    .placeholder(R.drawable.img_user_placeholder)
                    .into(mTextOwnerImage);
        } else {
            mTextOwnerImage.setImageResource(R.drawable.img_user_placeholder);
        }

        // Verification
        Boolean phoneVerified = (mGroup.getOwner().getPhoneNumberVerified() != null && mGroup.getOwner().getPhoneNumberVerified());
        // A null verification flag counts as unverified and shows ic_verify_none.
        mTextOwnerVerified.setImageResource(phoneVerified ? R.drawable.ic_check : R.drawable.ic_verify_none);

        // Name
        mTextOwnerName.setText(mGroup.getOwner().getName());

        // Builds the description from profession, age and location, adding each only when
        // non-empty and joining them with ", ". For example, profession "Chef", no birth date and
        // location "Porto" give "Chef, Porto"; if all three are missing the text is empty.
        String profession = mGroup.getOwner().getProfession();
        String location = mGroup.getOwner().getLocation();

        Date birthDate = mGroup.getOwner().getBirthDate();
        String age = null;
        // Age is computed only when a birth date exists; its text is then put into the
        // home_formatt_age string.
        if (birthDate != null) {
            age = Util.getAge(birthDate);
        }

        String description = "";
        if (profession != null && !profession.isEmpty()) {
            description += profession;
        }
        if (age != null && !age.isEmpty()) {
            if (description.isEmpty()) {
                description = getString(R.string.home_formatt_age, age);
            } else {
                description += ", " + getString(R.string.home_formatt_age, age);
            }
        }
        if (location != null && !location.isEmpty()) {
            if (description.isEmpty()) {
                description = location;
            } else {
                description += ", " + location;
            }
        }
        mTextOwnerDesc.setText(description);

        // The owner is stored as the container's tag so mOnMemberClickListener can read it back on
        // click.
        mOwnerContainer.setTag(mGroup.getOwner());
        mOwnerContainer.setOnClickListener(mOnMemberClickListener);
    }

    private void showUserDetails(WsUser ownerOrMember) {
        User user = getCurrentUser();
        // Returns for a null user or for the current user, so the dialog never opens for one's own
        // profile.
        if (ownerOrMember == null || user.getId().equals(ownerOrMember.getUserId())) {
            return;
        }
        DialogUserDescription.newInstance(ownerOrMember).show(getSupportFragmentManager(), DialogUserDescription.class.getSimpleName());
    }

    /**
     * The kick is sent only from the positive button; cancelling sends nothing. The result always
     * reloads the group through mOnGroupKickUserListener.
     */
    private void showRemoveMemberDialog(final WsUser member) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.group_details_dialog_remove_title)
                .content(getString(R.string.group_details_dialog_remove_message, member.getName()))
                .positiveText(R.string.group_details_dialog_remove_positive)
                .negativeText(R.string.group_details_dialog_remove_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProgressDialog(R.string.group_details_removing);
                        new LoaderGroupKickUser(mOnGroupKickUserListener)
                                .kickUser(mCurrentLocation, mGroup.getGroupId(), member.getUserId());
                    }
                })
                .cancelable(true);

        builder.show();
    }

    private void initializeMembersInfo() {
        User user = getCurrentUser();
        // The adapter gets the current user id and owner flag once, at creation; neither is passed
        // again after later loads.
        mMemberAdapter = new GroupMemberRecyclerAdapter(user.getId(), mIsOwner);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMemberList.setLayoutManager(layoutManager);
        mMemberList.setAdapter(mMemberAdapter);
        // Nested scrolling is turned off so the list moves with the scrolling layout that contains
        // it.
        mMemberList.setNestedScrollingEnabled(false);

        // A row tap opens that member's profile through showUserDetails; a remove tap first asks
        // for confirmation in showRemoveMemberDialog.
        mMemberAdapter.setOnItemClickListener(new GroupMemberRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull WsGroupMember member, int position) {
                showUserDetails(member.getUser());
            }
        });

        mMemberAdapter.setOnItemRemoveClickListener(new GroupMemberRecyclerAdapter.OnRemoveClickListener() {

            @Override
            public void onItemRemoveClick(@NonNull WsGroupMember member, int position) {
                showRemoveMemberDialog(member.getUser());
            }
        });
    }

    private void updateMemberList() {
        List<WsGroupMember> memberList = mGroup.getMembersList();

        // A null or empty list hides the whole members section, and setData is not called in that
        // case.
        if (memberList == null || memberList.isEmpty()) {
            mMemberContainer.setVisibility(View.GONE);
        } else {
            mMemberContainer.setVisibility(View.VISIBLE);
            mMemberAdapter.setData(memberList);
        }
    }

    private void initializeGroupInfo() {
        mTextName.setText(mGroup.getName());

        mTextDesc.setText(mGroup.getDescription());

        // The category's name and its fallback image both come from the enum value looked up from
        // the group's category.
        GroupCategoryType categoryType = GroupCategoryType.getCategoryType(mGroup.getCategoryType());
        mTextCategory.setText(categoryType.getNameRes());

        // The password field appears only for private groups; checkIfIsMember hides it again once
        // the user is a member.
        if (mGroup.getVisibilityType().equals(GroupVisibilityType.PRIVATE.getValue())) {
            mFieldPassword.setVisibility(View.VISIBLE);
        }

        String imageUrl = mGroup.getPictureUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_photo_placeholder)
                    .into(mGroupImage);
        } else {
            // Without a picture URL the category's image is shown, not the photo placeholder.
            mGroupImage.setImageResource(categoryType.getImageRes());
        }
    }

    // region Map handler

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The map fragment is looked up once the content view exists; onMapReady is called back
        // later with the map.
        super.onPostCreate(savedInstanceState);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.group_create_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The my-location layer is turned on only when location permission has been granted.
        if (LocationHelper.hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        }
        // The camera jumps to the group's coordinates and then animates to zoom 15. All gestures
        // and map buttons are turned off, so the map is a fixed preview.
        LatLng latLng = new LatLng(mGroup.getLatitude(), mGroup.getLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    // endregion Map handler

    @OnClick(R.id.group_details_exit)
    protected void onExitOrDeleteButtonClickListener() {
        // An owner must confirm deletion in a dialog; a member leaves at once without confirming.
        if (mIsOwner) {
            new MaterialDialog.Builder(this)
                    .title(R.string.group_details_dialog_delete_title)
                    .content(getString(R.string.group_details_dialog_delete_message, mGroup.getName()))
                    .positiveText(R.string.group_details_dialog_delete_positive)
                    .negativeText(R.string.group_details_dialog_delete_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The confirmation dialog is closed before the progress dialog opens.
                            dialog.dismiss();
                            showProgressDialog(R.string.group_details_deleting);
                            new LoaderGroupDelete(mOnGroupDeleteListener)
                                    .delete(mCurrentLocation, mGroup.getGroupId());
                        }
                    })
                    .cancelable(true)
                    .show();
        } else {
            showProgressDialog(R.string.group_details_leaving);
            new LoaderGroupLeave(mOnGroupExitListener)
                    .leave(mCurrentLocation, mGroup.getGroupId());
        }
    }

    @OnClick(R.id.fab)
    protected void onFabClickListener() {
        // Opens GroupCreateActivity and passes the current group under the key "key_group".
        Intent intent = new Intent(this, GroupCreateActivity.class);
        intent.putExtra("key_group", mGroup);
        startActivity(intent);
    }

    @OnClick(R.id.group_details_join)
    protected void onJoinButtonClickListener() {
        // The field's text goes through Util.md5 even when it is empty or the group is public, and
        // the result is sent as the password.
        String password = Util.md5(mFieldPassword.getText().toString());
        showProgressDialog(R.string.group_details_entering);
        new LoaderGroupJoin(mOnGroupJoinListener)
                .join(mCurrentLocation, mGroup.getGroupId(), password);
    }
}
