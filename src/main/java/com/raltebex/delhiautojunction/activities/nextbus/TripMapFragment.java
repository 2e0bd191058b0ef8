package com.raltebex.delhiautojunction.activities.nextbus;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.TripPlannerListAdapter;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.AllPossibleRoutesInfo;
import com.raltebex.delhiautojunction.dto.ETAData;
import com.raltebex.delhiautojunction.dto.FavoriteTripData;
import com.raltebex.delhiautojunction.dto.SubRouteData;
import com.raltebex.delhiautojunction.dto.TripPlannerDto;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.HttpClient;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.RangeTimePickerDialog;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripMapFragment extends Fragment {

    /**
     * Request code sent with the location-settings intent in showGPSDiabledDialog.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    /**
     * Set true once the view is inflated and false in onDestroyView; both network callbacks check
     * it before touching any widget, so a late response after the view is gone does nothing.
     */
    boolean isViewActive;
    private SupportMapFragment mSupportMapFragment;
    /**
     * Chosen origin name and coordinates as strings. An empty origin_Lat means no origin has been
     * picked, and isValidSearch refuses to search in that case.
     */
    private String tripOrigin = "";
    private String origin_Lat = "";
    private String origin_Long = "";
    /**
     * Chosen destination, set from a destination suggestion, a saved trip or a swap; cleared
     * whenever the destination field is touched.
     */
    public String tripDest = "";
    public String destLat = "";
    public String destLong = "";
    private BroadcastReceiver locationReceiver;
    private GoogleMap mMap;
    private AutoCompleteTextView autoTripOrigin, autoTripDestination;
    private ImageButton btnTripPlannerFavorite;
    private Calendar calender;
    private Button tripPlannerSearchBtn;
    private TextView departTimeTV;
    private ListView routeListView;
    private TripPlannerListAdapter triplanerAdapter;
    private DbHelper dbHelper;
    /**
     * When true, both suggestion adapters skip their network request; every field touch listener
     * resets it to false.
     */
    private boolean favoritesList = false;
    /**
     * Only the origin adapter checks this: it fetches suggestions only while true. A touch on the
     * origin field sets it, and the GPS, broadcast, pan, swap and geocode paths clear it so text
     * they set does not trigger a suggestion request.
     */
    private boolean isAutoSuggestion = false;
    /**
     * Held true for two seconds after each programmatic moveCamera so the idle callback it causes
     * is not taken as a user pan that would replace the origin.
     */
    private boolean searchStatus = false;
    /**
     * While true, location broadcasts recenter the map and reverse-geocode the fix. Picking a
     * saved trip, touching the origin field or panning the map clears it; the GPS button sets it
     * again.
     */
    private boolean gpsLocation = true;
    /**
     * True while a saved trip is shown; getReverseGeoCode then leaves the origin fields alone.
     * Cleared when the user pans the map.
     */
    boolean isSavedTrip = false;
    private RelativeLayout departTimeBtn;
    /**
     * Routes from the last successful getRoutes response. The route list adapter is built over
     * this same list, so a tapped list position is a valid index here.
     */
    private ArrayList<AllPossibleRoutesInfo> allRoute;
    private TripPlannerDto tripInfo;
    private RelativeLayout containerListView;
    private ProgressDialog pDialog;
    /**
     * Parsed suggestions from the latest published filter results; index i matches row i of the
     * matching adapter's dropdown.
     */
    private ArrayList<Suggestion> allSuggestions;
    private ArrayList<SuggestionDestination> allSuggestionsDestination;
    /**
     * Last suggestion picked in each field; kept only so the click handler can read its fields.
     */
    private Suggestion webSuggestion;
    private SuggestionDestination webSuggestionDestination;
    private ImageButton reverseOriginDestination;
    private Context myContext = null;
    // Alert dialog manager
    private AlertDialogManager alert = new AlertDialogManager();
    /**
     * Second output of getFirstBusETA, which resets and refills it on every call; read right after
     * that call in goToDetailFragment.
     */
    private String etaStaTimeOnly = "";
    private ImageButton btnGps;
    /**
     * Last known position as strings, refreshed from preferences, location broadcasts, the GPS
     * button or the map centre after a pan.
     */
    String currentLatitude = "", currentLongitude = "";

    // Date Format
    private final String DATE_FORMAT = "MM/dd/yyyy hh:mm a";
    /**
     * Formats used to build and re-read departure times. The label shows hh:mm a, checkTimings
     * compares HH:mm, and DATE_FORMAT is the full value sent as the departure time.
     */
    private final String DATE_FORMAT_MM_dd_yyyy = "MM/dd/yyyy";
    private final String TIME_FORMAT = "HH:mm";
    private final String TIME_FORMAT_hh_mm_a = "hh:mm a";
    /**
     * Departure time sent to getRoutes in DATE_FORMAT. Stays empty until a picker choice or a
     * search with a past label time sets it; a rejected picker choice empties it again.
     */
    public String departureTime = "";

    /**
     * Applies the saved language, inflates the layout, wires the location receiver, map and every
     * control, and returns the view. The receiver is registered here and unregistered only in
     * onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        myContext = getActivity();

        // The language preference is made the default locale and pushed into the activity
        // resources before inflation, so layout text and every later getString call use that
        // language.
        String language = AppUtil.getStringValueFromPrefrence(getActivity(),
                AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config,
                getActivity().getResources().getDisplayMetrics());

        View view = inflater.inflate(R.layout.fragment_trip_map, container,
                false);
        isViewActive = true;

        // calender is the shared clock that getDate formats; getTime and the picker reset it to
        // the current moment.
        calender = Calendar.getInstance();


        // Logs one SELECT_CONTENT analytics event that names this screen each time the view is
        // created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "34");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TripMapFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Local database used for favorite trips by isFavoriteExist, saveTripAsFavorite and
        // removeFavoriteData.
        dbHelper = new DbHelper(getActivity());
        autoTripOrigin = (AutoCompleteTextView) view.findViewById(R.id.auto_complete_source);
        autoTripDestination = (AutoCompleteTextView) view.findViewById(R.id.auto_complete_destination);
        btnTripPlannerFavorite = (ImageButton) view.findViewById(R.id.favoriteBtn);
        btnGps = (ImageButton) view.findViewById(R.id.btnGps);

        // Handles location broadcasts that carry the coordinates as string extras. A broadcast
        // with a null coordinate or an empty longitude is ignored.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");
                LogManager.printLog("Broadcast Traip Map Lat Lon " + latitude, ", " + longitude);

                if ((latitude != null) && (longitude != null) && (!longitude.isEmpty())) {
                    currentLatitude = latitude;
                    currentLongitude = longitude;

                    // A fix acts only with a network and while gpsLocation is true, so after the
                    // user has picked another origin a later fix does not overwrite it.
                    if (AppUtil.isNetworkAvailable(myContext) && gpsLocation) {
                        // Raised before moveCamera so the idle callback that the move triggers
                        // skips its own geocode; the delayed runnable clears it 2000 ms later.
                        searchStatus = true;
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude))).zoom(AppConstant.SEACHMAPZOOM).build();
                        // mMap stays null until onMapReady runs, so a fix that arrives earlier
                        // still geocodes but does not move the camera.
                        if (mMap != null) {
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchStatus = false;
                            }
                        }, 2000);
                        isAutoSuggestion = false;
                        getReverseGeoCode(currentLatitude, currentLongitude);
                    }
                }
            }
        };
        // Registered with the local broadcast manager on the location action; the matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                locationReceiver,
                new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST)
        );

        // Reuses a map fragment already in the child manager; when none is found a new one is put
        // into the tripMap container through getFragmentManager.
        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.tripMap);
        if (mSupportMapFragment == null) {
            mSupportMapFragment = SupportMapFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .replace(R.id.tripMap, mSupportMapFragment).commit();
        }

        if (mSupportMapFragment != null) {

            // The map arrives asynchronously; mMap is assigned here, and the initial camera
            // position comes from preferences in this order: saved trip, last known location, then
            // the default location.
            mSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        mMap = googleMap;
                        googleMap.getUiSettings()
                                .setAllGesturesEnabled(true);
                        // Any exception in the setup below, such as a coordinate that
                        // Double.valueOf cannot parse, is only printed; the camera-idle listener
                        // is installed after this try, so it is set either way.
                        try {
                            String lat = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_CURRENT_LAT);
                            String lon = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_CURRENT_LON);

                            // Stored coordinates replace the current ones only when both are
                            // present and the longitude is non-empty.
                            if ((lat != null) && (lon != null) && (!lon.isEmpty())) {
                                currentLatitude = lat;
                                currentLongitude = lon;
                            }
                            // For Saved Trip
                            if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_SAVED_TRIP").equalsIgnoreCase("savedTrip")) {
                                // Saved-trip branch: loads the six stored trip values, shows both
                                // names and centres on the origin. gpsLocation is cleared so later
                                // fixes do not move the map, and isSavedTrip keeps geocode results
                                // from replacing the stored origin.
                                isSavedTrip = true;
                                gpsLocation = false;
                                searchStatus = true;
                                tripOrigin = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_ORIGIN_TEXT");
                                origin_Lat = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_ORIGIN_LAT");
                                origin_Long = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_ORIGIN_LON");
                                tripDest = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_DEST_TEXT");
                                destLat = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_DEST_LAT");
                                destLong = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TRIP_DEST_LON");

                                autoTripOrigin.setText(tripOrigin);
                                autoTripDestination.setText(tripDest);

                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(origin_Lat), Double.valueOf(origin_Long))).zoom(AppConstant.SEACHMAPZOOM).build();
                                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchStatus = false;
                                    }
                                }, 2000);

                                // The star reflects whether the current field texts already match
                                // a stored favorite.
                                if (isFavoriteExist()) {
                                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                                } else {
                                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                                }
                            } else {
                                // Without a saved trip, a known position is reverse-geocoded to
                                // become the origin and the camera is centred on it with the usual
                                // two-second guard.
                                if (!(currentLatitude.equals(""))) {
                                    if (!AppUtil.isEmptyOrNull(currentLatitude)) {
                                        getReverseGeoCode(currentLatitude, currentLongitude);
                                    }
                                    searchStatus = true;
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude))).zoom(AppConstant.SEACHMAPZOOM).build();
                                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchStatus = false;
                                        }
                                    }, 2000);
                                } else {
                                    // User location blocked or GPS unavailable
                                    if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
                                        // No position known: the camera goes to the default
                                        // coordinates at INITIALZOOM in both branches, and only
                                        // when the GPS status preference is "false" is the
                                        // enable-GPS dialog also shown.
                                        searchStatus = true;
                                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                                                new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                                                .zoom(AppConstant.INITIALZOOM)
                                                .build()));
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchStatus = false;
                                            }
                                        }, 2000);

                                        showGPSDiabledDialog();
                                    } else {
                                        searchStatus = true;
                                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                                                new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM)
                                                .build()));
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                searchStatus = false;
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Called after every camera movement, including programmatic ones. Without
                        // a network it shows the connection alert each time. When searchStatus is
                        // false the move came from the user, so the map centre becomes the new
                        // origin: saved-trip, suggestion and GPS modes are cleared and the centre
                        // is reverse-geocoded.
                        googleMap
                                .setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    public void onCameraIdle() {
                                        if (!AppUtil.isNetworkAvailable(getActivity())) {
                                            alert.showAlertInternetConnection(myContext);
                                        } else {
                                            if (!searchStatus) {
                                                isSavedTrip = false;
                                                isAutoSuggestion = false;
                                                gpsLocation = false;

                                                double centerLat = googleMap
                                                        .getCameraPosition().target.latitude;
                                                double centerLong = googleMap
                                                        .getCameraPosition().target.longitude;
                                                LogManager.printLog("centerLat 1", ""
                                                        + centerLat);
                                                LogManager.printLog("centerLong 1", ""
                                                        + centerLong);
                                                currentLatitude = "" + centerLat;
                                                currentLongitude = "" + centerLong;

                                                getReverseGeoCode(String.valueOf(centerLat), String.valueOf(centerLong));
                                            }
                                        }
                                    }
                                });

                    }
                }
            });
        }


        // On Click GPS Button (Current Location)
        btnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the location last stored in preferences rather than the latest broadcast;
                // an empty stored latitude shows the gps_location message instead.
                String lat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                String lon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

                if ((lat != null) && (lon != null) && (!lat.equalsIgnoreCase(""))) {
                    // Turns broadcast tracking back on, so later fixes keep updating the origin
                    // until the user picks another one.
                    gpsLocation = true;
                    currentLatitude = lat;
                    currentLongitude = lon;
                    LogManager.printLog("Gps ", "\n Latitude : " + lat + "\n Longitude: " + currentLongitude);
                    // When the button is visible and a network is present the map recentres and
                    // the position is geocoded as the origin; in every other case the connection
                    // alert is shown.
                    if (btnGps.getVisibility() == View.VISIBLE) {

                        if (AppUtil.isNetworkAvailable(myContext)) {
                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude))).zoom(AppConstant.SEACHMAPZOOM).build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchStatus = false;
                                }
                            }, 2000);
                            isAutoSuggestion = false;
                            getReverseGeoCode(lat, lon);
                        } else {
                            alert.showAlertInternetConnection(myContext);
                        }
                    } else {
                        alert.showAlertInternetConnection(myContext);
                    }
                } else {
                    alert.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                }

            }
        });


        containerListView = (RelativeLayout) view.findViewById(R.id.containerListView);

        // Progress dialog styled with MyAlertDialogStyle that does not close on outside touches.
        pDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pDialog.setCanceledOnTouchOutside(false);


        // Installs the touch, editor, item-click and adapter hooks on both suggestion fields.
        initOriginAutoComplete();
        initDestinationAutoComplete();

        reverseOriginDestination = (ImageButton) view.findViewById(R.id.reverseOriginDestination);
        // Swaps origin and destination, then refreshes the star, because favorites are keyed by
        // the field texts, which have just changed.
        reverseOriginDestination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reverseData();
                if (isFavoriteExist()) {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                } else {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                }
            }
        });

        // Departure Time
        departTimeTV = (TextView) view.findViewById(R.id.departTimeTxt);
        // The label holds the depart_time text, a space and the current time in hh:mm a.
        // isValidSearch reads the time back out of this label, so its layout must stay the same.
        departTimeTV.setText(getString(R.string.depart_time) + " " + getTime(true));

        tripPlannerSearchBtn = (Button) view.findViewById(R.id.tripPlannerSearchBtn);
        tripPlannerSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks a button search: isValidSearch checks the label time against the
                // current time instead of searching straight away.
                isValidSearch(false);
            }
        });

        // Depart Time Button
        departTimeBtn = (RelativeLayout) view.findViewById(R.id.departTimeBtn);
        // Opens the time picker; a valid pick starts a search by itself.
        departTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePickerDialog();
            }
        });

        // Toggle the trip as favorite
        btnTripPlannerFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the favorite: an existing match is removed and the star set grey;
                // otherwise saveTripAsFavorite stores it and sets the star.
                if (isFavoriteExist()) {
                    removeFavoriteData();
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                    AppUtil.makeToast(getActivity(), getString(R.string.remove_trip_favorites), false);
                } else {
                    saveTripAsFavorite();
                }

            }
        });

        routeListView = (ListView) view.findViewById(R.id.tripPlannerListView);

        // A tapped row index selects the route in allRoute, because the adapter was built from the
        // same list.
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToDetailFragment(position);
            }
        });

        // On Back button click
        final ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        // When the tourist-places preference is non-empty the whole activity is finished;
        // otherwise only this fragment is popped from the back stack.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opened from tourist places
                if (!AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_TOURIST_PLACES").isEmpty()) {
                    getActivity().finish();
                } else
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    // Requests all possible routes between origin and destination
    private void getRoutes(final String source, String sLat, String sLong, String dest, String dLat, String dLong, String time) {

        // tripInfo is replaced before the request is sent, so the previous result is dropped right
        // away even if the new request fails.
        HashMap<String, String> param = new HashMap<String, String>();
        tripInfo = new TripPlannerDto();
        try {

            // The request envelope holds a method name and a one-element parameter array; it is
            // serialised, passed through getEncriptionNextBus and URL-encoded as UTF-8 into the
            // JN_REQSTR field.
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObject = new JSONObject();
            parameterObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));
            parameterObject.put(AppConstant.JN_SOURCE, source);
            parameterObject.put(AppConstant.JN_s_LATITUDE, sLat);
            parameterObject.put(AppConstant.JN_s_LONGITUDE, sLong);
            parameterObject.put(AppConstant.JN_DESTINATION, dest);
            parameterObject.put(AppConstant.JN_DLATITUDE, dLat);
            parameterObject.put(AppConstant.JN_DLONGITUDE, dLong);
            parameterObject.put(AppConstant.JN_DEPART_TIME, time);

            parameterArray.put(parameterObject);

            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_METHOD_NAME, "getRouteWithETA");
            mainObject.put(AppConstant.JN_PARAMETER, parameterArray);
            String request = mainObject.toString();

            AppUtil appUtil = new AppUtil();
            request = appUtil.getEncriptionNextBus(request);
            param.put(AppConstant.JN_REQSTR, URLEncoder.encode(request, "UTF-8"));
            LogManager.printLog("Get Trip Planner Request:- ", "" + mainObject.toString());
            // The callback receives the raw response, decodes it with getDecryptionNextBus and
            // then, only while the view exists, parses the routes.
            new AsyncRequest(getActivity(), "POST", param, true, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String result, String serviceName) {
                    LogManager.printLog("", "======get Trip Planner  Response======>" + result);
                    String decryptedData = new AppUtil().getDecryptionNextBus(result);
                    LogManager.printLog("", "======get Trip Planner  Response======>" + decryptedData);

                    if (isViewActive) {
                        String errorDescription = "";

                        // An empty decoded response shows the unable_to_get_route message and
                        // leaves the list as it was.
                        if (!AppUtil.isEmpty(decryptedData)) {
                            try {
                                JSONObject jObj = new JSONObject(decryptedData);

                                // Success is marked by errorDescription being the literal text
                                // "null", compared without case; any other text is shown as the
                                // error, and an empty one falls back to unable_to_get_route.
                                errorDescription = jObj.getString("errorDescription");
                                if (errorDescription.equalsIgnoreCase("null")) {

                                    JSONArray jTripPlannerArray = jObj.getJSONArray(AppConstant.JN_ALLROUTES);

                                    // Rebuilt on every successful response, so the list and
                                    // goToDetailFragment always see the latest routes only.
                                    allRoute = new ArrayList<>();

                                    // get all routes (Trip Planner)
                                    for (int i = 0; i < jTripPlannerArray.length(); i++) {

                                        JSONObject routeObj = jTripPlannerArray.getJSONObject(i);

                                        AllPossibleRoutesInfo route = new AllPossibleRoutesInfo();

                                        route.setRouteId(routeObj.getString("routeId"));
                                        route.setSourceBusStopName(routeObj.getString("sourceBusStopName"));
                                        route.setDestinationBusStopName(routeObj.getString("destinationBusStopName"));
                                        route.setSourceLatitude(routeObj.getString("sourceLatitude"));
                                        route.setSourceLongitude(routeObj.getString("sourceLongitude"));
                                        route.setDestinationLatitude(routeObj.getString("destinationLatitude"));
                                        route.setDestinationLongitude(routeObj.getString("destinationLongitude"));
                                        route.setHopCount(routeObj.getString("hopCount"));
                                        route.setTravelTime(routeObj.getString("travelTime"));
                                        route.setTravelDistance(routeObj.getString("travelDistance"));
                                        route.setTravelFare(routeObj.getString("travelFare"));
                                        route.setTravelDuration(routeObj.getString("travelDuration"));
                                        route.setServiceType(routeObj.getString("serviceType"));

                                        // get Hop Points
                                        JSONArray rArray = routeObj.getJSONArray("routeList");
                                        // Each routeList entry is one leg with its own hopPoints
                                        // and sourceETA arrays. All legs are flattened into one
                                        // hop list and one ETA list per route; for example legs
                                        // with 1 and 2 hops give a subRouteList of 3.
                                        ArrayList<SubRouteData> subRouteList = new ArrayList<>();
                                        ArrayList<ETAData> eTAList = new ArrayList<>();


                                        for (int j = 0; j < rArray.length(); j++) {

                                            // get hopPoints array
                                            JSONArray subRoutesArray = rArray.getJSONObject(j).getJSONArray("hopPoints");

                                            // get ETA Array
                                            JSONArray etaArray = rArray.getJSONObject(j).getJSONArray("sourceETA");

                                            for (int k = 0; k < subRoutesArray.length(); k++) {
                                                SubRouteData subRoute = new SubRouteData();
                                                subRoute.setHopName(subRoutesArray.getJSONObject(k).getString("hopName"));
                                                subRoute.setHopLatitude(subRoutesArray.getJSONObject(k).getString("hopLatitude"));
                                                subRoute.setHopLongitude(subRoutesArray.getJSONObject(k).getString("hopLongitude"));
                                                subRoute.setViaRoute(subRoutesArray.getJSONObject(k).getString("viaRoute"));
                                                subRoute.setViaRouteDisplayName(subRoutesArray.getJSONObject(k).getString("displayName"));
                                                subRoute.setHopSource(subRoutesArray.getJSONObject(k).getString("hopSource"));
                                                subRoute.setHopDestination(subRoutesArray.getJSONObject(k).getString("hopDestination"));
                                                subRoute.setWalk(false);

                                                // The walk times belong to the leg, so every hop of
                                                // leg j gets the same two values copied in.
                                                subRoute.setUserToBusStopWalkTime(rArray.getJSONObject(j).getString("userToBSWalkTime"));
                                                subRoute.setBusStopToDestWalkTime(rArray.getJSONObject(j).getString("bsToDestWalkTime"));
                                                subRouteList.add(subRoute);
                                            }

                                            for (int l = 0; l < etaArray.length(); l++) {
                                                // The result is discarded, but getString throws when
                                                // the key is missing, which sends control to the
                                                // catch below and its server-failed alert.
                                                etaArray.getJSONObject(l).getString("errorDescription");

                                                // Bus ETA
                                                JSONArray arrETAList = etaArray.getJSONObject(l).getJSONArray("etaList");

                                                // Each etaList item becomes one ETAData;
                                                // goToDetailFragment reads only the first entry of
                                                // the flattened list.
                                                for (int m = 0; m < arrETAList.length(); m++) {
                                                    JSONObject etaListObj = arrETAList.getJSONObject(m);
                                                    ETAData eta = new ETAData();
                                                    eta.setRouteId(etaListObj.getString("routeId"));
                                                    eta.setEta(etaListObj.getString("eta"));
                                                    eta.setRedBusSta(etaListObj.getString("redBusSta"));
                                                    eta.setGreenBusSta(etaListObj.getString("greenbusSta"));
                                                    eta.setDtcBusSta(etaListObj.getString("dtcBusSta"));
                                                    eta.setTypeOfBuses(etaListObj.getString("typeOfBuses"));
                                                    eta.setOccupancy(etaListObj.getString("occupancy"));
                                                    eta.setBusCurrentLocation(etaListObj.getString("location"));
                                                    eta.setBusDestination(etaListObj.getString("destination"));
                                                    eta.setBusNo(etaListObj.getString("busno"));
                                                    eta.setRedBusNo(etaListObj.getString("redbusno"));
                                                    eta.setGreenBusNo(etaListObj.getString("greenbusno"));
                                                    eta.setPassengers(etaListObj.getString("passengers"));
                                                    eta.setRedBusFreq(etaListObj.getString("redBusFreq"));
                                                    eta.setGreenBusFreq(etaListObj.getString("greenBusFreq"));
                                                    eta.setDtcData(etaListObj.getString("dtcData"));
                                                    eta.setDtcBusFreq(etaListObj.getString("dtcBusFreq"));

                                                    eTAList.add(eta);

                                                }
                                            }
                                        }

                                        route.setEtaDataList(eTAList);
                                        route.setSubRoutesList(subRouteList);
                                        allRoute.add(route);
                                        // Sets the same growing list on each pass, so tripInfo
                                        // holds every route parsed so far.
                                        tripInfo.setRouteList(allRoute);

                                    }
                                    // A non-empty route list shows the container and binds a new
                                    // adapter; otherwise the container is hidden.
                                    if (tripInfo.getRouteList().size() > 0) {
                                        containerListView.setVisibility(View.VISIBLE);
                                        initListView(tripInfo);
                                    } else {
                                        containerListView.setVisibility(View.GONE);
                                    }

                                } else {
                                    if (errorDescription.isEmpty())
                                        alert.showAlertDBFailedWithMessage(myContext, getString(R.string.unable_to_get_route));
                                    else
                                        alert.showAlertDBFailedWithMessage(myContext, errorDescription);

                                    // On a server error the old adapter is only refreshed; its
                                    // data is unchanged.
                                    if (triplanerAdapter != null) {
                                        triplanerAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (Exception e) {
                                // Any parsing exception, including a missing key, ends in the
                                // server-failed alert; routes parsed before the failure stay in
                                // allRoute.
                                e.printStackTrace();
                                LogManager.printLog("Error", "Error in Bus Stop Suggestion response parsing");
                                alert.showAlertServerFailed(myContext);
                            }
                        } else {
                            alert.showAlertDBFailedWithMessage(myContext, getString(R.string.unable_to_get_route));
                        }
                    }
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {

        }
    }

    // Lets the user pick a departure time
    private void showTimePickerDialog() {

        // The picker opens at the current time in 12-hour mode (the false argument).
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                try {
                    // departureTime is first set from calender, then replaced with the chosen time
                    // or emptied if the choice is rejected.
                    departureTime = getDate();
                    // The time is built without zero padding, for example "9:5"; SimpleDateFormat
                    // parsing with HH:mm accepts these shorter fields.
                    String selectedTime = hour + ":" + minute;
                    // Rejects a time earlier than now; the same minute passes. With now at 14:30,
                    // choosing 14:10 shows the toast and empties departureTime, while 14:30 is
                    // accepted.
                    if (checkTimings(selectedTime, getTime(false))) {
                        AppUtil.makeToast(getActivity(), "Kindly choose current/future time", true);
                        departureTime = "";
                    } else {
                        // Converts a 24-hour pick to a padded 12-hour label: hour 0 gives 12 am,
                        // 12 gives 12 pm, and 13 with minute 5 gives "01:05 pm".
                        int hh = hour % 12;
                        String timeSet = String.format(Locale.getDefault(),
                                "%02d:%02d %s", hh == 0 ? 12 : hh, minute,
                                hour < 12 ? "am" : "pm");

                        calender = Calendar.getInstance();
                        Date currentDate = calender.getTime();
                        // The date is always today, so departureTime becomes for example "today's
                        // date 01:05 pm" in DATE_FORMAT.
                        String cDate = new SimpleDateFormat(DATE_FORMAT_MM_dd_yyyy).format(currentDate);
                        departTimeTV.setText(getString(R.string.depart_time) + " " + timeSet);
                        departureTime = cDate + " " + timeSet;
                        // true skips the label-time check in isValidSearch and searches with the
                        // departureTime set just above.
                        isValidSearch(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The dialog object is also the positive button's listener; Cancel gets no listener, so it
        // only closes the dialog.
        RangeTimePickerDialog time = new RangeTimePickerDialog(getActivity(), myTimeSetListener, hour, minute, false);
        time.setButton(DialogInterface.BUTTON_POSITIVE, "OK", time);
        time.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        time.show();

    }

    // True if the first time is before the second
    private boolean checkTimings(String timeFirst, String timeSecond) {
        // Both strings are parsed as HH:mm on the same base day, so only the time of day counts:
        // "23:50" against "00:10" gives false. Equal times give false, and a parse failure is
        // printed and also gives false.
        boolean check = false;

        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        try {
            Date date1 = sdf.parse(timeFirst);
            Date date2 = sdf.parse(timeSecond);

            if (date1.before(date2)) {
                check = true;
            } else {
                check = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Looks up a favorite by the exact text in both fields; coordinates are not compared. Single
     * quotes are doubled so a name containing an apostrophe stays inside the SQL string literal.
     */
    private boolean isFavoriteExist() {
        String query = "SELECT * FROM TABLE_FAVORITE_TRIP_LIST WHERE TRIP_ORIGIN= '"
                + autoTripOrigin.getText().toString().replace("'", "''") + "'" + " AND TRIP_DESTINATION= '"
                + autoTripDestination.getText().toString().replace("'", "''") + "'";

        return dbHelper.isExist(query);

    }

    // Opens the details of the selected route
    private void goToDetailFragment(int pos) {

        // Any exception while building the arguments, such as a route without hops, is printed and
        // no detail screen opens.
        try {

            // The getRoutePoints request is only built here and handed over as "reqStr"; nothing
            // is sent from this method.
            String requestString = "";
            String travelTimeStr = "";
            String eta = "";

            String serviceType = allRoute.get(pos).getServiceType();
            travelTimeStr = allRoute.get(pos).getTravelTime();

            JSONArray parameterArray = new JSONArray();
            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_METHOD_NAME, "getRoutePoints");

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));

            // The chosen origin coordinates fill both the user and origin positions.
            paramObject.put("userLat", origin_Lat);
            paramObject.put("userLon", origin_Long);
            paramObject.put("originLat", origin_Lat);
            paramObject.put("originLon", origin_Long);
            paramObject.put("destinationLat", destLat);
            paramObject.put("destinationLon", destLong);
            paramObject.put("serviceType", serviceType);

            JSONArray viaPointsArray = new JSONArray();
            for (int j = 0; j < allRoute.get(pos).getSubRoutesList().size(); j++) {

                JSONObject viaPointObj = new JSONObject();

                // Each via point is "latitude_longitude"; routeName keeps only the part of
                // viaRoute before the first comma, so "R1,R2" becomes "R1".
                viaPointObj.put("vPts", allRoute.get(pos).getSubRoutesList().get(j).getHopLatitude() + "_" + allRoute.get(pos).getSubRoutesList().get(j).getHopLongitude());
                String route = allRoute.get(pos).getSubRoutesList().get(j).getViaRoute();

                if (route.contains(","))
                    viaPointObj.put("routeName", route.split(",")[0]);
                else
                    viaPointObj.put("routeName", allRoute.get(pos).getSubRoutesList().get(j).getViaRoute());

                viaPointObj.put("hopSource", allRoute.get(pos).getSubRoutesList().get(j).getHopSource());
                viaPointObj.put("hopDestination", allRoute.get(pos).getSubRoutesList().get(j).getHopDestination());
                viaPointObj.put("wakingToSource", allRoute.get(pos).getSubRoutesList().get(j).getUserToBusStopWalkTime());

                // Put by index j, so the array order matches the flattened hop order.
                viaPointsArray.put(j, viaPointObj);
            }

            paramObject.put("viaPoints", viaPointsArray);

            parameterArray.put(paramObject);
            mainObject.put(AppConstant.JN_PARAMETER, parameterArray);
            requestString = mainObject.toString();

            Fragment tripDetailsFragment = new TripDetailsFragment();

            // Number of hops
            int count = allRoute.get(pos).getSubRoutesList().size();

            //walk time - Source to first stop in minutes
            String walkTimeStr = allRoute.get(pos).getSubRoutesList().get(0).getUserToBusStopWalkTime();

            //Walk Timr - Last stop to destination in minutes
            String walkTimeStrEnd = allRoute.get(pos).getSubRoutesList().get(0).getBusStopToDestWalkTime();

            // Via Route: Id, Key
            String viaRouteStr = allRoute.get(pos).getSubRoutesList().get(0).getViaRoute();
            // The count, both walk times and the route name come from the flattened hop list; the
            // walk times and route name are read from its first entry.
            String viaRouteNameStr = allRoute.get(pos).getSubRoutesList().get(0).getViaRouteDisplayName();

            // Distance
            String distanceStr = allRoute.get(pos).getTravelDistance();

            // Fare
            String fareStr = allRoute.get(pos).getTravelFare();

            // Bus Type
            String busType;

            // Name of the boarding stop for the whole route, sent as firstBusStop.
            String firstBusStop = allRoute.get(pos).getSourceBusStopName();
            String occupancyFirstStop = "";

            // Argument keys read by TripDetailsFragment; each value is a string except position
            // and hopCount.
            Bundle data = new Bundle();
            data.putString("reqStr", requestString);
            data.putInt("position", pos);
            data.putInt("hopCount", count);
            data.putString("walkTime", walkTimeStr);
            data.putString("walkTimeEnd", walkTimeStrEnd);
            data.putString("routeName", viaRouteStr);
            data.putString("routeDisplayName", viaRouteNameStr);
            data.putString("distance", distanceStr);
            data.putString("fare", fareStr);
            data.putString("travelTime", travelTimeStr);
            data.putString("firstBusStop", firstBusStop);

            // Its own try, so a failure here leaves busType unset but the screen still opens.
            // Occupancy is passed only for the "orange" type, that is, type "8".
            try {
                if (allRoute.get(pos).getEtaDataList().size() > 0) {
                    busType = getBusType(allRoute.get(pos).getEtaDataList().get(0));
                    data.putString("busType", busType);
                    occupancyFirstStop = busType.equals("orange") ? allRoute.get(pos).getEtaDataList().get(0).getOccupancy() : "";
                    data.putString("occupancyFirstStop", occupancyFirstStop);
                } else {
                    data.putString("busType", "");
                    data.putString("occupancyFirstStop", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (allRoute.get(pos).getEtaDataList().size() > 0) {
                    // getFirstBusETA fills etaStaTimeOnly as a side effect, so that field is read
                    // only after this call.
                    eta = getFirstBusETA(allRoute.get(pos).getEtaDataList().get(0));
                    data.putString("etaSta", eta);
                    data.putString("etaStaTime", etaStaTimeOnly);
                } else {
                    data.putString("etaSta", "");
                    data.putString("etaStaTime", getActivity().getString(R.string.arriving_in_na));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            data.putString("tripOrigin", tripOrigin);
            data.putString("tripDestination", tripDest);
            data.putString("tripOriginLat", origin_Lat);
            data.putString("tripOriginLong", origin_Long);
            data.putString("tripDestLat", destLat);
            data.putString("tripDestLong", destLong);

            ArrayList<String> hops = new ArrayList<>();
            // The loop runs to the server's hopCount, not the list size. Each entry is
            // "name#lat#lon#route", with "NA" as the route when viaRoute is empty.
            for (int i = 0; i < Integer.parseInt(allRoute.get(pos).getHopCount()); i++) {
                String viaRouteD = allRoute.get(pos).getSubRoutesList().get(i).getViaRoute().equals("") ? "NA" : allRoute.get(pos).getSubRoutesList().get(i).getViaRouteDisplayName();
                hops.add(allRoute.get(pos).getSubRoutesList().get(i).getHopName() + "#"
                        + allRoute.get(pos).getSubRoutesList().get(i).getHopLatitude() + "#"
                        + allRoute.get(pos).getSubRoutesList().get(i).getHopLongitude() + "#"
                        + viaRouteD);
            }
            data.putStringArrayList("hopInfo", hops);


            tripDetailsFragment.setArguments(data);
            // The detail screen is added on top of mainContainer, not replacing it, and is put on
            // the back stack, so Back returns here with this view kept.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.mainContainer, tripDetailsFragment,
                    TripDetailsFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            // Commits even after state has been saved, at the cost of losing the transaction if
            // the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats calender, not a fresh clock, so it returns the moment of the last getTime or picker
     * reset.
     */
    private String getDate() {
        Date currentDate = calender.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat(DATE_FORMAT);
        return simpleDateformat.format(currentDate);
    }

    /**
     * Returns now as "HH:mm", for example "17:05", or as "hh:mm a", such as "05:05" with an AM/PM
     * marker. It also resets calender, so a getDate call right after it gives the same moment.
     */
    private String getTime(boolean isAmPm) {

        calender = Calendar.getInstance();

        Date currentDate = calender.getTime();
        SimpleDateFormat simpleDateformat = isAmPm ? new SimpleDateFormat(
                TIME_FORMAT_hh_mm_a) : new SimpleDateFormat(
                TIME_FORMAT);
        return simpleDateformat.format(currentDate);
    }

    // validating input for source, destination and trip planner search
    private void isValidSearch(boolean presTime) {

        // Without a network only the connection dialog appears; the label is still parsed first.
        if (AppUtil.isNetworkAvailable(getActivity())) {

            // The time is read back from the label rather than from a field. The code takes the
            // text after the first space found at or after index 9, a 12-hour time such as
            // "05:15 pm", and turns it into "17:15", which checkTimings parses as HH:mm.
            String time = new SimpleDateFormat(TIME_FORMAT).format(new SimpleDateFormat(TIME_FORMAT_hh_mm_a).parse(departTimeTV.getText().toString().substring(departTimeTV.getText().toString().indexOf(" ", 9) + 1), new ParsePosition(0)));

            // Checks run in order, and only the first failure is shown: empty origin, empty
            // destination, the same text in both ignoring spaces and case, no origin coordinates,
            // then no destination coordinates.
            if (autoTripOrigin.getText().toString().trim().length() == 0) {
                alert.showAlertDialogSingleButton(
                        getActivity(),
                        getString(R.string.text_deafult_message_heading),
                        getString(R.string.enter_origin),
                        getString(R.string.text_ok));
                autoTripOrigin.requestFocus();
            } else if (autoTripDestination.getText().toString().trim().length() == 0) {
                alert.showAlertDialogSingleButton(
                        getActivity(),
                        getString(R.string.text_deafult_message_heading),
                        getString(R.string.enter_destination),
                        getString(R.string.text_ok));
                autoTripDestination.requestFocus();

            } else if (autoTripOrigin
                    .getText()
                    .toString()
                    .trim()
                    .replaceAll(" ", "")
                    .equalsIgnoreCase(
                            autoTripDestination.getText().toString().trim()
                                    .replaceAll(" ", ""))) {
                // For example "Red Fort" and "redfort" count as the same place and are rejected.
                alert.showAlertDialogSingleButton(
                        getActivity(),
                        getString(R.string.text_deafult_message_heading),
                        getString(R.string.enter_origin_destination),
                        getString(R.string.text_ok));


            } else if (origin_Lat.equalsIgnoreCase("")) {
                // Text typed without picking a suggestion leaves the coordinates empty, so this
                // blocks searches on free text.
                alert.showAlertDialogSingleButton(
                        getActivity(),
                        getString(R.string.text_deafult_message_heading),
                        getString(R.string.text_error_select_origin),
                        getString(R.string.text_ok));

            } else if (destLat.equalsIgnoreCase("")) {
                alert.showAlertDialogSingleButton(
                        getActivity(),
                        getString(R.string.text_deafult_message_heading),
                        getString(R.string.text_error_select_dest),
                        getString(R.string.text_ok));

            } else {

                // A picker search uses the departureTime it has just set.
                if (presTime) {
                    getRoutes(tripOrigin, origin_Lat, origin_Long, tripDest,
                            destLat, destLong, departureTime);
                } else if (checkTimings(time, getTime(false))) {
                    // The label time is already past, so the label and departureTime are moved up
                    // to now before searching.
                    try {
                        departTimeTV.setText(getString(R.string.depart_time) + " " + getTime(true));
                        departureTime = getDate();
                        getRoutes(tripOrigin, origin_Lat, origin_Long, tripDest,
                                destLat, destLong, departureTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The label time is now or later, so departureTime is sent as it stands.
                    getRoutes(tripOrigin, origin_Lat, origin_Long, tripDest,
                            destLat, destLong, departureTime);
                }
            }
        } else {
            alert.showAlertDialogSingleButton(
                    getActivity(),
                    getString(R.string.text_deafult_message_heading),
                    getString(R.string.text_connection_error_message),
                    getString(R.string.text_ok));
        }
    }

    // Auto Complete Origin (Suggestion List)
    private void initOriginAutoComplete() {
        // Runs on every touch event and returns false so normal handling still happens. It empties
        // the field and origin coordinates, turns on suggestions and turns off GPS tracking, then
        // rechecks the star against the now empty origin.
        autoTripOrigin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTripOrigin.setText("");
                origin_Lat = "";
                origin_Long = "";
                isAutoSuggestion = true;
                gpsLocation = false;
                favoritesList = false;
                autoTripOrigin.setError(null);

                btnTripPlannerFavorite.setBackgroundColor(Color.TRANSPARENT);
                btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);

                if (isFavoriteExist()) {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                } else {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                }

                return false;
            }
        });

        autoTripOrigin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The adapter fetches suggestions from the server; a threshold of 1 starts filtering after
        // the first character.
        autoTripOrigin.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), R.layout.list_item));
        autoTripOrigin.setThreshold(1);
        autoTripOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // A hardware Enter key hides the keyboard and consumes the event; editor actions
                // with no key event pass through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoTripOrigin.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        autoTripOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // allSuggestions is the list published with this dropdown, so position indexes the
                // same entry the user saw.
                webSuggestion = allSuggestions.get(position);
                LogManager.printLog("Trip Origin Suggestion ", webSuggestion.m_suggestion + " , " + webSuggestion.m_latitude + ", " + webSuggestion.m_longitude);

                tripOrigin = webSuggestion.m_suggestion;
                origin_Lat = webSuggestion.m_latitude;
                origin_Long = webSuggestion.m_longitude;
                // Guards the camera move so the idle callback does not geocode the suggestion's
                // point and replace the picked origin.
                searchStatus = true;
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(origin_Lat), Double.valueOf(origin_Long))).zoom(AppConstant.SEACHMAPZOOM).build();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchStatus = false;
                    }
                }, 2000);

                if (isFavoriteExist()) {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                } else {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                }
                // Hides the keyboard of whatever view now holds focus.
                hideKeyBoard();
            }
        });
    }

    // Auto Complete Destination (Suggestion List)
    private void initDestinationAutoComplete() {
        // Clears the field and the stored destination on every touch. It does not set
        // isAutoSuggestion, since the destination adapter never checks it.
        autoTripDestination.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTripDestination.setText("");
                tripDest = "";
                destLat = "";
                destLong = "";
                favoritesList = false;
                autoTripDestination.setError(null);

                btnTripPlannerFavorite.setBackgroundColor(Color.TRANSPARENT);
                btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);

                if (isFavoriteExist()) {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                } else {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                }

                return false;
            }
        });

        autoTripDestination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Same setup as the origin field, but the adapter uses autocompleteDestination and fills
        // allSuggestionsDestination.
        autoTripDestination.setAdapter(new PlacesAutoCompleteDestinationAdapter(
                getActivity(), R.layout.list_item));
        autoTripDestination.setThreshold(1);
        autoTripDestination.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            autoTripDestination.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        autoTripDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                webSuggestionDestination = allSuggestionsDestination.get(position);
                LogManager.printLog("Trip Destination Suggestion ", webSuggestionDestination.m_suggestion_destination + " , " + webSuggestionDestination.m_latitude_destination + ", " + webSuggestionDestination.m_longitude_destination);

                // tripOrigin is taken again from the origin field text, so the name sent to
                // getRoutes matches what is shown.
                tripOrigin = autoTripOrigin.getText().toString();
                tripDest = webSuggestionDestination.m_suggestion_destination;
                destLat = webSuggestionDestination.m_latitude_destination;
                destLong = webSuggestionDestination.m_longitude_destination;
                if (isFavoriteExist()) {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
                } else {
                    btnTripPlannerFavorite.setImageResource(R.mipmap.grey_star);
                }
                hideKeyBoard();
            }
        });
    }

    // Interchange data for origin and destination
    private void reverseData() {

        // Swaps names and both coordinates through one temporary string.
        String placeHolder = tripOrigin;
        tripOrigin = tripDest;
        tripDest = placeHolder;

        placeHolder = origin_Lat;
        origin_Lat = destLat;
        destLat = placeHolder;

        placeHolder = destLong;
        destLong = origin_Long;
        origin_Long = placeHolder;

        // Cleared before the fields are refilled, so origin filtering caused by the new text
        // returns no suggestions.
        isAutoSuggestion = false;
        autoTripOrigin.setText(tripOrigin);
        autoTripDestination.setText(tripDest);
    }

    // Hide keyboard
    private void hideKeyBoard() {
        // Does nothing when no view has focus; any exception is printed.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getActivity().getCurrentFocus();
            if (focus != null)
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Init trip planner list
    private void initListView(TripPlannerDto tripDto) {
        // A new adapter is built over the route list on each call, so the old adapter is dropped.
        triplanerAdapter = new TripPlannerListAdapter(getActivity(), tripDto.getRouteList());
        routeListView.setAdapter(triplanerAdapter);
        triplanerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the first-bus text from one ETA entry and sets etaStaTimeOnly alongside it. Type "8"
     * uses eta; types "1" and "4" use dtcData as the mode, "FREQUENCY" or "STA", reading the DTC
     * values for "1" and the green values for "4". Any other type or mode leaves both strings
     * empty.
     */
    private String getFirstBusETA(ETAData eta) {
        String strETA = "";
        etaStaTimeOnly = "";

        if (eta.getTypeOfBuses().equals("8")) {

            // An empty eta gives the "not available" strings; otherwise, for example eta "7" gives
            // the eta label, "7" and the minute unit.
            if (eta.getEta().equals("")) {
                strETA = getString(R.string.na);
                etaStaTimeOnly = getString(R.string.arriving_in_na);
            } else {
                strETA = getString(R.string.eta) + " " + eta.getEta() + " " + getString(R.string.e_min);
                etaStaTimeOnly = getString(R.string.arriving_in) + " " + eta.getEta() + " " + getString(R.string.e_min);
            }

        } else if (eta.getTypeOfBuses().equals("1")) {

            // An empty mode gives the "not available" strings.
            if (eta.getDtcData().equalsIgnoreCase("")) {
                strETA = getString(R.string.na);
                etaStaTimeOnly = getString(R.string.arriving_in_na);
            } else {
                if (eta.getDtcData().equalsIgnoreCase("FREQUENCY")) {
                    strETA = getString(R.string.frequency) + " " + eta.getDtcBusFreq() + " " + getString(R.string.e_min);
                    etaStaTimeOnly = getString(R.string.frequency_in) + " " + eta.getDtcBusFreq() + " " + getString(R.string.e_min);
                } else if (eta.getDtcData().equalsIgnoreCase("STA")) {
                    strETA = getString(R.string.sta) + " " + eta.getDtcBusSta() + " " + getString(R.string.e_min);
                    etaStaTimeOnly = getString(R.string.sta_in) + " " + eta.getDtcBusSta() + " " + getString(R.string.e_min);
                }
            }

        } else if (eta.getTypeOfBuses().equals("4")) {

            if (eta.getDtcData().equalsIgnoreCase("")) {
                strETA = getString(R.string.na);
                etaStaTimeOnly = getString(R.string.arriving_in_na);
            } else {
                if (eta.getDtcData().equalsIgnoreCase("FREQUENCY")) {
                    strETA = getString(R.string.frequency) + " " + eta.getGreenBusFreq() + " " + getString(R.string.e_min);
                    etaStaTimeOnly = getString(R.string.frequency_in) + " " + eta.getGreenBusFreq() + " " + getString(R.string.e_min);
                } else if (eta.getDtcData().equalsIgnoreCase("STA")) {
                    strETA = getString(R.string.sta) + " " + eta.getGreenBusSta() + " " + getString(R.string.e_min);
                    etaStaTimeOnly = getString(R.string.sta_in) + " " + eta.getGreenBusSta() + " " + getString(R.string.e_min);
                }
            }

        }

        // Return value for the "etaSta" argument; the "arriving in" form is left in
        // etaStaTimeOnly.
        return strETA;
    }

    private String getBusType(ETAData eta) {

        // 8: red Bus, 1: DTC Bus, 4: Green Bus
        // Type "8" maps to "orange", types "1" and "4" map to "green", and anything else maps to
        // "".
        return (eta.getTypeOfBuses().equals("8")) ? "orange" : ((eta.getTypeOfBuses().equals("1")) || (eta.getTypeOfBuses().equals("4"))) ? "green" : "";
    }


    /**
     * Saves the current fields as a favorite when both texts are non-empty; the coordinates are
     * stored as they are, even if empty. The star turns gold whether the trip was just saved or
     * was already saved.
     */
    private void saveTripAsFavorite() {

        if (!(AppUtil.isEmpty(autoTripOrigin.getText().toString())) && (!AppUtil.isEmpty(autoTripDestination.getText().toString()))) {

            // Favorite list full: a new trip drops the oldest entry
            if (dbHelper.getFavoriteTripList().size() >= AppConstant.MAX_FAVORITE_COUNT) {

                // Duplicates are checked by text before anything is deleted, so a trip already
                // saved never causes a row to be removed.
                if (!isFavoriteExist()) {
                    // Deletes the row with the smallest ID to keep the count at the maximum.
                    dbHelper.deleteTableRowData("TABLE_FAVORITE_TRIP_LIST", "ID =(SELECT MIN(ID) FROM TABLE_FAVORITE_TRIP_LIST)");
                    FavoriteTripData tripData = new FavoriteTripData();
                    tripData.setTripOrigin(autoTripOrigin.getText().toString());
                    tripData.setTripOriginLatitude(origin_Lat);
                    tripData.setTripOriginLongitude(origin_Long);
                    tripData.setTripDestination(autoTripDestination.getText().toString());
                    tripData.setTripDestinationLatitude(destLat);
                    tripData.setTripDestinationLongitude(destLong);
                    dbHelper.insertFavoriteTripData(tripData);
                    AppUtil.makeToast(getActivity(), getString(R.string.saved_trip_favorites), false);
                } else {
                    AppUtil.makeToast(getActivity(), getString(R.string.saved_already_trip_favorites), false);
                }
            } else {
                // Below the limit a new trip is inserted directly.
                if (!isFavoriteExist()) {
                    FavoriteTripData tripData = new FavoriteTripData();
                    tripData.setTripOrigin(autoTripOrigin.getText().toString());
                    tripData.setTripOriginLatitude(origin_Lat);
                    tripData.setTripOriginLongitude(origin_Long);
                    tripData.setTripDestination(autoTripDestination.getText().toString());
                    tripData.setTripDestinationLatitude(destLat);
                    tripData.setTripDestinationLongitude(destLong);
                    dbHelper.insertFavoriteTripData(tripData);

                    AppUtil.makeToast(getActivity(), getString(R.string.saved_trip_favorites), false);
                } else {
                    AppUtil.makeToast(getActivity(), getString(R.string.saved_already_trip_favorites), false);
                }

            }
            btnTripPlannerFavorite.setBackgroundColor(Color.TRANSPARENT);
            btnTripPlannerFavorite.setImageResource(R.mipmap.golden_star);
        } else {
            // Either field empty: only a toast, with no database change.
            AppUtil.makeToast(getActivity(), getString(R.string.text_error_saved_trip), false);
        }
    }

    private void removeFavoriteData() {

        // Finds the ID of the row matching both field texts, with the same quote doubling as
        // isFavoriteExist, then deletes by that ID.
        if (!((autoTripOrigin.getText().toString()).equals("")) && (!(autoTripDestination.getText().toString()).equals(""))) {
            // Delete Existing data from DB
            String selectQuery = "SELECT * FROM TABLE_FAVORITE_TRIP_LIST WHERE TRIP_ORIGIN= '"
                    + autoTripOrigin.getText().toString().replace("'", "''") + "'" + " AND TRIP_DESTINATION= '"
                    + autoTripDestination.getText().toString().replace("'", "''") + "'";

            String tripID = "ID = " + dbHelper.getFovoriteData(selectQuery);
            dbHelper.deleteTableRowData("TABLE_FAVORITE_TRIP_LIST", tripID);
        }
    }

    /**
     * Plays the slide-out animation pair and unregisters the location receiver. Setting it to null
     * makes a repeat call skip the unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
        // Unregister the location receiver
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * Marks the view as gone so pending network callbacks leave the widgets alone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
    }

    /**
     * Blocking fetch of destination suggestions; the adapter calls it from performFiltering, which
     * runs on a worker thread. Same envelope as the other requests, with method "getSuggestions"
     * and the typed text.
     */
    private ArrayList<SuggestionDestination> autocompleteDestination(String input) {
        ArrayList<SuggestionDestination> resultList = null;

        try {

            HashMap<String, String> parms = new HashMap<String, String>();
            String request = "";
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObject = new JSONObject();
            parameterObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));
            parameterObject.put(AppConstant.JN_TEXT, input);
            parameterArray.put(parameterObject);

            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameterArray);
            mainObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");

            request = mainObject.toString();

            AppUtil appUtil = new AppUtil();
            request = appUtil.getEncriptionNextBus(request);
            parms.put(AppConstant.JN_REQSTR, URLEncoder.encode(request, "UTF-8"));
            LogManager.printLog("Get Destination Suggestion Request:- ", "" + mainObject.toString());

            // Synchronous POST; the result is decoded with getDecryptionNextBus before parsing.
            String reseponse = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, parms, null, null);

            String decryptedData = new AppUtil().getDecryptionNextBus(reseponse);
            LogManager.printLog("Get Destination Suggestion Response:- ", "" + decryptedData);
            JSONObject jsonObject = new JSONObject(decryptedData);

            // The literal status text "null" means success. Any other status is shown as a toast
            // on the UI thread and the method returns null, so no suggestions appear.
            final String status = jsonObject.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                // Create a JSON object hierarchy from the results
                JSONArray predsJsonArray = jsonObject.getJSONArray(AppConstant.JN_PREDICTIONS);

                resultList = new ArrayList<SuggestionDestination>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    SuggestionDestination sug = new SuggestionDestination();
                    sug.m_suggestion_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    sug.m_latitude_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    sug.m_longitude_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    resultList.add(sug);
                }
            } else {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        AppUtil.makeToast(myContext, status, false);

                    }
                });

            }

        } catch (Exception e) {
            // Any exception also returns null, which the filter treats as no results.
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);

        }
        return resultList;
    }

    /**
     * Same request and parsing as autocompleteDestination, filling Suggestion objects for the
     * origin field.
     */
    private ArrayList<Suggestion> autocomplete(String input) {
        ArrayList<Suggestion> resultList = null;

        try {

            HashMap<String, String> parms = new HashMap<String, String>();
            String request = "";
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObject = new JSONObject();
            parameterObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));
            parameterObject.put(AppConstant.JN_TEXT, input);
            parameterArray.put(parameterObject);

            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameterArray);
            mainObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");

            request = mainObject.toString();

            AppUtil appUtil = new AppUtil();
            request = appUtil.getEncriptionNextBus(request);
            parms.put(AppConstant.JN_REQSTR, URLEncoder.encode(request, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + mainObject.toString());

            String reseponse = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, parms, null, null);

            String decryptedData = new AppUtil().getDecryptionNextBus(reseponse);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + decryptedData);

            JSONObject jsonObject = new JSONObject(decryptedData);

            // A non-"null" status is toasted through getActivity and null is returned.
            final String status = jsonObject.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                // Create a JSON object hierarchy from the results
                JSONArray predsJsonArray = jsonObject.getJSONArray(AppConstant.JN_PREDICTIONS);

                // Extract the Place descriptions from the results
                resultList = new ArrayList<Suggestion>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    Suggestion sug = new Suggestion();
                    sug.m_suggestion = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    sug.m_latitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    sug.m_longitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    resultList.add(sug);
                }
            } else {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        AppUtil.makeToast(getActivity(), status, false);

                    }
                });

            }

        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);

        }

        return resultList;
    }

    /**
     * Holds one parsed suggestion: the shown text and its coordinates as strings.
     */
    private class SuggestionDestination {
        public String m_suggestion_destination;
        public String m_latitude_destination;
        public String m_longitude_destination;
    }

    private class Suggestion {
        public String m_suggestion;
        public String m_latitude;
        public String m_longitude;
    }

    /**
     * Origin dropdown adapter; getCount and getItem read resultList, filled in publishResults,
     * rather than ArrayAdapter's own storage.
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String>
            implements Filterable {
        private ArrayList<String> resultList;

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each getFilter call; performFiltering does the network call
            // off the UI thread, and publishResults swaps in the lists on the UI thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    // Fetches only while isAutoSuggestion is true and favoritesList is false;
                    // otherwise empty results are returned.
                    if (constraint != null && (!favoritesList) && isAutoSuggestion) {
                        // Retrieve the autocomplete results.
                        ArrayList<Suggestion> suggestions = autocomplete(constraint.toString());

                        // Assign the data to the FilterResults; a failed request (null) leaves
                        // them empty
                        if (suggestions != null) {
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                        }

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // When there are no results, the dropdown is invalidated so stale suggestions
                    // are not shown. The lists change here on the UI thread, so the dropdown and
                    // onItemClick read the same list.
                    if (results != null && results.count > 0) {
                        allSuggestions = (ArrayList<Suggestion>) results.values;
                        resultList = new ArrayList<>(allSuggestions.size());
                        for (int i = 0; i < allSuggestions.size(); i++) {
                            resultList.add(allSuggestions.get(i).m_suggestion);
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Destination dropdown adapter, built the same way as the origin one but backed by
     * allSuggestionsDestination.
     */
    private class PlacesAutoCompleteDestinationAdapter extends ArrayAdapter<String>
            implements Filterable {
        private ArrayList<String> resultList;

        public PlacesAutoCompleteDestinationAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    // Unlike the origin filter, no isAutoSuggestion check, so any text change in
                    // this field can trigger a request.
                    if (constraint != null && (!favoritesList)) {
                        // Retrieve the autocomplete results.

                        ArrayList<SuggestionDestination> suggestions = autocompleteDestination(constraint.toString());

                        // Assign the data to the FilterResults; a failed request (null) leaves
                        // them empty
                        if (suggestions != null) {
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                        }

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        // The published list is kept as allSuggestionsDestination so the
                        // item-click listener can read the coordinates by position.
                        allSuggestionsDestination = (ArrayList<SuggestionDestination>) results.values;
                        resultList = new ArrayList<String>(
                                allSuggestionsDestination.size());
                        for (int i = 0; i < allSuggestionsDestination.size(); i++) {
                            resultList.add(allSuggestionsDestination.get(i).m_suggestion_destination);
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Offers to open the system location settings; the negative button only closes the dialog.
     */
    public void showGPSDiabledDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled));
        builder.setMessage(getString(R.string.gps_message));
        builder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Open location settings so the user can enable GPS
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
            }
        }).setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }


    /**
     * Reverse-geocodes a coordinate pair and, unless a saved trip is shown, makes the address and
     * that pair the origin. It uses getEncription and getDecryption and the POOCHHO_SEC endpoint,
     * not the NextBus pair used by the other requests.
     */
    private void getReverseGeoCode(final String latitude, final String longitude) {

        HashMap<String, String> param = new HashMap<String, String>();

        try {
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObject = new JSONObject();
            parameterObject.put(AppConstant.JN_LAT, latitude);
            parameterObject.put(AppConstant.JN_LON, longitude);
            parameterArray.put(parameterObject);

            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameterArray);
            mainObject.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String request = mainObject.toString();

            AppUtil appUtil = new AppUtil();
            request = appUtil.getEncription(request);
            param.put(AppConstant.JN_REQSTR, URLEncoder.encode(request, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + mainObject.toString());

            // Each call starts a separate request, so several quick moves can produce responses in
            // any order; the last to arrive sets the origin.
            new AsyncRequest(getActivity(), "POST", param, false, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String result, String serviceName) {

                    String decryptedData = new AppUtil().getDecryption(result);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decryptedData);

                    if (isViewActive) {
                        try {
                            JSONObject jObj = new JSONObject(decryptedData);

                            // A missing Status key throws into the catch, which shows the
                            // server-failed alert.
                            String strStatus = jObj.getString("Status");
                            // Cleared on every parsed response, so the origin text set below does
                            // not fetch suggestions.
                            isAutoSuggestion = false;
                            if (strStatus.equals("ok")) {

                                JSONArray jLocation = jObj.getJSONArray(AppConstant.JN_LOCATION);
                                String strAddress;

                                // Each location entry overwrites the field, so with three entries
                                // the third address is the one kept.
                                for (int i = 0; i < jLocation.length(); i++) {
                                    strAddress = jLocation.getJSONObject(i).getString(AppConstant.JN_LOCATION);

                                    // The coordinates saved are the ones that were sent, not
                                    // values from the response.
                                    if (!isSavedTrip) {
                                        autoTripOrigin.setText("");
                                        autoTripOrigin.setText(strAddress);
                                        origin_Lat = latitude;
                                        origin_Long = longitude;
                                        tripOrigin = strAddress;
                                    }
                                }

                            } else {
                                // Any status other than "ok" shows the not-found message but keeps
                                // the previous origin coordinates.
                                autoTripOrigin.setText(getString(R.string.text_address_not_found_message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert.showAlertServerFailed(getActivity());
                        }

                    }
                }
            }).execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");
        } catch (Exception e) {
            // Failures while building the request show the alert only while the view exists.
            if (isViewActive) {
                alert.showAlertServerFailed(getActivity());
            }
        }
    }

}
