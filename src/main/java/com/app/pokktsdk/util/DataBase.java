package com.app.pokktsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offers the user took on the offerwall, kept until the server has settled them. The int that
 * every method takes is the database index; there is one database, index 0.
 */
public class DataBase {

    private static final String DATABASE_NAME = "pokkt_offers.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Column order matters: the callers read rows by position.
     */
    private static final String CREATE_TRANSACTION_TABLE = "CREATE TABLE tbl_transaction ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, t_id TEXT, points TEXT, type TEXT, "
            + "app_install_type TEXT, package_name TEXT, status TEXT)";

    /**
     * onCreate runs only when the database file does not exist yet, so the table is made once per
     * install.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TRANSACTION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public DataBase(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Must run before any query, insert, delete or update, since db stays null until then. It
     * returns this so a call can chain onto the constructor.
     */
    public DataBase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database; a later call needs open() again.
     */
    public void close() {
        helper.close();
    }

    /**
     * Returns the new row's _id, or -1 when SQLite refuses the insert.
     */
    public long createAlert(String table, int dbIndex, ContentValues values) {
        return db.insert(table, null, values);
    }

    public Cursor fetchAllAlerts(String table, int dbIndex) {
        // Rows come back in insertion order by _id.
        return db.query(table, null, null, null, null, null, "_id");
    }

    /**
     * A null where clause picks every row.
     */
    public Cursor fetchAlert(String table, int dbIndex, String where) {
        return db.query(table, null, where, null, null, null, "_id");
    }

    /**
     * True only when a row with that _id existed and was removed.
     */
    public boolean deleteAlert(String table, int dbIndex, int id) {
        return db.delete(table, "_id=?", new String[]{Integer.toString(id)}) > 0;
    }

    /**
     * Sets the status on the rows the where clause picks; opens the database when needed.
     */
    public int updateStatus(DataBase dataBase, String table, int dbIndex, String where, String status, Context context) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Opens the DataBase passed in, not this one, and returns the number of rows changed. A
        // null where clause changes every row.
        return dataBase.open().db.update(table, values, where, null);
    }
}
