/*
 * Robolectric tests for MetroFragmentBaseActivity covering nearest stations on the map, typed
 * suggestions, trip plans with fares and route lists, the same-station check, the first and last
 * train table, the network page and the drawer. Every test first calls start(), which stores a
 * point beside Rajiv Chowk, clears StandInServer.received and waits until the source field is
 * filled. lastRequest reads back what the activity sent, so tests check both the request and what
 * the screen shows. map() reaches the home fragment's SupportMapFragment through getMapAsync, and
 * pick() replays a dropdown choice in the order the widget itself uses.
 */
package com.raltebex.delhiautojunction.activities.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import server.StandInServer;

public class MetroFragmentBaseActivityTest extends StandInTest {

    /**
     * Set by start(); each test works on this one activity.
     */
    private MetroFragmentBaseActivity activity;

    // Opens the module as Home does, with the last fix saved beside Rajiv Chowk; waits for the nearest stations
    private void start() throws Exception {
        // Cleared first so lastRequest sees only this test's requests.
        StandInServer.received.clear();
        AppUtil.saveStringValueInPrefrence(RuntimeEnvironment.getApplication(), AppConstant.PREF_CURRENT_LAT, "28.6331");
        AppUtil.saveStringValueInPrefrence(RuntimeEnvironment.getApplication(), AppConstant.PREF_CURRENT_LON, "77.2195");
        activity = Robolectric.buildActivity(MetroFragmentBaseActivity.class).setup().get();
        // A non-empty source field shows that the nearest-station answer has been applied; the
        // tests expect "Rajiv Chowk" in it.
        waitFor(() -> text(R.id.auto_complete_source).length() > 0);
    }

