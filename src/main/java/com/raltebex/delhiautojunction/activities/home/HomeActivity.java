/*
 * Shows the home screen. A tap on one of five transport buttons opens that module's screen, or a
 * separate app for carpool, after checks for network, block status and location permission, and
 * the tap can be stored as the default mode. On creation the screen sets its labels to Hindi or
 * English from a stored preference, fills a two-column grid of tourist places from a server
 * request, and sends a device report whose reply can block the app or force an update. A Google
 * API client is connected in onStart and dropped in onStop, and it yields one location fix per
 * connection; the fix is saved to preferences and triggers one weather request with real
 * coordinates. Weather, air quality band and ticker text come from that request, which shares a
 * Volley queue and a progress dialog with the tourist list request.
 */
package com.raltebex.delhiautojunction.activities.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltebex.delhiautojunction.BuildConfig;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.metro.MetroFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.nextbus.NextBus_FragmentMainActivity;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.adapter.TouristPlaceAdapter;
import com.raltebex.delhiautojunction.adapter.TouristPlaceAdapterClickListener;
import com.raltebex.delhiautojunction.dto.TouristPlace;
import com.raltebex.delhiautojunction.java.WakeLocker;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.GCMServerUtilities;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.NotificationUtils;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own connection callback, connection-failure listener and fused location listener, so
 * the client built in onCreate calls back into onConnected and onLocationChanged below.
 */
