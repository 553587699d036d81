/*
 * Tells the user an occurrence was created, choosing header and message text by the visibility
 * value passed to newInstance, and offers to follow it. The Dialog is built with
 * setCancelable(false), no cancel on outside touch, and a strong dim. The close icon and close
 * button only dismiss, while follow dismisses and then calls the DialogListener's onFollow if a
 * listener was set.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;

public class DialogOccurrenceCreated extends DialogFragment {

    private static final String KEY_VISIBILITY_TYPE = "KEY_VISIBILITY_TYPE";

    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Takes the int value of a VisibilityType, which onCreateDialog compares against
     * VisibilityType.TEST.getValue().
     */
    public static DialogOccurrenceCreated newInstance(int visibilityType) {
        DialogOccurrenceCreated fragment = new DialogOccurrenceCreated();
        Bundle args = new Bundle();
        args.putInt(KEY_VISIBILITY_TYPE, visibilityType);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A missing argument falls back to the PRIVATE value, which gets the regular texts.
        int visibilityType = arguments.getInt(KEY_VISIBILITY_TYPE, VisibilityType.PRIVATE.getValue());

        // Create dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_occurrence_created);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A dim amount of 0.90 darkens almost all of the screen behind the dialog.
        window.setDimAmount(0.90f);

        // Views
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.occurrence_created_info_close);
        Button buttonClose = (Button) dialog.findViewById(R.id.occurrence_created_button_close);
        Button buttonFollow = (Button) dialog.findViewById(R.id.occurrence_created_button_follow);

        TextView labelInfo = (TextView) dialog.findViewById(R.id.occurrence_created_info_text);
        TextView labelHeader = (TextView) dialog.findViewById(R.id.occurrence_created_info_header);

        // Visibility Type
        if (visibilityType == VisibilityType.TEST.getValue()) {
            labelHeader.setText(R.string.occurrence_created_dialog_header_test);
            labelInfo.setText(R.string.occurrence_created_dialog_message_test);
        } else {
            labelHeader.setText(R.string.occurrence_created_dialog_header);
            labelInfo.setText(R.string.occurrence_created_dialog_message);
        }

        // Listeners
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before notifying; with no listener set, follow behaves
                // the same as close.
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onFollow();
                }
            }
        });

        return dialog;
    }

    public interface DialogListener {
        void onFollow();
    }
}
