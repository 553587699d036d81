/*
 * Loads the device's agenda contacts into a selectable list and sends the chosen ones as invites.
 * onCreate binds views, sets up the toolbar and list, then calls the permission dispatcher. The
 * dispatcher loads contacts at once, shows a rationale, or requests READ_CONTACTS. Loaded contacts
 * all start checked and the invite button shows their count; the adapter's listener keeps the
 * button in step as selections change. Pressing the button sends the checked list through
 * AppContactController and closes the screen on success.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.user.AppContactController;
import br.com.fenlerel.nearbee.data.model.response.WsContact;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.chat.adapter.FriendRecyclerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs this class with InviteFriendsActivityPermissionsDispatcher, which calls the
 * annotated methods below; they are protected rather than private so that class in the same
 * package can reach them.
 */
@RuntimePermissions
public class InviteFriendsActivity extends BaseActivity {

    @BindView(R.id.toolbar) protected Toolbar mToolbar;
    @BindView(R.id.friend_list) protected RecyclerView mFriendList;
    @BindView(R.id.invite_button) protected Button mInviteButton;
    /**
     * Created in initializeList before any contact load starts, so the load callbacks always find
     * it set.
     */
    protected FriendRecyclerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.bind(this);

        initializeActionBar();
        // The list must be ready before the permission check, because an already-granted
        // permission loads contacts into mAdapter straight away.
        initializeList();
        InviteFriendsActivityPermissionsDispatcher.getAgendaContactsWithCheck(this);
    }

    private void initializeList() {
        mAdapter = new FriendRecyclerAdapter();
        mFriendList.setLayoutManager(new LinearLayoutManager(this));
        mFriendList.setAdapter(mAdapter);
        mAdapter.setListener(new FriendRecyclerAdapter.Listener() {
            @Override
            public void onUpdatedItem(int count) {
                // The button is hidden at zero selections; otherwise its label is contact_count
                // formatted with the count, e.g. 3 checked gives a label built from 3.
                mInviteButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                mInviteButton.setText(getString(R.string.contact_count, count));
            }
        });
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.home_menu_invite);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_multipe_check:
                // The multiple-check menu action is handed to the adapter's multipleSelection.
                mAdapter.multipleSelection();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @OnClick(R.id.invite_button)
    protected void onInviteButton() {
        List<WsContact> checkedList = mAdapter.getCheckedList();
        // A null or empty selection sends nothing and shows no dialog.
        if(checkedList != null && !checkedList.isEmpty()) {
            showProgressDialog(R.string.contact_sending);

            new AppContactController().requestSendContactList(checkedList, new ControllerListener<Boolean>() {
                @Override
                public void onSuccess(@NonNull Boolean aBoolean) {
                    dismissProgressDialog();
                    Toast.makeText(InviteFriendsActivity.this, R.string.contact_invite_success, Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; on error it stays open with the adapter
                    // untouched, so the same selection can be sent again.
                    finish();
                }

                @Override
                public void onError(BusinessException.BusinessErrorCode code) {
                    dismissProgressDialog();
                    Toast.makeText(InviteFriendsActivity.this, R.string.contact_invite_error, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // The dispatcher handles this result first: it loads contacts if the permission was
        // granted, otherwise it shows the denied dialog.
        InviteFriendsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        if(hasContactsPermission()) {
            getAgendaContacts();
        }
    }

    /**
     * Static so it can be called without an activity, using the application context; below Android
     * M permissions are granted at install time, so it returns true.
     */
    public static boolean hasContactsPermission() {
        Context context =  DefaultApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    protected void showRationaleContacts(final PermissionRequest request) {
        // Shown when the system says a rationale is due; the positive button calls
        // request.proceed(), which asks for the permission again, and the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.contact_permission_rationale_title)
                .setMessage(R.string.contact_permission_rationale_message)
                .setPositiveButton(R.string.contact_permission_rationale_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.contact_permission_rationale_cancel, null)
                .show();
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    protected void showDeniedForContacts() {
        // After a denial, the positive button opens this app's system details settings page, where
        // the user can grant the permission by hand.
        new AlertDialog.Builder(this)
                .setTitle(R.string.contact_permission_rationale_title)
                .setMessage(R.string.contact_permission_rationale_message)
                .setPositiveButton(R.string.contact_permission_rationale_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new  Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(R.string.contact_permission_rationale_cancel, null)
                .show();
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    protected void getAgendaContacts() {
        // The progress dialog covers the load and is dismissed on both outcomes.
        showProgressDialog(R.string.splash_loading);
        new AppContactController().requestAgendaContacts(new ControllerListener<List<WsContact>>() {
            @Override
            public void onSuccess(@NonNull List<WsContact> wsContacts) {
                dismissProgressDialog();
                mAdapter.setData(wsContacts);
                if(!wsContacts.isEmpty()) {
                    // Every loaded contact starts checked, so the button count equals the list
                    // size; for example, 12 contacts give a count of 12.
                    mAdapter.setCheckedList(wsContacts);
                    mInviteButton.setVisibility(View.VISIBLE);
                    mInviteButton.setText(getString(R.string.contact_count, wsContacts.size()));
                } else {
                    // An empty agenda hides the button, since there is nothing to invite.
                    mInviteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode code) {
                // On error the list keeps its previous contents and no message is shown.
                dismissProgressDialog();
            }
        });
    }
}
