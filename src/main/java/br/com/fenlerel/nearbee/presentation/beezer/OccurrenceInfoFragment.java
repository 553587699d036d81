/*
 * Fills one tab with the details of the occurrence held by the hosting OccurrenceViewActivity: its
 * type icon, description, start and end dates, visibility, group block, creator profile and a list
 * of follower rows. onCreateView binds the views through ButterKnife and then runs the two fill
 * methods, and update() runs them again while the fragment is attached. Both methods read the
 * current occurrence from the activity on every call, so the host must be an
 * OccurrenceViewActivity that already holds an occurrence. Each follower row stores its WsUser as
 * the view tag, and one shared listener reads that tag back to open a user dialog.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OccurrenceInfoFragment extends TabFragment {

    private static final String TAG = "OccurrenceInfoFragment";

    @BindView(R.id.occurrence_info_user_picture)
    protected ImageView mUserPicture;

    @BindView(R.id.occurrence_info_user_name)
    protected TextView mUserName;

    @BindView(R.id.occurrence_info_user_desc)
    protected TextView mUserDescription;

    @BindView(R.id.occurrence_info_image_type)
    protected ImageView mOccurrenceImageType;

    @BindView(R.id.occurrence_info_desc)
    protected TextView mOccurrenceDescription;

    @BindView(R.id.occurrence_info_start)
    protected TextView mOccurrenceDateStart;

    @BindView(R.id.occurrence_info_end)
    protected TextView mOccurrenceDateEnd;

    @BindView(R.id.occurrence_info_user_verified)
    protected ImageView mUserVerified;

    @BindView(R.id.occurrence_info_visibility)
    protected TextView mOccurrenceVisibility;

    @BindView(R.id.occurrence_info_followers_container)
    protected LinearLayout mFollowersContainer;

    @BindView(R.id.occurrence_info_followers_text)
    protected TextView mFollowersText;

    @BindView(R.id.occurrence_info_group_desc)
    protected TextView mGroupName;

    @BindView(R.id.occurrence_info_group_type)
    protected TextView mGroupType;

    @BindView(R.id.occcurrence_info_group_container)
    protected LinearLayout mGroupContainer;

    @BindView(R.id.occurrence_info_group_image)
    protected ImageView mGroupImage;

    /**
     * Takes no arguments, because all data is read from the host activity each time the views are
     * filled.
     */
    public static OccurrenceInfoFragment newInstance(){
        return new OccurrenceInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_occurrence_info, container, false);

        // Binding must come before the two fill calls, since they write into the bound fields,
        // which are still null until this runs.
        ButterKnife.bind(this, v);

        initializeOccurrenceControls();
        initializeOccurrenceFollowers();

        return v;
    }

    @Override
    public void update() {
        // Both fill methods cast getActivity(), which has no host to return before attach or after
        // detach, so a refresh outside that window is skipped.
        if(isAdded()){
            initializeOccurrenceControls();
            initializeOccurrenceFollowers();
        }
    }

    private void initializeOccurrenceControls() {

        WsOccurrence occurrence = ((OccurrenceViewActivity) getActivity()).getCurrentOccurrence();

        // An unknown item code gives null, which leaves the type icon as the layout or an earlier
        // call set it.
        OccurrenceType type = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());

        if(type != null)
            mOccurrenceImageType.setImageResource(type.getCategoryPin());

        // A null or empty description falls back to the default text rather than leaving the view
        // blank.
        mOccurrenceDescription.setText((occurrence.getDescription() != null) && (!occurrence.getDescription().isEmpty())? occurrence.getDescription() : getString(R.string.occurrence_view_info_default));

        // The pattern has no year, so 5 March at 14:07 shows as "05/03 14:07".
        String formatDate = "dd/MM HH:mm";
        SimpleDateFormat form = new SimpleDateFormat(formatDate, Locale.getDefault());

        // A missing date leaves the text untouched, so on a refresh the value from an earlier call
        // stays on screen.
        if(occurrence.getOccurrenceDate() != null){
            String value = form.format(occurrence.getOccurrenceDate());
            mOccurrenceDateStart.setText(getString(R.string.occurrence_view_info_start_form, value));
        }

        if(occurrence.getExpirationDate() != null){
            String value = form.format(occurrence.getExpirationDate());
            mOccurrenceDateEnd.setText(getString(R.string.occurrence_view_info_end_form, value));
        }

        VisibilityType visiType = VisibilityType.getVisibilityType(occurrence.getVisibilityType());

        // Every case wraps its own label in the same visibility_type_desc format, and a value that
        // matches no case leaves the text unchanged.
        switch (visiType){

            case PUBLIC:
                mOccurrenceVisibility.setText(getString(R.string.visibility_type_desc, getString(R.string.visibility_type_public)));
                break;
            case PRIVATE:
                mOccurrenceVisibility.setText(getString(R.string.visibility_type_desc, getString(R.string.visibility_type_private)));
                break;
            case FRIENDS:
                mOccurrenceVisibility.setText(getString(R.string.visibility_type_desc,getString(R.string.visibility_type_friends)));
                break;
            case GROUP:
                mOccurrenceVisibility.setText(getString(R.string.visibility_type_desc, getString(R.string.visibility_type_group)));
                break;
            case TEST:
                mOccurrenceVisibility.setText(getString(R.string.visibility_type_desc, getString(R.string.visibility_type_test)));
                break;
        }

        // GONE rather than INVISIBLE, so the group block takes no space when the occurrence is not
        // in a group.
        if(occurrence.getInGroup()){

            mGroupContainer.setVisibility(View.VISIBLE);
            mGroupName.setText(occurrence.getGroupName());
            GroupCategoryType categoryType = GroupCategoryType.getCategoryType(occurrence.getGroupCategoryType());
            // The category enum supplies both the type label here and the fallback image used when
            // the group has no picture.
            mGroupType.setText(categoryType.getNameRes());

            String image = occurrence.getGroupPictureUrl();

            // A remote picture shows the photo placeholder until Picasso finishes loading, and
            // with no URL the category image is shown instead.
            if(image != null && !image.isEmpty())
               Picasso.with(getContext()).load(image)
                       .placeholder(R.drawable.img_photo_placeholder)
                       .into(mGroupImage);
            else
                mGroupImage.setImageResource(categoryType.getImageRes());
        }else{
            mGroupContainer.setVisibility(View.GONE);
        }

        if(!occurrence.isAnonymous()){
            occurrence.getOwner().getName();
            mUserName.setText(occurrence.getOwner().getName());

            String image = occurrence.getOwner().getProfilePic();

            // The owner photo is scaled to 300x300 before display, with the user placeholder shown
            // while it loads.
            if(image != null && !image.isEmpty())
                Picasso.with(getActivity()).load(image).resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(mUserPicture);
            else
                mUserPicture.setImageResource(R.drawable.img_user_placeholder);

            String profession = occurrence.getOwner().getProfession();
            String location = occurrence.getOwner().getLocation();
            String age = null;
            Date borthDate = occurrence.getOwner().getBirthDate();

            // The age text is built only when a birth date is present, so age stays null
            // otherwise.
            if(borthDate != null)
                age = Util.getAge(borthDate);

            // Setting profession to an empty string lets the later checks test only isEmpty().
            if(profession == null || profession.isEmpty())
                profession = "";

            // The description is built in two steps, "profession, age" and then a trailing
            // location. Profession "Engineer" with age text A and location "Recife" gives
            // "Engineer, A, Recife". With only a location it gives "Recife", and with nothing set
            // it gives an empty string.
            if(age != null && !age.isEmpty()){

                if(profession.isEmpty())
                    profession = getString(R.string.home_formatt_age, age);
                else
                    profession += ", " + getString(R.string.home_formatt_age, age);
            }

            String userDesc = "";

            if(location != null && !location.isEmpty()){

                if(!profession.isEmpty())
                    userDesc = profession + ", " + location;
                else
                    userDesc = location;
            }else
                userDesc = profession;

            mUserDescription.setText(userDesc);

        }else{

            // An anonymous owner shows the same anonymous text in both the name and the
            // description, plus the placeholder picture.
            mUserName.setText(R.string.beezer_privacy_anonymous);
            mUserDescription.setText(R.string.beezer_privacy_anonymous);
            mUserPicture.setImageResource(R.drawable.img_user_placeholder);
        }

        // A null verification flag counts as not verified, so the wrapper is never unboxed while
        // null.
        Boolean isVerified = (occurrence.getOwner().getPhoneNumberVerified() != null)
                && (occurrence.getOwner().getPhoneNumberVerified());

        mUserVerified.setImageResource((isVerified)
                ?
                R.drawable.ic_check
                :
                R.drawable.ic_verify_none);

    }

    /**
     * Shared by all follower rows, it reads the WsUser that initializeOccurrenceFollowers stored
     * as the row tag. It opens no dialog when that follower is the signed-in user.
     */
    private View.OnClickListener mOnFollowerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final WsUser user = (WsUser)v.getTag();

            if(!((OccurrenceViewActivity) getActivity()).getCurrentUser().getId().equals(user.getUserId())){

                DialogUserDescription
                        .newInstance(user).show(getFragmentManager(), DialogUserDescription.class.getSimpleName());
            }
        }
    };

    /**
     * Rebuilds the follower list from the current occurrence, with one inflated row per follower
     * and a header count that matches the list size.
     */
    private void initializeOccurrenceFollowers() {

        List<WsUser> followers = ((OccurrenceViewActivity) getActivity()).getCurrentOccurrence().getFollowers();

        // When there are no followers the container is cleared and the header shows a zero count
        // before returning, so rows from an earlier call do not stay shown.
        if(followers == null || followers.isEmpty()){
            mFollowersContainer.removeAllViews();
            mFollowersText.setText( getString(R.string.occurrence_view_tab_info_followers, 0));
            return;
        }

        // Clearing before adding keeps a refresh from piling new rows on top of the old ones.
        mFollowersContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        mFollowersText.setText( getString(R.string.occurrence_view_tab_info_followers, followers.size()));

        for(WsUser user : followers){

            // With a null parent the row's root layout parameters are not applied, and addView
            // later gives it the container's defaults.
            View v = inflater.inflate(R.layout.view_item_user_following, null);

            ImageView userImage = (ImageView) v.findViewById(R.id.item_following_user_image);
            ImageView userVerified = (ImageView) v.findViewById(R.id.item_following_user_verified);
            TextView userName = (TextView) v.findViewById(R.id.item_following_user_name);
            TextView userDesc = (TextView) v.findViewById(R.id.item_following_user_desc);

            String image = user.getProfilePic();

            if(image != null && !image.isEmpty())
                Picasso.with(getActivity()).load(image).resize(300, 300).placeholder(R.drawable.img_user_placeholder).into(userImage);
            else
                userImage.setImageResource(R.drawable.img_user_placeholder);

            Boolean isVerified = (user.getPhoneNumberVerified() != null) && (user.getPhoneNumberVerified());

            // Uses the same null-as-false rule as the owner badge.
            userVerified.setImageResource((isVerified)
                    ?
                    R.drawable.ic_check
                    :
                    R.drawable.ic_verify_none);

            userName.setText(user.getName());

            String profession = user.getProfession();
            String location = user.getLocation();
            String age = null;
            Date borthDate = user.getBirthDate();

            if(borthDate != null)
                age = Util.getAge(borthDate);

            // The description is composed by the same steps as the owner's, giving for example
            // "Engineer, A, Recife".
            if(profession == null || profession.isEmpty())
                profession = "";

            if(age != null && !age.isEmpty()){

                if(profession.isEmpty())
                    profession = getString(R.string.home_formatt_age, age);
                else
                    profession += ", " + getString(R.string.home_formatt_age, age);
            }

            String userDescription = "";

            if(location != null && !location.isEmpty()){

                if(!profession.isEmpty())
                    userDescription = profession + ", " + location;
                else
                    userDescription = location;
            }else
                userDescription = profession;

            userDesc.setText(userDescription);

            // The tag must be set here, because the shared click listener gets the follower only
            // from it.
            v.setTag(user);
            v.setOnClickListener(mOnFollowerClickListener);

            mFollowersContainer.addView(v);
        }
    }

    /**
     * Opens the creator's profile dialog only when the viewer is not the creator and the
     * occurrence is not anonymous.
     */
    @OnClick(R.id.occurrence_user_layout)
    protected void onOccurrenceCreatorClickListener(){

        OccurrenceViewActivity aev = (OccurrenceViewActivity)getActivity();
        WsOccurrence occurrence = aev.getCurrentOccurrence();

        if(!aev.getCurrentUser().getId().equals(occurrence.getOwner().getUserId())){

            if(!occurrence.isAnonymous())
                DialogUserDescription
                        .newInstance(occurrence.getOwner()).show(getFragmentManager(), DialogUserDescription.class.getSimpleName());
        }
    }
}
