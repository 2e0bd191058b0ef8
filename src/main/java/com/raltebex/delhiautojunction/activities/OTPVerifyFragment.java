/*
 * Runs the one-time-password step of user registration: it shows the number the code was sent to,
 * lets the user type the code or have it filled in from an SMS, and sends it to the server.
 * onCreateView sets the context and locale and inflates the layout before initUI wires the
 * buttons. The verify and resend buttons each build an encrypted userRegistration request that
 * differs only in the resendOTP flag and the OTP, and each sends the decrypted reply to its own
 * parser. A local broadcast receiver fills the OTP box while the fragment is resumed. A successful
 * verification stores registration flags and swaps in the feedback screen for the module saved in
 * preferences.
 */
package com.raltebex.delhiautojunction.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.automodule.AutoFeedbackFragment;
import com.raltebex.delhiautojunction.activities.nextbus.BusFeedBackFragment;
import com.raltebex.delhiautojunction.activities.taximodule.TaxiFeedbackFragment;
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

public class OTPVerifyFragment extends Fragment {

    private static final int PERMISSION_REQUEST_READ_SMS = 100;
    View rootView;
    TextView sentToText;
    ProgressDialog progressDialog;
    /**
     * Read from preferences in initUI; both requests send this field as Mob_No, not the
     * mobileNumber argument they are passed.
     */
    String mobileNumber;
    EditText otpEditText;
    Button resendButton, verifyButton;
    /**
     * Stays null until onCreateView assigns the activity, so initUI, the click handlers and the
     * parsers all depend on onCreateView having run first.
     */
    private Context myContext = null;
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    /**
     * Finds every view under rootView, so the layout must already be inflated. It then shows the
     * stored number, attaches the back, verify and resend handlers, and may ask for SMS
     * permissions.
     */
    private void initUI() {
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        otpEditText = (EditText) rootView.findViewById(R.id.edit_otp);
        verifyButton = (Button) rootView.findViewById(R.id.btn_verify);
        resendButton = (Button) rootView.findViewById(R.id.btn_resend);
        sentToText = (TextView) rootView.findViewById(R.id.text_sent);

        mobileNumber = AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_MOB");
        sentToText.setText(getString(R.string.sent_to) + " " + mobileNumber);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back sets both registration flags to empty strings before leaving. A
                // successful verification sets PREF_APP_REG to "1" instead.
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "");
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "");
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpStrg = otpEditText.getText().toString();
                // Only an empty field is rejected; any non-empty text of any length or content is
                // sent as the OTP.
                if (otpStrg.length() < 1) {
                    Toast.makeText(myContext, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
                } else {
                    // "0" marks a verification attempt. The resend handler uses the same
                    // userRegistration method with "1" and an empty OTP.
                    String resend = "0";
                    if (AppUtil.isNetworkAvailable(myContext)) {
                        // The "registered" flag is written before the request goes out, so it is
                        // "1" whatever the server later answers. The resend handler does the same.
                        AppUtil.saveStringValueInPrefrence(myContext, "registered", "1");
                        postHttpRequest(mobileNumber, otpStrg, resend);
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend sends no OTP. Its reply is only shown as a message and changes neither
                // registration flag.
                String resend = "1";
                String otpStrg = "";
                if (AppUtil.isNetworkAvailable(myContext)) {
                    AppUtil.saveStringValueInPrefrence(myContext, "registered", "1");
                    resendRequest(mobileNumber, otpStrg, resend);
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });
        //Check for SMS read permission
        if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // READ_SMS, with RECEIVE_SMS for the SMS receiver, is requested here only when READ_SMS
            // is not yet granted. The result goes back to the activity under code 100.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    PERMISSION_REQUEST_READ_SMS);
        }
    }

    /**
     * Handles local broadcasts with the "otp" action. It is registered in onResume and
     * unregistered in onPause, so SMS text reaches the OTP box only while the fragment is resumed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                // The code is expected at the very end of the SMS: if the text contains
                // AppConstant.SMS_TEXT, its last six characters are used. A message ending in "is
                // 482913" yields "482913". Any other message empties the box.
                String otpString = message.contains(AppConstant.SMS_TEXT) ? message.substring(message.length() - 6, message.length()) : "";
                otpEditText.setText(otpString);
            }
        }
    };

    public OTPVerifyFragment() {
    }

    /**
     * Expects a JSON object with string fields "status" and "message". A missing key or malformed
     * text throws, and the catch shows the generic server-failure dialog.
     */
    private void parserAndShowMessage(String response) {
        try {

            if (AppUtil.isEmpty(response)) {
                alertDialogManager.showAlertServerFailed(getActivity());
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("status");
                String Message = jsonObject.getString("message");
                // The status check ignores case, so "OK" and "ok" both count as success.
                if (Status.equalsIgnoreCase("ok")) {
                    // Show Dialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                    alertDialogBuilder.setTitle(myContext.getString(R.string.text_deafult_message_heading));
                    alertDialogBuilder.setMessage(Message);
                    // The dialog cannot be dismissed except through OK, and the OK handler is
                    // where the flags are stored and the screen changes.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(myContext.getString(R.string.text_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // These two writes reverse the back button's state: the verify
                                    // flag is cleared and PREF_APP_REG becomes "1".
                                    AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "");
                                    AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "1");
                                    // The saved module name, compared without case, picks the next
                                    // screen. "nextBus", "Auto" and "Taxi" each replace the main
                                    // container with their feedback fragment, and any other value
                                    // just pops the back stack.
                                    if (AppUtil.getStringValueFromPrefrence(getActivity(), "PERF_APP_MODULE").equalsIgnoreCase("nextBus")) {
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment fragment = new BusFeedBackFragment();
                                        transaction.replace(R.id.mainContainer, fragment, BusFeedBackFragment.class
                                                .getSimpleName());
                                        // With replace and no back-stack entry, pressing back from
                                        // the feedback screen does not return here.
                                        // commitAllowingStateLoss lets the commit go through even
                                        // if the activity state was saved while the dialog was
                                        // open.
                                        transaction.disallowAddToBackStack();
                                        transaction.commitAllowingStateLoss();
                                    }else if(AppUtil.getStringValueFromPrefrence(getActivity(), "PERF_APP_MODULE").equalsIgnoreCase("Auto")){
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment fragment = new AutoFeedbackFragment();
                                        transaction.replace(R.id.mainContainer, fragment, AutoFeedbackFragment.class
                                                .getSimpleName());
                                        transaction.disallowAddToBackStack();
                                        transaction.commitAllowingStateLoss();
                                    }else if(AppUtil.getStringValueFromPrefrence(getActivity(), "PERF_APP_MODULE").equalsIgnoreCase("Taxi")){
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment fragment = new TaxiFeedbackFragment();
                                        transaction.replace(R.id.mainContainer, fragment, TaxiFeedbackFragment.class
                                                .getSimpleName());
                                        transaction.disallowAddToBackStack();
                                        transaction.commitAllowingStateLoss();
                                    } else {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                }
                            });
                    alertDialogBuilder.show();
                } else {
                    // On a status other than ok, the server's message is shown when present;
                    // otherwise the generic failure dialog is shown.
                    if (!AppUtil.isEmpty(Message)) {
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), Message);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertDialogManager.showAlertServerFailed(getActivity());
        }
    }

    /**
     * Builds the verification payload, encrypts it, and POSTs it asynchronously. The reply is
     * decrypted and handed to parserAndShowMessage. Any exception while building the request or
     * starting it is caught here, and nothing is shown to the user.
     */
    private void postHttpRequest(String mobileNumber, String otpNumber, String resend) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // The device id is read through AppUtil and sent as IMEI_No. Name, Gender, Age_Group
            // and Sender_GCM_Id are sent as empty strings.
            String imeiString = new AppUtil().getDeviceId(getActivity());

            JSONObject jsonOBJ = new JSONObject();
            try {
                JSONArray parameterArray = new JSONArray();
                JSONObject parameterObj = new JSONObject();
                parameterObj.put("IMEI_No", imeiString);
                parameterObj.put("Name", "");
                parameterObj.put("Mob_No", this.mobileNumber);
                parameterObj.put("Email_Id", AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));
                parameterObj.put("Gender", "");
                parameterObj.put("Mob_Type", "Android");
                parameterObj.put("Age_Group", "");
                parameterObj.put("Sender_GCM_Id", "");
                parameterObj.put("resendOTP", resend);
                parameterObj.put("regOTP", otpNumber);
                // The server call takes a single-element "Parameter" array next to the
                // "MethodName".
                parameterArray.put(parameterObj);

                jsonOBJ.put("Parameter", parameterArray);
                jsonOBJ.put("MethodName", "userRegistration");
                String requestString = jsonOBJ.toString();
                // The request carries the OTP, so only the method name is logged
                LogManager.printLog("OTP verify Request:- ", "userRegistration");
                // The JSON text is encrypted first, then URL-encoded as UTF-8 so that it can
                // travel as the ReqStr form value.
                requestString = new AppUtil().getEncriptionNextBus(requestString);
                map.put("ReqStr", URLEncoder.encode(requestString, "UTF-8"));
            } catch (Exception e) {
            }
            AsyncRequest request = new AsyncRequest(getActivity(), "POST", map,
                    true, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String response, String error) {
                    // The reply is decrypted with the matching AppUtil routine. An empty result
                    // skips parsing and shows the generic failure dialog through myContext.
                    String serverResponse = new AppUtil().getDecryptionNextBus(response);

                    LogManager.printLog("", "======Response OTP Verify======>" + serverResponse);
                    if (!AppUtil.isEmpty(serverResponse)) {
                        parserAndShowMessage(serverResponse);
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            });
            // The request goes to the base URL with an empty service name, so the method name
            // inside the payload selects the server operation.
            String mainUrl = UrlConfiguration.BASE_URL;

            String serviceName = "";
            request.execute(mainUrl, serviceName);
        } catch (Exception e) {

        }
    }

    /**
     * Follows the same empty, ok and error branches as parserAndShowMessage. Here an ok status and
     * an error with text both go to the same message dialog, so the user sees the server's text
     * either way, and no preference or screen changes.
     */
    private void resendparseShowMessage(String response) {
        try {
            String Status = "";
            String Message = "";
            if (AppUtil.isEmpty(response)) {
                alertDialogManager.showAlertServerFailed(getActivity());
            } else {
                JSONObject jsonObject = new JSONObject(response);
                Status = jsonObject.getString("status");
                Message = jsonObject.getString("message");
                if (Status.equalsIgnoreCase("ok")) {
                    alertDialogManager.showAlertDBFailedWithMessage(getActivity(), Message);
                } else {
                    if (!AppUtil.isEmpty(Message)) {
                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), Message);
                    } else {
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertDialogManager.showAlertServerFailed(getActivity());
        }
    }

    /**
     * defaultText starts as an empty string.
     */
    String defaultText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first because initUI and every callback below use myContext.
        myContext = getActivity();
        // The saved language becomes the default locale and resource configuration before
        // inflation. The layout's texts and the getString calls in initUI then come from that
        // language.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        // The view is inflated without attaching it to the container; the fragment manager adds
        // the returned rootView itself.
        rootView = inflater.inflate(R.layout.otp_verification, container, false);

        // Log the screen view to Firebase Analytics
        FirebaseAnalytics alalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        // The event describes this screen as content of type "screen" with item id "2".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OTPVerifyFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        alalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // The progress dialog is created here with the app's dialog style and cannot be dismissed
        // by touching outside it.
        progressDialog = new ProgressDialog(myContext, R.style.MyAlertDialogStyle);
        progressDialog.setCanceledOnTouchOutside(false);


        // initUI must follow the inflation, because it looks up views under rootView and reads
        // myContext.
        initUI();

        return rootView;
    }

    /**
     * onDestroy only calls through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This undoes the registration in onResume, so no OTP broadcast reaches the receiver
            // or the edit text while the fragment is paused. Any exception here is printed and
            // ignored.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The filter's "otp" action matches the action the receiver checks.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("otp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same userRegistration payload as postHttpRequest, here with resendOTP "1" and an
     * empty regOTP. It is public, and its reply goes to resendparseShowMessage instead of the
     * verification parser.
     */
    public void resendRequest(String mobileNumber, String otpNumber, String resend) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            String imeiString = new AppUtil().getDeviceId(getActivity());

            JSONObject jsonOBJ = new JSONObject();
            try {
                JSONArray parameterArray = new JSONArray();
                JSONObject parameterObj = new JSONObject();
                parameterObj.put("IMEI_No", imeiString);
                parameterObj.put("Name", "");
                // As in postHttpRequest, Mob_No comes from the field set in initUI, not from the
                // mobileNumber argument.
                parameterObj.put("Mob_No", this.mobileNumber);
                parameterObj.put("Email_Id", AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));
                parameterObj.put("Gender", "");
                parameterObj.put("Mob_Type", "Android");
                parameterObj.put("Age_Group", "");
                parameterObj.put("Sender_GCM_Id", "");
                parameterObj.put("resendOTP", resend);
                parameterObj.put("regOTP", otpNumber );
                parameterArray.put(parameterObj);

                jsonOBJ.put("Parameter", parameterArray);
                jsonOBJ.put("MethodName", "userRegistration");
                String requestString = jsonOBJ.toString();
                LogManager.printLog("OTP verify Request:- ", "" + requestString);
                requestString = new AppUtil().getEncriptionNextBus(requestString);
                // The same encryption and UTF-8 URL-encoding as the verify path produce the ReqStr
                // value.
                map.put("ReqStr", URLEncoder.encode(requestString, "UTF-8"));
            } catch (Exception e) {
            }
            AsyncRequest request = new AsyncRequest(getActivity(), "POST", map,
                    true, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String response, String error) {
                    // The reply is decrypted before the empty check, so a reply that decrypts to
                    // empty text shows the generic failure dialog instead of reaching the parser.
                    String serverResponse = new AppUtil().getDecryptionNextBus(response);

                    LogManager.printLog("", "======Response OTP Verify======>" + serverResponse);
                    if (!AppUtil.isEmpty(serverResponse)) {
                        resendparseShowMessage(serverResponse);
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            });
            String mainUrl = UrlConfiguration.BASE_URL;

            String serviceName = "";
            // The call is asynchronous. The callback above runs when the POST completes, which may
            // be after the user has left this screen.
            request.execute(mainUrl, serviceName);
        } catch (Exception e) {

        }
    }
}
