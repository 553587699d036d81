/*
 * Shows another user's profile card and offers actions on that user: add or remove them as an
 * angel, open a chat, report them, or close. The card shows the photo, name, verification mark,
 * registration date, and a line built from profession, age and location. All input comes from
 * arguments written by newInstance and read in onCreateDialog. The angel and report actions build
 * a loader, show a MaterialDialog spinner held in mProgressDialog, and start the request. The
 * loader callbacks then close that spinner and show a toast. Only a successful angel change also
 * notifies the optional Listener. Reports go through a second input dialog whose three buttons
 * choose the report type.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.angel.LoaderAngelRegister;
import br.com.fenlerel.nearbee.controller.loader.angel.LoaderAngelRemove;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserReport;
import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.chat.ChatMessageListActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogUserDescription extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog. Changing one side alone makes the
     * lookup miss.
     */
    private static final String KEY_USER       = "user";
    private static final String KEY_ANGEL      = "isAngel";

    /**
     * The spinner for the request in progress. Each new angel or report request overwrites it, and
     * whichever loader callback runs closes it, even though this card has already been dismissed
     * by then.
     */
    private MaterialDialog mProgressDialog;
    /**
     * May be null. It is called only after an angel register or removal succeeds.
     */
    private Listener       mListener;
    /**
     * Whether the shown user is already an angel. It decides both the button label and whether a
     * click registers or removes.
     */
    private boolean        mIsAngel;
    private WsUser         mUser;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The user is stored as a Serializable together with the angel flag, so both come back from
     * the arguments.
     */
    public static DialogUserDescription newInstance(WsUser user, boolean isAngel) {
        DialogUserDescription dialog = new DialogUserDescription();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putBoolean(KEY_ANGEL, isAngel);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * KEY_ANGEL is left unset, so onCreateDialog reads the default false and the button offers to
     * register.
     */
    public static DialogUserDescription newInstance(WsUser user) {
        DialogUserDescription dialog = new DialogUserDescription();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required: getArguments returns null for a fragment not built through
        // newInstance, and the next line would then throw.
        Bundle bundle = getArguments();
        mUser     = (WsUser) bundle.getSerializable(KEY_USER);
        mIsAngel  = bundle.getBoolean(KEY_ANGEL, false);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_user_description);

        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView      profileName         = (TextView) dialog.findViewById(R.id.user_details_profile_name);
        TextView      profileActivateDate = (TextView) dialog.findViewById(R.id.user_details_profile_activation_date);
        TextView      profileDescription  = (TextView) dialog.findViewById(R.id.user_details_profile_desc);
        ImageView     profileImage        = (ImageView) dialog.findViewById(R.id.user_details_profile_image);
        ImageView     profileVerified     = (ImageView) dialog.findViewById(R.id.user_details_profile_verified);
        ImageView     infoClose           = (ImageView) dialog.findViewById(R.id.create_info_beezer_close);
        LinearLayout  angelLayout         = (LinearLayout) dialog.findViewById(R.id.user_details_angel);
        TextView      angelLayoutText     = (TextView) dialog.findViewById(R.id.user_details_angel_text);
        LinearLayout  chatLayout          = (LinearLayout) dialog.findViewById(R.id.user_details_chat);
        LinearLayout  reportLayout        = (LinearLayout) dialog.findViewById(R.id.user_details_denounce);

        profileName.setText(mUser.getName());

        final String imageUrl = mUser.getProfilePic();
        // Picasso is used only for a non-empty URL, resizing the image to 300 by 300 and showing
        // the placeholder while it loads. Otherwise the placeholder is set directly.
        if ((imageUrl != null) && (!imageUrl.isEmpty())) {
            Picasso.with(getActivity())
                    .load(imageUrl)
                    .resize(300, 300)
                    .placeholder(R.drawable.img_user_placeholder)
                    .into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.img_user_placeholder);
        }

        // getPhoneNumberVerified returns a Boolean that may be null. The null check comes first,
        // so null counts as not verified instead of failing on unboxing.
        profileVerified.setImageResource(((mUser.getPhoneNumberVerified() != null) && (mUser.getPhoneNumberVerified()))
                ? R.drawable.ic_check : R.drawable.ic_verify_none);

        final Date registerDate = mUser.getRegisterDate();
        // With no registration date, the line is set to GONE and takes no space. Otherwise the
        // date is formatted as day/month/four-digit year and inserted into the activation string.
        if (registerDate != null) {
            java.text.DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String date = formatter.format(registerDate);
            profileActivateDate.setVisibility(View.VISIBLE);
            profileActivateDate.setText(getString(R.string.home_profile_activation_date, date));
        } else {
            profileActivateDate.setVisibility(View.GONE);
        }

        String profession   = mUser.getProfession();
        String location     = mUser.getLocation();
        Date   birthDate    = mUser.getBirthDate();
        // Util.getAge is only called with a non-null birth date. Without one, age stays null and
        // is skipped below.
        String age          = (birthDate != null) ? Util.getAge(birthDate) : null;

        // The next three steps each add a part, putting a comma before it only when something
        // already precedes it. Profession "Nurse", an age and location "Centro" give "Nurse,
        // <formatted age>, Centro". No profession, no age and location "Centro" give just
        // "Centro". With nothing at all the line is empty.
        profession = (profession == null || profession.isEmpty()) ? "" : profession;
        profession = age != null && !age.isEmpty() ? (profession.isEmpty() ? getString(R.string.home_formatt_age, age) : profession + ", " + getString(R.string.home_formatt_age, age)) : profession;
        profession = (location != null && !location.isEmpty()) ? (profession.isEmpty() ? location : profession + ", " + location) : profession;

        profileDescription.setText(profession);

        angelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader and its callbacks are built first, then the spinner is shown, then
                // the request is sent. This card is dismissed without waiting, so the result only
                // surfaces through the toast and the listener.
                if (mIsAngel) {
                    LoaderAngelRemove loaderAngelRemove = new LoaderAngelRemove(new LoaderListener() {
                        @Override
                        public void onSuccess(Object output) {
                            if(mProgressDialog != null) mProgressDialog.dismiss();
                            if(mListener != null) mListener.onAngelUpdatedSuccess();
                            // The application context is used for the toast because this card is
                            // dismissed right after the request starts.
                            Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_ange_success_remove, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                            if(mProgressDialog != null) mProgressDialog.dismiss();
                            // On failure the listener is not called, so the host keeps its
                            // previous state.
                            Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_ange_error_remove, Toast.LENGTH_SHORT).show();
                        }
                    });
                    mProgressDialog = new MaterialDialog.Builder(dialog.getContext())
                            .content(R.string.user_description_angeling_remove)
                            .progress(true, 0)
                            .show();
                    // The removal sends the user id and the current location taken from
                    // LocationActivity.
                    loaderAngelRemove.removeAngel(mUser.getUserId(), LocationActivity.getCurrentLocation());
                    dialog.dismiss();
                } else {
                    // Mirrors the removal path with the register loader and its own spinner and
                    // toast strings.
                    LoaderAngelRegister loaderAngelRegister = new LoaderAngelRegister(new LoaderListener() {
                        @Override
                        public void onSuccess(Object output) {
                            if(mProgressDialog != null) mProgressDialog.dismiss();
                            if(mListener != null) mListener.onAngelUpdatedSuccess();
                            Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_ange_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                            if(mProgressDialog != null) mProgressDialog.dismiss();
                            Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_ange_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    mProgressDialog = new MaterialDialog.Builder(dialog.getContext())
                            .content(R.string.user_description_angeling)
                            .progress(true, 0)
                            .show();
                    loaderAngelRegister.registerAngel(mUser.getUserId(), LocationActivity.getCurrentLocation());
                    dialog.dismiss();
                }
            }
        });
        // The label comes from the same flag the click handler checks, so the text always matches
        // the action.
        angelLayoutText.setText(mIsAngel ? R.string.user_description_angel_remove : R.string.user_description_angel);

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other user is copied into the "from" fields of a new WsUserChat. That object
                // is passed to ChatMessageListActivity under the extra key "userChat".
                dialog.dismiss();
                WsUserChat userChat = new WsUserChat();
                userChat.setFromUserId(mUser.getUserId());
                userChat.setFromUserName(mUser.getName());
                userChat.setFromUserProfilePic(mUser.getProfilePic());

                Intent intent = new Intent(getActivity(), ChatMessageListActivity.class);
                intent.putExtra("userChat", userChat);
                startActivity(intent);
            }
        });



        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog is a separate MaterialDialog built on the activity, so it
                // stays open after this card is dismissed.
                showReportDialog();
                dialog.dismiss();
            }
        });

        infoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Builds a report loader whose callbacks close the spinner and show a toast. It then opens a
     * text-input dialog whose positive, negative and neutral buttons send a FAKE, OFFENSIVE or
     * SPAM report along with the typed text.
     */
    private void showReportDialog() {
        final LoaderUserReport loaderUserReport = new LoaderUserReport(new LoaderListener() {
            @Override
            public void onSuccess(Object output) {
                if(mProgressDialog != null) mProgressDialog.dismiss();
                Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_report_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                if(mProgressDialog != null) mProgressDialog.dismiss();
                Toast.makeText(DefaultApplication.getAppContext(), R.string.user_description_report_error, Toast.LENGTH_SHORT).show();
            }
        });

        Activity activity = getActivity();
        // Returns before building anything on a detached fragment or a closing activity, since the
        // builder needs a live activity.
        if ((activity == null) || (activity.isFinishing())){
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.alert_user_report_title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.alert_user_report_hint), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .content(getString(R.string.alert_user_report_message))
                .positiveText(R.string.alert_user_report_option_fake)
                .negativeText(R.string.alert_user_report_option_offensive)
                .neutralText(R.string.alert_user_report_option_spam)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // A report is only sent when a location is known. Without one the dialog
                        // just closes, with no spinner and no toast.
                        if (LocationActivity.getCurrentLocation() != null) {
                            mProgressDialog = new MaterialDialog.Builder(dialog.getContext())
                                    .content(R.string.user_description_reporting)
                                    .progress(true, 0)
                                    .show();
                            // An empty field gives an empty message, and the report is still sent.
                            final String message = dialog.getInputEditText().getText().toString();
                            loaderUserReport.reportUser(mUser.getUserId(), LocationActivity.getCurrentLocation(), ReportUserType.FAKE, message);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Same flow as the positive button, but reports OFFENSIVE.
                        if (LocationActivity.getCurrentLocation() != null) {
                            mProgressDialog = new MaterialDialog.Builder(dialog.getContext())
                                    .content(R.string.user_description_reporting)
                                    .progress(true, 0)
                                    .show();
                            final String message = dialog.getInputEditText().getText().toString();
                            loaderUserReport.reportUser(mUser.getUserId(), LocationActivity.getCurrentLocation(), ReportUserType.OFFENSIVE, message);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Same flow again, but reports SPAM.
                        if (LocationActivity.getCurrentLocation() != null) {
                            mProgressDialog = new MaterialDialog.Builder(dialog.getContext())
                                    .content(R.string.user_description_reporting)
                                    .progress(true, 0)
                                    .show();
                            final String message = dialog.getInputEditText().getText().toString();
                            loaderUserReport.reportUser(mUser.getUserId(), LocationActivity.getCurrentLocation(), ReportUserType.SPAM, message);
                        }
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Implemented by the host to react to an angel change. It is not told whether the user was
     * added or removed.
     */
    public interface Listener {
        void onAngelUpdatedSuccess();
    }
}
