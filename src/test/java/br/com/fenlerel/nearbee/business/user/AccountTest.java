package br.com.fenlerel.nearbee.business.user;

import android.location.Location;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.data.database.dao.DaoManager;
import br.com.fenlerel.nearbee.data.database.vo.FacebookFriend;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;
import br.com.fenlerel.nearbee.data.model.response.WsContact;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AccountTest extends AppTest {

    @Test
    public void aRegisteredUserSignsInAgainWithThePassword() throws Exception {
        User registered = signUp("Ana");
        UserBO userBO = new UserBO();
        userBO.logout();

        userBO.authenticate(GrantType.EMAIL.getValue(), registered.getEmail(), null, null, Util.md5("secret1"));

        User signedIn = userBO.getAuthenticatedUser();
        assertEquals(registered.getId(), signedIn.getId());
        assertEquals("Ana", signedIn.getName());
        assertNotEquals(registered.getToken(), signedIn.getToken());
    }

    @Test
    public void anExpiredTokenIsRestoredAndTheCallRetried() throws Exception {
        User user = signUp("Bia");
        sServer.expireTokens();

        assertEquals("Bia", new UserBO().getUser(null, user.getId()).getName());
        assertNotEquals(user.getToken(), new UserBO().getAuthenticatedUser().getToken());
    }

    @Test
    public void aTakenEmailAndAWrongPasswordAreRefused() throws Exception {
        User registered = signUp("Caio");
        try {
            new UserBO().registerUser(newUser("Caio Two", registered.getEmail()));
            fail("a taken e-mail must be refused");
        } catch (BusinessException e) {
            assertEquals(BusinessErrorCode.USER_REGISTER_ALREADY_EXISTS, e.getErrorCode());
        }
        try {
            new UserBO().authenticate(GrantType.EMAIL.getValue(), registered.getEmail(), null, null, Util.md5("wrong1"));
            fail("a wrong password must be refused");
        } catch (BusinessException e) {
            assertEquals(BusinessErrorCode.USER_LOGIN_INVALID, e.getErrorCode());
        }
    }

    @Test
    public void theProfileIsUpdatedReportedAndCounted() throws Exception {
        User other = signUp("Duda");
        User user = signUp("Edu");
        UserBO userBO = new UserBO();

        user.setName("Eduardo");
        user.setPhoneVerified(true);
        user.setPictureType(1);
        userBO.update(at(-10.5, 20.5), user);
        assertEquals("Eduardo", userBO.getAuthenticatedUser().getName());
        assertEquals(Boolean.TRUE, userBO.getAuthenticatedUser().getPhoneVerified());

        userBO.recoverPassword(user.getEmail());
        assertEquals(other.getId(), userBO.report(other.getId(), null, ReportUserType.SPAM, "spam").getUserId());
        assertEquals(Integer.valueOf(0), userBO.getNearCount(at(-10.5, 20.5)));
        User edu = userBO.getAuthenticatedUser();
        userBO.saveUser(other);
        userBO.sendPing(at(-10.5, 20.501));
        userBO.saveUser(edu);
        assertEquals(Integer.valueOf(1), userBO.getNearCount(at(-10.5, 20.5)));
    }

    @Test
    public void friendsAreFoundByNameAndFacebookAndContactsSent() throws Exception {
        String name = "Fabi" + System.nanoTime();
        User facebookUser = newUser(name, null);
        facebookUser.setGrantType(GrantType.FACEBOOK.getValue());
        facebookUser.setFacebookId("fb" + System.nanoTime());
        new UserBO().registerUser(facebookUser);
        signUp(name + " Two");
        signUp("Gil");

        List<WsUser> found = new FriendBO().searchUser(null, name, 0, 1);
        assertEquals(1, found.size());
        assertEquals(2, new FriendBO().searchUser(null, name, 0, 10).size());

        DaoManager.getInstance(DefaultApplication.getAppContext()).getDaoSession().getFacebookFriendDao()
                .insert(new FacebookFriend(null, facebookUser.getFacebookId()));
        List<WsUser> friends = new FriendBO().getUsersByFacebook(null);
        assertEquals(1, friends.size());
        assertEquals(name, friends.get(0).getName());

        WsContact contact = new WsContact("Hugo", null);
        contact.getPhoneList().add("11955550199");
        assertTrue(new ContactBO().sendAgendaContacts(Collections.singletonList(contact)));
    }

    private static User newUser(String name, String email) {
        User user = new User();
        user.setGrantType(GrantType.EMAIL.getValue());
        user.setName(name);
        user.setEmail(email);
        user.setPassword(Util.md5("other1"));
        user.setBirthday(new Date(0));
        user.setPhoneVerified(false);
        user.setPictureType(1);
        user.setGenderType(1);
        user.setRelationship(1);
        return user;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
