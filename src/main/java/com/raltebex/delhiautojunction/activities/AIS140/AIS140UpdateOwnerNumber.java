/*
 * Lets a user change the mobile number linked to a vehicle, which takes effect only after a
 * one-time code sent to that number is confirmed. initUI wires a send, a resend and a verify
 * button. Each sets requestType and then calls httpRequest, which packs vehicle, chassis, mobile,
 * code and resend flag into a JSON request, encrypts it and posts it in the background. The
 * callback decrypts the reply and passes it to parseShowMessage, which uses the stored requestType
 * to decide how to update the screen. The vehicle and chassis numbers are read from the fragment
 * arguments on a send tap and reused by later resend and verify taps.
 */
package com.raltebex.delhiautojunction.activities.AIS140;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects its arguments bundle to carry the string keys "vehicleNo" and "chassisNo".
 */
public class AIS140UpdateOwnerNumber extends Fragment {
    /**
     * Filled only by the send SMS click handler; the resend and verify handlers reuse whatever
     * values that click stored.
     */
    String vehicleNumber, chassisNumber;
    EditText phoneNumberInput, otpInput;
    Button sendSmsButton, verifyButton, resendButton;
    TextView sentText, otpText, smsText;
    RelativeLayout otpLayout;
    private static final int PERMISSION_REQUEST_READ_SMS = 0x64;
    View rootView;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Holds 0 for send, 1 for resend and 2 for verify. It is set before each request and read when
     * the reply arrives, so the button tapped last decides how a reply is handled.
     */
    int requestType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved language preference is applied before inflation so that the layout's strings
        // resolve in that language.
        String language = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        // This updates the activity's shared resources, so the locale change reaches every screen
        // that uses them, not only this fragment.
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_vehicle_owner_no_update, container, false);

        // Records a select-content analytics event naming this screen each time its view is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AIS140UpdateOwnerNumber");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        initUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The resend flag is "1" only for the resend button and "0" otherwise; the code is empty
     * except when verifying.
     */
    private void httpRequest(final String vehicleNo, final String chassisNo, final String newMobile, final String otp, final String resendOTP) {
        HashMap<String, String> args = new HashMap<String, String>();
        try {
            AppUtil authUtil = new AppUtil();
            String deviceID = authUtil.getDeviceId(getActivity());

            try {
                JSONObject newReqOBJ = null;
                JSONObject info = null;
                JSONArray Parameter = null;
                Parameter = new JSONArray();
                info = new JSONObject();
                // The device ID from AppUtil goes to the server along with the number details.
                info.put("IMEI_No", deviceID);
                info.put("New_mobile", newMobile);
                info.put("ChassisNo", chassisNo);
                info.put("VehicleNo", vehicleNo);
                info.put("Mob_Type", "Android");
                info.put("resendOTP", resendOTP);
                info.put("regOTP", otp);

                // The server expects the fields inside a one-element array under "Parameter", next
                // to a "MethodName" that selects the operation.
                Parameter.put(info);

                //parameter complete
                newReqOBJ = new JSONObject();
                newReqOBJ.put("Parameter", Parameter);
                newReqOBJ.put("MethodName", "updateVehicleOwnerMob");

                String reqStr = newReqOBJ.toString();
                LogManager.printLog("OTP verify Request:- ", "" + reqStr);

                // The JSON text is encrypted first and the result is then URL-encoded as UTF-8,
                // because it travels as the form value "ReqStr".
                String enc = new AppUtil().getEncriptionNextBus(reqStr);
                String encRequestStr = URLEncoder.encode(enc, "UTF-8");

                args.put("ReqStr", encRequestStr);
            } catch (Exception e) {
            }

            //Call HTTP request.
            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", args, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String error) {
                    // The same request method serves all three buttons; the reply is decrypted
                    // before any check, and an empty result leads to the server-failure alert.
                    String decryptedResponse = new AppUtil().getDecryptionNextBus(response);

                    LogManager.printLog("", "======Response OTP Verify======>" + response);

                    if (!AppUtil.isEmpty(decryptedResponse)) {
                        parseShowMessage(decryptedResponse);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }

                }
            });

            // All three operations post to one endpoint, the GPS fee status base URL plus
            // "/GetRequestString"; the method name inside the request tells them apart.
            asyncRequest.execute(UrlConfiguration.GPS_FEE_STATUS_URL + "/GetRequestString", "");
        } catch (Exception e) {
        }
    }

    private void initUI() {
        ImageButton backButton = rootView.findViewById(R.id.btn_back);
        phoneNumberInput = rootView.findViewById(R.id.edt_phone_no);
        otpInput = rootView.findViewById(R.id.edit_otp);
        sendSmsButton = rootView.findViewById(R.id.btn_send_sms);
        verifyButton = rootView.findViewById(R.id.btn_verify);
        resendButton = rootView.findViewById(R.id.btn_resend);
        sentText = rootView.findViewById(R.id.text_sent);
        smsText = rootView.findViewById(R.id.text_sms);
        otpText = rootView.findViewById(R.id.text_otp);
        otpLayout = rootView.findViewById(R.id.rel_otp);
        verifyButton = rootView.findViewById(R.id.btn_verify);

        // At first only the phone field and the send button are shown; the code-entry views appear
        // only after a successful send or resend reply.
        otpInput.setVisibility(View.GONE);
        sentText.setVisibility(View.GONE);
        otpText.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        smsText.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        sentText.setVisibility(View.GONE);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this fragment from the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 0;

                Bundle bundle = getArguments();
                vehicleNumber = bundle.getString("vehicleNo");
                chassisNumber = bundle.getString("chassisNo");

                String phone = phoneNumberInput.getText().toString();
                // Only length is checked. For example, "98765" (5 characters) shows the
                // invalid-mobile toast, while any input of 10 or more characters, digits or not,
                // is sent.
                if (phone.length() < 10) {
                    Toast.makeText(getActivity(), getString(R.string.enter_valid_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtil.isNetworkAvailable(getActivity())) {
                        httpRequest(vehicleNumber, chassisNumber, phone, "", "0");
                    } else {
                        alertDialogManager.showAlertInternetConnection(getActivity());
                    }
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify reads the phone field again and pairs it with the vehicle and chassis
                // numbers saved by the last send tap.
                requestType = 2;

                String mobile = phoneNumberInput.getText().toString();
                String otp = otpInput.getText().toString();
                // Any non-empty code is accepted here; the server decides whether it matches.
                if (otp.length() < 1) {
                    Toast.makeText(getActivity(), getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtil.isNetworkAvailable(getActivity())) {
                        httpRequest(vehicleNumber, chassisNumber, mobile, otp, "0");
                    } else {
                        alertDialogManager.showAlertInternetConnection(getActivity());
                    }
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend repeats the send request with the resend flag "1" and does not check the
                // length of the number.
                requestType = 1;

                String mobile = phoneNumberInput.getText().toString();

                if (AppUtil.isNetworkAvailable(getActivity())) {
                    httpRequest(vehicleNumber, chassisNumber, mobile, "", "1");
                } else {
                    alertDialogManager.showAlertInternetConnection(getActivity());
                }
            }
        });
    }

    /**
     * A reply must be JSON with "status" and "message" strings. If either key is missing, or the
     * text is not JSON, the exception leads to the server-failure alert.
     */
    private void parseShowMessage(String decryptedResponse) {
        try {
            String message;
            String resultCode;

            if (AppUtil.isEmpty(decryptedResponse)) {
                alertDialogManager.showAlertServerFailed(getActivity());
            } else {
                JSONObject js = new JSONObject(decryptedResponse);
                resultCode = js.getString("status");
                message = js.getString("message");

                if (requestType == 0) { // Send SMS Request
                    // The status check ignores case, so "SUCCESS" or "success" count the same as
                    // "Success".
                    if (resultCode.equalsIgnoreCase("Success")) {
                        // The confirmation text shows the number the code went to, read from the
                        // input field before that field is hidden.
                        sentText.setText(getString(R.string.sent_to) + " " + phoneNumberInput.getText().toString());
                        phoneNumberInput.setVisibility(View.GONE);
                        sendSmsButton.setVisibility(View.GONE);
                        sendSmsButton.setVisibility(View.GONE);
                        sentText.setVisibility(View.VISIBLE);
                        otpText.setVisibility(View.VISIBLE);
                        smsText.setVisibility(View.VISIBLE);
                        otpInput.setVisibility(View.VISIBLE);
                        otpLayout.setVisibility(View.VISIBLE);
                        verifyButton.setVisibility(View.VISIBLE);

                        // On success the server's message is still shown through the same alert
                        // used for failures.
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else if (!AppUtil.isEmpty(message)) {
                        // On failure the server's message is shown if there is one; otherwise a
                        // generic server-failure alert appears.
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                } else if (requestType == 1) {  // Resend SMS Request

                    // Shows the same code-entry views as a successful send, so a resend also works
                    // while the phone field is still visible.
                    if (resultCode.equalsIgnoreCase("Success")) {
                        phoneNumberInput.setVisibility(View.GONE);
                        sendSmsButton.setVisibility(View.GONE);
                        sentText.setVisibility(View.VISIBLE);
                        otpText.setVisibility(View.VISIBLE);
                        smsText.setVisibility(View.VISIBLE);
                        otpInput.setVisibility(View.VISIBLE);
                        otpLayout.setVisibility(View.VISIBLE);
                        verifyButton.setVisibility(View.VISIBLE);

                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else if (!AppUtil.isEmpty(message)) {
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                } else if (requestType == 2) {  // Verify OTP Request
                    if (resultCode.equalsIgnoreCase("Success")) {
                        // Only a verified code leads out of the screen, through showMessage, whose
                        // OK button closes this fragment.
                        showMessage(getActivity(), message);
                    } else if (!AppUtil.isEmpty(message)) {
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                } else {
                    // Used only for a requestType outside 0 to 2, which the click handlers never
                    // set.
                    alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                }
            }
        } catch (Exception e) {
            alertDialogManager.showAlertServerFailed(getActivity());
        }
    }

    /**
     * Builds a dialog that cannot be dismissed with back or an outside tap, so the user must press
     * OK, which both closes it and pops this fragment.
     */
    public void showMessage(Context context, String message) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Message");

        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                getActivity().getSupportFragmentManager().popBackStack();

            }

        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();

    }


}
