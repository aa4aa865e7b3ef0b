package com.zenrebex.eiriewebtext.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zenrebex.eiriewebtext.data.Account;
import com.zenrebex.eiriewebtext.data.Webtext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the sent web texts and the account lines they are sent from.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Observers of this URI are told whenever the stored web texts change.
     */
    public static final Uri WEBTEXTS_URI = Uri.parse("content://com.zenrebex.eiriewebtext/webtexts");

    private static final String DATABASE_NAME = "eiriewebtext.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The one helper of the application.
     */
    public static synchronized DatabaseHelper getDbAdapter(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext())
            sInstance = new DatabaseHelper(context.getApplicationContext());
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE webtexts (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_user TEXT, to_user TEXT, message TEXT, timestamp INTEGER, UNIQUE (from_user, to_user, timestamp))");
        db.execSQL("CREATE TABLE accounts (line TEXT PRIMARY KEY, email TEXT, password TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a web text, unless one with the same from, to and timestamp is stored already.
     */
    public void addWebText(Webtext webtext) {
        ContentValues values = new ContentValues();
        values.put("from_user", webtext.getFromUser());
        values.put("to_user", webtext.getToUser());
        values.put("message", webtext.getMessage());
        values.put("timestamp", webtext.getTimestamp());
        getWritableDatabase().insertWithOnConflict("webtexts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        mContext.getContentResolver().notifyChange(WEBTEXTS_URI, null);
    }

    /**
     * Deletes the stored web texts with the same from, to and timestamp, the same key that
     * identifies a web text's Google Drive backup.
     */
    public void deleteWebText(Webtext webtext) {
        getWritableDatabase().delete("webtexts", "from_user = ? AND to_user = ? AND timestamp = ?",
                new String[]{webtext.getFromUser(), webtext.getToUser(), String.valueOf(webtext.getTimestamp())});
        mContext.getContentResolver().notifyChange(WEBTEXTS_URI, null);
    }

    /**
     * @return the stored web texts, newest first
     */
    public List<Webtext> getWebTexts() {
        List<Webtext> webtexts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("webtexts", new String[]{"from_user", "to_user", "message", "timestamp"},
                null, null, null, null, "timestamp DESC, _id DESC");
        while (cursor.moveToNext())
            webtexts.add(new Webtext(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        cursor.close();
        return webtexts;
    }

    /**
     * Stores a line with the credentials of its account; a line stored before is replaced.
     */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("line", account.getLine());
        values.put("email", account.getEmail());
        values.put("password", account.getPassword());
        values.put("name", account.getName());
        getWritableDatabase().insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("accounts", new String[]{"line", "email", "password", "name"},
                null, null, null, null, "line");
        while (cursor.moveToNext())
            accounts.add(new Account(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        cursor.close();
        return accounts;
    }
}
