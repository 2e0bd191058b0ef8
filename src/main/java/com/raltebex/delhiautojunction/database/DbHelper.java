/*
 * Stores and reads four favorites tables (favorite locations, user locations, routes and trips) in
 * a shared SQLite database reached through DatabaseManager. Each public method opens a connection,
 * runs one query, insert or delete, and closes the connection before returning. The field
 * dbInstance only holds the connection between those two steps. Reads turn each cursor row into a
 * DTO by column name, and inserts copy DTO getters into ContentValues and return the new row id.
 * The constructor must run before any other method, because it registers the Database that
 * getInstance hands out.
 */
package com.raltebex.delhiautojunction.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;
import com.raltebex.delhiautojunction.dto.FavoriteTripData;
import com.raltebex.delhiautojunction.util.LogManager;

import java.util.ArrayList;

public class DbHelper {

    /**
     * Connection set by the open helpers and used by the single statement that follows; it is not
     * meant to be used after closeDB.
     */
    private SQLiteDatabase dbInstance;

    public DbHelper(Context context) {
        // Registers this context's Database with DatabaseManager so the getInstance calls in every
        // method below have an instance to work on.
        DatabaseManager.initializeInstance(new Database(context));
    }

    // To close database connection
    private void closeDB() {
        // Closes through the manager rather than calling close on dbInstance directly.
        DatabaseManager.getInstance().closeDatabase();
    }

    // To open database connection
    private void openReadableDB() {
        dbInstance = DatabaseManager.getInstance().openReadableDatabase();
    }

    private void openWritableDB() {
        // Used by the insert methods; deleteTableRowData opens its writable connection inline
        // instead.
        dbInstance = DatabaseManager.getInstance().openWritableDatabase();
    }


    // To delete Row data from database based on the condition parameter
    public int deleteTableRowData(String tableName, String condition) {
        dbInstance = DatabaseManager.getInstance().openWritableDatabase();
        int delete = 0;
        try {
            // An empty condition passes the where clause "1", which is true for every row, so the
            // whole table is cleared and the count of removed rows is returned. A null condition
            // throws here, is caught, and leaves the count at 0.
            if (condition.equals(""))
                delete = dbInstance.delete(tableName, "1", null);
            else
                delete = dbInstance.delete(tableName, condition, null);

            LogManager.printLog("NextBus_Tag", "Row deleted successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in deleteTableRowData" + e.getMessage());
        }
        // Runs after the try-catch, so the connection is closed whether or not the delete failed;
        // on failure the method returns 0.
        DatabaseManager.getInstance().closeDatabase();
        return delete;
    }

    // To retrieve Favorite Locations from the database, newest first
    public ArrayList<FavoriteData> getFavoriteLocationList() {
        ArrayList<FavoriteData> cacheDataList = new ArrayList<>();
        FavoriteData favoriteData;
        openReadableDB();
        // ORDER BY ID DESC puts the row with the highest ID first.
        String selectQuery = "SELECT * FROM TABLE_FAVORITE_LIST ORDER BY ID DESC";
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);

