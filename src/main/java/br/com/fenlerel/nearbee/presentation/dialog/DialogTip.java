/*
 * Shows a cancelable dialog with one tip at a time. It starts from a random TipType and steps to
 * the next one each time the next button is pressed. mCurrentType is the state shared by the setup
 * code and the next handler. The handler passes the current type's value to TipType.getNext and
 * stores the result, so repeated presses walk forward from wherever the random start landed. The
 * checkbox writes the home tip flag to PreferenceManager at once, whichever way the dialog is
 * later closed.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.TipType;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

public class DialogTip extends DialogFragment {

    /**
     * The tip currently shown. It is set in onCreateDialog before any listener is attached, so the
     * next handler always finds a value.
     */
    private TipType mCurrentType;

    public static DialogTip newInstance() {
        DialogTip dialog = new DialogTip();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_tip);

        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iconClose  = (ImageView) dialog.findViewById(R.id.tip_close_icon);
        TextView  buttonClose= (TextView) dialog.findViewById(R.id.tip_close);
        TextView  buttonNext = (TextView) dialog.findViewById(R.id.tip_next);
        AppCompatCheckBox checkBoxTip = (AppCompatCheckBox) dialog.findViewById(R.id.tips_checkbox);
        TextView  tipTitle   = (TextView) dialog.findViewById(R.id.tip_title);
        TextView  tipMessage = (TextView) dialog.findViewById(R.id.tip_message);

        // Because the start is random, two openings of the dialog can show different first tips.
        mCurrentType = TipType.getRandom();
        tipTitle.setText(mCurrentType.getTitleRes());
        tipMessage.setText(mCurrentType.getMessageRes());

        // One listener serves both the icon and the close text. Closing does not touch the
        // preference, which keeps whatever the checkbox last wrote.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        iconClose.setOnClickListener(closeListener);
        buttonClose.setOnClickListener(closeListener);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tipTitle    = (TextView) dialog.findViewById(R.id.tip_title);
                TextView tipMessage  = (TextView) dialog.findViewById(R.id.tip_message);
                // The next tip is derived from the stored type's value, not from the views.
                // mCurrentType is updated before the texts, so the following press advances again
                // instead of showing the same tip.
                TipType nextTipType  = TipType.getNext(mCurrentType.getValue());
                mCurrentType = nextTipType;
                tipTitle.setText(nextTipType.getTitleRes());
                tipMessage.setText(nextTipType.getMessageRes());
            }
        });

        checkBoxTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored flag is the inverse of the check: ticking the box saves false, and
                // unticking it saves true.
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_SETTINGS_TIP_SHOW_HOME, !isChecked);
            }
        });

        return dialog;
    }

}
