/*
 * Robolectric tests that drive HomeActivity through its mode buttons, update dialog, weather and
 * air-quality panel, destination list, language toggle and location flow. They check the
 * activities and services it starts, the preferences it saves and the requests StandInServer
 * received. Each test builds a fresh activity with home() and waits for asynchronous results with
 * waitFor before asserting. Preferences, granted permissions and package info live on the shared
 * Application, so a test sets them before home() whenever the activity reads them while starting.
 * Started activities and services come off the shadow's queue in order, so tests drain that queue
 * before the action they check.
 */
package com.raltebex.delhiautojunction.activities.home;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

public class HomeActivityTest extends StandInTest {

    /**
     * The Application every built activity shares, where tests put preferences, permissions and
     * package info before an activity reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static HomeActivity home() {
        // setup() runs create, start and resume, so views exist and the first server calls are
        // under way when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Intent intent, Class<? extends Activity> page) {
        // The target activity is built from the very intent home started, so it opens its page
        // exactly as in the app; the result is the last URL its webview loaded.
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aModeButtonAsksForLocationFirstThenStartsItsModuleAndKeepsTheDefault() {
        // The activity may start others while it sets up. After the default box is checked, the
        // empty while loop below drains that queue, so the later reads see only what the taps
        // start.
        HomeActivity home = home();
        ((CheckBox) home.findViewById(R.id.selectDefault)).setChecked(true);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Without the location permission the tap only asks for ACCESS_FINE_LOCATION and starts
        // nothing.
        home.findViewById(R.id.autoBtn).performClick();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Once granted, the same tap starts AutoFragmentBaseActivity. Because selectDefault is
        // checked, "auto" is kept as PREF_DEFAULT_HOME_BTN_SELECTED.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        home.findViewById(R.id.autoBtn).performClick();
        assertEquals(AutoFragmentBaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("auto", AppUtil.getStringValueFromPrefrence(home, AppConstant.PREF_DEFAULT_HOME_BTN_SELECTED));
    }

    @Test
    public void aBlockedDeviceLeavesHomeOnItsNextModeTap() throws Exception {
        // The device id is set before the activity starts, because the test expects the activity's
        // status check to end with appStatus "blocked" for this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "blocked-device");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        HomeActivity home = home();
        waitFor(() -> home.appStatus.equals("blocked"));
        // On a blocked device a mode tap finishes home and starts nothing, even with location
        // granted.
        home.findViewById(R.id.metroBtn).performClick();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anOldVersionGetsTheUpdateDialogThatOpensTheStore() throws Exception {
        // The package's versionCode is changed in the shadow PackageManager before start, and the
        // test expects that to make the activity show updateDialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 38;
        HomeActivity home = home();
        waitFor(() -> home.updateDialog != null);
        Dialog dialog = home.updateDialog;
        // The dialog's text must match updateMessage in StandInServer's home.json, so the message
        // comes from the server's answer.
        assertEquals(StandInServer.data("home.json").getString("updateMessage"), text(dialog.findViewById(R.id.description)));
        dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals("market://details?id=com.raltebex.delhiautojunction", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    /**
     * Overload for a view already found, such as one inside a dialog or a list row.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void weatherAirQualityAndTickerOfTheStoredPointFillFromTheStandIn() throws Exception {
        // A point is stored before start so the weather and air-quality requests have a location
        // without waiting for a fix.
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "28.73");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "77.11");
        HomeActivity home = home();
        // Once the index reads 243, the temperature, level text and ticker are read with no
        // further wait.
        waitFor(() -> text(home, R.id.tv_aq_index).equals("243"));
        assertEquals("9", text(home, R.id.whetherTempValue));
        assertEquals("Poor\nPM2.5", text(home, R.id.aq_level));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_weather).getVisibility());
        assertTrue(text(home, R.id.ad_ticket).startsWith("Odd-even rule"));

        // A ticker tap starts TickerAdDetailsActivity; building it from that intent shows the page
        // under BASE_URL_TOURISTPLACE_WEATHER that its webview loads.
        home.findViewById(R.id.ad_ticket).performClick();
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/ticker/odd-even.html",
                loadedUrl(shadowOf(home).getNextStartedActivity(), TickerAdDetailsActivity.class));
    }

    @Test
    public void destinationsFillWithTheirImagesAndATapOpensThePlace() throws Exception {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.touristPlaceRecyclerView);
        // Six rows appear once the list arrives, but each image loads after that, so the first
        // row's drawable is awaited separately.
        waitFor(() -> list.getChildCount() == 6);
        View first = list.getChildAt(0);
        assertEquals("India Gate", text(first.findViewById(R.id.touristPlaceName)));
        waitFor(() -> ((ImageView) first.findViewById(R.id.touristPlaceId)).getDrawable() != null);

        // The tap is sent through the list itself as a DOWN and an UP 50 ms apart, 10 px inside
        // the first row's corner, so it passes through the list's own touch handling.
        long now = SystemClock.uptimeMillis();
        float x = first.getLeft() + 10, y = first.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The started intent carries the place's latitude as the "lat" extra, and its page is
        // checked the same way as the ticker's.
        Intent place = shadowOf(home).getNextStartedActivity();
        assertEquals("28.6129", place.getStringExtra("lat"));
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/tourist/india_gate.html",
                loadedUrl(place, TouristPlaceDetailsActivity.class));
    }

    @Test
    public void theLanguageToggleRelabelsHomeAndIsKept() {
        HomeActivity home = home();
        // One tap switches to Hindi: metroBtnText takes R.string.h_metro and PREF_LANGUAGE becomes
        // "hi".
        home.findViewById(R.id.languageChnage).performClick();
        assertEquals(home.getString(R.string.h_metro), text(home, R.id.metroBtnText));
        assertEquals("hi", AppUtil.getStringValueFromPrefrence(home, AppConstant.PREF_LANGUAGE));

        // A second activity built afterwards starts in Hindi from the stored preference, and
        // tapping again brings back the English metro label.
        HomeActivity again = home();
        assertEquals(home.getString(R.string.h_how_would_today), text(again, R.id.how_would_you));
        again.findViewById(R.id.languageChnage).performClick();
        assertEquals(home.getString(R.string.metro), text(again, R.id.metroBtnText));
    }

    @Test
    public void afterTheGrantHomesOwnFixIsStoredAndAsksForItsWeather() throws Exception {
        // received is cleared so that the later match on UserLat can only come from this test's
        // requests.
        StandInServer.received.clear();
        HomeActivity home = home();
        while (shadowOf(app).getNextStartedService() != null) ;
        // The grant is applied first and then reported by calling onRequestPermissionsResult
        // directly with request code 124. After that the activity starts GooglePlayServicesHelper,
        // once the drained queue is empty.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(124, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GooglePlayServicesHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A GPS fix simulated through the shadow LocationManager must end up in the preferences
        // and in a request carrying UserLat "28.6129".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6129);
        fix.setLongitude(77.2295);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> StandInServer.received.toString().contains("\"UserLat\":\"28.6129\""));
        assertEquals("77.2295", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LON));
    }
}
