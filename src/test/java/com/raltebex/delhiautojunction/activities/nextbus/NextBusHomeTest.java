/*
 * Drives the next-bus home screen through the NextBusScreens helpers. start places the device at a
 * position, and the home fragment then draws stop and bus markers from its getNearByEntity answer.
 * The tests follow marker clicks, info-window clicks and drawer menu items to the screens they
 * open. Sent requests are checked through requests, which reads what StandInServer recorded. Exact
 * counts such as size() == 2 hold because start clears that record first.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.home.AboutUsFragment;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.junit.Test;

public class NextBusHomeTest extends NextBusScreens {

    /**
     * Matches on the snippet containing the vehicle number, where marker matches titles exactly.
     * Markers with a null snippet are skipped, and when nothing matches the test fails rather than
     * getting null.
     */
    private static Marker bus(GoogleMap map, String busNo) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getSnippet() != null && marker.getSnippet().contains(busNo))
                return marker;
        }
        throw new AssertionError("No bus " + busNo);
    }

    // At ITO the stops and buses around are marked; a bus opens its route, a stop its ETAs, also after coming back.
    @Test
    public void stopsAndBusesAroundThePointOpenTheirRouteOrStop() throws Exception {
        // start has already waited for the first getNearByEntity request, so index 0 exists, and
        // it carries the device latitude.
        start("28.6289", "77.2413");
        assertEquals("28.6289", requests("getNearByEntity").get(0).getString(AppConstant.JN_LATITUDE));
        GoogleMap map = map(screen(), R.id.map);
        // Markers are looked up only once all six stops and buses are present, so a lookup never
        // runs against a half-filled map.
        waitFor(() -> map.getMarkers().size() == 6);
        assertEquals(R.mipmap.bus_stop, marker(map, "Mandi House").getIcon().getResourceId());
        // The icon resource tells the kinds apart: bus_stop for a stop, bus or bus_red for a
        // vehicle.
        assertEquals(R.mipmap.bus, bus(map, "DL1PC5021").getIcon().getResourceId());
        Marker redBus = bus(map, "DL1PD2236");
        assertEquals(R.mipmap.bus_red, redBus.getIcon().getResourceId());

        // The marker click fills the info window that the following assertions read.
        map.performMarkerClick(redBus);
        View window = map.getInfoWindow();
        assertEquals("DL1PD2236", text(window, R.id.tv_bus_stop_or_vehicle));
        assertEquals("Route 520", text(window, R.id.tv_route_no));
        assertEquals("Towards  Anand Vihar ISBT", text(window, R.id.tv_destination));
        // An info-window click on a bus opens RouteFragment, and the route id it sends has the
        // direction suffix, here "520_DN".
        map.performInfoWindowClick(redBus);
        waitFor(() -> requests("etaNOccupacyByRoute").size() == 1);
        assertTrue(screen() instanceof RouteFragment);
        assertEquals("520_DN", requests("etaNOccupacyByRoute").get(0).getString(AppConstant.JN_ROUTEID));

        // Coming back rebuilds the home screen, which asks getNearByEntity a second time. So the
        // test waits for count 2 and fetches the map again from the new fragment.
        activity.getSupportFragmentManager().popBackStack();
        waitFor(() -> requests("getNearByEntity").size() == 2);
        GoogleMap again = map(screen(), R.id.map);
        waitFor(() -> again.getMarkers().size() == 6);
        // A stop's info-window click opens BusStopFragment and sends the stop's own latitude
        // (28.6256), not the device's (28.6289).
        again.performInfoWindowClick(marker(again, "Mandi House"));
        waitFor(() -> requests("nearestBusStopwithETA").size() == 1);
        assertTrue(screen() instanceof BusStopFragment);
        assertEquals("28.6256", requests("nearestBusStopwithETA").get(0).getString(AppConstant.JN_LATITUDE));
    }

    // The drawer opens the information, about-us and registration screens, and home leaves the module.
    @Test
    public void theDrawerOpensItsScreens() throws Exception {
        start("28.6289", "77.2413");
        click(R.id.navigationBtn);
        // The drawer view lives inside the home fragment's layout, so it is found through
        // screen().getView().
        NavigationView drawer = screen().getView().findViewById(R.id.nav_view);
        assertTrue(drawer.isShown());

        // performIdentifierAction picks the menu item directly, without tapping a drawer row.
        drawer.getMenu().performIdentifierAction(R.id.nav_information, 0);
        waitFor(() -> screen() instanceof InformationFragment);
        click(R.id.btn_back);
        waitFor(() -> screen() instanceof NextBusHomeFragment);

        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        waitFor(() -> screen() instanceof AboutUsFragment);
        assertEquals("Version 3.6.2", text(screen().getView(), R.id.version_txt));
        click(R.id.btn_back);

        // With PREF_APP_REG emptied, the report-issue item leads to RegistrationFragment instead
        // of its own screen.
        AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "");
        waitFor(() -> screen() instanceof NextBusHomeFragment);
        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_report_issue, 0);
        waitFor(() -> screen() instanceof RegistrationFragment);
        activity.getSupportFragmentManager().popBackStack();

        waitFor(() -> screen() instanceof NextBusHomeFragment);
        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        // The home item finishes the next-bus activity rather than pushing another fragment.
        assertTrue(activity.isFinishing());
    }
}
