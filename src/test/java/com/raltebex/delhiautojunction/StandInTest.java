/*
 * Base class for the Robolectric tests. Before each class it starts StandInServer. Before each
 * test it clears DatabaseManager's cached instance and gives the network entries type names.
 * waitFor pumps the main looper, so replies posted from request threads get handled while a test
 * waits.
 */
package com.raltebex.delhiautojunction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.raltebex.delhiautojunction.database.DatabaseManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
        // Sets the static field "instance" to null by reflection, so the next use builds a helper
        // against this test's application.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // Robolectric's networks have no type name, which AppUtil.isNetworkAvailable compares: named as on a device.
    @Before
    public void nameTheNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** Runs the main looper until the condition holds (requests run on real threads), for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric's main looper does not run queued tasks on its own; idle runs those
            // posted so far, including callbacks from request threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting");
            // Short pause so background requests can progress between checks.
            Thread.sleep(20);
        }
    }
}