        // moveToFirst returns false when no rows match, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                favoriteData = new FavoriteData();
                // Columns are looked up by name on each row, so the column order in the table does
                // not matter.
                favoriteData.setFavoriteId(cursor.getInt(cursor.getColumnIndex("ID")));
                favoriteData.setFavoriteName(cursor.getString(cursor.getColumnIndex("LOC_NAME")));
                favoriteData.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
                favoriteData.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
                cacheDataList.add(favoriteData);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the connection is handed back to the manager.
        cursor.close();
        closeDB();
        return cacheDataList;
    }

    // To retrieve users favorite route list from database
    public ArrayList<FavoriteRouteData> getFavoriteRouteList() {
        ArrayList<FavoriteRouteData> cacheDataList = new ArrayList<>();
        FavoriteRouteData favoriteRouteData;
        openReadableDB();
        // Has no ORDER BY, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM TABLE_FAVORITE_ROUTE_LIST";
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                favoriteRouteData = new FavoriteRouteData();
                favoriteRouteData.setFavoriteId(cursor.getInt(cursor.getColumnIndex("ID")));
                favoriteRouteData.setRouteId(cursor.getString(cursor.getColumnIndex("ROUTE_ID")));
                favoriteRouteData.setRouteName(cursor.getString(cursor.getColumnIndex("ROUTE_NAME")));
                favoriteRouteData.setRouteOrigin(cursor.getString(cursor.getColumnIndex("ORIGIN")));
                favoriteRouteData.setRouteDestination(cursor.getString(cursor.getColumnIndex("DESTINATION")));
                cacheDataList.add(favoriteRouteData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return cacheDataList;
    }

    // To retrieve users favorite trip list from database
    public ArrayList<FavoriteTripData> getFavoriteTripList() {
        ArrayList<FavoriteTripData> cacheDataList = new ArrayList<>();
        FavoriteTripData favoriteTripData;
        openReadableDB();
        String selectQuery = "SELECT * FROM TABLE_FAVORITE_TRIP_LIST";
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                favoriteTripData = new FavoriteTripData();
                // The row's ID is stored as the trip id.
                favoriteTripData.setTripId(cursor.getInt(cursor.getColumnIndex("ID")));
                favoriteTripData.setTripOrigin(cursor.getString(cursor.getColumnIndex("TRIP_ORIGIN")));
                favoriteTripData.setTripDestination(cursor.getString(cursor.getColumnIndex("TRIP_DESTINATION")));
                favoriteTripData.setTripOriginLatitude(cursor.getString(cursor.getColumnIndex("TRIP_ORIGIN_LATITUDE")));
                favoriteTripData.setTripOriginLongitude(cursor.getString(cursor.getColumnIndex("TRIP_ORIGIN_LONGITUDE")));
                favoriteTripData.setTripDestinationLatitude(cursor.getString(cursor.getColumnIndex("TRIP_DESTINATION_LATITUDE")));
                favoriteTripData.setTripDestinationLongitude(cursor.getString(cursor.getColumnIndex("TRIP_DESTINATION_LONGITUDE")));
                cacheDataList.add(favoriteTripData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return cacheDataList;
    }

    // To retrieve Favorite User Locations from the database, newest first
    public ArrayList<FavoriteData> getFavoriteUserLocationList() {
        ArrayList<FavoriteData> cacheDataList = new ArrayList<>();
        FavoriteData favoriteData;
        openReadableDB();
        String selectQuery = "SELECT * FROM TABLE_FAVORITE_USER_LOC_LIST ORDER BY ID DESC";
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                favoriteData = new FavoriteData();
                favoriteData.setFavoriteId(cursor.getInt(cursor.getColumnIndex("ID")));
                // Unlike getFavoriteLocationList, the place text goes into the location field, not
                // the name field.
                favoriteData.setFavoriteLocation(cursor.getString(cursor.getColumnIndex("USER_LOC")));
                favoriteData.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
                favoriteData.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
                cacheDataList.add(favoriteData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return cacheDataList;
    }

    // To retrieve the ID of the last row returned by the query parameter, or 0 if none
    public int getFovoriteData(String selectQuery) {
        openReadableDB();
        // The query is run exactly as given, so it must return a column named ID.
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            do {
                // Each row overwrites id, so the last row wins. For example, rows with ID 3 then 7
                // give 7, and no rows leave 0.
                id = cursor.getInt(cursor.getColumnIndex("ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return id;
    }

    // To insert Favorite Locations Data
    public long insertFavoriteListData(FavoriteData favoriteData) {
        openWritableDB();
        // Stays 0 if an exception is thrown before insert runs. insert itself returns -1 on
        // failure, and either value reaches the caller.
        long resultCacheData = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("LOC_NAME", favoriteData.getFavoriteName());
            values.put("LATITUDE", favoriteData.getLatitude());
            values.put("LONGITUDE", favoriteData.getLongitude());
            resultCacheData = dbInstance.insert("TABLE_FAVORITE_LIST", null, values);
            // Logs only on success; a -1 result is returned without a log line.
            if (resultCacheData != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Data table successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Location type Table" + e.getMessage());
        }
        closeDB();
        return resultCacheData;
    }

    // To insert users favorite route into data base
    public long insertFavoriteRouteList(FavoriteRouteData favoriteRouteData) {
        openWritableDB();
        long resultCacheData = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("ROUTE_ID", favoriteRouteData.getRouteId());
            values.put("ROUTE_NAME", favoriteRouteData.getRouteName());
            values.put("ORIGIN", favoriteRouteData.getRouteOrigin());
            values.put("DESTINATION", favoriteRouteData.getRouteDestination());
            resultCacheData = dbInstance.insert("TABLE_FAVORITE_ROUTE_LIST", null, values);
            if (resultCacheData != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in FAVORITE ROUTE Table table successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion FAVORITE ROUTE List Table" + e.getMessage());
        }
        closeDB();
        return resultCacheData;
    }

    // To insert users favorite trip into data base
    public long insertFavoriteTripData(FavoriteTripData favoriteTripData) {
        openWritableDB();
        long resultCacheData = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("TRIP_ORIGIN", favoriteTripData.getTripOrigin());
            values.put("TRIP_DESTINATION", favoriteTripData.getTripDestination());
            values.put("TRIP_ORIGIN_LATITUDE", favoriteTripData.getTripOriginLatitude());
            values.put("TRIP_ORIGIN_LONGITUDE", favoriteTripData.getTripOriginLongitude());
            values.put("TRIP_DESTINATION_LATITUDE", favoriteTripData.getTripDestinationLatitude());
            values.put("TRIP_DESTINATION_LONGITUDE", favoriteTripData.getTripDestinationLongitude());
            resultCacheData = dbInstance.insert("TABLE_FAVORITE_TRIP_LIST", null, values);
            if (resultCacheData != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Trip List Table table successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Trip List Table" + e.getMessage());
        }
        closeDB();
        return resultCacheData;
    }

    // To insert Favorite User Location Data
    public long insertFavoriteUserLocListData(FavoriteData favoriteData) {
        openWritableDB();
        long resultCacheData = 0;

        try {
            ContentValues values = new ContentValues();
            // Writes USER_LOC from the location field, which matches what
            // getFavoriteUserLocationList reads back.
            values.put("USER_LOC", favoriteData.getFavoriteLocation());
            values.put("LATITUDE", favoriteData.getLatitude());
            values.put("LONGITUDE", favoriteData.getLongitude());
            resultCacheData = dbInstance.insert("TABLE_FAVORITE_USER_LOC_LIST", null, values);
            if (resultCacheData != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Data table successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Location type Table" + e.getMessage());
        }
        closeDB();
        return resultCacheData;
    }

    // To check whether data exists or not
    public boolean isExist(String selectQuery) {
        openReadableDB();
        boolean result = false;
        Cursor cursor = dbInstance.rawQuery(selectQuery, null);
        // result becomes true as soon as the query returns any row; an empty result keeps it
        // false.
        if (cursor.moveToFirst()) {
            do {
                result = true;
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return result;
    }
}
