package br.com.fenlerel.nearbee.business.wallet;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.mechanism.Util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletBOTest extends AppTest {

    @Test
    public void anInvitationTakenCreditsTheInviter() throws Exception {
        User inviter = signUp("Rui");
        WalletBO bo = new WalletBO();
        assertTrue(bo.getWalletItemList(null).isEmpty());
        assertEquals(0.0, bo.getWallet(null), 0.001);

        User invited = new User();
        invited.setGrantType(GrantType.EMAIL.getValue());
        invited.setName("Sara");
        invited.setEmail(newEmail());
        invited.setPassword(Util.md5("secret1"));
        invited.setBirthday(new Date(0));
        invited.setPhoneVerified(false);
        invited.setPictureType(1);
        invited.setGenderType(2);
        invited.setRelationship(1);
        invited.setInvite(Long.toHexString(inviter.getId()));
        new UserBO().registerUser(invited);

        new UserBO().saveUser(inviter);
        WsWalletItem item = bo.getWalletItemList(null).get(0);
        assertEquals(1, item.getType());
        assertEquals("Sara", item.getSonName());
        assertEquals(item.getValue(), bo.getWallet(null), 0.001);
    }
}
