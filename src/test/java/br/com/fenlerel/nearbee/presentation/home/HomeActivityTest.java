/*
 * Robolectric tests of the Home screen, with shared helpers that other tests also call. The
 * helpers give the device a location fix and permissions, start Splash the way Android would, wait
 * for the screen Splash or Home starts, and find map pins, dialog fragments and dialogs once they
 * appear. Each test signs up the users it needs on the test server, seeds occurrences, pings,
 * messages or remote config, and then starts Home as the last signed-in user. Most checks poll
 * with `waitUntil`, because the presenters load data off the main thread. Started activities are
 * read from a queue that each read consumes, so the order of `started` calls matters.
 */
package br.com.fenlerel.nearbee.presentation.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.alfabee.AlfabeeBO;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.business.user.ChatBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.bluetooth.PreventiveNotificationPublisher;
import br.com.fenlerel.nearbee.mechanism.firebase.RemoteConfig;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.mechanism.push.Config;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeTutorialActivity;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.beezer.BeezerReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivity;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;
import br.com.fenlerel.nearbee.presentation.chat.ChatMessageListActivity;
import br.com.fenlerel.nearbee.presentation.chat.FriendsAndChatActivity;
import br.com.fenlerel.nearbee.presentation.chat.InviteFriendsActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerDescription;
import br.com.fenlerel.nearbee.presentation.group.GroupsActivity;
import br.com.fenlerel.nearbee.presentation.myactivities.MyActivitiesActivity;
import br.com.fenlerel.nearbee.presentation.profile.view.ProfileEditActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;
import br.com.fenlerel.nearbee.presentation.security.SecurityMeeterActivity;
import br.com.fenlerel.nearbee.presentation.wallet.WalletActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /** Where the user stands, unless a test needs a place of its own. */
    public static final LatLng HERE = new LatLng(-3.7319, -38.5267);

    /**
     * The host has no geocoding service behind Android's Geocoder, and Robolectric's shadow answers
     * per instance and only the short listener form, which the blocking call the presenter makes
     * (through the long one) never reaches: this one finds the places a test gives it.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * This list is static and is set by a test before Home starts; every geocode answered by
         * the shadow returns it unchanged.
         */
        static List<Address> sPlaces = Collections.emptyList();

        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            // The listener gets the answer synchronously, within the same call.
            listener.onGeocode(sPlaces);
        }
    }

    /**
     * `FirebaseRemoteConfig.getInstance` is a process-wide singleton, so defaults set by one test
     * would otherwise leak into the tests that follow.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    /**
     * Used both as the device's fix and as the position sent with pings, comments, messages and
     * the Alfabee loss.
     */
    public static Location fix(LatLng at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** A public beezer of the signed-in user. */
    public static WsOccurrence beezer(OccurrenceType type, LatLng at) throws Exception {
        return new OccurrenceBO().createBeezer(new Beezer(type, at, "about " + type, VisibilityType.PUBLIC,
                60, null, null, false, false, null));
    }

    /** Signs the user in again, as the login screen does. */
    public static void signIn(User user) throws Exception {
        // Authenticates with the MD5 of "secret1", so it only works for accounts registered with
        // that password, such as the one `signUpWithoutBirthday` registers.
        new UserBO().authenticate(GrantType.EMAIL.getValue(), user.getEmail(), null, null, Util.md5("secret1"));
    }

    /**
     * The device has a fix at the place and the permissions Home asks for; the app starts from
     * Splash (with the extras of a push, if any) and comes to Home.
     */
    public static ActivityController<HomeActivity> startHome(LatLng at, Intent launch) {
        // The fix and permissions must exist before Splash runs, since Splash goes on to Home,
        // which reads them.
        device(at);
        // Home is built from the exact intent Splash started, so push extras that Splash passes on
        // reach Home.
        return Robolectric.buildActivity(HomeActivity.class, started(splash(launch), HomeActivity.class)).setup();
    }

    /** The device has a fix at the place and the permissions Home asks for. */
    static void device(LatLng at) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationHelper.updateLocation(fix(at));
    }

    /** Starts Splash as Android does: a screen that finishes in onCreate goes no further. */
    public static SplashActivity splash(Intent launch) {
        // Each call to `getNextStartedActivity` removes one entry, so this drains the queue;
        // `started` later then sees only what this Splash launches.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Forget the screens earlier steps started.
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        if (!splash.get().isFinishing()) {
            splash.start().postCreate(null).resume().visible();
            // The splash shows itself for a moment before it moves on.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        // The Splash is returned even when it finished early, so callers can still read what it
        // started.
        return splash.get();
    }

    /** A tap; the looper then runs, as ButterKnife takes no tap until it has. */
    public static void click(View view) {
        // `performClick` returns false when no listener took the click, so a view that isn't wired
        // fails here instead of timing out later.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in an account the server holds with no birthday (made before the app asked for one). */
    static void signUpWithoutBirthday() throws Exception {
        // A fresh address per call keeps each registration distinct on the shared server.
        String email = newEmail();
        HttpURLConnection post = (HttpURLConnection) new URL(sServer.getBaseUrl() + "api/User/Register").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The request carries only a name, an email and a password hash, with no birthday field,
        // which is what makes Home ask for one later.
        post.getOutputStream().write(("{\"Name\":\"Bia\",\"Email\":\"" + email + "\",\"Password\":\"" + Util.md5("secret1") + "\"}").getBytes("UTF-8"));
        // Checking for 200 here makes a failed registration fail at this point rather than at the
        // login that follows.
        assertEquals(200, post.getResponseCode());
        new UserBO().authenticate(GrantType.EMAIL.getValue(), email, null, null, Util.md5("secret1"));
    }

    public static HomeActivity startHome() {
        return startHome(HERE, new Intent()).get();
    }

    /** Waits for the activity the given one starts, and checks it is of the given screen. */
    public static Intent started(final android.app.Activity from, Class<?> screen) {
        // One-slot arrays let the anonymous callbacks hand a value back to the method, since they
        // can only capture final locals; the other helpers do the same.
        final Intent[] intent = new Intent[1];
        waitUntil(screen.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first non-null entry is taken; any other screen started earlier is consumed
                // and lost.
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        // A screen other than the expected one fails on the spot instead of being waited on.
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    public static GoogleMap map(HomeActivity home) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        waitUntil("the map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null;
            }
        });
        return map[0];
    }

    static Marker find(GoogleMap map, WsOccurrence occurrence) {
        for (Marker marker : map.getMarkers()) {
            // Markers whose tag is not a `WsOccurrence` are skipped, and matching is by id, so a
            // marker rebuilt after a reload still counts as the same pin.
            if (marker.getTag() instanceof WsOccurrence && ((WsOccurrence) marker.getTag()).getId().equals(occurrence.getId())) {
                return marker;
            }
        }
        return null;
    }

    /** Waits for the pin of the occurrence, or for its absence. */
    public static Marker pin(final GoogleMap map, final WsOccurrence occurrence, final boolean shown) {
        waitUntil("pin " + occurrence.getId() + (shown ? " shown" : " gone"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With `shown` false the wait ends once no marker matches, and the method then
                // returns null.
                return (find(map, occurrence) != null) == shown;
            }
        });
        return find(map, occurrence);
    }

    /** Waits for the dialog fragment shown under the tag. */
    public static DialogFragment fragment(final HomeActivity home, final Class<?> type) {
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fragments are looked up under their class's simple name, so this only finds
                // dialogs the screen shows under that tag.
                return home.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null;
            }
        });
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Waits for the shown MaterialDialog with this title. */
    public static MaterialDialog dialog(int title) {
        return dialog(RuntimeEnvironment.getApplication().getString(title));
    }

    public static MaterialDialog dialog(final String text) {
        final MaterialDialog[] found = new MaterialDialog[1];
        waitUntil("dialog " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every shown dialog is scanned, so the last showing match in the list wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // The title is compared with `contentEquals`, so styled or spanned title text
                    // still matches a plain string.
                    if (d instanceof MaterialDialog && d.isShowing() && text.contentEquals(((MaterialDialog) d).getTitleView().getText())) {
                        found[0] = (MaterialDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void waitText(final TextView view, final String text) {
        waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Visibility is checked as well as the text, so a badge that holds the right
                // number but is still hidden doesn't pass.
                return view.getVisibility() == View.VISIBLE && text.contentEquals(view.getText());
            }
        });
    }

    @Test
    public void mapShowsPinsOfTheOccurrencesAround() throws Exception {
        signUp("Bia");
        // 0.01 degrees of latitude is about 1.1 km from HERE, while 1 degree is about 111 km,
        // which must fall outside the area Home loads.
        WsOccurrence near = beezer(OccurrenceType.ALERT_URGENT, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        WsOccurrence far = beezer(OccurrenceType.ALERT_URGENT, new LatLng(HERE.latitude + 1, HERE.longitude));
        signUp("Ana");
        GoogleMap map = map(startHome());
        // An unviewed pin uses the category's normal icon; a viewed pin switches to the disabled
        // icon, as the next test checks.
        assertEquals(OccurrenceType.ALERT_URGENT.getCategoryPin(), pin(map, near, true).getIcon().getResourceId());
        assertNull(pin(map, far, false));
    }

    @Test
    public void filterNarrowsThePinsByCategoryAndRadius() throws Exception {
        signUp("Bia");
        WsOccurrence alert = beezer(OccurrenceType.ALERT_URGENT, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        WsOccurrence help = beezer(OccurrenceType.HELP_LOST, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        // At 0.05 degrees, about 5.6 km away, this pin lies beyond the 3 km alert radius set
        // below, while `alert` at about 1.1 km stays inside it.
        WsOccurrence far = beezer(OccurrenceType.ALERT_URGENT, new LatLng(HERE.latitude + 0.05, HERE.longitude));
        signUp("Ana");
        HomeActivity home = startHome();
        GoogleMap map = map(home);
        // Both pins are first seen on the map, so their later absence shows the filter removed
        // them rather than that they never loaded.
        pin(map, far, true);
        pin(map, help, true);

        click(home.findViewById(R.id.home_filter_card));
        Dialog filter = fragment(home, br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerFilter.class).getDialog();
        ((CheckBox) filter.findViewById(R.id.filter_help_check)).setChecked(false);
        ((SeekBar) filter.findViewById(R.id.filter_alert_radius)).setProgress(20); // 3 km
        click(filter.findViewById(R.id.button_apply));

        // `help` is as near as `alert`, so its removal comes from unchecking its category, not
        // from the radius.
        pin(map, help, false);
        pin(map, far, false);
        pin(map, alert, true);
    }

    @Test
    public void pinDescriptionMarksThePinViewedAndOpensTheOccurrence() throws Exception {
        signUp("Bia");
        final WsOccurrence near = beezer(OccurrenceType.HELP_LOST, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        signUp("Ana");
        HomeActivity home = startHome();
        final GoogleMap map = map(home);
        map.clickMarker(pin(map, near, true));
        // Ignoring the description is enough to mark the pin viewed.
        click(fragment(home, DialogMapBeezerDescription.class).getDialog().findViewById(R.id.button_ignore));
        // The current marker is kept so the reload below can be detected by object identity.
        final Marker seen = pin(map, near, true);
        assertEquals(OccurrenceType.HELP_LOST.getCategoryPinDisabled(), seen.getIcon().getResourceId());

        // Panning reloads the pins from the server: the viewed one stays marked.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(HERE.latitude + 0.001, HERE.longitude)));
        waitUntil("the pins reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A different `Marker` object for the same id means the pins were rebuilt from the
                // server's answer.
                return find(map, near) != null && find(map, near) != seen;
            }
        });
        assertEquals(OccurrenceType.HELP_LOST.getCategoryPinDisabled(), pin(map, near, true).getIcon().getResourceId());

        map.clickMarker(pin(map, near, true));
        click(fragment(home, DialogMapBeezerDescription.class).getDialog().findViewById(R.id.button_open));
        WsOccurrence opened = (WsOccurrence) started(home, OccurrenceViewActivity.class).getSerializableExtra(OccurrenceViewActivity.EXTRA_OCCURRENCE);
        assertEquals(near.getId(), opened.getId());
    }

    @Test
    public void peopleNearDriveTheSecurityIndicator() throws Exception {
        // The place lies 2 degrees of latitude south of HERE, and Home is started there, so the
        // three pings sent from it are around the user.
        LatLng place = new LatLng(HERE.latitude - 2, HERE.longitude);
        for (String name : new String[]{"Bia", "Caio", "Davi"}) {
            signUp(name);
            // Each ping is sent as the user signed up just before it, giving three separate people
            // at the place.
            new UserBO().sendPing(fix(place));
        }
        signUp("Ana");
        HomeActivity home = startHome(place, new Intent()).get();
        final View level2 = home.findViewById(R.id.indicator_level2);
        waitUntil("level 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return level2.getVisibility() == View.VISIBLE;
            }
        });
        // The level shows as its image, which gives the indicator a size.
        assertNotNull(((ImageView) level2).getDrawable());
        assertTrue(home.findViewById(R.id.home_security_indicator).getWidth() > 0);
        // Level 2 showing means level 1 is hidden, both on the map and in the menu's copy of the
        // indicator.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.indicator_level1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_menu_level2).getVisibility());

        click(home.findViewById(R.id.home_security_indicator));
        // The three pinging users reach the meter screen as the extra "count".
        assertEquals(3, started(home, SecurityMeeterActivity.class).getIntExtra("count", -1));
    }

    @Test
    public void badgesCountWhatIsNewSinceTheLastLook() throws Exception {
        User ana = signUp("Ana");
        WsOccurrence mine = beezer(OccurrenceType.HELP_LOST, HERE);
        signUp("Bia");
        // As Bia, she comments on Ana's occurrence and sends Ana a message, so each of Ana's
        // badges should read 1.
        new OccurrenceBO().comment(mine.getId(), fix(HERE), "On my way");
        new ChatBO().sendMessage(ana.getId(), fix(HERE), "Hi");
        signIn(ana);

        // The controller is kept so Home can be paused and resumed later, as when the user comes
        // back to it.
        ActivityController<HomeActivity> controller = startHome(HERE, new Intent());
        HomeActivity home = controller.get();
        TextView notifications = (TextView) home.findViewById(R.id.home_notification_badge);
        waitText((TextView) home.findViewById(R.id.menu_conversation_badge), "1");
        waitText(notifications, "1");

        // A look at the notifications clears their badge.
        click(home.findViewById(R.id.home_activities_button));
        MyActivitiesActivity activities = nextActivity(home, MyActivitiesActivity.class);
        final ListView list = (ListView) activities.findViewById(R.id.notifications_list);
        waitUntil("the notifications", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll also advances the main looper by 20 ms, so callbacks the list screen
                // posts get to run.
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Coming back to Home after the look is what the badge is expected to react to by hiding.
        controller.pause().resume();
        final TextView badge = notifications;
        waitUntil("no new notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        // With no count the button keeps its label and still opens My activities.
        View button = home.findViewById(R.id.home_activities_button);
        // A positive size shows the button is still laid out after its count goes away.
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        click(button);
        started(home, MyActivitiesActivity.class);
    }

    @Test
    public void drawerShowsTheProfileAndTheWalletBalance() throws Exception {
        User ana = signUp("Ana");
        // Bia joins with Ana's invitation code, which earns Ana a credit.
        signUp("Bia", Long.toHexString(ana.getId()));
        signIn(ana);

        HomeActivity home = startHome();
        assertEquals("Ana", ((TextView) home.findViewById(R.id.home_profile_name)).getText().toString());
        // The balance uses the default locale, so it reads "1.00" in English and "1,00" where a
        // comma is the decimal mark.
        waitText((TextView) home.findViewById(R.id.menu_wallet_balance), String.format(Locale.getDefault(), "%.2f", 1.0));
    }

    @Test
    public void withoutConnectionTheOfflineBannerShows() throws Exception {
        signUp("Ana");
        // A null active network leaves the device with no connection at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        HomeActivity home = startHome();
        final View banner = home.findViewById(R.id.home_offline_container);
        waitUntil("the offline banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(dialog(R.string.alert_internet_disconnected_title));
    }

    @Test
    public void versionBannerShowsTheLatestVersion() throws Exception {
        signUp("Ana");
        // The remote latest version "9.9" is set as a default before Splash starts, so Splash sees
        // it on its check.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(RemoteConfig.KEY_LATEST_VERSION, "9.9"));
        device(HERE);
        // Splash is started by hand rather than through `startHome`, because its update dialog
        // must be answered before it moves on.
        SplashActivity splash = splash(new Intent());
        // Splash warns of the new version; later goes on to Home, which keeps a banner.
        dialog(R.string.splash_alert_warning_update_title).getActionButton(DialogAction.NEGATIVE).performClick();
        // Home is built from the intent Splash started once the warning was dismissed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(splash, HomeActivity.class)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_version_container).getVisibility());
        assertEquals(home.getString(R.string.home_version_alert, "9.9"), ((TextView) home.findViewById(R.id.home_version_text)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowPlaces.class)
    public void addressSearchMovesTheMap() throws Exception {
        signUp("Ana");
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Praça da Sé, São Paulo");
        address.setLatitude(-23.5503);
        address.setLongitude(-46.6339);
        // Set before Home starts, so the presenter's geocode answers with this one address.
        ShadowPlaces.sPlaces = Collections.singletonList(address);
        HomeActivity home = startHome();
        GoogleMap map = map(home);

        TextView search = (TextView) home.findViewById(R.id.home_search_text);
        search.setText("Praça da Sé");
        // The search action triggers the geocode; the result is offered in a dialog titled with
        // the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final MaterialDialog choices = dialog("Praça da Sé");
        // Choosing item 0 of the choices is expected to move the camera to that address.
        choices.onItemSelected(choices, new View(home), 0, choices.getItems().get(0), false);
        // The 1e-6 tolerance absorbs rounding in the camera's stored position.
        assertEquals(-23.5503, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(-46.6339, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void locateMeCentresTheMapOnTheUser() throws Exception {
        signUp("Ana");
        HomeActivity home = startHome();
        GoogleMap map = map(home);
        // Moving the camera to 0,0 first makes the return to HERE observable.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        click(home.findViewById(R.id.home_locate_card));
        assertEquals(HERE.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(HERE.longitude, map.getCameraPosition().target.longitude, 1e-6);
    }

    /** The alarms set for the preventive alarm's local notice. */
    static int notices(AlarmManager alarms) {
        // Only alarms whose `PendingIntent` targets `PreventiveNotificationPublisher` are counted,
        // so alarms set for other purposes don't affect the total.
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // A scheduled operation with no explicit component gives a null target and is skipped.
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(PreventiveNotificationPublisher.class.getName())) count++;
        }
        return count;
    }

    @Test
    public void preventiveAlarmIsArmedAndDisarmedWithItsCountdownAndNotice() throws Exception {
        signUp("Ana");
        HomeActivity home = startHome();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        final TextView countdown = (TextView) home.findViewById(R.id.home_monitor_countdown);
        click(home.findViewById(R.id.home_monitor_button));
        MaterialDialog times = dialog(R.string.monitorbee_preventive_timer_title);
        times.onItemSelected(times, new View(home), 0, times.getItems().get(0), false); // 15 minutes
        waitUntil("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A text starting with "14:" shows the 15-minute timer has started and already
                // ticked down below 15:00.
                return countdown.getVisibility() == View.VISIBLE && countdown.getText().toString().startsWith("14:");
            }
        });
        // Arming schedules exactly two notice alarms, and disarming must cancel both.
        assertEquals(2, notices(alarms));

        click(home.findViewById(R.id.home_monitor_button));
        // Disarming asks for confirmation, and only the positive button disarms.
        dialog(R.string.monitorbee_alert_disarm_title).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("the countdown gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countdown.getVisibility() == View.GONE;
            }
        });
        assertEquals(0, notices(alarms));
    }

    @Test
    public void alfabeeLostPositionShowsOnTheMap() throws Exception {
        signUp("Ana");
        LatLng lost = new LatLng(HERE.latitude + 0.02, HERE.longitude + 0.02);
        // Records the Alfabee's last position before Home starts, so Home has a lost position to
        // show.
        new AlfabeeBO().alfabeeLostConnection(fix(lost));
        startHome();
        // BluetoothService brings Home up again when the tag is lost.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(BaseActivity.EXTRA_SHOW_RECONNECTION_DIALOG, true);
        // This second Home carries the reconnection extra, which makes it open the disconnection
        // dialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The negative button declines to reconnect, after which the lost position is expected on
        // the map.
        dialog(R.string.alfabee_service_disconnected).getActionButton(DialogAction.NEGATIVE).performClick();
        final GoogleMap map = map(home);
        waitUntil("the Alfabee pin", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Marker marker : map.getMarkers()) {
                    // The Alfabee pin is found by its icon, since it is not necessarily tagged
                    // with a `WsOccurrence` and `find` would skip it.
                    if (marker.getIcon().getResourceId() == OccurrenceType.EMERGENCY_ALFABEE.getCategoryPin()) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(lost.latitude, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void everyButtonAndDrawerItemOpensItsScreen() throws Exception {
        signUp("Ana");
        HomeActivity home = startHome();
        // Each row pairs a view id with the screen a click on it must start; the rows are checked
        // in order against the started queue.
        Object[][] screens = {
                {R.id.home_beezer_button, BeezerReportActivity.class},
                {R.id.home_alert_button, OccurrenceReportActivity.class},
                {R.id.home_activities_button, MyActivitiesActivity.class},
                {R.id.home_alfabee_button, AlfabeeTutorialActivity.class},
                {R.id.menu_item_groups, GroupsActivity.class},
                {R.id.menu_item_friends, FriendsAndChatActivity.class},
                {R.id.menu_item_invite, InviteFriendsActivity.class},
                {R.id.menu_item_protection, SecurityCenterActivity.class},
                {R.id.menu_item_wallet, WalletActivity.class},
                {R.id.home_profile_container, ProfileEditActivity.class}};
        for (Object[] screen : screens) {
            // A start consumed by `started` for one row cannot be mistaken for the next row's.
            click(home.findViewById((Integer) screen[0]));
            started(home, (Class<?>) screen[1]);
        }
    }

    @Test
    public void tipsShowUntilTurnedOffAndBirthdayIsAskedWhenMissing() throws Exception {
        signUp("Ana");
        HomeActivity home = startHome();
        Dialog tip = fragment(home, br.com.fenlerel.nearbee.presentation.dialog.DialogTip.class).getDialog();
        ((CheckBox) tip.findViewById(R.id.tips_checkbox)).setChecked(true);
        // Home is started again with the box checked, and after the looper idles no tip dialog may
        // have been added.
        home = startHome();
        shadowOf(Looper.getMainLooper()).idle();
        // "DialogTip" is the class's simple name, the same tag `fragment` waits on.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogTip"));

        // A user with no birthday is asked for one, which is saved.
        signUpWithoutBirthday();
        home = startHome();
        DatePickerDialog picker = (DatePickerDialog) fragment(home, br.com.fenlerel.nearbee.presentation.dialog.DialogBirthday.class).getDialog();
        // DatePicker months count from zero, so 4 is May.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the birthday saved", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the stored user until the birthday the app saved has come back.
                return new UserBO().getAuthenticatedUser().getBirthday() != null;
            }
        });
    }

    @Test
    public void pushDeeplinksOpenWhatTheyName() throws Exception {
        User bia = signUp("Bia");
        WsOccurrence near = beezer(OccurrenceType.HELP_LOST, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        signUp("Ana");

        Intent push = new Intent().putExtra(Config.PUSH_DEEPLINK_KEY, Config.PUSH_DEEPLINK_SCREEN_ACTIVITIES);
        // The activities deeplink needs no extra data and opens My activities straight from Home.
        started(startHome(HERE, push).get(), MyActivitiesActivity.class);

        push = new Intent().putExtra(Config.PUSH_DEEPLINK_KEY, Config.PUSH_DEEPLINK_SCREEN_CHAT).putExtra(Config.PUSH_USER_ID_KEY, bia.getId());
        // The chat deeplink goes through the friends screen, which then opens the chat with the
        // user named in the push.
        FriendsAndChatActivity friends = nextActivity(startHome(HERE, push).get(), FriendsAndChatActivity.class);
        assertEquals(bia.getId(), ((br.com.fenlerel.nearbee.data.model.response.WsUser) started(friends, ChatMessageListActivity.class)
                .getSerializableExtra("user")).getUserId());

        push = new Intent().putExtra(Config.PUSH_DEEPLINK_KEY, Config.PUSH_DEEPLINK_SCREEN_HOME).putExtra(Config.PUSH_OCCURRENCE_ID_KEY, near.getId());
        HomeActivity home = startHome(HERE, push).get();
        // The occurrence deeplink stays on Home, shows the occurrence's description and centres
        // the map on it.
        fragment(home, DialogMapBeezerDescription.class);
        assertEquals(near.getLatitude(), map(home).getCameraPosition().target.latitude, 1e-6);
    }
}
