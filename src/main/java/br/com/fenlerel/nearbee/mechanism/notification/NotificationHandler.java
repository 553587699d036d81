/*
 * Posts the app's notifications, each opening SplashActivity when tapped. The public send methods
 * differ only in the intent extras they set (a deeplink screen plus an occurrence or user id). All
 * of them end in the five-argument postNotificationMessage, which wraps the intent, ensures the
 * channel exists on API 26 and later, builds the notification and adds sound and vibration from
 * user settings.
 */
package br.com.fenlerel.nearbee.mechanism.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.presentation.SplashActivity;

public class NotificationHandler {

    public static final String TAG = NotificationHandler.class.getSimpleName();

    /**
     * Shared default id; posting again with the same id replaces the visible notification rather
     * than adding one.
     */
    public static final int NOTIFICATION_ID = 1337;

    /**
     * Cancels all of this app's notifications, whatever their ids.
     */
    public static void cleanAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void cleanNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public static void sendNotification(Context context, String title, String content) {
        sendNotification(context, title, content, NOTIFICATION_ID);
    }

    /**
     * A distinct notificationId lets several plain notifications stay visible at once.
     */
    public static void sendNotification(Context context, String title, String content, int notificationId) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP finishes any activities above an existing SplashActivity in its task when the
        // notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postNotificationMessage(context, title, content, intent, notificationId);
    }

    /**
     * Carries deeplink screen_home and the occurrence id, and always posts under NOTIFICATION_ID.
     */
    public static void sendNearOccurrenceNotification(Context context, String title, String content, long occurrenceId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deeplink", "screen_home");
        intent.putExtra("occurrence_id", occurrenceId);
        postNotificationMessage(context, title, content, intent);
    }

    /**
     * Same flow with deeplink screen_activities and no id extra.
     */
    public static void sendActivityNotification(Context context, String title, String content) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deeplink", "screen_activities");
        postNotificationMessage(context, title, content, intent);
    }

    /**
     * Carries deeplink screen_chat and the user id under user_id.
     */
    public static void sendChatNotification(Context context, String title, String content, long userId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deeplink", "screen_chat");
        intent.putExtra("user_id", userId);
        postNotificationMessage(context, title, content, intent);
    }

    private static void postNotificationMessage(Context context, String title, String content, Intent intent) {
        postNotificationMessage(context, title, content, intent, NOTIFICATION_ID);
    }

    /**
     * Re-creating an existing channel does not reset the sound, vibration or light settings the
     * user changed, so these values only apply when the channel is first made.
     */
    @TargetApi(26)
    private static void createNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) DefaultApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String id = BluetoothService.ANDROID_CHANNEL_ID;

        // The user-visible name of the channel.
        CharSequence name = BluetoothService.ANDROID_CHANNEL_NAME;

        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

        // Configure the notification channel.
        mChannel.enableLights(true);

        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setShowBadge(true);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    private static void postNotificationMessage(Context context, String title, String content, Intent intent, int notificationId) {
        // Every intent here targets SplashActivity, and extras are ignored when matching
        // PendingIntents, so FLAG_CANCEL_CURRENT is what replaces the previous call's deeplink and
        // id extras with this call's.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // NotificationChannel exists only from API 26; older versions ignore the builder's channel
        // id.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }

        // BigTextStyle shows the full content when expanded, while setContentText is the collapsed
        // line; auto-cancel removes the notification on tap.
        Notification notification = new NotificationCompat.Builder(context, BluetoothService.ANDROID_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .build();

        // Reads the framework's default preferences file, not main_preferences from the app's
        // PreferenceManager class; a missing key counts as enabled.
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean needToVibrate = myPrefs.getBoolean(PreferenceConstants.KEY_SETTINGS_MAIN_VIBRATION, true);
        boolean needToSound = myPrefs.getBoolean(PreferenceConstants.KEY_SETTINGS_MAIN_SOUND, true);

        // On API 26 and later the channel's sound and vibration settings govern, so these defaults
        // bits are used only on older versions.
        if (needToSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        if (needToVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);

        Log.d(TAG, "Notification sent successfully.");
        Log.d(TAG, "Notification Received (title): " + title);
        Log.d(TAG, "Notification Received (content): " + content);
        Log.d(TAG, "Notification Received (needToSound): " + needToSound);
        Log.d(TAG, "Notification Received (needToVibrate): " + needToVibrate);
    }

}
