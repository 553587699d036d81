/*
 * Hosts a toolbar, a sliding tab strip and a view pager that holds the friend-list and chat-list
 * tabs, and wires a toolbar search action to the first. onCreate binds views, builds the action
 * bar and then the tabs. The options menu is inflated later, so the search fields stay null until
 * onCreateOptionsMenu runs, which is why closeSearch and enableSearch check mSearchMenuItem first.
 * Search submits and closes go to the FriendListFragment looked up through the pager adapter. Page
 * changes collapse the search and show it only on the friends tab. A deeplink extra with a
 * positive user_id fetches that user and opens their chat.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.app.SearchManager;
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
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserGet;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.base.TabItem;
import br.com.fenlerel.nearbee.presentation.base.ViewPageAdapter;
import br.com.fenlerel.nearbee.presentation.view.SlidingTabLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class FriendsAndChatActivity extends LocationActivity {

    /**
     * Boolean intent extra; when true, initializeSlidingTab moves the pager to TAB_INDEX_CHATS
     * once the adapter is set.
     */
    public static String EXTRA_START_MESSAGES = "start_messages";

    /**
     * Page positions within the pager adapter; the friends index is also used to find the
     * FriendListFragment and to decide whether search is visible.
     */
    private static final int TAB_INDEX_FRIENDS = 0;
    private static final int TAB_INDEX_CHATS = 1;

    @BindView(R.id.friends_and_chats_toolbar) protected Toolbar mToolbar;
    @BindView(R.id.friends_and_chats_sliding_tabs) protected SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.friends_and_chats_view_pager) protected ViewPager mViewPager;

    /**
     * Assigned only in onCreateOptionsMenu, so it is null before the menu exists.
     */
    private MenuItem mSearchMenuItem;
    private SearchView searchViewAction;
    private ViewPageAdapter mFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_and_chats);
        ButterKnife.bind(this);

        initializeActionBar();
        initializeSlidingTab();

        // user_id defaults to 0, so a missing or non-positive id skips loading even when the
        // deeplink extra is present; for example, user_id=42 loads user 42 and user_id=0 does
        // nothing.
        if(this.getIntent().hasExtra("deeplink") && getIntent().getLongExtra("user_id", 0) > 0) {
            long userId = getIntent().getLongExtra("user_id", 0);

            LoaderUserGet loaderUserGet = new LoaderUserGet(new LoaderListener() {
                @Override
                public void onSuccess(Object data) {
                    // The dialog is dismissed on both success and failure, so it never outlives
                    // the request.
                    FriendsAndChatActivity.this.dismissProgressDialog();

                    // Only a WsUser payload opens the chat; null or any other type is ignored once
                    // the dialog is hidden.
                    if(data != null && data instanceof WsUser) {
                        WsUser user = (WsUser) data;
                        Intent intentChat = new Intent(FriendsAndChatActivity.this, ChatMessageListActivity.class);
                        // ChatMessageListActivity receives the loaded user under the "user" key.
                        intentChat.putExtra("user", user);
                        FriendsAndChatActivity.this.startActivity(intentChat);
                    }

                }

                @Override
                public void onFailed(BusinessException.BusinessErrorCode businessErrorCode) {
                    FriendsAndChatActivity.this.dismissProgressDialog();
                }
            });

            // The request takes the current location; if mCurrentLocation is still null when
            // onCreate reaches here, no dialog is shown and the user is not loaded.
            if(mCurrentLocation != null) {
                FriendsAndChatActivity.this.showProgressDialog(R.string.splash_loading);
                loaderUserGet.getUser(mCurrentLocation, userId);
            }

        }
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.friends_and_chats_title);
    }

    /**
     * Collapses the search item and resets the SearchView; called on every page change and from
     * the SearchView close listener.
     */
    public void closeSearch() {
        if (mSearchMenuItem != null) {
            MenuItemCompat.collapseActionView(mSearchMenuItem);
            searchViewAction.onActionViewCollapsed();
        }
    }

    /**
     * Shows or hides the search item; does nothing before the menu has been created.
     */
    public void enableSearch(boolean enable) {
        if (mSearchMenuItem != null) {
            mSearchMenuItem.setVisible(enable);
        }
    }

    /**
     * Expands the SearchView so it accepts input; searchViewAction is assigned only in
     * onCreateOptionsMenu, so that must have run first.
     */
    public void giveSearchFocus() {
        searchViewAction.setIconified(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friends, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        // Visibility follows the current page: the item shows only when the pager exists and is on
        // the friends tab, so a menu rebuilt while on another page stays hidden.
        mSearchMenuItem.setVisible(mViewPager != null && mViewPager.getCurrentItem() == TAB_INDEX_FRIENDS);
        searchViewAction = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // Integer.MAX_VALUE removes SearchView's default width cap, so the expanded field can span
        // the toolbar.
        searchViewAction.setMaxWidth(Integer.MAX_VALUE);
        searchViewAction.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchViewAction.setQueryHint(getString(R.string.friends_search));
        searchViewAction.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query reaches the fragment only on submit, because onQueryTextChange returns
                // false, and only if the fragment is attached; returning true marks the submit as
                // handled.
                FriendListFragment fragment = (FriendListFragment) mFragmentPagerAdapter.getFragmentTab(TAB_INDEX_FRIENDS).getFragment();
                if (fragment != null && fragment.isAdded()) {
                    fragment.onSearch(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchViewAction.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                closeSearch();
                // After collapsing, the attached friends fragment is asked to update; returning
                // true tells SearchView the listener handled the close, so its default
                // clear-and-dismiss is skipped.
                FriendListFragment fragment = (FriendListFragment) mFragmentPagerAdapter.getFragmentTab(TAB_INDEX_FRIENDS).getFragment();
                if (fragment != null && fragment.isAdded()) {
                    fragment.update();
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            // Up navigation simply finishes this activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initializeSlidingTab() {
        List<TabItem> tabItems = new ArrayList<>();

        FriendListFragment friendListFragment = FriendListFragment.newInstance();
        tabItems.add(new TabItem(friendListFragment, getString(R.string.friends_and_chats_tab_friends)));
        tabItems.add(new TabItem(ChatListFragment.newInstance(), getString(R.string.user_chat_list_title)));

        mFragmentPagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), tabItems);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.requestTransparentRegion(mViewPager);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(tabItems.size());
        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_item_dark, R.id.tab_text);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same indicator color is returned for every position.
                return ContextCompat.getColor(FriendsAndChatActivity.this, R.color.tab_indicator_dark);
            }
        });
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page change collapses any open search and shows the item only for the
                // friends page.
                closeSearch();
                enableSearch(i == TAB_INDEX_FRIENDS);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // If the menu has not been created yet, mSearchMenuItem is null and this does nothing;
        // onCreateOptionsMenu then sets visibility from the current page.
        enableSearch(true);
        // This runs after setAdapter, so the pager already has its pages when the selection is
        // made.
        if(getIntent().getBooleanExtra(EXTRA_START_MESSAGES, false)) {
            mViewPager.setCurrentItem(TAB_INDEX_CHATS);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a login or mandatory-registration screen returns CLOSE, that result is passed on to
        // this activity's caller and this screen finishes too, so the close travels up the stack;
        // codes are compared by enum ordinal.
        if (requestCode == RequestCode.LOGIN_ACTIVITY.ordinal()
                || requestCode == RequestCode.REGISTER_MANDATORY.ordinal()) {
            if (resultCode == ResultCode.CLOSE.ordinal()) {
                setResult(resultCode);
                finish();
            }
        }
    }

}
