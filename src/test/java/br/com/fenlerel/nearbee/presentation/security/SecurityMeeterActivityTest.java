/*
 * Checks that the security meter shows the level reached by three users pinging at the same spot
 * and the invitation code, and that its invite dialog carries that code. Three throwaway accounts
 * ping one random location, then the user under test signs up there and its own location is set to
 * it. Home must first settle on level 2 before the meter is opened from it, since the meter is
 * expected to show the same level. The code is checked twice, on the meter and in the dialog.
 */
package br.com.fenlerel.nearbee.presentation.security;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.dialog.DialogInviteUser;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;

import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecurityMeeterActivityTest extends AppTest {

    @Test
    public void showsPeopleNearTheInvitationCodeAndTheInvite() throws Exception {
        // A place of its own, with three other users there.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Latitude lands in -59.5 to 59.5 and longitude in -169.5 to 169.5; for example
        // nextInt(120) giving 30 puts it at -29.5.
        here.setLatitude(-60 + new Random().nextInt(120) + 0.5);
        here.setLongitude(-170 + new Random().nextInt(340) + 0.5);
        here.setTime(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            // Each sign-up makes that account the current one, so the ping on the next line is
            // sent as that account.
            signUp("Near " + i);
            new UserBO().sendPing(here);
        }
        User user = signUp("Caio");
        // Caio's location is set to the same spot only after the three pings, so all of them are
        // already there when Home counts.
        LocationHelper.updateLocation(here);

        HomeActivity home = SecurityCenterTest.openHome();
        final View level1 = home.findViewById(R.id.indicator_level1);
        final View level2 = home.findViewById(R.id.indicator_level2);
        // Polls until Home shows level 2 with level 1 hidden; opening the meter before that could
        // show a stale level.
        waitUntil("the people count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return level2.getVisibility() == View.VISIBLE && level1.getVisibility() == View.INVISIBLE;
            }
        });
        home.findViewById(R.id.home_security_indicator).performClick();
        SecurityMeeterActivity meter = nextActivity(home, SecurityMeeterActivity.class);

        assertEquals(View.INVISIBLE, meter.findViewById(R.id.security_meeter_indicator_1).getVisibility());
        assertEquals(View.VISIBLE, meter.findViewById(R.id.security_meeter_indicator_2).getVisibility());
        assertEquals(meter.getString(R.string.security_meeter_level2_title),
                ((TextView) meter.findViewById(R.id.security_meeter_text)).getText().toString());
        // The invitation code is the user id in lowercase hex, so an id of 255 gives "ff".
        String code = Long.toHexString(user.getId());
        assertEquals(code, ((TextView) meter.findViewById(R.id.security_meeter_code)).getText().toString());

        meter.findViewById(R.id.security_meeter_indicator_button).performClick();
        // Runs the pending main-looper work so the dialog fragment's transaction is committed
        // before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment invite = (DialogFragment) meter.getSupportFragmentManager()
                .findFragmentByTag(DialogInviteUser.class.getSimpleName());
        assertNotNull(invite);
        String content = ((MaterialDialog) invite.getDialog()).getContentView().getText().toString();
        assertTrue(content, content.contains(code));
    }
}
