package br.com.fenlerel.nearbee.presentation.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Connects FriendListFragment's list and progress fields to views found by id under the given
 * root, throwing if either is missing or of the wrong type. unbind clears both fields and drops
 * the target, so a second call throws IllegalStateException.
 */
public class FriendListFragment_ViewBinding implements Unbinder {

    private FriendListFragment target;

    @UiThread
    public FriendListFragment_ViewBinding(FriendListFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.friends_list_view, "field 'mListView'", ListView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.friends_progress, "field 'mProgressView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mProgressView = null;
    }
}
