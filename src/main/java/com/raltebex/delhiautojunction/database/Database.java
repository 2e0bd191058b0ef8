/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper, with four favorites
 * tables: user locations, named locations, routes and trips. Each table has an autoincrement
 * integer ID and stores names and coordinates as TEXT, using column names from DbConstants.
 * onCreate runs the first time a fresh database is opened, and onUpgrade runs when
 * DATABASE_VERSION rises.
 */
package com.raltebex.delhiautojunction.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    // create table sql query
    private static final String CREATE_TABLE_FAVORITE_USER_LOC_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_USER_LOC_LIST
            + "(" + DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConstants.USER_LOC + " TEXT,"
            + DbConstants.LOC_LATITUDE + " TEXT,"
            + DbConstants.LOC_LONGITUDE + " TEXT"
            + ")";
    /**
     * The user-location and named-location tables share the LATITUDE and LONGITUDE column names
     * and differ only in their text name column.
     */
    private static final String CREATE_TABLE_FAVORITE_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_LIST
            + "(" + DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConstants.LOC_NAME + " TEXT,"
            + DbConstants.LOC_LATITUDE + " TEXT,"
            + DbConstants.LOC_LONGITUDE + " TEXT"
            + ")";
    /**
     * A route favorite keeps the route's name and id plus origin and destination names and
     * coordinates: eight text columns besides ID.
     */
    private static final String CREATE_TABLE_FAVORITE_ROUTE_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_ROUTE_LIST
            + "(" + DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DbConstants.ROUTE_NAME + " TEXT,"
            + DbConstants.ROUTE_ID + " TEXT,"
            + DbConstants.ROUTE_ORIGIN + " TEXT,"
            + DbConstants.ROUTE_DESTINATION + " TEXT,"
            + DbConstants.ROUTE_ORIGIN_LATITUDE + " TEXT,"
            + DbConstants.ROUTE_ORIGIN_LONGITUDE + " TEXT,"
            + DbConstants.ROUTE_DESTINATION_LATITUDE + " TEXT,"
            + DbConstants.ROUTE_DESTINATION_LONGITUDE + " TEXT"
            + ")";
    /**
     * Trip favorites hold only origin and destination names and coordinates, with no route name or
     * id.
     */
    private static final String CREATE_TABLE_FAVORITE_TRIP_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_TRIP_LIST
            + "(" + DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbConstants.TRIP_ORIGIN + " TEXT,"
            + DbConstants.TRIP_DESTINATION + " TEXT,"
            + DbConstants.TRIP_ORIGIN_LATITUDE + " TEXT,"
            + DbConstants.TRIP_ORIGIN_LONGITUDE + " TEXT,"
            + DbConstants.TRIP_DESTINATION_LATITUDE + " TEXT,"
            + DbConstants.TRIP_DESTINATION_LONGITUDE + " TEXT"
            + ")";

    public Database(Context context) {
        // A null CursorFactory gives default cursors. The name and version from DbConstants decide
        // which file is opened and whether onUpgrade runs.
        super(context, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four statements do not depend on each other, so their order does not matter;
        // onUpgrade reuses this same path.
        db.execSQL(CREATE_TABLE_FAVORITE_USER_LOC_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_ROUTE_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_TRIP_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_USER_LOC_LIST);
        // An upgrade discards every stored favorite, whatever the old and new versions are: all
        // four tables are dropped, then rebuilt empty by onCreate. IF EXISTS keeps a missing table
        // from failing the drop.
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_ROUTE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_TRIP_LIST);
        // Create tables again
        onCreate(db);
    }

}
