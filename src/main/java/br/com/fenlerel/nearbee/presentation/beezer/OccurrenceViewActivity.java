/*
 * Shows one occurrence in four tabbed pages (info, map, chat, images), all reading the occurrence
 * held here through getCurrentOccurrence. It starts with the occurrence it was given, which may be
 * a light one, and loads the full one at once; requestOccurrenceFull reloads it and refreshes
 * every page. The action menu reinforces the occurrence, silences it, routes to it, or ends the
 * user's part in it (the owner finishes it with a reason, a follower unfollows it) and then asks
 * for its evaluation, which closes the screen.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceFinish;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceFinishListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGet;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceIncrease;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceIncreaseListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceSilent;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceSilentListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceUnFollow;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceUnFollowListener;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.FinishReason;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.base.TabItem;
import br.com.fenlerel.nearbee.presentation.base.ViewPageAdapter;
import br.com.fenlerel.nearbee.presentation.dialog.DialogBeezerEvaluation;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LocationActivity so every server request below can send mCurrentLocation, which is null
 * until a first fix or a kept one exists.
 */
public class OccurrenceViewActivity extends LocationActivity {

    /**
     * The WsOccurrence to show; PhotoActivity.EXTRA_OCCURRENCE has the same value.
     */
    public static final String EXTRA_OCCURRENCE = "key_occurrence";

    private static final String TAG = OccurrenceViewActivity.class.getSimpleName();

    /**
     * These fields are set by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.occurrence_view_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.occurrence_view_sliding_tabs)
    protected SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.occurrence_view_pager)
    protected ViewPager mViewPager;

    /**
     * Holds the four action buttons; initializeActions hides the whole menu for a finished
     * occurrence.
     */
    @BindView(R.id.occurence_view_floating_button)
    protected FloatingActionMenu mFloatingActionButton;

    @BindView(R.id.occurrence_view_action_reforce)
    protected FloatingActionButton mReforceActionButton;

    @BindView(R.id.occurrence_view_action_finish)
    protected FloatingActionButton mFinishActionButton;

    @BindView(R.id.occurrence_view_action_silent)
    protected FloatingActionButton mSilentActionButton;

    @BindView(R.id.occurrence_view_action_route)
    protected FloatingActionButton mRouteActionButton;

    /**
     * Covers the pages only during a load that asks for it; the action buttons use the progress
     * dialog instead.
     */
    @BindView(R.id.occurrence_view_progress_container)
    protected LinearLayout mProgressContainer;

    /**
     * Replaced only when a full load returns a WsOccurrence; finishOccurrence also marks it
     * finished in place.
     */
    private WsOccurrence mCurrentOccurrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: LocationActivity sets up its location manager and seeds mCurrentLocation
        // here, and requestOccurrenceFull below sends that location.
        super.onCreate(savedInstanceState);
        // Read before the pages are built: each page reads it while creating its view.
        mCurrentOccurrence = (WsOccurrence) getIntent().getSerializableExtra(EXTRA_OCCURRENCE);

        setContentView(R.layout.activity_occurrence_view);
        // Needs the layout inflated by setContentView, or every bound view lookup fails.
        ButterKnife.bind(this);

        initializeActionBar();
        initializeSlidingTab();
        initializeActions();

