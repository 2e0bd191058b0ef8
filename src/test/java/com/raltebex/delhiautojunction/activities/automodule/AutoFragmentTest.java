/*
 * Runs the auto module end to end under Robolectric. AutoFragmentBaseActivity starts from a stored
 * last location fix, and AutoFragment in mainContainer loads its map, asks GetVclByLocation for
 * nearby autos and shows them as markers and a list. The tests then drive search, favourites,
 * calls, feedback, tracking, reviews, booking and fares. Helpers share three things: the activity,
 * the GoogleMap delivered by getMapAsync, and StandInServer.received. Its size is noted before an
 * action so that received() only looks at later requests. Info window buttons are reached by
 * touches sent to the map wrapper at the button's position.
 */
package com.raltebex.delhiautojunction.activities.automodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.AIS140.AIS140VehicleLoginFragment;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiTraceFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.ShowFeedbackHistory;
import com.raltebex.delhiautojunction.activities.autoTaxi.TripRequestActivity;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StandInServer;

public class AutoFragmentTest extends StandInTest {

    /**
     * The fix most tests start from, kept as strings because the preferences store it that way.
     */
    private static final String CP_LAT = "28.6315", CP_LON = "77.2167";
    private final Application app = RuntimeEnvironment.getApplication();
    private AutoFragmentBaseActivity activity;
    /**
     * The map handed over by getMapAsync. awaitAutos resets it so a map from a replaced fragment
     * is never used.
     */
    private GoogleMap map;

    // Opens the auto module as Home does, with the device's last fix stored, and waits for its autos.
    private void startAt(String lat, String lon) throws Exception {
        // Permission and fix are stored before setup runs the lifecycle, so the screen finds them
        // on its first start.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, lat);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, lon);
        // Requests recorded so far. awaitAutos accepts only a GetVclByLocation sent after this
        // point.
        int calls = StandInServer.received.size();
        activity = Robolectric.buildActivity(AutoFragmentBaseActivity.class).setup().get();
        awaitAutos(calls);
    }