public class HomeActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Handles the "registrationComplete" and "pushNotification" local broadcasts; it is built in
     * onCreate, registered in onResume and unregistered in onDestroy.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Handed to the adapter in onCreate and refilled in place by getTouristList before
     * notifyDataSetChanged; item clicks read the tapped entry from it by position.
     */
    private ArrayList<TouristPlace> touristPlaceList = new ArrayList<TouristPlace>();

    String screenTitle = new String("Home Screen");
    private RecyclerView recyclerView;
    private ImageButton nextBusBtn, autoBtn,taxiBtn, carpoolBtn,metroBtn;
    /**
     * Its checked state decides whether onGoButtonClick stores the chosen mode as the default;
     * onCreate ticks it when a non-empty default is already stored.
     */
    private CheckBox selectDefault;
    private TouristPlaceAdapter mAdapter;
    /**
     * Shows the no-internet alert and the server-message alert.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    /**
     * Holds a one-hot choice of module: each click method sets its own flag true and the other
     * four false before calling onGoButtonClick, which tests them in the order taxi, auto, next
     * bus, metro, carpool.
     */
    private boolean isAutoBtnClicked, isNextBusBtnClicked,isTaxiBtnClicked,isMetroBtnClicked,isCarPoolBtnClicked;
    /**
     * Set to "ok" or "blocked" from the app-open reply in SendAppOpenData; while it is "blocked",
     * any transport tap finishes the activity instead of opening a module. It stays empty until
     * that reply arrives, and an empty value lets taps through.
     */
    String appStatus = "";
    /**
     * Non-null while the update dialog is showing, which keeps showAlertDialogUpdateApp from
     * opening a second one on top.
     */
    Dialog updateDialog = null;
    /**
     * Guards startService so that this instance starts the helper service at most once; a
     * confirmed exit clears it after stopping the service.
     */
    private boolean mAlreadyStartedService = false;

    private ImageButton languageChange;
    private TextView  tv_aqIndex,tv_aqLevel,text_pollutionAlert;
    private ImageView weatherImage;
    private TextView whetherTempTextView;
    private TextView tickerTextView;
    private TextView howWouldYou;
    private TextView nextBusText;
    private TextView taxiBtnText;
    private TextView autoBtnText;
    private TextView carpoolBtnText;
    private TextView metroBtnText;
    private TextView setTravelModeTxt;
    private TextView txt_popular;
    private ProgressDialog pDialog;
    /** The weather and tourist list requests share it; it stops at destroy. */
    private RequestQueue requestQueue;
    private TextView text_power_by;


    /**
     * Turns true after the first location fix has triggered a weather request, so later fixes in
     * the same instance do not request the weather again.
     */
    private boolean tempratureApiAlreadyCall = false;

    //Location
    private static final int REQUEST_LOCATION = 199;

    /* Client for accessing Google APIs */
    private GoogleApiClient googleApiClient;

    /* Stores parameters for requests to the FusedLocationProviderApi */
    private LocationRequest mLocationRequest;

    /**
     * Represents a geographical location.
     */
    private Location mLastLocation;



    // Permissions required by the app.
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

  /**
   * Holds the weather widgets; onCreate hides it and only a weather reply with an OK status shows
   * it.
   */
  RelativeLayout weatherLayout;

    /**
     * True from onCreate and from each onResume until onDestroy. The weather callbacks check it
     * before touching pDialog, because they can arrive after the activity is gone.
     */
    boolean isActive = false;


    /**
     * Reads the message extra, then takes a wake lock through WakeLocker and releases it straight
     * away. It assumes the intent carries extras; a null from getExtras() would throw here.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getExtras().getString("android.intent.extra.alarm.MESSAGE");
            WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };

    /**
     * Adds the permission to permissionsList when it is not yet granted. Returns false only in
     * that case when the system says no rationale is due; a granted permission, or a denied one
     * that wants a rationale, returns true. Example: location that has never been asked for is
     * added and returns false, because no rationale is due before the first request.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }


    /**
     * Reads the push token stored under "regId" in the "ah_firebase" preferences and registers it
     * with the app server, with the device id and app version, only when it is present and
     * non-empty. Runs in onCreate and again on each "registrationComplete" broadcast, so a token
     * stored after launch is still sent.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        LogManager.printLog("","Firebase reg id: " + regId);

        //Send regId to server
        String deviceId = new AppUtil().getDeviceId(HomeActivity.this);
        String appVersionCode =  new AppUtil().appVersion(HomeActivity.this);
        if (!(regId==null) && !regId.equals("")) {
            GCMServerUtilities.register(getApplicationContext(), deviceId, appVersionCode, regId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the multiple-permission request code is acted on; results for any other code change
        // nothing.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:{
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Index 0 is the location permission, the only one checkPermission asks for. A
                    // grant starts location at once instead of waiting for the next connection, and
                    // restarts the helper service, which found no permission when onResume started it.
                    getCurrentLocation();
                    startService(new Intent(this, GooglePlayServicesHelper.class));
                }
            }
        }
    }

    /*
     * Check if Google Play Services is available
     */
    public boolean isGooglePlayServicesAvailable() {
        // Returns true only for ConnectionResult.SUCCESS. Any other result returns false, and when
        // the user can resolve the problem a system error dialog with request code 2404 is shown
        // first.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Receives the answer from the location settings dialog that getCurrentLocation starts with
     * REQUEST_LOCATION, and stores it as the string "true" or "false" under PREF_GPS_STATUS. Any
     * other request code or result code changes nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // All required changes were successfully made
                        AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS,"true");
                        LogManager.printLog("GPS","Result OK");
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        // The user was asked to change settings, but chose not to
                        AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS,"false");
                        LogManager.printLog("GPS","Result Cancel");
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }
    /**
     * Registers this activity for fused location updates through the connected client and saves
     * any cached last location to preferences at once. Does nothing without fine location
     * permission. Runs from onConnected and after a permission grant; onLocationChanged removes
     * the updates again after the first delivery.
     */
    private void getCurrentLocation() {

        mLocationRequest = new LocationRequest();
        // Interval 2000 ms and fastest 1000 ms at balanced power; the same request also feeds the
        // location settings check below.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);


            // A cached fix is stored as decimal strings right away, e.g. latitude 28.61 becomes
            // "28.61", and getTemperature then sends these instead of the default coordinates.
            if (lastLocation != null) {
                String userLatitude = "" +lastLocation.getLatitude();
                String userLongitude = "" + lastLocation.getLongitude();
                LogManager.printLog("User current lat ",userLatitude+" Lon "+userLongitude);

                AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT, userLatitude);
                AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON, userLongitude);



            }else{
                // With no cached fix, the device location settings are checked against this
                // request; setAlwaysShow(true) makes the settings dialog appear without a "never"
                // choice.
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
                builder.setAlwaysShow(true);LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();

                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            // When the settings need a change, the system dialog starts under
                            // REQUEST_LOCATION and its answer arrives in onActivityResult. A
                            // failure to send that intent is ignored, and SUCCESS needs no action.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    status.startResolutionForResult(HomeActivity.this, REQUEST_LOCATION);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                        }
                    }
                });


            }
        }

    }//getCurrentLocation method closed here.
    /**
     * Exits only on a second back press within 2000 ms of the first; the first press sets the
     * flag, shows a toast and posts a reset. On exit the helper location service is stopped, its
     * started flag is cleared and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();


            stopService(new Intent(HomeActivity.this, GooglePlayServicesHelper.class));
            mAlreadyStartedService = false;

            finish();

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The posted Runnable clears the flag after 2000 ms, so two presses farther apart each
        // count as a first press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
    /**
     * Set by the first back press and cleared by the posted Runnable; only onBackPressed reads it.
     */
    private boolean doubleBackToExitPressedOnce=false;

    /**
     * Each successful connection, which onStart asks for every time the screen becomes visible,
     * triggers a fresh location request and so at most one new fix.
     */
    @Override
    public void onConnected(Bundle bundle) {
        getCurrentLocation();
    }

    /**
     * Left empty; location is requested again only when a later connection reaches onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {


    }

    /**
     * Sets things up in an order that later code relies on: the request queue and the progress
     * dialog exist before the first request, and the API client is built before onStart connects
     * it. Stored preferences then choose the label language and the checkbox state, and several
     * preference entries are reset. With network, the app-open report and a first weather request
     * go out; without it, an alert is shown and neither is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        isActive =true;
        requestQueue = Volley.newRequestQueue(this);
        // Slides in on entry; onDestroy sets the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Logs a select-content analytics event with fixed item values each time the screen is
        // created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AIS140UpdateOwnerNumber");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        TextView versionTxt = (TextView) findViewById(R.id.version_txt);
        versionTxt.setText("v. " + BuildConfig.VERSION_NAME);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Asks for fine location at launch if it is missing; the answer arrives in
        // onRequestPermissionsResult, and the return value is ignored here.
        checkPermission();

        // Progress dialog
        pDialog = new ProgressDialog(HomeActivity.this,R.style.MyAlertDialogStyle);
        pDialog.setCanceledOnTouchOutside(false);



        // Both entries are blanked on every creation, so nothing stored under them carries into
        // this screen.
        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PERF_APP_MODULE","");
        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TOURIST_PLACES","");
        recyclerView = (RecyclerView) findViewById(R.id.touristPlaceRecyclerView);
        nextBusBtn = (ImageButton) findViewById(R.id.nextBusBtn);
        autoBtn = (ImageButton) findViewById(R.id.autoBtn);
        taxiBtn = (ImageButton) findViewById(R.id.taxiBtn);
        metroBtn = (ImageButton) findViewById(R.id.metroBtn);
        carpoolBtn = (ImageButton) findViewById(R.id.carpoolBtn);
        languageChange = (ImageButton) findViewById(R.id.languageChnage);
        whetherTempTextView = (TextView) findViewById(R.id.whetherTempValue);
        weatherImage = (ImageView) findViewById(R.id.whetherImage);
 weatherLayout = (RelativeLayout) findViewById(R.id.rel_weather);
 weatherLayout.setVisibility(View.GONE);

        howWouldYou = (TextView) findViewById(R.id.how_would_you);
        nextBusText = (TextView) findViewById(R.id.nextBusText);
        taxiBtnText= (TextView) findViewById(R.id.taxiBtnText);
        autoBtnText = (TextView) findViewById(R.id.autoBtnText );
        carpoolBtnText  = (TextView) findViewById(R.id.carpoolBtnText);
        metroBtnText  = (TextView) findViewById(R.id.metroBtnText);
        setTravelModeTxt  = (TextView) findViewById(R.id.setTravelModeTxt);
        txt_popular  = (TextView) findViewById(R.id.txt_popular);
        text_power_by  = (TextView) findViewById(R.id.text_power_by);


        tv_aqIndex=(TextView)findViewById(R.id.tv_aq_index);
        tv_aqLevel=(TextView)findViewById(R.id.aq_level);
        text_pollutionAlert=(TextView)findViewById(R.id.pollution_alert);
        text_pollutionAlert.setVisibility(View.GONE);

        // Any stored language other than "hi", in any letter case, is treated as English and "en"
        // is written back. Afterwards the preference holds exactly "hi" or "en", which the toggle
        // below switches between.
        if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE).equalsIgnoreCase("hi")) {
            languageChange.setImageResource(R.mipmap.lang_hi);
            AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE, "hi");
            howWouldYou.setText(R.string.h_how_would_today);
            nextBusText.setText(R.string.h_bus);
            taxiBtnText.setText(R.string.h_taxi);
            autoBtnText.setText(R.string.h_auto);
            carpoolBtnText.setText(R.string.h_carpool);
            metroBtnText.setText(R.string.h_metro);
            setTravelModeTxt.setText(R.string.h_set_default_mode);
            txt_popular.setText(R.string.h_popular_destination);
            text_power_by.setText(R.string.h_power_by_raltebex);
            text_pollutionAlert.setText(R.string.h_pollution_alert);
        } else {
            languageChange.setImageResource(R.mipmap.lang_eng);
            AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE, "en");
            howWouldYou.setText(R.string.how_would_today);
            nextBusText.setText(R.string.bus);
            taxiBtnText.setText(R.string.taxi);
            autoBtnText.setText(R.string.auto);
            carpoolBtnText.setText(R.string.carpool);
            metroBtnText.setText(R.string.metro);
            setTravelModeTxt.setText(R.string.set_default_mode);
            txt_popular.setText(R.string.popular_destination);
            text_power_by.setText(R.string.power_by_raltebex);
            text_pollutionAlert.setText(R.string.pollution_alert);

        }

        // Flips the language. A stored "en" switches every label and the flag icon to Hindi; any
        // other value switches them to English. The choice is saved so the next onCreate starts in
        // it.
        languageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE).equalsIgnoreCase("en")) {
                    languageChange.setImageResource(R.mipmap.lang_hi);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE, "hi");
                    howWouldYou.setText(R.string.h_how_would_today);
                    nextBusText.setText(R.string.h_bus);
                    taxiBtnText.setText(R.string.h_taxi);
                    autoBtnText.setText(R.string.h_auto);
                    carpoolBtnText.setText(R.string.h_carpool);
                    metroBtnText.setText(R.string.h_metro);
                    setTravelModeTxt.setText(R.string.h_set_default_mode);
                    txt_popular.setText(R.string.h_popular_destination);
                    text_power_by.setText(R.string.h_power_by_raltebex);
                    text_pollutionAlert.setText(R.string.h_pollution_alert);
                } else {
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_LANGUAGE, "en");
                    languageChange.setImageResource(R.mipmap.lang_eng);
                    howWouldYou.setText(R.string.how_would_today);
                    nextBusText.setText(R.string.bus);
                    taxiBtnText.setText(R.string.taxi);
                    autoBtnText.setText(R.string.auto);
                    carpoolBtnText.setText(R.string.carpool);
                    metroBtnText.setText(R.string.metro);
                    setTravelModeTxt.setText(R.string.set_default_mode);
                    txt_popular.setText(R.string.popular_destination);
                    text_power_by.setText(R.string.power_by_raltebex);
                    text_pollutionAlert.setText(R.string.pollution_alert);
                }
            }
        });

        selectDefault = (CheckBox) findViewById(R.id.selectDefault);
        // The checkbox starts ticked whenever a non-empty default mode is stored, e.g. "taxi" from
        // an earlier tap made with the box ticked.
        if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_DEFAULT_HOME_BTN_SELECTED).equalsIgnoreCase("")) {
            selectDefault.setChecked(false);
        } else {
            selectDefault.setChecked(true);
        }

        tickerTextView=(TextView) findViewById(R.id.ad_ticket);
        // A marquee scrolls only while its view is selected, hence setSelected(true) together with
        // single-line mode.
        tickerTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tickerTextView.setSelected(true);
        tickerTextView.setSingleLine(true);

        mAdapter = new TouristPlaceAdapter(touristPlaceList);
        // Two columns of tourist places; the list is still empty here, and getTouristList fills
        // it, first called from onResume.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        /**
         * On item click start to place details screen.
         * */
        recyclerView.addOnItemTouchListener(new TouristPlaceAdapterClickListener(HomeActivity.this, new TouristPlaceAdapterClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Passes the tapped place's page URL, coordinates and name to the details screen;
                // position indexes touristPlaceList directly, so the list order must match what
                // the grid shows.
                Intent intent = new Intent(HomeActivity.this, TouristPlaceDetailsActivity.class);
                intent.putExtra("touristPlaceUrl", touristPlaceList.get(position).getHtmlUrl());
                intent.putExtra("lat", touristPlaceList.get(position).getLat());
                intent.putExtra("lon", touristPlaceList.get(position).getLon());
                intent.putExtra("placeName", touristPlaceList.get(position).getPlaceName());
                startActivity(intent);

            }
        }));

        // Written as "en" on every creation, whatever PREF_LANGUAGE holds.
        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PERF_SELECT_LANGUAGE","en");

        // The coordinates and status flags in "PREF_NextBus" are blanked on every launch.
        SharedPreferences.Editor localEditor = getApplicationContext().getSharedPreferences("PREF_NextBus",MODE_PRIVATE).edit();
        localEditor.putString(AppConstant.Share_pref_lat,"");
        localEditor.putString(AppConstant.Share_pref_long,"");
        localEditor.putString(AppConstant.Perf_Refresh_status,"");
        localEditor.putString(AppConstant.Perf_bookingRequest_status,"");
        // commit() writes synchronously, so the blanked values are already stored when the rest of
        // onCreate runs.
        localEditor.commit();

        // Serves both filters registered in onResume. On "registrationComplete" it subscribes to
        // the "global" messaging topic and sends the token to the server; on "pushNotification" it
        // only reads the message extra.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                }
            }
        };

        // Sends any token already stored, without waiting for a registration broadcast.
        displayFirebaseRegId();

        if(AppUtil.isNetworkAvailable(getApplicationContext())) {
            SendAppOpenData();
            getTemperature();
        }else{
            alertDialogManager.showAlertInternetConnection(HomeActivity.this);
        }

    }

    /**
     * Unregisters the broadcast receiver and stops the Volley queue, then clears isActive so that
     * weather callbacks still arriving leave the progress dialog alone.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        requestQueue.stop();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        isActive=false;
        super.onDestroy();
    }

    /**
     * Acts on the module picked through the click flags once three checks pass in order: no
     * network shows an alert, a "blocked" appStatus finishes the activity, and missing location
     * permission starts the permission prompt and stops here. Only then is the module opened and
     * the default preference updated; e.g. ticking the box and tapping taxi stores "taxi", while a
     * tap with the box clear stores an empty default.
     */
    public void onGoButtonClick() {

        if(!AppUtil.isNetworkAvailable(getApplicationContext())) {
            alertDialogManager.showAlertInternetConnection(HomeActivity.this);
        }else {
            if (appStatus.equals("blocked")) {
                finish();
            } else {
                if (checkPermission()) {
                    String defaultBtnPressed = "";
                    if (isTaxiBtnClicked) {

                        Intent i = new Intent(HomeActivity.this, Taxi_FragmentMainActivity.class);
                        startActivity(i);
                        defaultBtnPressed = "taxi";

                    }else if (isAutoBtnClicked) {
                        Intent i = new Intent(HomeActivity.this, AutoFragmentBaseActivity.class);
                        startActivity(i);
                        defaultBtnPressed = "auto";

                    } else if (isNextBusBtnClicked) {
                        Intent i = new Intent(HomeActivity.this, NextBus_FragmentMainActivity.class);
                        startActivity(i);
                        defaultBtnPressed = "nextbus";

                    } else if(isMetroBtnClicked){
                        startActivity(new Intent(HomeActivity.this, MetroFragmentBaseActivity.class));
                        defaultBtnPressed = "";

                    }else if(isCarPoolBtnClicked){
                        defaultBtnPressed = "carpool";
                        boolean isAppInstalled;
                        PackageManager packageManager = getPackageManager();
                        try {
                            // getPackageInfo throws when the carpool package is not installed, and
                            // the catch uses that to tell an installed app from a missing one. A
                            // missing app gets its store listing opened, and if no app can show
                            // the listing a toast appears instead.
                            packageManager.getPackageInfo("com.raltebex.carpool", PackageManager.GET_ACTIVITIES);
                            isAppInstalled = true;
                        } catch (Exception e) {
                            isAppInstalled = false;
                            Uri uri = Uri.parse("market://details?id=com.raltebex.carpool");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (Exception ex) {
                                Toast.makeText(HomeActivity.this,R.string.text_message_play_service, Toast.LENGTH_LONG).show();
                            }
                        }
                        // An installed package is started through its launcher intent.
                        if (isAppInstalled) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.raltebex.carpool");
                            startActivity(launchIntent);
                        }

                    }else {
                        defaultBtnPressed = "";
                    }

                    if (selectDefault.isChecked()) {
                        AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_DEFAULT_HOME_BTN_SELECTED, defaultBtnPressed);
                    } else {
                        AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_DEFAULT_HOME_BTN_SELECTED, "");
                    }

                }
            }
        }
    }


    /**
     * Stores each delivered fix as strings under PREF_CURRENT_LAT and PREF_CURRENT_LON, requests
     * the weather once per instance, then removes this listener, so each connection delivers a
     * single fix here.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        String userLatitude = "" +location.getLatitude();
        String userLongitude = "" + location.getLongitude();
        LogManager.printLog("User location Change lat ",userLatitude+" Lon "+userLongitude);
        AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT, userLatitude);
        AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON, userLongitude);

        // The first fix runs getTemperature again, which now finds the stored coordinates and
        // sends them in place of the defaults.
        if(!tempratureApiAlreadyCall) {
            getTemperature();
            tempratureApiAlreadyCall=true;
        }

        // Updates are removed after this one fix; the next onConnected, after a later onStart,
        // asks for them again.
        if (googleApiClient.isConnected()) {
            if (googleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }
    }

    /**
     * Fetches the tourist list, and the weather with it, only while mAdapter.getItemCount()
     * returns 0; a load that leaves the grid empty is therefore retried on the next resume, and a
     * filled grid is not fetched again. Then it re-registers the receiver, clears notifications
     * and asks for the helper service.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive =true;
        if(mAdapter!=null ) {
            if(mAdapter.getItemCount()==0) {
                if (AppUtil.isNetworkAvailable(getApplicationContext())) {
                    getTouristList();
                    getTemperature();
                } else {
                    alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                }
            }
        }

        // Registered once however often the screen resumes; the two filters follow.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());


          // This runs on every resume, but here the helper service is started only once per activity
          // instance; a location permission grant starts it again.
          startService();
    }
    /**
     * Starts the helper service only when Play services are available and this instance has not
     * started it yet. When they are unavailable a toast appears, after any resolvable-error dialog
     * that the availability check itself opens; the check runs again on every resume.
     */
    private void startService() {
        if (isGooglePlayServicesAvailable()) {
            if (!mAlreadyStartedService) {

                startService(new Intent(this, GooglePlayServicesHelper.class));


                mAlreadyStartedService = true;
            }
        } else {
            Toast.makeText(this,  getString(R.string.no_google_playservice_available), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Connecting here and disconnecting in onStop ties location requests to the visible screen;
     * each connect leads to onConnected and one new fix.
     */
    @Override
    protected void onStart() {
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests the
     * permission and returns false whether or not a rationale is due, and a grant is handled later
     * in onRequestPermissionsResult; callers must not go on when it returns false.
     */
    public boolean checkPermission()
    {
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> pList = new ArrayList<>();
        if (!addPermission(pList, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            listPermissionsNeeded.add("GPS");
        }

        if (pList.size() > 0) {
            if (listPermissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions(this, pList.toArray(new String[pList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
            ActivityCompat.requestPermissions(this, pList.toArray(new String[pList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;

    }

    /**
     * Each click method makes its own flag the only one set and then runs onGoButtonClick; the
     * View argument is not used.
     */
    public void clickNextBus(View view){
        isNextBusBtnClicked = true;
        isAutoBtnClicked = false;
        isTaxiBtnClicked = false;
        isMetroBtnClicked=false;
        isCarPoolBtnClicked=false;
        onGoButtonClick();
    }
    public void clickAuto(View view){
        isNextBusBtnClicked = false;
        isAutoBtnClicked = true;
        isTaxiBtnClicked = false;
        isMetroBtnClicked= false;
        isCarPoolBtnClicked=false;
        onGoButtonClick();
    }
    public void clickTaxi(View view){
        isNextBusBtnClicked = false;
        isAutoBtnClicked = false;
        isTaxiBtnClicked = true;
        isMetroBtnClicked= false;
        isCarPoolBtnClicked=false;
        onGoButtonClick();
    }
    public void clickMetro(View view){
        isNextBusBtnClicked = false;
        isAutoBtnClicked = false;
        isTaxiBtnClicked = false;
        isMetroBtnClicked= true;
        isCarPoolBtnClicked=false;
        onGoButtonClick();
    }
    /**
     * Carpool is tested last in onGoButtonClick and can leave this app for another package or its
     * store listing.
     */
    public void clickCarPool(View view){
        isNextBusBtnClicked = false;
        isAutoBtnClicked = false;
        isTaxiBtnClicked = false;
        isMetroBtnClicked= false;
        isCarPoolBtnClicked=true;
        onGoButtonClick();
    }

    // Fetches the tourist place list from the server.
    public void getTouristList() {

        // Shows the shared progress dialog, which whichever callback answers will close. The body
        // is {"Operation":"TouristPlaceList","Param":[{"androidId":device id}]}, posted as JSON.
        pDialog.setMessage("Loading...");
        pDialog.show();

        JSONObject mbObject;
        String mString;

        try {

            mbObject = new JSONObject();
            JSONArray paramArray = new JSONArray();
            JSONObject paramObject = new JSONObject();
            String deviceId = AppUtil.getDeviceId_or_Ime(HomeActivity.this);
            paramObject.put("androidId", deviceId);
            paramArray.put(paramObject);

            mbObject.put("Operation", "TouristPlaceList");
            mbObject.put("Param", paramArray);

            mString = mbObject.toString();
            LogManager.printLog("TouristPlaceList == Request String", mString);

            final String requestBody = mString;

            // getTemperature posts to the same endpoint; the Operation value tells the two
            // requests apart.
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER+"/API/NextBusApi",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {

                            LogManager.printLog("TouristPlaceList ==> Response ", string);

                            // The dialog is closed only if it is still showing, since the weather
                            // request shares it and may have closed it already.
                            if (pDialog.isShowing()) {
                                pDialog.hide();
                                pDialog.cancel();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String status = jsonObject.getString("Status");
                                String message = "";

                                // An OK reply carries "Location" as a string that holds a JSON
                                // array. For each element, Name, Id, Htmlurl, Imageurl, Lat and
                                // Lng fill one TouristPlace, with Lng going to lon. Any other
                                // status leaves the list as it was.
                                if (status.equalsIgnoreCase("OK")) {
                                    String version = jsonObject.getString("Version");
                                    String locationArr = jsonObject.getString("Location");
                                    JSONArray mJsonArr = new JSONArray(locationArr);

                                    // A second request's answer replaces the list, not adds to it.
                                    touristPlaceList.clear();
                                    // A JSONException on any element ends parsing with the earlier
                                    // elements already added and skips notifyDataSetChanged.
                                    for (int i = 0; i < mJsonArr.length(); i++) {
                                        TouristPlace touristPlace = new TouristPlace();
                                        JSONObject object = mJsonArr.getJSONObject(i);
                                        touristPlace.setPlaceName(object.getString("Name"));
                                        touristPlace.setId(object.getString("Id"));
                                        touristPlace.setHtmlUrl(object.getString("Htmlurl"));
                                        touristPlace.setImageUrl(object.getString("Imageurl"));
                                        touristPlace.setLat(object.getString("Lat"));
                                        touristPlace.setLon(object.getString("Lng"));
                                        // Adding location to touristPlaceList
                                        touristPlaceList.add(touristPlace);
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    message = jsonObject.getString("message");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogManager.printLog("TouristPlaceList ==> Response Error ", error.toString());
                            if (pDialog.isShowing()) {
                                pDialog.hide();
                                pDialog.cancel();
                            }
                        }
                    }) {
                // The JSON content type and UTF-8 body make Volley post the prepared JSON text
                // instead of form parameters.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

            };
            requestQueue.add(stringRequest);
            // DefaultRetryPolicy with a timeout of AppConstant.connectionDataTimeOut ms, 0 retries
            // and backoff multiplier 1: the request is tried once, and a timeout goes to
            // onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstant.connectionDataTimeOut, 0, 1));


        } catch (Exception e) {

            e.printStackTrace();

            // Any failure while the request is being built closes the dialog opened above, so it
            // does not stay up with no request behind it.
            pDialog.hide();
            pDialog.cancel();
        }

    }



    /**
     * Reports an app open. The device id, OS build details, device e-mail, version name and
     * version code go into one JSON object under "Parameter" with MethodName "User_1st_Click".
     * That JSON is encrypted, URL-encoded and posted through AsyncRequest. The decrypted reply can
     * open the forced update dialog or set appStatus; all exceptions are swallowed, so a failure
     * leaves appStatus empty.
     */
    public void SendAppOpenData() {
        HashMap<String, String> params = new HashMap<String, String>();

        String androidID;
        String emailId = "";
        String osDetails;
        // Nested tries: if reading the e-mail fails, the device id is kept while the e-mail and
        // osDetails stay empty; if the device id itself fails, all three end up empty.
        try{
            androidID = new AppUtil().getDeviceId(HomeActivity.this);
            try{
                emailId = new AppUtil().getDeviceEmailId(HomeActivity.this);
                osDetails = "Os_ver " + Build.VERSION.RELEASE
                        + ",API " + Build.VERSION.SDK_INT
                        + " ,MANUFACTURER " + Build.MANUFACTURER
                        + " ,MODEL " + Build.MODEL
                        + " ,PRODUCT " + Build.PRODUCT;
            }catch (Exception exception){
                osDetails = "";
            }
        }catch (Exception exception){
            androidID = "";
            osDetails = "";
        }

        try{
            if(osDetails.equalsIgnoreCase(null)){
                osDetails = "";
            }
            if(emailId.equalsIgnoreCase(null)){
                emailId = "";
            }
            String appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            int appCode = new AppUtil().getAppVersion(HomeActivity.this);
            LogManager.printLog(" Version Name ", appVersion + " app code" + appCode);

            JSONArray mJsonArr = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI_No",""+androidID);
            jsonObject.put("OS_Detail",""+osDetails);
            jsonObject.put("User_Email_Id",""+emailId);
            jsonObject.put("AppVersion",""+appVersion);
            jsonObject.put("VersionCode",""+appCode);

            mJsonArr.put(jsonObject);

            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("Parameter", mJsonArr);
            mJsonObject.put("MethodName", "User_1st_Click");
            String finalJson = mJsonObject.toString();
            // Encrypting comes before URL-encoding, so the form field carries the ciphertext in
            // URL-safe form.
            String encRequestString = new AppUtil().getEncription(finalJson);
            params.put(AppConstant.JN_REQSTR, URLEncoder.encode(encRequestString, "UTF-8"));

            LogManager.printLog("User 1st open app Request:- ", "" + finalJson);
            AsyncRequest mAsyncRequest = new AsyncRequest(HomeActivity.this,"POST",params,false,new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorString) {
                    // The raw response is decrypted before parsing; a reply that does not parse is
                    // caught and changes nothing.
                    String decryptResponse = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======User 1st open app Response======>" + decryptResponse);
                    try
                    {
                        JSONObject mJsonObject = new JSONObject(decryptResponse);
                        String status = mJsonObject.getString("Status");
                        String message = mJsonObject.getString("Message");
                        // Status is compared without regard to case. An OK reply with
                        // VersionStatus "fail" opens the forced update dialog with the server
                        // message, and any other VersionStatus sets appStatus to "ok". A "blocked"
                        // status makes later transport taps finish the activity; any other status
                        // shows the server message in an alert.
                        if(status.equalsIgnoreCase("oK") ){
                            String versionStatus = mJsonObject.getString("VersionStatus");
                            if(versionStatus.equalsIgnoreCase("fail")){
                                showAlertDialogUpdateApp(HomeActivity.this,getString(R.string.text_deafult_message_heading),message);
                            }else{
                                appStatus = "ok";
                            }

                        }else{
                            if(status.equalsIgnoreCase("blocked") ){
                                appStatus = "blocked";
                            }else {
                                alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, message);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            mAsyncRequest.execute(UrlConfiguration.POOCHHO_SEC+"GetRequestString","");

        }catch (Exception e){}
    }
    /**
     * Shows a full-screen dialog that back presses and outside touches cannot cancel, with the
     * given heading and message. Its only button opens this app's store listing and then closes
     * the screen, so the user cannot go on in this instance. A call while the dialog is open does
     * nothing.
     */
    public void showAlertDialogUpdateApp(final Context context, String errDialogHeading,
                                             String errorMessage) {
        if (updateDialog == null) {
            updateDialog = new Dialog(context,
                    android.R.style.Theme_Translucent_NoTitleBar);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.common_alert_dialogue);
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            TextView tv_dialogHeading = (TextView) updateDialog
                    .findViewById(R.id.title);

            TextView tv_dialogMessage = (TextView) updateDialog
                    .findViewById(R.id.description);
            tv_dialogHeading.setText(errDialogHeading);

            Button btn_cancel = (Button) updateDialog
                    .findViewById(R.id.button_cancel);
            btn_cancel.setText(R.string.text_btn_ok);
            tv_dialogMessage.setText(errorMessage);


            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            // The market scheme needs a store app; when none handles it,
                            // ActivityNotFoundException falls back to the web listing. After a
                            // successful launch the dialog is dismissed, the field is reset and
                            // the activity finishes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltebex.delhiautojunction")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.raltebex.delhiautojunction")));
                        }

                        updateDialog.dismiss();
                        updateDialog = null;
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            updateDialog.show();

        }

    }


    /**
     * Requests weather and air quality for the stored current coordinates, or for AppConstant's
     * default coordinates while none are stored. The body is
     * {"Operation":"GetWeather","Param":[{"androidId","UserLat","UserLon"}]}. An OK reply fills
     * the temperature, icon, AQI band and ticker and shows the weather block and pollution alert;
     * any other reply or an error only closes the dialog.
     */
    private void getTemperature(){
        pDialog.setMessage("Loading...");
        pDialog.show();
        try {

            JSONObject mbObject;
            String mString;
            String defaultLatitude= AppConstant.defaultLatitude;
            String defaultLongitude = AppConstant.defaultLongitude;
            // Only the latitude is tested; once it is non-empty, the longitude is read from its
            // own key too.
            if(!AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT).equals("")){
                defaultLatitude=AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT);
                defaultLongitude=AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON);
            }

            mbObject = new JSONObject();
            JSONArray paramArray = new JSONArray();
            JSONObject paramObject = new JSONObject();
            String deviceId = AppUtil.getDeviceId_or_Ime(HomeActivity.this);
            paramObject.put("androidId", deviceId);
            paramObject.put("UserLat", defaultLatitude );
            paramObject.put("UserLon", defaultLongitude);
            paramArray.put(paramObject);

            mbObject.put("Operation", "GetWeather");
            mbObject.put("Param", paramArray);

            mString = mbObject.toString();

            final String requestBody = mString;

            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER+"/API/NextBusApi",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {

                            LogManager.printLog("GetWeather Response  ===>",string);
                            if(isActive) {
                                pDialog.hide();
                                pDialog.cancel();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // This reply uses the lowercase key "status", unlike the "Status"
                                // key of the tourist list reply.
                                String status = jsonObject.getString("status");
                                if (status.equalsIgnoreCase("OK")) {



                                    String apiTemperature = jsonObject.getString("temperature");
                                    String icon = jsonObject.getString("icon");

                                    // Only the whole degrees of the temperature string are kept, so
                                    // "31.4" is shown as "31" and "9.5" as "9".
                                    String temp = apiTemperature.split("\\.")[0];
                                    whetherTempTextView.setText(""+temp);
                                    // onCreate hides both views and only an OK reply shows them;
                                    // nothing in this class hides them again.
                                    weatherLayout.setVisibility(View.VISIBLE);
                                    text_pollutionAlert.setVisibility(View.VISIBLE);
                                    setWeatherImage(icon);

                                    // The aqi string is parsed to an int, and a non-number leaves
                                    // 0, which falls to the N/A branch, as any value of 0 or below
                                    // does. The bands are 1-50, 51-100, 101-200, 201-300, 301-400
                                    // and above 400, each with its own colours and label; e.g.
                                    // "157" is above 100 and at most 200, so it shows 157 as
                                    // Moderate.
                                    String AqIndex= jsonObject.getString("aqi");
                                    int aqIndexValue=0;
                                    try {
                                        aqIndexValue=Integer.parseInt(AqIndex);
                                    }catch(Exception e){}
                                    try {


                                        if (aqIndexValue > 0 && aqIndexValue <= 50) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#00b050"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#FFFFFF"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Good\nPM2.5");
                                        } else if (aqIndexValue > 50 && aqIndexValue <= 100) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#92d050"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#000000"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Satisfactory\nPM2.5");
                                        } else if (aqIndexValue > 100 && aqIndexValue <= 200) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#ffff00"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#000000"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Moderate\nPM2.5");
                                        } else if (aqIndexValue > 200 && aqIndexValue <= 300) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#ff9900"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#FFFFFF"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Poor\nPM2.5");
                                        } else if (aqIndexValue > 300 && aqIndexValue <= 400) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#ff0000"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#FFFFFF"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Very Poor\nPM2.5");
                                        } else if (aqIndexValue > 400) {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#c00000"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#FFFFFF"));
                                            tv_aqIndex.setText("" + aqIndexValue);
                                            tv_aqLevel.setText("Severe\nPM2.5");
                                        } else {
                                            tv_aqIndex.setBackgroundColor(Color.parseColor("#808080"));
                                            tv_aqIndex.setTextColor(Color.parseColor("#FFFFFF"));
                                            tv_aqIndex.setText("N/A");
                                            tv_aqLevel.setText("N/A\nPM2.5");
                                        }

                                        // The ticker arrives as a string that holds a JSON object.
                                        // A JSONException here is caught after the AQI view is
                                        // already set, so the AQI stays shown even when the ticker
                                        // is malformed.
                                        JSONObject tickerObject = new JSONObject(jsonObject.getString("ticker"));
                                        String text_ticker = tickerObject.getString("Text");
                                        String tickerActive = tickerObject.getString("IsActive");
                                        final String tickerUrl = tickerObject.getString("HtmlUrl");
                                        // With IsActive "1" and non-empty text, the ticker shows
                                        // the text and a tap opens TickerAdDetailsActivity with
                                        // HtmlUrl. Other IsActive values show the text but set no
                                        // new listener, and empty text leaves whatever the ticker
                                        // showed before.
                                        if(tickerActive.equalsIgnoreCase("1")){
                                            if(!AppUtil.isEmptyOrNull(text_ticker)) {
                                                tickerTextView.setText(text_ticker);
                                                tickerTextView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(HomeActivity.this, TickerAdDetailsActivity.class);
                                                        intent.putExtra("tickerUrl", tickerUrl);
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }else{
                                            if(!AppUtil.isEmptyOrNull(text_ticker)) {
                                                tickerTextView.setText(text_ticker);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if(isActive) {
                                pDialog.hide();
                                pDialog.cancel();
                            }

                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

            };
            requestQueue.add(stringRequest);
            // The same single-attempt policy as the tourist list request: the configured timeout,
            // no retries.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstant.connectionDataTimeOut, 0, 1));


        } catch (Exception e) {

            e.printStackTrace();
            pDialog.hide();
            pDialog.cancel();
        }

    }
    /**
     * Maps the reply's icon code to a background drawable. Codes ending in "d" and "n" get
     * different art only for 01, 02 and 10 (sunny/night, cloud_sunny/cloudy_moon,
     * rain_sun/rain_moon); the other pairs share one drawable. Any code not listed, e.g. "05d",
     * shows cloud_sunny.
     */
    public void setWeatherImage(String icon){

        switch(icon) {
            case "01d":
               weatherImage.setBackground(getResources().getDrawable(R.mipmap.sunny));
                break;
            case "01n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.night));
                break;
            case "02d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloud_sunny));
                break;
            case "02n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy_moon));
                break;
            case "03d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy));
                break;
            case "03n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy));
                break;
            case "04d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.broken_clouds));
                break;
            case "04n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.broken_clouds));
                break;
            case "09d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.rainy));
                break;
            case "09n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.rainy));
                break;
            case "10d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.rain_sun));
                break;
            case "10n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.rain_moon));
                break;
            case "11d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.thunderstorm));
                break;
            case "11n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.thunderstorm));
                break;
            case "13d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.snow));
                break;
            case "13n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.snow));
                break;
            case "50d":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.mist));
                break;
            case "50n":
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.mist));
                break;

            default:
                weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloud_sunny));
                break;
        }
    }

}
