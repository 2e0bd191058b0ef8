/*
 * Exercises DbHelper against a Robolectric application context. Rows go in through its typed
 * insert methods, come back as lists, are looked up with raw SELECT strings and are removed
 * through deleteTableRowData with a SQL condition. The two tests fix the contracts callers rely
 * on: lists come newest first, deletion returns a row count, and an empty condition empties the
 * table.
 */
package com.raltebex.delhiautojunction.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class DbHelperTest extends StandInTest {

    /**
     * Builds a FavoriteData with the three fields the test compares. Latitude and longitude stay
     * strings, so they read back exactly as given, e.g. "77.2295" rather than a reformatted
     * double.
     */
    private static FavoriteData place(String name, String lat, String lon) {
        FavoriteData data = new FavoriteData();
        data.setFavoriteLocation(name);
        data.setLatitude(lat);
        data.setLongitude(lon);
        return data;
    }

    @Test
    public void savedLocationsListNewestFirstAndAreFoundAndDeletedByName() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertFavoriteUserLocListData(place("India Gate", "28.6129", "77.2295"));
        dbHelper.insertFavoriteUserLocListData(place("Red Fort", "28.6562", "77.2410"));

        // Red Fort was inserted second but comes back at index 0, so the list is newest first;
        // India Gate, the older row, sits at index 1.
        ArrayList<FavoriteData> list = dbHelper.getFavoriteUserLocationList();
        assertEquals("Red Fort", list.get(0).getFavoriteLocation());
        assertEquals("77.2295", list.get(1).getLongitude());

        String query = "SELECT * FROM TABLE_FAVORITE_USER_LOC_LIST WHERE USER_LOC='India Gate'";
        assertTrue(dbHelper.isExist(query));
        // getFovoriteData yields the ID of the row the query finds, so the condition becomes "ID =
        // n", only that row goes, and the count returned is 1.
        assertEquals(1, dbHelper.deleteTableRowData("TABLE_FAVORITE_USER_LOC_LIST", "ID = " + dbHelper.getFovoriteData(query)));
        assertFalse(dbHelper.isExist(query));
        assertEquals(1, dbHelper.getFavoriteUserLocationList().size());
    }

    @Test
    public void emptyConditionClearsATable() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        FavoriteRouteData route = new FavoriteRouteData();
        route.setRouteId("534");
        route.setRouteName("534UP");
        dbHelper.insertFavoriteRouteList(route);
        dbHelper.insertFavoriteRouteList(route);

        // The same route was inserted twice without being refused as a duplicate. An empty
        // condition then deletes every row and still reports how many, 2 here.
        assertEquals(2, dbHelper.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", ""));
        assertTrue(dbHelper.getFavoriteRouteList().isEmpty());
        // With no matching row, getFovoriteData gives 0 instead of failing.
        assertEquals(0, dbHelper.getFovoriteData("SELECT * FROM TABLE_FAVORITE_ROUTE_LIST"));
    }
}
