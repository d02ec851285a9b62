/*
 * Creates the news table the first time the SQLite database is opened, taking every column name
 * from DBGlobals so that the schema matches the queries and ContentValues built elsewhere.
 */
package org.jallenia.canews.Libs.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDBOpenHelper extends SQLiteOpenHelper {

    /**
     * NewsTableModel passes DBGlobals.dbName and DBGlobals.dbVersion here.
     */
    public NewsDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates are stored as integers, and main and favorite are 0/1 flags that default to 0.
        // Image may be null, while the other text columns are required. NewsEntity.toContentValues
        // puts the primary key too, so rows take the entity's id rather than one assigned by
        // AUTOINCREMENT.
        db.execSQL(
            "CREATE TABLE "  + DBGlobals.newsTableName    + " ( "
                + DBGlobals.newsTableRows.primaryKey    + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + DBGlobals.newsTableRows.title         + " TEXT NOT NULL,  "
                + DBGlobals.newsTableRows.text          + " TEXT NOT NULL,  "
                + DBGlobals.newsTableRows.date          + " INTEGER NOT NULL,  "
                + DBGlobals.newsTableRows.main          + " INTEGER default 0,  "
                + DBGlobals.newsTableRows.region        + " TEXT NOT NULL,  "
                + DBGlobals.newsTableRows.cat           + " TEXT NOT NULL,  "
                + DBGlobals.newsTableRows.image         + " TEXT,  "
                + DBGlobals.newsTableRows.favorite      + " INTEGER default 0 "
                + ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
