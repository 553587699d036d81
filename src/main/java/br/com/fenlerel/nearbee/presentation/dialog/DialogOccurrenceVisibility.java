/*
 * Shows a title-less dialog, with the screen behind it heavily dimmed, that asks whether an
 * occurrence should be public or private and passes the answer to an optional DialogListener set
 * by the host. Every callback checks the listener for null first. Every way out except the public
 * row ends in onSelectedPrivate: the close icon, the private row and cancellation. The host
 * therefore only hears onSelectedPublic from that one row.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;

public class DialogOccurrenceVisibility extends DialogFragment {

    /**
     * May stay null, and then choices are dropped. It is a plain field and is not kept in
     * arguments, so the host must set it again after the fragment is recreated.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public static DialogOccurrenceVisibility newInstance() {
        DialogOccurrenceVisibility dialog = new DialogOccurrenceVisibility();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(dialogListener!=null){
            dialogListener.onSelectedPrivate();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_occurrence_visibility);

        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // At 0.9 the screen behind is dimmed almost to black. The transparent window background
        // lets the layout's own shape show.
        window.setDimAmount(0.9f);

        ImageView closeImage = (ImageView) dialog.findViewById(R.id.visibility_info_close);
        LinearLayout privateLayout = (LinearLayout) dialog.findViewById(R.id.visibility_private);
        LinearLayout publicLayout = (LinearLayout) dialog.findViewById(R.id.visibility_public);
        TextView visibilityTextView = (TextView) dialog.findViewById(R.id.visibility_text_public);

        // The string is parsed as HTML, so any markup in it is rendered rather than shown as text.
        visibilityTextView.setText(Html.fromHtml(getString(R.string.visibility_dialog_public_message_data)));

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and then the listener is notified. Dismissing does not
                // run onCancel, so each click reports one choice.
                dialog.dismiss();
                if(dialogListener!=null){
                    dialogListener.onSelectedPrivate();
                }
            }
        });

        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(dialogListener!=null){
                    dialogListener.onSelectedPrivate();
                }
            }
        });

        publicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(dialogListener!=null){
                    dialogListener.onSelectedPublic();
                }
            }
        });

        return dialog;
    }

    /**
     * Implemented by the host. For each click on a row or the close icon, one of the two methods
     * runs.
     */
    public interface DialogListener {
        void onSelectedPublic();
        void onSelectedPrivate();
    }
}
