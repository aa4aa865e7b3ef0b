/*
 * Checks that the To field of MainActivity gets an adapter of contact phone numbers only once
 * READ_CONTACTS is granted. PhoneContacts is registered before each test, so every contacts query
 * the activity makes returns the same two numbers, whatever its arguments. One test grants the
 * permission up front. The other walks through the denial, the rationale dialog and the later
 * grant. Robolectric only records permission requests, so each result is handed to
 * onRequestPermissionsResult by hand with the same request code.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.zenrebex.eiriewebtext.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The To field suggests the contacts' numbers once READ_CONTACTS is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The permission array in the exact form the activity requests it; it is reused for granting,
     * for comparing the request and for the result callback.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    /** The device's contacts: two phone numbers. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Uri, projection, selection and sort order are all ignored, so the rows always come back
         * in insertion order, which assertSuggests relies on.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"0871234567"});
            cursor.addRow(new Object[]{"0869876543"});
            return cursor;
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

    @Before
    public void addContacts() {
        // Registering under ContactsContract.AUTHORITY routes content resolver queries on contacts
        // URIs to PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Expects both provider numbers in provider order; with no adapter set this fails with a
     * NullPointerException rather than an assertion.
     */
    private static void assertSuggests(MainActivity main) {
        ListAdapter suggestions = ((AutoCompleteTextView) main.findViewById(R.id.toEditText)).getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals("0871234567", suggestions.getItem(0));
        assertEquals("0869876543", suggestions.getItem(1));
    }

    @Test
    public void grantedPermissionSuggestsContactNumbers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        assertSuggests(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void afterADenialTheRationaleShowsAndAGrantLoadsContacts() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, building the activity makes it ask for READ_CONTACTS alone with
        // request code 5, which the result delivered below repeats.
        assertEquals(5, shadowOf(first).getLastRequestedPermission().requestCode);
        assertArrayEquals(CONTACTS, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        first.onRequestPermissionsResult(5, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves the To field with no adapter, so no numbers are suggested.
        assertNull(((AutoCompleteTextView) first.findViewById(R.id.toEditText)).getAdapter());

        // With a rationale due, the next activity shows the explanation dialog, and its request is
        // checked only after the dialog's OK button is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contacts", shadowOf(dialog).getTitle().toString());
        assertEquals("The app reads your contacts to suggest their numbers in the To field.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before the new request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, shadowOf(second).getLastRequestedPermission().requestCode);

        // The grant is recorded first, so any permission check the activity makes while handling
        // the granted result also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        second.onRequestPermissionsResult(5, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSuggests(second);
    }
}
