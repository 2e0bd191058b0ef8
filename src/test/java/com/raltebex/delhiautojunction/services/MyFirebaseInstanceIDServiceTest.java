/*
 * Follows a new Firebase token from the store firebase-iid reads, through
 * MyFirebaseInstanceIDService, to the server request made by HomeActivity. The service is expected
 * to save the token under "regId" in the "ah_firebase" preferences and then announce it with a
 * local "registrationComplete" broadcast. HomeActivity is set up first, so its receiver answers
 * that broadcast by sending a "register" call carrying the token and the device id. The test
 * captures the broadcast itself with its own receiver and reads the request from
 * StandInServer.received.
 */
package com.raltebex.delhiautojunction.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

public class MyFirebaseInstanceIDServiceTest extends StandInTest {

    // Android installs the manifest's FirebaseInitProvider, which starts FirebaseApp; Robolectric
    // does not. firebase-iid keeps its store statically: forget the one of an earlier test.
    @Before
    public void startFirebase() throws Exception {
        // Drops FirebaseApp instances left by an earlier test, so the provider below can create
        // the default app again.
        FirebaseApp.clearInstancesForTest();
        // Every static, non-final field of FirebaseInstanceId is set to null, so its next use
        // builds a fresh instance and store. Final fields cannot be set this way and are skipped.
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Creating the provider runs its onCreate, which initializes the default FirebaseApp from
        // the app's resources, as happens on a device at start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.raltebex.delhiautojunction.firebaseinitprovider");
    }

    @After
    public void stopFirebase() {
        // Cleared again so later test classes don't find this FirebaseApp still registered.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void aNewTokenIsStoredBroadcastAndRegisteredWithTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID gets a known value, because it is what the register request later sends as
        // IMEI_No.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // As Firebase does on a new token: keep it in firebase-iid's store, then start the service.
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|000000000000|*",
                new JSONObject().put("token", "fcm-token-1").put("appVersion", "39")
                        .put("timestamp", System.currentTimeMillis()).toString()).commit();
        // Captures the token carried by each "registrationComplete" broadcast.
        List<String> tokens = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        // HomeActivity must be running before the service starts, or nothing would answer the
        // broadcast and no register request would be sent.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Emptied after the activity starts, so nothing it sent while starting can satisfy the
        // wait below.
        StandInServer.received.clear();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // Runs the service's work and delivers the local broadcast to both receivers.
        shadowOf(Looper.getMainLooper()).idle();

        String regId = app.getSharedPreferences("ah_firebase", 0).getString("regId", null);
        assertEquals("fcm-token-1", regId);
        // Exactly one broadcast, carrying the same token that was saved.
        assertEquals("[fcm-token-1]", tokens.toString());

        // Home's receiver of "registrationComplete" registers the stored token with the server.
        waitFor(() -> StandInServer.received.toString().contains("fcm-token-1"));
        // The newest request is taken, because the wait ends as soon as any received request
        // mentions the token.
        JSONObject sent = StandInServer.received.get(StandInServer.received.size() - 1);
        assertEquals("register", sent.getString("MethodName"));
        // The IMEI_No field holds the ANDROID_ID set above.
        assertEquals("a1b2c3d4e5f60718", sent.getJSONObject("Parameter").getString("IMEI_No"));
        assertEquals("3.6.2", sent.getJSONObject("Parameter").getString("AppVersion"));
    }
}
