/*
 * Binds BeezerAddressPickerActivity's views by id and wires its two button clicks to the
 * activity's handlers, then releases them in unbind. The one-argument constructor searches the
 * window's decor view. The two-argument constructor does the lookups, and Utils raises an error if
 * a required view is missing or has the wrong type. The clicked views are kept in fields so unbind
 * can detach their listeners.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BeezerAddressPickerActivity_ViewBinding implements Unbinder {
    private BeezerAddressPickerActivity target;

    /**
     * Kept only so unbind can remove the selected-location button's listener.
     */
    private View view2131296336;

    /**
     * Kept only so unbind can remove the current-location button's listener.
     */
    private View view2131296332;

    @UiThread
    public BeezerAddressPickerActivity_ViewBinding(BeezerAddressPickerActivity target) {
        // The decor view holds the whole window, so ids set by setContentView are found there;
        // binding must therefore follow setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BeezerAddressPickerActivity_ViewBinding(final BeezerAddressPickerActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.beezer_address_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAddressPin = Utils.findRequiredViewAsType(source, R.id.beezer_address_pin, "field 'mAddressPin'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.beezer_address_selected_location, "field 'mSelectedLocationButton' and method 'onSelectedLocationClickListener'");
        target.mSelectedLocationButton = Utils.castView(view, R.id.beezer_address_selected_location, "field 'mSelectedLocationButton'", Button.class);
        view2131296336 = view;
        // DebouncingOnClickListener drops further taps that come in quick succession, so one burst
        // of taps calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectedLocationClickListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.beezer_address_current_location, "field 'mCurrentLocationButton' and method 'onCurrentLocationClickListener'");
        target.mCurrentLocationButton = Utils.castView(view, R.id.beezer_address_current_location, "field 'mCurrentLocationButton'", Button.class);
        view2131296332 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCurrentLocationClickListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BeezerAddressPickerActivity target = this.target;
        // The first unbind clears target, so a second call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the activity from holding views after unbind.
        target.mToolbar = null;
        target.mAddressPin = null;
        target.mSelectedLocationButton = null;
        target.mCurrentLocationButton = null;

        // The listeners capture the activity, so they are removed before the view references are
        // dropped.
        view2131296336.setOnClickListener(null);
        view2131296336 = null;
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
    }
}
