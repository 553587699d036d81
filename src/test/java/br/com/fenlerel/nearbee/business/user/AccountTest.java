/*
 * Exercises the user and medical-data business objects against the test server in sServer, whose
 * expireTokens makes issued tokens invalid. Two tests expire the token and expect the next call to
 * succeed anyway. One checks that saving medical data read back from the server keeps a field the
 * server already held.
 */
package br.com.fenlerel.nearbee.business.user;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class AccountTest extends AppTest {

    @Test
    public void anExpiredTokenIsRestoredAndTheCallRetried() throws Exception {
        User user = signUp("Bia");
        sServer.expireTokens();

        // getUser runs after the token expired, so the right name here shows the call got through;
        // the next line checks that the stored token changed.
        assertEquals("Bia", new UserBO().getUser(null, user.getId()).getName());
        assertNotEquals(user.getToken(), new UserBO().getAuthenticatedUser().getToken());
    }

    @Test
    public void medicalDataIsSavedAfterTheTokenExpired() throws Exception {
        signUp("Bia");
        sServer.expireTokens();
        WsUserMedicalInfo info = new WsUserMedicalInfo();
        info.setBloodType("A+");
        new UserMedicalBO().registerUserMedicalInfo(info, null);

        assertEquals("A+", new UserMedicalBO().getUserMedicalInfo(null).getBloodType());
    }

    @Test
    public void medicalDataKeepsTheTaxIdTheServerHolds() throws Exception {
        User user = signUp("Bia");
        WsUserMedicalInfo held = new WsUserMedicalInfo();
        held.setCpf("52998224725");
        // The tax id is written straight through WebServiceClient with the user's token, so it is
        // on the server before UserMedicalBO reads the record.
        new WebServiceClient().registerUserMedicalInfo(held, user.getToken(), null);

        // The record is read back and only the blood type is changed, so the final assertion
        // checks that saving it kept the tax id the server held.
        WsUserMedicalInfo info = new UserMedicalBO().getUserMedicalInfo(null);
        info.setBloodType("A+");
        new UserMedicalBO().registerUserMedicalInfo(info, null);

        assertEquals("52998224725", new UserMedicalBO().getUserMedicalInfo(null).getCpf());
    }
}
