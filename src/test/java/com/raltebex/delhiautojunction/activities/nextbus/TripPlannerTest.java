/*
 * Runs the trip planner from the home screen. The source comes from the device position, a
 * destination is picked from suggestions, and the search asks getRouteWithETA. planTo handles that
 * setup and trips returns the result list once shown and laid out. The tests check a direct trip
 * and its request parameters, a later departure time that later searches keep, and a starred trip.
 * They also cover a two-leg trip's details screen and the dialog shown when no route exists.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TripPlannerTest extends NextBusScreens {

    // The planner from Home at the device's place, with a destination picked from the suggestions for the text.
    private void planTo(String lat, String lon, String destination) throws Exception {
        start(lat, lon);
        click(R.id.btn_trip_planner);
        waitFor(() -> screen() instanceof TripMapFragment && !text(screen().getView(), R.id.auto_complete_source).isEmpty());
        pickSuggestion(screen().getView().findViewById(R.id.auto_complete_destination), destination);
        click(R.id.tripPlannerSearchBtn);
    }

    /**
     * The result container becomes visible only when the answer arrives, and layout is then needed
     * for tripPlannerListView to have row views.
     */
    private ListView trips() throws Exception {
        waitFor(() -> screen().getView().findViewById(R.id.containerListView).getVisibility() == View.VISIBLE);
        layout();
        return screen().getView().findViewById(R.id.tripPlannerListView);
    }

    // India Gate to AIIMS by the 505 now, then at a later time picked (kept when searching again), and starred.
    @Test
    public void aTripIsPlannedBetweenTwoPlacesAndForALaterTime() throws Exception {
        planTo("28.6129", "77.2295", "AIIMS");
        View first = trips().getChildAt(0);
        // The first search sends the source's address text and the destination's latitude from the
        // chosen suggestion.
        JSONObject asked = requests("getRouteWithETA").get(0);
        assertEquals("India Gate, Rajpath, New Delhi", asked.getString(AppConstant.JN_SOURCE));
        assertEquals("28.5672", asked.getString(AppConstant.JN_DLATITUDE));
        assertEquals("505", text(first.findViewById(R.id.hop1), R.id.hopRouteName));
        assertEquals("10", text(first, R.id.fareTxtV));
        assertEquals("5.5", text(first, R.id.distTxtV));
        // The first trip shows the hop route, fare and distance, carries the recommended label and
        // says how often the bus comes.
        assertEquals(View.VISIBLE, first.findViewById(R.id.recommendedRouteTxt).getVisibility());
        assertTrue(text(first, R.id.arrivingAtTV).matches("A bus every 15 min at India Gate"));

        // The later time is now plus 90 minutes, but if that falls on the next day it is clamped
        // to 23:59 today. For example, 23:00 would give 00:30 tomorrow and becomes 23:59 instead.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 90);
        if (later.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            later = Calendar.getInstance();
            later.set(Calendar.HOUR_OF_DAY, 23);
            later.set(Calendar.MINUTE, 59);
        }
        click(R.id.departTimeBtn);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> requests("getRouteWithETA").size() == 2);
        // The picked time is formatted as "hh:mm a" in lower case, e.g. 14:05 gives "02:05 pm".
        // The request's depart time must end with it and the first row's time must start with it.
        String pickedTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(later.getTime()).toLowerCase(Locale.ENGLISH);
        assertTrue(requests("getRouteWithETA").get(1).getString(AppConstant.JN_DEPART_TIME).endsWith(pickedTime));
        waitFor(() -> text(trips().getChildAt(0), R.id.timeStringTV).toLowerCase(Locale.ENGLISH).startsWith(pickedTime));

        // Searching again without picking a time must reuse the picked time in the third request.
        click(R.id.tripPlannerSearchBtn);
        waitFor(() -> requests("getRouteWithETA").size() == 3);
        assertTrue(requests("getRouteWithETA").get(2).getString(AppConstant.JN_DEPART_TIME).endsWith(pickedTime));

        // Starring stores the trip, and its destination comes back from the database.
        click(R.id.favoriteBtn);
        assertEquals("AIIMS, Ansari Nagar, New Delhi", new DbHelper(app).getFavoriteTripList().get(0).getTripDestination());
    }

    // Laxmi Nagar to AIIMS with a change at Connaught Place: its legs, stops and lines.
    @Test
    public void tripDetailsOfAPlannedTrip() throws Exception {
        planTo("28.6304", "77.2773", "AIIMS");
        ListView trips = trips();
        // This plan has two hops, 520 then 505, which makes the details screen show a change of
        // bus.
        assertEquals("520", text(trips.getChildAt(0).findViewById(R.id.hop1), R.id.hopRouteName));
        assertEquals("505", text(trips.getChildAt(0).findViewById(R.id.hop2), R.id.hopRouteName));
        // Clicking the first row opens TripDetailsFragment, which sends one getRoutePoints request
        // with a viaPoints array describing each leg.
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        waitFor(() -> screen() instanceof TripDetailsFragment && requests("getRoutePoints").size() == 1);
        JSONArray via = requests("getRoutePoints").get(0).getJSONArray("viaPoints");
        assertEquals("520_UP", via.getJSONObject(0).getString("routeName"));
        assertEquals("S12", via.getJSONObject(0).getString("hopDestination"));
        ExpandableListView stops = screen().getView().findViewById(R.id.expandableListView);
        waitFor(() -> stops.getExpandableListAdapter() != null);
        layout();
        // Three groups: the boarding stop with its ride length, the second leg with its route
        // name, and the final stop.
        assertEquals(3, stops.getExpandableListAdapter().getGroupCount());
        assertEquals("Laxmi Nagar", text(stops.getChildAt(0), R.id.txt_bus_stop_name));
        assertEquals("Ride 2 Stops", text(stops.getChildAt(0), R.id.totalStopRideTV));
        assertEquals("505", text(stops.getChildAt(1), R.id.routeNameBold));
        assertEquals("AIIMS", text(stops.getChildAt(2), R.id.txt_bus_stop_name));
        // The list hands a leg's row back for the last stop: it shows no route
        View reused = stops.getExpandableListAdapter().getGroupView(2, false, stops.getChildAt(1), stops);
        assertEquals("AIIMS", text(reused, R.id.txt_bus_stop_name));
        // The reused row must lose the leg's route name and bus icon background, or the last stop
        // would show a route.
        assertEquals("", text(reused, R.id.routeNameBold));
        assertNull(reused.findViewById(R.id.bus_icon).getBackground());
        GoogleMap map = map(screen(), R.id.tripMapDetail);
        // The details map shows two polylines, and its camera starts at the trip's origin
        // latitude.
        assertEquals(2, map.getPolylines().size());
        assertEquals(28.6304, map.getCameraPosition().target.latitude, 1e-6);
    }

    // No stop near Dwarka: the planner says so.
    @Test
    public void noRouteBetweenTwoPlaces() throws Exception {
        planTo("28.6129", "77.2295", "Dwarka");
        // The failure shows an AlertDialog whose message is the unable_to_get_route string, and
        // the results container stays GONE.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(app.getString(R.string.unable_to_get_route),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.containerListView).getVisibility());
    }
}
