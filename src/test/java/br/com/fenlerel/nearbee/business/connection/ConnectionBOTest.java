/*
 * Checks that ConnectionBO's connectivity check both reports and records its result. With no
 * active network it throws a BusinessException carrying INTERNET_CONNECTION_UNAVAILABLE and sets
 * the offline-mode flag in PreferenceManager. With a network it clears that flag.
 */
package br.com.fenlerel.nearbee.business.connection;

import android.content.Context;
import android.net.ConnectivityManager;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionBOTest extends AppTest {

    @Test
    public void noConnectionIsReportedAndKeptAsOfflineMode() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) DefaultApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow of the system ConnectivityManager is given no active network, which is the
        // case the check has to refuse.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            new ConnectionBO().assertInternetConnection();
            fail("no connection must be refused");
        } catch (BusinessException e) {
            assertEquals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE, e.getErrorCode());
        }
        // The default false passed to getFlag means this only passes if true was actually stored.
        assertTrue(PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false));
    }

    @Test
    public void aConnectionClearsOfflineMode() throws Exception {
        // The flag starts true so that clearing it can be seen; the default true in the read below
        // likewise only passes if false was stored.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, true);
        new ConnectionBO().assertInternetConnection();
        assertFalse(PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, true));
    }
}
