/*
 * Decides in onCreate where the user goes: the tutorial when forced, the settings screen when a
 * device is already connected, and otherwise the tutorial on first use or the scan list after
 * that. The tutorial pages come from TutorialPageAdapter in a ViewPager, and showing them clears
 * the need-tutorial flag. The search button opens the scan list and closes this screen.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AlfabeeTutorialActivity extends BaseActivity {

    /**
     * Intent extra that, when true, shows the tutorial even if a device is connected or it was
     * seen before.
     */
    public static final String EXTRA_FORCE_SHOW = "extra_force_show";

    @BindView(R.id.alfabee_tutorial_toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.alfabee_tutorial_search)
    protected LinearLayout mSearchButton;
    @BindView(R.id.alfabee_tutorial_view_pager)
    protected ViewPager mViewPager;

    private TutorialPageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alfabee_tutorial);

        ButterKnife.bind(this);

        boolean forceShow = false;
        // Only an extra that is present can force the tutorial; without it forceShow stays false.
        if (getIntent().hasExtra(EXTRA_FORCE_SHOW)) {
            forceShow = getIntent().getBooleanExtra(EXTRA_FORCE_SHOW, true);
        }

        if (forceShow) {
            initializeScreen();
        }
        else if (BluetoothService.mCurrentDevice != null && BluetoothService.mCurrentDevice.isConnected()) {
            // Opens settings for the connected device with its address. EXTRA_WAIT_TO_CONNECT is
            // not passed, so settings reads it as false.
            Intent intent = new Intent(this, AlfabeeSettingsActivity.class);
            intent.putExtra(AlfabeeSettingsActivity.EXTRA_MAC_ADDRESS, BluetoothService.mCurrentDevice.getAddress());
            startActivity(intent);
            finish();
        }
        else {
            // The flag defaults to true, so the very first launch shows the tutorial.
            boolean firstAlfabeeTime = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_ALFABEE_NEED_TUTORIAL, true);
            if (firstAlfabeeTime) {
                initializeScreen();
            }
            else {

                Intent intent = new Intent(this, AlfabeeScanListActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    private void initializeScreen() {
        initializeActionBar();
        mAdapter = new TutorialPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int currentItem = mViewPager.getCurrentItem();
                // A tap on the pager moves forward one page with animation.
                if (currentItem < mAdapter.getCount()) {
                    mViewPager.setCurrentItem(currentItem + 1, true);
                }

            }
        });
        // The flag is cleared as soon as the tutorial is built, even when it was forced. The next
        // unforced launch with no connected device then goes straight to the scan list.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_ALFABEE_NEED_TUTORIAL, false);
    }

    /**
     * Toolbar
     */
    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.alfabee_tutorial_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Search button
     */
    @OnClick(R.id.alfabee_tutorial_search)
    protected void onSearchButtonListener() {
        // The activity finishes after starting the scan list, so Back does not return to the
        // tutorial.
        Intent intent = new Intent(this, AlfabeeScanListActivity.class);
        startActivity(intent);
        finish();
    }

}
