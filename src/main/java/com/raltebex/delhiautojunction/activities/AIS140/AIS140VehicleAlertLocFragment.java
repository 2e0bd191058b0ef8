/*
 * Shows the AIS140 GPS fee validity, owner details, last location, device status and alert list
 * for one vehicle, and lets the user track it or change the owner number. onCreateView reads
 * vehicleNo, chassisNo and mobileNo from the arguments, binds the views and buttons, and then
 * calls getGpsAIS140Details. That method's callback fills the string fields and alertList, then
 * calls updateUI to copy them into the views. The track button calls getTrackData, which sends an
 * encrypted request, stores the returned coordinates and vehicle type in preferences and opens
 * AutoTaxiGpsMapFragment on the host activity. Server errors and parse failures inside either
 * callback go to showMessageAlert, whose OK button also closes this screen.
 */
package com.raltebex.delhiautojunction.activities.AIS140;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiGpsMapFragment;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.adapter.AdapterGPSAlertRecycler;
import com.raltebex.delhiautojunction.dto.GPSAlertData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AIS140VehicleAlertLocFragment extends Fragment {
    /**
     * Bound in onCreateView; updateUI writes to them, so it may only run after the view exists.
     */
    TextView validityTv, lastGPSPacketReceivedTv, deviceStatusTv, ownerNameValueTv, ownerMobValueTv, gpsLocValueTv, helplineNoTv, vehicleNoTv;
    ImageView backButton;
    RelativeLayout alertLayout;
    RecyclerView alertRecyclerView;
    /**
     * Raw list of GPSAlertData items, replaced on every status response and handed to a new
     * adapter in updateUI.
     */
    ArrayList alertList;
    private Button changeBtn, trackBtn;
    /**
     * vehicleNo, chassisNo and mobileNo come from the fragment arguments; the rest are filled by
     * the status response and read by updateUI.
     */
    private String lastGPSPacketReceived, deviceStatus, ownerName, ownerMob, vehicleloc, vehicleNo, chassisNo, helplineNo, mobileNo, validity;
    /**
     * Copies the response fields into the views and builds a fresh adapter over alertList on every
     * call, rather than notifying an existing one.
     */
    private void updateUI() {
        validityTv.setText(validity);
        lastGPSPacketReceivedTv.setText(lastGPSPacketReceived);
        ownerNameValueTv.setText(ownerName);
        ownerMobValueTv.setText(ownerMob);
        gpsLocValueTv.setText(vehicleloc);
        helplineNoTv.setText(getString(R.string.help_line) + " - " + helplineNo);
        // Status "OK" in any letter case hides the warning; any other value, empty or null shows
        // it.
        if (!AppUtil.isEmptyOrNull(deviceStatus) && deviceStatus.equalsIgnoreCase("OK")) {
            deviceStatusTv.setVisibility(View.GONE);
        } else {
            deviceStatusTv.setVisibility(View.VISIBLE);
            // Only a non-empty status swaps in the data_not_received text; an empty or null status
            // leaves whatever text the layout already holds.
            if(!AppUtil.isEmptyOrNull(deviceStatus))
                deviceStatusTv.setText(getString(R.string.data_not_received));
        }

        // Item clicks are handled with an empty listener, so tapping an alert has no effect.
        AdapterGPSAlertRecycler mAdapter = new AdapterGPSAlertRecycler(alertList, getActivity(), new AdapterGPSAlertRecycler.ItemListener() {
            @Override
            public void onItemClick(GPSAlertData item) {
            }
        });
        alertRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Posts VehicleNo, ChassisNo and MobileNo as plain form parameters to GPS_FEE_STATUS_URL plus
     * "AIS140Alert"; all the parsing and the UI update happen in the callback.
     */
    public void getGpsAIS140Details() {
        HashMap params = new HashMap<>();
        try {
            // Coming from the login screen, either ChassisNo or MobileNo may be an empty string,
            // but not both.
            params.put("VehicleNo", vehicleNo);
            params.put("ChassisNo", chassisNo);
            params.put("MobileNo", mobileNo);
            LogManager.printLog(" Request:- ", "" + params.toString());
            AsyncRequest mAsyncRequest = new AsyncRequest(getActivity(), "POST", params, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String msg) {
                    try {
                        JSONObject jsonObject;
                        JSONArray alerts;
                        LogManager.printLog("", "===== Response======>" + response);
                        // Replaced before parsing, so alerts from an earlier response never carry
                        // over into this one.
                        alertList = new ArrayList();
                        jsonObject = new JSONObject(response);
                        String mStatus = jsonObject.getString("Status");
                        // Message is read before the status check, so a response lacking either
                        // Status or Message throws JSONException and ends in the generic server
                        // error dialog.
                        String mError = jsonObject.getString("Message");
                        // Matches "ok" without regard to case, unlike the exact "Success" check in
                        // getTrackData.
                        if (mStatus.equalsIgnoreCase("ok")) {
                            // The alert section was hidden in onCreateView and becomes visible
                            // only on a successful response.
                            alertLayout.setVisibility(View.VISIBLE);
                            // Joins the two fee dates with " To ", so "X" and "Y" give "X To Y".
                            validity = jsonObject.getString("FeeFromDate") + " To " +
                                    jsonObject.getString("FeeToDate");
                            ownerName = jsonObject.getString("OwnerName");
                            ownerMob = jsonObject.getString("OwnerMob");
                            vehicleloc = jsonObject.getString("Vehicleloc");
                            lastGPSPacketReceived = jsonObject.getString("LastGPSPacketReceived");
                            deviceStatus = jsonObject.getString("DeviceStatus");
                            helplineNo = jsonObject.getString("HelpLineNo");
                            // Every top-level field is read before this loop because the loop
                            // reuses jsonObject for each array item.
                            alerts = jsonObject.getJSONArray(AppConstant.JN_ALERT);
                            for (int i = 0; i < alerts.length(); i++) {
                                // Each item must carry alerttype and datetime; a missing key
                                // aborts the whole parse and shows the server error dialog.
                                jsonObject = alerts.getJSONObject(i);
                                GPSAlertData gpsAlertData = new GPSAlertData();
                                gpsAlertData.setName(jsonObject.getString("alerttype"));
                                gpsAlertData.setDateTime(jsonObject.getString("datetime"));
                                alertList.add(gpsAlertData);
                            }
                            // Runs only after the whole alert list is built, so the adapter never
                            // sees a partly filled list.
                            updateUI();
                        } else {
                            // A non-ok status shows the server's own message, and OK then closes
                            // this screen.
                            showMessageAlert(getActivity(), mError);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showMessageAlert(getActivity(), getString(R.string.text_server_error_message));
                    }
                }
            });
            mAsyncRequest.execute(UrlConfiguration.GPS_FEE_STATUS_URL+"AIS140Alert", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the vehicle's last GPS fix. The vehicle number is written to preferences before the
     * request is sent, so it is stored even if the request fails.
     */
    public void getTrackData(String vehicleNo) {
        HashMap params = new HashMap<>();
        AppUtil.saveStringValueInPrefrence(getActivity(), AppConstant.PREF_VEHICLENUMBER, vehicleNo);
        try {
            // The request body is
            // {"Parameter":[{"IMEI_No":…,"VehicleNo":…}],"MethodName":"getVehicleLastData"}. It is
            // serialized, passed through getEncription and then URL-encoded as UTF-8 under the
            // JN_REQSTR key.
            JSONArray jSonParam = new JSONArray();
            JSONObject jObject = new JSONObject();
            AppUtil appUtil = new AppUtil();
            jObject.put("IMEI_No", appUtil.getDeviceId(getContext()));
            jObject.put("VehicleNo", vehicleNo);
            jSonParam.put(jObject);
            JSONObject jobjectRequest = new JSONObject();
            jobjectRequest.put("Parameter", jSonParam);
            jobjectRequest.put("MethodName", "getVehicleLastData");
            String strRequest = jobjectRequest.toString();
            AppUtil util_Obj = new AppUtil();
            String request_param = util_Obj.getEncription(strRequest);
            params.put(AppConstant.JN_REQSTR, URLEncoder.encode(request_param, "UTF-8"));
            LogManager.printLog(" Request:- ", "" + strRequest);
            AsyncRequest mAsyncRequest = new AsyncRequest(getActivity(), "POST", params, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String result, String msg) {
                    AppUtil util_Obj = new AppUtil();
                    // The response is passed through getDecryption before it is parsed as JSON.
                    String response = util_Obj.getDecryption(result);
                    LogManager.printLog("", "===== Response======>" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String mStatus = jsonObject.getString("Status");
                        String mError = jsonObject.getString("Message");
                        // Requires exactly "Success", case-sensitive.
                        if (mStatus.equals("Success")) {
                            // All six fields are read before branching, so a missing key skips the
                            // preference writes and shows the server error dialog.
                            String mGpsStatus = jsonObject.getString("GpsStatus");
                            String address = jsonObject.getString("Address");
                            String gpsDateTime = jsonObject.getString("GpsTime");
                            String latitude = jsonObject.getString("Latitude");
                            String longitude = jsonObject.getString("Longitude");
                            String vehicleType = jsonObject.getString("VehicleType");

                            // Saving the track vehicle details into the preference - start
                            AppUtil.saveStringValueInPrefrence(getActivity(), AppConstant.PREF_TRACKVEHICLEGPSLAT, latitude);
                            AppUtil.saveStringValueInPrefrence(getActivity(), AppConstant.PREF_TRACKVEHICLEGPSLON, longitude);
                            AppUtil.saveStringValueInPrefrence(getActivity(), AppConstant.PREF_TRACKVEHICLETYPE, vehicleType);
                            // Saving the track vehicle details into the preference - end
                            if (mGpsStatus.equals("1")) {
                                // Navigating the next screen - start
                                if(getActivity() instanceof AutoFragmentBaseActivity){
                                    ((AutoFragmentBaseActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                }else{
                                    ((Taxi_FragmentMainActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                }
                                // Navigating the next screen - end
                            } else if (mGpsStatus.equals("0")) {
                                // A GpsStatus of "0" shows the inactive-device warning, yet the
                                // map still opens after OK. The dialog is not cancelable, so OK is
                                // the only way out. A status of "1" skips the dialog and opens the
                                // map directly.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Message");
                                builder.setMessage("Currently, Vehicle GPS device is not active. Please check vehicle GPS device.").setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // Navigating the next screen - start
                                                if(getActivity() instanceof AutoFragmentBaseActivity){
                                                    ((AutoFragmentBaseActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                                }else{
                                                    ((Taxi_FragmentMainActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                                }
                                                // Navigating the next screen - end
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Covers any GpsStatus other than "1" or "0"; it warns and then
                                // opens the map in the same way.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Message");
                                builder.setMessage("Vehicle GPS device is not working properly. Please check vehicle GPS device.").setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // Navigating the next screen - start
                                                if(getActivity() instanceof AutoFragmentBaseActivity){
                                                    ((AutoFragmentBaseActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                                }else{
                                                    ((Taxi_FragmentMainActivity) getActivity()).showFragment(new AutoTaxiGpsMapFragment());
                                                }
                                                // Navigating the next screen - end
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } else {
                            showMessageAlert(getActivity(), mError);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessageAlert(getActivity(), getString(R.string.text_server_error_message));
                    }
                }
            });
            // The encrypted request is sent to POOCHHO_SEC plus "GetRequestString".
            mAsyncRequest.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");
        } catch (Exception e) {
            // Unlike getGpsAIS140Details, a request-building failure here shows the error dialog,
            // which also pops this fragment.
            showMessageAlert(getActivity(), getString(R.string.text_server_error_message));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_ais_vehicle_alert, container, false);
        // Google analytics code
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AIS140VehicleAlertLocFragment");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        validityTv = rootView.findViewById(R.id.validityValue);
        lastGPSPacketReceivedTv = rootView.findViewById(R.id.lastGPSPacketReceivedValue);
        deviceStatusTv = rootView.findViewById(R.id.deviceStatus);
        ownerNameValueTv = rootView.findViewById(R.id.ownerNameValue);
        ownerMobValueTv = rootView.findViewById(R.id.ownerMobValue);
        gpsLocValueTv = rootView.findViewById(R.id.gpsLocValue);
        helplineNoTv = rootView.findViewById(R.id.helplineNo);
        vehicleNoTv = rootView.findViewById(R.id.vehicleNo);
        backButton = rootView.findViewById(R.id.backBtn);
        changeBtn = rootView.findViewById(R.id.change_btn);
        trackBtn = rootView.findViewById(R.id.track_btn);
        alertLayout = rootView.findViewById(R.id.rel_alert);
        // Stays hidden until a status response reports ok.
        alertLayout.setVisibility(View.GONE);
        alertRecyclerView =(RecyclerView)rootView.findViewById(R.id.recyclerView);
        // The list's own size does not depend on its items, so the RecyclerView can skip
        // re-measuring when the adapter changes.
        alertRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        alertRecyclerView.setLayoutManager(mLayoutManager);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View s) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only vehicleNo and chassisNo are passed on; mobileNo is not.
                bundle.putString("vehicleNo", vehicleNo);
                bundle.putString("chassisNo", chassisNo);
                Fragment fragment = new AIS140UpdateOwnerNumber();
                fragment.setArguments(bundle);
                // The host must be AutoFragmentBaseActivity or Taxi_FragmentMainActivity; any
                // other activity makes the cast throw ClassCastException.
                if(getActivity() instanceof AutoFragmentBaseActivity){
                    ((AutoFragmentBaseActivity) getActivity()).showFragment(fragment);
                }else{
                    ((Taxi_FragmentMainActivity) getActivity()).showFragment(fragment);
                }

            }
        });
        trackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the vehicleNo field filled from the arguments below; clicks cannot arrive
                // before onCreateView returns.
                getTrackData(vehicleNo);
            }
        });
        // The fragment must be created with arguments holding these keys, as
        // AIS140VehicleLoginFragment does; without them getArguments() returns null and this line
        // throws.
        Bundle args = getArguments();
        vehicleNo = args.getString("vehicleNo");
        chassisNo = args.getString("chassisNo");
        mobileNo = args.getString("mobileNo");

        vehicleNoTv.setText(getString(R.string.vehicle_no) + " " + vehicleNo);
        // Runs on every view creation, so the status is fetched again whenever the view is
        // recreated.
        getGpsAIS140Details();
        return rootView;

    }
    /**
     * Builds a non-cancelable dialog whose OK both dismisses it and pops the back stack, so every
     * message shown here closes this screen. The builder uses mContext, but the pop goes through
     * getActivity().
     */
    public void showMessageAlert(Context mContext, String mStrMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Message");
        builder.setMessage(mStrMsg).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
