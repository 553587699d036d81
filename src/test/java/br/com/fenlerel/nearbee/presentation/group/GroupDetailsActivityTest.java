/*
 * Robolectric tests that drive the group details screen against the test server: each test sets up
 * users and groups through the app's business objects, walks from Splash to Home to the groups
 * list, and taps into a group's details. The `members` helper waits until the member list has both
 * loaded and laid out its rows before a test reads or taps them. Results are checked on screen and
 * then again on the server through `GroupBO`. Which user is signed in when the screens open
 * decides the owner or member view, so each test fixes that first.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsGroupMember;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.createGroup;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.openDetails;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.openGroups;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every group name carries a `System.nanoTime()` suffix, so a row lookup or a search by name finds
 * only the group the running test created.
 */
public class GroupDetailsActivityTest extends AppTest {

    /**
     * Set by `ownerWithMember`; `memberLeavesTheGroup` signs the member back in from this field so
     * the screens open as the member.
     */
    private User mOwner;
    private User mMember;

    @Test
    public void showsTheGroupItsOwnerAndMembers() throws Exception {
        String name = ownerWithMember("Eva", "Fabio");

        GroupsActivity groups = openGroups(true);
        // The list tab shows the signed-in user's own groups, so the owner finds the group there;
        // joining a group needs the search tab instead.
        GroupDetailsActivity details = openDetails(groups, tab(groups, GroupListFragment.class), name);
        // Waiting for two rows also means both child views exist, so `getChildAt(0)` and
        // `getChildAt(1)` below are valid.
        RecyclerView members = members(details, 2);

        assertEquals(name, text(details, R.id.group_details_name));
        assertEquals(details.getString(GroupCategoryType.COLLEGE.getNameRes()), text(details, R.id.group_details_category));
        assertEquals("Eva", text(details, R.id.group_details_owner_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.fab).getVisibility());
        // For the owner the exit button is labelled as a delete, while for a member it reads exit,
        // as `memberLeavesTheGroup` checks.
        assertEquals(details.getString(R.string.group_details_delete), text(details, R.id.group_details_exit));
        // Only the other member's row offers the owner to remove them.
        assertEquals("Eva", ((TextView) members.getChildAt(0).findViewById(R.id.item_group_user_name)).getText());
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.item_group_user_cancel).getVisibility());
        assertEquals("Fabio", ((TextView) members.getChildAt(1).findViewById(R.id.item_group_user_name)).getText());
        assertEquals(View.VISIBLE, members.getChildAt(1).findViewById(R.id.item_group_user_cancel).getVisibility());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        String name = ownerWithMember("Gil", "Hana");

        GroupsActivity groups = openGroups(true);
        GroupDetailsActivity details = openDetails(groups, tab(groups, GroupListFragment.class), name);
        // Row 1 is the member, "Hana"; its cancel view opens a dialog that `confirm` accepts.
        members(details, 2).getChildAt(1).findViewById(R.id.item_group_user_cancel).performClick();
        confirm();

        // The screen must drop to one row before the server is asked, so the check below reads the
        // state after the removal.
        members(details, 1);
        assertFalse(memberNames(name).contains("Hana"));
    }

    @Test
    public void joinsAPrivateGroupOnlyWithItsPassword() throws Exception {
        signUp("Ivo");
        String name = "Private " + System.nanoTime();
        // A password makes `createGroup` store it as an MD5 hash and mark the group private.
        createGroup(name, GroupCategoryType.ENTERPRISE, "s3cret");
        // Joana is signed up last, so she is the user who browses and tries to join.
        signUp("Joana");

        GroupsActivity groups = openGroups(true);
        // She is not a member, so the group is reached through the search tab rather than her own
        // list.
        final GroupDetailsActivity details = openDetails(groups, tab(groups, GroupSearchFragment.class), name);
        members(details, 1);
        EditText password = (EditText) details.findViewById(R.id.group_details_password);
        assertEquals(View.VISIBLE, password.getVisibility());

        password.setText("wrong");
        details.findViewById(R.id.group_details_join).performClick();
        // A wrong password is only reported by a toast, so the test polls the latest toast text.
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.getString(R.string.group_details_entering_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the join button stays visible, so the same screen can be used for the
        // second attempt.
        assertEquals(View.VISIBLE, details.findViewById(R.id.group_details_join).getVisibility());

        password.setText("s3cret");
        details.findViewById(R.id.group_details_join).performClick();
        // A second member row, the exit button showing and the join button hiding together confirm
        // that the join succeeded.
        members(details, 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.group_details_exit).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.group_details_join).getVisibility());
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        String name = ownerWithMember("Kai", "Lia");
        signIn(mMember);

        GroupsActivity groups = openGroups(true);
        GroupDetailsActivity details = openDetails(groups, tab(groups, GroupListFragment.class), name);
        members(details, 2);
        Button exit = (Button) details.findViewById(R.id.group_details_exit);
        assertEquals(details.getString(R.string.group_details_exit), exit.getText().toString());
        // A member's exit has no confirmation dialog, unlike the owner's delete and member
        // removal, so the screen is expected to finish at once.
        exit.performClick();

        waitForFinish(details);
        assertFalse(memberNames(name).contains("Lia"));
    }

    @Test
    public void ownerDeletesTheGroup() throws Exception {
        signUp("Mia");
        String name = "Doomed " + System.nanoTime();
        createGroup(name, GroupCategoryType.GENERAL, null);

        GroupsActivity groups = openGroups(true);
        GroupDetailsActivity details = openDetails(groups, tab(groups, GroupListFragment.class), name);
        members(details, 1);
        details.findViewById(R.id.group_details_exit).performClick();
        confirm();

        waitForFinish(details);
        // With the group deleted, a search by its unique name must come back empty.
        assertTrue(new GroupBO().search(null, name).isEmpty());
    }

    /**
     * A college group of the owner, which the member joined; the owner is signed in.
     */
    private String ownerWithMember(String owner, String member) throws Exception {
        mOwner = signUp(owner);
        String name = "College " + System.nanoTime();
        WsGroup group = createGroup(name, GroupCategoryType.COLLEGE, null);
        mMember = signUp(member);
        // The member, signed up last, joins the public group with no password.
        new GroupBO().join(null, group.getGroupId(), null);
        // Stores the owner as the app's user again instead of authenticating, so the screens
        // opened next act as the owner.
        signIn(mOwner);
        return name;
    }

    private static void signIn(User user) throws Exception {
        new UserBO().saveUser(user);
    }

    /** The names of the group's members, as the server has them. */
    private static List<String> memberNames(String name) throws Exception {
        GroupBO groupBO = new GroupBO();
        List<String> names = new ArrayList<>();
        // Looks up the group by name, takes the id of the first hit and reads its full record to
        // list the member names.
        for (WsGroupMember member : groupBO.getFull(null, groupBO.search(null, name).get(0).getGroupId()).getMembersList()) {
            names.add(member.getUser().getName());
        }
        return names;
    }

    /** Waits until the details' member list shows the given number of rows. */
    private static RecyclerView members(GroupDetailsActivity details, final int count) {
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.group_details_members_list);
        waitUntil(count + " members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count alone is not enough: the rows must also be laid out before a
                // test can reach them through `getChildAt`.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    /** Confirms the dialog the screen shows. */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String text(GroupDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static void waitForFinish(final GroupDetailsActivity screen) {
        waitUntil("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // `isFinishing` turns true once the activity has called `finish`, which is how
                // leaving or deleting ends the screen.
                return screen.isFinishing();
            }
        });
    }
}
