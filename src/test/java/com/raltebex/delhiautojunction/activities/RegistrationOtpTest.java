/*
 * Drives registration and OTP verification in the taxi activity. The first test fills the sign-up
 * form, checks what AccountMethods.registrations received, and then delivers broadcast SMS intents
 * built by sms() to show that the OTP field fills only from the verification text. registered()
 * takes the shortcut of calling AccountMethods.userRegistration directly and saving the
 * preferences sign-up leaves behind, so the other tests can open OTPVerifyFragment at once. Those
 * tests cover resend and then, for each module, a wrong OTP followed by the right one, which must
 * end on that module's complaint screen.
 */
package com.raltebex.delhiautojunction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.automodule.AutoFeedbackFragment;
import com.raltebex.delhiautojunction.activities.nextbus.BusFeedBackFragment;
import com.raltebex.delhiautojunction.activities.taximodule.TaxiFeedbackFragment;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import server.AccountMethods;
import server.StandInServer;

// The screens in the taxi module, which opens them with showFragment as the other modules do.
public class RegistrationOtpTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Waits for the alert that the server's answer brings (the request's progress dialog is one too).
    private static String alertMessage() throws Exception {
        // Both conditions are needed: an alert dismissed earlier is no longer showing, and the
        // progress dialog is not an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the OK click, such as a fragment change, before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Taxi_FragmentMainActivity open(Fragment screen) {
        Taxi_FragmentMainActivity activity = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup().get();
        activity.showFragment(screen);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static Fragment screen(Taxi_FragmentMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    // The user registered as the app does it, with the OTP the stand-in sent.
    private String registered(String mobile) throws Exception {
        // Sent as a first request, with resendOTP 0 and an empty regOTP, and the two preferences
        // match what the first test shows sign-up saving.
        AccountMethods.userRegistration(new JSONObject().put("Name", "Asha Rao").put("Mob_No", mobile).put("resendOTP", "0").put("regOTP", ""));
        AppUtil.saveStringValueInPrefrence(app, "PERF_USER_MOB", mobile);
        AppUtil.saveStringValueInPrefrence(app, "PREF_OTP_VERIFY", "1");
        // Returns the OTP that AccountMethods holds for this number, which is the only copy the
        // test has.
        return AccountMethods.registrations.get(mobile).getString("OTP");
    }

    // An SMS as the phone network delivers it: one SMS-DELIVER PDU (3GPP, no SMSC, text in UCS-2) from 56565.
    private static Intent sms(String text) {
        // UTF-16BE gives two bytes per character, so a 20-character text makes a 40-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed header ends with the body length as one byte, and the cast keeps only its low
        // eight bits, so the text must stay under 128 characters for the length to be correct.
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x05, (byte) 0x81, 0x65, 0x65, (byte) 0xf5, 0x00, 0x08, 0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        // The PDU goes in the pdus extra, as an array of one message, and format is set to 3gpp to
        // match its layout.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void registrationOpensTheOtpScreenWhichTheVerificationSmsFills() throws Exception {
        // The regId in this preferences file is the value that must come back as Sender_GCM_Id.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-42").commit();
        Taxi_FragmentMainActivity activity = open(new RegistrationFragment());
        ((EditText) activity.findViewById(R.id.edt_username)).setText("Asha Rao");
        ((EditText) activity.findViewById(R.id.edt_phone_no)).setText("9810012345");
        ((EditText) activity.findViewById(R.id.edt_useremail)).setText("asha@example.com");
        activity.findViewById(R.id.selectAgeType).performClick();
        // Item 1 of the age picker is the group checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(app.getString(R.string.text_agree_dialog),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
        // With the terms box unticked, signup shows the agreement dialog and sends nothing.
        assertFalse(AccountMethods.registrations.containsKey("9810012345"));

        activity.findViewById(R.id.chk_tc).performClick();
        activity.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> screen(activity) instanceof OTPVerifyFragment);

        JSONObject sent = AccountMethods.registrations.get("9810012345");
        assertEquals("18 - 25", sent.getString("Age_Group"));
        // Gender is never set by the test, so the form's default is what gets sent.
        assertEquals("Male", sent.getString("Gender"));
        assertEquals("token-42", sent.getString("Sender_GCM_Id"));
        // The CommuterId the server returned is saved as the user id preference.
        assertEquals(sent.getString("CommuterId"), AppUtil.getStringValueFromPrefrence(app, AppConstant.Perf_user_id));
        assertEquals("1", AppUtil.getStringValueFromPrefrence(app, "PREF_OTP_VERIFY"));
        assertEquals("asha@example.com", AppUtil.getStringValueFromPrefrence(app, "PERF_USER_EMAIL_ID"));
        assertTrue(((TextView) activity.findViewById(R.id.text_sent)).getText().toString().endsWith("9810012345"));

        // The phone network delivers the stand-in's SMS; other text clears the field
        EditText otpField = activity.findViewById(R.id.edit_otp);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECEIVE_SMS));
        // The field is filled first, so that clearing it proves the unrelated SMS was handled and
        // not just ignored.
        otpField.setText("123");
        app.sendBroadcast(sms("Your cab is 4 minutes away: DL1R 123456"));
        waitFor(() -> otpField.getText().toString().isEmpty());

        String otp = sent.getString("OTP");
        // Only a text built from AppConstant.SMS_TEXT and the OTP fills the field with the code.
        app.sendBroadcast(sms("Your " + AppConstant.SMS_TEXT + " is " + otp));
        waitFor(() -> otp.equals(otpField.getText().toString()));
        activity.findViewById(R.id.btn_verify).performClick();
        assertEquals("Your mobile number is verified. Thank you for registering.", alertMessage());
        assertTrue(AccountMethods.registrations.get("9810012345").getBoolean("Verified"));
    }

    @Test
    public void resendAsksForANewOtp() throws Exception {
        String first = registered("9810022222");
        Taxi_FragmentMainActivity activity = open(new OTPVerifyFragment());

        activity.findViewById(R.id.btn_resend).performClick();

        assertEquals("A new OTP has been sent to 9810022222.", alertMessage());
        // The newest request the server received must be the resend, marked with resendOTP 1.
        assertEquals("1", StandInServer.received.get(StandInServer.received.size() - 1).getJSONObject("Parameter").getString("resendOTP"));
        // The new OTP must differ from the first, so the old code can no longer be the one on
        // record.
        assertNotEquals(first, AccountMethods.registrations.get("9810022222").getString("OTP"));
    }

    @Test
    public void aWrongOtpIsRefusedAndTheRightOneOpensTheModulesComplaintScreen() throws Exception {
        // Each pair is the module key saved in preferences and the class of the complaint screen
        // that verification must open for it.
        String[][] modules = {{"nextBus", BusFeedBackFragment.class.getName()}, {"Auto", AutoFeedbackFragment.class.getName()},
                {"Taxi", TaxiFeedbackFragment.class.getName()}};
        for (String[] module : modules) {
            String otp = registered("9810033333");
            // PREF_APP_REG is cleared so the check at the end shows that this verification set it.
            AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "");
            AppUtil.saveStringValueInPrefrence(app, "PERF_APP_MODULE", module[0]);
            Taxi_FragmentMainActivity activity = open(new OTPVerifyFragment());
            EditText otpField = activity.findViewById(R.id.edit_otp);

            // The wrong code never equals the real one: a real 000000 is answered with 111111, and
            // anything else with 000000.
            otpField.setText("000000".equals(otp) ? "111111" : "000000");
            activity.findViewById(R.id.btn_verify).performClick();
            assertTrue(alertMessage().startsWith("The OTP is not correct"));
            clickOk();
            assertTrue(screen(activity) instanceof OTPVerifyFragment);

            otpField.setText(otp);
            activity.findViewById(R.id.btn_verify).performClick();
            // Only the wait matters here, and the success text itself is not checked.
            alertMessage();
            clickOk();

            assertEquals(module[1], screen(activity).getClass().getName());
            assertEquals("1", AppUtil.getStringValueFromPrefrence(app, "PREF_APP_REG"));
            // PREF_OTP_VERIFY is emptied by a successful verification, where registered() had left
            // it at 1.
            assertEquals("", AppUtil.getStringValueFromPrefrence(app, "PREF_OTP_VERIFY"));
            assertTrue(AccountMethods.registrations.get("9810033333").getBoolean("Verified"));

            // Back on the first screen, a tap on its location line reaches nothing left beneath it
            View complaint = screen(activity).getView();
            activity.getSupportFragmentManager().popBackStackImmediate();
            shadowOf(Looper.getMainLooper()).idle();
            View line = screen(activity).getView().findViewById(R.id.text_vehicle_location);
            int[] at = new int[2];
            // The tap goes to the centre of the line: with the line at x 0, y 300 and a size of
            // 600 by 40, the touch lands at 300, 320.
            line.getLocationInWindow(at);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                line.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + line.getWidth() / 2f, at[1] + line.getHeight() / 2f, 0));
            // No view inside the removed complaint screen may take focus from the tap.
            assertNull(complaint.findFocus());
        }
    }
}
