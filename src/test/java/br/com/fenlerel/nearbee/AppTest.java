package br.com.fenlerel.nearbee;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric against the replacement server, started once
 * in this process and named to the app by the setting nearbee.api.url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend sServer;

    private static final AtomicInteger sUsers = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws IOException {
        if (sServer == null) {
            sServer = Backend.start(0);
            System.setProperty("nearbee.api.url", sServer.getBaseUrl());
        }
    }

    /**
     * Leaves the next test the state of a new process, which Robolectric gives only to the app's
     * data: runs what the test left on the main looper (ButterKnife's re-enabling of clicks, kept
     * in a static) and forgets the fix that LocationActivity keeps in a static, and the roots
     * FileProvider keeps in a static (each test has its own cache directories).
     */
    @After
    public void resetStatics() {
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(LocationActivity.class, "mLastLocation", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Runs the main looper until the condition holds; the app's loaders work on real threads.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Waits for the activity that the given one starts, and brings it up as Android would.
     */
    public static <T extends Activity> T nextActivity(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull("started " + started[0], started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * @return a new e-mail, so that the tests sharing the server don't meet
     */
    public static String newEmail() {
        return "user" + sUsers.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Registers a new user on the server through the app's own UserBO; it is then the signed-in
     * user of the app.
     */
    public static User signUp(String name) throws Exception {
        return signUp(name, null);
    }

    /**
     * Registers a new user as signUp(name) does, with an invitation code.
     */
    public static User signUp(String name, String invite) throws Exception {
        User user = new User();
        user.setGrantType(GrantType.EMAIL.getValue());
        user.setName(name);
        user.setEmail(newEmail());
        user.setPassword(Util.md5("secret1"));
        user.setPhone("11955550100");
        user.setPhoneVerified(false);
        user.setPictureType(PictureType.URL.getvalue());
        user.setBirthday(new Date(0));
        user.setGenderType(1);
        user.setRelationship(1);
        user.setInvite(invite);
        new UserBO().registerUser(user);
        return new UserBO().getAuthenticatedUser();
    }
}
