/*
 * Lazily created singleton that reads and writes typed values in a single private
 * SharedPreferences file named main_preferences. Each method looks the file up again through
 * DefaultApplication.getAppContext(), and each writer commits its one change synchronously before
 * returning. Dates are stored as epoch milliseconds in a long and Locations as Gson JSON strings,
 * so each must be read back with the matching getter.
 */
package br.com.fenlerel.nearbee.mechanism.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import br.com.fenlerel.nearbee.DefaultApplication;

import com.google.gson.Gson;

import java.util.Date;

public class PreferenceManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferenceManager mPreferenceManager;
    /**
     * Every method passes this name to getSharedPreferences, so all data lives in that one file;
     * renaming it leaves earlier data behind in the old file.
     */
    private final String mPreferenceFileName;

    private PreferenceManager() {
        DefaultApplication.getAppContext();
        mPreferenceFileName = "main_preferences";
    }

    public static PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager();
        }
        return mPreferenceManager;
    }

    /**
     * Clears every key in main_preferences only; the framework default preferences that
     * NotificationHandler reads are untouched.
     */
    public void removeAll() {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.clear();
        // commit blocks the calling thread until the write reaches disk, unlike apply.
        prefsEditor.commit();
    }


    public void saveDate(String key, Date value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // A null date is stored as 0.
        prefsEditor.putLong(key, value != null ? value.getTime() : 0);
        prefsEditor.commit();
    }

    public Date getDate(String key) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        // A missing key also yields 0, so both an unset key and a saved null come back as a Date
        // at 0 ms, the epoch, and never as null.
        return new Date(sharedPreferences.getLong(key, 0));
    }

    public void saveString(String key, String value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public String getString(String key) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null);
    }

    /**
     * Only this writer is synchronized on the instance; the others are not.
     */
    public synchronized void saveFlag(String key, boolean value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public boolean getFlag(String key, boolean defaultValue) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    /**
     * Returns defaultValue only when the key is absent; a key saved with another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    /**
     * Same absent-key and type rules as getInt.
     */
    public long getLong(String key, long defaultValue) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void saveLocation(String key, Location value) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Gson serializes the Location's fields by reflection; a null Location is written as the
        // string null.
        prefsEditor.putString(key, new Gson().toJson(value));
        prefsEditor.commit();
    }

    public Location getLocation(String key) {
        Context context = DefaultApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(mPreferenceFileName, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key, null);
        // Gson returns null both for a missing key (null json) and for the stored string null.
        return new Gson().fromJson(json, Location.class);
    }

}
