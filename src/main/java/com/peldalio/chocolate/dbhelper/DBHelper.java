/*
 * Creates the app's SQLite database, named by DATABASE_NAME, and two tables on first open. The
 * request table takes its table and column names from a DBTable instance. The table named read has
 * fixed columns.
 */
package com.peldalio.chocolate.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    static String DATABASE_NAME = "JV_DB.db";

    /**
     * Passed to the superclass with the name. onUpgrade is empty, so raising this number leaves
     * existing tables as they are.
     */
    static int DATABASE_VERSION = 1;

    /**
     * DataBaseManager reads column names through helper.parameters, so the schema and the queries
     * share one set of names.
     */
    DBTable parameters = new DBTable();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // JV_REQUEST_TABLE
        db.execSQL("CREATE TABLE IF NOT EXISTS " + parameters.JV_REQUEST_TABLE
                + " (" + parameters.REQUEST_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + parameters.REQUEST_CODE + " TEXT, " + parameters.REQUEST_TYPE
                + " TEXT, " + parameters.REQUEST_PARAMETER + " TEXT, "
                + parameters.REQUEST_TIME + " TEXT, " + parameters.REQUEST_RANK
				+ " TEXT)");


        // This statement has no IF NOT EXISTS, unlike the first one. That holds because onCreate
        // runs only when the database file is new.
        db.execSQL("CREATE TABLE read (_id integer primary key autoincrement," +
                "postdaily_id text,title text,image text,description text,time text,uri text,is_collect text,is_read text)");
    }

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
