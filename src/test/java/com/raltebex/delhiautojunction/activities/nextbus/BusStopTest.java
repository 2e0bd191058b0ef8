/*
 * Robolectric tests for the next-bus module's bus-stop screen: a stop's ETA rows and their
 * colours, a location fix that arrives while another screen is shown, and saved-stop favourites
 * kept in DbHelper up to MAX_FAVORITE_COUNT. screen() is read after each step to know which
 * fragment is showing, and requests(...) counts what the server received under a method name.
 * Favourites written straight into DbHelper before the module opens decide how the star first
 * looks.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BusStopTest extends NextBusScreens {

    /**
     * The wait needs both the BusStopFragment and its visible bottom sheet. layout() runs before
     * any list rows are read.
     */
    private void openBusStops() throws Exception {
        start("28.6289", "77.2413");
        click(R.id.btn_bus_stop);
        waitFor(() -> screen() instanceof BusStopFragment && screen().getView().findViewById(R.id.bottom_sheet).getVisibility() == View.VISIBLE);
        layout();
    }

    /**
     * Compares drawables by the resource id each was created from.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // The nearest stop's routes, each with its ETA, STA or frequency in its bus colour; a row opens its route.
    @Test
    public void aStopsEtaRowsAndTheirColours() throws Exception {
        openBusStops();
        assertEquals("ITO", text(screen().getView(), R.id.txt_bus_stop_name));
        // The search field fills later than the stop name, so it has its own wait.
        waitFor(() -> text(screen().getView(), R.id.autoCompleteBusStop).equals("ITO, Vikas Marg, New Delhi"));
        List<View> rows = children((RecyclerView) screen().getView().findViewById(R.id.recyclerView));
        assertEquals(4, rows.size());
        // Row 0, route 419, shows an ETA in minutes on the orange border. Row 2, route 520, shows
        // an STA clock time on the red border. Row 3 shows the occupancy label.
        assertEquals("419", text(rows.get(0), R.id.txt_route_no));
        assertEquals("ETA 2 min", text(rows.get(0), R.id.txt_eta));
        assertEquals("Nehru Place", text(rows.get(0), R.id.tv_to));
        assertEquals(R.drawable.round_border_orange_bus_list, background(rows.get(0).findViewById(R.id.rel_top)));
        assertEquals("520", text(rows.get(2), R.id.txt_route_no));
        assertTrue(text(rows.get(2), R.id.txt_eta).matches("STA \\d\\d:\\d\\d"));
        assertEquals(R.drawable.round_border_red_bus_list, background(rows.get(2).findViewById(R.id.rel_top)));
        assertEquals("Occupancy", text(rows.get(3), R.id.tv_occupancy));

        // Tapping row 2 opens RouteFragment and sends exactly one etaNOccupacyByRoute request for
        // "520_UP". It also stores the row's destination, "Karol Bagh", in PREF_DESTINATION.
        rows.get(2).performClick();
        waitFor(() -> requests("etaNOccupacyByRoute").size() == 1);
        assertTrue(screen() instanceof RouteFragment);
        assertEquals("520_UP", requests("etaNOccupacyByRoute").get(0).getString(AppConstant.JN_ROUTEID));
        assertEquals("Karol Bagh", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_DESTINATION));
    }

    // A fix that comes after the stop screen was left for another asks nothing for it; back on it, the stop is shown there.
    @Test
    public void aFixAfterTheStopScreenIsLeftAsksNothingUntilItIsBack() throws Exception {
        // Started with empty coordinates, so the stop screen opens with no point to ask about.
        start("", "");
        click(R.id.btn_bus_stop);
        waitFor(() -> screen() instanceof BusStopFragment);
        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_information, 0);
        waitFor(() -> screen() instanceof InformationFragment);

        // The device's fix, as Home's location service hands it on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location service is created and started directly. Idling runs what it posts to the
        // main looper, and the saved latitude confirms the simulated fix was handled.
        Robolectric.buildService(GooglePlayServicesHelper.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6289);
        fix.setLongitude(77.2413);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LAT).equals("28.6289"));
        // AsyncTask runs the app's requests one at a time: once this runs, those started so far have been sent.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        // The fix is stored, yet no nearestBusStopwithETA request went out while Information was
        // showing.
        assertEquals(0, requests("nearestBusStopwithETA").size());

        // Back on the stop screen, the stored fix leads to ITO being shown.
        click(R.id.btn_back);
        waitFor(() -> screen() instanceof BusStopFragment && text(screen().getView(), R.id.txt_bus_stop_name).equals("ITO"));
    }

    // On a full list of saved stops, the star removes the shown stop and no other.
    @Test
    public void onAFullListTheStarRemovesOnlyTheShownStop() throws Exception {
        DbHelper db = new DbHelper(app);
        // The loop runs from 0 to MAX_FAVORITE_COUNT inclusive, so one row more than the maximum
        // is saved: with a maximum of n, these are Stop 0 to Stop n-1 and then ITO at the opened
        // stop's coordinates.
        for (int i = 0; i <= AppConstant.MAX_FAVORITE_COUNT; i++) {
            FavoriteData stop = new FavoriteData();
            stop.setFavoriteName(i == AppConstant.MAX_FAVORITE_COUNT ? "ITO" : "Stop " + i);
            stop.setLatitude("28.6289");
            stop.setLongitude("77.2413");
            db.insertFavoriteListData(stop);
        }
        openBusStops();
        ImageButton star = screen().getView().findViewById(R.id.btn_favorites);
        // Since ITO's coordinates match the opened stop, the star starts golden.
        assertEquals(R.mipmap.golden_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        // The tap removes only ITO, leaving exactly MAX_FAVORITE_COUNT rows. The test expects Stop
        // 0, the first one saved, at the end of the returned list.
        star.performClick();
        assertEquals(app.getString(R.string.remove_bus_stop_favorites), ShadowToast.getTextOfLatestToast());
        List<FavoriteData> saved = db.getFavoriteLocationList();
        assertEquals(AppConstant.MAX_FAVORITE_COUNT, saved.size());
        assertEquals("Stop 0", saved.get(saved.size() - 1).getFavoriteName());
    }

    // The starred stop is listed, opens the stop screen there, and is deleted.
    @Test
    public void aStarredStopIsListedOpenedAndDeleted() throws Exception {
        openBusStops();
        ImageButton star = screen().getView().findViewById(R.id.btn_favorites);
        // On a stop not yet saved, the star saves it with a toast, turns golden and stores the
        // latitude.
        star.performClick();
        assertEquals(app.getString(R.string.saved_bus_stop_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.golden_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("28.6289", new DbHelper(app).getFavoriteLocationList().get(0).getLatitude());

        // Saved stops are reached from the next-bus home screen's drawer, and layout() runs before
        // row 0 is read.
        click(R.id.btn_back);
        waitFor(() -> screen() instanceof NextBusHomeFragment);
        ((NavigationView) screen().getView().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_saved_bus_stop, 0);
        waitFor(() -> screen() instanceof SavedBusStopsFragment);
        layout();
        ListView list = screen().getView().findViewById(R.id.list_cache);
        assertEquals("ITO", text(list.getChildAt(0), R.id.txt));

        // The saved row reopens the stop screen. A second nearestBusStopwithETA request follows
        // the one sent when the screen first opened, plus one Get_Rev_Geo_Loc request that fills
        // the search field.
        list.getChildAt(0).findViewById(R.id.rel_top).performClick();
        waitFor(() -> screen() instanceof BusStopFragment && requests("nearestBusStopwithETA").size() == 2);
        assertEquals("ITO", text(screen().getView(), R.id.autoCompleteBusStop));
        assertEquals(1, requests("Get_Rev_Geo_Loc").size());

        // Deleting needs the row's img_delete and then the dialog's positive button. Afterwards
        // both the list and the database are empty.
        click(R.id.btn_back);
        waitFor(() -> screen() instanceof SavedBusStopsFragment);
        layout();
        ((ListView) screen().getView().findViewById(R.id.list_cache)).getChildAt(0).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) screen().getView().findViewById(R.id.list_cache)).getAdapter().getCount() == 0);
        assertEquals(0, new DbHelper(app).getFavoriteLocationList().size());
    }
}