    // Waits for the autos asked for after request number `calls`, on the auto screen now shown.
    private void awaitAutos(int calls) throws Exception {
        map = null;
        // Right after setup, or after going back, the screen may not be an AutoFragment with a
        // view yet, so both are awaited before its map is looked up.
        waitFor(() -> screen() instanceof AutoFragment && screen().getView() != null);
        ((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Done when the map is ready, the search request was recorded after calls, and the
        // please-wait text is no longer visible.
        waitFor(() -> map != null && received("GetVclByLocation", calls) != null
                && view(R.id.text_please_wait).getVisibility() != View.VISIBLE);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static JSONObject received(String method, int from) {
        synchronized (StandInServer.received) {
            // Scans from the newest entry back to index from, so the latest matching request after
            // the mark wins. It holds the list's monitor during the scan.
            for (int i = StandInServer.received.size() - 1; i >= from; i--) {
                if (StandInServer.received.get(i).optString("MethodName").equals(method))
                    return StandInServer.received.get(i).optJSONObject("Parameter");
            }
        }
        // null means no such request since from. Tests use this both for waiting and to assert
        // that nothing was sent.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast to whatever type the caller assigns. A wrong id type fails with
        // ClassCastException at the call site.
        return (T) screen().getView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tap(View view) {
        // A down and an up at the same moment at (1,1). These reach the field's touch handling,
        // which performClick would skip.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // Touches a place field (which arms the lookup), types, and picks the first suggestion.
    private void pick(AutoCompleteTextView field, String typed) throws Exception {
        tap(field);
        // Focus goes to the field so that the typed text is handled as user input.
        field.requestFocus();
        field.setText(typed);
        // Robolectric's window has no focus, so the list is opened as the field does once suggestions come
        waitFor(() -> field.getAdapter().getCount() > 0);
        // Opened by hand once the adapter has rows.
        field.showDropDown();
        ListView list = shadowOf(app).getLatestListPopupWindow().getListView();
        // Clicks the first suggestion row the way a user would; each test checks what that sets
        // off.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The condition is already true. The call is used only for what waitFor does before its
        // first check, letting posted work run.
        waitFor(() -> true);
    }

    private Marker marker(String vehicleNo) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(vehicleNo))
                return marker;
        }
        // Fails with the vehicle number when no marker has that title.
        throw new AssertionError("No marker for " + vehicleNo);
    }

    // Taps a view of the marker's info window where the map draws it; MapWrapperLayout hands the
    // touch to the window's view it takes to be there.
    private void tapInInfoWindow(String vehicleNo, int viewId) throws Exception {
        Marker marker = marker(vehicleNo);
        // The marker is clicked only if its window is not already open.
        if (!marker.isInfoWindowShown())
            map.performMarkerClick(marker);
        // Until the window has a width, its children are not laid out and their positions would
        // all read zero.
        waitFor(() -> map.getInfoWindow() != null && map.getInfoWindow().getWidth() > 0);
        View target = map.getInfoWindow().findViewById(viewId);
        View wrapper = view(R.id.map_relative_layout);
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        wrapper.getLocationInWindow(origin);
        // Centre of the target relative to the wrapper. For example, a target at window x 300 that
        // is 80 wide, with the wrapper at x 20, gives x = 300 - 20 + 40 = 320.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the wrapper in its own coordinates, which it matches against the info
        // window's views.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    private void register() {
        // Marks the app as registered. Without it a call opens registration instead, as
        // callsWaitForRegistrationOrTheOtp shows.
        AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "1");
    }

    private static String alertMessage() {
        // Message of the latest dialog, found by the platform's message id, as AlertDialog uses.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    private void drawer(int itemId) throws Exception {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> true);
    }

    @Test
    public void autosNearTheLastFixAreMarkedAndListed() throws Exception {
        startAt(CP_LAT, CP_LON);

        // From 0 returns the newest GetVclByLocation so far, which is the one sent on start.
        JSONObject request = received("GetVclByLocation", 0);
        assertEquals(28.6315, request.getDouble("Latitude"), 1e-9);
        assertEquals("auto", request.getString("vehicleType"));
        // Four autos come back near the fix. DL1RH 1259 gets the red icon and DL1RC 1074 the plain
        // one, and the list shows the same four.
        assertEquals(4, map.getMarkers().size());
        assertEquals(R.mipmap.auto_icon_red, marker("DL1RH 1259").getIcon().getResourceId());
        assertEquals(R.mipmap.auto, marker("DL1RC 1074").getIcon().getResourceId());
        assertEquals(4, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());
        // The search box fills with the fix's address after the markers, so it is polled.
        waitFor(() -> text(view(R.id.autoCompleteSearch)).equals("Connaught Place, Rajiv Chowk, New Delhi"));
    }

    @Test
    public void aPickedPlaceShowsItsAutosCentredOnTheNearest() throws Exception {
        startAt(CP_LAT, CP_LON);
        int calls = StandInServer.received.size();

        // Typing India sends getSuggestions with that text. Picking the first suggestion starts a
        // new GetVclByLocation at the chosen place.
        pick(view(R.id.autoCompleteSearch), "India");

        assertEquals("India", received("getSuggestions", calls).getString(AppConstant.JN_TEXT));
        // Three markers for the picked place replace the four near the fix.
        waitFor(() -> received("GetVclByLocation", calls) != null && map.getMarkers().size() == 3);
        assertEquals(28.6129, received("GetVclByLocation", calls).getDouble("Latitude"), 1e-9);
        // The camera sits on the nearest auto at longitude 77.2315, not on the place itself, whose
        // saved longitude is 77.2295 in aStarredPlaceIsSavedAndOpensFromTheSavedList.
        assertEquals(77.2315, map.getCameraPosition().target.longitude, 1e-9);
        // A search from a picked place leaves PREF_SEARCHSTATUS at 1.
        assertEquals("1", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_SEARCHSTATUS));
    }

