/*
 * On any broadcast it receives, schedules the location service and starts BluetoothService while
 * holding a wake lock.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

public class BootCompleteReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LocationHelper.scheduleService(context);
		// The incoming intent is reused and only retargeted, so its action and extras reach the
		// service.
		Intent serviceIntent = intent.setComponent(new ComponentName(context.getPackageName(), BluetoothService.class.getName()));		
		startWakefulService(context, serviceIntent);
		setResultCode(Activity.RESULT_OK);
	}

}
