/*
 * Connects SecurityCenterActivity's annotated view fields and click handlers to a view tree. The
 * constructor finds each required view by id, casts it to the field's type and assigns it on the
 * activity. Five of those views also get a DebouncingOnClickListener that forwards to a handler
 * method, and they are kept in fields so unbind can detach the listeners. unbind nulls every
 * assigned field and listener and marks the binding as cleared.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecurityCenterActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. That null state is how a second unbind is detected.
     */
    private SecurityCenterActivity target;

    /**
     * Each of these view fields is kept only so unbind can remove its click listener.
     */
    private View view2131296826;
    private View view2131296832;
    private View view2131296833;
    private View view2131296828;
    private View view2131296821;

    /**
     * Uses the window's decor view as the root, so the activity's layout must already be set or
     * the required lookups fail.
     */
    @UiThread
    public SecurityCenterActivity_ViewBinding(SecurityCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecurityCenterActivity_ViewBinding(final SecurityCenterActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the exception thrown when the view is missing
        // or has the wrong type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.monitorbee_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.monitorbee_header_title, "field 'mHeaderTitle'", TextView.class);
        // Views that are both fields and click targets are found and cast in two steps, so the
        // uncast view can be kept for unbind.
        view = Utils.findRequiredView(source, R.id.monitorbee_header_text, "field 'mHeaderText' and method 'onHeaderClickListener'");
        target.mHeaderText = Utils.castView(view, R.id.monitorbee_header_text, "field 'mHeaderText'", TextView.class);
        view2131296826 = view;
        // The debouncing listener filters out rapid repeated clicks before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderClickListener();
            }
        });
        target.mHeaderIcon = Utils.findRequiredViewAsType(source, R.id.monitorbee_header_icon, "field 'mHeaderIcon'", ImageView.class);
        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.monitorbee_header_container, "field 'mHeaderContainer'", LinearLayout.class);
        // The timer label and the timer button, bound next, both route to
        // onPreventiveClickListener.
        view = Utils.findRequiredView(source, R.id.monitorbee_timer, "field 'mTimer' and method 'onPreventiveClickListener'");
        target.mTimer = Utils.castView(view, R.id.monitorbee_timer, "field 'mTimer'", TextView.class);
        view2131296832 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreventiveClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.monitorbee_timer_button, "field 'mTimerButton' and method 'onPreventiveClickListener'");
        target.mTimerButton = Utils.castView(view, R.id.monitorbee_timer_button, "field 'mTimerButton'", Button.class);
        view2131296833 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreventiveClickListener();
            }
        });
        target.mMedicalInfoSubtext = Utils.findRequiredViewAsType(source, R.id.monitorbee_medical_info_subtext, "field 'mMedicalInfoSubtext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.monitorbee_medical_info, "field 'mMedicalInfo' and method 'onMedicalInfo'");
        target.mMedicalInfo = Utils.castView(view, R.id.monitorbee_medical_info, "field 'mMedicalInfo'", LinearLayout.class);
        view2131296828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMedicalInfo();
            }
        });
        target.mAlfabeeSubtext = Utils.findRequiredViewAsType(source, R.id.monitorbee_alfabee_subtext, "field 'mAlfabeeSubtext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.monitorbee_alfabee, "field 'mMonitorbeeAlfabee' and method 'onAlfabee'");
        target.mMonitorbeeAlfabee = Utils.castView(view, R.id.monitorbee_alfabee, "field 'mMonitorbeeAlfabee'", LinearLayout.class);
        view2131296821 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlfabee();
            }
        });
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.monitorbee_progress_container, "field 'mProgress'", LinearLayout.class);
        target.mMonitorbeeMedicalInfoIcon = Utils.findRequiredViewAsType(source, R.id.monitorbee_medical_info_icon, "field 'mMonitorbeeMedicalInfoIcon'", ImageView.class);
        target.mMonitorbeeAlfabeeIcon = Utils.findRequiredViewAsType(source, R.id.monitorbee_alfabee_icon, "field 'mMonitorbeeAlfabeeIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecurityCenterActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mHeaderTitle = null;
        target.mHeaderText = null;
        target.mHeaderIcon = null;
        target.mHeaderContainer = null;
        target.mTimer = null;
        target.mTimerButton = null;
        target.mMedicalInfoSubtext = null;
        target.mMedicalInfo = null;
        target.mAlfabeeSubtext = null;
        target.mMonitorbeeAlfabee = null;
        target.mProgress = null;
        target.mMonitorbeeMedicalInfoIcon = null;
        target.mMonitorbeeAlfabeeIcon = null;

        // Removing the listeners stops these views from holding handlers that call into the
        // activity.
        view2131296826.setOnClickListener(null);
        view2131296826 = null;
        view2131296832.setOnClickListener(null);
        view2131296832 = null;
        view2131296833.setOnClickListener(null);
        view2131296833 = null;
        view2131296828.setOnClickListener(null);
        view2131296828 = null;
        view2131296821.setOnClickListener(null);
        view2131296821 = null;
    }
}