    @Test
    public void noAutosNearAPlaceIsSaidAndABlockedDeviceIsSentAway() throws Exception {
        register();
        startAt(CP_LAT, CP_LON);
        pick(view(R.id.autoCompleteSearch), "Qutub");
        // No autos near this place: an AlertDialog says so and the map has no markers.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(app.getString(R.string.text_auto_not_found_message), alertMessage());
        assertEquals(0, map.getMarkers().size());

        // The markers found next still lead to their own vehicles
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        pick(view(R.id.autoCompleteSearch), "India Gate");
        waitFor(() -> map.getMarkers().size() == 3);
        int calls = StandInServer.received.size();
        // DL1RE 1148 is a marker from the second search, and the call must name that vehicle.
        tapInInfoWindow("DL1RE 1148", R.id.btn_call);
        waitFor(() -> received("Call_Auto_Details", calls) != null);
        assertEquals("DL1RE 1148", received("Call_Auto_Details", calls).getString("VehicleRegNo"));

        // A new ANDROID_ID is sent as IMEI_No on the next request, and the answer for this id
        // finishes the activity.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "blocked-device");
        int blockedCalls = StandInServer.received.size();
        // The GPS button searches again from the fix, so that request carries the new id.
        view(R.id.btnGps).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("blocked-device", received("GetVclByLocation", blockedCalls).getString("IMEI_No"));
    }

    @Test
    public void aStarredPlaceIsSavedAndOpensFromTheSavedList() throws Exception {
        startAt(CP_LAT, CP_LON);
        pick(view(R.id.autoCompleteSearch), "India Gate");
        // The star stores the current place and its coordinates in DbHelper's favourites.
        view(R.id.btn_favorites).performClick();

        ArrayList<FavoriteData> saved = new DbHelper(app).getFavoriteUserLocationList();
        assertEquals("India Gate, Rajpath, New Delhi", saved.get(0).getFavoriteLocation());
        assertEquals("28.6129", saved.get(0).getLatitude());

        drawer(R.id.nav_saved_location);
        ListView list = view(R.id.list_cache);
        assertEquals(1, list.getAdapter().getCount());
        int calls = StandInServer.received.size();
        // Clicking the row searches from the saved coordinates on a new auto screen, which
        // awaitAutos waits for.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rel_top).performClick();
        awaitAutos(calls);
        assertEquals(77.2295, received("GetVclByLocation", calls).getDouble("Longitude"), 1e-9);
        assertEquals("India Gate, Rajpath, New Delhi", text(view(R.id.autoCompleteSearch)));
    }

    @Test
    public void aSavedLocationIsDeletedAfterConfirming() throws Exception {
        // One favourite is inserted before start, so the saved list has exactly one row to delete.
        FavoriteData place = new FavoriteData();
        place.setFavoriteLocation("Red Fort, Chandni Chowk, New Delhi");
        place.setLatitude("28.6562");
        place.setLongitude("77.241");
        new DbHelper(app).insertFavoriteUserLocListData(place);
        startAt(CP_LAT, CP_LON);

        drawer(R.id.nav_saved_location);
        ListView list = view(R.id.list_cache);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        // Both the stored table and the shown list must be empty.
        assertEquals(0, new DbHelper(app).getFavoriteUserLocationList().size());
        assertEquals(0, ((ListView) view(R.id.list_cache)).getAdapter().getCount());
    }

