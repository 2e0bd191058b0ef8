/*
 * A process-wide singleton that shares one SQLiteDatabase among callers by counting opens. The
 * first open fetches the database from the helper, and the close that brings the count back to
 * zero closes it. initializeInstance must run before getInstance, and each open must be paired
 * with one closeDatabase.
 */
package com.raltebex.delhiautojunction.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private int mOpenCounter;

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Only the first call stores a helper; later calls keep the first helper, even when passed
     * another.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        // Both open methods share this counter, so whichever opens first decides whether the
        // writable or readable handle goes to every caller until it closes.
        if (++mOpenCounter == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        if (++mOpenCounter == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (--mOpenCounter == 0) {
            // Closing database
            mDatabase.close();

        }
    }
}
