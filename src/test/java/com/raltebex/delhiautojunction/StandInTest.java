package com.raltebex.delhiautojunction;

import com.raltebex.delhiautojunction.database.DatabaseManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.StandInServer;

/** Every test runs under Robolectric with the server stand-in started before the app's first request. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    // DatabaseManager keeps the first test's database helper; each test starts with its own.
    @Before
    public void forgetDatabaseHelper() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
