/*
 * Turns an incoming push bundle into a local notification on a worker thread. PushReceiver starts
 * this service under a wake lock. onHandleIntent picks the message text, parses the id and type,
 * and requires a logged-in user. It then routes the push by PushType to one of the
 * NotificationHandler methods. Every path, including exceptions, releases that wake lock in the
 * finally block.
 */
package br.com.fenlerel.nearbee.mechanism.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.mechanism.notification.NotificationHandler;

public class PushNotificationService extends IntentService {

    public static final String TAG = PushNotificationService.class.getSimpleName();

    public PushNotificationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            Bundle bundle = intent.getExtras();
            Context context = DefaultApplication.getAppContext();

            // An empty bundle produces no notification; the finally block still releases the wake
            // lock.
            if(!bundle.isEmpty()){
                consumeTimer();
                Log.i(TAG, "Process push message");
                // The title is always the app name; the bundle's title key is not read here.
                String title = getString(R.string.app_name);
                String msg = null;

                // The analytics message key wins over the alert key. A null or blank result drops
                // the push silently.
                if (bundle.getString(Config.KEY_PUSH_MESSAGE_MIXPANEL) != null) {
                    msg = bundle.getString(Config.KEY_PUSH_MESSAGE_MIXPANEL);
                } else {
                    msg = bundle.getString(Config.KEY_PUSH_MESSAGE_CONTENT);
                }
                if(msg == null || msg.trim().isEmpty()) {
                    return;
                }
                String extraIdStr = bundle.getString(Config.KEY_ID);
                // -1 marks a missing id. A non-numeric id throws NumberFormatException, which the
                // outer catch logs, so no notification is shown.
                long extraId = -1;
                if (extraIdStr != null && !extraIdStr.isEmpty()) {
                    extraId = Long.parseLong(extraIdStr);
                }

                // Pushes arriving while no user is stored are dropped after parsing, so parse
                // errors are still logged for them.
                if (!isUserAuthenticated()) {
                    return;
                }

                Log.i(TAG, "Push message:");
                Log.i(TAG, "  title: " + title);
                Log.i(TAG, "  message: " + msg);
                Log.i(TAG, "  extra id:"  + extraId);

                String typeKey = bundle.getString(Config.KEY_TYPE);

                PushType type = PushType.getType(typeKey);

                // Types 1 and 8 show a near-occurrence notification with the id, and 9 shows a
                // chat notification with the id. Types 2, 3 and 4 show an activity notification
                // without the id. Anything else, including a missing type, gets a plain
                // notification.
                switch(type) {
                    case OCCURRENCE_FINISHED:
                    case OCCURRENCE_CREATED_NEAR:
                        NotificationHandler.sendNearOccurrenceNotification(context, title, msg, extraId);
                        break;
                    case USER_NEW_MESSAGE:
                        NotificationHandler.sendChatNotification(context, title, msg, extraId);
                        break;
                    case OCCURRENCE_NEW_INCREASED:
                    case OCCURRENCE_NEW_COMMENT:
                    case OCCURRENCE_NEW_IMAGE:
                        NotificationHandler.sendActivityNotification(context, title, msg);
                        break;
                    default:
                        NotificationHandler.sendNotification(context, title, msg);
                        break;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Error receiving push from server");
            e.printStackTrace();
        } finally {
            // Lets go of the wake lock PushReceiver took
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Blocks the worker thread for about 600 ms (three 200 ms sleeps) before the push is
     * processed. An interrupt only cuts that sleep short.
     */
    private void consumeTimer()
    {
        int counter = 0;
        while (counter < 3)
        {
            Log.i(TAG,"Working... " + (counter + 1) + "/5 @ " + SystemClock.elapsedRealtime());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {

            }
            counter++;
        }
        Log.i(TAG,"Completed work @ " + SystemClock.elapsedRealtime());
    }

    /**
     * Maps the numeric type code sent with the push to a notification route.
     */
    enum PushType {
        OCCURRENCE_CREATED_NEAR(1),
        OCCURRENCE_NEW_COMMENT(2),
        OCCURRENCE_NEW_IMAGE(3),

        OCCURRENCE_NEW_INCREASED(4),
        OCCURRENCE_FINISHED(8),
        USER_NEW_MESSAGE(9),
        PUSH_MESSAGE_DEFAULT(999);

        int value;

        PushType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * A null or empty key becomes 999, the default. Unlisted numbers such as 5 also fall to
         * the default. A non-numeric key throws NumberFormatException to the caller.
         */
        public static PushType getType(String typeKey) {
            int iTypeKey = PUSH_MESSAGE_DEFAULT.getValue();
            if (typeKey != null && !typeKey.isEmpty()) {
                iTypeKey = Integer.parseInt(typeKey);
            }

            switch(iTypeKey) {
                case 1:
                    return OCCURRENCE_CREATED_NEAR;
                case 2:
                    return OCCURRENCE_NEW_COMMENT;
                case 3:
                    return OCCURRENCE_NEW_IMAGE;
                case 4:
                    return OCCURRENCE_NEW_INCREASED;
                case 8:
                    return OCCURRENCE_FINISHED;

                case 9:
                    return USER_NEW_MESSAGE;
                case 999:
                default:
                    return PUSH_MESSAGE_DEFAULT;
            }
        }
    };

    /**
     * Any exception while loading the user counts as not authenticated, so the push is dropped
     * rather than shown.
     */
    public boolean isUserAuthenticated() {
        try {
            UserBO userBO = new UserBO();
            return userBO.getAuthenticatedUser() != null;
        } catch (Exception e) {
            Log.e(TAG, "Error getting current user");
            return false;
        }
    }
}
