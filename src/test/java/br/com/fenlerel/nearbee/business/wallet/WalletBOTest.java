package br.com.fenlerel.nearbee.business.wallet;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletBOTest extends AppTest {

    @Test
    public void anInvitationTakenCreditsTheInviter() throws Exception {
        User inviter = signUp("Rui");
        WalletBO bo = new WalletBO();
        assertTrue(bo.getWalletItemList(null).isEmpty());
        assertEquals(0.0, bo.getWallet(null), 0.001);

        signUp("Sara", Long.toHexString(inviter.getId()));

        new UserBO().saveUser(inviter);
        WsWalletItem item = bo.getWalletItemList(null).get(0);
        assertEquals(1, item.getType());
        assertEquals("Sara", item.getSonName());
        assertEquals(item.getValue(), bo.getWallet(null), 0.001);
    }
}
