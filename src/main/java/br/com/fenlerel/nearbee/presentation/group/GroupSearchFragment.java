/*
 * Searches groups through LoaderGroupSearch using a text query and the location held by
 * LocationActivity, and shows the results with the same adapter and three-panel layout as the
 * group list. mCurrentQuery holds the last query passed to requestGroupSearch. searchForString
 * sets it, while update and pull-to-refresh reset it to empty. Results come back through
 * mOnGroupSearchListener, which hides progress, stops the spinners, fills the adapter and leaves
 * one panel visible. Tapping a result opens group details.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupSearch;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class GroupSearchFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "GroupSearchFragment";

    @BindView(R.id.group_list_view)
    protected ListView mListView;

    @BindView(R.id.group_list_refresh)
    protected SwipeRefreshLayout mListViewRefresh;

    @BindView(R.id.group_list_empty_refresh)
    protected SwipeRefreshLayout mListEmptyRefresh;

    @BindView(R.id.group_list_connection_refresh)
    protected SwipeRefreshLayout mListConnectionRefresh;

    @BindView(R.id.group_progress)
    protected LinearLayout mProgressView;

    private GroupListAdapter mListAdapter;

    /**
     * Starts empty, so the first resume searches with an empty query.
     */
    private String mCurrentQuery = "";

    public GroupSearchFragment() {
    }

    public static GroupSearchFragment newInstance() {
        GroupSearchFragment fragment = new GroupSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_group_search, container, false);
        ButterKnife.bind(this, fragmentView);

        // Only the progress view shows until the first search answers.
        mProgressView.setVisibility(View.VISIBLE);
        mListViewRefresh.setVisibility(View.GONE);
        mListEmptyRefresh.setVisibility(View.GONE);
        mListConnectionRefresh.setVisibility(View.GONE);
        // One listener on all three panels, so a pull on any of them resets the search.
        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);

        initializeActivitiesList();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume repeats the last query, so a filter applied through searchForString is kept.
        requestGroupSearch(mCurrentQuery);
    }

    private void requestGroupSearch(String query) {
        // The query is stored before the request, so onResume repeats it even if this search has
        // not answered yet.
        mCurrentQuery = query;
        Location location = LocationActivity.getCurrentLocation();
        // A new loader is created for each search, and its result comes back through
        // mOnGroupSearchListener.
        new LoaderGroupSearch(mOnGroupSearchListener).search(location, query);
    }

    private void initializeActivitiesList() {
        // criando o adaptador do listview
        mListAdapter = new GroupListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up by position because the adapter gives every row id 0.
                WsGroup group = mListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call starts a new search and becomes the query that later resumes repeat.
     */
    public void searchForString(String filter) {
        requestGroupSearch(filter);
    }

    @Override
    public void update() {
        // Refreshing drops any filter set through searchForString, and later resumes also search
        // with "".
        requestGroupSearch("");
    }

    @Override
    public void onRefresh() {
        update();
    }

    private LoaderListener mOnGroupSearchListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            mProgressView.setVisibility(View.GONE);
            // Every spinner is stopped because any panel may have started the refresh.
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            @SuppressWarnings("unchecked")
            List<WsGroup> list = (List<WsGroup>) result;
            // The location is read again when the result arrives, so distances use the latest
            // location rather than the one sent with the search.
            Location location = LocationActivity.getCurrentLocation();
            mListAdapter.updateItems(list, location);

            // An empty or null result shows the empty panel.
            if (list != null && !list.isEmpty()) {
                mListViewRefresh.setVisibility(View.VISIBLE);
                mListEmptyRefresh.setVisibility(View.GONE);
                mListConnectionRefresh.setVisibility(View.GONE);
            } else {
                mListViewRefresh.setVisibility(View.GONE);
                mListEmptyRefresh.setVisibility(View.VISIBLE);
                mListConnectionRefresh.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            // Only a connection error shows the connection panel; any other code shows the empty
            // panel, the same as a search with no matches.
            if (businessErrorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
                mListViewRefresh.setVisibility(View.GONE);
                mListEmptyRefresh.setVisibility(View.GONE);
                mListConnectionRefresh.setVisibility(View.VISIBLE);
            } else {
                mListViewRefresh.setVisibility(View.GONE);
                mListEmptyRefresh.setVisibility(View.VISIBLE);
                mListConnectionRefresh.setVisibility(View.GONE);
            }
        }
    };
}
