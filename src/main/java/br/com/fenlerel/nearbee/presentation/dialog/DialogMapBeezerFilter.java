/*
 * Lets the user choose which occurrence categories the map shows and a search radius, then stores
 * the choice and hands it to a listener. onCreateDialog wires six rows, each a checkbox whose
 * image and title also toggle it, sets their initial state from a new BeezerFilter, and maps a
 * SeekBar to a radius in metres loaded from PreferenceManager. Pressing apply builds a
 * BeezerFilter from the current controls, saves each flag and the radius under their preference
 * keys, and passes the filter to the listener given through setOnOpenClickListener, which has to
 * be set by then. The close icon and cancel button only dismiss, saving nothing.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

public class DialogMapBeezerFilter extends DialogFragment {

    private static final String KEY_FILTER = "filter";

    /**
     * Called only from the apply button; stays null unless setOnOpenClickListener is used.
     */
    private OnFilterListener mOnFilterListener = null;

    private CheckBox mHelpCheck;
    private ImageView mHelpImage;
    private TextView mHelpTitle;

    private CheckBox mBusinessCheck;
    private ImageView mBusinessImage;
    private TextView mBusinessTitle;

    private CheckBox mBeezerCheck;
    private ImageView mBeezerImage;
    private TextView mBeezerTitle;

    private CheckBox mInteractCheck;
    private ImageView mInteractImage;
    private TextView mInteractTitle;

    private CheckBox mAlertCheck;
    private ImageView mAlertImage;
    private TextView mAlertTitle;

    private CheckBox mGroupCheck;
    private ImageView mGroupImage;
    private TextView mGroupTitle;

    private SeekBar mRadiusSelector;
    private TextView mRadius;

    /**
     * Radius range in metres and slider granularity: progress p maps to min + p * step, so
     * progress 0 is 1000 m and the top progress, (50000 - 1000) / 100 = 490, is 50000 m.
     */
    private int min = 1000;
    private int max = 50000;
    private int step = 100;

    public static DialogMapBeezerFilter newInstance() {
        return new DialogMapBeezerFilter();
    }

    public void setOnOpenClickListener(OnFilterListener onFilterListener) {
        mOnFilterListener = onFilterListener;
    }

    /**
     * The image and title of a row share one handler that flips its checkbox, so tapping anywhere
     * on the row toggles it while the checkbox still handles its own taps; the five handlers below
     * follow the same pattern for the other rows.
     */
    private View.OnClickListener mHelpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mHelpCheck.isChecked();
            mHelpCheck.setChecked(!isChecked);
        }
    };

    private View.OnClickListener mBusinessClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mBusinessCheck.isChecked();
            mBusinessCheck.setChecked(!isChecked);
        }
    };

    private View.OnClickListener mBeezerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mBeezerCheck.isChecked();
            mBeezerCheck.setChecked(!isChecked);
        }
    };

    private View.OnClickListener mInteractClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mInteractCheck.isChecked();
            mInteractCheck.setChecked(!isChecked);
        }
    };

    private View.OnClickListener mAlertClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mAlertCheck.isChecked();
            mAlertCheck.setChecked(!isChecked);
        }
    };

    private View.OnClickListener mGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mGroupCheck.isChecked();
            mGroupCheck.setChecked(!isChecked);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initial checkbox states come from this BeezerFilter's getters; the radius is the only
        // value this method reads from preferences.
        BeezerFilter filter = new BeezerFilter();

        // Create dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_beezer_filter);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Get views
        mHelpCheck = (CheckBox) dialog.findViewById(R.id.filter_help_check);
        mHelpImage = (ImageView) dialog.findViewById(R.id.filter_help_image);
        mHelpTitle = (TextView) dialog.findViewById(R.id.filter_help_title);
        mHelpImage.setOnClickListener(mHelpClick);
        mHelpTitle.setOnClickListener(mHelpClick);

        // The business row is bound to the layout's interactions ids, while the interact row below
        // has its own interact ids.
        mBusinessCheck = (CheckBox) dialog.findViewById(R.id.filter_interactions_check);
        mBusinessImage = (ImageView) dialog.findViewById(R.id.filter_interactions_image);
        mBusinessTitle = (TextView) dialog.findViewById(R.id.filter_interactions_title);
        mBusinessImage.setOnClickListener(mBusinessClick);
        mBusinessTitle.setOnClickListener(mBusinessClick);

        mBeezerCheck = (CheckBox) dialog.findViewById(R.id.filter_beezer_check);
        mBeezerImage = (ImageView) dialog.findViewById(R.id.filter_beezer_image);
        mBeezerTitle = (TextView) dialog.findViewById(R.id.filter_beezer_title);
        mBeezerImage.setOnClickListener(mBeezerClick);
        mBeezerTitle.setOnClickListener(mBeezerClick);

        mInteractCheck = (CheckBox) dialog.findViewById(R.id.filter_interact_check);
        mInteractImage = (ImageView) dialog.findViewById(R.id.filter_interact_image);
        mInteractTitle = (TextView) dialog.findViewById(R.id.filter_interact_title);
        mInteractImage.setOnClickListener(mInteractClick);
        mInteractTitle.setOnClickListener(mInteractClick);

        mAlertCheck = (CheckBox) dialog.findViewById(R.id.filter_alert_check);
        mAlertImage = (ImageView) dialog.findViewById(R.id.filter_alert_image);
        mAlertTitle = (TextView) dialog.findViewById(R.id.filter_alert_title);
        mAlertImage.setOnClickListener(mAlertClick);
        mAlertTitle.setOnClickListener(mAlertClick);

        mGroupCheck = (CheckBox) dialog.findViewById(R.id.filter_group_check);
        mGroupImage = (ImageView) dialog.findViewById(R.id.filter_group_image);
        mGroupTitle = (TextView) dialog.findViewById(R.id.filter_group_title);
        mGroupImage.setOnClickListener(mGroupClick);
        mGroupTitle.setOnClickListener(mGroupClick);

        // Stored radius in metres, 20000 when nothing was saved; the label shows whole kilometres,
        // so 20000 reads as 20.
        int radius = PreferenceManager.getInstance().getInt(PreferenceConstants.KEY_FLAG_HOME_FILTER_RADIUS, 20000);
        mRadius = (TextView) dialog.findViewById(R.id.filter_alert_radius_title);
        mRadius.setText(getString(R.string.home_map_filter_radius, String.valueOf(radius / 1000)));
        mRadiusSelector = (SeekBar) dialog.findViewById(R.id.filter_alert_radius);
        // Inverse of the progress mapping: 20000 gives (20000 - 1000) / 100 = 190, and a value off
        // the step grid such as 20050 is truncated to the same 190. A radius below min gives a
        // negative progress, which SeekBar clamps to 0.
        int pro = (radius - min) / step;
        // Max must be set first, otherwise the progress is clamped to the default max
        mRadiusSelector.setMax((max - min) / step);
        mRadiusSelector.setProgress(pro);
        mRadiusSelector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the slider; nothing is stored until apply. Progress 45
                // gives 5500 m, shown as 5 because of integer division.
                int radius = min + (progress * step);
                mRadius.setText(getString(R.string.home_map_filter_radius, String.valueOf(radius / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // setChecked changes the boxes directly and does not trigger the row click handlers above.
        mHelpCheck.setChecked(filter.isHelpEnabled());
        mBeezerCheck.setChecked(filter.isBeezerEnabled());
        mBusinessCheck.setChecked(filter.isBusinessEnabled());
        mInteractCheck.setChecked(filter.isInteractEnabled());
        mAlertCheck.setChecked(filter.isAlertEnabled());
        mGroupCheck.setChecked(filter.isGroupEnabled());

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.filter_close);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
        Button applyButton = (Button) dialog.findViewById(R.id.button_apply);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh filter is built from the controls rather than reusing the one that set
                // the initial state, so it reflects every toggle made in the dialog.
                BeezerFilter beezerFilter = new BeezerFilter();
                beezerFilter.setHelpEnabled(mHelpCheck.isChecked());
                beezerFilter.setBusinessEnabled(mBusinessCheck.isChecked());
                beezerFilter.setBeezerEnabled(mBeezerCheck.isChecked());
                beezerFilter.setInteractEnabled(mInteractCheck.isChecked());
                beezerFilter.setAlertEnabled(mAlertCheck.isChecked());
                beezerFilter.setGroupEnabled(mGroupCheck.isChecked());
                // Same mapping as the slider label; since progress stays within 0 to 490, the
                // saved radius is always min plus a multiple of step, from 1000 to 50000.
                int radius = min + (mRadiusSelector.getProgress() * step);
                beezerFilter.setRadius(radius);

                // Preferences are written before the listener is called, so by the time it runs
                // the saved flags and radius already match the filter it receives.
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_HELP, mHelpCheck.isChecked());
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_BUSINESS, mBusinessCheck.isChecked());
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_BEEZER, mBeezerCheck.isChecked());
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_INTERACT, mInteractCheck.isChecked());
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_ALERT, mAlertCheck.isChecked());
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_HOME_FILTER_GROUP, mGroupCheck.isChecked());
                PreferenceManager.getInstance().saveInt(PreferenceConstants.KEY_FLAG_HOME_FILTER_RADIUS, radius);

                mOnFilterListener.onApplyFilter(beezerFilter);
            }
        });

        return dialog;
    }

    /**
     * Receives the filter built on apply, holding the six category flags and the radius in metres.
     */
    public interface OnFilterListener {
        void onApplyFilter(BeezerFilter filter);
    }
}
