/*
 * Looks up and shows a vehicle's GPS fee receipt and device status. onCreateView binds the views,
 * logs a screen event to Firebase Analytics and reads vehicleNo, chassisNo and mobileNo from the
 * fragment arguments, which must be set because the Bundle is used without a null check. It then
 * calls getGpsAndFeeDetails, which POSTs those values and parses the reply in a callback. On a
 * Status of "ok" the callback fills the string fields and calls updateUI to copy them into the
 * views. Otherwise showMessageAlert shows the server message, and its OK button pops this screen
 * off the back stack.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsAndFeeDetailsFragment extends Fragment  {
    /**
     * Raw text from the last successful response; updateUI reads these, so they must be assigned
     * before it runs.
     */
    private String expiryDays,receiptNo, validity, issueDate, amount, issuedBy, renewalDate, gpsStatus,deviceStatus;
    private String vehicleNo, chassisNo, mobileNo;
    private TextView receiptNoTv, validityTv, issueDateTv, amountTv, issuedByTv, renewalDateTv, gpsStatusTv, deviceStatusTv;
    private TextView vehicleNoTv, helpline1, helpline2, helpline3, helpline4, helpline5, helpline6, helpline7, helpline8;
    ImageView backBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gps_and_fee_details, container, false);
        /*** FirebaseAnalytics ***/
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "8");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "GpsAndFeeDetailsFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        receiptNoTv = (TextView) v.findViewById(R.id.receiptNoValue);
        validityTv = (TextView) v.findViewById(R.id.validityValue);
        issueDateTv = (TextView) v.findViewById(R.id.issueDateValue);
        amountTv = (TextView) v.findViewById(R.id.amountValue);
        issuedByTv = (TextView) v.findViewById(R.id.issuedByValue);
        renewalDateTv = (TextView) v.findViewById(R.id.renewalDateValue);
        gpsStatusTv = (TextView) v.findViewById(R.id.gpsStatusValue);
        vehicleNoTv = (TextView) v.findViewById(R.id.vehicleNo);
        deviceStatusTv = (TextView) v.findViewById(R.id.deviceStatus);
        backBtn = (ImageView) v.findViewById(R.id.backBtn);

        helpline1 = (TextView) v.findViewById(R.id.helpline1);
        helpline2 = (TextView) v.findViewById(R.id.helpline2);
        helpline3 = (TextView) v.findViewById(R.id.helpline3);
        helpline4 = (TextView) v.findViewById(R.id.helpline4);
        helpline5 = (TextView) v.findViewById(R.id.helpline5);
        helpline6 = (TextView) v.findViewById(R.id.helpline6);
        helpline7 = (TextView) v.findViewById(R.id.helpline7);
        helpline8 = (TextView) v.findViewById(R.id.helpline8);


        // Each helpline string resource is parsed as HTML so markup in the resource is rendered
        // rather than shown as text.
        helpline1.setText(Html.fromHtml(getString(R.string.helpline_txt1)));
        helpline2.setText(Html.fromHtml(getString(R.string.helpline_txt2)));
        helpline3.setText(Html.fromHtml(getString(R.string.helpline_txt3)));
        helpline4.setText(Html.fromHtml(getString(R.string.helpline_txt4)));
        helpline5.setText(Html.fromHtml(getString(R.string.helpline_txt5)));
        helpline6.setText(Html.fromHtml(getString(R.string.helpline_txt6)));
        helpline7.setText(Html.fromHtml(getString(R.string.helpline_txt7)));
        helpline8.setText(Html.fromHtml(getString(R.string.helpline_txt8)));

        // Replaces the HTML-rendered text set above with the raw resource string, underlined
        // across its whole length so it reads as a link.
        SpannableString helpline5Text = new SpannableString(getString(R.string.helpline_txt5));
        helpline5Text.setSpan(new UnderlineSpan(), 0, helpline5Text.length(), 0);
        helpline5.setText(helpline5Text);
        helpline5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app can handle ACTION_VIEW for this URL, the exception is caught
                // and the tap has no visible effect.
                try {
                    Intent browse1 = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfiguration.EMBEDED_SIM_INFO_URL));
                    startActivity(browse1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        SpannableString helpline6Text = new SpannableString(getString(R.string.helpline_txt6));
        helpline6Text.setSpan(new UnderlineSpan(), 0, helpline6Text.length(), 0);
        helpline6.setText(helpline6Text);
        helpline6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browse1 = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfiguration.DELHI_GOV_URL));
                    startActivity(browse1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // These keys must match the ones GpsFeeStatusFragment puts in the arguments Bundle.
        Bundle bundles = getArguments();
        vehicleNo = bundles.getString("vehicleNo");
        chassisNo = bundles.getString("chassisNo");
        mobileNo = bundles.getString("mobileNo");
        vehicleNoTv.setText(getString(R.string.vehicle_no)+" "+vehicleNo);
        // Runs the lookup immediately, so the view is returned before the data arrives and the
        // value fields stay as the layout defines them until the callback fills them.
        getGpsAndFeeDetails();

        return v;

    }

    private void updateUI() {
        receiptNoTv.setText(receiptNo);
        validityTv.setText(validity);
        issueDateTv.setText(issueDate);
        amountTv.setText(amount);
        issuedByTv.setText(issuedBy);
        renewalDateTv.setText(renewalDate);
        gpsStatusTv.setText(gpsStatus);

        // The device warning is hidden only when deviceStatus equals "OK" in any case. A non-empty
        // other value, such as "FAULT", shows the data_not_received text. A null or empty value
        // makes the view visible with whatever text it already has.
        if (AppUtil.isEmptyOrNull(deviceStatus) || !deviceStatus.equalsIgnoreCase("OK")){
            deviceStatusTv.setVisibility(View.VISIBLE);
            if(!AppUtil.isEmptyOrNull(deviceStatus))
              deviceStatusTv.setText(getString(R.string.data_not_received));
        }else {
            deviceStatusTv.setVisibility(View.GONE);
        }
        // Colours the renewal date from the days-to-expiry count. A value starting with "-", such
        // as "-3", turns it red. A value from 0 to 90, such as "45", turns it yellow. A larger
        // value, such as "120", leaves the colour unchanged.
        if (!AppUtil.isEmpty(expiryDays) && expiryDays.startsWith("-")) {
            renewalDateTv.setTextColor(getResources().getColor(R.color.Red));
        } else {
            if (!AppUtil.isEmpty(expiryDays)) {
                int days = Integer.parseInt(expiryDays);
                if (days >= 0 && days <= 90) {
                    renewalDateTv.setTextColor(getResources().getColor(R.color.Yellow));
                }
            }
        }
    }

    public void getGpsAndFeeDetails() {
        // Only the parameters are built here; the request itself is sent on the last line of the
        // try block.
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("VehicleNo", vehicleNo);
            params.put("ChassisNo", chassisNo);
            params.put("MobileNo", mobileNo);
            LogManager.printLog(" Request:- ", "" + params.toString());
            // The callback runs after the request completes and reads this fragment's fields and
            // views directly.
            AsyncRequest task = new AsyncRequest(getActivity(), "POST", params, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String strRes, String wsName) {
                    try {
                        LogManager.printLog("", "===== Response======>" + strRes);
                        // The reply is expected to be a JSON array, and only its first object is
                        // read.
                        JSONArray jsonArray = new JSONArray(strRes);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // getString throws if a key is absent, so any missing field drops to the
                        // catch below and leaves the screen unchanged.
                        String Status = jsonObject.getString("Status");
                        String Message = jsonObject.getString("Message");
                        if (Status.equalsIgnoreCase("ok")) {
                            expiryDays = jsonObject.getString("Days");
                            receiptNo = jsonObject.getString("ReceiptNo");
                            // Joins the two fee dates into a single range string of the form
                            // "FeeFromDate To FeeToDate".
                            validity = jsonObject.getString("FeeFromDate") + " To " + jsonObject.getString("FeeToDate");
                            issueDate = jsonObject.getString("FeeIssueDate");
                            amount = jsonObject.getString("TotalAmount");
                            issuedBy = jsonObject.getString("VendorName");
                            renewalDate = jsonObject.getString("NextDueDate");
                            gpsStatus = jsonObject.getString("LastGPSPacketReceived");
                            deviceStatus = jsonObject.getString("DeviceStatus");
                            String helpline = jsonObject.getString("HelpLineNo");
                            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                            // Puts the server's helpline number after the helpline_txt_new
                            // resource text in the first helpline view and sets that view bold.
                            helpline1.setText((Html.fromHtml(getString(R.string.helpline_txt_new)))+ helpline);
                            helpline1.setTypeface(boldTypeface);
                            updateUI();
                        } else {
                            showMessageAlert(getActivity(), Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The endpoint is the base GPS fee URL with the GetVehicleDetails method name
            // appended.
            task.execute(new String[]{UrlConfiguration.GPS_FEE_STATUS_URL + "GetVehicleDetails", ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so OK is the only way out, and it
     * also leaves this fragment.
     */
    public void showMessageAlert(Context mContext, String alertMessage) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setTitle("Message");
        adb.setMessage(alertMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Popping the back stack returns to the screen that opened this fragment.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }
}
