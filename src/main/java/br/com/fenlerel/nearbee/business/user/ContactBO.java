/*
 * Reads the device's contacts through the Android contacts provider and sends a chosen list of
 * them to the web service for invitations. getContactList merges the provider's phone and e-mail
 * data rows into one WsContact per contact, ordered by display name. sendAgendaContacts posts such
 * a list with the authenticated user's token, restoring the token on INVALID_TOKEN but never
 * retrying the send.
 */
package br.com.fenlerel.nearbee.business.user;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process operations about the phone agenda
 *
 */
public class ContactBO {

    private static final String TAG = ContactBO.class.getSimpleName();
    /**
     * A single attempt, so an expired token is restored but the invitations are not sent twice.
     */
    private static final int ATTEMPTS = 1;

    /**
     * Read the phone agenda: the contacts that have a phone number or an e-mail, by name
     *
     * @return Contacts with their phone numbers and e-mails
     * @throws BusinessException
     */
    public synchronized List<WsContact> getContactList() throws BusinessException {
        // Columns are read by position below: 0 is the contact id, 1 the display name, 2 the photo
        // URI, 3 the MIME type and 4 the phone number or e-mail address.
        String[] projection = {Data.CONTACT_ID, Data.DISPLAY_NAME, Data.PHOTO_URI, Data.MIMETYPE, Data.DATA1};
        String selection = Data.MIMETYPE + " IN (?, ?)";
        String[] selectionArgs = {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE};
        // Keyed by contact id, so that a contact's several rows merge into one entry; insertion
        // order keeps the name order of the query.
        Map<Long, WsContact> contacts = new LinkedHashMap<>();
        try (Cursor cursor = DefaultApplication.getAppContext().getContentResolver().query(Data.CONTENT_URI,
                projection, selection, selectionArgs, Data.DISPLAY_NAME + " ASC")) {
            while (cursor.moveToNext()) {
                // Example: a contact with id 7 that has one phone row and two e-mail rows yields
                // one WsContact with one phone and two e-mails, named and pictured from its first
                // row.
                WsContact contact = contacts.get(cursor.getLong(0));
                if (contact == null) {
                    String photo = cursor.getString(2);
                    contact = new WsContact(cursor.getString(1), photo == null ? null : Uri.parse(photo));
                    contacts.put(cursor.getLong(0), contact);
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(3))) {
                    contact.getPhoneList().add(cursor.getString(4));
                } else {
                    contact.getEmailList().add(cursor.getString(4));
                }
            }
        } catch (Exception e) {
            // No permission, or no agenda
            String msg = "Error reading the agenda: " + e.getMessage();
            Log.e(TAG, msg);
            // Any exception, including the NullPointerException raised when the provider returns
            // no cursor, becomes CONTACT_LIST_ERROR.
            throw new BusinessException(msg, BusinessErrorCode.CONTACT_LIST_ERROR);
        }
        // An agenda with no phone or e-mail rows gives an empty list, not an error.
        return new ArrayList<>(contacts.values());
    }

    /**
     * Send contacts of the agenda, to be invited
     *
     * @param contactList  Contacts to send
     * @return             True when sent
     * @throws BusinessException
     */
    public synchronized Boolean sendAgendaContacts(@NonNull List<WsContact> contactList) throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        // With ATTEMPTS at 1 the loop makes a single call: a failure restores the token if needed,
        // then exits to the throw below.
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().sendAgendaContacts(userAuth.getToken(), contactList);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending contacts, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending contacts, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.CONTACT_SEND_ERROR);
    }
}
