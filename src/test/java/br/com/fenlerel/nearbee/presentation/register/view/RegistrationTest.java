/*
 * Robolectric tests of sign-up, along with helpers that other tests reuse. Screens started for a
 * result, such as the camera, the crop screen and phone sign-in, are never run. The helpers take
 * each request and feed a result back to the activity that made it. The main test goes from Login
 * through the mandatory and optional steps, the angel wizard and the welcome screen to Home. It
 * hands each step's result back down by hand, so the for-result requests must be captured before
 * the screens that follow are read. Two more tests check the mandatory step's validation and the
 * message shown for an email already in use.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.SplashActivityTest;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.chat.FriendListItem;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.login.view.LoginActivity;
import br.com.fenlerel.nearbee.presentation.register.WizardAngelListAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    /**
     * @return the next screen started for a result, past those started without one
     */
    public static Intent request(Activity activity) {
        // Plain starts appear in this queue with a negative request code, so the loop skips them
        // and returns the first real for-result request.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        return started.intent;
    }

    /**
     * Plays the screen the activity started for a result with the given answer
     */
    public static void answer(Activity activity, String action, int resultCode, Intent data) {
        Intent started = request(activity);
        // The expected action is checked against the request; the crop screen's request is matched
        // with a null action.
        assertEquals(action, started.getAction());
        // That screen is played here, not brought up.
        assertTrue(started.filterEquals(shadowOf(activity).getNextStartedActivity()));
        // The result is delivered straight to the activity, as if the requested screen had
        // finished with it.
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /**
     * Takes a picture with the camera and crops it, as the user would on those screens
     */
    public static void takePicture(Activity activity) throws Exception {
        ImageView picture = (ImageView) activity.findViewById(R.id.register_picture);
        // The drawable shown before is kept so the end check can prove the picture was replaced.
        Object placeholder = picture.getDrawable();
        click(activity, R.id.register_picture_text);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser may come as either dialog type; in both, the negative button must lead to
        // the camera, since the next answer expects an image-capture request.
        if (chooser instanceof com.afollestad.materialdialogs.MaterialDialog) {
            ((com.afollestad.materialdialogs.MaterialDialog) chooser).getActionButton(DialogAction.NEGATIVE).performClick();
        } else {
            ((android.app.AlertDialog) chooser).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
            // The plain alert's click is handled on the main looper, so it is idled before the
            // request is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        answer(activity, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        // The crop request is only peeked, so the following answer can still take it from the
        // queue.
        ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop screen never runs, so a 40 by 40 PNG is written at its output path for the
        // activity to read back.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries the same output URI in its extra, pointing at the file just
        // written.
        answer(activity, null, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        assertTrue(picture.getDrawable() instanceof BitmapDrawable && picture.getDrawable() != placeholder);
    }

    /**
     * Checks the phone through the sign-in screen, which answers that it verified the number
     */
    public static void verifyPhone(final Activity activity, String phone) {
        // The sign-in screen's answer is an IdpResponse built from the phone number, turned into
        // the result intent.
        answer(activity, AuthUI.ACTION_SIGN_IN, Activity.RESULT_OK, new IdpResponse(phone).toIntent());
        waitUntil("the verified phone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.register_phone_label_verified).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Taps a view once the clicks before it are over (the bindings let one click through at a time)
     */
    public static void click(Activity activity, int id) {
        // The main looper is idled before the tap so work from earlier clicks has finished.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Login's request for the mandatory step
     */
    private static Intent sRequest;

    /**
     * Opens the mandatory step from Login and fills it in
     */
    private static RegisterMandatoryActivity fill(LoginActivity login, String email) {
        click(login, R.id.button_register);
        // Login's request is kept before the mandatory screen is read, so the main test can later
        // return the mandatory step's result to Login.
        sRequest = request(login);
        RegisterMandatoryActivity mandatory = nextActivity(login, RegisterMandatoryActivity.class);
        type(mandatory, R.id.register_name_field, "Eva Nova");
        // The date is typed as ddMMyyyy, so "01021990" is 1 February 1990.
        type(mandatory, R.id.register_birthdate_field, "01021990");
        type(mandatory, R.id.register_email_field, email);
        type(mandatory, R.id.register_password_field, "secret1");
        type(mandatory, R.id.register_phone_field, "11955550123");
        // Terms are accepted last, so callers can overwrite any field before they submit.
        click(mandatory, R.id.register_terms_check);
        return mandatory;
    }

    private static int row(ListView list, String name) {
        WizardAngelListAdapter adapter = (WizardAngelListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            FriendListItem item = adapter.getItem(i);
            // Only type 0 rows hold a user to compare by name; the first match is returned, or -1
            // if none match.
            if (item.getType() == 0 && name.equals(item.getWsUser().getName())) return i;
        }
        return -1;
    }

    @Test
    public void aNewUserGoesThroughEveryStepAndLandsOnHomeSignedIn() throws Exception {
        // The nanosecond suffix makes the friend's name unique, so the search finds only this
        // user.
        final String friend = "Fabiana " + System.nanoTime();
        signUp(friend);
        // Logging out makes Splash lead to Login for the new user.
        new UserBO().logout();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-3.73);
        fix.setLongitude(-38.52);
        // A fixed location is set before registration begins.
        LocationHelper.updateLocation(fix);

        LoginActivity login = nextActivity(SplashActivityTest.launch(), LoginActivity.class);
        String email = newEmail();
        RegisterMandatoryActivity mandatory = fill(login, email);
        takePicture(mandatory);
        click(mandatory, R.id.register_phone_field_verify);
        verifyPhone(mandatory, "+5511955550123");
        click(mandatory, R.id.button_register);
        Intent loginRequest = sRequest;
        // The mandatory step's request is taken now so its result can later be fed back by hand.
        Intent optionalRequest = request(mandatory);
        RegisterOptionalActivity optional = nextActivity(mandatory, RegisterOptionalActivity.class);
        type(optional, R.id.register_office_field, "Nurse");
        click(optional, R.id.register_male);
        click(optional, R.id.button_register);
        final RegisterWizardActivity wizard = nextActivity(optional, RegisterWizardActivity.class);
        // Each finished step closes the one beneath, down to Login.
        assertEquals(ResultCode.CLOSE.ordinal(), shadowOf(optional).getResultCode());
        shadowOf(mandatory).receiveResult(optionalRequest, shadowOf(optional).getResultCode(), null);
        assertTrue(mandatory.isFinishing());
        shadowOf(login).receiveResult(loginRequest, shadowOf(mandatory).getResultCode(), null);
        assertTrue(login.isFinishing());

        // The wizard: search the friend by name and make them an angel.
        MenuItem search = ((Toolbar) wizard.findViewById(R.id.register_toolbar)).getMenu().findItem(R.id.action_search);
        // The search view exists only once its item is expanded; the query is submitted with true.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(friend, true);
        final ListView list = (ListView) wizard.findViewById(R.id.friends_list_view);
        waitUntil("the friend found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check asks for a row above 0, so a match in the first row does not count as
                // found.
                return row(list, friend) > 0;
            }
        });
        int row = row(list, friend);
        // Tapping the friend's row opens a details dialog, which is idled so the angel button is
        // present.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_details_angel).performClick();
        waitUntil("the friend listed as angel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int row = row(list, friend);
                // The row is looked up again on each check, because the list may be rebuilt once
                // the angel is saved.
                return row > 0 && ((WizardAngelListAdapter) list.getAdapter()).getItem(row).isAngel();
            }
        });
        assertEquals(wizard.getString(R.string.user_description_ange_success), ShadowToast.getTextOfLatestToast());

        // The wizard's enter button leads to the welcome screen, and the welcome's button leads to
        // Home.
        click(wizard, R.id.button_welcome_enter);
        RegisterWelcomeActivity welcome = nextActivity(wizard, RegisterWelcomeActivity.class);
        click(welcome, R.id.button_welcome_enter);
        nextActivity(welcome, HomeActivity.class);

        User user = new UserBO().getAuthenticatedUser();
        assertEquals(email, user.getEmail());
        assertEquals("Nurse", user.getProfession());
        assertTrue(user.getPhoneVerified());
        // A picture URL starting with "http" shows the cropped picture was uploaded during
        // sign-up.
        assertTrue(user.getPicture().startsWith("http"));
    }
    @Test
    public void theMandatoryStepRefusesAChildAndAPasswordWithSymbols() throws Exception {
        LoginActivity login = nextActivity(SplashActivityTest.launch(), LoginActivity.class);
        RegisterMandatoryActivity mandatory = fill(login, newEmail());
        // The birthdate is set nine years back: 9 × 365 × 24 × 3600 × 1000 = 283,824,000,000 ms,
        // and the long literal keeps that product from overflowing int.
        type(mandatory, R.id.register_birthdate_field, new java.text.SimpleDateFormat("ddMMyyyy")
                .format(new java.util.Date(System.currentTimeMillis() - 9L * 365 * 24 * 3600 * 1000)));
        click(mandatory, R.id.button_register);
        assertEquals(mandatory.getString(R.string.register_birthday_error),
                ((EditText) mandatory.findViewById(R.id.register_birthdate_field)).getError().toString());

        type(mandatory, R.id.register_birthdate_field, "01021990");
        // The birthdate is set back to a valid one, so only the password with a "!" is left to be
        // refused.
        type(mandatory, R.id.register_password_field, "secret!1");
        click(mandatory, R.id.button_register);
        assertEquals(mandatory.getString(R.string.register_password_error_match),
                ((EditText) mandatory.findViewById(R.id.register_password_field)).getError().toString());
        // With both errors, no next screen is started.
        assertNull(shadowOf(mandatory).peekNextStartedActivity());
    }

    @Test
    public void anEmailAlreadyUsedShowsItsMessage() throws Exception {
        // The email is taken by a real account, then logged out so Splash leads to Login.
        String taken = signUp("Joana").getEmail();
        new UserBO().logout();
        LoginActivity login = nextActivity(SplashActivityTest.launch(), LoginActivity.class);
        RegisterMandatoryActivity mandatory = fill(login, taken);
        click(mandatory, R.id.button_register);
        // The mandatory step goes on to the optional step; the email is refused only when the
        // optional step is submitted.
        final RegisterOptionalActivity optional = nextActivity(mandatory, RegisterOptionalActivity.class);
        click(optional, R.id.button_register);
        waitUntil("the optional step closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return optional.isFinishing();
            }
        });
        assertEquals(optional.getString(R.string.register_already_exists_error), ShadowToast.getTextOfLatestToast());
        // Only the optional step closes, and the mandatory step stays open so the email can be
        // changed.
        assertFalse(mandatory.isFinishing());
    }
}
