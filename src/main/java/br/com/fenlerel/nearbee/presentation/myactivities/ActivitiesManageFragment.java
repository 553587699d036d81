/*
 * Shows WsActivity entries loaded for the current location in a pull-to-refresh list, with empty
 * and no-connection placeholders. LoaderActivities is asked for the list on every onResume and on
 * each refresh. mLoaderActivitiesListener fills ManageListAdapter and picks which container is
 * visible. Tapping an item shows a progress dialog on the host and asks LoaderOccurrenceGet for
 * the full occurrence. mLoaderOccurrenceGetListener then closes the dialog and, on success, opens
 * the occurrence screen.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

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
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderActivities;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderActivitiesListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGet;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetListener;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.beezer.BeezerReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class ActivitiesManageFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ActivitiesManageFragment";

    @BindView(R.id.manage_progress)
    protected LinearLayout mProgressView;

    @BindView(R.id.manage_list_view)
    protected ListView mListView;

    @BindView(R.id.manage_list_refresh)
    protected SwipeRefreshLayout mListViewRefresh;

    @BindView(R.id.manage_list_empty_refresh)
    protected SwipeRefreshLayout mListEmptyRefresh;

    @BindView(R.id.manage_list_connection_refresh)
    protected SwipeRefreshLayout mListConnectionRefresh;

    private ManageListAdapter mListAdapter;

    public ActivitiesManageFragment() {
    }

    public static ActivitiesManageFragment newInstance() {
        return new ActivitiesManageFragment();
    }

    /**
     * Both callbacks stop the progress view and every spinner before choosing a container.
     */
    private LoaderActivitiesListener mLoaderActivitiesListener = new LoaderActivitiesListener() {
        @Override
        public void onManagerListSuccess(Object response) {

            Location location = LocationActivity.getCurrentLocation();

            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            // The response is cast without a type check. A null response reaches the adapter as
            // null and then shows the empty placeholder.
            List<WsActivity> listAcitivity = (List<WsActivity>) response;

            // The adapter gets the location read when the result arrives, which may be null, not
            // the location the request used.
            mListAdapter.updateItems(listAcitivity, location);

            if (listAcitivity != null && !listAcitivity.isEmpty()) {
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
        public void onManagerListFailed(BusinessException.BusinessErrorCode errorCode) {
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            // A missing connection has its own placeholder. Every other error code shows the empty
            // one.
            if (errorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activities_manage, container, false);
        ButterKnife.bind(this, rootView);

        // Starts in the loading state. The empty and connection containers keep the visibility the
        // layout gives them until the first result.
        mProgressView.setVisibility(View.VISIBLE);

        mListViewRefresh.setVisibility(View.GONE);
        mListViewRefresh.setVisibility(View.GONE);

        // Every container refreshes through onRefresh, so a pull on a placeholder also retries the
        // load.
        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);


        initializeActivitiesList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The load runs on every resume, including the first; onCreateView makes no request
        // itself.
        requestActivitiesList();
    }

    /**
     * Without a location nothing is sent. The indicators stop and the host shows its no-location
     * dialog; the host must be a MyActivitiesActivity for this cast.
     */
    private void requestActivitiesList() {
        Location location = LocationActivity.getCurrentLocation();

        LoaderActivities loader = new LoaderActivities(mLoaderActivitiesListener);
        if (location != null) {
            loader.getManagerList(location);
        } else {
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);
            ((MyActivitiesActivity) getActivity()).showNoLocationDialog();
        }
    }

    private void initializeActivitiesList() {
        mListAdapter = new ManageListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                WsActivity activity = mListAdapter.getItem(position);
                // The item id becomes occurrenceType, which requestOccurrenceFull maps to an
                // OccurrenceType for the dialog.
                requestOccurrenceFull(activity.getOccurrenceId(), activity.getItemId());
            }
        });
    }

    /**
     * Opens the host's progress dialog before the request, so each full-occurrence callback
     * dismisses it. The location is passed even when it is null, and the host must be a
     * BaseActivity.
     */
    public void requestOccurrenceFull(long occurrenceId, int occurrenceType) {

        OccurrenceType occurrenceTypeList = OccurrenceType.getOccurrenceByCode(occurrenceType);

        Location location = LocationActivity.getCurrentLocation();
        ((BaseActivity) getActivity()).showProgressDialog(R.string.occurrence_view_downloading, occurrenceTypeList);
        LoaderOccurrenceGet loader = new LoaderOccurrenceGet(mLoaderOccurrenceGetListener);
        loader.getOccurrenceFull(occurrenceId, location);
    }

    /**
     * Only the full-occurrence callbacks act, because this fragment only calls getOccurrenceFull.
     */
    private LoaderOccurrenceGetListener mLoaderOccurrenceGetListener = new LoaderOccurrenceGetListener() {
        @Override
        public void onOccurrenceGetSuccess(Object response) {

        }

        @Override
        public void onOccurrenceGetFullSuccess(Object response) {
            // The dismiss is wrapped because the fragment may already be detached. The exception
            // is only printed, so the checks below still run.
            try {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // the fragment may have been detached while loading
            if (getActivity() != null && response != null) {
                if (response instanceof WsOccurrence) {
                    WsOccurrence occurrence = (WsOccurrence) response;

                    Intent intent = new Intent(getActivity(), OccurrenceViewActivity.class);
                    intent.putExtra("key_occurrence", occurrence);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onOccurrenceGetFailed(BusinessException.BusinessErrorCode errorCode) {
        }

        @Override
        public void onOccurrenceGetFullFailed(BusinessException.BusinessErrorCode errorCode) {
            // A failed load only closes the dialog; the list and its containers stay unchanged.
            try {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void update() {
        // Loads only while the fragment is attached. A pull on any container reaches here through
        // onRefresh.
        if (isAdded()) {
            requestActivitiesList();
        }
    }

    @Override
    public void onRefresh() {
        update();
    }

    /**
     * Bound through ButterKnife to the placeholder button; opens the report screen with no extras.
     */
    @OnClick(R.id.placeholder_create_beezer)
    protected void onClickCreateBeezer() {
        Intent intentBeezerReport = new Intent(getActivity(), BeezerReportActivity.class);
        startActivity(intentBeezerReport);
    }
}
