// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: the push
// service can't be reached here, so register hands out a new registration id of its own making.
// Messages are delivered by sending PushReceiver the broadcast the push service would send.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * @return a registration id for this app instance and these senders
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
