/*
 * Shows two tabs in a pager under a toolbar: group search first, then the user's groups. The
 * toolbar's search action sends submitted queries to the search tab. onCreate binds the views,
 * sets up the action bar and builds the tabs, keeping both fragments. onCreateOptionsMenu wires
 * the search item later, so until the menu exists, enableSearch and closeSearch do nothing. Moving
 * between pages collapses the search and shows the search item only on the first page. Leaving
 * that page asks the search fragment to update. A click on the create view opens
 * GroupCreateActivity.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabItem;
import br.com.fenlerel.nearbee.presentation.base.ViewPageAdapter;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends LocationActivity  {
    private static final String TAG = "GroupsActivity";

    private MenuItem mSearchMenuItem;

    private GroupSearchFragment mGroupSearchFragment;
    private GroupListFragment mGroupListFragment;

    @BindView(R.id.groups_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.groups_sliding_tabs)
    protected SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.groups_view_pager)
    protected ViewPager mViewPager;

    private SearchView searchViewAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        // Binding must follow setContentView because the toolbar, tabs and pager are looked up in
        // that layout, and both initializers below use them.
        ButterKnife.bind(this);

        initializeActionBar();
        initializeSlidingTab();

        Answers.getInstance().logCustom(new CustomEvent("EventGroupOpen"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, but the event still goes to super, and super's result is
        // returned.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_title);
    }

    /**
     * Inside this class it gets true only when page 0, the search tab, is selected. The null check
     * covers calls made before the menu is created.
     */
    public void enableSearch(boolean enabled) {
        if (mSearchMenuItem != null) {
            mSearchMenuItem.setVisible(enabled);
        }
    }

    public void closeSearch() {
        if (mSearchMenuItem != null) {
            MenuItemCompat.collapseActionView(mSearchMenuItem);
            // searchViewAction is set together with mSearchMenuItem in onCreateOptionsMenu, so the
            // item's null check guards both. The menu item and the SearchView are each collapsed.
            searchViewAction.onActionViewCollapsed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        searchViewAction = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // Integer.MAX_VALUE removes the width cap, so the expanded search field can span the whole
        // toolbar.
        searchViewAction.setMaxWidth(Integer.MAX_VALUE);
        searchViewAction.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchViewAction.setQueryHint(getString(R.string.group_search_title));
        searchViewAction.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A query submitted while the search fragment is not attached is dropped, yet true
                // is still returned.
                if (mGroupSearchFragment != null && mGroupSearchFragment.isAdded()) {
                    mGroupSearchFragment.searchForString(query);
                    searchViewAction.clearFocus();
                }
                // Returning true marks the submit as handled, so the SearchView does not fire its
                // default search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so results
                // only change on submit.
                return false;
            }
        });
        searchViewAction.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Collapses the search first, then asks the search tab to update if it is
                // attached. Returning true tells the SearchView the close was handled.
                closeSearch();
                if (mGroupSearchFragment != null && mGroupSearchFragment.isAdded()) {
                    mGroupSearchFragment.update();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.groups_create)
    protected void onActionButtonClickListener() {
        Intent intent = new Intent(this, GroupCreateActivity.class);
        startActivity(intent);
    }

    /////// Private Methods //////////////////////////////////////
    
    private void initializeSlidingTab() {
        List<TabItem> tabList = new ArrayList<>();
        mGroupSearchFragment = GroupSearchFragment.newInstance();
        mGroupListFragment = GroupListFragment.newInstance();
        tabList.add(new TabItem(mGroupSearchFragment, getString(R.string.group_tab_search)));
        tabList.add(new TabItem(mGroupListFragment, getString(R.string.group_tab_my)));
        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager(), tabList);
        mViewPager.setAdapter(adapter);
        mViewPager.requestTransparentRegion(mViewPager);
        // The limit equals the tab count (2), so both pages stay alive in the pager and neither
        // fragment's view is torn down when the other tab shows.
        mViewPager.setOffscreenPageLimit(tabList.size());

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_item_dark, R.id.tab_text);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same indicator color whatever its position.
                return ContextCompat.getColor(GroupsActivity.this, R.color.tab_indicator_dark);
            }
        });
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This callback fires during swipes, so an open search collapses as soon as the
                // user starts moving between tabs.
                closeSearch();
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 holds the search fragment, the first entry in tabList, so the search
                // item is visible only on that page.
                enableSearch(position == 0);
                // On any other page the search fragment is told to update, but only if it is
                // attached.
                if (position != 0
                        && mGroupSearchFragment != null
                        && mGroupSearchFragment.isAdded()) {
                    mGroupSearchFragment.update();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
