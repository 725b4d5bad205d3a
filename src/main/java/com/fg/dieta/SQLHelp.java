/*
 * Defines the SQLite schema for stored recipes: the open helper creates the com_recept table on
 * first open and leaves an existing database untouched on upgrade.
 */
package com.fg.dieta;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelp extends SQLiteOpenHelper {

    private static final String LOG_TAG = null;

    public static final String TABLE_COMMENTS = "com_recept";
    public  static final  String COLUMN_ID = "_id";
    public  static final  String COLUMN_COMMENT = "title";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "com_recept.db";
    private static final String DATABASE_CREATE = "create table "
            +TABLE_COMMENTS+"("+COLUMN_ID+" integer primary key ,"+COLUMN_COMMENT+" text ,image text ,text text);";


    public SQLHelp(Context context) {
        // Opens the file named "myDBrecept" at version 1; Android calls onCreate only when that
        // file does not yet exist.
        super(context,"myDBrecept", null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "--- onCreate database ---");
        db.execSQL(DATABASE_CREATE);

    }

    /**
     * Raising DATABASE_VERSION sends existing installs here, and since nothing runs, their table
     * keeps its old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
