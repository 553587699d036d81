/*
 * Tests the invite screen against an in-memory contacts provider. Setup registers Agenda at the
 * contacts authority and inserts four data rows for three contacts, one of which has both a phone
 * and an email. It then grants contact access, opens the screen from the drawer and waits for
 * three rows, with the button's count reading three. The tests switch the selection through the
 * multiple-check menu item, tap rows after laying out the RecyclerView, and invite, reading the
 * checked names before the click because the screen finishes once the invitations are sent.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsContact;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.chat.ChatScreens.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteFriendsActivityTest extends AppTest {

    /**
     * The phone's agenda: Robolectric has no contacts provider, so the tests put this one in its place.
     */
    public static class Agenda extends ContentProvider {

        /**
         * Rows inserted through the resolver, in insertion order; query ignores uri, selection and
         * sort order and returns every row.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : mRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each row is projected onto the requested columns; ContentValues.get gives
                    // null for a column the row lacks.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            // Returns the given uri itself and not a uri for the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * One Data row per field: rows with the same contact id belong to one person, and DATA1 holds
     * the phone number or the email address depending on the mime type.
     */
    private static void addContact(long id, String name, String mimeType, String data) {
        ContentValues row = new ContentValues();
        row.put(Data.CONTACT_ID, id);
        row.put(Data.DISPLAY_NAME, name);
        row.put(Data.MIMETYPE, mimeType);
        row.put(Data.DATA1, data);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, row);
    }

    private InviteFriendsActivity mInvite;
    private RecyclerView mList;
    private Button mButton;

    @Before
    public void openInviteWithThreeContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the inserts, so that the resolver sends them to this provider
        // instance, since Data.CONTENT_URI is under this authority.
        Robolectric.setupContentProvider(Agenda.class, ContactsContract.AUTHORITY);
        addContact(1, "Ana Lima", Phone.CONTENT_ITEM_TYPE, "11955550101");
        addContact(1, "Ana Lima", Email.CONTENT_ITEM_TYPE, "ana@example.com");
        addContact(2, "Bruno", Phone.CONTENT_ITEM_TYPE, "11955550102");
        addContact(3, "Carla", Email.CONTENT_ITEM_TYPE, "carla@example.com");
        // Granted before the screen opens, since it reads the agenda.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        signUp("Ana");

        mInvite = openFromDrawer(R.id.menu_item_invite, InviteFriendsActivity.class);
        mList = (RecyclerView) mInvite.findViewById(R.id.friend_list);
        mButton = (Button) mInvite.findViewById(R.id.invite_button);
        waitUntil("the contacts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mList.getAdapter().getItemCount() == 3;
            }
        });
        // Four data rows become three contacts, merged by contact id, and all three start out
        // counted on the button.
        assertEquals(mInvite.getString(R.string.contact_count, 3), mButton.getText().toString());
    }

    /** Taps the row of the contact, as laid out on the screen. */
    private void tap(int position) {
        // Measuring and laying out the list into a 480 by 800 area makes the RecyclerView create
        // view holders; without it findViewHolderForAdapterPosition returns null.
        mList.measure(0, 0);
        mList.layout(0, 0, 480, 800);
        mList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Invites the checked contacts and waits until the screen closes. */
    private List<String> invite() {
        List<String> names = new ArrayList<>();
        // Names are read before the click, because the screen finishes after sending; the caller
        // compares them in list order.
        for (WsContact contact : mInvite.mAdapter.getCheckedList()) {
            names.add(contact.getName());
        }
        mButton.performClick();
        waitUntil("the invitations sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(mInvite.getString(R.string.contact_invite_success));
            }
        });
        assertTrue(mInvite.isFinishing());
        return names;
    }

    @Test
    public void invitesOneContact() {
        // One click on the menu item clears the three initial checks, and tapping row 1, the
        // second contact, checks only it.
        shadowOf(mInvite).clickMenuItem(R.id.action_multipe_check);
        tap(1);

        assertEquals(mInvite.getString(R.string.contact_count, 1), mButton.getText().toString());
        assertEquals(Arrays.asList("Bruno"), invite());
    }

    @Test
    public void invitesSeveralPickedAllAtOnce() {
        // A second click checks all three again, and tapping row 2 unchecks the third contact,
        // leaving two.
        shadowOf(mInvite).clickMenuItem(R.id.action_multipe_check);
        shadowOf(mInvite).clickMenuItem(R.id.action_multipe_check);
        tap(2);

        assertEquals(mInvite.getString(R.string.contact_count, 2), mButton.getText().toString());
        // Unchecking keeps the row in the list; only the count changes.
        assertEquals(3, mList.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Ana Lima", "Bruno"), invite());
    }
}
