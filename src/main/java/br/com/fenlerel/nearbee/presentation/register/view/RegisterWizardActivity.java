/*
 * Shows a registration step that lists nearby angels and lets the user search other users by name,
 * then moves on to the welcome or home screen. On creation the angel list is loaded for the
 * current location and drawn by updateDefaultList. Submitting a query of three or more characters
 * switches to search mode. In that mode updateSearchResult filters the loaded angels by name and
 * adds the paged user-search results that searchUsers fetches. The scroll listener asks for more
 * pages while in search mode, and closing the search view returns to the default list; these
 * callbacks share the mode flag, the paging indices and the loaded lists.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.angel.LoaderAngelList;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserSearch;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.chat.FriendListItem;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.register.WizardAngelListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegisterWizardActivity extends BaseActivity {

    private static final String TAG = "RegisterWizardActivity";

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.friends_list_view)
    protected ListView mListView;

    @BindView(R.id.friends_empty_view)
    protected ScrollView mEmptyView;

    @BindView(R.id.friends_progress)
    protected LinearLayout mProgressView;

    /**
     * Receives the FriendListItem rows built by updateDefaultList and updateSearchResult: type 1
     * rows are section headers, type 0 rows are users, and types 2 and 4 are placeholders.
     */
    private WizardAngelListAdapter mWizardAngelListAdapter;

    /**
     * Angels from the last successful LoaderAngelList call; null until then, and replaced rather
     * than merged on each reload.
     */
    private List<WsUser> mAngelList;

    /**
     * The part of mAngelList whose names contain the current query in any letter case; rebuilt on
     * every updateSearchResult.
     */
    private List<WsUser> mAngelFinded = new ArrayList<>();

    private MenuItem mSearchMenuItem;

    private SearchView searchViewAction;

    /**
     * User-search results gathered across pages for the current query; onSearch clears it when a
     * new query is accepted.
     */
    private List<WsUser> mOtherUsers = new ArrayList<>();

    /**
     * Set once the angel list has loaded; updateDefaultList does nothing before that.
     */
    private boolean mIsAngelLoaded = false;

    /**
     * Set false when a page comes back empty, which stops the scroll listener from asking for
     * more.
     */
    private boolean mHasMoreItems = true;

    /**
     * True while a search request is in flight, so scrolling cannot start a second, overlapping
     * page request.
     */
    private boolean mIsSearching = false;

    /**
     * Incremented for every search request; only the response of the latest request is applied.
     */
    private int mSearchRequestId = 0;

    /**
     * The last accepted query, at least three characters long; it is reused for later pages and
     * for the name filter.
     */
    private String actualQuery;

    /**
     * Page bounds passed to the search loader; onSearch resets them to 0 and 10, and each further
     * page moves both forward by 10.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 20;

    /**
     * True in search mode. It decides whether a reloaded angel list is drawn as search results or
     * as the default list, and it gates paging on scroll.
     */
    private boolean mIsFromSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_wizard);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // Shows the up arrow, whose press onOptionsItemSelected treats as moving forward.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the first angel-list load with the progress view showing until it returns.
        initializeControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow does not go back: it moves on to the next screen, as the enter button does.
        if (item.getItemId() == android.R.id.home) {
            onRegisterNextListener();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.placeholder_search_by_name)
    protected void onSearchByNameClickListener() {
        // Expands the toolbar search view; searchViewAction is assigned in onCreateOptionsMenu, so
        // this depends on the menu having been created.
        searchViewAction.setIconified(false);
    }


    @OnClick(R.id.button_welcome_enter)
    protected void  onRegisterNextListener() {

        // A boolean resource picks the next screen: the welcome activity when it is set, otherwise
        // home.
        if(getResources().getBoolean(R.bool.show_wizard_welcome_screen)){
            Intent it = new Intent(this, RegisterWelcomeActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        } else {
            Intent it = new Intent(this, HomeActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back, like up, moves on to the next screen instead of returning, and super is not
        // called.
        onRegisterNextListener();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_friends, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.action_search);


        mSearchMenuItem.setVisible(true);
        searchViewAction = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);

        // Lets the expanded search view take the full toolbar width.
        searchViewAction.setMaxWidth(Integer.MAX_VALUE);

        // Assumes current activity is the searchable activity
        searchViewAction.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Sets the query hint of the search view
        searchViewAction.setQueryHint(getString(R.string.friends_search));


        // Only submitting starts a search; returning false from onQueryTextChange leaves typing to
        // the SearchView's default handling.
        searchViewAction.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                onSearch(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchViewAction.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // The mode flag is cleared before redrawing, so later reloads also draw the
                // default list.
                if (mSearchMenuItem != null) {
                    MenuItemCompat.collapseActionView(mSearchMenuItem);
                    searchViewAction.onActionViewCollapsed();
                }

                mIsFromSearch = false;

                updateDefaultList();

                return true; // Return true to prevent the field being cleared again
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    private void initializeControls() {
        mWizardAngelListAdapter = new WizardAngelListAdapter(this);
        mListView.setAdapter(mWizardAngelListAdapter);
        mListView.setOnScrollListener(mOnRestaurantListScrollListener);

        // Only user rows (type 0) open a dialog; tapping a header or a placeholder does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the section header
                if (position > 0) {

                    FriendListItem item = mWizardAngelListAdapter.getItem(position);

                    if (item.getType() == 0) {

                        WsUser mSelectedAngel = item.getWsUser();

                        // the current user's own entry opens nothing
                        if (!getCurrentUser().getId().equals(item.getWsUser().getUserId())) {

                            // The dialog gets the row's angel flag, which the list builders set
                            // only on angel rows.
                            DialogUserDescription userDescDialog = DialogUserDescription.newInstance(mSelectedAngel, item.isAngel());

                            userDescDialog.setListener(new DialogUserDescription.Listener() {
                                @Override
                                public void onAngelUpdatedSuccess() {
                                    // After the dialog changes an angel, the whole list reloads
                                    // with the progress view showing.
                                    mProgressView.setVisibility(View.VISIBLE);
                                    retrieveAngelList();
                                }
                            });

                            userDescDialog.show(getSupportFragmentManager(), DialogUserDescription.class.getSimpleName());

                        }

                    }
                }
            }
        });

        mProgressView.setVisibility(View.VISIBLE);
        retrieveAngelList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When login or mandatory registration reports CLOSE, the same result goes back to this
        // screen's caller and this screen closes as well. Request and result codes are compared as
        // enum ordinals.
        if ((requestCode == RequestCode.LOGIN_ACTIVITY.ordinal() || requestCode == RequestCode.REGISTER_MANDATORY.ordinal()) && resultCode == ResultCode.CLOSE.ordinal()){
            setResult(resultCode);
            finish();
        }

    }


    private void retrieveAngelList() {
        LoaderAngelList mLoaderAngelList = new LoaderAngelList(new LoaderListener() {
            @Override
            public void onSuccess(Object responseObject) {
                mProgressView.setVisibility(View.GONE);
                // A null or non-list response is ignored, so mIsAngelLoaded and the shown list
                // stay as they were.
                if(responseObject != null && responseObject instanceof List){
                    mAngelList = (List<WsUser>) responseObject;
                    mIsAngelLoaded = true;
                    // A reload during a search filters the new list again instead of dropping the
                    // search results.
                    if (mIsFromSearch) {
                        updateSearchResult();
                    } else {
                        updateDefaultList();
                    }
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode businessCode) {
                // On failure, whatever list was shown before stays on screen.
                mProgressView.setVisibility(View.GONE);
            }
        });

        Location currentLocation = LocationActivity.getCurrentLocation();
        mLoaderAngelList.loadAngelList(currentLocation);

        // The listener given to the adapter opens the search view; it is set again on every
        // reload.
        mWizardAngelListAdapter.setOnAngelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                searchViewAction.setIconified(false);

            }
        });

    }


    private void updateDefaultList(){
        // Skipped until angels have loaded, or once the activity is finishing, so a late loader
        // callback does not touch a closing screen.
        if (mIsAngelLoaded && !isFinishing()) {
            mProgressView.setVisibility(View.GONE);

            List<FriendListItem> itemList = new ArrayList<>();
            // The row list always starts with the angel section header; when there are no angels,
            // a type 4 placeholder follows it.
            FriendListItem sectionListItem = new FriendListItem();
            sectionListItem.setType(1);
            sectionListItem.setImageRes(R.drawable.ic_angel);
            sectionListItem.setName(getString(R.string.friends_angel));
            itemList.add(sectionListItem);

            if (mAngelList != null && !mAngelList.isEmpty()) {
                for (WsUser angel : mAngelList) {
                    FriendListItem listItem = new FriendListItem();
                    listItem.setType(0);
                    listItem.setWsUser(angel);
                    listItem.setIsAngel(true);
                    itemList.add(listItem);
                }
            } else {
                FriendListItem emptyListItem = new FriendListItem();
                emptyListItem.setType(4);
                emptyListItem.setName(getString(R.string.friends_angel_connect));
                itemList.add(emptyListItem);
            }

            // With no angels the empty view replaces the list, and the adapter keeps the rows it
            // had before.
            if ((mAngelList != null && !mAngelList.isEmpty())) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mWizardAngelListAdapter.updateItems(itemList);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }


    private void updateSearchResult(){
         // Builds two sections, matched angels and then other users, each followed by its rows or
         // by a type 2 placeholder.
         if (!isFinishing()) {
             mProgressView.setVisibility(View.GONE);

             List<FriendListItem> itemList = new ArrayList<>();
             mAngelFinded.clear();
             if (mAngelList != null) {
                 for (WsUser u : mAngelList){
                     // Case-insensitive substring match: the query ann matches any name that
                     // contains Ann, ANN or ann.
                     if(u.getName().toUpperCase().contains(actualQuery.toUpperCase())){
                         mAngelFinded.add(u);
                     }
                 }
             }

            FriendListItem sectionListItem = new FriendListItem();
            sectionListItem.setType(1);
            sectionListItem.setImageRes(R.drawable.ic_angel);
            sectionListItem.setName(getString(R.string.friends_angel));
            itemList.add(sectionListItem);

            if (mAngelFinded != null && !mAngelFinded.isEmpty()) {
                 for (WsUser angel : mAngelFinded) {
                     FriendListItem listItem = new FriendListItem();
                     listItem.setType(0);
                     listItem.setWsUser(angel);
                     // Matched angels are flagged as angels, like the default list.
                     listItem.setIsAngel(true);
                     itemList.add(listItem);
                 }
            } else {
                 FriendListItem emptyListItem = new FriendListItem();
                 emptyListItem.setType(2);
                 emptyListItem.setName(getString(R.string.friends_angel_connect));
                 itemList.add(emptyListItem);
            }

             FriendListItem otherSectionItem = new FriendListItem();
             otherSectionItem.setType(1);
             otherSectionItem.setImageRes(R.drawable.ic_other);
             otherSectionItem.setName(getString(R.string.friends_others));
             itemList.add(otherSectionItem);

             // Other users are not marked as angels, so the description dialog gets a different
             // flag for them.
             if(mOtherUsers != null && !mOtherUsers.isEmpty()){
                 for (WsUser other : mOtherUsers) {
                     FriendListItem otherListItem = new FriendListItem();
                     otherListItem.setType(0);
                     otherListItem.setWsUser(other);
                     itemList.add(otherListItem);
                 }
             } else {
                 FriendListItem otherEmpty = new FriendListItem();
                 otherEmpty.setType(2);
                 // The query is formatted into the placeholder text.
                 otherEmpty.setName(getString(R.string.friends_other_search_empty, actualQuery));
                 itemList.add(otherEmpty);
             }

            // The empty view shows only when no angels loaded at all and no other users were
            // found; an empty angel match alone still shows the list with its placeholders.
            if ((mAngelList != null && !mAngelList.isEmpty()) || (mOtherUsers != null && !mOtherUsers.isEmpty())) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mWizardAngelListAdapter.updateItems(itemList);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

         }
     }


    public void onSearch(String query) {

        // Hides the keyboard before checking the query, so it closes even when the query is
        // rejected.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Queries shorter than three characters only show a toast and leave the search state
        // unchanged.
        if (query != null && query.length() >= 3) {
            // A new query restarts paging at the first ten results and drops earlier pages.
            mStartIndex = 0;
            mEndIndex = 10;
            actualQuery = query;
            mIsFromSearch = true;
            mHasMoreItems = true;
            mOtherUsers.clear();
            searchUsers(actualQuery, mStartIndex, mEndIndex);
        } else {
            Toast.makeText(this, R.string.friends_min_search, Toast.LENGTH_SHORT).show();
        }
    }


    private void searchUsers(String query, final int startIndex, int endIndex){

        final Location currentLocation = LocationActivity.getCurrentLocation();
        // Each request takes a new id, and callbacks whose id is no longer the latest are dropped.
        // This keeps an older query's page out of a newer query's results.
        final int requestId = ++mSearchRequestId;

        LoaderUserSearch mLoaderUserSearch = new LoaderUserSearch(new LoaderListener() {
            @Override
            public void onSuccess(Object responseObject) {

                if (requestId != mSearchRequestId) {
                    return;
                }

                View view = RegisterWizardActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) RegisterWizardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if(responseObject != null && responseObject instanceof List){
                    List<WsUser> newSearchList  = (List<WsUser>) responseObject;
                    // Pages are appended, so the list holds every page fetched for the current
                    // query.
                    mOtherUsers.addAll(newSearchList);
                    updateSearchResult();
                    // An empty page ends paging but is still drawn, so the placeholder appears
                    // when nothing was found at all.
                    if(newSearchList.isEmpty()){
                        mHasMoreItems = false;
                    }
                }

                mIsSearching = false;
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode businessCode) {
                if (requestId != mSearchRequestId) {
                    return;
                }
                // The next scroll asks for the failed page again.
                mEndIndex = startIndex;
                mIsSearching = false;
                mProgressView.setVisibility(View.GONE);
            }
        });

        // The in-flight flag is set before the call, so a scroll event during the request cannot
        // send another.
        mIsSearching = true;
        mProgressView.setVisibility(View.VISIBLE);
        mLoaderUserSearch.searchUser(currentLocation, query, startIndex, endIndex);

    }



    private AbsListView.OnScrollListener mOnRestaurantListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page of search results when the end of the list is reached
            if (mIsFromSearch && !mIsSearching && mHasMoreItems && firstVisibleItem + visibleItemCount == totalItemCount) {

                // Advances one page: after 0 to 10, the next request is 10 to 20.
                mStartIndex = mEndIndex;
                mEndIndex = mEndIndex + 10;
                searchUsers(actualQuery, mStartIndex, mEndIndex);

            }
        }
    };

}
