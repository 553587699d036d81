/*
 * Robolectric tests of the activities screen opened from Home. Each test posts occurrences as one
 * user and, where needed, signs in as another. It opens the screen, takes one of its three lists
 * and waits for a row that carries a given occurrence id. It then taps the row and checks the
 * occurrence passed to the viewer. The static helpers are shared so other tests can reach this
 * screen the same way.
 */
package br.com.fenlerel.nearbee.presentation.myactivities;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.presentation.beezer.OccurrenceViewActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogMapBeezerFilter;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.HERE;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.beezer;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.click;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.fix;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.signIn;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.startHome;
import static br.com.fenlerel.nearbee.presentation.home.HomeActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyActivitiesActivityTest extends AppTest {

    /** Home's activities button, then the screen it opens. */
    static MyActivitiesActivity openActivities() {
        HomeActivity home = startHome();
        click(home.findViewById(R.id.home_activities_button));
        return nextActivity(home, MyActivitiesActivity.class);
    }

    /** Waits for the list to hold the occurrence, or not; the pager lays its pages out meanwhile. */
    static int row(final ListView list, final long occurrenceId, final boolean shown) {
        // A one-slot array lets the anonymous check write the found row back out, since it can
        // only capture final locals.
        final int[] row = new int[1];
        waitUntil("row " + occurrenceId + (shown ? " shown" : " gone"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check moves the main looper on by 20 ms, so the list's adapter and the
                // pager's pages get time to load between checks.
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                // The row is reset on every pass, so a row found earlier and later removed counts
                // as gone.
                row[0] = -1;
                ListAdapter adapter = list.getAdapter();
                // A list with no adapter yet counts as having no rows, which meets a wait for
                // "gone" but not a wait for "shown".
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    // The lists hold different item types: an occurrence row matches on its own
                    // id, while notification and activity rows match on the occurrence they refer
                    // to.
                    Long id = item instanceof WsOccurrence ? ((WsOccurrence) item).getId()
                            : item instanceof br.com.fenlerel.nearbee.data.model.response.WsNotification
                            ? ((br.com.fenlerel.nearbee.data.model.response.WsNotification) item).getOccurrenceId()
                            : ((br.com.fenlerel.nearbee.data.model.response.WsActivity) item).getOccurrenceId();
                    // If the id appears in more than one row, the last matching index is kept.
                    if (id == occurrenceId) {
                        row[0] = i;
                    }
                }
                // True when presence matches the wish; for example, shown false with row -1 gives
                // (false) == false, which is true.
                return (row[0] >= 0) == shown;
            }
        });
        // When waiting for a row to go, this returns -1.
        return row[0];
    }

    /** Taps the row and checks the occurrence it opens. */
    static void open(MyActivitiesActivity activities, ListView list, int row, long occurrenceId) {
        // The row's view is built from the adapter and passed with the row index as both position
        // and id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The occurrence arrives as a serializable extra on the intent that started the viewer.
        WsOccurrence opened = (WsOccurrence) started(activities, OccurrenceViewActivity.class)
                .getSerializableExtra(OccurrenceViewActivity.EXTRA_OCCURRENCE);
        assertEquals(Long.valueOf(occurrenceId), opened.getId());
    }

    @Test
    public void aroundFeedIsFilteredAndARowOpensTheOccurrence() throws Exception {
        signUp("Bia");
        // Both occurrences sit 0.01 degree of latitude north of HERE and are posted by Bia, so
        // Ana, signed up next, sees them in the around feed.
        WsOccurrence alert = beezer(OccurrenceType.ALERT_URGENT, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        WsOccurrence help = beezer(OccurrenceType.HELP_LOST, new LatLng(HERE.latitude + 0.01, HERE.longitude));
        signUp("Ana");
        MyActivitiesActivity activities = openActivities();
        ListView list = (ListView) activities.findViewById(R.id.around_list_view);
        // Waiting for the help row first means the feed has loaded before the filter is applied.
        row(list, help.getId(), true);

        shadowOf(activities).clickMenuItem(R.id.action_filter);
        // Idling commits the dialog fragment so the lookup by its class name tag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ((DialogMapBeezerFilter) activities.getSupportFragmentManager()
                .findFragmentByTag(DialogMapBeezerFilter.class.getSimpleName())).getDialog();
        ((CheckBox) filter.findViewById(R.id.filter_help_check)).setChecked(false);
        click(filter.findViewById(R.id.button_apply));
        // With the help box unchecked, the help occurrence must leave the list while the alert
        // stays.
        row(list, help.getId(), false);

        open(activities, list, row(list, alert.getId(), true), alert.getId());
    }

    @Test
    public void notificationsListWhatOthersDidAndARowOpensTheOccurrence() throws Exception {
        User ana = signUp("Ana");
        WsOccurrence mine = beezer(OccurrenceType.HELP_LOST, HERE);
        signUp("Bia");
        // Bia comments on Ana's occurrence so Ana, signed back in, has a notification about it.
        new OccurrenceBO().comment(mine.getId(), fix(HERE), "On my way");
        signIn(ana);
        MyActivitiesActivity activities = openActivities();
        ListView list = (ListView) activities.findViewById(R.id.notifications_list);
        open(activities, list, row(list, mine.getId(), true), mine.getId());
    }

    @Test
    public void manageListsTheUsersOwnOccurrencesAndARowOpensOne() throws Exception {
        signUp("Ana");
        WsOccurrence mine = beezer(OccurrenceType.HELP_LOST, HERE);
        MyActivitiesActivity activities = openActivities();
        ListView list = (ListView) activities.findViewById(R.id.manage_list_view);
        // The manage list shows the signed-in user's own occurrence, found by its id.
        open(activities, list, row(list, mine.getId(), true), mine.getId());
    }
}
