/*
 * Tests the medical-data form reached from the security center. It fills in text fields and
 * spinners and fetches the home address from a separate address screen by activity result. It then
 * saves, reads the record back through UserMedicalBO, and reopens the form to check every value
 * comes back. All steps run on the main looper. openMedical waits for the loading dialog to close,
 * and choose idles after each selection so the screen's reactions finish before the next step. The
 * other tests check validation: saving without a blood type keeps the form open with an error
 * dialog, and the address screen, prefilled from a WsAddress extra, rejects an empty complement.
 */
package br.com.fenlerel.nearbee.presentation.medical;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.user.UserMedicalBO;
import br.com.fenlerel.nearbee.data.model.response.WsAddress;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterTest;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserMedicalInfoActivityTest extends AppTest {

    /**
     * Opens the medical data from the security center and waits for its load.
     */
    private static UserMedicalInfoActivity openMedical(SecurityCenterActivity center) {
        center.findViewById(R.id.monitorbee_medical_info).performClick();
        UserMedicalInfoActivity medical = nextActivity(center, UserMedicalInfoActivity.class);
        // The latest dialog right after the screen opens is taken to be the loading indicator; its
        // hiding marks the end of the load.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the medical data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // A further 100 ms of looper time lets work posted after the dialog closes run before the
        // caller reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return medical;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picks the item shown with the given text.
     */
    private static void choose(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        // Linear search comparing the text with each adapter item via equals, so it only finds
        // items equal to the given String.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Selection listeners run through the looper, so it is advanced before returning.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Fails with the missing item's text when no entry matches.
        throw new AssertionError(item);
    }

    /**
     * Returns the raw adapter item, which the assertions compare against Strings.
     */
    private static Object chosen(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    @Test
    public void fillsInSavesAndLoadsAgain() throws Exception {
        signUp("Bia");
        SecurityCenterActivity center = SecurityCenterTest.openSecurityCenter();
        UserMedicalInfoActivity medical = openMedical(center);
        // A new user's first visit: an empty form, no error
        assertFalse(ShadowToast.showedToast(medical.getString(R.string.get_medical_error)));
        // Checking one field (the emergency contact) stands in for the whole form being blank.
        assertEquals("", text(medical, R.id.register_medical_emergency_contact_field));

        type(medical, R.id.register_medical_health_insurance_registration_field, "889900");
        choose(medical, R.id.register_medical_spnner_blood_type, "O+");
        type(medical, R.id.register_medical_allergy_field, "Pólen");
        medical.findViewById(R.id.register_medical_is_able_to_use_app_radio).performClick();
        choose(medical, R.id.medical_not_is_able_to_use_app_spinner, "Idade");
        type(medical, R.id.register_medical_emergency_contact_field, "Carla");
        type(medical, R.id.register_medical_emergency_phone_contact_field, "11987654321");
        choose(medical, R.id.register_medical_emergency_relation_status_spinner, "Mãe");
        choose(medical, R.id.register_medical_emergency_relation_status_spinner3, "Amigo(a)");
        // The phone is recorded as the field shows it, not as the typed digits, so the check after
        // reopening holds even if the field reformats the number.
        String phone = text(medical, R.id.register_medical_emergency_phone_contact_field);

        // The home address comes from its own screen.
        medical.findViewById(R.id.register_medical_home_address_field).performClick();
        UserMedicalInfoAddressActivity address = nextActivity(medical, UserMedicalInfoAddressActivity.class);
        type(address, R.id.register_medical_address_field, "Av. Paulista");
        type(address, R.id.register_medical_address_number_field, "1000");
        type(address, R.id.register_medical_address_complement_field, "ap 12");
        type(address, R.id.register_medical_address_district_field, "Bela Vista");
        type(address, R.id.register_medical_address_zip_code_field, "01310100");
        type(address, R.id.register_medical_address_city_field, "São Paulo");
        type(address, R.id.register_medical_address_state_field, "SP");
        address.findViewById(R.id.button_medical_address_register).performClick();
        // Running the looper lets the click's work complete before checking that the address
        // screen finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(address.isFinishing());
        ShadowActivity back = shadowOf(address);
        // Robolectric does not hand results back on its own, so the address screen's code and data
        // are delivered to the medical form by hand with the original request intent.
        shadowOf(medical).receiveResult(shadowOf(medical).getNextStartedActivityForResult().intent,
                back.getResultCode(), back.getResultIntent());
        String home = text(medical, R.id.register_medical_home_address_field);
        // Passing home as the message prints the actual text on failure; only the prefix is fixed,
        // since the remaining parts' layout is not asserted.
        assertTrue(home, home.startsWith("Av. Paulista, 1000"));

        medical.findViewById(R.id.button_medical_register).performClick();
        // medical is reassigned further down, so the anonymous Callable needs this final copy to
        // capture.
        final UserMedicalInfoActivity saving = medical;
        waitUntil("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });

        // What was sent, under the keys the web service knows.
        WsUserMedicalInfo saved = new UserMedicalBO().getUserMedicalInfo(null);
        assertEquals("889900", saved.getHealthInsurance());
        assertEquals("O+", saved.getBloodType());
        // Spinner choices are saved as numeric codes: "Idade" as 4, "Mãe" as 2 and "Amigo(a)" as
        // 6, while the blood type stays the text "O+".
        assertEquals(4, saved.getIsAbleToUseApp());
        assertEquals(2, saved.getResponsibleType());
        assertEquals(6, saved.getResponsibleType3());
        // The eight typed digits "01310100" come back with a hyphen after the fifth: "01310-100".
        assertEquals("01310-100", saved.getZipcode());

        // Opened again, the form shows what was saved.
        medical = openMedical(center);
        assertEquals("889900", text(medical, R.id.register_medical_health_insurance_registration_field));
        assertEquals("O+", chosen(medical, R.id.register_medical_spnner_blood_type));
        assertEquals("Pólen", text(medical, R.id.register_medical_allergy_field));
        assertEquals("Idade", chosen(medical, R.id.medical_not_is_able_to_use_app_spinner));
        assertEquals("Carla", text(medical, R.id.register_medical_emergency_contact_field));
        assertEquals(phone, text(medical, R.id.register_medical_emergency_phone_contact_field));
        assertEquals("Mãe", chosen(medical, R.id.register_medical_emergency_relation_status_spinner));
        assertEquals("Amigo(a)", chosen(medical, R.id.register_medical_emergency_relation_status_spinner3));
        // Compared with the text shown before saving, so the round trip must rebuild the same
        // display string.
        assertEquals(home, text(medical, R.id.register_medical_home_address_field));
    }

    @Test
    public void registerAsksForTheBloodTypeFirst() throws Exception {
        // A fresh user with nothing chosen, so the blood type is still unset when saving is tried.
        signUp("Bia");
        UserMedicalInfoActivity medical = openMedical(SecurityCenterTest.openSecurityCenter());
        medical.findViewById(R.id.button_medical_register).performClick();
        assertFalse(medical.isFinishing());
        // The message is read from the MaterialDialog content view rather than a toast or field
        // error.
        assertEquals(medical.getString(R.string.register_medical_blood_type_error),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void addressShowsTheOneGivenAndNeedsEveryField() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMedicalInfoAddressActivity.class);
        // The extra is keyed by the class's simple name, which is the key the address screen is
        // expected to read its prefill from.
        intent.putExtra(WsAddress.class.getSimpleName(),
                new WsAddress("Rua A", "10", "casa", "Centro", "01001000", "Recife", "PE"));
        // setup runs the activity through create, start and resume, so the fields are already
        // filled when asserted.
        UserMedicalInfoAddressActivity address = Robolectric.buildActivity(UserMedicalInfoAddressActivity.class, intent)
                .setup().get();
        assertEquals("Rua A", text(address, R.id.register_medical_address_field));
        // The prefill formats the zip code too: "01001000" is shown as "01001-000".
        assertEquals("01001-000", text(address, R.id.register_medical_address_zip_code_field));

        // Clearing only the complement shows that this one empty field is enough to block saving,
        // leaving the error on that field and the screen open.
        type(address, R.id.register_medical_address_complement_field, "");
        address.findViewById(R.id.button_medical_address_register).performClick();
        assertFalse(address.isFinishing());
        assertEquals(address.getString(R.string.register_medical_address_complement_error),
                ((EditText) address.findViewById(R.id.register_medical_address_complement_field)).getError());
    }
}
