/*
 * Binding that ButterKnife.bind uses for GroupListFragment. The constructor looks up each bound
 * view in the inflated layout, assigns it to the fragment's field and attaches a click listener to
 * the create-group placeholder that calls onCreateGroup. unbind reverses this by clearing the
 * fields and removing the listener. It works only once, and a second call throws.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupListFragment_ViewBinding implements Unbinder {
    private GroupListFragment target;

    /**
     * Holds the placeholder view so unbind can remove its click listener.
     */
    private View view2131296946;

    @UiThread
    public GroupListFragment_ViewBinding(final GroupListFragment target, View source) {
        this.target = target;

        View view;
        // Fails when the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'mListView'", ListView.class);
        target.mListViewRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_refresh, "field 'mListViewRefresh'", SwipeRefreshLayout.class);
        target.mListEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_empty_refresh, "field 'mListEmptyRefresh'", SwipeRefreshLayout.class);
        target.mListConnectionRefresh = Utils.findRequiredViewAsType(source, R.id.group_list_connection_refresh, "field 'mListConnectionRefresh'", SwipeRefreshLayout.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.group_progress, "field 'mProgressView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.placeholder_create_group, "method 'onCreateGroup'");
        this.view2131296946 = view;
        // DebouncingOnClickListener drops quick repeat clicks, so a double tap opens the creation
        // screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateGroup();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupListFragment target = this.target;
        // target is cleared on the first unbind, which makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mListViewRefresh = null;
        target.mListEmptyRefresh = null;
        target.mListConnectionRefresh = null;
        target.mProgressView = null;

        // Removing the listener stops the view from keeping a reference to the fragment.
        this.view2131296946.setOnClickListener(null);
        this.view2131296946 = null;
    }
}
