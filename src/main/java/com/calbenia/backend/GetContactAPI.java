/*
 * Reads the device address book on a background thread and turns each distinct e-mail address into
 * a non-app-user FriendListResult. For each contact, a second query fetches its e-mail rows. Empty
 * addresses, addresses already seen and the user's own stored e-mail are skipped. When the scan
 * ends, onPostExecute reports the list on the main thread as a successful
 * ResponseModelWithResultArray with status 1 and HTTP 200.
 */
package com.calbenia.backend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.calbenia.data.Utils;
import com.calbenia.model.FriendListResult;

import java.util.ArrayList;
import java.util.HashMap;

public class GetContactAPI extends AsyncTask<Void, Void, Void> {

    private static final String API = "GET_CONTACT_LIST";
    int counter;
    Cursor cursor;
    /**
     * Filled in doInBackground and read in onPostExecute. AsyncTask runs those two in order, so no
     * locking is used.
     */
    public ArrayList<FriendListResult> contacts = null;
    public HashMap<String, FriendListResult> seenEmails = null;
    private ResponseListener responseListener = null;
    private Context context = null;

    public GetContactAPI(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        getContacts();
        return null;
    }

    @Override
    protected void onPostExecute(Void object){
        super.onPostExecute(object);
        // seenEmails only removes duplicates during the scan, so it is dropped before reporting.
        if (seenEmails != null) seenEmails.clear();
        seenEmails = null;
        // The listener is called even when the scan failed. The list may then be partial or empty,
        // and the status is still 1.
        responseListener.onResponseSuccess(new ResponseModelWithResultArray<>(contacts), "contacts found!!", 1, 200);
    }

    private void getContacts() {
        contacts = new ArrayList<>();
        seenEmails = new HashMap<>();
        try {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            // Reading contacts needs the contacts read permission. If the query throws or returns
            // null, the exception is caught and an empty list is reported.
            cursor = cr.query(uri, null, null, null, null);
            if (cursor.getCount() > 0) {
                FriendListResult contact;
                counter = 0;
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Runs one extra query per contact, matched by its _ID. A contact with two
                    // addresses yields two entries that share the same name.
                    Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCur.moveToNext()) {
                        String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        // Skip empty, duplicate and own e-mail addresses
                        if (email != null && !email.isEmpty() && !seenEmails.containsKey(email)
                                && !email.equalsIgnoreCase(Utils.getSharedPreString(context, "Email"))) {
                            contact = new FriendListResult();
                            contact.user_id = Integer.parseInt(id);
                            contact.nickname = name;
                            contact.name = name;
                            contact.fbid = "";
                            contact.user_id = 0;
                            contact.flag = "0";
                            contact.email = email;
                            contact.isAppUser = false;
                            contacts.add(contact);
                            // Keys are exact strings, so the same address in a different case is
                            // kept twice, while the own-address check ignores case.
                            seenEmails.put(email, contact);
                        }
                    }
                    emailCur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

}
