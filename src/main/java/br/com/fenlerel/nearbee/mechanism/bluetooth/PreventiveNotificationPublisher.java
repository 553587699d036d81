/*
 * Shows or removes one fixed notification, chosen by an int extra on the broadcast. Both actions
 * use NOTIFICATION_ID, so a cancel removes what a publish posted.
 */
package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.notification.NotificationHandler;

public class PreventiveNotificationPublisher extends BroadcastReceiver {

	public static final int NOTIFICATION_ID = 1333;
	public static final int NOTIFICATION_PUBLISH = 1;
	public static final int NOTIFICATION_CANCEL = 2;
	public static final String NOTIFICATION_TYPE = "notification_mode";

	private static final String TAG = PreventiveNotificationPublisher.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

		// Defaults to NOTIFICATION_PUBLISH, so an intent without the extra publishes. A value
		// other than 1 or 2 matches no case and does nothing.
		int done = 1;
		if ( intent.hasExtra(NOTIFICATION_TYPE) ) { done = intent.getIntExtra(NOTIFICATION_TYPE, done); }

    	switch ( done ) {

			case NOTIFICATION_PUBLISH:

				Log.e(TAG, "Received notification to publish");

				NotificationHandler.sendNotification(
						context,
						context.getString(R.string.monitorbee_preventive_notification_title),
						context.getString(R.string.monitorbee_preventive_notification_text),
						NOTIFICATION_ID);

				break;

			case NOTIFICATION_CANCEL:

				Log.e(TAG, "Received notification to cancel");

				NotificationHandler.cleanNotification(context, NOTIFICATION_ID);

				break;

		}

    }

}
