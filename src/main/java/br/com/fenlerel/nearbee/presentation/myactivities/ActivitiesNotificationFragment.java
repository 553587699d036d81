/*
 * Shows, as a tab, the notifications found around the device's current location, with
 * pull-to-refresh and a tap that opens the full occurrence. onCreateView binds the views, shows
 * the progress panel, points all three refresh containers at this fragment and builds the adapter.
 * onResume and onRefresh, through update, call requestNotificationList, whose callbacks show
 * exactly one of the list, empty or no-connection panels. Tapping a row opens a progress dialog
 * and loads the full occurrence through LoaderOccurrenceGet, and mLoaderOccurrenceGetListener then
 * dismisses the dialog and opens OccurrenceViewActivity. The adapter is created in onCreateView,
 * ahead of onResume, so it exists before any list response arrives.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.notification.AppNotificationController;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGet;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetListener;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.beezer.BeezerReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;
import java.util.List;

public class ActivitiesNotificationFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ActivitiesNotificationFragment";

    @BindView(R.id.notifications_progress)
    protected LinearLayout mProgressView;
    @BindView(R.id.notifications_list)
    protected ListView mListView;
    @BindView(R.id.notifications_list_refresh)
    protected SwipeRefreshLayout mListViewRefresh;
    @BindView(R.id.notifications_list_empty_refresh)
    protected SwipeRefreshLayout mListEmptyRefresh;
    @BindView(R.id.notifications_list_connection_refresh)
    protected SwipeRefreshLayout mListConnectionRefresh;

    /**
     * Created in initializeNotificationList, filled by the list callback and read by the row click
     * handler to find the tapped notification.
     */
    private NotificationListAdapter mListAdapter;

    public static ActivitiesNotificationFragment newInstance() {
        return new ActivitiesNotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities_notifications, container, false);
        ButterKnife.bind(this, view);

        // Until the first response comes in, only the progress panel is visible and the list
        // container stays hidden.
        mProgressView.setVisibility(View.VISIBLE);
        mListViewRefresh.setVisibility(View.GONE);

        mListViewRefresh.setVisibility(View.GONE);
        // All three containers send their swipe to onRefresh, so a pull refreshes the list whether
        // the list, the empty placeholder or the connection message is showing.
        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);

        initializeNotificationList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is fetched again each time the fragment resumes, not only when it is first
        // created.
        requestNotificationList();
    }

    private void requestNotificationList() {
        final Location currentLocation = LocationActivity.getCurrentLocation();
        // With no known location, no request is sent and the progress panel stays visible. The
        // cast requires the host to be MyActivitiesActivity, and any other host throws
        // ClassCastException.
        if (currentLocation == null) {
            MyActivitiesActivity activity = (MyActivitiesActivity) getActivity();
            activity.showNoLocationDialog();
            return;
        }

        AppNotificationController moderationController = new AppNotificationController();
        moderationController.requestNotificationList(LocationActivity.getCurrentLocation(), new ControllerListener<List<WsNotification>>() {

            @Override
            public void onSuccess(@NonNull List<WsNotification> notifications) {
                // Both callbacks stop all three spinners because the user may have pulled any of
                // them.
                mProgressView.setVisibility(View.GONE);
                mListViewRefresh.setRefreshing(false);
                mListEmptyRefresh.setRefreshing(false);
                mListConnectionRefresh.setRefreshing(false);

                // The adapter receives the location that was checked above, together with the new
                // items.
                mListAdapter.updateItems(notifications, currentLocation);

                if (!notifications.isEmpty()) {
                    mListViewRefresh.setVisibility(View.VISIBLE);
                    mListEmptyRefresh.setVisibility(View.GONE);
                    mListConnectionRefresh.setVisibility(View.GONE);

                    // The timestamp is saved only when at least one notification arrived, so an
                    // empty result leaves the last saved date unchanged.
                    PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_DATE_LAST_NOTIFICATION_REQUEST, new Date());

                } else {
                    mListViewRefresh.setVisibility(View.GONE);
                    mListEmptyRefresh.setVisibility(View.VISIBLE);
                    mListConnectionRefresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                mProgressView.setVisibility(View.GONE);
                mListViewRefresh.setRefreshing(false);
                mListEmptyRefresh.setRefreshing(false);
                mListConnectionRefresh.setRefreshing(false);

                // Only a missing connection shows the connection panel. Every other error code
                // shows the same empty panel as a successful empty result.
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
        });
    }

    private void initializeNotificationList() {
        mListAdapter = new NotificationListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The notification's item id is passed on as the occurrence type code for the full
                // load.
                WsNotification notification = mListAdapter.getItem(position);
                requestOccurrenceFull(notification.getOccurrenceId(), notification.getItemId());
            }
        });
    }

    /**
     * The type code is resolved only for the progress dialog, while the loader gets the id and the
     * current location. The result arrives in mLoaderOccurrenceGetListener.
     */
    public void requestOccurrenceFull(long occurrenceId, int occurrenceType) {
        OccurrenceType type = OccurrenceType.getOccurrenceByCode(occurrenceType);
        Location currentLocation = LocationActivity.getCurrentLocation();

        ((BaseActivity) getActivity()).showProgressDialog(R.string.occurrence_view_downloading, type);
        new LoaderOccurrenceGet(mLoaderOccurrenceGetListener).getOccurrenceFull(occurrenceId, currentLocation);
    }

    /**
     * Only the full-load callbacks act, since this fragment starts nothing but getOccurrenceFull.
     * The plain get callbacks are left empty.
     */
    private LoaderOccurrenceGetListener mLoaderOccurrenceGetListener = new LoaderOccurrenceGetListener() {
        @Override
        public void onOccurrenceGetSuccess(Object object) {

        }

        @Override
        public void onOccurrenceGetFailed(BusinessException.BusinessErrorCode errorCode) {

        }

        @Override
        public void onOccurrenceGetFullSuccess(Object object) {
            BaseActivity activity = (BaseActivity) getActivity();
            // A response may arrive after the user has left the screen. If the activity is gone or
            // finishing, nothing is dismissed or started.
            if (activity != null && !activity.isFinishing()) {
                activity.dismissProgressDialog();
                // A result that is not a WsOccurrence closes the dialog and opens nothing. The
                // occurrence travels as an Intent extra under "key_occurrence", so WsOccurrence
                // must be a type that putExtra accepts.
                if (object != null && object instanceof WsOccurrence) {
                    WsOccurrence occurrence = (WsOccurrence) object;

                    // Chamar a tela Viewer Occurrence
                    Intent intent = new Intent(getActivity(), OccurrenceViewActivity.class);
                    intent.putExtra("key_occurrence", occurrence);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onOccurrenceGetFullFailed(BusinessException.BusinessErrorCode errorCode) {
            BaseActivity activity = (BaseActivity) getActivity();
            // A failed load only closes the dialog and shows no message.
            if (activity != null) {
                activity.dismissProgressDialog();
            }
        }
    };

    @Override
    public void update() {
        // The host may call update while the fragment is detached, and getActivity would then be
        // null inside requestNotificationList.
        if (isAdded()) {
            requestNotificationList();
        }
    }

    @Override
    public void onRefresh() {
        // A pull on any of the three refresh containers ends here.
        update();
    }

    @OnClick(R.id.placeholder_create_beezer)
    protected void onClickCreateBeezer() {
        // The placeholder shown in the empty state opens the screen for reporting a new
        // occurrence.
        startActivity(new Intent(getActivity(), BeezerReportActivity.class));
    }
}
