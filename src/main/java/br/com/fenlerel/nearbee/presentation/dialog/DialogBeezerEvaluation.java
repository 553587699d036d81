/*
 * Shows a dialog for rating an occurrence as liked, unliked or not participated, with a free-text
 * comment and one row per follower that can be marked as liked, then sends the result through
 * LoaderBeezerEvaluation. newInstance puts the occurrence in the arguments, and onCreateDialog
 * reads it back, builds the follower rows and wires click handlers that write mEvaluationType and
 * mLikeUserIdList. The finish button reads both fields and the comment. Whether the request
 * succeeds or fails, the dialog is dismissed, a toast is shown and the host activity is finished.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderBeezerEvaluation;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderBeezerEvaluationListener;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogBeezerEvaluation extends DialogFragment {

    private static final String TAG;

    static {
        TAG = "DialogBeezerEvaluation";
    }

    /**
     * Argument key shared by newInstance and onCreateDialog.
     */
    private static final String KEY_OCCURRENCE = "occurrence";

    /**
     * Ids of followers whose like icon is on; an id is added when the icon is selected and removed
     * when it is deselected.
     */
    private List<Long> mLikeUserIdList;
    private EvaluationType mEvaluationType;

    /**
     * The way to create this dialog: onCreateDialog reads the occurrence from the arguments set
     * here and has no fallback if they are missing.
     */
    public static DialogBeezerEvaluation newInstance(WsOccurrence occurrence) {
        DialogBeezerEvaluation dialogBeezerEvaluation = new DialogBeezerEvaluation();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OCCURRENCE, occurrence);
        dialogBeezerEvaluation.setArguments(bundle);
        return dialogBeezerEvaluation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reset on every dialog creation, so a recreated dialog starts with no liked followers.
        mLikeUserIdList = new ArrayList<>();
        mEvaluationType = null;

        Bundle bundle = getArguments();
        final WsOccurrence occurrence = (WsOccurrence) bundle.getSerializable(KEY_OCCURRENCE);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_beezer_evaluation);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView close = (ImageView) dialog.findViewById(R.id.beezer_evaluation_close);
        final LinearLayout like = (LinearLayout) dialog.findViewById(R.id.beezer_evaluation_like);
        final LinearLayout unlike = (LinearLayout) dialog.findViewById(R.id.beezer_evaluation_unlike);
        final LinearLayout notPart = (LinearLayout) dialog.findViewById(R.id.beezer_evaluation_not_part);
        final EditText comment = (EditText) dialog.findViewById(R.id.beezer_evaluation_comment);
        LinearLayout userLayout = (LinearLayout) dialog.findViewById(R.id.beezer_evaluation_users);
        LinearLayout userImageList = (LinearLayout) dialog.findViewById(R.id.beezer_evaluation_users_container);
        Button finish = (Button) dialog.findViewById(R.id.beezer_evaluation_finish);

        // May be null when the lookup fails; then no follower is left out below.
        User user = getCurrentUser();

        List<WsUser> userList = occurrence.getFollowers();
        if (userList != null && !userList.isEmpty()) {
            for (WsUser wsUser : userList) {

                // The current user is left out of the list so they cannot mark themselves.
                if (user != null && user.getId().equals(wsUser.getUserId())) {
                    continue;
                }

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_user_evaluation, null);

                ImageView imgUser = (ImageView) view.findViewById(R.id.item_evaluation_user_image);
                ImageView imgLike = (ImageView) view.findViewById(R.id.item_evaluation_like);
                TextView name = (TextView) view.findViewById(R.id.item_evaluation_user_name);
                TextView desc = (TextView) view.findViewById(R.id.item_evaluation_user_desc);

                // Followers without a picture get the placeholder directly, and Picasso is not
                // called.
                String imagemUser = wsUser.getProfilePic();
                if (imagemUser != null && !imagemUser.isEmpty()) {
                    Picasso.with(getActivity())
                            .load(imagemUser)
                            .resize(300, 300)
                            .placeholder(R.drawable.img_user_placeholder)
                            .into(imgUser);
                } else {
                    imgUser.setImageResource(R.drawable.img_user_placeholder);
                }

                name.setText(wsUser.getName());

                String profession = wsUser.getProfession();
                String city = wsUser.getLocation();
                Date birthDate = wsUser.getBirthDate();
                String age = null;

                if (birthDate != null) {
                    age = Util.getAge(birthDate);
                }

                // Joins profession, age and city with ", " and skips empty parts: profession
                // "Nurse" and city "Porto" give "Nurse, Porto", and a city alone gives just the
                // city. The age text comes from the home_formatt_age string.
                String info = "";

                if (profession != null && !profession.isEmpty()) {
                    info = profession;
                }

                if (age != null && !age.isEmpty()) {
                    if (info.isEmpty()) {
                        info = getString(R.string.home_formatt_age, age);
                    } else {
                        info += ", " + getString(R.string.home_formatt_age, age);
                    }
                }

                if (city != null && !city.isEmpty()) {
                    if (!info.isEmpty()) {
                        info += ", " + city;
                    } else {
                        info = city;
                    }
                }

                desc.setText(info);

                // The follower travels in the view tag so the click handler knows whose id to add
                // or remove.
                imgLike.setTag(wsUser);
                imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WsUser tag = (WsUser) v.getTag();
                        // The icon's selected state is the toggle, and the id list follows it.
                        v.setSelected(!v.isSelected());

                        if (v.isSelected()) {
                            mLikeUserIdList.add(tag.getUserId());

                        } else {
                            mLikeUserIdList.remove(tag.getUserId());
                        }
                    }
                });

                userImageList.addView(view);
            }
        }

        // The followers section is hidden when no row was added, for example when the list is
        // empty or its only follower is the current user.
        if (userImageList.getChildCount() > 0) {
            userLayout.setVisibility(View.VISIBLE);
        } else {
            userLayout.setVisibility(View.GONE);
        }

        // Each option's handler clears the other two options and flips its own selection. It sets
        // mEvaluationType either way, so the type stays on the last option tapped even when that
        // tap turned the option off.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like.setSelected(!v.isSelected());
                unlike.setSelected(false);
                notPart.setSelected(false);
                mEvaluationType = EvaluationType.LIKE;
            }
        });

        unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like.setSelected(false);
                unlike.setSelected(!v.isSelected());
                notPart.setSelected(false);
                mEvaluationType = EvaluationType.UNLIKE;
            }
        });

        // Not participated is preselected, so mEvaluationType has a value before any tap.
        notPart.setSelected(true);
        mEvaluationType = EvaluationType.NOT_PARTICIPATED;
        notPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like.setSelected(false);
                unlike.setSelected(false);
                notPart.setSelected(!v.isSelected());
                mEvaluationType = EvaluationType.NOT_PARTICIPATED;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Sends the occurrence id, current location, comment text, chosen type and liked ids in
        // one request.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEvaluationType != null) {
                    final String commentStr = comment.getText().toString();
                    LoaderBeezerEvaluation loaderBeezerEvaluation = new LoaderBeezerEvaluation(new LoaderBeezerEvaluationListener() {

                        @Override
                        public void onBeezerEvaluationSuccess(Object obj) {

                            // The reply may arrive after the fragment has left its activity; the
                            // isAdded check keeps getActivity from being used then.
                            if (isAdded()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(getActivity(), R.string.beezer_evaluation_success, Toast.LENGTH_SHORT).show();
                                closeActivity();
                            }
                        }

                        @Override
                        public void onBeezerEvaluationFailed(BusinessException.BusinessErrorCode code) {

                            // Failure ends the same way as success, only with a different toast,
                            // so the activity closes either way.
                            if (isAdded()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(getActivity(), R.string.beezer_evaluation_error_server, Toast.LENGTH_SHORT).show();
                                closeActivity();
                            }
                        }
                    });

                    loaderBeezerEvaluation.evaluateBeezer(occurrence.getId(),
                            LocationActivity.getCurrentLocation(), commentStr, mEvaluationType, mLikeUserIdList);

                } else {
                    Toast.makeText(getActivity(), R.string.beezer_evaluation_error_select, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog;
    }

    /**
     * Returns the authenticated user, or null after logging if the lookup throws for any reason.
     */
    public User getCurrentUser() {

        User user;
        try {
            UserBO userBO = new UserBO();
            user = userBO.getAuthenticatedUser();

        } catch (Exception e) {
            Log.e(TAG, "Error getting current user");
            user = null;
        }
        return user;
    }

    /**
     * Finishes the host activity unless it is gone or already finishing; any exception is only
     * logged.
     */
    private void closeActivity() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Not possible to close activity");
        }
    }
}
