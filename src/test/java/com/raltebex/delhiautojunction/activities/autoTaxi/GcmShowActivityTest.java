/*
 * Drives GcmShowActivity the way a tapped push notification starts it, then checks the dialog it
 * shows and what its buttons send and store. Each test builds a push through
 * MyFirebaseMessagingServiceTest.push and opens the activity with the Intent saved in that
 * notification's content PendingIntent. It reads the title and description from the latest dialog
 * and clicks a button. It then inspects the requests in StandInServer.received, the shared
 * preferences or the review table. The top-level JSON key of the message decides which dialog
 * appears: p_verifytrip, p_review_rating, the accepted-trip message, or plain text when the
 * message is not JSON.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.database.ReviewData;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.services.MyFirebaseMessagingServiceTest;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

public class GcmShowActivityTest extends StandInTest {

    /**
     * The application context the tests use for preferences, string resources and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push arrives and the user taps its notification: the screen it opens and the dialog shown. */
    private GcmShowActivity open(String notificationMessage) {
        // push returns the posted Notification. Its contentIntent holds the Intent the activity is
        // built with, so the activity gets the same extras a real tap would give.
        Notification notification = MyFirebaseMessagingServiceTest.push(notificationMessage);
        return Robolectric.buildActivity(GcmShowActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    }

    // The latest dialog's text of that view ("" while a progress dialog is in front)
    private static String text(int id) {
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private JSONObject lastRequest(String method) throws Exception {
        // Waits until some recorded request contains the method name in quotes, then returns the
        // Parameter object of the last recorded request. Callers must make sure the awaited call
        // is the newest one, because the last entry is taken whether or not it matches.
        waitFor(() -> StandInServer.received.toString().contains("\"" + method + "\""));
        return StandInServer.received.get(StandInServer.received.size() - 1).getJSONObject("Parameter");
    }

    @Test
    public void verifyTripSendsTheBookingAndShowsTheAnswer() throws Exception {
        // The booking number at the end of the message, 12567, is what Yes must send as BookingId.
        GcmShowActivity activity = open("{\"p_verifytrip\":\"Your trip with DL1RC 1074 has started. Booking Id : 12567\"}");
        assertEquals("Verify Trip", text(R.id.title));
        assertEquals("Your trip with DL1RC 1074 has started. Booking Id : 12567", text(R.id.description));

        // Yes sends VerifyTrip with IsVerified 1. The answer replaces the description in the
        // latest dialog, so the check polls until the thank-you text appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        JSONObject sent = lastRequest("VerifyTrip");
        assertEquals("12567", sent.getString("BookingId"));
        assertEquals("1", sent.getString("IsVerified"));
        waitFor(() -> text(R.id.description).equals("Thank you. Your trip with DL1RC 1074 is verified."));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the activity and leaves the stored push message as an empty string, not
        // removed, so a null here would fail.
        assertEquals("", app.getSharedPreferences("MyPref", 0).getString(AppConstant.Perf_Gcm_message, null));
    }

    @Test
    public void reviewRequestRatesTheVehicleUnderTheRegisteredName() throws Exception {
        AppUtil.saveStringValueInPrefrence(app, AppConstant.Perf_userName, "Asha");
        // A second pending review, for DL1TG 1222, is pushed first so that the final check can
        // show that only the rated vehicle leaves the table.
        MyFirebaseMessagingServiceTest.push("{\"p_review_rating\":{\"Message\":\"Please rate your trip\",\"vehicleNumber\":\"DL1TG 1222\",\"vehicleType\":\"t\"}}");
        GcmShowActivity activity = open("{\"p_review_rating\":{\"Message\":\"Please rate your trip\",\"vehicleNumber\":\"DL1RC 1074\",\"vehicleType\":\"a\"}}");
        // The description is the push's Message and vehicleNumber joined by " for ".
        assertEquals("Please rate your trip for DL1RC 1074", text(R.id.description));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sent without stars the rating is refused; the dialog stays for another try
        dialog.findViewById(R.id.button_yes).performClick();
        // The error is read from whichever dialog is now latest. After Cancel, the first rating
        // dialog, still held in dialog, must accept the retry.
        waitFor(() -> text(R.id.description).equals(app.getString(R.string.text_server_error_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        // Request count before the second try. Waiting for it to grow keeps lastRequest from
        // returning the refused first RateVehicle.
        int sends = StandInServer.received.size();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(4);
        ((TextView) dialog.findViewById(R.id.edit_comments)).setText("Polite driver");
        dialog.findViewById(R.id.button_yes).performClick();
        waitFor(() -> StandInServer.received.size() > sends);
        JSONObject sent = lastRequest("RateVehicle");
        // The five fields are joined with spaces so one assertion covers them all. The 4 stars
        // arrive as the string 4.0, and UserName comes from the preference saved at the start.
        assertEquals("DL1RC 1074 a 4.0 Polite driver Asha", sent.getString("VehicleNumber") + " " + sent.getString("VehicleType")
                + " " + sent.getString("Rating") + " " + sent.getString("Feedback") + " " + sent.getString("UserName"));
        waitFor(() -> text(R.id.description).equals("Thank you for rating DL1RC 1074."));
        // The rated trip leaves the pending reviews; the other one waits
        List<ReviewData> pending = new SQLiteAdapter(app).openToRead().getAllReviewData();
        assertEquals("[DL1TG 1222]", pending.stream().map(ReviewData::getVehicleNo).collect(Collectors.toList()).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAcceptedTripOpensTheDriverList() {
        // ACCEPTED is the accepted-trip push defined in MyFirebaseMessagingServiceTest, also used
        // by TripRequestActivityTest.
        GcmShowActivity activity = open(MyFirebaseMessagingServiceTest.ACCEPTED);
        assertEquals(app.getString(R.string.text_driver_interest), text(R.id.description));

        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // Yes starts TripRequestActivity and finishes this screen.
        assertEquals(TripRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlainMessageIsShownUntilOk() {
        // Text that is not JSON gets the generic Message title and is shown as given.
        GcmShowActivity activity = open("Welcome to Poochh-O, ride safe: 24x7");
        assertEquals("Message", text(R.id.title));
        assertEquals("Welcome to Poochh-O, ride safe: 24x7", text(R.id.description));

        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", app.getSharedPreferences("MyPref", 0).getString(AppConstant.Perf_Gcm_message, null));
    }
}
