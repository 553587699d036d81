/*
 * Receives the push broadcast and retargets the same intent at PushNotificationService. It starts
 * that service through startWakefulService, which holds a wake lock until the service calls
 * completeWakefulIntent. A failure to start is recorded only as a custom analytics event.
 */
package br.com.fenlerel.nearbee.mechanism.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WakefulBroadcastReceiver.startWakefulService(context,
                    intent.setComponent(new ComponentName(context.getPackageName(),
                            PushNotificationService.class.getName())));
        } catch (Exception e) {
            CustomEvent event = new CustomEvent("EventErrorPush");
            Answers.getInstance().logCustom(event);
        }
    }
}
