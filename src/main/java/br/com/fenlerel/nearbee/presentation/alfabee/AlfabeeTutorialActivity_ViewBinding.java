/*
 * Binds AlfabeeTutorialActivity's toolbar, search button and pager by id, and sends search-button
 * clicks through a debouncing listener to onSearchButtonListener. unbind clears the fields and
 * that listener; a second call throws.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlfabeeTutorialActivity_ViewBinding implements Unbinder {
    private AlfabeeTutorialActivity target;

    /**
     * Holds the search view so unbind can remove its listener after the activity field has been
     * nulled.
     */
    private View view2131296317;

    @UiThread
    public AlfabeeTutorialActivity_ViewBinding(AlfabeeTutorialActivity target) {
        // Looks up views under the window's decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlfabeeTutorialActivity_ViewBinding(final AlfabeeTutorialActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.alfabee_tutorial_toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.alfabee_tutorial_search, "field 'mSearchButton' and method 'onSearchButtonListener'");
        target.mSearchButton = Utils.castView(view, R.id.alfabee_tutorial_search, "field 'mSearchButton'", LinearLayout.class);
        view2131296317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchButtonListener();
            }
        });
        // A missing pager id or wrong type throws here, before the activity uses mViewPager.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.alfabee_tutorial_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlfabeeTutorialActivity target = this.target;
        // target is cleared first, so a second call fails on this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mSearchButton = null;
        target.mViewPager = null;

        // Removing the listener drops its reference to the activity.
        view2131296317.setOnClickListener(null);
        view2131296317 = null;
    }
}
