package br.com.fenlerel.nearbee.data.dao.occurrence;

import android.text.TextUtils;

import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ids of the occurrences the user has already seen, in the app preferences.
 */
public class AppOccurrenceViewedDAO {

    private static final String KEY_OCCURRENCE_VIEWED = "KEY_OCCURRENCE_VIEWED";

    /**
     * @param occurrenceId id of the occurrence seen
     */
    public void markOccurrenceViewed(Long occurrenceId) {
        List<Long> viewed = getViewedList();
        if (!viewed.contains(occurrenceId)) {
            viewed.add(occurrenceId);
            PreferenceManager.getInstance().saveString(KEY_OCCURRENCE_VIEWED, TextUtils.join(",", viewed));
        }
    }

    /**
     * @return the ids of the occurrences seen, empty when none
     */
    public List<Long> getViewedList() {
        List<Long> viewed = new ArrayList<>();
        String stored = PreferenceManager.getInstance().getString(KEY_OCCURRENCE_VIEWED);
        if (stored != null && !stored.isEmpty()) {
            for (String id : stored.split(",")) {
                viewed.add(Long.valueOf(id));
            }
        }
        return viewed;
    }
}
