/*
 * Obtains a GCM registration id for the device and caches it in private shared preferences
 * together with the app versionCode. registerGCM returns the cached id when it was stored under
 * the current version. Otherwise it starts an AsyncTask that registers with GCM and stores the
 * result. Off the main thread the caller blocks until that task ends and so receives the new id.
 * On the main thread it returns before the task ends, normally with the empty string, and the id
 * reaches preferences later.
 */
package br.com.fenlerel.nearbee.mechanism.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class RegisterPush {

    private static final String PUSH_SHARED_PREFERENCES = "application_push_configuration";
    public static final String REG_ID = "registerId";
    private static final String APP_VERSION = "appVersion";

    static final String TAG = "Register Activity";

    /**
     * Written both by registerGCM and by the background task; after waiting, registerGCM returns
     * whatever the task stored here.
     */
    private String              registerId;
    private GoogleCloudMessaging googleCloudMessaging;

    public String registerGCM(Context context) {

        googleCloudMessaging = GoogleCloudMessaging.getInstance(context);

        registerId = getRegistrationId(context);

        if (TextUtils.isEmpty(registerId)) {
            AsyncTask<Void, Void, String> registration = registerInBackground(context);
            // Off the main thread (the BOs' logins) wait for it, so the new id is the one sent
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    // Registration errors are caught inside doInBackground, so a failed
                    // registration still lets get() return and leaves registerId empty.
                    registration.get();
                } catch (Exception e) {
                    Log.d(TAG, "Registration not finished: " + e);
                }
            }
        }

        return registerId;
    }

    /**
     * Returns "" when nothing is stored or when the id was saved under a different versionCode,
     * which forces re-registration after each app update. A missing stored version reads as
     * Integer.MIN_VALUE.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences applicationPrefs = context.getSharedPreferences(PUSH_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = applicationPrefs.getString(REG_ID, "");

        if(registrationId.isEmpty()){
            Log.i(TAG, "Registration not found.");
            return "";
        }


        int registeredVersion = applicationPrefs.getInt(APP_VERSION, Integer.MIN_VALUE);
        if(registeredVersion != getAppVersion(context)){
            Log.i(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Failing to find this app's own package is treated as fatal and rethrown unchecked, rather
     * than returning a fallback version.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("RegisterActivity", "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the task immediately and returns it so that registerGCM can wait on it. On success it
     * sets registerId and persists it. On failure the result string carries the error and nothing
     * is stored.
     */
    private AsyncTask<Void, Void, String> registerInBackground(final Context context) {
        return new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (googleCloudMessaging == null)
                        googleCloudMessaging = GoogleCloudMessaging.getInstance(context);

                    registerId = googleCloudMessaging.register( "YOUR_GCM_SENDER_ID" );

                    Log.d("RegisterActivity", "registerInBackground - registerId: " + registerId);

                    msg = "Device registered, registration ID=" + registerId;

                    storeRegistrationId(context, registerId);

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.d("RegisterActivity", "Error: " + msg);
                }
                Log.d("RegisterActivity", "AsyncTask completed: " + msg);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.d("RegisterActivity", "Registered with GCM Server." + msg);
            }
        }.execute(null, null, null);
    }

    /**
     * Storing the versionCode lets getRegistrationId detect app updates. commit() writes
     * synchronously on the background thread that calls this.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences( PUSH_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving registerId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID, regId);
        editor.putInt(APP_VERSION, appVersion);
        editor.commit();
    }
}
