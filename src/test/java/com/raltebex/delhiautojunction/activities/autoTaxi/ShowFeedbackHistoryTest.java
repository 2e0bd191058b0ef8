/*
 * Checks that a review request pushed through MyFirebaseMessagingServiceTest.push shows up as a
 * row in ShowFeedbackHistory. Rating it from that row must send RateVehicle and empty the list.
 * The row's button opens a rating dialog whose submit posts the stars and comment. After that, the
 * list count is expected to reach zero and a confirmation dialog to be latest.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.services.MyFirebaseMessagingServiceTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

public class ShowFeedbackHistoryTest extends StandInTest {

    @Test
    public void aPendingReviewIsSentAndLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingServiceTest.push("{\"p_review_rating\":{\"Message\":\"Please rate your trip\",\"vehicleNumber\":\"DL1RB 1037\",\"vehicleType\":\"a\"}}");
        ShowFeedbackHistory activity = Robolectric.buildActivity(ShowFeedbackHistory.class).setup().get();

        ListView list = activity.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be read and clicked
        // without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Please rate your trip DL1RB 1037", ((TextView) row.findViewById(R.id.message)).getText() + " "
                + ((TextView) row.findViewById(R.id.vehicleNo)).getText());

        row.findViewById(R.id.sendFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.TripRatingBar)).setRating(5);
        ((TextView) dialog.findViewById(R.id.edit_trip_feedback)).setText("On time");
        dialog.findViewById(R.id.button_submit).performClick();

        // Waiting for the count to reach zero also makes sure the RateVehicle answer was handled
        // before the last recorded request is read.
        waitFor(() -> activity.getListView().getAdapter().getCount() == 0);
        JSONObject sent = StandInServer.received.get(StandInServer.received.size() - 1);
        // The 5 stars are recorded as 5.0, and the fields are joined with spaces so one assertion
        // checks them all.
        assertEquals("RateVehicle DL1RB 1037 5.0 On time", sent.getString("MethodName") + " " + sent.getJSONObject("Parameter").getString("VehicleNumber")
                + " " + sent.getJSONObject("Parameter").getString("Rating") + " " + sent.getJSONObject("Parameter").getString("Feedback"));
        assertEquals(app.getString(R.string.text_parking_review_submition),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
    }
}
