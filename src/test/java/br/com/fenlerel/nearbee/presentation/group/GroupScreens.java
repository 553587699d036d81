package br.com.fenlerel.nearbee.presentation.group;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.presentation.SplashActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.AppTest.nextActivity;
import static br.com.fenlerel.nearbee.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group tests' way in: the app's start, Home's drawer and the group screens' lists.
 */
final class GroupScreens {

    /** Where the tests' user stands and their groups are. */
    static final LatLng HERE = new LatLng(-23.5505, -46.6333);

    private GroupScreens() {
    }

    /**
     * Starts the app at Splash as the signed-in user, lets it reach Home, where the device reports
     * a fix, and opens the groups from the drawer.
     *
     * @param locationGranted whether the app holds the location permission
     */
    static GroupsActivity openGroups(boolean locationGranted) {
        Application app = RuntimeEnvironment.getApplication();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (locationGranted) {
            shadowOf(app).grantPermissions(location);
        } else {
            shadowOf(app).denyPermissions(location);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeActivity home = nextActivity(splash, HomeActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        home.findViewById(R.id.menu_item_groups).performClick();
        return nextActivity(home, GroupsActivity.class);
    }

    /**
     * Creates a group of the signed-in user at HERE through the app's GroupBO; private when it has
     * a password.
     */
    static WsGroup createGroup(String name, GroupCategoryType category, String password) throws Exception {
        return new GroupBO().create(HERE, name, "A group for the tests", password == null ? null : Util.md5(password),
                category, password == null ? GroupVisibilityType.PUBLIC : GroupVisibilityType.PRIVATE, null);
    }

    /**
     * @return the view of the groups screen's tab that shows the given fragment
     */
    static View tab(GroupsActivity groups, Class<?> type) {
        for (Fragment fragment : groups.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Waits until a tab's list has loaded and shows a row of the given name.
     *
     * @return the row's position
     */
    static int waitForRow(View tab, final String name) {
        final ListView list = (ListView) tab.findViewById(R.id.group_list_view);
        final int[] position = {-1};
        waitUntil("a row " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (name.equals(((WsGroup) list.getAdapter().getItem(i)).getName())) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return position[0];
    }

    /**
     * Taps a group's row in a tab's list and brings up the details it opens.
     */
    static GroupDetailsActivity openDetails(GroupsActivity groups, View tab, String name) {
        ListView list = (ListView) tab.findViewById(R.id.group_list_view);
        int position = waitForRow(tab, name);
        list.performItemClick(list.getChildAt(position), position, 0);
        return nextActivity(groups, GroupDetailsActivity.class);
    }
}
