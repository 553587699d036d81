/*
 * Hosts three tabbed pages in a ViewPager driven by a SlidingTabLayout: notifications, activities
 * around, and the user's own activities to manage. The toolbar's up arrow closes the screen. The
 * filter menu item is shown only while the middle page (index 1) is selected, and its dialog calls
 * back into the around fragment, which is kept in a field for that purpose. When started with
 * EXTRA_LIST_MODE true, the screen opens directly on the middle page with the filter item visible.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabItem;
import br.com.fenlerel.nearbee.presentation.base.ViewPageAdapter;
import br.com.fenlerel.nearbee.presentation.dialog.BeezerFilter;
import br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerFilter;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class MyActivitiesActivity extends LocationActivity {

    public static final String EXTRA_OCCURRENCE_LIST = "occurrence_list";
    public static final String EXTRA_LIST_MODE = "list_mode";

    private static final String TAG = MyActivitiesActivity.class.getSimpleName();

    @BindView(R.id.activities_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.activities_sliding_tabs)
    protected SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.activities_view_pager)
    protected ViewPager mViewPager;

    private ViewPageAdapter mFragmentPagerAdapter;

    private MenuItem mFilterMenu;

    /**
     * Holds the same instance that is placed in the around tab, so the filter dialog can reach it.
     * It is null until a restored instance attaches or initializeSlidingTab runs.
     */
    ActivitiesAroundFragment activitiesAroundFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof ActivitiesAroundFragment)
            activitiesAroundFragment = (ActivitiesAroundFragment) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities);

        // Binding must follow setContentView, because the toolbar, tabs and pager are looked up in
        // the inflated layout. Both initializers below use those fields, so they must come after
        // it.
        ButterKnife.bind(this);

        initializeActionBar();

        initializeSlidingTab();
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activities_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_activities, menu);
        // Kept so the page listener can show or hide the item later. It stays null until the menu
        // is built.
        mFilterMenu = menu.findItem(R.id.action_filter);

        // Mirrors the list-mode start page chosen in initializeSlidingTab by making the filter
        // item visible when the menu is first built.
        if(getIntent().hasExtra(EXTRA_LIST_MODE) && getIntent().getBooleanExtra(EXTRA_LIST_MODE, false) && mFilterMenu != null) {
            mFilterMenu.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar up arrow closes this screen instead of navigating to a parent
                // screen.
                this.finish();
                break;
            }
            case R.id.action_filter: {

                final DialogMapBeezerFilter mDialog = DialogMapBeezerFilter.newInstance();
                // On apply, calls applyFitler on the around fragment when it exists, then closes
                // the dialog.
                mDialog.setOnOpenClickListener(new DialogMapBeezerFilter.OnFilterListener() {
                    @Override
                    public void onApplyFilter(BeezerFilter filter) {
                        if(activitiesAroundFragment != null)
                            activitiesAroundFragment.applyFitler();

                        mDialog.dismiss();
                    }
                });
                // The dialog opens only while mIsShowing is true; otherwise choosing the item
                // shows nothing.
                if(mIsShowing) mDialog.show(getSupportFragmentManager(), DialogMapBeezerFilter.class.getSimpleName());
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void initializeSlidingTab() {

        List<TabItem> tabs = new ArrayList<>();
        // Created (unless restored) before the tabs, so the same instance is both stored in the
        // field and added as page 1.
        if(activitiesAroundFragment == null)
            activitiesAroundFragment = ActivitiesAroundFragment.newInstance();
        // The order of the tabs fixes their indices: 0 notifications, 1 around, 2 manage. The
        // filter visibility and the list-mode start page both rely on index 1.
        tabs.add(new TabItem(ActivitiesNotificationFragment.newInstance(), getString(R.string.activities_view_tab_notifications)));
        tabs.add(new TabItem(activitiesAroundFragment, getString(R.string.activities_view_tab_around)));
        tabs.add(new TabItem(ActivitiesManageFragment.newInstance(), getString(R.string.activities_view_tab_manage)));

        mFragmentPagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), tabs);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.requestTransparentRegion(mViewPager);
        // A limit equal to the tab count keeps all three fragments alive off screen, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(tabs.size());

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_item_dark, R.id.tab_text);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(MyActivitiesActivity.this, R.color.tab_indicator_dark);
            }
        });
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // filter only applies to the "around" tab
                if(mFilterMenu != null) {
                    mFilterMenu.setVisible(position == 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // In list mode, the pager jumps to the around tab without animation.
        if(getIntent().hasExtra(EXTRA_LIST_MODE) && getIntent().getBooleanExtra(EXTRA_LIST_MODE, false)) {
            mViewPager.setCurrentItem(1, false);
        }

    }

}
