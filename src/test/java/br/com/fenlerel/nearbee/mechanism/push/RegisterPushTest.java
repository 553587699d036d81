/*
 * Checks that logging in through LoaderUserLogin registers for push and sends the registration id
 * to the server. The user signs up, logs out and has the push preferences cleared, so the login
 * must register anew. After the listener reports success, the id kept in those preferences must
 * match the server's DeviceId for the user.
 */
package br.com.fenlerel.nearbee.mechanism.push;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLogin;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserLoginListener;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.mechanism.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RegisterPushTest extends AppTest {

    @Test
    public void theRegistrationIdReachesTheServerWithTheFirstLogin() throws Exception {
        User user = signUp("Bruno");
        new UserBO().logout();
        SharedPreferences push = RuntimeEnvironment.getApplication()
                .getSharedPreferences("application_push_configuration", Context.MODE_PRIVATE);
        // Clearing application_push_configuration drops any id saved earlier, so an id found
        // afterwards comes from this login; commit writes it at once.
        push.edit().clear().commit();

        final boolean[] signedIn = {false};
        // A failed login leaves signedIn false, so it shows up as the wait below running out, not
        // as an error code.
        new LoaderUserLogin(new LoaderUserLoginListener() {
            @Override
            public void onLoginSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void onLoginFailed(BusinessException.BusinessErrorCode code) {
            }
        }).authenticate(GrantType.EMAIL.getValue(), user.getEmail(), null, null, Util.md5("secret1"));
        waitUntil("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signedIn[0];
            }
        });

        // The empty default makes a missing id fail the next assertion.
        String kept = push.getString(RegisterPush.REG_ID, "");
        assertFalse(kept.isEmpty());
        assertEquals(kept, sServer.getUserState(user.getEmail()).get("DeviceId").getAsString());
    }
}
