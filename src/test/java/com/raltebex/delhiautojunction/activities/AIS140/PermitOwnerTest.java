/*
 * Runs the AIS-140 permit owner flow inside the taxi activity. openDevice builds a fresh activity,
 * fills and submits the vehicle login form, and waits until the alert and location screen shows
 * its alert panel. screen() and text() always look up whatever fragment now sits in
 * R.id.mainContainer, so the tests follow the app as it navigates. The tests check the owner
 * details and alert list, follow the track button to the map, and change the owner's number, first
 * with a wrong OTP and then with the one read from PermitMethods.smsOutbox.
 */
package com.raltebex.delhiautojunction.activities.AIS140;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiGpsMapFragment;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.PermitMethods;

public class PermitOwnerTest extends StandInTest {

    /**
     * Replaced on every openDevice call, so after a test opens a second device only the second
     * activity is read.
     */
    private Taxi_FragmentMainActivity activity;

    private Fragment screen() {
        // Queued transactions run first, so a navigation that was only scheduled by a click is
        // already in the container when it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private String text(int id) {
        // The id must name a TextView on the current screen; otherwise the cast or the null view
        // fails the test.
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    // The permit owner's form, then the device screen of the vehicle it names
    private void openDevice(String vehicle, String chassis, String mobile) throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment manager
        // accepts showFragment straight away.
        activity = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup().get();
        activity.showFragment(new AIS140VehicleLoginFragment());
        View form = screen().getView();
        ((EditText) form.findViewById(R.id.edit_vehicle_number)).setText(vehicle);
        ((EditText) form.findViewById(R.id.edit_chassis_number)).setText(chassis);
        ((EditText) form.findViewById(R.id.edit_mobile_number)).setText(mobile);
        form.findViewById(R.id.button_submit).performClick();
        // The answer to submit comes back later, so the wait needs both the right fragment and a
        // visible rel_alert; the fragment type alone would only show that the screen was swapped.
        waitFor(() -> screen() instanceof AIS140VehicleAlertLocFragment && screen().getView().findViewById(R.id.rel_alert).getVisibility() == View.VISIBLE);
    }

    private static String dialogMessage() {
        // Reads the standard AlertDialog message view of whichever dialog was shown last, so it
        // must be called before another dialog appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theDeviceStatusOwnerAndAlertsAreShown() throws Exception {
        // This call has a space in the vehicle number, an empty chassis number and a mobile
        // number; the second device below has the opposite mix.
        openDevice("DL1RB 1037", "", "9810000013");

        assertEquals("Ramesh Kumar", text(R.id.ownerNameValue));
        assertEquals("9810000013", text(R.id.ownerMobValue));
        assertEquals("01-06-2026 To 31-05-2027", text(R.id.validityValue));
        assertEquals("Connaught Place, Rajiv Chowk, New Delhi", text(R.id.gpsLocValue));
        // A hidden deviceStatus is the state for a device that reports, set against the flagged
        // device further on.
        assertEquals(View.GONE, screen().getView().findViewById(R.id.deviceStatus).getVisibility());
        RecyclerView alerts = screen().getView().findViewById(R.id.recyclerView);
        alerts.measure(0, 0);
        // A RecyclerView makes its rows only during layout, so measuring and laying it out at 1080
        // by 1920 creates the rows that getChildCount counts; only rows that fit that height
        // exist.
        alerts.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < alerts.getChildCount(); i++)
            shown.add(((TextView) alerts.getChildAt(i).findViewById(R.id.textv_alertType)).getText().toString());
        // The comparison is by list, so the alerts must appear in exactly this order.
        assertEquals(List.of("Over speed", "Main power removed", "Emergency button pressed"), shown);

        // A device that sends nothing is flagged
        openDevice("DL1TG1222", "21222", "");
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.deviceStatus).getVisibility());
        assertEquals(activity.getString(R.string.data_not_received), text(R.id.deviceStatus));
    }

    @Test
    public void trackOpensTheMapAtTheDevicesLastFix() throws Exception {
        openDevice("DL1TD 1111", "51111", "");
        screen().getView().findViewById(R.id.track_btn).performClick();
        waitFor(() -> screen() instanceof AutoTaxiGpsMapFragment);
        // A one-element array, because the lambda given to getMapAsync can only capture an
        // effectively final local.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map_trace)).getMapAsync(ready -> map[0] = ready);
        // The map is ready and the marker placed are separate events, so the wait covers both the
        // callback and a single marker.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 1);

        Marker taxi = map[0].getMarkers().get(0);
        assertEquals(R.mipmap.eco_taxi, taxi.getIcon().getResourceId());
        // The latitude of the device's last fix, the same value the trace test expects for this
        // vehicle's taxi marker.
        assertEquals(28.6355, taxi.getPosition().latitude, 1e-9);
        // The title is the vehicle-number label, one space, then the number as it was typed, space
        // included.
        assertEquals(activity.getString(R.string.text_vehicle_number) + " DL1TD 1111", taxi.getTitle());
    }

    @Test
    public void theOwnersNumberChangesOnlyWithTheRightOtp() throws Exception {
        openDevice("DL1RE 1148", "81148", "");
        screen().getView().findViewById(R.id.change_btn).performClick();
        // No wait is needed here, because screen() runs the transaction that change_btn queued.
        assertTrue(screen() instanceof AIS140UpdateOwnerNumber);
        ((EditText) screen().getView().findViewById(R.id.edt_phone_no)).setText("9876543210");
        screen().getView().findViewById(R.id.btn_send_sms).performClick();
        // btn_verify becomes visible only once the send-SMS request has answered, which marks the
        // point where the OTP exists.
        waitFor(() -> screen().getView().findViewById(R.id.btn_verify).getVisibility() == View.VISIBLE);
        assertEquals("An OTP was sent to 9876543210.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OTP is the last four characters of the message held for the new number, so the test
        // depends on that message ending with the code.
        String sms = PermitMethods.smsOutbox.get("9876543210");
        String otp = sms.substring(sms.length() - 4);

        ((EditText) screen().getView().findViewById(R.id.edit_otp)).setText(otp.equals("0000") ? "1111" : "0000");
        screen().getView().findViewById(R.id.btn_verify).performClick();
        waitFor(() -> dialogMessage().startsWith("The OTP is not right"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the error is dismissed the update screen stays in place, so the right OTP can be
        // entered on the same form.
        assertTrue(screen() instanceof AIS140UpdateOwnerNumber);

        ((EditText) screen().getView().findViewById(R.id.edit_otp)).setText(otp);
        screen().getView().findViewById(R.id.btn_verify).performClick();
        waitFor(() -> dialogMessage().endsWith("is now 9876543210."));
        Dialog done = ShadowDialog.getLatestDialog();
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the app returns to the device screen, and that screen must show the new number,
        // so the owner data is read again.
        waitFor(() -> screen() instanceof AIS140VehicleAlertLocFragment && "9876543210".equals(text(R.id.ownerMobValue)));
    }
}
