/*
 * Checks that a user's wallet credits only the accounts that signed up with their code. Two
 * sign-ups pass the inviter's hex id and one passes an unrelated code. The test then signs back in
 * as the inviter, opens the wallet from Home and waits for it to load.
 */
package br.com.fenlerel.nearbee.presentation.wallet;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterTest;

import org.junit.Test;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTest {

    @Test
    public void showsTheCreditsOfTheUsersInvited() throws Exception {
        User inviter = signUp("Duda");
        signUp("Edu", Long.toHexString(inviter.getId()));
        signUp("Fabi", Long.toHexString(inviter.getId()));
        // "nenhum" matches no user's code, so this sign-up must add no credit or wallet row.
        signUp("Gil", "nenhum");
        // Signs in again as the inviter after the later sign-ups, so the wallet opened below is
        // Duda's.
        new UserBO().authenticate(GrantType.EMAIL.getValue(), inviter.getEmail(), null, null, Util.md5("secret1"));

        HomeActivity home = SecurityCenterTest.openHome();
        home.findViewById(R.id.menu_item_wallet).performClick();
        WalletActivity wallet = nextActivity(home, WalletActivity.class);

        final TextView balance = wallet.findViewById(R.id.wallet_value);
        final RecyclerView list = wallet.findViewById(R.id.wallet_list);
        waitUntil("the wallet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the balance text and the list are filled after a load, so the test waits
                // until each has content.
                return balance.length() > 0 && list.getAdapter().getItemCount() > 0;
            }
        });
        // Two invites are worth 2.0 here, formatted in the default locale: "2.00", or "2,00" under
        // a comma-decimal locale.
        assertEquals(String.format(Locale.getDefault(), "%.2f", 2.0), balance.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // Lets the RecyclerView lay out its rows; until then findViewHolderForAdapterPosition can
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallet_item_message);
        // Row 0 holds the newest invite, which is Fabi, signed up after Edu.
        assertEquals(wallet.getString(R.string.wallet_item_type_invite, "Fabi"), newest.getText().toString());
    }
}
