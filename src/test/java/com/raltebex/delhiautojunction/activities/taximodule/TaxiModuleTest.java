/*
 * Opens Taxi_FragmentMainActivity at a fixed position in preferences and checks the taxi list.
 * Rows come from GetVclByLocation, whether near the user or near a saved location picked from
 * SavedTaxiUserLocationFragment. It covers deleting a saved location, and how call, track and
 * complaint buttons depend on PREF_APP_REG and PREF_OTP_VERIFY. StandInServer.received is never
 * cleared here, so lastRequest reads from the end to get the latest call. waitForRows is called
 * again after each screen change because the rows have to be fetched and laid out afresh.
 */
package com.raltebex.delhiautojunction.activities.taximodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiTraceFragment;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

public class TaxiModuleTest extends StandInTest {

    /**
     * The same application context backs both preferences and DbHelper, so values written here are
     * what the activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // The taxi module opened from Home with the user at Connaught Place
    private Taxi_FragmentMainActivity openTaxiModule() throws Exception {
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "28.6315");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "77.2167");
        Taxi_FragmentMainActivity activity = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup().get();
        waitForRows(activity);
        return activity;
    }

    private static Fragment screen(Taxi_FragmentMainActivity activity) {
        // Executing pending transactions first makes a fragment just committed by a click visible
        // in mainContainer without idling the looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static RecyclerView waitForRows(Taxi_FragmentMainActivity activity) throws Exception {
        // The wait needs the TaxiFragment, its view and an adapter on the list, since the adapter
        // is set only after the answer arrives.
        waitFor(() -> screen(activity) instanceof TaxiFragment && screen(activity).getView() != null
                && ((RecyclerView) screen(activity).getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = screen(activity).getView().findViewById(R.id.recyclerView);
        // measure(0, 0) uses an unspecified spec; the fixed layout then makes the RecyclerView
        // create its row views for rows() and getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        // Vehicle numbers come in display order, so list comparisons also check sorting.
        for (int i = 0; i < list.getChildCount(); i++)
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_Vehicle_no)).getText().toString());
        return numbers;
    }

    private static JSONObject lastRequest(String method) throws Exception {
        // Scanning backwards returns the latest call of the method; it fails the test when that
        // method never appears.
        for (int i = StandInServer.received.size() - 1; i >= 0; i--) {
            if (StandInServer.received.get(i).getString("MethodName").equals(method))
                return StandInServer.received.get(i).getJSONObject("Parameter");
        }
        throw new AssertionError(method + " was not called");
    }

    private static void addSavedLocation(Context context, String text, String lat, String lon) {
        FavoriteData place = new FavoriteData();
        place.setFavoriteLocation(text);
        place.setLatitude(lat);
        place.setLongitude(lon);
        // Inserted straight into the database before the module opens, so the saved list shows it
        // on first visit.
        new DbHelper(context).insertFavoriteUserLocListData(place);
    }

    @Test
    public void taxisAreListedNearTheUserAndNearASavedLocation() throws Exception {
        addSavedLocation(app, "India Gate, Rajpath, New Delhi", "28.6129", "77.2295");
        Taxi_FragmentMainActivity activity = openTaxiModule();

        assertEquals("taxi", lastRequest("GetVclByLocation").getString("vehicleType"));
        // Rows near the user come in this order, and the search status stays "0" for a search
        // around the device.
        assertEquals(List.of("DL1TZ 1999", "DL1TD 1111", "DL1TJ 1333", "DL1TG 1222"), rows(waitForRows(activity)));
        assertEquals("0", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_SEARCHSTATUS));

        screen(activity).getView().findViewById(R.id.btn_favorites).performClick();
        assertTrue(screen(activity) instanceof SavedTaxiUserLocationFragment);
        // Idling lets the saved-locations list make its row views before one is counted and
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ListView saved = screen(activity).getView().findViewById(R.id.list_cache);
        assertEquals(1, saved.getChildCount());
        saved.getChildAt(0).findViewById(R.id.rel_top).performClick();

        RecyclerView list = waitForRows(activity);
        // Choosing the saved place searches at its coordinates, sent as a number (28.6129) rather
        // than text.
        assertEquals(28.6129, lastRequest("GetVclByLocation").getDouble("Latitude"), 1e-9);
        assertEquals(List.of("DL1TG 1222", "DL1TK 2010"), rows(list));
        assertEquals("India Gate, Rajpath, New Delhi", ((TextView) screen(activity).getView().findViewById(R.id.text_vehicle_location)).getText().toString());
        // After the saved-place search the status becomes "1" and the saved latitude is stored in
        // Share_pref_lat.
        assertEquals("1", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_SEARCHSTATUS));
        assertEquals("28.6129", AppUtil.getStringValueFromPrefrence(app, AppConstant.Share_pref_lat));

        // Back from tracking a taxi found there, the screen still lists the saved place's taxis
        AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "1");
        list.getChildAt(0).findViewById(R.id.btn_track).performClick();
        assertTrue(screen(activity) instanceof AutoTaxiTraceFragment);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // On return the list is rebuilt from the saved place's search, not the device position.
        assertEquals(List.of("DL1TG 1222", "DL1TK 2010"), rows(waitForRows(activity)));
        assertEquals("India Gate, Rajpath, New Delhi", ((TextView) screen(activity).getView().findViewById(R.id.text_vehicle_location)).getText().toString());
    }

    @Test
    public void aSavedLocationIsDeleted() throws Exception {
        addSavedLocation(app, "India Gate, Rajpath, New Delhi", "28.6129", "77.2295");
        addSavedLocation(app, "Red Fort, Chandni Chowk, New Delhi", "28.6562", "77.241");
        Taxi_FragmentMainActivity activity = openTaxiModule();
        screen(activity).getView().findViewById(R.id.btn_favorites).performClick();
        ListView saved = screen(activity).getView().findViewById(R.id.list_cache);

        // getView builds row 0 directly because the list has not been laid out. Since India Gate
        // remains afterwards, that row is the later-inserted Red Fort.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new DbHelper(app).getFavoriteUserLocationList().size());
        // The list is looked up again from the current screen after the dialog before its adapter
        // is checked.
        saved = screen(activity).getView().findViewById(R.id.list_cache);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("India Gate, Rajpath, New Delhi", ((FavoriteData) saved.getAdapter().getItem(0)).getFavoriteLocation());
    }

    @Test
    public void callTrackAndComplaintWaitForRegistration() throws Exception {
        Taxi_FragmentMainActivity activity = openTaxiModule();
        // Row 1 is the second taxi, "DL1TD 1111", in the order checked by the first test.
        View row = waitForRows(activity).getChildAt(1);

        // Without PREF_APP_REG, call leads to RegistrationFragment.
        row.findViewById(R.id.btn_call).performClick();
        assertTrue(screen(activity) instanceof RegistrationFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // With PREF_OTP_VERIFY "1" but still no registration, track and feedback both lead to
        // OTPVerifyFragment instead.
        AppUtil.saveStringValueInPrefrence(app, "PREF_OTP_VERIFY", "1");
        waitForRows(activity).getChildAt(1).findViewById(R.id.btn_track).performClick();
        assertTrue(screen(activity) instanceof OTPVerifyFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        screen(activity).getView().findViewById(R.id.sendFeedback).performClick();
        assertTrue(screen(activity) instanceof OTPVerifyFragment);
        // Feedback records "Taxi" under PERF_APP_MODULE before the verification screen.
        assertEquals("Taxi", AppUtil.getStringValueFromPrefrence(app, "PERF_APP_MODULE"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "1");
        // The row is fetched again after returning rather than reusing the one found before the
        // back-stack pops.
        row = waitForRows(activity).getChildAt(1);
        row.findViewById(R.id.btn_call).performClick();
        // Once registered, call starts an ACTION_DIAL intent with the taxi's number instead of
        // calling directly.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000039", dial.getDataString());
        row.findViewById(R.id.btn_track).performClick();
        assertTrue(screen(activity) instanceof AutoTaxiTraceFragment);
        // Tracking stores the chosen row's vehicle number in PREF_VEHICLENUMBER.
        assertEquals("DL1TD 1111", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_VEHICLENUMBER));
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Once registered, feedback opens TaxiFeedbackFragment.
        screen(activity).getView().findViewById(R.id.sendFeedback).performClick();
        assertTrue(screen(activity) instanceof TaxiFeedbackFragment);
    }
}
