/*
 * Robolectric tests of profile editing, reached from Home's drawer or from Home's verified-phone
 * dialog. Each test edits fields, a picture, the password or the phone, then taps save. It waits
 * for the edit screen to finish with the success toast and checks the result against the local
 * user and the server copy. The picture and phone steps reuse the helpers in RegistrationTest that
 * play the camera, crop and sign-in screens.
 */
package br.com.fenlerel.nearbee.presentation.profile.view;

import android.app.Activity;
import android.widget.EditText;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.SplashActivityTest;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.register.view.RegistrationTest.click;
import static br.com.fenlerel.nearbee.presentation.register.view.RegistrationTest.takePicture;
import static br.com.fenlerel.nearbee.presentation.register.view.RegistrationTest.verifyPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileEditActivityTest extends AppTest {

    /**
     * Registers a user, starts the app, which shows Home, and opens the profile from its drawer
     */
    private static ProfileEditActivity openFromDrawer(String name) throws Exception {
        signUp(name);
        // The app is launched from Splash and followed to Home, which is reached because the user
        // has just signed up.
        HomeActivity home = nextActivity(SplashActivityTest.launch(), HomeActivity.class);
        click(home, R.id.home_profile_container);
        return nextActivity(home, ProfileEditActivity.class);
    }

    /**
     * Saving counts as done only when the screen is finishing and the latest toast is the success
     * text; finishing with any other toast fails the assertion.
     */
    private static void saved(final Activity edit) {
        waitUntil("the profile saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The toast is read after the wait, so it is the one shown when the save ended.
        assertEquals(edit.getString(R.string.edit_process_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileEditedFromHomesDrawerIsSaved() throws Exception {
        ProfileEditActivity edit = openFromDrawer("Gil");
        ((EditText) edit.findViewById(R.id.register_name_field)).setText("Gilberto");
        ((EditText) edit.findViewById(R.id.register_office_field)).setText("Baker");
        takePicture(edit);
        click(edit, R.id.button_register);
        saved(edit);

        User user = new UserBO().getAuthenticatedUser();
        WsUser onServer = new UserBO().getUser(null, user.getId());
        // The new name is checked on the server, while the profession is checked on the locally
        // stored user.
        assertEquals("Gilberto", onServer.getName());
        assertEquals("Baker", user.getProfession());
        // A picture URL starting with "http" shows the picture was uploaded rather than left as a
        // local file.
        assertTrue(onServer.getProfilePic().startsWith("http"));
    }

    /**
     * A new picture is sent again with the restored token, not read as a file a second time.
     */
    @Test
    public void aNewPictureIsSavedAfterTheTokenExpired() throws Exception {
        ProfileEditActivity edit = openFromDrawer("Gina");
        takePicture(edit);
        // The server's tokens expire between taking the picture and saving, so the upload must go
        // through after the token is restored.
        sServer.expireTokens();
        click(edit, R.id.button_register);
        saved(edit);

        User user = new UserBO().getAuthenticatedUser();
        assertTrue(new UserBO().getUser(null, user.getId()).getProfilePic().startsWith("http"));
    }

    @Test
    public void aNewPasswordIsSavedOnlyOnceTheCurrentOneIsConfirmed() throws Exception {
        ProfileEditActivity edit = openFromDrawer("Hugo");
        ((EditText) edit.findViewById(R.id.register_password_field)).setText("newpass2");
        click(edit, R.id.button_register);
        // Changing the password opens a dialog that asks for the current one before anything is
        // saved.
        MaterialDialog confirm = SplashActivityTest.dialog(edit, R.string.edit_alert_password_dialog_title);
        confirm.getInputEditText().setText("wrong1");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(edit.getString(R.string.login_alert_invalid_password_message), ShadowToast.getTextOfLatestToast());
        // A wrong current password gives the invalid-password toast and leaves the screen open, so
        // the same dialog can be answered again.
        assertFalse(edit.isFinishing());

        confirm.getInputEditText().setText("secret1");
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        saved(edit);
        String email = new UserBO().getAuthenticatedUser().getEmail();
        new UserBO().logout();
        // Signing in again with the MD5 of the new password proves the server holds it, since the
        // old session was logged out first.
        new UserBO().authenticate(GrantType.EMAIL.getValue(), email, null, null, Util.md5("newpass2"));
        assertEquals(email, new UserBO().getAuthenticatedUser().getEmail());
    }

    @Test
    public void anUnverifiedPhoneIsVerifiedFromHomesDialog() throws Exception {
        signUp("Iris");
        HomeActivity home = nextActivity(SplashActivityTest.launch(), HomeActivity.class);
        // Tapping the verified badge on Home opens an alert whose positive button leads to the
        // edit screen.
        click(home, R.id.home_profile_verified);
        SplashActivityTest.dialog(home, R.string.alert_verified_occurrence_title)
                .getActionButton(DialogAction.POSITIVE).performClick();
        ProfileEditActivity edit = nextActivity(home, ProfileEditActivity.class);
        verifyPhone(edit, "+5511955550100");
        saved(edit);

        User user = new UserBO().getAuthenticatedUser();
        assertTrue(user.getPhoneVerified());
        // The phone must show as verified both on the local user and on the server's copy.
        assertTrue(new UserBO().getUser(null, user.getId()).getPhoneNumberVerified());
    }
}
