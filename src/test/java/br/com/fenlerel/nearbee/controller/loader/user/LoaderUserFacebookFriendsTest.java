/*
 * Checks that LoaderUserFacebookFriends turns the Facebook ids kept in the local FacebookFriend
 * table into the matching server users. Three users are signed up, but only Caio gets a Facebook
 * id, both on the server and in the local table. The loader's listener puts its result or error
 * code into a one-slot array, and the test waits until that slot is filled.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.database.dao.DaoManager;
import br.com.fenlerel.nearbee.data.database.vo.FacebookFriend;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class LoaderUserFacebookFriendsTest extends AppTest {

    @Test
    public void findsTheUsersOfTheFacebookFriendsKeptOnThePhone() throws Exception {
        // nanoTime makes the id differ from run to run, so users from earlier runs on the same
        // server do not match it.
        String facebookId = "fb" + System.nanoTime();
        User caio = signUp("Caio Facebook");
        caio.setFacebookId(facebookId);
        caio.setPictureType(PictureType.URL.getvalue());
        // The Facebook id and picture type are saved through UserBO.update so the server holds
        // them for the lookup.
        new UserBO().update(null, caio);
        signUp("Dora Facebook");
        signUp("Ana");
        // Only Caio's id goes into the phone's table; Dora and Ana are there to show that other
        // users are not returned.
        DaoManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getFacebookFriendDao()
                .insert(new FacebookFriend(null, facebookId));

        // A final one-element array, because the anonymous listener can only write through
        // effectively final locals; it ends holding either the list or a BusinessErrorCode.
        final Object[] result = new Object[1];
        new LoaderUserFacebookFriends(new LoaderListener() {
            @Override
            public void onSuccess(Object object) {
                result[0] = object;
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                result[0] = errorCode;
            }
        }).getFacebookFriends(null);
        waitUntil("the friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });

        // If the loader failed, the slot holds an error code and this cast throws, failing the
        // test.
        List<WsUser> friends = (List<WsUser>) result[0];
        assertEquals(1, friends.size());
        assertEquals(caio.getId(), friends.get(0).getUserId());
    }
}
