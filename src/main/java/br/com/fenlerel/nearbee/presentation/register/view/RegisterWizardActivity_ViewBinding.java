/*
 * Binds RegisterWizardActivity's toolbar, list, empty view and progress container. It also sends
 * clicks on the search placeholder and the enter button to the activity's handlers through
 * debounced listeners. The constructor needs the layout in place, since each lookup is required.
 * unbind clears the same fields and listeners and rejects a second call.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterWizardActivity_ViewBinding implements Unbinder {
  private RegisterWizardActivity target;

  private View view2131296947;

  private View view2131296436;

  @UiThread
  public RegisterWizardActivity_ViewBinding(RegisterWizardActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the content layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterWizardActivity_ViewBinding(final RegisterWizardActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.register_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.friends_list_view, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.friends_empty_view, "field 'mEmptyView'", ScrollView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.friends_progress, "field 'mProgressView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.placeholder_search_by_name, "method 'onSearchByNameClickListener'");
    // Keeping the found view here lets unbind remove its listener later.
    view2131296947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchByNameClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_welcome_enter, "method 'onRegisterNextListener'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterNextListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterWizardActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListView = null;
    target.mEmptyView = null;
    target.mProgressView = null;

    // Both click listeners are removed so the buttons stop referring to the activity.
    view2131296947.setOnClickListener(null);
    view2131296947 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
  }
}
