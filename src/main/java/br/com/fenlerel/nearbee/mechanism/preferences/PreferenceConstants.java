/*
 * Defines the string keys under which settings and app state are stored in SharedPreferences,
 * grouped by feature. Each stored key is the field's string value, which matches the field name in
 * every case except KEY_SETTINGS_MAIN_VIBRATION. Keys share one flat namespace per preferences
 * file, so each value must stay unique within the file it is used in.
 */
package br.com.fenlerel.nearbee.mechanism.preferences;

/**
 * Chaves usadas nas preferencias do aplicativo
 */
public class PreferenceConstants {

    /**
     * #### Alfabee click keys ####
     */
    public static String KEY_ALFABEE_CLICK_SINGLE = "KEY_ALFABEE_CLICK_SINGLE";
    /**
     * Changing any value here makes data already saved under the old key unreachable, since only
     * the string is persisted.
     */
    public static String KEY_ALFABEE_CLICK_DOUBLE = "KEY_ALFABEE_CLICK_DOUBLE";
    public static String KEY_ALFABEE_CLICK_LONG = "KEY_ALFABEE_CLICK_LONG";

    /**
     * ##### Settings Shared Prefs Keys ####
     */
    public static String KEY_SETTINGS_MAIN_SOUND = "KEY_SETTINGS_MAIN_SOUND";
    public static String KEY_SETTINGS_MAIN_NOTIFICATION = "KEY_SETTINGS_MAIN_NOTIFICATION";
    /**
     * The stored value ends in VIBRATE, not VIBRATION. NotificationHandler reads this key and
     * KEY_SETTINGS_MAIN_SOUND from the framework's default preferences file, treating a missing
     * key as true.
     */
    public static String KEY_SETTINGS_MAIN_VIBRATION = "KEY_SETTINGS_MAIN_VIBRATE";
    public static String KEY_SETTINGS_LOGOUT = "KEY_SETTINGS_LOGOUT";
    public static String KEY_SETTINGS_VERSION = "KEY_SETTINGS_VERSION";

    public static String KEY_SETTINGS_TIP_SHOW_HOME = "KEY_SETTINGS_TIP_SHOW_HOME";

    /**
     * ########## Alfabee Preferences ######
     */
    public static String KEY_ALFABEE_NEED_TUTORIAL = "KEY_ALFABEE_NEED_TUTORIAL";
    /**
     * Each key must keep a single type, because SharedPreferences typed getters throw
     * ClassCastException when the saved value has another type.
     */
    public static String KEY_ALFABEE_DEVICE = "KEY_ALFABEE_DEVICE";
    public static String KEY_ALFABEE_LAST_LOCATION = "KEY_ALFABEE_LAST_LOCATION";
    public static String KEY_ALFABEE_OCCURRENCE_LOST_CREATION = "KEY_ALFABEE_OCCURRENCE_LOST_CREATION";
    public static String KEY_ALFABEE_SOUND_CONNECTION = "KEY_ALFABEE_SOUND_CONNECTION";
    public static String KEY_ALFABEE_SOUND_DISABLED = "KEY_ALFABEE_SOUND_DISABLED";

    /**
     * ########## Monitorbee Preferences ########
     */

    public static String KEY_MONITORBEE_ACTIVATED = "KEY_MONITORBEE_ACTIVATED";
    public static String KEY_MONITORBEE_FIRST_CLICK = "KEY_MONITORBEE_FIRST_CLICK";

    /**
     * ############## Battery Preferences ###############
     */
    public static String KEY_BATTERY_LAST_ALFABEE = "KEY_BATTERY_LAST_ALFABEE";

    /**
     * ############## LOCATION Preferences ###############
     */
    public static String KEY_LOCATION_LAST_DATE = "KEY_LOCATION_LAST_DATE";
    public static String KEY_LOCATION_LAST_FIX = "KEY_LOCATION_LAST_FIX";

    /**
     * ############## App Preferences #############
     */
    public static String KEY_PREVENTIVE_LAST_ID = "KEY_PREVENTIVE_LAST_ID";
    public static String KEY_FLAG_TUTORIAL_HOME_ALARM = "KEY_FLAG_TUTORIAL_HOME_ALARM";
    public static String KEY_FLAG_TUTORIAL_HOME_BEEZER = "KEY_FLAG_TUTORIAL_HOME_BEEZER";
    public static String KEY_FLAG_TUTORIAL_HOME_ACTIVITIES = "KEY_FLAG_TUTORIAL_HOME_ACTIVITIES";
    public static String KEY_FLAG_TUTORIAL_HOME_FILTER = "KEY_FLAG_TUTORIAL_HOME_FILTER";
    public static String KEY_FLAG_TUTORIAL_BEEZER_CATEGORY = "KEY_FLAG_TUTORIAL_BEEZER_CATEGORY";
    public static String KEY_FLAG_TUTORIAL_BEEZER_DETAILS = "KEY_FLAG_TUTORIAL_BEEZER_DETAILS";
    public static String KEY_FLAG_TUTORIAL_BEEZER_PUBLISH = "KEY_FLAG_TUTORIAL_BEEZER_PUBLISH";

    /**
     * The fields are static but not final, so they are not compile-time constants: callers read
     * them at run time, and any code may reassign one, changing the key used from then on.
     */
    public static String KEY_APP_EVALUATION_LAUNCH_COUNT = "KEY_APP_EVALUATION_LAUNCH_COUNT";
    public static String KEY_APP_BEEZER_LAUNCH_CREATED = "KEY_APP_BEEZER_LAUNCH_CREATED";

    public static String KEY_FLAG_PHONE_VERIFIED = "KEY_FLAG_PHONE_VERIFIED";
    public static String KEY_FLAG_OFFLINE_MODE = "KEY_FLAG_OFFLINE_MODE";

    public static String KEY_FLAG_HOME_FILTER_HELP = "KEY_FLAG_HOME_FILTER_HELP";
    public static String KEY_FLAG_HOME_FILTER_BEEZER = "KEY_FLAG_HOME_FILTER_BEEZER";
    public static String KEY_FLAG_HOME_FILTER_INTERACT = "KEY_FLAG_HOME_FILTER_INTERACT";
    public static String KEY_FLAG_HOME_FILTER_BUSINESS = "KEY_FLAG_HOME_FILTER_BUSINESS";
    public static String KEY_FLAG_HOME_FILTER_GROUP = "KEY_FLAG_HOME_FILTER_GROUP";
    public static String KEY_FLAG_HOME_FILTER_RADIUS = "KEY_FLAG_HOME_FILTER_RADIUS";
    public static String KEY_FLAG_HOME_FILTER_ALERT = "KEY_FLAG_HOME_FILTER_ALERT";

    /**
     * A key saved through PreferenceManager.saveDate holds epoch milliseconds as a long, so it
     * must be read back with getDate or getLong.
     */
    public static String KEY_DATE_LAST_NOTIFICATION_REQUEST = "KEY_DATE_LAST_NOTIFICATION_REQUEST";
    public static String KEY_DATE_LAST_MESSAGE_REQUEST = "KEY_DATE_LAST_MESSAGE_REQUEST";

    public static String KEY_SETTINGS_TIP_HEADER = "KEY_SETTINGS_TIP_HEADER";
    public static String KEY_SETTINGS_TIP_SHOW = "KEY_SETTINGS_TIP_SHOW";

}
