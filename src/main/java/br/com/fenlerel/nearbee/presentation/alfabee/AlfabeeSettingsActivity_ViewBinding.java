/*
 * Connects AlfabeeSettingsActivity's annotated fields and click methods to views in its layout,
 * and disconnects them again. The constructor looks up each required view by id under the given
 * root and assigns it to the matching activity field. On seven clickable views it also installs a
 * debouncing listener that calls the matching handler, and keeps those views in its own fields.
 * unbind nulls the activity fields and removes the listeners; it may be called only once.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlfabeeSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared.
     */
    private AlfabeeSettingsActivity target;

    /**
     * These fields hold the seven clickable views so unbind can remove their listeners. Two of
     * them, disconnect and localize, are also activity fields; the five option rows are held only
     * here.
     */
    private View view2131296320;
    private View view2131296307;
    private View view2131296311;
    private View view2131296300;
    private View view2131296309;
    private View view2131296314;
    private View view2131296310;

    @UiThread
    public AlfabeeSettingsActivity_ViewBinding(AlfabeeSettingsActivity target) {
        // Binds against the window's decor view, so every id in the content layout can be found.
        // setContentView must have run first, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlfabeeSettingsActivity_ViewBinding(final AlfabeeSettingsActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is missing or the view is not a Toolbar. The quoted text
        // names the field in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.alfabee_settings_toolbar, "field 'mToolbar'", Toolbar.class);
        // One lookup serves both the field and the click method. The view is cast for the field
        // and also kept for unbind.
        view = Utils.findRequiredView(source, R.id.alfebee_disconnect, "field 'mDisconnectButton' and method 'onDisconnectClickListener'");
        target.mDisconnectButton = Utils.castView(view, R.id.alfebee_disconnect, "field 'mDisconnectButton'", LinearLayout.class);
        view2131296320 = view;
        // Butter Knife's debouncing listener ignores a repeated click that arrives before the
        // previous one has been processed on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDisconnectClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.alfabee_localize, "field 'mLocalizeButton' and method 'onLocalizeClickListener'");
        target.mLocalizeButton = Utils.castView(view, R.id.alfabee_localize, "field 'mLocalizeButton'", LinearLayout.class);
        view2131296307 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocalizeClickListener();
            }
        });
        target.mDistanceValue = Utils.findRequiredViewAsType(source, R.id.alfabee_distance_value, "field 'mDistanceValue'", TextView.class);
        target.mConnectText = Utils.findRequiredViewAsType(source, R.id.alfabee_connect_text, "field 'mConnectText'", TextView.class);
        target.mLocalizeCode = Utils.findRequiredViewAsType(source, R.id.alfabee_localize_code, "field 'mLocalizeCode'", TextView.class);
        target.mOneCheck = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mOneCheck'", CheckBox.class);
        target.mTwoCheck = Utils.findRequiredViewAsType(source, R.id.checkBox2, "field 'mTwoCheck'", CheckBox.class);
        target.mLongCheck = Utils.findRequiredViewAsType(source, R.id.checkBox3, "field 'mLongCheck'", CheckBox.class);
        target.mSongCheck = Utils.findRequiredViewAsType(source, R.id.checkBox4, "field 'mSongCheck'", CheckBox.class);
        target.mOccurrenceCheck = Utils.findRequiredViewAsType(source, R.id.checkBox5, "field 'mOccurrenceCheck'", CheckBox.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'mProgress'", LinearLayout.class);
        // The option rows are bound only for clicks, and the activity has no field for them, so a
        // missing row id still throws here.
        view = Utils.findRequiredView(source, R.id.alfabee_one_click, "method 'onOneClickListener'");
        view2131296311 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOneClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.alfabee_double_click, "method 'onTwoClickListener'");
        view2131296300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTwoClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.alfabee_long_click, "method 'onLongClickListener'");
        view2131296309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLongClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.alfabee_sounds, "method 'onSoundsClickListener'");
        view2131296314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSoundsClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.alfabee_occurrence_click, "method 'onOccurrenceClickListener'");
        view2131296310 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOccurrenceClickListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AlfabeeSettingsActivity target = this.target;
        // A second call throws instead of silently doing nothing. target is cleared before the
        // fields so the bindings count as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its references to the views.
        target.mToolbar = null;
        target.mDisconnectButton = null;
        target.mLocalizeButton = null;
        target.mDistanceValue = null;
        target.mConnectText = null;
        target.mLocalizeCode = null;
        target.mOneCheck = null;
        target.mTwoCheck = null;
        target.mLongCheck = null;
        target.mSongCheck = null;
        target.mOccurrenceCheck = null;
        target.mProgress = null;

        // Each listener holds the activity, so removing it stops a view that outlives the activity
        // from keeping the activity reachable.
        view2131296320.setOnClickListener(null);
        view2131296320 = null;
        view2131296307.setOnClickListener(null);
        view2131296307 = null;
        view2131296311.setOnClickListener(null);
        view2131296311 = null;
        view2131296300.setOnClickListener(null);
        view2131296300 = null;
        view2131296309.setOnClickListener(null);
        view2131296309 = null;
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
        view2131296310.setOnClickListener(null);
        view2131296310 = null;
    }
}
