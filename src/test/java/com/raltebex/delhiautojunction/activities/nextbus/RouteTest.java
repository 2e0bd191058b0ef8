/*
 * Exercises the route screen and the saved-route and saved-trip lists. It finds route 419 by
 * number, reverses and stars it, and reopens it from the saved list. It checks that a fix arriving
 * early still centres the map, and that unstarring on a full list removes only that route. It also
 * reads stored rows straight from DbHelper. openSaved reaches a saved list through the home
 * drawer, and deleteFirstRow removes a row through its confirmation dialog; both rely on layout so
 * rows exist before they are touched.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;
import com.raltebex.delhiautojunction.dto.FavoriteTripData;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RouteTest extends NextBusScreens {

    /**
     * Waits for home first, because the drawer belongs to NextBusHomeFragment. It idles and lays
     * out afterwards so the chosen list has row views.
     */
    private void openSaved(int item) throws Exception {
        waitFor(() -> screen() instanceof NextBusHomeFragment);
        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout();
    }

    /**
     * Taps the delete icon of the first visible row and confirms with the latest dialog's positive
     * button. It then waits for an empty adapter, so it only suits lists holding one row.
     */
    private void deleteFirstRow(int listId) throws Exception {
        ((ListView) screen().getView().findViewById(listId)).getChildAt(0).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) screen().getView().findViewById(listId)).getAdapter().getCount() == 0);
    }

    // Route 419 found by its number and shown with its stops, buses and the stop nearest the user; reversed, starred and reopened.
    @Test
    public void aRouteIsFoundShownReversedStarredAndReopened() throws Exception {
        start("28.6289", "77.2413");
        click(R.id.btn_bus_route);
        // Picking "419" sends getRouteStrtPts with that route number. The chosen start point then
        // fills tv_from.
        pickSuggestion(screen().getView().findViewById(R.id.auto_complete_route_no), "419");
        assertEquals("419", requests("getRouteStrtPts").get(0).getString(AppConstant.JN_RTNO));
        waitFor(() -> text(screen().getView(), R.id.tv_from).equals("Kashmere Gate ISBT"));
        // The first ETA request asks for the up direction, "419_UP", and carries the user's
        // latitude so the stop nearest them can be marked.
        JSONObject asked = requests("etaNOccupacyByRoute").get(0);
        assertEquals("419_UP", asked.getString(AppConstant.JN_ROUTEID));
        assertEquals("28.6289", asked.getString(AppConstant.JN_USER_LAT));
        // layout must run before the RecyclerView rows are read, or children() returns an empty
        // list.
        layout();
        List<View> stops = children((RecyclerView) screen().getView().findViewById(R.id.recyclerView));
        // The fourth row, ITO, is marked Closest to the user at 28.6289 and shows its ETA in
        // minutes.
        assertEquals("ITO", text(stops.get(3), R.id.txt_bus_stop_name));
        assertEquals("Closest", text(stops.get(3), R.id.txt_closest));
        assertEquals("ETA 2 min", text(stops.get(3), R.id.txt_eta));
        GoogleMap map = map(screen(), R.id.map);
        // The camera centres on the user's latitude to within 1e-6 and the route map carries two
        // polylines.
        assertEquals(28.6289, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(2, map.getPolylines().size());

        // Reversing swaps the start to Nehru Place and sends a second ETA request with
        // JN_ISREVERSERT "1".
        click(R.id.btn_direction_change);
        waitFor(() -> text(screen().getView(), R.id.tv_from).equals("Nehru Place"));
        assertEquals("1", requests("etaNOccupacyByRoute").get(1).getString(AppConstant.JN_ISREVERSERT));

        // The star saves the reversed route: its id becomes "419_DN" and its destination the
        // former start, Kashmere Gate ISBT.
        click(R.id.btn_favorites);
        FavoriteRouteData saved = new DbHelper(app).getFavoriteRouteList().get(0);
        assertEquals("419_DN", saved.getRouteId());
        assertEquals("Kashmere Gate ISBT", saved.getRouteDestination());

        click(R.id.btn_back);
        openSaved(R.id.nav_saved_route);
        ((ListView) screen().getView().findViewById(R.id.list_rout_favorites)).getChildAt(0).findViewById(R.id.headerLayout).performClick();
        // A third ETA request (first view, reversal, reopen) for "419_DN" shows the saved row
        // reopened the reversed direction.
        waitFor(() -> requests("etaNOccupacyByRoute").size() == 3 && text(screen().getView(), R.id.tv_from).equals("Nehru Place"));
        assertEquals("419_DN", requests("etaNOccupacyByRoute").get(2).getString(AppConstant.JN_ROUTEID));
        ImageButton star = screen().getView().findViewById(R.id.btn_favorites);
        // The golden star confirms the reopened route is recognised as saved.
        assertEquals(R.mipmap.golden_star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    // A fix that comes while the route screen's map is not ready yet is taken once it is.
    @Test
    public void aFixBeforeTheMapIsReadyIsTakenOnceItIs() throws Exception {
        // The screen change is committed with executePendingTransactions but the looper is not
        // idled, so the fix below arrives before the map is ready.
        start("28.6289", "77.2413");
        screen().getView().findViewById(R.id.btn_bus_route).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // sendBroadcastSync delivers the location at once on this thread, while the route
        // fragment's map is still pending.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST)
                .putExtra(GooglePlayServicesHelper.EXTRA_LATITUDE, "28.6289").putExtra(GooglePlayServicesHelper.EXTRA_LONGITUDE, "77.2413"));
        assertTrue(screen() instanceof RouteFragment);
        // map() idles the looper until the map is ready, and the camera must then already sit on
        // the broadcast latitude.
        assertEquals(28.6289, map(screen(), R.id.map).getCameraPosition().target.latitude, 1e-6);
    }

    // On a full list of saved routes, the star removes the shown route, also when it is the oldest, and no other.
    @Test
    public void onAFullListTheStarRemovesOnlyTheShownRoute() throws Exception {
        DbHelper db = new DbHelper(app);
        // The loop runs from 0 to MAX_FAVORITE_COUNT inclusive, so one more route than the maximum
        // is stored. Row 0 is "419_UP" and the others are "5" plus i, e.g. i = 1 gives "51_UP".
        for (int i = 0; i <= AppConstant.MAX_FAVORITE_COUNT; i++) {
            FavoriteRouteData route = new FavoriteRouteData();
            route.setRouteId(i == 0 ? "419_UP" : "5" + i + "_UP");
            route.setRouteName(i == 0 ? "419" : "5" + i);
            route.setRouteOrigin("Kashmere Gate ISBT");
            route.setRouteDestination("Nehru Place");
            db.insertFavoriteRouteList(route);
        }
        start("28.6289", "77.2413");
        click(R.id.btn_bus_route);
        pickSuggestion(screen().getView().findViewById(R.id.auto_complete_route_no), "419");
        waitFor(() -> text(screen().getView(), R.id.tv_from).equals("Kashmere Gate ISBT"));
        ImageButton star = screen().getView().findViewById(R.id.btn_favorites);
        // 419_UP is stored, so the route screen opens with a golden star.
        assertEquals(R.mipmap.golden_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Unstarring greys the star and leaves exactly MAX_FAVORITE_COUNT rows, none of them
        // 419_UP, though it was the first inserted.
        click(R.id.btn_favorites);
        assertEquals(R.mipmap.grey_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        List<FavoriteRouteData> saved = db.getFavoriteRouteList();
        assertEquals(AppConstant.MAX_FAVORITE_COUNT, saved.size());
        for (FavoriteRouteData route : saved)
            assertNotEquals("419_UP", route.getRouteId());
    }

    // Saved rows of routes and trips: a route without origin shows N/A and is deleted; a trip opens the planner with it, and is deleted.
    @Test
    public void savedRoutesAndTripsFromStoredRows() throws Exception {
        DbHelper db = new DbHelper(app);
        FavoriteRouteData route = new FavoriteRouteData();
        route.setRouteId("505_DN");
        route.setRouteName("505");
        // An empty origin is stored so the row's origin text falls back to "N/A".
        route.setRouteOrigin("");
        route.setRouteDestination("New Delhi Railway Station");
        db.insertFavoriteRouteList(route);
        FavoriteTripData trip = new FavoriteTripData();
        trip.setTripOrigin("India Gate, Rajpath, New Delhi");
        trip.setTripOriginLatitude("28.6129");
        trip.setTripOriginLongitude("77.2295");
        trip.setTripDestination("AIIMS, Ansari Nagar, New Delhi");
        trip.setTripDestinationLatitude("28.5672");
        trip.setTripDestinationLongitude("77.21");
        db.insertFavoriteTripData(trip);
        start("28.6289", "77.2413");

        openSaved(R.id.nav_saved_route);
        View row = ((ListView) screen().getView().findViewById(R.id.list_rout_favorites)).getChildAt(0);
        assertEquals("505", text(row, R.id.text_route_id));
        assertEquals("N/A", text(row, R.id.text_route_origin));
        // Deleting through the row's dialog also removes the database row, so the stored list ends
        // empty.
        deleteFirstRow(R.id.list_rout_favorites);
        assertEquals(0, db.getFavoriteRouteList().size());

        click(R.id.btn_back);
        openSaved(R.id.nav_saved_trip);
        ((ListView) screen().getView().findViewById(R.id.list_trip_favorites)).getChildAt(0).findViewById(R.id.headerLayout).performClick();
        waitFor(() -> screen() instanceof TripMapFragment && text(screen().getView(), R.id.auto_complete_destination).startsWith("AIIMS"));
        assertEquals("India Gate, Rajpath, New Delhi", text(screen().getView(), R.id.auto_complete_source));
        ImageButton star = screen().getView().findViewById(R.id.favoriteBtn);
        assertEquals(R.mipmap.golden_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        click(R.id.btn_back);
        // Back returns to SavedTripsFragment, whose rows must be laid out again before the delete
        // icon can be tapped.
        waitFor(() -> screen() instanceof SavedTripsFragment);
        layout();
        deleteFirstRow(R.id.list_trip_favorites);
        assertEquals(0, db.getFavoriteTripList().size());
    }
}
