/*
 * Collects a bus complaint and sends it to the server. The form has a complaint type picked from a
 * dialog, a bus type radio group, an email field prefilled from preferences and a comment.
 * onCreateView applies the saved language and builds two parallel arrays: labels shown in the
 * picker and the values sent to the server. initUI wires the picker, back and submit buttons.
 * Submit runs isValid, then checks connectivity before sendFeedbackData posts an encrypted JSON
 * envelope. A success reply shows the server's message in a dialog whose OK button pops the back
 * stack. onActivityResult stores camera or gallery images in bitmap fields.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.MediaManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusFeedBackFragment extends Fragment {

    View rootView;
    private Context myContext = null;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Image fields filled only by onActivityResult; the request built in sendFeedbackData sends an
     * empty imgProof.
     */
    private Bitmap bitmap, scaledImg;
    private final static int REQUEST_CODE = 1;
    private Uri mLastPhoto;
    /**
     * Both arrays come from string resources in the same order. Index i of complaintTypeToDisplay
     * is the label for index i of complaintTypeSelect.
     */
    private String[] complaintTypeSelect, complaintTypeToDisplay;
    RadioGroup busTypeGroup;
    Button submitButton;
    EditText complaintTypeField, emailField, commentField;
    /**
     * Set in isValid from the checked radio button's label, and sent unchanged as busType.
     */
    String busType;
    /**
     * Set only when the user picks from the dialog or when saved state restores it;
     * sendFeedbackData trims it before sending.
     */
    private String selectedComplaint;

    // Keyboard Hide
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);
    }

    // Keyboard Show
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the soft keyboard's visibility rather than only opening it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    // Initialize UI
    private void initUI()
    {
        complaintTypeField = (EditText) rootView.findViewById(R.id.complaintType);
        emailField = (EditText) rootView.findViewById(R.id.email);
        commentField = (EditText) rootView.findViewById(R.id.comment);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        busTypeGroup = (RadioGroup) rootView.findViewById(R.id.radio_bus_Type);

        // The email comes from the PERF_USER_EMAIL_ID preference key, and the user can still edit
        // it before sending.
        emailField.setText(AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));
        ImageButton imgButtonBack =  rootView.findViewById(R.id.btn_back);
        imgButtonBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Clicking the complaint field opens the picker dialog, and the chosen label fills the
        // field's text.
        complaintTypeField.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showComplaintList();
            }
        });
        submitButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Nothing is sent unless validation passes, and isValid has already shown a toast
                // for the first problem it found.
                boolean isFormValid = isValid();
                if(isFormValid)
                {
                    // With no network, only the connectivity alert is shown and the form stays as
                    // it is.
                    boolean availableConn = AppUtil.isNetworkAvailable(myContext);
                    if (availableConn) //check for internet connectivity
                        sendFeedbackData();
                    else
                        alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });
    }

    // Checks if the required information is valid or not.
    private boolean isValid() {
        // Only the first failing check shows its toast, in this order: complaint type, bus type,
        // then comment.
        boolean isValid = false;
        // With no button checked the group returns -1, which finds no view. The resulting
        // exception is swallowed, so busType keeps its earlier value, or null on first use.
        RadioButton selectedRadioButton = (RadioButton)rootView.findViewById(busTypeGroup.getCheckedRadioButtonId());
        try {
            busType = selectedRadioButton.getText().toString();
        }catch (Exception e){}

        // This checks the visible field text, not selectedComplaint; after a recreation both are
        // restored, as noted in onCreateView.
        if(AppUtil.isEmpty(complaintTypeField.getText().toString()))
        {
            AppUtil.makeToast(myContext, getString(R.string.complaint_type), true);
        }else if(busType == null || busType.isEmpty())
        {
            // A null or empty bus type fails here. Otherwise the comment must hold at least one
            // character after trimming, so "   " is rejected and focus moves to the comment field.
            AppUtil.makeToast(myContext, getString(R.string.sel_bus_type), true);
        } else if (commentField.getText().toString().trim().length() < 1) {
            AppUtil.makeToast(myContext, getString(R.string.enter_complaint), true);
            commentField.requestFocus();
        }
        else
        {
            isValid =true;
        }
        return isValid;
    }

    // Send Feedback Data to server
    private void sendFeedbackData()
    {
        HashMap<String, String> postDataParams = new HashMap<>();
        try {

            // The device id is sent as imeiNo. The mobile number comes from the PERF_USER_MOB
            // preference, and rating and imgProof are sent as empty strings.
            String deviceId = AppUtil.getDeviceId(getActivity());
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();

            jsonobject.put("imeiNo", deviceId);
            jsonobject.put("busType", busType);
            // If selectedComplaint is null, trim throws and the outer empty catch drops the whole
            // submission without any message.
            jsonobject.put("subject", selectedComplaint.trim());
            jsonobject.put("comment", commentField.getText().toString().trim());
            jsonobject.put("rating", "");
            jsonobject.put("mobileNo", AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_MOB"));
            jsonobject.put("emailId", emailField.getText().toString().trim());
            jsonobject.put("imgProof", "");

            jsonArray.put(jsonobject);

            // Same envelope shape as the other server calls: a one-element Parameter array plus
            // MethodName, encrypted as a whole and URL-encoded into ReqStr.
            JSONObject jsonobjMain = new JSONObject();
            jsonobjMain.put("Parameter", jsonArray);
            jsonobjMain.put("MethodName", "userComplaint");
            String requestStr = jsonobjMain.toString();
            String encryptedstr = new AppUtil().getEncriptionNextBus( requestStr);
            postDataParams.put("ReqStr", URLEncoder.encode(encryptedstr,"UTF-8"));
            LogManager.printLog("sendFeedbackData Request:- ", "" + requestStr);
            // The reply is decrypted first; an empty result shows the server-failure alert.
            new AsyncRequest(getActivity(), "POST", postDataParams, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String result, String serviceName) {

                    String decryptedstr = new AppUtil().getDecryptionNextBus(result);
                    LogManager.printLog("", "======send Feedback Data Response======>" + decryptedstr);
                    if (!AppUtil.isEmpty(decryptedstr)) {
                        try {
                            JSONObject obj = new JSONObject(decryptedstr);
                            String status = obj.getString(AppConstant.JN_STATUS);
                            // Both status and message are required keys; if either is missing, the
                            // catch shows the server-failure alert.
                            String message = obj.getString(AppConstant.JN_MESSAGE);
                            // The status comparison ignores case. On success the dialog cannot be
                            // cancelled, so OK is the only way out, and it closes this screen by
                            // popping the back stack.
                            if (status.equalsIgnoreCase("ok")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(myContext, R.style.MyAlertDialogStyle);
                                // Show the server's message to the user
                                builder.setTitle(myContext.getString(R.string.text_deafult_message_heading));
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setPositiveButton(myContext.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                                builder.show();
                            }
                            else {
                                // On a non-ok status the server's message is shown and the form
                                // stays filled for another try.
                                alertDialogManager.showAlertDBFailedWithMessage(myContext, message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.printLog("Error", "Error response parsing");
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception exp) {
        }


    }

    // Camera And Gallery Result after Callback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, and the two blocks below each handle one
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // For Camera Result
                if (requestCode == 1002)
                {
                    // Any previously decoded bitmap is recycled before a new camera image replaces
                    // it.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // For request code 1002, the photo at mLastPhoto is resolved to a file path
                    // and decoded scaled down with the arguments 400 and 240 into scaledImg.
                    scaledImg = MediaManager.getScaledDownBitmapFromFilePath(MediaManager.getRealPathFromURI(mLastPhoto, myContext), 400, 240);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                try {
                    // For Gallery Result
                    if (requestCode == 1004)
                    {
                        // For request code 1004, the picked image's URI comes from the result
                        // Intent and is decoded at full size into bitmap.
                        Uri uri = data.getData();
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(myContext.getContentResolver(), uri);
                            scaledImg = MediaManager.getScaledDownBitmapFromFilePath(MediaManager.getRealPathFromURI(mLastPhoto, myContext), 400, 240);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    // Complaint Type Selection
    private void showComplaintList()
    {
        // Uses the platform AlertDialog builder with the app's dialog style. The list items are
        // the display labels.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.sel_complaint_type));

        builder.setItems(complaintTypeToDisplay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index selects the server value from complaintTypeSelect and the label
                // from complaintTypeToDisplay, keeping the field text and the sent value in step.
                selectedComplaint = complaintTypeSelect[which];
                complaintTypeField.setText(complaintTypeToDisplay[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // On Create
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The language is applied before inflation and before the complaint arrays are built, so
        // both the layout and the labels use it.
        myContext  = getActivity();
        String lang = AppUtil.getStringValueFromPrefrence( getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_nextbus_feedback, container, false);
        // The complaint field's text comes back by itself after a recreation; its picked value
        // comes back from onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedComplaint = savedInstanceState.getString("selectedComplaint");
        }

        //Array of Complaint Items
        complaintTypeToDisplay = new String[]{ getString(R.string.comp_suggestion),
                getString(R.string.comp_bus_arrive),
                getString(R.string.comp_bus_stop),
                getString(R.string.comp_driver),
                getString(R.string.comp_conductor),
                getString(R.string.comp_checking),
                getString(R.string.comp_route),
                getString(R.string.comp_other)};


        // Server-side values for the same eight complaint types, in the same order as the display
        // labels.
        complaintTypeSelect = new String[]{getString(R.string.comp_suggestion_sel),
                getString(R.string.comp_bus_arrive_sel),
                getString(R.string.comp_bus_stop_sel),
                getString(R.string.comp_driver_sel),
                getString(R.string.comp_conductor_sel),
                getString(R.string.comp_checking_sel),
                getString(R.string.comp_route_sel),
                getString(R.string.comp_other_sel)};

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        // Analytics item id 22 identifies this screen in the SELECT_CONTENT event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "22");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BusFeedBackFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // initUI needs rootView and the complaint arrays, so it runs after both are set.
        initUI();
        return rootView;
    }

    // Keeps the picked complaint value for a recreated screen, with the field's text
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedComplaint", selectedComplaint);
    }

    // Destroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // On Resume
    @Override
    public void onResume() {
        super.onResume();
    }
}
