/*
 * Shows a four-level meter for how many people are nearby, plus the current user's invitation
 * code, with buttons to open the rewards page and to invite others. onCreate binds the views
 * before anything touches them. The count comes from the "count" intent extra when it is present
 * and not negative; otherwise it is requested from AppUserController for mCurrentLocation, and the
 * reply is shown or the screen closes. setupIndicators is the single place that turns a count into
 * the visible level, texts and image.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.user.AppUserController;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogInviteUser;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SecurityMeeterActivity extends LocationActivity {
    private static final String TAG = SecurityMeeterActivity.class.getSimpleName();

    @BindView(R.id.security_meter_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.security_meeter_indicator_1)
    protected ImageView mIndicatorLevel1;

    @BindView(R.id.security_meeter_indicator_2)
    protected ImageView mIndicatorLevel2;

    @BindView(R.id.security_meeter_indicator_3)
    protected ImageView mIndicatorLevel3;

    @BindView(R.id.security_meeter_indicator_4)
    protected ImageView mIndicatorLevel4;

    @BindView(R.id.secure_meeter_image)
    protected ImageView mSecureMeeterImage;

    @BindView(R.id.security_meeter_text)
    protected TextView mTextTitle;

    @BindView(R.id.security_meeter_message)
    protected TextView mTextMessage;

    @BindView(R.id.security_meeter_indicator_button)
    protected Button mShareButton;

    @BindView(R.id.security_meeter_code)
    protected TextView mCode;

    private String mHexInvitationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_meeter);
        ButterKnife.bind(this);
        initializeActionBar();

        // A missing extra yields -1, so any negative value is treated as "not provided" and
        // triggers the network request instead of drawing a level now.
        int count = getIntent().getIntExtra("count", -1);
        if (count < 0) {
            // The request receives mCurrentLocation as it stands at this moment in onCreate.
            retrievePeopleCount();
        } else {
            setupIndicators(count);
        }

        // The hex form of the user id becomes the invitation code, e.g. id 255 gives "ff".
        // Long.toHexString treats the id as unsigned, so -1 gives sixteen "f"s.
        mHexInvitationCode = Long.toHexString(getCurrentUser().getId());
        mCode.setText(mHexInvitationCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The item is still passed on to the
        // superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All four indicators are hidden first, so at most one is visible after a call. The ranges are
     * 0–2, 3–5, 6–9 and 10 or more; for example, 4 people shows level 2. A negative count matches
     * no branch, leaving every indicator hidden and the texts and image unchanged.
     */
    private void setupIndicators(int count){
        mIndicatorLevel1.setVisibility(View.INVISIBLE);
        mIndicatorLevel2.setVisibility(View.INVISIBLE);
        mIndicatorLevel3.setVisibility(View.INVISIBLE);
        mIndicatorLevel4.setVisibility(View.INVISIBLE);

        if (count >= 0 && count <= 2) {
            mIndicatorLevel1.setVisibility(View.VISIBLE);
            mTextTitle.setText(R.string.security_meeter_level1_title);
            mTextMessage.setText(R.string.security_meeter_level1_messager);
            mSecureMeeterImage.setImageResource(R.drawable.img_secure_meeter_level1);
        } else if (count >= 3 && count <= 5) {
            mIndicatorLevel2.setVisibility(View.VISIBLE);
            mTextTitle.setText(R.string.security_meeter_level2_title);
            mTextMessage.setText(R.string.security_meeter_level2_messager);
            mSecureMeeterImage.setImageResource(R.drawable.img_secure_meeter_level2);
        } else if (count >= 6 && count <= 9) {
            mIndicatorLevel3.setVisibility(View.VISIBLE);
            mTextTitle.setText(R.string.security_meeter_level3_title);
            mTextMessage.setText(R.string.security_meeter_level3_messager);
            mSecureMeeterImage.setImageResource(R.drawable.img_secure_meeter_level3);
        } else if (count >= 10 ) {
            mIndicatorLevel4.setVisibility(View.VISIBLE);
            mTextTitle.setText(R.string.security_meeter_level4_title);
            mTextMessage.setText(R.string.security_meeter_level4_messager);
            mSecureMeeterImage.setImageResource(R.drawable.img_secure_meeter_level4);
        }
    }

    /**
     * Must run after ButterKnife.bind, because mToolbar is null until then. Installing the toolbar
     * with setSupportActionBar is what makes the getSupportActionBar calls below return it.
     */
    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.security_meeter_title);
    }

    private void retrievePeopleCount() {
        new AppUserController().requestNearPeopleCount(mCurrentLocation, new ControllerListener<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer result) {
                // Both outcomes dismiss the progress dialog. On error the activity finishes rather
                // than showing an empty meter.
                dismissProgressDialog();
                setupIndicators(result);
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode result) {
                dismissProgressDialog();
                finish();
            }
        });
    }

    @OnClick(R.id.security_meeter_wallet)
    protected void onClickWalletDetails(){
        // Opens the rewards URL string resource in whatever app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.reward_url)));
        startActivity(i);
    }

    @OnClick(R.id.security_meeter_indicator_button)
    protected void onClickToInvite() {
        DialogInviteUser inviteUserDialog = DialogInviteUser.newInstance();
        // The dialog is shown only while the activity is showing and not finishing, so no fragment
        // transaction is committed on a screen that is going away.
        if(!mIsShowing || isFinishing())
            return;
        inviteUserDialog.show(getSupportFragmentManager(), DialogInviteUser.class.getSimpleName());
    }
}