    @Test
    public void aCallFromTheInfoWindowOrTheListDialsTheDriver() throws Exception {
        register();
        startAt(CP_LAT, CP_LON);
        int calls = StandInServer.received.size();

        // Registered, so the call goes through at once: a dial intent with the driver's number, a
        // Call_Auto_Details request, and the vehicle kept in Share_pref_Auto_number_popup, which
        // later drives the feedback dialog.
        tapInInfoWindow("DL1RC 1074", R.id.btn_call);

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000026", dial.getDataString());
        waitFor(() -> received("Call_Auto_Details", calls) != null);
        assertEquals("DL1RC 1074", received("Call_Auto_Details", calls).getString("VehicleRegNo"));
        assertEquals("DL1RC 1074", AppUtil.getStringValueFromPrefrence(app, AppConstant.Share_pref_Auto_number_popup));

        RecyclerView list = view(R.id.recyclerView);
        // A holder is created and bound to position 3 by hand, without scrolling. The fourth
        // auto's driver number is 9810000104.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 3);
        row.itemView.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:9810000104", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void callsWaitForRegistrationOrTheOtp() throws Exception {
        startAt(CP_LAT, CP_LON);

        // Not registered, so the call opens RegistrationFragment and nothing is dialled.
        tapInInfoWindow("DL1RC 1074", R.id.btn_call);
        assertTrue(screen() instanceof RegistrationFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());

        int calls = StandInServer.received.size();
        // Going back rebuilds the auto screen, which searches again and gets a new map, so
        // awaitAutos runs before the list is used.
        activity.getSupportFragmentManager().popBackStackImmediate();
        awaitAutos(calls);
        // With PREF_OTP_VERIFY set but PREF_APP_REG still unset, a call from the list opens
        // OTPVerifyFragment.
        AppUtil.saveStringValueInPrefrence(app, "PREF_OTP_VERIFY", "1");
        RecyclerView list = view(R.id.recyclerView);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.btn_call).performClick();
        waitFor(() -> true);
        assertTrue(screen() instanceof OTPVerifyFragment);
    }

    @Test
    public void feedbackAfterACallIsSentAndTheTripShared() throws Exception {
        // These three preferences are what a finished call leaves behind. With them set, the
        // screen opens a feedback dialog on start.
        AppUtil.saveStringValueInPrefrence(app, AppConstant.Share_pref_Auto_number_popup, "DL1RC 1074");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.Share_pref_Driver_number_popup, "9810000026");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.Perf_Last_Dialed_Vehicle_Type, "a");
        startAt(CP_LAT, CP_LON);
        int calls = StandInServer.received.size();

        Dialog feedback = ShadowDialog.getLatestDialog();
        ((Spinner) feedback.findViewById(R.id.feedback_spinner)).setSelection(0);
        waitFor(() -> true);
        ((RatingBar) feedback.findViewById(R.id.ratingAutoFeedback)).setRating(4);
        // The first spinner entry is sent as Response Yes and the 4 stars as rating 4.0.
        feedback.findViewById(R.id.button_done).performClick();

        // The answer's share dialog comes after the request's progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_share) != null);
        JSONObject sent = received("Get_User_Response", calls);
        assertEquals("Yes", sent.getString("Response"));
        assertEquals("4.0", sent.getString("rating"));
        // Sending feedback resets the stored vehicle number to an empty string.
        assertEquals("", AppUtil.getStringValueFromPrefrence(app, AppConstant.Share_pref_Auto_number_popup));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Thank you! Have a safe trip in DL1RC 1074.", text(share.findViewById(R.id.description)));

        share.findViewById(R.id.button_share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The share button starts a chooser, and the text to share is in the intent wrapped under
        // EXTRA_INTENT.
        Intent chosen = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins the stored driver number and vehicle with the address of the fix.
        assertEquals("I called 9810000026 & took DL1RC 1074 from Connaught Place, Rajiv Chowk, New Delhi & can be tracked using https://play.google.com/store/apps/details?id=com.raltebex.ui",
                chosen.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myLocationGoesByTextOrTheVehicleIsTracked() throws Exception {
        register();
        startAt(CP_LAT, CP_LON);

        // The first track tap offers the current address. SMS opens smsto with the driver's number
        // and the address as sms_body.
        tapInInfoWindow("DL1RC 1074", R.id.btn_track);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Location: Connaught Place, Rajiv Chowk, New Delhi", text(choice.findViewById(R.id.description)));
        choice.findViewById(R.id.button_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:9810000026", sms.getDataString());
        assertEquals("My Location is: Connaught Place, Rajiv Chowk, New Delhi", sms.getStringExtra("sms_body"));

        // A second tap shows a different dialog, and its done button opens AutoTaxiTraceFragment
        // and stores the vehicle in PREF_VEHICLENUMBER.
        tapInInfoWindow("DL1RC 1074", R.id.btn_track);
        waitFor(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().findViewById(R.id.button_done) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
        waitFor(() -> screen() instanceof AutoTaxiTraceFragment);
        assertEquals("DL1RC 1074", AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_VEHICLENUMBER));
    }

    // On a dense screen the tap goes astray unless the window is drawn where the app expects it
    @Test
    @Config(qualifiers = "xxhdpi")
    public void theReviewsPopupShowsTheVehiclesRatingsAndReviews() throws Exception {
        register();
        startAt(CP_LAT, CP_LON);

        // DL1RI 1296 averages 4.2 with one four-star review and no five-star ones.
        tapInInfoWindow("DL1RI 1296", R.id.text_read_review);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);

        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("4.2", text(popup.findViewById(R.id.txt_averageRating)));
        assertEquals("1", text(popup.findViewById(R.id.ratingTxt4Tot)));
        assertEquals("0", text(popup.findViewById(R.id.ratingTxt5Tot)));
        ListView reviews = popup.findViewById(R.id.list_review);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals("Knew the station well.", text(reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.txt_message)));

        // A rated vehicle with no written reviews shows its own stars and no one else's reviews
        popup.findViewById(R.id.clickReviewClose).performClick();
        // popup and reviews still point at the views from the first vehicle, so these checks pass
        // only if the popup reuses its content view.
        tapInInfoWindow("DL1RH 1259", R.id.text_read_review);
        waitFor(() -> shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("3.8", text(popup.findViewById(R.id.txt_averageRating)));
        assertEquals(3.8f, ((RatingBar) popup.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        // Zero rows means the first vehicle's review was cleared and not carried over.
        assertEquals(0, reviews.getCount());
    }

    // Asks for an auto from the fix to a picked destination.
    private void requestAutoTo(String destination) throws Exception {
        // The request form fills the origin from the fix; it is awaited before a destination is
        // picked.
        view(R.id.btnRequest).performClick();
        waitFor(() -> text(view(R.id.autoCompleteTextOrigin)).length() > 0);
        pick(view(R.id.autoCompleteTextDest), destination);
        view(R.id.btnSendRequest).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aBookingRequestReachesTheSmartphoneDriversNear() throws Exception {
        register();
        startAt(CP_LAT, CP_LON);
        int calls = StandInServer.received.size();

        requestAutoTo("India Gate");

        waitFor(() -> view(R.id.yourRequestLayout).getVisibility() == View.VISIBLE);
        JSONObject sent = received("SendNotification", calls);
        // Only the two smartphone drivers near the fix get the booking, listed comma-separated,
        // with the picked destination's latitude.
        assertEquals("DL1RC 1074,DL1RI 1296", sent.getString("liVehicleNumbers"));
        assertEquals("Connaught Place, Rajiv Chowk, New Delhi", sent.getString("Source"));
        assertEquals("28.6129", sent.getString("EndLatitude"));
        assertTrue(alertMessage().endsWith("has been sent to 2 drivers."));
        // Only the 5001 prefix of the stored booking id is checked.
        assertEquals("5001", AppUtil.getStringValueFromPrefrence(app, AppConstant.Perf_booking_id).substring(0, 4));
    }

    @Test
    public void withoutSmartphoneDriversNoBookingIsSent() throws Exception {
        register();
        // From this other fix there is no smartphone driver nearby, so the request is refused
        // before SendNotification.
        startAt("28.6289", "77.2413");
        int calls = StandInServer.received.size();

        requestAutoTo("India Gate");

        assertEquals(app.getString(R.string.smartphone_Driver), alertMessage());
        assertNull(received("SendNotification", calls));
    }

    @Test
    public void theFareForTwoPlacesFollowsTheFareRulesAndTheRoute() throws Exception {
        startAt(CP_LAT, CP_LON);
        view(R.id.btn_fare).performClick();
        waitFor(() -> screen() instanceof FareFragment && text(view(R.id.autoCompleteTextOrigin)).length() > 0);
        // Fare rules arrive after the screen opens, and BaseFare 25 shows they have been stored.
        waitFor(() -> AppUtil.getStringValueFromPrefrence(app, AppConstant.BaseFare).equals("25"));

        pick(view(R.id.autoCompleteTextDest), "India Gate");
        view(R.id.btnCalculate).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.FareFormula) != null);
        Dialog fare = ShadowDialog.getLatestDialog();
        // 3.3 km: the first 2 km cost 25 and the remaining 1.3 km at 9.5 add 12.35, giving 37.35.
        assertEquals("Distance 3.3 km 37.35 Rs fare, time 10 mins", text(fare.findViewById(R.id.description)));
        assertEquals("Fare rule: Rs 25 for the first 2 km, then Rs 9.5 a km", text(fare.findViewById(R.id.FareFormula)));

        // A short trip: the route's length comes in metres
        fare.findViewById(R.id.button_done).performClick();
        pick(view(R.id.autoCompleteTextOrigin), "Old Delhi");
        pick(view(R.id.autoCompleteTextDest), "Jama");
        view(R.id.btnCalculate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != fare && ShadowDialog.getLatestDialog().findViewById(R.id.FareFormula) != null);
        // 314 m is 0.314 km, within the first 2 km, so only the base 25.0 is charged.
        assertEquals("Distance 0.314 km 25.0 Rs fare, time 1 min", text(ShadowDialog.getLatestDialog().findViewById(R.id.description)));

        // Back on the new map of the auto screen, its markers lead to their own vehicles
        int calls = StandInServer.received.size();
        view(R.id.btn_back).performClick();
        // awaitAutos swaps the map reference for the new fragment's map.
        awaitAutos(calls);
        // Registered only now, so the call below is made straight away.
        register();
        tapInInfoWindow("DL1RC 1074", R.id.btn_call);
        waitFor(() -> received("Call_Auto_Details", calls) != null);
        assertEquals("DL1RC 1074", received("Call_Auto_Details", calls).getString("VehicleRegNo"));
    }

    @Test
    public void theDrawerShowsTheTermsAndOpensItsScreens() throws Exception {
        startAt(CP_LAT, CP_LON);

        // Terms open a dialog with a close button. The other items start activities or replace the
        // screen.
        drawer(R.id.nav_term_condition);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        drawer(R.id.nav_driver_response);
        assertEquals(TripRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.nav_pending_reviews);
        assertEquals(ShowFeedbackHistory.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.nav_report_issue);
        // Report issue shows RegistrationFragment and records the module as Auto in
        // PERF_APP_MODULE.
        assertTrue(screen() instanceof RegistrationFragment);
        assertEquals("Auto", AppUtil.getStringValueFromPrefrence(app, "PERF_APP_MODULE"));
        // Each fragment is popped so the next drawer item acts from the auto screen.
        activity.getSupportFragmentManager().popBackStackImmediate();
        drawer(R.id.nav_permit_owner);
        assertTrue(screen() instanceof AIS140VehicleLoginFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        drawer(R.id.nav_home);
        // Home starts HomeActivity and finishes this activity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
