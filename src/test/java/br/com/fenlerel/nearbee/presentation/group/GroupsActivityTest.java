/*
 * Robolectric tests of the groups screen's two tabs: the list tab holding the signed-in user's
 * groups and the search tab holding groups nearby, filtered by name through the toolbar's search
 * view. Groups are made on the server as one user, then the screen is opened as another, so each
 * tab's content can be told apart.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

import org.junit.Test;

import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.createGroup;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.openGroups;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.tab;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.waitForRow;
import static org.junit.Assert.assertEquals;

public class GroupsActivityTest extends AppTest {

    @Test
    public void listsOnlyMyGroups() throws Exception {
        signUp("Otto");
        // Otto's group must not appear, because Pia is signed up after him and the screen opens as
        // her.
        createGroup("Not mine " + System.nanoTime(), GroupCategoryType.GENERAL, null);
        signUp("Pia");
        String mine = "Mine " + System.nanoTime();
        createGroup(mine, GroupCategoryType.COLLEGE, null);

        GroupsActivity groups = openGroups(true);
        View tab = tab(groups, GroupListFragment.class);
        waitForRow(tab, mine);
        // Exactly one row: Pia's own group and nothing else.
        assertEquals(1, ((ListView) tab.findViewById(R.id.group_list_view)).getAdapter().getCount());
    }

    @Test
    public void searchesTheGroupsNearByTheirName() throws Exception {
        signUp("Ana");
        String runners = "Runners " + System.nanoTime();
        createGroup(runners, GroupCategoryType.SPORT, null);
        // A second group nearby gives the search something to filter out, so a count of one shows
        // the query took effect.
        createGroup("Readers " + System.nanoTime(), GroupCategoryType.GENERAL, null);
        signUp("Bia");

        GroupsActivity groups = openGroups(true);
        View tab = tab(groups, GroupSearchFragment.class);
        final ListView list = (ListView) tab.findViewById(R.id.group_list_view);
        // The full nearby list must load first, or the count below could reach one before the
        // query has run.
        waitForRow(tab, runners);

        Toolbar toolbar = (Toolbar) groups.findViewById(R.id.groups_toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery(runners.toLowerCase(), true);
        waitUntil("the search's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The one remaining row must be the runners group.
        assertEquals(runners, ((WsGroup) list.getAdapter().getItem(0)).getName());
    }
}
