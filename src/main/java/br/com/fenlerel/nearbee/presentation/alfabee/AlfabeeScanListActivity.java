/*
 * Lists nearby Alfabee devices found by timed Bluetooth LE scans and passes the chosen one's MAC
 * address to AlfabeeSettingsActivity. onResume starts a 5000 ms scan. onLeScan collects matching
 * devices into mAlfabeeMap, keyed by address. onScanStop removes stale entries, switches between
 * the progress, empty and list views, and offers a connect dialog when exactly one device remains.
 * A device whose address equals the saved preference connects at once, and repeated manual
 * searches lead to a dialog that power-cycles the adapter.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.bluetooth.AlfabeeDevice;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothUtil;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AlfabeeScanListActivity extends AlfabeeBaseActivity {

    private static final String TAG = AlfabeeScanListActivity.class.getSimpleName();
    /**
     * Age limit in seconds: when a scan ends, onScanStop drops any device whose found date is
     * older than this.
     */
    private static final int DEVICE_TIME_OLD = 10;
    /**
     * Number of manual searches from which every further search also shows the Bluetooth reset
     * dialog, until that dialog is accepted.
     */
    private static final int MAX_SCAN_COUNT = 2;

    private AlfabeeListAdapter mAlfabeeListAdapter;

    /**
     * Keyed by Bluetooth address, so a device reported many times keeps one entry holding its
     * latest rssi and found date. Entries persist across scans and are removed only in onScanStop.
     */
    private HashMap<String, AlfabeeDevice> mAlfabeeMap = new HashMap<>();

    /**
     * Manual search presses since the activity was created or since the last accepted reset.
     */
    private int mScanCount;

    @BindView(R.id.alfabee_listview)
    protected ListView mDeviceList;

    @BindView(R.id.alfabee_list_progress)
    protected LinearLayout mListProgress;

    @BindView(R.id.alfabee_empty)
    protected LinearLayout mEmptyList;

    @BindView(R.id.alfabee_toolbar)
    protected Toolbar mToolbar;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position maps to the adapter's current items. Entries without a BluetoothDevice
            // are skipped because requestConnection reads its address.
            final AlfabeeDevice item = mAlfabeeListAdapter.getDevice(position);
            if (item != null && item.getDevice() != null) {
                requestConnection(item);
            }
        }
    };

    public AlfabeeScanListActivity() {
        mScanCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alfabee_scan_list);

        ButterKnife.bind(this);

        // These flags let the screen appear over the lock screen and stay on while scanning.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mAlfabeeListAdapter = new AlfabeeListAdapter(this);
        mDeviceList.setAdapter(mAlfabeeListAdapter);
        mDeviceList.setOnItemClickListener(mOnItemClickListener);

        mDeviceList.setVisibility(View.VISIBLE);
        mEmptyList.setVisibility(View.GONE);
        mListProgress.setVisibility(View.GONE);

        initializeActionBar();

        initializeBluetoothAdapter();
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.alfabee_list_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts a new 5000 ms scan with only the progress view visible. onScanStop
        // later chooses between the list and the empty view.
        mDeviceList.setVisibility(View.GONE);
        mEmptyList.setVisibility(View.GONE);
        mListProgress.setVisibility(View.VISIBLE);

        requestBluetoothScan(5000);

        showBluetoothNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is tied to the foreground: it starts in onResume and stops here.
        stopBluetoothScan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_help:
                // The help item opens the tutorial with extra_force_show set and closes this
                // screen, so coming back means a fresh launch.
                Intent helpIntent = new Intent(this, AlfabeeTutorialActivity.class);
                helpIntent.putExtra("extra_force_show", true);
                startActivity(helpIntent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alfabee_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs when a scan ends. With no devices it shows the empty view; otherwise it removes entries
     * older than DEVICE_TIME_OLD and refreshes the adapter from the map.
     */
    @Override
    public void onScanStop() {
        mListProgress.setVisibility(View.GONE);

        if (mAlfabeeMap.isEmpty()) {
            mAlfabeeListAdapter.updateItems(mAlfabeeMap);
            mAlfabeeListAdapter.notifyDataSetChanged();

            mEmptyList.setVisibility(View.VISIBLE);
            mDeviceList.setVisibility(View.GONE);
        } else {
            mEmptyList.setVisibility(View.GONE);
            mDeviceList.setVisibility(View.VISIBLE);

            // The loop iterates a copy of the values, so entries can be removed from mAlfabeeMap
            // without a ConcurrentModificationException.
            ArrayList<AlfabeeDevice> mValues = new ArrayList<>(mAlfabeeMap.values());
            Iterator<AlfabeeDevice> devices = mValues.iterator();

            Calendar calendar = Calendar.getInstance();
            Date now = new Date();
            while (devices.hasNext()) {
                AlfabeeDevice device = devices.next();
                calendar.setTime(device.getFoundDate());
                // Example: a device found 11 seconds ago has a cutoff 1 second in the past, so it
                // is removed. One found 4 seconds ago has a cutoff 6 seconds ahead, so it stays.
                calendar.add(Calendar.SECOND, DEVICE_TIME_OLD);

                if (now.after(calendar.getTime())) {
                    mAlfabeeMap.remove(device.getDevice().getAddress());
                }
            }

            mAlfabeeListAdapter.updateItems(mAlfabeeMap);
            mAlfabeeListAdapter.notifyDataSetChanged();
        }

        // The count is taken after pruning, so the connect prompt appears only when exactly one
        // recent device is left.
        ArrayList<AlfabeeDevice> mAlfabees = new ArrayList<>(mAlfabeeMap.values());

        if (mAlfabees.size() == 1) {
            showOneAlfabeeFound(mAlfabees.get(0));
        }
    }

    /**
     * Called for each advertisement seen during a scan. Only devices named
     * AlfabeeDevice.ALFABEE_NAME, compared ignoring case, are kept.
     */
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        Log.d(TAG, "device found: (onLeScan)");

        try {
            final AlfabeeDevice mDevice = new AlfabeeDevice();
            mDevice.setDevice(device);
            mDevice.setRssi(rssi);
            // The distance is estimated from the received signal strength by BluetoothUtil.
            mDevice.setDistance(BluetoothUtil.getDistanceByPower(rssi));
            mDevice.setFoundDate(new Date());

            printDevice(mDevice);

            //If device exists and is an alfabee...
            if (device != null && AlfabeeDevice.ALFABEE_NAME.equalsIgnoreCase(device.getName())) {

                mDevice.setName(getString(R.string.alfabee_alfabee));

                //Get last alfabee saved to verify auto connect option...
                String lastAlfabee = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_ALFABEE_DEVICE);

                //If last alfabee saved is alfabee found...
                if (device.getAddress().equals(lastAlfabee)) {
                    requestConnection(mDevice);
                }

                // Map and view changes are posted to the UI thread, which keeps them on the same
                // thread as onScanStop's reads and removals.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Hide progress bar...
                        mListProgress.setVisibility(View.GONE);
                        //Hide empty list warning...
                        mEmptyList.setVisibility(View.GONE);

                        //Show the alfabee list.
                        mDeviceList.setVisibility(View.VISIBLE);

                        //Add the alfabee.
                        mAlfabeeMap.put(device.getAddress(), mDevice);
                        mAlfabeeListAdapter.updateItems(mAlfabeeMap);
                    }
                });
            } else {
                Log.e(TAG, "Fount device (not alfabee)");
            }

        } catch (Exception e) {
            Log.e(TAG, "Error searching for bluetooth device", e);

            Crashlytics.logException(e);
        }
    }

    public void showOneAlfabeeFound(final AlfabeeDevice device) {
        // mDialog is also used by the search-problem dialog, so any dialog already open suppresses
        // this prompt instead of stacking a second one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_bluetooth_found_dialog_title)
                .content(R.string.alert_bluetooth_found_dialog_text)
                .positiveText(R.string.alert_bluetooth_found_dialog_connect)
                .negativeText(R.string.alert_bluetooth_found_dialog_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        requestConnection(device);
                    }
                })
                .show();
    }

    private void requestConnection(AlfabeeDevice device) {
        // The settings screen receives the device only as the MAC address in extra_mac_address.
        // Finishing here removes the list from the back stack.
        Intent intent = new Intent(AlfabeeScanListActivity.this, AlfabeeSettingsActivity.class);
        intent.putExtra("extra_mac_address", device.getDevice().getAddress());
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.alfabee_button_search)
    protected void onSearchClick() {
        //Show progress bar...
        mListProgress.setVisibility(View.VISIBLE);

        //Hide empty warning...
        mEmptyList.setVisibility(View.GONE);

        //Hide the list...
        mDeviceList.setVisibility(View.GONE);

        requestBluetoothScan(5000);

        // The count rises after the scan is requested. Starting from 0, the first press gives 1
        // and no dialog; the second gives 2, which both scans and shows the reset dialog.
        mScanCount++;

        if (mScanCount >= MAX_SCAN_COUNT) {
            mDialog = new MaterialDialog.Builder(this)
                    .title(R.string.alert_bluetooth_problem_dialog_title)
                    .content(R.string.alert_bluetooth_problem_dialog_text)
                    .positiveText(R.string.alert_bluetooth_problem_dialog_restart)
                    .negativeText(R.string.alert_bluetooth_problem_dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Accepting resets the count. Cancelling leaves it at 2 or more, so
                            // the next press asks again.
                            mScanCount = 0;
                            resetBluetooth();
                        }
                    })
                    .show();
        }
    }

    /**
     * Power-cycles the adapter: it stops the scan, disables Bluetooth, waits 5000 ms, enables it,
     * waits 3000 ms more, then reinitialises and scans for 5000 ms. If the adapter is already on
     * when the first wait ends, no reinitialisation or scan starts.
     */
    private void resetBluetooth() {
        stopBluetoothScan();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter.isEnabled()) {
            adapter.disable();
        }

        //Show progress bar...
        mListProgress.setVisibility(View.VISIBLE);

        //Hide empty warning...
        mEmptyList.setVisibility(View.GONE);

        //Hide the list...
        mDeviceList.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                    //Wait...
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Show progress bar...
                            mListProgress.setVisibility(View.VISIBLE);

                            //Hide empty warning...
                            mEmptyList.setVisibility(View.GONE);

                            //Hide the list...
                            mDeviceList.setVisibility(View.GONE);

                            initializeBluetoothAdapter();
                            //Scan for 5 seconds...
                            requestBluetoothScan(5000);
                        }
                    }, 3000);
                }
            }
        }, 5000);
    }

    @OnClick(R.id.alfabee_list_contact)
    protected void onContactClick() {
        Intent faqIntent = new Intent(this, AlfabeeFAQActivity.class);
        startActivity(faqIntent);
    }

    @OnClick(R.id.alfabee_list_buy)
    protected void onBuyClick() {
        try {
            User user = getCurrentUser();
            // The browser opens only for a user with a non-empty token; otherwise the tap does
            // nothing. The page comes from the alfabee_url string resource.
            if (user != null && user.getToken() != null && !user.getToken().isEmpty()){
                Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                URLEncoder.encode(user.getToken(), "utf-8");
                defaultBrowser.setData(Uri.parse(getString(R.string.alfabee_url)));
                startActivity(defaultBrowser);
            }
        } catch (UnsupportedEncodingException e) {

        }
    }

}
