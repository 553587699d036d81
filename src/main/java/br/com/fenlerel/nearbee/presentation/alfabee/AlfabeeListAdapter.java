/*
 * Backs a ListView of scanned devices. updateItems replaces the whole list with a map's values
 * sorted nearest first, while addDevice appends one device unless an equal one is present. getView
 * reuses row views through ViewHolder and highlights devices whose name matches the
 * alfabee_alfabee string.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.bluetooth.AlfabeeDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AlfabeeListAdapter extends BaseAdapter {
	private ArrayList<AlfabeeDevice> mAlfabeeDevices;
	private LayoutInflater mInflator;

	public AlfabeeListAdapter(Context context) {
		super();
		mAlfabeeDevices = new ArrayList<AlfabeeDevice>();
		mInflator = LayoutInflater.from(context);
	}

	public void addDevice(AlfabeeDevice device) {
		// contains relies on AlfabeeDevice.equals; the caller must call notifyDataSetChanged for
		// the list to redraw.
		if (!mAlfabeeDevices.contains(device)) {
			mAlfabeeDevices.add(device);
		}
	}

	public AlfabeeDevice getDevice(int position) {
		return mAlfabeeDevices.get(position);
	}

	@Override
	public int getCount() {
		return mAlfabeeDevices.size();
	}

	@Override
	public Object getItem(int i) {
		return mAlfabeeDevices.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is used as the id, so ids follow the current sort order and change after
		// updateItems.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// General ListView optimization code.
		if (view == null) {
			view = mInflator.inflate(R.layout.view_item_alfabee_device, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
			viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
			// devicePower holds the device_distance view and is filled with the distance, not the
			// signal strength.
			viewHolder.devicePower = (TextView) view.findViewById(R.id.device_distance);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		AlfabeeDevice device = mAlfabeeDevices.get(i);

		String deviceSpot = DefaultApplication.getAppContext().getString(R.string.alfabee_alfabee);
		// Matched case-insensitively; matching rows get an opaque highlight color and bold text,
		// and the others get a light color and normal weight, which is reset on recycled rows.
		if (device.getName().equalsIgnoreCase(deviceSpot)) {
			viewHolder.deviceName.setTextColor(0xFFF5C217);
			viewHolder.deviceName.setTypeface(null, Typeface.BOLD);
			viewHolder.deviceName.setText(device.getName());
			viewHolder.deviceAddress.setText(device.getDevice().getAddress());
			// Two decimals, e.g. 1.5 gives "1.50 mts"; String.format uses the default locale, so
			// the separator may be a comma.
			viewHolder.devicePower.setText(String.format("%.2f mts", device.getDistance()));
		} else {
			viewHolder.deviceName.setTextColor(0xFFF1F1F1);
			viewHolder.deviceName.setTypeface(null, Typeface.NORMAL);
		}

		// Runs for every row, whichever branch was taken.
		viewHolder.deviceName.setText(device.getName());
		viewHolder.deviceAddress.setText(device.getDevice().getAddress());
		viewHolder.devicePower.setText(String.format("%.2f mts", device.getDistance()));

		return view;
	}

	static class ViewHolder {
		TextView deviceAddress;
		TextView deviceName;
		TextView devicePower;
	}

	/**
	 * Clears first, so a null or empty map leaves an empty list; notifyDataSetChanged runs in
	 * every case.
	 */
	public void updateItems(HashMap<String, AlfabeeDevice> alfabeeDeviceMap) {
		mAlfabeeDevices.clear();
		if (alfabeeDeviceMap != null && !alfabeeDeviceMap.isEmpty()) {
			// HashMap order is undefined, so values are copied and sorted by ascending distance,
			// e.g. 3.2, 0.8, 1.5 becomes 0.8, 1.5, 3.2.
			ArrayList<AlfabeeDevice> listToOrder = new ArrayList<>(alfabeeDeviceMap.values());
			Collections.sort(listToOrder, new Comparator<AlfabeeDevice>() {
				@Override
				public int compare(AlfabeeDevice device1, AlfabeeDevice device2) {

					return Double.compare(device1.getDistance(), device2.getDistance());
				}
			});
			mAlfabeeDevices.addAll(listToOrder);
		}
		notifyDataSetChanged();
	}
}
