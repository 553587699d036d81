// The host stand-in's start: Robolectric is the app's host here. It starts the replacement server,
// creates the app as Android would (its application class, then the manifest's launcher activity),
// lets it run its start and prints what each screen that comes up shows. From Login it signs in
// with an account it first registers on the fresh server (or the one named by the system
// properties nearbee.email and nearbee.password), which reports a beezer near where the device
// stands so that Home has a pin, and prints Home with the pins on its map.
// Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.login.view.LoginActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class AppStart extends AppTest {

    /**
     * Where the device stands: the centre of Sao Paulo.
     */
    private static final double LAT = -23.5505, LON = -46.6333;

    private Activity mScreen;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server: " + sServer.getBaseUrl() + "  application: " + app.getClass().getName());
        // The device: a location fix here, and the permissions the user grants when asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        LocationHelper.updateLocation(fix);

        // The launcher: the manifest's MAIN/LAUNCHER activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        mScreen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show();
        while (next()) {
            if (mScreen instanceof LoginActivity) {
                signIn();
            }
        }
    }

    /**
     * Brings up the screen the current one starts, if it starts one within a while
     */
    private boolean next() throws Exception {
        final Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + 15000;
        while (started[0] == null && !(mScreen instanceof HomeActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            started[0] = shadowOf(mScreen).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (started[0] == null || started[0].getComponent() == null) {
            return false;
        }
        mScreen = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                .asSubclass(Activity.class), started[0]).setup().get();
        if (mScreen instanceof HomeActivity) {
            showPins();
        }
        show();
        return true;
    }

    /**
     * Registers the account of the properties, or a new one, and logs in with it on the Login
     * screen as a user would
     */
    private void signIn() throws Exception {
        String email = System.getProperty("nearbee.email", newEmail());
        String password = System.getProperty("nearbee.password", "secret1");
        User user = new User();
        user.setGrantType(GrantType.EMAIL.getValue());
        user.setName("Start User");
        user.setEmail(email);
        user.setPassword(Util.md5(password));
        user.setPhone("11955550100");
        user.setPhoneVerified(false);
        user.setPictureType(PictureType.URL.getvalue());
        user.setBirthday(new Date(0));
        user.setGenderType(1);
        user.setRelationship(1);
        new UserBO().registerUser(user);
        System.out.println("-- registered " + email + " on the server");
        // Its beezer, near where the device stands, for Home to show.
        WsOccurrence beezer = new OccurrenceBO().createBeezer(new Beezer(OccurrenceType.ALERT_URGENT,
                new LatLng(LAT + 0.002, LON), "Broken traffic light", VisibilityType.PUBLIC, 60,
                null, null, false, false, null));
        System.out.println("-- it reported a beezer near the device: " + beezer.getDescription());
        new UserBO().logout();
        System.out.println("-- types " + email + " and the password, taps " + text(R.id.button_login));
        ((EditText) mScreen.findViewById(R.id.login_email_field)).setText(email);
        ((EditText) mScreen.findViewById(R.id.login_password_field)).setText(password);
        mScreen.findViewById(R.id.button_login).performClick();
    }

    private String text(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }

    /**
     * Prints the visible texts, fields and buttons of the screen, and of the dialog it shows
     */
    private void show() {
        System.out.println("== " + mScreen.getClass().getSimpleName() + (mScreen.isFinishing() ? " (closing)" : ""));
        print(mScreen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == mScreen) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "field [" + field.getHint() + "]: " + field.getText()
                    + (field.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof Button || (view.isClickable() && view instanceof TextView)) {
            System.out.println(indent + "button [" + ((TextView) view).getText() + "]"
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + "text: " + text);
            }
        } else if (view.isClickable() && name != null) {
            System.out.println(indent + "button " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Prints the pins on Home's map once the occurrences around are loaded
     */
    private void showPins() {
        final HomeActivity home = (HomeActivity) mScreen;
        final GoogleMap[] map = new GoogleMap[1];
        waitUntil("Home's map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SupportMapFragment fragment = (SupportMapFragment) home.getSupportFragmentManager()
                        .findFragmentById(R.id.home_map);
                if (fragment != null && map[0] == null) {
                    fragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map[0] = googleMap;
                        }
                    });
                }
                return map[0] != null && home.findViewById(R.id.home_map_loading).getVisibility() != View.VISIBLE;
            }
        });
        LatLng centre = map[0].getCameraPosition().target;
        System.out.println("== HomeActivity's map, centred on " + centre.latitude + ", " + centre.longitude
                + ": " + map[0].getMarkers().size() + " pin(s)");
        for (Marker marker : map[0].getMarkers()) {
            Object tag = marker.getTag();
            String what = "Alfabee lost here";
            if (tag instanceof WsOccurrence) {
                WsOccurrence occurrence = (WsOccurrence) tag;
                OccurrenceType type = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());
                what = home.getString(type.getTypeName()) + ": " + occurrence.getDescription();
            }
            System.out.println("  pin at " + marker.getPosition().latitude + ", "
                    + marker.getPosition().longitude + ": " + what);
        }
    }
}
