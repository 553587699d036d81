/*
 * Asks the user which kind of occurrence to create, their own, someone else's or a test, and
 * reports the pick through DialogListener. Each choice area and the close icon dismiss the dialog
 * and then call the matching listener method, skipping the call when no listener is set. onCancel
 * also forwards to the listener's onCancel, so closing through the icon and a cancel of the
 * fragment end in the same callback.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import br.com.fenlerel.nearbee.R;

public class DialogOccurrenceCreator extends DialogFragment {

    /**
     * Optional; every call site checks it for null, so without a listener each view just closes
     * the dialog.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public static DialogOccurrenceCreator newInstance() {
        return new DialogOccurrenceCreator();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing through the views never reaches this method, which is why the close icon
        // calls the listener's onCancel itself; this path covers cancels of the fragment.
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Create dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Built non-cancelable with no cancel on outside touch, so the choice normally goes
        // through the views below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_occurrence_choose_type);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.90f);

        // Views
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.choose_user_info_close);
        // Looked up as plain Views, so the whole layout area of each choice takes the click, not
        // just a button inside it.
        final View layoutMineUser = dialog.findViewById(R.id.choose_user_mine);
        final View layoutOtherUser = dialog.findViewById(R.id.choose_user_other);
        final View layoutTestUser = dialog.findViewById(R.id.choose_user_test);

        // Listeners
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends in the listener's onCancel, the same callback a fragment cancel
                // produces.
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }
        });

        layoutMineUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onSelectedMine();
                }
            }
        });

        layoutOtherUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onSelectedOther();
                }
            }
        });

        layoutTestUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onSelectedTest();
                }
            }
        });


        return dialog;
    }

    /**
     * Each click on a view calls exactly one of these: one method per choice area, and onCancel
     * for the close icon.
     */
    public interface DialogListener {
        void onSelectedMine();

        void onSelectedOther();

        void onSelectedTest();

        void onCancel();
    }
}
