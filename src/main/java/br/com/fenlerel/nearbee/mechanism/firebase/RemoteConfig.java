package br.com.fenlerel.nearbee.mechanism.firebase;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.data.model.enums.VersionBlockMode;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the installed app version with the versions published in Firebase Remote Config.
 */
public class RemoteConfig {

    private static final String TAG = RemoteConfig.class.getSimpleName();

    /**
     * Oldest version still allowed to run; an older one is blocked.
     */
    public static final String KEY_MINIMUM_VERSION = "android_minimum_version";

    /**
     * Latest version published; an older one is warned.
     */
    public static final String KEY_LATEST_VERSION = "android_latest_version";

    /**
     * @return how the installed version stands; a version not published is not checked
     */
    public static VersionControl retrieveRemoteVersion() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Version minimum = new Version(config.getString(KEY_MINIMUM_VERSION));
        Version latest = new Version(config.getString(KEY_LATEST_VERSION));
        try {
            Context context = DefaultApplication.getAppContext();
            Version installed = new Version(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
            VersionBlockMode mode = VersionBlockMode.UPDATED;
            if (!minimum.get().isEmpty() && installed.compareTo(minimum) < 0) {
                mode = VersionBlockMode.BLOCK;
            } else if (!latest.get().isEmpty() && installed.compareTo(latest) < 0) {
                mode = VersionBlockMode.WARNING;
            }
            return new VersionControl(mode, latest);
        } catch (Exception e) {
            Log.e(TAG, "Error comparing versions", e);
            return new VersionControl(VersionBlockMode.INVALID, latest);
        }
    }
}
