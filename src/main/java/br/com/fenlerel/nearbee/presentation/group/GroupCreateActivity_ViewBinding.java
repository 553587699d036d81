/*
 * Connects GroupCreateActivity's annotated fields to views found under a root view and wires the
 * two click handlers. ButterKnife.bind(this) in onCreate builds it with the window's decor view.
 * unbind reverses everything and may be called only once.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupCreateActivity_ViewBinding implements Unbinder {
    private GroupCreateActivity target;

    /**
     * Views kept only so that unbind can remove their click listeners.
     */
    private View view2131296607;
    private View view2131296582;

    @UiThread
    public GroupCreateActivity_ViewBinding(GroupCreateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupCreateActivity_ViewBinding(final GroupCreateActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has the wrong type,
        // and the message names the field, so a layout change fails at binding rather than later
        // as a null.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.group_create_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mFieldName = Utils.findRequiredViewAsType(source, R.id.group_create_name, "field 'mFieldName'", EditText.class);
        target.mFieldDesc = Utils.findRequiredViewAsType(source, R.id.group_create_description, "field 'mFieldDesc'", EditText.class);
        target.mFieldPassword = Utils.findRequiredViewAsType(source, R.id.group_create_password, "field 'mFieldPassword'", EditText.class);
        target.mSpinnerCategory = Utils.findRequiredViewAsType(source, R.id.group_create_category, "field 'mSpinnerCategory'", Spinner.class);
        target.mSwitchVisibility = Utils.findRequiredViewAsType(source, R.id.group_create_visibility, "field 'mSwitchVisibility'", Switch.class);
        // The picture view is both a field and a click target, so it is found once, cast, and kept
        // in view2131296607.
        view = Utils.findRequiredView(source, R.id.group_item_image, "field 'mGroupImage' and method 'onPictureClickListener'");
        target.mGroupImage = Utils.castView(view, R.id.group_item_image, "field 'mGroupImage'", ImageView.class);
        view2131296607 = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap starts only one handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPictureClickListener();
            }
        });
        target.mMapMask = Utils.findRequiredViewAsType(source, R.id.group_create_map_mask, "field 'mMapMask'", ImageView.class);
        target.mScroll = Utils.findRequiredViewAsType(source, R.id.group_create_scroll, "field 'mScroll'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.group_create_finish, "field 'mCreateButton' and method 'onCreateButtonClickListener'");
        target.mCreateButton = Utils.castView(view, R.id.group_create_finish, "field 'mCreateButton'", Button.class);
        view2131296582 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateButtonClickListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupCreateActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFieldName = null;
        target.mFieldDesc = null;
        target.mFieldPassword = null;
        target.mSpinnerCategory = null;
        target.mSwitchVisibility = null;
        target.mGroupImage = null;
        target.mMapMask = null;
        target.mScroll = null;
        target.mCreateButton = null;

        // Listeners are detached so these views no longer reach the activity through the click
        // handlers.
        view2131296607.setOnClickListener(null);
        view2131296607 = null;
        view2131296582.setOnClickListener(null);
        view2131296582 = null;
    }
}
