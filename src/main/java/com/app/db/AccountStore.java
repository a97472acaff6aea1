/*
 * Saves login accounts in a SQLite table and reads one back by account name, through a
 * SQLiteOpenHelper that creates the table on first open. getInstance hands out one store per
 * application context. save and get each open the database through the helper on the calling
 * thread.
 */
package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.AccountInfo;

/** The accounts saved on the device, one row per account name, in the database "accounts.db". */
public class AccountStore {

    private static final String TABLE = "account";

    private static AccountStore instance;

    private final Context context;

    private final SQLiteOpenHelper helper;

    private AccountStore(Context context) {
        this.context = context;
        // Version 1. onCreate runs only when the database file does not exist yet.
        helper = new SQLiteOpenHelper(context, "accounts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // account is the primary key, which is what lets save replace an earlier row with
                // the same name.
                db.execSQL("CREATE TABLE " + TABLE
                        + " (account TEXT PRIMARY KEY, password TEXT, memberId TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized AccountStore getInstance(Context context) {
        // One store per application (a test host starts a new application per test).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Inserts the account, or replaces the row already saved under the same account name. */
    public void save(AccountInfo info) {
        ContentValues values = new ContentValues();
        values.put("account", info.getAccount());
        values.put("password", info.getPassword());
        values.put("memberId", info.getMemberId());
        values.put("time", info.getTime());
        // CONFLICT_REPLACE deletes the row holding the same account and inserts the new values.
        // Saving twice leaves one row with the latest password, memberId and time.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The account saved under this name, or null. */
    public AccountInfo get(String account) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"account", "password", "memberId", "time"},
                "account = ?", new String[]{account}, null, null, null);
        try {
            // No row gives null. At most one row can match, because account is the key.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AccountInfo info = new AccountInfo();
            info.setAccount(cursor.getString(0));
            info.setPassword(cursor.getString(1));
            info.setMemberId(cursor.getString(2));
            info.setTime(cursor.getString(3));
            return info;
        } finally {
            // Closed in finally, including on the early null return.
            cursor.close();
        }
    }
}
