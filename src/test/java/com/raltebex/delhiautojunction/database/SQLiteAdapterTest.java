/*
 * Checks SQLiteAdapter's driver list and review table through an adapter opened with openToWrite.
 * It also checks the upgrade path by reopening the same database file with a version one higher.
 * insertDriverInfo takes plain strings in the order vehicle number, phone, booking id, source,
 * destination and time. getDriverInfoList returns the rows as TripRequestDto, the last inserted
 * first.
 */
package com.raltebex.delhiautojunction.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.dto.TripRequestDto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SQLiteAdapterTest extends StandInTest {

    @Test
    public void acceptedDriversAreListedByBookingAndCleared() {
        SQLiteAdapter adapter = new SQLiteAdapter(RuntimeEnvironment.getApplication()).openToWrite();
        adapter.insertDriverInfo("DL1RA 1234", "9810000001", "101", "Saket", "Nehru Place", "10:05");
        adapter.insertDriverInfo("DL1RB 5678", "9810000002", "102", "Karol Bagh", "Rajiv Chowk", "10:07");

        // An empty string adds no filter, so both drivers come back, with booking 102, inserted
        // last, at index 0.
        ArrayList<TripRequestDto> drivers = adapter.getDriverInfoList("");
        assertEquals("102", drivers.get(0).getBookingId());
        assertEquals("9810000001", drivers.get(1).getPhoneNo());
        assertEquals("Saket", drivers.get(1).getSource());

        // As in DbHelper, an empty condition clears the whole table.
        adapter.deleteTableRowData("DRIVERS_LIST", "");
        assertTrue(adapter.getDriverInfoList("").isEmpty());
        adapter.close();
    }

    @Test
    public void aRaisedVersionRebuildsTheDriverListAndKeepsPendingReviews() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteAdapter adapter = new SQLiteAdapter(app).openToWrite();
        adapter.insertDriverInfo("DL1RA 1234", "9810000001", "101", "Saket", "Nehru Place", "10:05");
        adapter.insertUpdateReviewTable("Rate your ride", "DL1RA 1234", "auto", "19-09-2015 08:55:45 AM", "pending");
        // The adapter is closed first, so the helper below opens the file on its own and sees the
        // version change.
        adapter.close();

        // SQLiteHelper is an inner class, so it is built through the adapter instance. Version
        // MYDATABASE_VERSION + 1 makes it upgrade: the driver list is rebuilt empty (count 0)
        // while the pending review row survives (count 1).
        SQLiteDatabase db = adapter.new SQLiteHelper(app, SQLiteAdapter.MYDATABASE_NAME, null, SQLiteAdapter.MYDATABASE_VERSION + 1).getWritableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "DRIVERS_LIST"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, SQLiteAdapter.TABLE_REVIEW));
        db.close();
    }
}