        // Passing true shows mProgressContainer, which onOccurrenceLoaded hides on success and on
        // failure alike.
        requestOccurrenceFull(mCurrentOccurrence.getId(), true);
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        OccurrenceType type = OccurrenceType.getOccurrenceByCode(mCurrentOccurrence.getItemId());
        // An item id with no known type leaves the toolbar's default title.
        if (type != null) getSupportActionBar().setTitle(type.getTypeName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen like Back; super still runs and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeSlidingTab() {
        List<TabItem> tabs = new ArrayList<>();
        // This order fixes the pager positions: info 0, map 1, chat 2, images 3.
        tabs.add(new TabItem(OccurrenceInfoFragment.newInstance(), getString(R.string.occurrence_view_tab_info)));
        tabs.add(new TabItem(OccurrenceMapFragment.newInstance(), getString(R.string.occurrence_view_tab_map)));
        tabs.add(new TabItem(OccurrenceChatFragment.newInstance(), getString(R.string.occurrence_view_tab_chat)));
        tabs.add(new TabItem(OccurrenceImageFragment.newInstance(), getString(R.string.occurrence_view_tab_images)));

        mViewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), tabs));
        mViewPager.requestTransparentRegion(mViewPager);
        // A limit equal to the tab count, 4, keeps every page created, so onOccurrenceLoaded can
        // find and update all of them, not only the neighbours of the shown one.
        mViewPager.setOffscreenPageLimit(tabs.size());

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_item_dark, R.id.tab_text);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same color for every position, so all tabs share one indicator.
                return ContextCompat.getColor(OccurrenceViewActivity.this, R.color.tab_indicator_dark);
            }
        });
        mSlidingTabLayout.setDistributeEvenly(true);
        // Builds the tabs from the pager's adapter, whose titles come from each TabItem through
        // getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * A finished occurrence takes no more actions, a silenced one no more silencing
     */
    private void initializeActions() {
        // Runs again after every load, so the buttons follow the newest occurrence rather than the
        // one from the intent.
        mFloatingActionButton.setVisibility(mCurrentOccurrence.isFinished() ? View.GONE : View.VISIBLE);
        mSilentActionButton.setEnabled(!mCurrentOccurrence.isSilented());
    }

    /**
     * The occurrence every page shows
     *
     * @return The current occurrence
     */
    public WsOccurrence getCurrentOccurrence() {
        // Until the first full load succeeds this is the occurrence passed in the intent, which
        // may be the light one.
        return mCurrentOccurrence;
    }

    /**
     * Loads the full occurrence, which replaces the current one, then refreshes every page and
     * dismisses the progress dialog, also when the load fails
     *
     * @param occurrenceId The occurrence to load
     * @param showProgress Whether this screen shows its progress view while loading; false when the
     *                     caller shows its own progress
     */
    public void requestOccurrenceFull(long occurrenceId, boolean showProgress) {
        // With false the caller's progress dialog is the only indicator; onOccurrenceLoaded
        // dismisses it either way.
        if (showProgress) mProgressContainer.setVisibility(View.VISIBLE);

        // Only the two Full callbacks act, since getOccurrenceFull is what runs; the plain get
        // callbacks do nothing here.
        new LoaderOccurrenceGet(new LoaderOccurrenceGetListener() {
            @Override
            public void onOccurrenceGetSuccess(Object response) {
            }

            @Override
            public void onOccurrenceGetFailed(BusinessException.BusinessErrorCode errorCode) {
            }

            @Override
            public void onOccurrenceGetFullSuccess(Object response) {
                // A null or differently typed response keeps the previous occurrence, and the
                // pages are still refreshed and the progress hidden.
                if (response instanceof WsOccurrence) mCurrentOccurrence = (WsOccurrence) response;
                onOccurrenceLoaded();
            }

            @Override
            public void onOccurrenceGetFullFailed(BusinessException.BusinessErrorCode errorCode) {
                // The error is shown first, then the pages refresh with the occurrence already
                // held, so neither progress indicator is left on screen.
                showActionError(errorCode);
                onOccurrenceLoaded();
            }
        }).getOccurrenceFull(occurrenceId, mCurrentLocation);
    }

    private void onOccurrenceLoaded() {
        // Both indicators are cleared whichever one the caller used; clearing one that is not
        // showing has no visible effect.
        mProgressContainer.setVisibility(View.GONE);
        dismissProgressDialog();
        initializeActions();
        // The pages the pager holds, also the ones it restored after a recreation.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Fragments of other kinds in the manager are skipped.
            if (fragment instanceof TabFragment) ((TabFragment) fragment).update();
        }
    }

    private void showActionError(BusinessException.BusinessErrorCode errorCode) {
        dismissProgressDialog();
        // Comparing from the constant means a null error code falls to the toast instead of
        // throwing.
        if (BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE.equals(errorCode)) {
            showInternetErrorDialog();
        } else {
            Toast.makeText(this, R.string.occurrence_view_action_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showActionProgress() {
        // Closes the menu so its buttons cannot start a second action while the dialog is up.
        mFloatingActionButton.close(true);
        // The dialog receives the occurrence's type, which is null for an unknown item id.
        showProgressDialog(R.string.splash_loading, OccurrenceType.getOccurrenceByCode(mCurrentOccurrence.getItemId()));
    }

    @OnClick(R.id.occurrence_view_action_reforce)
    protected void onActionIncreaseClickListener() {
        showActionProgress();
        new LoaderOccurrenceIncrease(new LoaderOccurrenceIncreaseListener() {
            @Override
            public void onOccurrenceIncreaseSuccess(Object response) {
                Toast.makeText(OccurrenceViewActivity.this, R.string.occurrence_view_increase_success, Toast.LENGTH_SHORT).show();
                // No progress view here because the dialog is already up; onOccurrenceLoaded
                // dismisses it once the reload ends.
                requestOccurrenceFull(mCurrentOccurrence.getId(), false);
            }

            @Override
            public void onOccurrenceIncreaseFailed(BusinessException.BusinessErrorCode errorCode) {
                // showActionError dismisses the dialog, and the occurrence is not reloaded.
                showActionError(errorCode);
            }
        }).sendIncrease(mCurrentOccurrence.getId(), mCurrentLocation);
    }

    /**
     * The owner finishes the occurrence with a reason; anyone else unfollows it. Either way the
     * evaluation follows
     */
    @OnClick(R.id.occurrence_view_action_finish)
    protected void onActionFinishClickListener() {
        User user = getCurrentUser();
        // Only the owner, matched by user id, finishes; a missing user or owner falls to the
        // unfollow branch.
        if (user != null && mCurrentOccurrence.getOwner() != null && user.getId().equals(mCurrentOccurrence.getOwner().getUserId())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.occurrence_view_finish_title)
                    .items(R.array.occurrence_view_finish_reasons)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // The list position is taken as the FinishReason ordinal, so the items
                            // in occurrence_view_finish_reasons must stay in the enum's order, or
                            // a different reason is sent.
                            finishOccurrence(FinishReason.values()[position]);
                        }
                    })
                    .show();
        } else {
            // The dialog opens only here, after the choice; the owner branch opens it in
            // finishOccurrence once a reason is picked.
            showActionProgress();
            new LoaderOccurrenceUnFollow(new LoaderOccurrenceUnFollowListener() {
                @Override
                public void onOccurrenceUnFollowSuccess(Object pResult) {
                    // No reload follows an unfollow; the evaluation or finish comes next instead.
                    showEvaluation();
                }

                @Override
                public void onOccurrenceUnFollowFailed(BusinessException.BusinessErrorCode pErrorCode) {
                    showActionError(pErrorCode);
                }
            }).sendUnFollow(mCurrentOccurrence.getId(), mCurrentLocation);
        }
    }

    private void finishOccurrence(FinishReason reason) {
        showActionProgress();
        new LoaderOccurrenceFinish(new LoaderOccurrenceFinishListener() {
            @Override
            public void onOccurrenceFinishSuccess(Object response) {
                // Set locally because no reload follows; the evaluation dialog receives this same
                // object.
                mCurrentOccurrence.setFinished(true);
                showEvaluation();
            }

            @Override
            public void onOccurrenceFinishFailed(BusinessException.BusinessErrorCode errorCode) {
                showActionError(errorCode);
            }
        }).finish(mCurrentOccurrence.getId(), mCurrentLocation, reason);
    }

    /**
     * Asks for the evaluation, which closes this screen once sent; an occurrence already
     * evaluated closes it at once
     */
    private void showEvaluation() {
        dismissProgressDialog();
        // An occurrence already reported needs no evaluation, so the screen just closes.
        if (mCurrentOccurrence.isOccurrenceReported()) {
            finish();
            return;
        }
        // Tagged with the class name in the activity's fragment manager, so onOccurrenceLoaded
        // skips it as it is no TabFragment.
        DialogBeezerEvaluation.newInstance(mCurrentOccurrence)
                .show(getSupportFragmentManager(), DialogBeezerEvaluation.class.getSimpleName());
    }

    @OnClick(R.id.occurrence_view_action_silent)
    protected void onActionSilentClickListener() {
        showActionProgress();
        new LoaderOccurrenceSilent(new LoaderOccurrenceSilentListener() {
            @Override
            public void onOccurrenceSilentSuccess(Object pResult) {
                Toast.makeText(OccurrenceViewActivity.this, R.string.occurrence_view_silent_success, Toast.LENGTH_SHORT).show();
                // Reloaded so initializeActions disables the silence button once the server
                // reports the occurrence as silenced.
                requestOccurrenceFull(mCurrentOccurrence.getId(), false);
            }

            @Override
            public void onOccurrenceSilentFailed(BusinessException.BusinessErrorCode pErrorCode) {
                showActionError(pErrorCode);
            }
        }).sendSilent(mCurrentOccurrence.getId(), mCurrentLocation);
    }

    /**
     * Hands the route to the occurrence to a navigation app
     */
    @OnClick(R.id.occurrence_view_action_route)
    protected void onActionRouteClickListener() {
        mFloatingActionButton.close(true);
        // Builds a navigation query from the occurrence's coordinates; latitude -23.5 and
        // longitude -46.6 give google.navigation:q=-23.5,-46.6.
        Uri destination = Uri.parse("google.navigation:q=" + mCurrentOccurrence.getLatitude() + "," + mCurrentOccurrence.getLongitude());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, destination));
        } catch (ActivityNotFoundException e) {
            // With no app handling that URI, startActivity throws and the user gets the same error
            // toast as a failed action.
            Toast.makeText(this, R.string.occurrence_view_action_error, Toast.LENGTH_SHORT).show();
        }
    }
}
