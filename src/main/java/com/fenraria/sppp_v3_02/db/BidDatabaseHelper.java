/*
 * Keeps three tables without keys in sppp.db: languages, bid types, and sub-types linked to their
 * type by bid_type_code. open() must run before any other method, because each one uses the db
 * field, which stays null until then. Since no table has a key, inserts never replace a row;
 * callers refresh a table by deleting all its rows and inserting again.
 */
package com.fenraria.sppp_v3_02.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite store: the chosen language, and the bid types and sub-types of the search form. */
public class BidDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public BidDatabaseHelper(Context context) {
        // Version 1; the file and its tables are made on the first getWritableDatabase call.
        super(context, "sppp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE languages (language_name TEXT, fragment_name TEXT)");
        db.execSQL("CREATE TABLE bid_types (bid_type_code TEXT, bid_type_name TEXT)");
        db.execSQL("CREATE TABLE bid_sub_types (bid_type_code TEXT, sub_type_code TEXT, sub_type_name TEXT)");
    }

    /**
     * Empty, so raising the version would keep the old tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * No order is given, so rows come in whatever order SQLite returns; the caller closes the
     * cursor.
     */
    public Cursor getLanguages() {
        return db.query("languages", new String[]{"language_name", "fragment_name"}, null, null, null, null, null);
    }

    public void deleteLanguages() {
        db.delete("languages", null, null);
    }

    /**
     * Adds a row without removing earlier ones; calling deleteLanguages first leaves only this
     * one.
     */
    public void saveLanguage(String languageName, String fragmentName) {
        ContentValues values = new ContentValues();
        values.put("language_name", languageName);
        values.put("fragment_name", fragmentName);
        db.insert("languages", null, values);
    }

    public void deleteBidTypes() {
        db.delete("bid_types", null, null);
    }

    public void insertBidType(String code, String name) {
        ContentValues values = new ContentValues();
        values.put("bid_type_code", code);
        values.put("bid_type_name", name);
        db.insert("bid_types", null, values);
    }

    public void deleteBidSubTypes() {
        db.delete("bid_sub_types", null, null);
    }

    public void insertBidSubType(String bidTypeCode, String code, String name) {
        ContentValues values = new ContentValues();
        values.put("bid_type_code", bidTypeCode);
        values.put("sub_type_code", code);
        values.put("sub_type_name", name);
        db.insert("bid_sub_types", null, values);
    }

    /** The sub-types of one bid type, in the order they were stored. */
    public Cursor getBidSubTypes(String bidTypeCode) {
        // An unknown code gives an empty cursor, not an error.
        return db.query("bid_sub_types", new String[]{"sub_type_code", "sub_type_name"},
                "bid_type_code = ?", new String[]{bidTypeCode}, null, null, "rowid");
    }
}
