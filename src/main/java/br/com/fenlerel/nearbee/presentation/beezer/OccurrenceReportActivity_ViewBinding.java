/*
 * Connects an OccurrenceReportActivity to the views of its layout. The constructor finds each view
 * by id under a source view and stores it in the matching field of the target. For seven clickable
 * views it also installs a DebouncingOnClickListener that calls the matching target method. Each
 * of those seven views is kept in its own field here, so unbind can still detach the listener
 * after the target's fields are cleared. unbind reverses the constructor and may run only once per
 * instance; a second call throws IllegalStateException.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OccurrenceReportActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private OccurrenceReportActivity target;

  /**
   * This and the six similar View fields below hold the views that got a click listener, so unbind
   * can remove each listener without going through the activity's fields.
   */
  private View view2131296883;

  private View view2131296876;

  private View view2131296880;

  private View view2131296879;

  private View view2131296915;

  private View view2131296864;

  private View view2131296863;

  @UiThread
  public OccurrenceReportActivity_ViewBinding(OccurrenceReportActivity target) {
    // Searches the whole window through its decor view, so every bound id must be somewhere in the
    // activity's window content, not only in one inner layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OccurrenceReportActivity_ViewBinding(final OccurrenceReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view is not of the given class;
    // the quoted text only names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.occurrence_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mOccurrenceDescriptionField = Utils.findRequiredViewAsType(source, R.id.beezer_description_field, "field 'mOccurrenceDescriptionField'", EditText.class);
    target.mOccurrenceDescription = Utils.findRequiredViewAsType(source, R.id.occurrence_description, "field 'mOccurrenceDescription'", TextView.class);
    target.mOccurrenceTimer = Utils.findRequiredViewAsType(source, R.id.occurrence_timer, "field 'mOccurrenceTimer'", TextView.class);
    // The untyped view is fetched first and cast afterwards because the same object is needed
    // three times: for the target field, for the kept field below and for the listener.
    view = Utils.findRequiredView(source, R.id.occurrence_image_indicator, "field 'mOccurrenceImageIndicator' and method 'onPlayClickListener'");
    target.mOccurrenceImageIndicator = Utils.castView(view, R.id.occurrence_image_indicator, "field 'mOccurrenceImageIndicator'", ImageView.class);
    view2131296883 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap calls onPlayClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClickListener();
      }
    });
    // Views without a click handler, like this progress bar, are only stored on the target and are
    // not kept in a field here.
    target.mOccurrenceProgress = Utils.findRequiredViewAsType(source, R.id.occurrence_progress, "field 'mOccurrenceProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.occurrence_crime, "field 'mOccurrenceCrime' and method 'onCrimeOccurrenceClickListener'");
    target.mOccurrenceCrime = Utils.castView(view, R.id.occurrence_crime, "field 'mOccurrenceCrime'", LinearLayout.class);
    view2131296876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCrimeOccurrenceClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_health, "field 'mOccurrenceHealth' and method 'onHealthOccurrenceClickListener'");
    target.mOccurrenceHealth = Utils.castView(view, R.id.occurrence_health, "field 'mOccurrenceHealth'", LinearLayout.class);
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHealthOccurrenceClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_disaster, "field 'mOccurrenceDisaster' and method 'onDisasterOccurrenceClickListener'");
    target.mOccurrenceDisaster = Utils.castView(view, R.id.occurrence_disaster, "field 'mOccurrenceDisaster'", LinearLayout.class);
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisasterOccurrenceClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_support, "field 'mOccurrenceSupport' and method 'onSupportOccurrenceClickListener'");
    target.mOccurrenceSupport = Utils.castView(view, R.id.occurrence_support, "field 'mOccurrenceSupport'", LinearLayout.class);
    view2131296915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportOccurrenceClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_cancel, "field 'mOccurrenceCancel' and method 'onCancelOccurrenceClickListener'");
    target.mOccurrenceCancel = Utils.castView(view, R.id.occurrence_cancel, "field 'mOccurrenceCancel'", Button.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelOccurrenceClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.occurrence_call, "field 'mOccurrenceCall' and method 'onOccurrenceCallClickListener'");
    target.mOccurrenceCall = Utils.castView(view, R.id.occurrence_call, "field 'mOccurrenceCall'", Button.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOccurrenceCallClickListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OccurrenceReportActivity target = this.target;
    // Reading target into a local and clearing the field before anything else makes a second
    // unbind fail at this check instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any target code that still reads these view fields gets null.
    target.mToolbar = null;
    target.mOccurrenceDescriptionField = null;
    target.mOccurrenceDescription = null;
    target.mOccurrenceTimer = null;
    target.mOccurrenceImageIndicator = null;
    target.mOccurrenceProgress = null;
    target.mOccurrenceCrime = null;
    target.mOccurrenceHealth = null;
    target.mOccurrenceDisaster = null;
    target.mOccurrenceSupport = null;
    target.mOccurrenceCancel = null;
    target.mOccurrenceCall = null;

    // Detaching the listeners drops each view's reference to its anonymous listener, and each of
    // those listeners holds the target activity.
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296876.setOnClickListener(null);
    view2131296876 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
    view2131296915.setOnClickListener(null);
    view2131296915 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
  }
}
