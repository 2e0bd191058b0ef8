/*
 * Shows one vehicle's reported positions on a Google Map and refreshes them from a remote service
 * on a timer. onCreateView reads the vehicle number, search mode and vehicle type from
 * preferences, registers a local broadcast receiver that keeps the user's latest coordinates, and
 * asks for the map asynchronously. Once the map is ready, and Play Services and fine-location
 * permission are both present, a Timer posts to a Handler every 30 seconds; the Handler starts an
 * AsyncTask that sends an encrypted request and redraws all markers from the reply. The four
 * parallel lists are cleared only in onCreateView, so each reply's points are added to those
 * already held; both buttons and onDestroy cancel the timer.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map after getMapAsync in
 * onCreateView completes.
 */
public class AutoTaxiTraceFragment extends Fragment implements OnMapReadyCallback {

    // Google Map
    GoogleMap googleMap;
    View rootView;
    TextView vehicleNoTextView;
    List requestParams;
    HttpPost httpPost;
    HttpClient httpClient;
    ViewGroup infoWindowView;
    /**
     * A value of 0 means no broadcast has arrived yet; onPostExecute falls back to the stored
     * current-location preferences when either coordinate is exactly 0.0.
     */
    double userLatitude = 0, userLongitude = 0;
    /**
     * All three are loaded from preferences in onCreateView; searchStatus "1" marks the searched
     * location instead of the user, and trackVehicleType "t" in any case picks the taxi icon for
     * the last point.
     */
    String vehicleNumber = "", searchStatus = "", trackVehicleType = "";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Stays null until onMapReady schedules it, which is why the cancel calls in the click
     * handlers sit inside try blocks.
     */
    Timer refreshTimer = null;
    /**
     * Parallel lists: index i in each of the four describes the same point, in the order the
     * server listed it.
     */
    public ArrayList<Double> Vehicle_Lat_arraylist = new ArrayList<>();
    public ArrayList<Double> Vehicle_long_arraylist = new ArrayList<>();
    public ArrayList<String> Vehicle_Number_arraylist = new ArrayList<>();
    public ArrayList<String> Updated_arraylist = new ArrayList<>();
    private Context myContext = null;
    /**
     * Timer period in milliseconds (30 * 1000 = 30 seconds between fetches).
     */
    private static final int REFRESH_INTERVAL = 30 * 1000;
    Button stopTrackingButton;
    /**
     * Registered in onCreateView; unregistered and set to null in onDestroy so it is not removed
     * twice.
     */
    private BroadcastReceiver locRecieverBroadCast;
    String screenName = "Auto Track Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept so that preference reads and dialogs in later callbacks can use the hosting
        // activity.
        myContext = getActivity();
        // The saved language becomes the default locale and the resources' configuration before
        // the layout is inflated, so strings loaded afterwards use that language.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config,
                getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_trace, container, false);
        // Logs a SELECT_CONTENT analytics event each time the view is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "7");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AutoTaxiTraceFragment");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        locRecieverBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Both extras arrive as strings; the stored coordinates change only when both are
                // present.
                String lat = intent.getStringExtra("extra_latitude");
                String lng = intent.getStringExtra("extra_longitude");
                if (lat != null && lng != null) {

                    userLatitude = Double.parseDouble(lat);
                    userLongitude = Double.parseDouble(lng);
                }
            }
        };
        // Only broadcasts with GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST reach the
        // receiver above.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((locRecieverBroadCast),
                new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));


        // The map is a child fragment of this one; getMapAsync calls onMapReady later, and no
        // fetch can start before that.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_trace);
        mapFragment.getMapAsync(this);

        vehicleNumber = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_VEHICLENUMBER);
        searchStatus = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS);
        trackVehicleType = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRACKVEHICLETYPE);

        // Emptying the lists here means a recreated view starts with no points; they are not
        // cleared anywhere else.
        Vehicle_Lat_arraylist.clear();
        Vehicle_long_arraylist.clear();
        Updated_arraylist.clear();
        Vehicle_Number_arraylist.clear();

        stopTrackingButton = (Button) rootView.findViewById(R.id.btn_stop_tracking);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        // Cancels the refresh timer and pops this fragment off the back stack; if no timer was
        // ever created, the resulting exception is caught and printed.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    refreshTimer.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Same behaviour as the back button: cancel the timer, then pop the back stack.
        stopTrackingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    refreshTimer.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sets the exit transition, then cancels the timer so no further fetches are posted once
        // the fragment is gone.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            locRecieverBroadCast = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored so that onPostExecute can clear the map and draw markers on it.
        this.googleMap = googleMap;
        googleMap.setIndoorEnabled(false);
        // Checking if Google Play Services Available or not
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(myContext);
        // If Play Services is not available, its error dialog is shown instead; no timer is
        // started and the camera is not moved.
        if (status != ConnectionResult.SUCCESS) {
            // Request code passed to the Play Services error dialog; the activity receives it back
            // with the dialog's result.
            int requestCode = 10;
            GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode).show();
        } else {
            infoWindowView = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window_layout, null);
            vehicleNoTextView = (TextView) infoWindowView.findViewById(R.id.tv_Vehicle_no);
            // Without fine-location permission the camera still moves below, but no timer is
            // started, so nothing is ever fetched.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                // Cancels any earlier timer before a new one replaces it, so a second onMapReady
                // call cannot leave two timers running.
                try {
                    refreshTimer.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                refreshTimer = new Timer();
                // Delay 0 means the first fetch happens at once, then every REFRESH_INTERVAL ms.
                refreshTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        // TimerTask.run executes on the Timer's own thread; sending a message
                        // moves the work to the thread whose Looper the Handler was created on.
                        myHandler.sendEmptyMessage(0);
                    }
                }, 0, REFRESH_INTERVAL);
            }
            // Until the first reply arrives, the camera shows the default position from
            // AppConstant at ROUTEMAPZOOM.
            LatLng ll = new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, AppConstant.ROUTEMAPZOOM));
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker arg0) {
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * The message contents are ignored; each message checks the network, then either starts a new
     * fetch for vehicleNumber or shows the no-internet alert.
     */
    private final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    new GetAutoLocationData_Search_by().execute(vehicleNumber);
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * Takes the vehicle number as its only parameter and returns the raw response body, which
     * onPostExecute decrypts and draws.
     */
    public class GetAutoLocationData_Search_by extends AsyncTask<String, Void, String> {
        private ProgressDialog progressdialog;

        @Override
        protected void onPreExecute() {

            // A non-cancelable progress dialog appears on every refresh and is dismissed first
            // thing in onPostExecute.
            progressdialog = new ProgressDialog(getActivity());
            progressdialog.setMessage(getText(R.string.text_progress_bar));
            progressdialog.setCancelable(false);
            progressdialog.show();
        }

        @Override
        protected String doInBackground(String... value) {

            // Remains "" if any step throws; onPostExecute then hands "" to getDecryption, and any
            // parse failure is caught there.
            String resultStr = "";
            String vehicleNo = value[0];
            try {
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(UrlConfiguration.POOCHHO_SEC + "GetRequestString");
                // Add your data
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();

                json.put("VehicleRegNo", vehicleNo);
                jsonArray.put(json);

                JSONObject jsonReq = new JSONObject();
                jsonReq.put("Parameter", jsonArray);
                jsonReq.put("MethodName", "Track_My_Auto");

                String str = jsonReq.toString();
                AppUtil appUtil = new AppUtil();
                String enc = appUtil.getEncription(str);

                // The capacity of 2 is only a hint; one pair is added.
                requestParams = new ArrayList<NameValuePair>(2);
                requestParams.add(new BasicNameValuePair("ReqStr", enc));

                HttpEntity mult = new UrlEncodedFormEntity(requestParams);
                // The form entity supplies its own content type, which is also set as a request
                // header.
                httpPost.addHeader(mult.getContentType());
                httpPost.setEntity(mult);
                HttpResponse response = httpClient.execute(httpPost);
                // The body is read line by line and joined without separators, so any line breaks
                // in the response are dropped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    resultStr = resultStr + line;
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {

            progressdialog.dismiss();
            AppUtil appUtil = new AppUtil();
            String decr = appUtil.getDecryption(result);
            try {
                // The decrypted text must be JSON with a Status field; any value other than "ok"
                // leads to the not-found alert.
                JSONObject json = new JSONObject(decr);
                String status = json.getString("Status");
                if (status.equals("ok")) {
                    // After the loop these hold the last element's values, so the camera centres
                    // on the final reported point. With an empty Location array, lat stays "" and
                    // Double.valueOf throws at the camera step, which is caught after the map has
                    // already been cleared.
                    String lat = "", lon = "", updated = "";
                    JSONArray jsonarray = json.getJSONArray("Location");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        lat = jsonobject.getString("Latitude");
                        lon = jsonobject.getString("Longitude");
                        updated = jsonobject.getString("Updated");
                        Vehicle_Lat_arraylist.add(Double.valueOf(lat));
                        Vehicle_long_arraylist.add(Double.valueOf(lon));
                        Updated_arraylist.add(updated);
                        // Every point is labelled with the same vehicle number that was requested.
                        Vehicle_Number_arraylist.add(vehicleNumber);
                    }

                    // Removes every marker, including the user marker; all of them are redrawn
                    // below from the full lists.
                    googleMap.clear();

                    // Zoom 14 and bearing 0 apply on every refresh, overriding the zoom set in
                    // onMapReady.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(lat), Double.valueOf(lon))).zoom(14).bearing(0).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    MarkerOptions userMarkerOption;
                    // searchStatus "1" marks the searched location read from preferences; any
                    // other value marks the user's own position.
                    if (!searchStatus.equals("1")) {
                        // current Location
                        if (userLatitude != 0.0 && userLongitude != 0.0) {
                            userMarkerOption = new MarkerOptions()
                                    .position(new LatLng(userLatitude, userLongitude))
                                    .title(getString(R.string.text_map_popoup_window_text))
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_icon));
                            googleMap.addMarker(userMarkerOption).showInfoWindow();

                        } else {
                            String lat1 = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                            String long1 = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                            Marker marker = googleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(lat1), Double.valueOf(long1)))
                                    .title(getString(R.string.text_map_popoup_window_text))
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_icon)));
                            marker.showInfoWindow();
                        }
                    } else {
                        // Search Location
                        lat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_lat);
                        lon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_long);
                        userMarkerOption = new MarkerOptions()
                                .position(new LatLng(Double.valueOf(lat), Double.valueOf(lon)))
                                .title(getString(R.string.text_tab_search_location))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_icon));
                        googleMap.addMarker(userMarkerOption).showInfoWindow();
                    }
                    // Draws every point held in the lists. Only the last index gets a vehicle
                    // icon; for example, with three points and type "T", indices 0 and 1 get
                    // red_gps and index 2 gets eco_taxi, while any other type would give it auto.
                    int i = 0;
                    while (i < Vehicle_Lat_arraylist.size()) {
                        if (i != Vehicle_Lat_arraylist.size() - 1) {
                            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Vehicle_Lat_arraylist.get(i), Vehicle_long_arraylist.get(i))).title(getString(R.string.text_vehicle_number) + " " + Vehicle_Number_arraylist.get(i)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.red_gps));
                            googleMap.addMarker(markerOptions);
                        } else if (trackVehicleType.equalsIgnoreCase("t")) {
                            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Vehicle_Lat_arraylist.get(i), Vehicle_long_arraylist.get(i))).title(getString(R.string.text_vehicle_number) + " " + Vehicle_Number_arraylist.get(i)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.eco_taxi));
                            googleMap.addMarker(markerOptions);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Vehicle_Lat_arraylist.get(i), Vehicle_long_arraylist.get(i))).title(getString(R.string.text_vehicle_number) + " " + Vehicle_Number_arraylist.get(i)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.auto));
                            googleMap.addMarker(markerOptions);
                        }
                        i++;
                    }
                } else {
                    // Reached when Status is anything but "ok"; the markers already on the map are
                    // left in place.
                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.text_auto_not_found_message1));
                }
            } catch (Exception e) {
                // Parse or number-format failures are only printed; the progress dialog has
                // already been dismissed.
                e.printStackTrace();
            }
        }
    }
}
