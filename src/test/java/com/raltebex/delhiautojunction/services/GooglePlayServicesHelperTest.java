/*
 * Runs GooglePlayServicesHelper as a started service and feeds it a location through Robolectric's
 * LocationManager shadow. Every fix is expected in two places: the app's preferences, read back
 * with AppUtil, and a local broadcast with ACTION_LOCATION_BROADCAST. The receiver is registered
 * before the service starts, so no broadcast is missed. The two cases show that a fix of exactly
 * 0,0 is broadcast but never saved.
 */
package com.raltebex.delhiautojunction.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayServicesHelperTest extends StandInTest {

    /**
     * JUnit makes a new test object for each test, so every test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private Application startServiceAndSetFix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        Robolectric.buildService(GooglePlayServicesHelper.class).create().startCommand(0, 1);
        // Idling the main looper runs the work the service posted while starting, so it is
        // listening before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix gets a current time stamp, so it counts as a fresh reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Delivers the simulated fix and then the local broadcast, both of which are queued on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void aFixOnTheDeviceIsStoredAndBroadcast() {
        Application app = startServiceAndSetFix(28.6129, 77.2295);

        // PREF_GPS_STATUS turns "true" once a fix arrives. The coordinates are kept as strings of
        // the doubles, so 28.6129 reads back as "28.6129".
        assertEquals("true", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_GPS_STATUS));
        assertEquals("28.6129", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LAT));
        assertEquals("77.2295", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LON));
        // Exactly one broadcast per fix; its longitude extra is the same string that was stored.
        assertEquals(1, broadcasts.size());
        assertEquals("77.2295", broadcasts.get(0).getStringExtra(GooglePlayServicesHelper.EXTRA_LONGITUDE));
    }

    @Test
    public void aZeroFixIsBroadcastButNotStored() {
        Application app = startServiceAndSetFix(0, 0);

        // No latitude was saved, so the getter returns "" for the missing key. The broadcast still
        // carries "0.0", the double's string form.
        assertEquals("", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LAT));
        assertEquals("0.0", broadcasts.get(0).getStringExtra(GooglePlayServicesHelper.EXTRA_LATITUDE));
    }
}
