package br.com.fenlerel.nearbee.presentation.wallet;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterTest;

import org.junit.Test;

import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTest {

    /**
     * Registers a new user through the app's UserBO with the given invitation code.
     */
    private static void signUpInvited(String name, String invitationCode) throws Exception {
        User user = new User();
        user.setGrantType(GrantType.EMAIL.getValue());
        user.setName(name);
        user.setEmail(newEmail());
        user.setPassword(Util.md5("secret1"));
        user.setPhone("11955550101");
        user.setPhoneVerified(false);
        user.setPictureType(PictureType.URL.getvalue());
        user.setBirthday(new Date(0));
        user.setGenderType(1);
        user.setRelationship(1);
        user.setInvite(invitationCode);
        new UserBO().registerUser(user);
    }

    @Test
    public void showsTheCreditsOfTheUsersInvited() throws Exception {
        User inviter = signUp("Duda");
        signUpInvited("Edu", Long.toHexString(inviter.getId()));
        signUpInvited("Fabi", Long.toHexString(inviter.getId()));
        signUpInvited("Gil", "nenhum");
        new UserBO().authenticate(GrantType.EMAIL.getValue(), inviter.getEmail(), null, null, Util.md5("secret1"));

        HomeActivity home = SecurityCenterTest.openHome();
        home.findViewById(R.id.menu_item_wallet).performClick();
        WalletActivity wallet = nextActivity(home, WalletActivity.class);

        final TextView balance = wallet.findViewById(R.id.wallet_value);
        final RecyclerView list = wallet.findViewById(R.id.wallet_list);
        waitUntil("the wallet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.length() > 0 && list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(String.format(Locale.getDefault(), "%.2f", 2.0), balance.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallet_item_message);
        assertEquals(wallet.getString(R.string.wallet_item_type_invite, "Fabi"), newest.getText().toString());
    }
}
