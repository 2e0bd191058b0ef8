/*
 * Names the database, its schema version and every table and column used by the CREATE and DROP
 * statements in Database. Some column constants are shared across tables: KEY_ID appears in all
 * four, and LOC_LATITUDE and LOC_LONGITUDE appear in both location tables. The column strings, not
 * the constant names, are what the tables contain.
 */
package com.raltebex.delhiautojunction.database;

public class DbConstants {
    /**
     * Changing the name makes the helper open a different database file, and favorites stored in
     * the old file are no longer read.
     */
    public static final String DATABASE_NAME = "nextBusPoochho";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates every table.
     */
    public static final int DATABASE_VERSION = 1;


    public static final String KEY_ID = "ID";
    public static final String USER_LOC = "USER_LOC";
    public static final String LOC_NAME = "LOC_NAME";
    public static final String LOC_LATITUDE = "LATITUDE";
    public static final String LOC_LONGITUDE = "LONGITUDE";
    //TABLE_FAVORITE_USER_LOC_LIST
    public static final String TABLE_FAVORITE_USER_LOC_LIST = "TABLE_FAVORITE_USER_LOC_LIST";

    //TABLE FAVORITE LIST
    public static final String TABLE_FAVORITE_LIST = "TABLE_FAVORITE_LIST";

    //TABLE FAVORITE ROUTE LIST
    public static final String TABLE_FAVORITE_ROUTE_LIST = "TABLE_FAVORITE_ROUTE_LIST";
    public static final String ROUTE_NAME = "ROUTE_NAME";
    public static final String ROUTE_ID = "ROUTE_ID";
    /**
     * The route origin and destination columns carry no ROUTE_ prefix in their stored names,
     * unlike ROUTE_NAME and ROUTE_ID.
     */
    public static final String ROUTE_ORIGIN = "ORIGIN";
    public static final String ROUTE_DESTINATION = "DESTINATION";
    public static final String ROUTE_ORIGIN_LATITUDE = "ORIGEN_LATITUDE";
    public static final String ROUTE_ORIGIN_LONGITUDE = "ORIGIN_LONGITUDE";
    public static final String ROUTE_DESTINATION_LATITUDE = "DESTINATION_LATITUDE";
    public static final String ROUTE_DESTINATION_LONGITUDE = "DESTINATION_LONGITUDE";

    //TABLE FAVORITE TRIP LIST
    public static final String TABLE_FAVORITE_TRIP_LIST= "TABLE_FAVORITE_TRIP_LIST";
    /**
     * The trip columns are prefixed with TRIP_, so their names stay distinct from the route
     * table's origin and destination columns.
     */
    public static final String TRIP_ORIGIN = "TRIP_ORIGIN";
    public static final String TRIP_DESTINATION = "TRIP_DESTINATION";
    public static final String TRIP_ORIGIN_LATITUDE = "TRIP_ORIGIN_LATITUDE";
    public static final String TRIP_ORIGIN_LONGITUDE = "TRIP_ORIGIN_LONGITUDE";
    public static final String TRIP_DESTINATION_LATITUDE = "TRIP_DESTINATION_LATITUDE";
    public static final String TRIP_DESTINATION_LONGITUDE = "TRIP_DESTINATION_LONGITUDE";


}