    private GoogleMap map() throws Exception {
        // The map sits in a child fragment of the fragment in mainContainer. getMapAsync hands it
        // over in a callback, so it goes into a one-slot array a lambda can write. Waiting for
        // markers makes sure the stations are drawn before it is returned.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    // The user taps the field, types and picks the station from the suggestions
    private void pick(int field, String typed, String station) throws Exception {
        // The DOWN event at (5,5) is the tap on the field. Setting the text then brings
        // suggestions, and the wait holds until at least one has arrived.
        AutoCompleteTextView view = activity.findViewById(field);
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.setText(typed);
        waitFor(() -> view.getAdapter().getCount() > 0);
        // Only an exact name match is picked. If the station never appears, the AssertionError
        // names it.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i).equals(station)) {
                // as the dropdown does: the station's name in the field, then the item click
                view.setText(station, false);
                // Parent and view are null, so the listener gets only position i and id i.
                view.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError(station + " not suggested");
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Parameter object of the last request whose MethodName matches, or null if there
     * is none. It loops over a copy from toArray, so requests that arrive during the loop leave it
     * undisturbed.
     */
    private static JSONObject lastRequest(String method) throws Exception {
        JSONObject found = null;
        for (JSONObject request : StandInServer.received.toArray(new JSONObject[0])) {
            // Later matches overwrite earlier ones, so the newest request wins.
            if (request.getString("MethodName").equals(method))
                found = request.getJSONObject("Parameter");
        }
        return found;
    }

    @Test
    public void theNearestStationsAroundTheFixAreMarkedWithTheirLines() throws Exception {
        start();
        GoogleMap map = map();

        // The nearest-station request carried the stored latitude, and the nearest station, Rajiv
        // Chowk, became the source.
        assertEquals("28.6331", lastRequest("getNearestMetroStations").getString(AppConstant.JN_LATITUDE));
        assertEquals("Rajiv Chowk", text(R.id.auto_complete_source));
        List<Marker> markers = map.getMarkers();
        assertEquals(8, markers.size());
        assertEquals("Barakhamba Road", markers.get(1).getTitle());
        // The info window for marker 0 lists each line through the station with its two ends and
        // first train. This station fills two lines, so the third line's row stays GONE.
        map.performMarkerClick(markers.get(0));
        View window = map.getInfoWindow();
        assertEquals("Rajiv Chowk", text(window, R.id.tv_station_name));
        assertEquals("Vishwavidyalaya", text(window, R.id.tv_metro_origin1));
        assertEquals("Qutab Minar", text(window, R.id.tv_metro_destination1));
        assertEquals("05:14", text(window, R.id.orign_first_metro_time1));
        assertEquals("Yamuna Bank", text(window, R.id.tv_metro_destination2));
        assertEquals(View.GONE, window.findViewById(R.id.rel_line_3).getVisibility());
    }

    @Test
    public void typedTextSuggestsTheStationsItMatches() throws Exception {
        start();
        AutoCompleteTextView destination = activity.findViewById(R.id.auto_complete_destination);
        // Text set straight into the field asks the server through getMetroSuggestion with the
        // text as typed. The test expects three suggestions, with Chandni Chowk first and Patel
        // Chowk last.
        destination.setText("chowk");
        waitFor(() -> destination.getAdapter().getCount() == 3);

        assertEquals("Chandni Chowk", destination.getAdapter().getItem(0));
        assertEquals("Patel Chowk", destination.getAdapter().getItem(2));
        assertEquals("chowk", lastRequest("getMetroSuggestion").getString(AppConstant.JN_TEXT));
    }

    @Test
    public void aTripOnOneLineAndOneWithAChangeShowTheirFaresTimeAndRoute() throws Exception {
        start();
        // With Rajiv Chowk already the source, picking Hauz Khas plans a trip, and a filled
        // tv_token marks the answer as shown.
        pick(R.id.auto_complete_destination, "hauz", "Hauz Khas");
        waitFor(() -> text(R.id.tv_token).length() > 0);

        // Fares are shown as "Rs ~" plus the amount, and the travel time as the minutes plus "
        // ~min".
        assertEquals("Rs ~30", text(R.id.tv_token));
        assertEquals("Rs ~27", text(R.id.tv_smart_card));
        assertEquals("Rs ~24", text(R.id.tv_off_peak_hours));
        assertEquals("19 ~min", text(R.id.tv_travel_time));
        ExpandableListView route = activity.findViewById(R.id.lvExp);
        ExpandableListAdapter rows = route.getExpandableListAdapter();
        // A one-line trip has two groups, the origin and the destination. The origin row reads
        // "Ride 9 Station", its child 7 is Green Park on the way, and the destination group shows
        // station number 10.
        assertEquals(2, rows.getGroupCount());
        View first = rows.getGroupView(0, false, null, route);
        assertEquals("Rajiv Chowk", text(first, R.id.tv_station_name));
        assertEquals("Ride 9 Station", text(first, R.id.tv_total_Station_Ride));
        assertEquals("Green Park", text(rows.getChildView(0, 7, true, null, route), R.id.tv_list_child_station_name));
        assertEquals("10", text(rows.getGroupView(1, false, null, route), R.id.tv_station_no));

        // Changing the source plans again. The old adapter stays until the new answer comes, so
        // the wait is for a different adapter instance.
        pick(R.id.auto_complete_source, "karol", "Karol Bagh");
        waitFor(() -> route.getExpandableListAdapter() != rows);

        // The request sends the origin as the value "28" for Karol Bagh, not the name.
        assertEquals("28", lastRequest("MetroTripPlanner").getString(AppConstant.JN_M_ORIGIN));
        assertEquals("Rs ~40", text(R.id.tv_token));
        assertEquals("30 ~min", text(R.id.tv_travel_time));
        ExpandableListAdapter changed = route.getExpandableListAdapter();
        // A trip with a change has three groups: origin, the change at Rajiv Chowk numbered 4, and
        // destination. The change row's img_line is painted 0xFFFFCC00.
        assertEquals(3, changed.getGroupCount());
        assertEquals("Ramakrishna Ashram Marg", text(changed.getChildView(0, 1, true, null, route), R.id.tv_list_child_station_name));
        View change = changed.getGroupView(1, false, null, route);
        assertEquals("Rajiv Chowk", text(change, R.id.tv_station_name));
        assertEquals("4", text(change, R.id.tv_station_no));
        assertEquals(0xFFFFCC00, ((ColorDrawable) change.findViewById(R.id.img_line).getBackground()).getColor());

        // The off-peak disclaimer opens a dialog whose description begins with the fare note.
        activity.findViewById(R.id.desclaimer_off_peak_hrs).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(text(disclaimer.getWindow().getDecorView(), R.id.description).startsWith("Fares are estimates by the distance travelled.\nA smart card"));
    }

    // Typing on past a suggested station finds none; the station still in the dropdown is picked before it closes
    @Test
    public void aStationStillInTheDropdownIsPickedAfterTheTextStopsMatching() throws Exception {
        start();
        AutoCompleteTextView destination = activity.findViewById(R.id.auto_complete_destination);
        destination.setText("hauz");
        waitFor(() -> destination.getAdapter().getCount() == 1);
        // One more letter makes the text match nothing, while the dropdown still holds Hauz Khas
        // from the earlier answer.
        destination.setText("hauzz");
        // the server's answer has reached the app (its message is on the way to the screen), the dropdown not yet
        long end = System.currentTimeMillis() + 10000;
        // The loop polls, for up to 10 s, until the newest getMetroSuggestion carries "hauzz" and
        // the main looper has pending work, meaning the answer is queued but not yet applied. The
        // extra 200 ms sleep gives that work time to arrive.
        while (!("hauzz".equals(lastRequest("getMetroSuggestion").getString(AppConstant.JN_TEXT)) && !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end)
            Thread.sleep(20);
        Thread.sleep(200);
        // Position 0 is picked while the old list is still showing.
        destination.setText("Hauz Khas", false);
        destination.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> text(R.id.tv_token).length() > 0);

        // The trip request names destination "17", so the pick resolved to the Hauz Khas entry and
        // not to the empty newer answer.
        assertEquals("17", lastRequest("MetroTripPlanner").getString(AppConstant.JN_M_DESTINATION));
    }

    @Test
    public void theSameStationAtBothEndsIsRefused() throws Exception {
        start();
        // Picking the source station again as destination sets an error on the field, and
        // lastRequest is read right after the pick to confirm no MetroTripPlanner request was
        // sent.
        pick(R.id.auto_complete_destination, "rajiv", "Rajiv Chowk");

        AutoCompleteTextView destination = activity.findViewById(R.id.auto_complete_destination);
        assertEquals(activity.getString(R.string.enter_origin_destination), destination.getError().toString());
        assertEquals(null, lastRequest("MetroTripPlanner"));
    }

    @Test
    public void firstAndLastTrainsAreListedFromEachEndOfEveryLineAndBackShowsTheStationsAgain() throws Exception {
        start();
        activity.findViewById(R.id.btn_first_last_metro).performClick();
        // The timetable view can appear before its data, so the wait also requires the list's
        // adapter.
        waitFor(() -> activity.findViewById(R.id.list_metro_time_table) != null
                && ((ListView) activity.findViewById(R.id.list_metro_time_table)).getAdapter() != null);

        ListView list = activity.findViewById(R.id.list_metro_time_table);
        // The list has eight rows. Row 2 is Rajouri Garden with 05:30 and 23:30 and a background
        // of 0xFF1565C0.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Rajouri Garden", text(row, R.id.tv_station_name));
        assertEquals("05:30", text(row, R.id.tv_start_time));
        assertEquals("23:30", text(row, R.id.tv_end_time));
        assertEquals(0xFF1565C0, ((ColorDrawable) row.getBackground()).getColor());

        // Back on the home screen its map is new: a tap on a station opens that station's window
        StandInServer.received.clear();
        activity.findViewById(R.id.btn_back).performClick();
        waitFor(() -> lastRequest("getNearestMetroStations") != null);
        GoogleMap map = map();
        map.performMarkerClick(map.getMarkers().get(1));
        assertEquals("Barakhamba Road", text(map.getInfoWindow(), R.id.tv_station_name));
    }

    @Test
    public void theNetworkButtonLoadsTheNetworkPage() throws Exception {
        start();
        activity.findViewById(R.id.btn_metro_network).performClick();
        // Idling the main looper runs the click's screen change and the page load before the URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/metro/networkmap.html", url);
        // The loaded URL is fetched over the network, and the page must contain the network
        // heading.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Delhi Metro network"));
        }
    }

    @Test
    public void theDrawersHomeItemClosesTheModule() throws Exception {
        start();
        // navigationBtn opens the drawer. performIdentifierAction acts as a tap on the
        // nav_metro_home item, which finishes the activity.
        activity.findViewById(R.id.navigationBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_layout).getVisibility());

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_metro_home, 0);
        assertTrue(activity.isFinishing());
    }
}
