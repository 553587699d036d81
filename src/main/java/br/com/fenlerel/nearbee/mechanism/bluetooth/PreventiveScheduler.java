package br.com.fenlerel.nearbee.mechanism.bluetooth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;

import java.util.Date;

/**
 * Sets both alarms on the elapsed-realtime clock with wakeup, so they still fire while the device
 * sleeps.
 */
public class PreventiveScheduler {

	private static final String TAG = PreventiveScheduler.class.getSimpleName();
	private static final int MINUTE_MILLIS = 60000;
	
	/**
	 * Schedule a notification to be published one minute before the occurrence
	 * and to be cancelled when the occurrence time is reached
	 * 
	 * @param occurrenceTime Delay in millis from now until the occurrence
	 */
	public static void scheduleNotification(long occurrenceTime) {
		
		//If there's a notification scheduled, cancel it to schedule new
		cancelPreventiveNotification();
		
		//Schedule the notification to be published one minute before the given occurrence time
		AlarmManager alarmManager = (AlarmManager) DefaultApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		// Fires one minute early; with occurrenceTime under 60000 ms the trigger lies in the past
		// and the alarm fires at once.
		alarmManager.set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP, 
				SystemClock.elapsedRealtime() + (occurrenceTime - MINUTE_MILLIS), 
				getPreventiveNotification());
		
		// Fires at the occurrence itself and removes the notification posted by the first alarm.
		alarmManager.set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP, 
				SystemClock.elapsedRealtime() + occurrenceTime,
				getPreventiveCancelNotification());
		
		//Little tracking
		Log.e(TAG, "Preventive start scheduled to: " + new Date(SystemClock.elapsedRealtime() + (occurrenceTime - MINUTE_MILLIS)));
		// Elapsed time since boot, not wall-clock time, so the logged Date falls near 1970.
		Log.e(TAG, "Preventive cancel scheduled to: " + new Date(SystemClock.elapsedRealtime() + occurrenceTime));
		
	}
	
	public static void cancelPreventiveNotification() {
		
		Log.e(TAG, "Preventive canceled");
		AlarmManager alarmManager = (AlarmManager) DefaultApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		// Both PendingIntents are built the same way as when scheduling, so they match the set
		// alarms and cancel works.
		alarmManager.cancel(getPreventiveNotification());
		alarmManager.cancel(getPreventiveCancelNotification());
		
	}
	
	private static PendingIntent getPreventiveNotification() {
		
		Context context = DefaultApplication.getAppContext();
		Intent intent = new Intent(context, PreventiveNotificationPublisher.class);	
		intent.putExtra(PreventiveNotificationPublisher.NOTIFICATION_TYPE, PreventiveNotificationPublisher.NOTIFICATION_PUBLISH);
		// Request code 0 for publish and 1 for cancel keeps the two alarms apart;
		// FLAG_UPDATE_CURRENT refreshes the extras.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
	private static PendingIntent getPreventiveCancelNotification() {
		
		Context context = DefaultApplication.getAppContext();
		Intent intent = new Intent(context, PreventiveNotificationPublisher.class);
		intent.putExtra(PreventiveNotificationPublisher.NOTIFICATION_TYPE, PreventiveNotificationPublisher.NOTIFICATION_CANCEL);
		//Distinct request code so it doesn't replace the publish intent, as extras are ignored when matching
		return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
}
