/*
 * Shows occurrences near the current location in a pull-to-refresh list, with a progress view, an
 * empty placeholder and a no-connection placeholder. On creation it uses a list passed in the host
 * intent; otherwise it asks LoaderOccurrenceGetList for occurrences around the current position.
 * Results go through mLoaderOccurrenceGetListListener to showOccurrenceList, which sets each
 * item's distance, keeps the full list and calls applyFitler to fill the adapter. A pull on any
 * container goes through onRefresh and update back to the loader. Tapping an item sends a follow
 * and opens the occurrence screen once the follow succeeds.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceFollow;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceFollowListener;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetList;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceGetListListener;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.beezer.BeezerReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;
import br.com.fenlerel.nearbee.presentation.dialog.BeezerFilter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAroundFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ActivitiesAroundFragment";
    /**
     * Radius handed to the loader on every request. The BeezerFilter radius is applied afterwards
     * on the client, so it can only remove items from what the loader returned.
     */
    private static final int MAXIMUM_RADIUS = 50000;

    /**
     * Shown while a list load or a follow is pending, and hidden when it finishes or cannot be
     * sent.
     */
    @BindView(R.id.around_progress)
    protected LinearLayout mProgressView;

    @BindView(R.id.around_list_view)
    protected ListView mListView;

    /**
     * This list container, the empty placeholder and the connection placeholder are toggled so
     * that after each load result exactly one is visible, and each uses this fragment as its
     * refresh listener.
     */
    @BindView(R.id.around_list_refresh)
    protected SwipeRefreshLayout mListViewRefresh;

    @BindView(R.id.around_list_empty_refresh)
    protected SwipeRefreshLayout mListEmptyRefresh;

    @BindView(R.id.around_list_connection_refresh)
    protected SwipeRefreshLayout mListConnectionRefresh;

    private FeedListAdapter mFeedListAdapter;

    /**
     * The last loaded list with distances set. applyFitler rebuilds mOccurrenceListFiltered from
     * it, so the filter can be rerun without reloading.
     */
    private List<WsOccurrence> mOccurrenceList;

    private List<WsOccurrence> mOccurrenceListFiltered;


    /**
     * Held in a field so that every LoaderOccurrenceGetList built by requestOccurrenceList reports
     * to the same callbacks.
     */
    private LoaderOccurrenceGetListListener mLoaderOccurrenceGetListListener = new LoaderOccurrenceGetListListener() {

        @Override
        public void onOccurrenceGetListSuccess(Object response) {
            Log.e(TAG, "onOccurrenceGetListSuccess");

            mProgressView.setVisibility(View.GONE);

            // Only a List response reaches showOccurrenceList, which is where the spinners are
            // stopped. A null or non-list response hides the progress view but leaves the spinners
            // and containers as they were.
            if (response != null) {
                if (response instanceof List) {
                    ArrayList<WsOccurrence> occurrenceList = (ArrayList<WsOccurrence>) response;
                    showOccurrenceList(occurrenceList);
                }
            }
        }

        @Override
        public void onOccurrenceGetListFailed(BusinessException.BusinessErrorCode errorCode) {
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);

            // A missing connection gets its own placeholder. Any other error code shows the empty
            // placeholder, the same one used for an empty result.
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

    public ActivitiesAroundFragment() {
    }

    public static ActivitiesAroundFragment newInstance() {
        return new ActivitiesAroundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_activities_around, container, false);
        ButterKnife.bind(this, rootView);

        initializeControls();

        //retrieve list from intent
        List<WsOccurrence> occurrenceList = (List<WsOccurrence>) getActivity().getIntent().getSerializableExtra("occurrence_list");
        // A non-empty list passed under "occurrence_list" skips the network load. A missing or
        // empty extra triggers a request.
        if (occurrenceList != null && !occurrenceList.isEmpty()) {
            showOccurrenceList(occurrenceList);
        } else {
            requestOccurrenceList();
        }

        return rootView;
    }

    /**
     * Sets the loading state (progress only, all three containers hidden) and registers the
     * refresh and item-click handlers. It must run after ButterKnife.bind, because it uses the
     * bound views.
     */
    private void initializeControls() {
        mProgressView.setVisibility(View.VISIBLE);
        mListViewRefresh.setVisibility(View.GONE);
        mListEmptyRefresh.setVisibility(View.GONE);
        mListConnectionRefresh.setVisibility(View.GONE);

        mListViewRefresh.setOnRefreshListener(this);
        mListEmptyRefresh.setOnRefreshListener(this);
        mListConnectionRefresh.setOnRefreshListener(this);

        mFeedListAdapter = new FeedListAdapter(getActivity());
        mListView.setAdapter(mFeedListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final WsOccurrence occurrence = mFeedListAdapter.getItem(position);

                mProgressView.setVisibility(View.VISIBLE);

                // The callbacks capture the tapped occurrence, so that object is the one opened.
                // isAdded guards against a response that arrives after the fragment has left its
                // activity.
                final LoaderOccurrenceFollow loaderOccurrenceFollow = new LoaderOccurrenceFollow(new LoaderOccurrenceFollowListener() {
                    @Override
                    public void onOccurrenceFollowSuccess(Object response) {
                        if (isAdded()) {
                            mProgressView.setVisibility(View.GONE);

                            Intent intent = new Intent(getActivity(), OccurrenceViewActivity.class);
                            // The view screen receives the list's own WsOccurrence; the follow
                            // response is not used.
                            intent.putExtra("key_occurrence", occurrence);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onOccurrenceFollowFailed(BusinessException.BusinessErrorCode errorCode) {
                        if (isAdded()) {
                            mProgressView.setVisibility(View.GONE);
                        }
                    }
                });

                Location location = LocationActivity.getCurrentLocation();
                // Without a location no follow is sent, so the progress view made visible above
                // is hidden again.
                if (location != null) {
                    loaderOccurrenceFollow.sendFollow(occurrence.getId(), location);
                } else {
                    mProgressView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Stops every loading indicator. Only when a location is known does it stamp distances, keep
     * the list and refilter. The container is chosen from the unfiltered list, so a non-empty list
     * whose items are all filtered out still shows the list container. Without a location, the
     * adapter keeps its previous items.
     */
    private void showOccurrenceList(List<WsOccurrence> occurrenceList) {
        mProgressView.setVisibility(View.GONE);
        mListViewRefresh.setRefreshing(false);
        mListEmptyRefresh.setRefreshing(false);
        mListConnectionRefresh.setRefreshing(false);

        Location location = LocationActivity.getCurrentLocation();
        if (location != null && occurrenceList != null) {
            for (WsOccurrence beezer : occurrenceList) {
                // setDistance changes the passed-in occurrences in place.
                beezer.setDistance((double) LocationHelper.calculateDistance(beezer.getLatitude(), beezer.getLongitude(), location.getLatitude(), location.getLongitude()));
            }
            mOccurrenceList = occurrenceList;

            applyFitler();
        }

        if (occurrenceList != null && !occurrenceList.isEmpty()) {
            mListViewRefresh.setVisibility(View.VISIBLE);
            mListEmptyRefresh.setVisibility(View.GONE);
            mListConnectionRefresh.setVisibility(View.GONE);
        } else {
            mListViewRefresh.setVisibility(View.GONE);
            mListEmptyRefresh.setVisibility(View.VISIBLE);
            mListConnectionRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the filtered list from mOccurrenceList using a new BeezerFilter's toggles and
     * radius, then pushes the result to the adapter. With no location or no stored list, the
     * adapter receives an empty list. For example, with radius 1000 an alert at distance 1200 is
     * dropped even when alerts are on. A group occurrence at 1200 is kept if groups are enabled.
     */
    public void applyFitler() {
        BeezerFilter filter = new BeezerFilter();

        mOccurrenceListFiltered = new ArrayList<>();

        Location location = LocationActivity.getCurrentLocation();
        if (location != null && mOccurrenceList != null && !mOccurrenceList.isEmpty()) {
            for (WsOccurrence occurrence : mOccurrenceList) {
                float distance = LocationHelper.calculateDistance(location.getLatitude(), location.getLongitude(), occurrence.getLatitude(), occurrence.getLongitude());

                if (occurrence.getGroupId() != null && filter.isGroupEnabled()) {
                    //bypass distance control
                    mOccurrenceListFiltered.add(occurrence);
                } else {
                    //emergency is shown within the radius regardless of the toggles
                    if (occurrence.getCategoryId() == OccurrenceType.EMERGENCY_DEFAULT.getCategoryCode()) {
                        if (distance <= filter.getRadius()) {
                            mOccurrenceListFiltered.add(occurrence);
                        }
                    }

                    //alerts have max radius control
                    if (filter.isAlertEnabled() && distance <= filter.getRadius()) {
                        if (occurrence.getCategoryId() == OccurrenceType.ALERT_DEFAULT.getCategoryCode()) {
                            mOccurrenceListFiltered.add(occurrence);
                        }
                    }

                    //Interact have max radius control
                    if (filter.isInteractEnabled() && distance <= filter.getRadius()) {
                        if (occurrence.getCategoryId() == OccurrenceType.INTERACT_DEFAULT.getCategoryCode()) {
                            // Map chat items in the interact category are left to the Beezer chat
                            // toggle, so turning interact on does not show them.
                            if (occurrence.getItemId() != OccurrenceType.INTERACT_MAP_CHAT.getTypeCode()) {
                                mOccurrenceListFiltered.add(occurrence);
                            }
                        }
                    }

                    //Help had max radius control
                    if (filter.isHelpEnabled() && distance <= filter.getRadius()) {
                        if (occurrence.getCategoryId() == OccurrenceType.HELP_DEFAULT.getCategoryCode()) {
                            mOccurrenceListFiltered.add(occurrence);
                        }
                    }

                    //Business have max radius control
                    if (filter.isBusinessEnabled() && distance <= filter.getRadius()) {
                        if (occurrence.getCategoryId() == OccurrenceType.INTERACTIONS_SELL.getCategoryCode()) {
                            mOccurrenceListFiltered.add(occurrence);
                        }
                    }

                    //Beezer chat have max radius control
                    if (filter.isBeezerEnabled() && distance <= filter.getRadius()) {
                        // The match is by item id only, so a map chat item qualifies whatever its
                        // category.
                        if (occurrence.getItemId() == OccurrenceType.INTERACT_MAP_CHAT.getTypeCode()) {
                            mOccurrenceListFiltered.add(occurrence);
                        }
                    }
                }


            }
        }
        mFeedListAdapter.updateItems(mOccurrenceListFiltered);
    }

    @Override
    public void update() {
        // Loads only while the fragment is attached. Pulls on any of the three containers arrive
        // here through onRefresh.
        if (isAdded()) {
            requestOccurrenceList();
        }
    }

    @Override
    public void onRefresh() {
        update();
    }

    private void requestOccurrenceList() {

        Location location = LocationActivity.getCurrentLocation();

        // Without a location nothing is requested; the progress view and spinners are stopped and
        // the empty placeholder is shown if no other container is visible.
        if (location != null) {

            LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
            LoaderOccurrenceGetList loaderOccurrenceGetList = new LoaderOccurrenceGetList(mLoaderOccurrenceGetListListener);
            loaderOccurrenceGetList.loadOccurrenceList(MAXIMUM_RADIUS, center);
        } else {
            mProgressView.setVisibility(View.GONE);
            mListViewRefresh.setRefreshing(false);
            mListEmptyRefresh.setRefreshing(false);
            mListConnectionRefresh.setRefreshing(false);
            // A list or connection placeholder already on screen stays, so a refresh without a
            // location keeps the last content.
            if (mListViewRefresh.getVisibility() != View.VISIBLE && mListConnectionRefresh.getVisibility() != View.VISIBLE) {
                mListEmptyRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.placeholder_create_beezer)
    protected void onClickCreateBeezer() {
        Intent intentBeezerReport = new Intent(getActivity(), BeezerReportActivity.class);
        startActivity(intentBeezerReport);
    }
}
