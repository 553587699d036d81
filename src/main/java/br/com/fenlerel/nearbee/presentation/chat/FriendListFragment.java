/*
 * Shows the user's angels and, after a search, the matching angels plus other users found near the
 * current location, with other users loaded in pages as the list scrolls. On creation it loads the
 * angel list, and that result rebuilds the list either as the default view or as search results,
 * depending on mIsFromSearch. onSearch starts a new query at indices 0 to 10, and the scroll
 * listener asks for the next 10 whenever the last row becomes visible; mIsSearching blocks
 * overlapping requests and mHasMoreItems stops paging after an empty page. Responses whose query
 * no longer matches actualQuery are dropped, and every update rebuilds the whole item list handed
 * to FriendListAdapter.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.angel.LoaderAngelList;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserSearch;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends TabFragment {

    private static final String TAG = FriendListFragment.class.getSimpleName();

    @BindView(R.id.friends_list_view)
    protected ListView mListView;
    @BindView(R.id.friends_progress)
    protected LinearLayout mProgressView;
    private FriendListAdapter mFriendListAdapter;

    /**
     * Null until the first successful angel load.
     */
    private List<WsUser> mAngelList;
    /**
     * Scratch list, refilled with the matching angels on each search rebuild.
     */
    private List<WsUser> mAngelFinded = new ArrayList<>();
    /**
     * Accumulates every page returned for the current query; onSearch clears it.
     */
    private List<WsUser> mOtherUsers = new ArrayList<>();

    /**
     * Query of the search in progress, compared with each response's query to drop stale results.
     */
    private String actualQuery;

    private boolean mIsAngelLoaded = false;
    private boolean mHasMoreItems = true;
    private boolean mIsSearching = false;

    /**
     * Start and end indices sent with the next search request, moved forward by 10 per page.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 20;
    /**
     * Chooses which rebuild runs after the angel list loads: search results when true, the default
     * list otherwise.
     */
    private boolean mIsFromSearch = false;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        ButterKnife.bind(this, view);
        initializeControls();
        return view;
    }

    /**
     * Runs after ButterKnife.bind, since it uses mListView and mProgressView.
     */
    private void initializeControls() {
        mFriendListAdapter = new FriendListAdapter(getActivity());
        mListView.setAdapter(mFriendListAdapter);
        mListView.setOnScrollListener(mOnRestaurantListScrollListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FriendListItem item = mFriendListAdapter.getItem(i);
                // Only user rows (type 0) open a dialog; headers and message rows ignore clicks.
                if (item.getType() == 0) {
                    WsUser user = item.getWsUser();
                    
                    // The row for the signed-in user, matched by comparing its id with the row's
                    // userId, opens no dialog.
                    if (!((BaseActivity)getActivity()).getCurrentUser().getId().equals(item.getWsUser().getUserId())) {
                        DialogUserDescription dialog = DialogUserDescription.newInstance(user, item.isAngel());
                        dialog.setListener(new DialogUserDescription.Listener() {
                            @Override
                            public void onAngelUpdatedSuccess() {
                                mProgressView.setVisibility(View.VISIBLE);
                                // After an angel is changed, the shown list is rebuilt from a
                                // fresh angel list.
                                retrieveAngelList();
                            }
                        });
                        dialog.show(getFragmentManager(), DialogUserDescription.class.getSimpleName());
                    }
                }
            }
        });

        // The progress view stays visible until a rebuild method hides it.
        mProgressView.setVisibility(View.VISIBLE);

        retrieveAngelList();
    }

    private void retrieveAngelList() {
        // With no current location no request is made, so the progress view stays as it was set.
        Location location = LocationActivity.getCurrentLocation();

        LoaderAngelList loader = new LoaderAngelList(new LoaderListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null && object instanceof List) {
                    mAngelList = (List<WsUser>) object;

                    // Enables updateDefaultList; before this, update() changes nothing.
                    mIsAngelLoaded = true;

                    if (mIsFromSearch) {
                        updateSearchResult();
                    } else {
                        updateDefaultList();
                    }
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            }
        });

        if (location != null) {
            loader.loadAngelList(location);
        }

        // The angel button on the "connect" row (type 4) moves focus to the search field when the
        // host is a FriendsAndChatActivity.
        mFriendListAdapter.setOnAngelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity != null && (activity instanceof FriendsAndChatActivity)) {
                    ((FriendsAndChatActivity)activity).giveSearchFocus();
                }
            }
        });
    }

    private void updateDefaultList() {
        // The callback can arrive after the fragment is detached, and getString needs an attached
        // fragment.
        if (mIsAngelLoaded && isAdded()) {
            mProgressView.setVisibility(View.GONE);

            List<FriendListItem> itens = new ArrayList<>();

            // The angel header always comes first, followed by the angels or, when there are none,
            // a single type 4 row.
            FriendListItem item = new FriendListItem();
            item.setType(1);
            item.setImageRes(R.drawable.ic_angel);
            item.setName(getString(R.string.friends_angel));
            itens.add(item);

            if (mAngelList != null && !mAngelList.isEmpty()) {
                for (WsUser u : mAngelList) {
                    FriendListItem i = new FriendListItem();
                    i.setType(0);
                    i.setWsUser(u);
                    i.setIsAngel(true);
                    itens.add(i);
                }
            } else {
                FriendListItem i = new FriendListItem();
                i.setType(4);
                i.setName(getString(R.string.friends_angel_connect));
                itens.add(i);
            }

            mFriendListAdapter.updateItems(itens);
        }
    }

    /**
     * Builds, in order: the angel header, the matching angels or a type 2 "no angels" message, the
     * others header, then the accumulated other users or a type 2 "no others" message.
     */
    private void updateSearchResult() {
        if (isAdded()) {
            mProgressView.setVisibility(View.GONE);

            List<FriendListItem> itens = new ArrayList<>();

            mAngelFinded.clear();

            // The angel list may not have been loaded yet
            if (mAngelList != null) {
                for (WsUser u : mAngelList) {
                    // Case-insensitive substring match: for query "ana", an angel named "Ana"
                    // matches because "ANA" contains "ANA", while "Bruno" does not.
                    if (u.getName().toUpperCase().contains(actualQuery.toUpperCase())) {
                        mAngelFinded.add(u);
                    }
                }
            }

            FriendListItem item = new FriendListItem();
            item.setType(1);
            item.setImageRes(R.drawable.ic_angel);
            item.setName(getString(R.string.friends_angel));
            itens.add(item);

            if (mAngelFinded != null && !mAngelFinded.isEmpty()) {
                for (WsUser u : mAngelFinded) {
                    FriendListItem i = new FriendListItem();
                    i.setType(0);
                    i.setWsUser(u);
                    i.setIsAngel(true);
                    itens.add(i);
                }
            } else {
                FriendListItem i = new FriendListItem();
                i.setType(2);
                i.setName(getString(R.string.friends_angel_search_empty, actualQuery));
                itens.add(i);
            }

            FriendListItem other = new FriendListItem();
            other.setType(1);
            other.setImageRes(R.drawable.ic_other);
            other.setName(getString(R.string.friends_others));
            itens.add(other);

            // Other users are added without setIsAngel(true).
            if (mOtherUsers != null && !mOtherUsers.isEmpty()) {
                for (WsUser u : mOtherUsers) {
                    FriendListItem i = new FriendListItem();
                    i.setType(0);
                    i.setWsUser(u);
                    itens.add(i);
                }
            } else {
                FriendListItem i = new FriendListItem();
                i.setType(2);

                i.setName(getString(R.string.friends_other_search_empty, actualQuery));
                itens.add(i);
            }

            mFriendListAdapter.updateItems(itens);
        }
    }

    @Override
    public void update() {
        // Returns to the default view; the search query and paging state are left unchanged.
        mIsFromSearch = false;

        updateDefaultList();
    }

    public void onSearch(String query) {
        // Queries need at least 3 characters: "ab" or null only shows a toast.
        if (query != null && query.length() >= 3) {
            mStartIndex = 0;
            // The first page covers indices 0 to 10; each later page adds 10.
            mEndIndex = 10;

            actualQuery = query;

            mIsFromSearch = true;
            mHasMoreItems = true;

            // Clearing keeps the previous query's users out of the new results.
            mOtherUsers.clear();

            searchUsers(actualQuery, mStartIndex, mEndIndex);
        } else {
            Toast.makeText(getContext(), R.string.friends_min_search, Toast.LENGTH_SHORT).show();
        }
    }

    private void searchUsers(final String query, final int startIndex, int endIndex) {
        Location location = LocationActivity.getCurrentLocation();

        LoaderUserSearch loader = new LoaderUserSearch(new LoaderListener() {
            @Override
            public void onSuccess(Object object) {
                // A response for an older query is ignored, so a slow earlier search cannot
                // overwrite newer results.
                if (!query.equals(actualQuery)) {
                    return;
                }
                // The keyboard is hidden once results arrive, but only while the fragment is
                // attached.
                if (isAdded()) {
                    // Close keyboard
                    View view = getActivity().getCurrentFocus();
                    if (null != view) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                if (object != null && object instanceof List) {
                    List<WsUser> list = (List<WsUser>) object;

                    // New pages are appended and the whole list is rebuilt from the angels and
                    // every user collected so far.
                    mOtherUsers.addAll(list);

                    updateSearchResult();

                    // An empty page ends paging for this query; the rebuild above still runs, so
                    // the empty message shows if nothing was found at all.
                    if (list.isEmpty()) {
                        mHasMoreItems = false;
                    }
                }

                // Cleared so the scroll listener may request the next page.
                mIsSearching = false;
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode businessErrorCode) {
                // A failure for an older query leaves the newer query's paging state untouched.
                if (!query.equals(actualQuery)) {
                    return;
                }
                // The next scroll asks for the failed page again.
                mEndIndex = startIndex;
                mIsSearching = false;
                if (isAdded()) {
                    // On success, updateSearchResult hides the progress view; a failure has to
                    // hide it here.
                    mProgressView.setVisibility(View.GONE);
                }
            }
        });
        // mIsSearching is set before the request so that further scroll events do not send a
        // second one.
        if (location != null) {
            mIsSearching = true;
            mProgressView.setVisibility(View.VISIBLE);
            loader.searchUser(location, query, startIndex, endIndex);
        }
    }

    private AbsListView.OnScrollListener mOnRestaurantListScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // Paging only happens in search mode, when no request is running and the last page was
            // not empty.
            if (mIsFromSearch && !mIsSearching && mHasMoreItems) {
                // First visible row plus visible count equals the total when the last row is on
                // screen: for rows 15 to 24 of 25, 15 + 10 = 25.
                if (i + i1 == i2) {
                    // After the first page 0 to 10 the next window is 10 to 20; if a 10 to 20
                    // request failed, mEndIndex was set back to 10, so this asks for 10 to 20
                    // again.
                    mStartIndex = mEndIndex;
                    mEndIndex = mEndIndex + 10;
                    searchUsers(actualQuery, mStartIndex, mEndIndex);
                }
            }
        }
    };
}
