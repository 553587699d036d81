/*
 * Loads the groups returned by LoaderGroupList and shows them in a ListView. Three
 * swipe-to-refresh panels take turns on screen: the list, an empty placeholder and a no-connection
 * placeholder. onCreateView binds the views, shows only the progress view and attaches the
 * adapter. onResume, update and onRefresh each start a new load using the location held by
 * LocationActivity. The loader answers through mOnGroupListListener, which hides progress, stops
 * all spinners, gives the result to the adapter and leaves one panel visible. Tapping a row opens
 * group details, and the create-group placeholder opens group creation.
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
import br.com.fenlerel.nearbee.controller.loader.group.LoaderGroupList;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class GroupListFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "GroupListFragment";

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

    /**
     * Created in initializeActivitiesList during onCreateView, before onResume starts the first
     * load whose result it receives.
     */
    private GroupListAdapter mListAdapter;

    public GroupListFragment() {
    }

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_group_my_list, container, false);
        // Must run before any bound field is used. It fills the @BindView fields through
        // GroupListFragment_ViewBinding and attaches the onCreateGroup click.
        ButterKnife.bind(this, fragmentView);

        // Until the first loader callback, only the progress view is visible.
        mProgressView.setVisibility(View.VISIBLE);
        mListViewRefresh.setVisibility(View.GONE);
        mListEmptyRefresh.setVisibility(View.GONE);
        mListConnectionRefresh.setVisibility(View.GONE);
        // All three panels share this listener, so a pull works on whichever panel is showing.
        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);

        initializeActivitiesList();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a fresh load, so returning from the details or creation screen
        // reloads the list.
        requestGroupSearch();
    }

    private void requestGroupSearch() {
        Location location = LocationActivity.getCurrentLocation();
        // A new loader is created for every request; its result comes back through
        // mOnGroupListListener.
        new LoaderGroupList(mOnGroupListListener).getList(location);
    }

    private void initializeActivitiesList() {
        // criando o adaptador do listview
        mListAdapter = new GroupListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up by position because the adapter gives every row id 0. putExtra accepts
                // a WsGroup, so WsGroup is Serializable or Parcelable.
                WsGroup group = mListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.placeholder_create_group)
    protected void onCreateGroup() {
        //chamar tela de criar grupo
        Intent intent = new Intent(getActivity(), GroupCreateActivity.class);
        startActivity(intent);
    }

    @Override
    public void update() {
        // Runs the same load as onResume.
        requestGroupSearch();
    }

    @Override
    public void onRefresh() {
        update();
    }

    private LoaderListener mOnGroupListListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            // Every spinner is stopped because any of the three panels may have started the
            // refresh.
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            @SuppressWarnings("unchecked")
            List<WsGroup> list = (List<WsGroup>) result;
            // The location is read again when the result arrives, so distances use the latest
            // location, which may differ from the one sent with the request.
            Location location = LocationActivity.getCurrentLocation();
            mListAdapter.updateItems(list, location);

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

            // Only a connection error shows the connection panel; every other error code shows the
            // same empty panel as a result with no groups.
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
