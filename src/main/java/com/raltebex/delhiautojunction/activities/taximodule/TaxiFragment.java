/*
 * Lists the taxis within a fixed radius of one point and lets the header open the saved locations
 * or the complaint screen. onCreateView wires the buttons, picks the point from preferences in a
 * fixed order and writes it back under Share_pref_lat and Share_pref_long. When online it then
 * calls getNearestTaxi, which posts an encrypted GetVclByLocation request and fills the list from
 * the decrypted reply. The viewActive flag is shared between the view lifecycle and the reply
 * callback, so a reply that arrives late touches no view. The hosting activity must be
 * Taxi_FragmentMainActivity, because every screen switch casts to it.
 */
package com.raltebex.delhiautojunction.activities.taximodule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.adapter.AdapterTaxiRecycleView;
import com.raltebex.delhiautojunction.dto.AutoTaxiVehicleDetails;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The taxi module's first screen: the taxis near the user's last position, or near a saved
 * location handed over by the saved-locations screen, each row with call and track buttons. The
 * header opens the saved locations and the complaint screen.
 */
public class TaxiFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    TextView pleaseWaitText, locationText;
    private Context myContext = null;
    AlertDialogManager alertManager = new AlertDialogManager();
    /**
     * Replaced by a fresh list on every reply, so the adapter built from it only ever shows the
     * latest answer.
     */
    ArrayList<AutoTaxiVehicleDetails> VehicleDetailList = new ArrayList<>();
    /**
     * Kept as text, the form preferences hold; onCreateView parses both with Double.valueOf just
     * before the request.
     */
    String currentLat = "", currentLon = "";
    // The saved location handed over to this screen, kept for the screen's life; null for none.
    String savedLocationText;
    // False once the view is gone, so a late reply touches no view.
    boolean viewActive = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, used for preferences, alerts and the layout manager throughout.
        myContext = getActivity();

        rootView = inflater.inflate(R.layout.fragment_taxi, container, false);

        // Set before any request starts, so the reply callback below may use the views.
        viewActive = true;
        pleaseWaitText = (TextView) rootView.findViewById(R.id.text_please_wait);
        locationText = (TextView) rootView.findViewById(R.id.text_vehicle_location);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands Back to the activity, which pops its fragment back stack or, when that is
                // empty, closes.
                getActivity().onBackPressed();
            }
        });

        ImageButton savedLocationButton = (ImageButton) rootView.findViewById(R.id.btn_favorites);
        savedLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Taxi_FragmentMainActivity) getActivity()).showFragment(new SavedTaxiUserLocationFragment());
            }
        });

        // An unregistered user registers first; "Taxi" makes the OTP screen open the taxi
        // complaint screen afterwards.
        ImageButton reportIssueButton = (ImageButton) rootView.findViewById(R.id.sendFeedback);
        reportIssueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PREF_APP_REG sends the user to register; within that, a PREF_OTP_VERIFY
                // of "1" opens the OTP screen instead of the registration form.
                if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                    AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "Taxi");
                    if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY").equalsIgnoreCase("1")) {
                        ((Taxi_FragmentMainActivity) getActivity()).showFragment(new OTPVerifyFragment());
                    } else {
                        ((Taxi_FragmentMainActivity) getActivity()).showFragment(new RegistrationFragment());
                    }
                } else {
                    ((Taxi_FragmentMainActivity) getActivity()).showFragment(new TaxiFeedbackFragment());
                }
            }
        });

        // The point comes from a saved location handed over by the saved-locations screen, else
        // from the last stored fix, else the default centre. "1" and "0" in PREF_SEARCHSTATUS tell
        // the tracking screen whether the point was searched or is the user's own.
        if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_SAVED_USER_LOCATION").equalsIgnoreCase("savedUserLocation")) {
            // Clearing the flag makes the handover one-shot: a later rebuild of this view falls
            // back to the stored fix unless the saved-locations screen sets the flag again.
            AppUtil.saveStringValueInPrefrence(getActivity(), "PREF_SAVED_USER_LOCATION", "");
            currentLat = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_LAT");
            currentLon = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_LON");
            savedLocationText = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_TEXT");
        }
        // savedLocationText stays null unless the handover branch above ran, so it alone decides
        // whether the saved point wins.
        if (savedLocationText != null) {
            locationText.setText(savedLocationText);
            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS, "1");
        } else if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {
            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
            locationText.setText(getString(R.string.text_map_popoup_window_text));
            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS, "0");
        } else {
            // With no fix at all the default centre is used, and PREF_SEARCHSTATUS gets "1", the
            // same value a searched point gets.
            currentLat = AppConstant.defaultLatitude;
            currentLon = AppConstant.defaultLongitude;
            locationText.setText(getString(R.string.text_location_not_found));
            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS, "1");
        }
        // Written whichever branch ran, so these keys always hold the point this list is fetched
        // for.
        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_lat, currentLat);
        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_long, currentLon);

        // Offline, no request is made: the list stays empty and only the connection alert shows.
        if (AppUtil.isNetworkAvailable(myContext)) {
            getNearestTaxi(Double.valueOf(currentLat), Double.valueOf(currentLon));
        } else {
            alertManager.showAlertInternetConnection(myContext);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view on the back stack; clearing the flag here stops a
        // pending reply from touching released views.
        viewActive = false;
    }

    // Fetches the taxis around the given position and lists them
    public void getNearestTaxi(final Double latitude, final Double longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        // The wait text shows until a reply arrives; the callback hides it only while the view is
        // alive.
        pleaseWaitText.setText(getString(R.string.text_progress_bar));
        pleaseWaitText.setVisibility(View.VISIBLE);
        try {
            // The envelope is an object whose Parameter is a one-element array holding the point,
            // the device id, the radius and the vehicle type, and whose MethodName names the
            // server call.
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("Latitude", latitude);
            currObj.put("Longitude", longitude);
            currObj.put("IMEI_No", new AppUtil().getDeviceId_or_Ime(myContext));
            currObj.put("radius", AppConstant.Auto_radius);
            currObj.put("vehicleType", "taxi");

            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "GetVclByLocation");
            String strJSONRequest = json_final_input.toString();

            // The whole JSON string is encrypted, then URL-encoded as UTF-8, and sent as the
            // single form field ReqStr.
            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Nearest_Taxi Request:- ", "" + strJSONRequest);

            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    // The reply arrives encrypted and is decrypted before any parsing.
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======Nearest_Taxi Response======>" + decriptedResult);
                    // Reset even when the view is gone, so no old rows carry over into the next
                    // adapter.
                    VehicleDetailList = new ArrayList<>();
                    if (viewActive) {
                        pleaseWaitText.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(decriptedResult);
                            String status = jObj.getString("Status");
                            // Status picks one of four outcomes: "ok" fills the list, "fail" shows
                            // the not-found alert, "blocked" closes the activity and anything else
                            // shows the server-failed alert.
                            if (status.equals("ok")) {
                                // The server lists every vehicle type under "Auto"; only taxis
                                // ("t") are kept.
                                JSONArray vehicles = jObj.getJSONArray("Auto");
                                for (int i = 0; i < vehicles.length(); i++) {
                                    JSONObject object = vehicles.getJSONObject(i);
                                    String vehicleType = object.getString("VehicleType");
                                    // Parsed for every entry before the type check, so a
                                    // non-numeric Rating on any entry throws and sends the whole
                                    // reply to the catch below; a rating of 0 or less is passed on
                                    // as empty text, e.g. 4.5 becomes "4.5" while 0 becomes "".
                                    float rating = Float.parseFloat(object.getString("Rating"));
                                    if (vehicleType.equalsIgnoreCase("t")) {
                                        // The id is the index in the server array, not among
                                        // taxis, so ids can skip numbers: taxis at positions 0 and
                                        // 3 get "0" and "3".
                                        VehicleDetailList.add(new AutoTaxiVehicleDetails(Integer.toString(i), object.getString("VehicleRegNo"),
                                                object.getString("Latitude"), object.getString("Longitude"), object.getString("Distance"),
                                                object.getString("Mobile_No"), vehicleType, object.getString("IsVerified"), rating > 0.0 ? rating + "" : ""));
                                    }
                                }
                            } else if (status.equals("fail")) {
                                alertManager.showAlertDBFailedWithMessage(getContext(), getString(R.string.text_taxi_not_found_message));
                            } else if (status.equals("blocked")) {
                                getActivity().finish();
                                // Returning skips the adapter update, since the activity is
                                // closing.
                                return;
                            } else {
                                alertManager.showAlertServerFailed(myContext);
                            }
                            // Reached after "ok", "fail" and unknown statuses alike, so the last
                            // two set an empty adapter and clear any old rows; taps on a whole row
                            // do nothing here.
                            recyclerView.setAdapter(new AdapterTaxiRecycleView(VehicleDetailList, getActivity(), new AdapterTaxiRecycleView.ItemListener() {
                                @Override
                                public void onItemClick(AutoTaxiVehicleDetails item) {
                                }
                            }));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse error, such as a reply that is not JSON or lacks a read
                            // field, lands here and shows the server-failed alert.
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });
            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");
        } catch (Exception e) {
            // Failures while building the request are only logged, and the wait text set above
            // stays visible.
            e.printStackTrace();
        }
    }
}
