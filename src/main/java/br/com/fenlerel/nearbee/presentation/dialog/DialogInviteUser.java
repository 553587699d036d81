/*
 * A dialog that shows the signed-in user's invitation code and offers to share it. The code is the
 * user id from the hosting BaseActivity, written with Long.toHexString (for example, id 255
 * becomes "ff"). The positive button sends a plain-text share intent through the system chooser.
 * The negative button only closes the dialog.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the user's invitation code, the user id in lower-case hex that a new user types when
 * registering, and offers to share it.
 */
public class DialogInviteUser extends DialogFragment {

    /**
     * Takes no arguments: the code is worked out when the dialog is created, not passed in.
     */
    public static DialogInviteUser newInstance() {
        return new DialogInviteUser();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hosted by BaseActivity screens only, which know the signed-in user.
        final String code = Long.toHexString(((BaseActivity) getActivity()).getCurrentUser().getId());

        // The code is a final local, so the share callback sends the same value the message shows.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.home_menu_invite)
                .content(getString(R.string.dialog_invite_user_message, code))
                .positiveText(R.string.dialog_invite_user_share)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text puts in both the code and the site URL string resource.
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dialog_invite_user_share_text, code, getString(R.string.site_url)));
                        startActivity(Intent.createChooser(intent, getString(R.string.home_menu_invite)));
                    }
                })
                .negativeText(R.string.dialog_invite_user_close)
                .build();
    }
}
