/*
 * Exercises the GPS device fee lookup inside Taxi_FragmentMainActivity. GpsFeeStatusFragment is
 * placed in mainContainer, and its vehicle, chassis and mobile fields are filled and submitted.
 * The tests then check either the GetVehicleDetails request and the GpsAndFeeDetailsFragment that
 * replaces the form, or the field errors and toast that refuse bad input before any request.
 * openForm sets the activity field that every helper reads, so it must run first in each test.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class GpsFeeTest extends StandInTest {

    private Taxi_FragmentMainActivity activity;

    private Fragment screen() {
        // Fragment transactions are committed asynchronously. Running the pending ones first makes
        // findFragmentById return the screen just shown instead of the previous one.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private void openForm() {
        activity = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup().get();
        activity.showFragment(new GpsFeeStatusFragment());
    }

    private void submit(String vehicle, String chassis, String mobile) {
        // Fields are looked up on the current screen's view, so this works only while the form is
        // in front.
        View form = screen().getView();
        ((EditText) form.findViewById(R.id.edit_vehicle_number)).setText(vehicle);
        ((EditText) form.findViewById(R.id.edit_chassis_number)).setText(chassis);
        ((EditText) form.findViewById(R.id.edit_mobile_number)).setText(mobile);
        form.findViewById(R.id.button_submit).performClick();
    }

    private String text(int id) {
        // Reads a text view of whatever fragment is current; here that is the details screen.
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void feeDetailsOfAKnownVehicleAndTheMessageForAnUnknownOne() throws Exception {
        openForm();
        submit("DL1RB1037", "81037", "");
        assertTrue(screen() instanceof GpsAndFeeDetailsFragment);
        // The details screen fills its values only after the answer arrives, so an empty receipt
        // number means the response is still pending.
        waitFor(() -> !text(R.id.receiptNoValue).isEmpty());

        JSONObject sent = null;
        // The loop keeps the last GetVehicleDetails request, not the last request overall. If none
        // was sent, sent stays null and the next line throws.
        for (JSONObject request : StandInServer.received)
            sent = request.getString("MethodName").equals("GetVehicleDetails") ? request : sent;
        assertEquals("81037", sent.getJSONObject("Parameter").getString("ChassisNo"));
        assertEquals("GPS/2026/01037", text(R.id.receiptNoValue));
        assertEquals("01-06-2026 To 31-05-2027", text(R.id.validityValue));
        assertEquals("01-06-2027", text(R.id.renewalDateValue));
        assertEquals("1800", text(R.id.amountValue));
        // For this vehicle the device status row is hidden.
        assertEquals(View.GONE, screen().getView().findViewById(R.id.deviceStatus).getVisibility());
        assertEquals("GPS device helpline: 1800-000-140", text(R.id.helpline1));

        // Popping the back stack returns to the form, which is reused for the unknown vehicle.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Here the mobile number is given in place of a chassis number, for a vehicle number with
        // a space and no record.
        submit("DL1ZZ 9999", "", "9810000013");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog message = ShadowDialog.getLatestDialog();
        // The alert repeats the vehicle number as typed, space included.
        assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString().startsWith("No GPS device fee record matches vehicle DL1ZZ 9999"));
        ((AlertDialog) message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the alert brings back the form.
        waitFor(() -> screen() instanceof GpsFeeStatusFragment);
    }

    @Test
    public void theFormChecksItsFieldsBeforeSending() {
        openForm();
        // Requests recorded before the bad submits. The loop at the end checks that none of the
        // later ones is GetVehicleDetails.
        int requests = StandInServer.received.size();

        // Each case is refused locally. A short vehicle number, DL1RB10, gets a field error. No
        // chassis and no mobile gets a toast. A four-digit chassis, 1037, gets a chassis error,
        // while the five digits 81037 passed above. A nine-digit mobile gets a mobile error.
        submit("DL1RB10", "81037", "");
        assertEquals(activity.getString(R.string.enter_vehicle_no), ((EditText) screen().getView().findViewById(R.id.edit_vehicle_number)).getError().toString());
        submit("DL1RB1037", "", "");
        assertEquals(activity.getString(R.string.enter_chassis_or_mobile), ShadowToast.getTextOfLatestToast());
        submit("DL1RB1037", "1037", "");
        assertEquals(activity.getString(R.string.enter_chassis_no), ((EditText) screen().getView().findViewById(R.id.edit_chassis_number)).getError().toString());
        submit("DL1RB1037", "", "981000001");
        assertEquals(activity.getString(R.string.enter_valid_mobile), ((EditText) screen().getView().findViewById(R.id.edit_mobile_number)).getError().toString());

        assertTrue(screen() instanceof GpsFeeStatusFragment);
        for (int i = requests; i < StandInServer.received.size(); i++)
            assertTrue(!StandInServer.received.get(i).toString().contains("GetVehicleDetails"));
    }
}
