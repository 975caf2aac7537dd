package com.cyvetix.cultour;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * The phone's own content that the outside apps of the host (Host.answer) hand to the app, read
 * only: the gallery's picture (content://media/external/images/media/1, the first file of the setting
 * gallery.pictures) and the contacts app's contact (content://com.android.contacts/contacts/1, with
 * its phone number, from the setting contact.picked = NAME,NUMBER).
 */
public class HostContent extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] contact = System.getProperty("contact.picked", "").split(",", 2);
        MatrixCursor rows;
        switch (uri.getPathSegments().get(0)) {
            case "external":
                rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
                rows.addRow(new Object[] {1, System.getProperty("gallery.pictures", "").split(",")[0].trim()});
                break;
            case "contacts":
                rows = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                rows.addRow(new Object[] {1, contact[0].trim()});
                break;
            default: // the contact's phone numbers
                rows = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
                rows.addRow(new Object[] {1, 1, contact.length > 1 ? contact[1].trim() : ""});
                break;
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
