/*
 * Shows a map of bus stops and buses around one point and lets the user move from it to route,
 * stop, trip and menu screens. The point comes from saved preferences, from a local location
 * broadcast, or from the map centre after the user pans. Each of these sources ends in
 * getNearestBusStopAndBus, which posts an encrypted request and redraws every marker from the
 * decrypted reply. A repeating timer re-sends the request for the current point. The flags
 * nearestBusApiAlreadyCall, firstTimeAPICall, searchStatus, gpsLocation and viewActive are shared
 * by the timer, the receiver, the map listeners and the lifecycle methods, and they decide which
 * of these may start a request. Marker taps are resolved through vehicle_BusStopList, whose order
 * has to match the order in which the markers were added.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.home.AboutUsFragment;
import com.raltebex.delhiautojunction.adapter.AdapterBusStopRecycleView;
import com.raltebex.delhiautojunction.dto.RouteDetails;
import com.raltebex.delhiautojunction.dto.RouteStopDetails;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map-ready callback and the drawer menu listener. Each navigation action casts the
 * host activity (or myContext) to NextBus_FragmentMainActivity to call showFragment, so the
 * fragment only works inside that activity.
 */
public class NextBusHomeFragment extends Fragment implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Inflated layout root, set in onCreateView; initUI and onNavigationItemSelected look up their
     * views through it, so they must run after inflation.
     */
    View rootView;
    /**
     * Stays null until onMapReady runs. The response handler checks it before clear() but not
     * before addMarker, so markers can only be drawn once the map is ready.
     */
    private GoogleMap mMap;
    /**
     * Latitude and longitude as text, parsed with Double when a camera is moved. An empty string
     * means no point is known yet, and onResume and onMapReady skip requests in that case.
     */
    private String currentLat = "";
    private String currentLon = "";
    AlertDialogManager alertManager = new AlertDialogManager();
    /**
     * Holds stops first and then buses from the latest reply, one entry per marker; it is rebuilt
     * on each successful reply and indexed by marker id in the info window code.
     */
    private ArrayList<RouteDetails> vehicle_BusStopList;
    private ArrayList<RouteStopDetails> busStopDetailList;
    /**
     * Marker whose info window the click listener last opened, so that a second tap on the same
     * marker closes the window instead of reopening it.
     */
    private Marker lastOpenned = null;
    private Marker userMarker = null;
    Button tripPlannerButton;
    private Context myContext = null;
    /**
     * Guards against overlapping requests. The timer, the receiver, onMapReady and onResume set it
     * before calling getNearestBusStopAndBus and skip their call while it is true; the response
     * callback or a request-building failure clears it.
     */
    private boolean nearestBusApiAlreadyCall = false;
    /**
     * True until the first request is built. The location receiver only fetches while it is true,
     * and the camera-idle listener only fetches once it is false, so the first automatic fetch and
     * later pan-driven fetches do not overlap.
     */
    private boolean firstTimeAPICall = true;
    /**
     * While true, location broadcasts overwrite currentLat and currentLon. Panning the map sets it
     * false so the user's chosen centre is kept, and the GPS button sets it back to true.
     */
    private boolean gpsLocation = true;
    /**
     * Set to true just before the code moves the camera itself, so the camera-idle event that
     * follows does not start a second request. Each successful reply clears it 2000 ms later.
     */
    private boolean searchStatus = false;
    ImageButton gpsButton;
    ImageView pinImage;
    /**
     * True between onCreateView/onResume and onDestroyView. Async replies and timer ticks check it
     * before touching views or showing alerts, since they can arrive after the view is gone.
     */
    boolean viewActive = false;
    /**
     * Number of markers added by all earlier replies. Subtracting it from a marker's numeric id
     * gives that marker's index in vehicle_BusStopList.
     */
    private int lastTotalMarker = 0;
    /**
     * Marker count of the latest reply; it is folded into lastTotalMarker at the start of the next
     * successful reply.
     */
    private int currentTotalMarker = 0;
    AdapterBusStopRecycleView busStopAdapter;
    SupportMapFragment mapFragment;
    AlertDialog gpsDialog;
    TextView progressText;
    /**
     * Request code passed with the location-settings intent in showGPSDiabledDialog; no result
     * handling for it appears in this class.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    /**
     * Location receiver registered in onCreateView and unregistered and nulled in onDestroy, so it
     * is only unregistered once.
     */
    private BroadcastReceiver locRecieverBroadCast;

    /**
     * Drives the periodic refresh. It is cancelled in onDestroy, and a java.util.Timer cannot take
     * new tasks after cancel.
     */
    Timer refreshTimer = new Timer();
    /**
     * Becomes true inside the first timer tick rather than when the task is scheduled.
     * onCreateView and onResume both check it before scheduling, and onDestroy resets it.
     */
    boolean dataRefreshStarted = false;

    /**
     * Closes the soft keyboard. hideSoftInputFromWindow needs a window token, so the focused view
     * is used, or a new detached view when nothing has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binds the drawer, the menu and the bottom buttons. It must run after rootView is inflated,
     * because every view here is found through rootView.
     */
    private void initUI() {

        progressText = (TextView) rootView.findViewById(R.id.text_please_wait);
        progressText.setVisibility(View.GONE);

        ImageButton navigationBtn = (ImageButton) rootView.findViewById(R.id.navigationBtn);

        // The drawer is kept GONE while closed and made VISIBLE while open or opening; presumably
        // this keeps the drawer layout from covering the map.
        final DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // The toggle's overrides switch drawer visibility when the slide finishes, so the drawer
        // disappears after closing by swipe or by closeDrawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                drawer.setVisibility(View.GONE);
            }
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                drawer.setVisibility(View.VISIBLE);
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Starts hidden; only the navigation button or an open event makes it visible again.
        drawer.setVisibility(View.GONE);

        NavigationView navigationView = (NavigationView) rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made visible right after openDrawer, because a GONE drawer would not show the
                // opening slide.
                drawer.openDrawer(Gravity.LEFT);
                drawer.setVisibility(View.VISIBLE);
            }
        });

        // Kept as a field because its visibility is the gate in the receiver, onMapReady and
        // onResume; a request starts only while it is VISIBLE.
        tripPlannerButton = (Button) rootView.findViewById(R.id.btn_trip_planner);
        Button routeButton = (Button) rootView.findViewById(R.id.btn_bus_route);
        Button busStopButton = (Button) rootView.findViewById(R.id.btn_bus_stop);
        Button tripButton = (Button) rootView.findViewById(R.id.btn_trip);
        gpsButton = (ImageButton) rootView.findViewById(R.id.btnGps);
        pinImage = (ImageView) rootView.findViewById(R.id.pin);

        // Uses the yellow rounded background with white text, unlike the other buttons, which keep
        // their layout styling.
        tripPlannerButton.setBackgroundResource(R.drawable.round_yellow_btn);
        tripPlannerButton.setTextColor(getResources().getColor(R.color.white));

        tripPlannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new TripMapFragment());
            }
        });

        tripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new TripMapFragment());
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any route id saved earlier, for example by an info window tap on a bus,
                // before opening RouteFragment from the button.
                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_routeId, "");

                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new RouteFragment());
            }
        });

        busStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new BusStopFragment());
            }
        });

    }

    /**
     * Schedules a repeating task after AppConstant.TIMERDELAY ms, then every
     * AppConstant.TIMERREPEAT ms. Each tick re-centres the map on the current point and
     * re-fetches, unless no point is known, a request is in flight, or the view is inactive.
     */
    public void busAndBusStopDataRefresh() {
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is posted to the UI
                // thread, where the map and the views may be touched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.printLog("Timer running.. ", "");
                        dataRefreshStarted = true;

                        if (AppUtil.isNetworkAvailable(myContext)) {

                            // Skips ticks while no point is known; currentLat and currentLon start
                            // empty and are filled from preferences, broadcasts, the GPS button or
                            // map pans.
                            if (currentLat != null && !currentLat.isEmpty() && !currentLon.isEmpty()) {

                                if (!nearestBusApiAlreadyCall && viewActive) {
                                    nearestBusApiAlreadyCall = true;

                                    // Set before moveCamera so the idle event caused by this move
                                    // is ignored by the camera-idle listener instead of starting a
                                    // duplicate request.
                                    searchStatus = true;

                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                                            .zoom(AppConstant.SEACHMAPZOOM).build();
                                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    // Fetches for the stored point, which after a pan is the map
                                    // centre rather than the GPS fix, because the pan listener
                                    // overwrites currentLat and currentLon.
                                    getNearestBusStopAndBus(currentLat, currentLon);

                                }

                            }

                        } else {
                            if (viewActive) {
                                alertManager.showAlertInternetConnection(myContext);
                            }
                        }
                    }
                });
            }
        }, AppConstant.TIMERDELAY, AppConstant.TIMERREPEAT);
    }

    /**
     * Builds and sends the nearby-stops-and-buses request for the given coordinates, then, on
     * reply, replaces every map marker and rebuilds vehicle_BusStopList with stops followed by
     * buses. Errors or an empty reply show an alert instead. Callers decide whether to set
     * nearestBusApiAlreadyCall; the callback clears it.
     */
    public void getNearestBusStopAndBus(String currentLat, String currentLon) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Cleared before anything can fail, so even a failed first request ends first-time mode:
        // later broadcasts stop fetching and map pans start to fetch.
        firstTimeAPICall = false;

        progressText.setText(getString(R.string.text_progress_bar));
        progressText.setVisibility(View.VISIBLE);

        try {
            // Request shape: an object whose JN_PARAMETER array holds one object with device id,
            // latitude and longitude, plus JN_METHOD_NAME set to getNearByEntity.
            JSONObject jsonRequestObj = new JSONObject();

            JSONArray parameterJsonArray = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jsonObject.put(AppConstant.JN_LATITUDE, currentLat);
            jsonObject.put(AppConstant.JN_LONGITUDE, currentLon);
            parameterJsonArray.put(jsonObject);

            jsonRequestObj.put(AppConstant.JN_PARAMETER, parameterJsonArray);
            jsonRequestObj.put(AppConstant.JN_METHOD_NAME, "getNearByEntity");

            String requestStr = jsonRequestObj.toString();
            AppUtil appUtil = new AppUtil();
            // The JSON text is encrypted by AppUtil and then URL-encoded as UTF-8, because it
            // travels as a form value under JN_REQSTR.
            String encRequestStr = appUtil.getEncriptionNextBus(requestStr);
            String encryptedReq = URLEncoder.encode(encRequestStr, "UTF-8");
            params.put(AppConstant.JN_REQSTR, encryptedReq);
            LogManager.printLog("Nearest Bus and Bus Stop Request:- ", "" + requestStr);

            // POSTs the params to UrlConfiguration.BASE_URL; the callback receives the raw
            // encrypted reply and decrypts it before parsing.
            AsyncRequest asyncReq = new AsyncRequest(getActivity(), "POST", params, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String responses, String serviceName) {
                    AppUtil appUtil = new AppUtil();
                    String result = appUtil.getDecryptionNextBus(responses);
                    LogManager.printLog("", "======Nearest Bus and Bus Stop Response======>" + result);
                    // Cleared before the viewActive check, so a reply that arrives after the view
                    // is gone still frees the guard for the next request.
                    nearestBusApiAlreadyCall = false;
                    // Views and the map are only touched while the view exists; otherwise the
                    // reply is dropped.
                    if (viewActive) {
                        progressText.setVisibility(View.GONE);

                        // Keeps idle events from the camera move that came with this request
                        // ignored for 2000 ms after the reply, then lets user pans fetch again.
                        if (searchStatus) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchStatus = false;
                                }
                            }, 2000);
                        }

                        // An empty decrypted reply counts as a server failure, shown through the
                        // alert in the else branch.
                        if (!AppUtil.isEmpty(result)) {
                            try {

                                // The list and the map are reset together so that marker ids and
                                // list indices start from the same point for this reply.
                                vehicle_BusStopList = new ArrayList<RouteDetails>();
                                busStopDetailList = new ArrayList<RouteStopDetails>();
                                if (mMap != null) {
                                    mMap.clear();
                                }

                                JSONObject jsonObjectMain = new JSONObject(result);

                                // A reply is treated as a success only when this field reads the
                                // text null, ignoring case; any other text is shown to the user as
                                // the error message.
                                String errorDescription = jsonObjectMain.getString("errorDescription");

                                if (errorDescription.equalsIgnoreCase("null")) {
                                    pinImage.setVisibility(View.VISIBLE);

                                    // Example: the first reply adds 3 stops and 2 buses, so
                                    // currentTotalMarker is 5 and lastTotalMarker stays 0; on the
                                    // next reply lastTotalMarker becomes 5, so a new marker
                                    // numbered 6 maps to list index 1.
                                    lastTotalMarker = lastTotalMarker + currentTotalMarker;

                                    try {
                                        // A missing array or a bad entry throws into the empty
                                        // catch below, which ends the stop loop early but keeps
                                        // stops already added and still processes the buses.
                                        JSONArray jsonArrayRouteStop = jsonObjectMain.getJSONArray(AppConstant.JN_ALLBUS_STOPS);

                                        for (int i = 0; i < jsonArrayRouteStop.length(); i++) {

                                            JSONObject jsonObject = jsonArrayRouteStop.getJSONObject(i);

                                            RouteDetails routeDetails = new RouteDetails();
                                            routeDetails.setBusStopId(jsonObject.getString(AppConstant.JN_ID));
                                            routeDetails.setBusStopName(jsonObject.getString(AppConstant.JN_NAME));
                                            routeDetails.setLatitude(jsonObject.getString(AppConstant.JN_LATITUDE));
                                            routeDetails.setLongitude(jsonObject.getString(AppConstant.JN_LONGITUDE));
                                            routeDetails.setDistance(jsonObject.getString(AppConstant.JN_DISTANCE));
                                            routeDetails.setTravelTime(jsonObject.getString(AppConstant.JN_TRAVELTIME));
                                            routeDetails.setIsTerminal(jsonObject.getString(AppConstant.JN_ISTERMINAL));

                                            // Stop snippet is travel time and distance joined by a
                                            // semicolon; the info window here reads from the list,
                                            // not from this snippet.
                                            String snippet = jsonObject.getString(AppConstant.JN_TRAVELTIME) + ";" + jsonObject.getString(AppConstant.JN_DISTANCE);

                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(jsonObject.getString(AppConstant.JN_NAME))
                                                    .snippet(snippet)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                                            // Entries go into vehicle_BusStopList in the same
                                            // order their markers are added (stops first, then
                                            // buses), each once its marker is added. The info
                                            // window lookups depend on one marker per entry, in
                                            // this order.
                                            vehicle_BusStopList.add(routeDetails);

                                            Double lat = Double.valueOf(jsonArrayRouteStop.getJSONObject(jsonArrayRouteStop.length() / 2).getString(AppConstant.JN_LATITUDE));
                                            Double lon = Double.valueOf(jsonArrayRouteStop.getJSONObject(jsonArrayRouteStop.length() / 2).getString(AppConstant.JN_LONGITUDE));
                                        }
                                    } catch (Exception e) {
                                    }

                                    // Reserves 50 px at the top of the map for map controls and
                                    // camera centring.
                                    mMap.setPadding(0, 50, 0, 0);

                                    try {
                                        // Buses are appended after all stops, so bus entries sit
                                        // at higher indices than stops within the same reply.
                                        JSONArray jsonArrayRouteBus = jsonObjectMain.getJSONArray(AppConstant.JN_NEARBYBUSES);
                                        for (int i = 0; i < jsonArrayRouteBus.length(); i++) {

                                            JSONObject jsonObject = jsonArrayRouteBus.getJSONObject(i);

                                            RouteDetails busDetails = new RouteDetails();
                                            busDetails.setVehicleNo(jsonObject.getString(AppConstant.JN_BUS_NO));
                                            busDetails.setCurrentLocation(jsonObject.getString(AppConstant.JN_BUS_LOCATION));
                                            busDetails.setBusOrigin(jsonObject.getString(AppConstant.JN_ORIGIN_STOPNAME));
                                            busDetails.setBusDestination(jsonObject.getString(AppConstant.JN_DESTINATION_STOPNAME));
                                            busDetails.setLatitude(jsonObject.getString(AppConstant.JN_BUS_LATITUDE));
                                            busDetails.setLongitude(jsonObject.getString(AppConstant.JN_BUS_LONGITUDE));
                                            busDetails.setOccupancy(jsonObject.getString(AppConstant.JN_OCCUPANCY));
                                            busDetails.setRouteId(jsonObject.getString(AppConstant.JN_ROUTENAME));
                                            busDetails.setDisplayName(jsonObject.getString(AppConstant.JN_DISPLAYNAME));
                                            // The bus type picks the marker icon: green and red
                                            // get their own icons, while orange and any other
                                            // value use the default bus icon.
                                            String busType = jsonObject.getString(AppConstant.JN_BUSTYPE);
                                            busDetails.setBusType(busType);

                                            LogManager.printLog("busStopName " + i, jsonObject.getString(AppConstant.JN_BUS_NO));

                                            // Bus snippet is occupancy and bus number joined by a
                                            // semicolon, with a :bus suffix.
                                            String snippet = jsonObject.getString(AppConstant.JN_OCCUPANCY) + ";" + jsonObject.getString(AppConstant.JN_BUS_NO) + ":bus";

                                            if (busType.equalsIgnoreCase("orange")) {
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(jsonObject.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(snippet)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                            } else if (busType.equalsIgnoreCase("green")) {
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(jsonObject.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(snippet)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_green)));
                                            } else if (busType.equalsIgnoreCase("red")) {
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(jsonObject.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(snippet)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_red)));
                                            } else {
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(jsonObject.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(snippet)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                            }
                                            // Added after the icon branch, so every bus that
                                            // reached a marker also gets exactly one list entry.
                                            vehicle_BusStopList.add(busDetails);

                                        }
                                    } catch (Exception e) {
                                    }
                                    // Equals the number of markers added, since each entry is
                                    // added after its marker.
                                    currentTotalMarker = vehicle_BusStopList.size();

                                } else {
                                    // Shows the server's own error text; the old markers were
                                    // already cleared above, so the map stays empty.
                                    alertManager.showAlertDBFailedWithMessage(myContext, errorDescription);

                                }

                            } catch (Exception e) {
                                // Reached when the decrypted text is not JSON or lacks
                                // errorDescription; the map was cleared before parsing if that
                                // part succeeded.
                                LogManager.printLog("Error", "Error in Route response parsing");
                                alertManager.showAlertServerFailed(myContext);

                            }

                        } else {

                            // An empty reply leaves the previous markers and list in place, since
                            // clearing only happens inside the non-empty branch.
                            alertManager.showAlertServerFailed(myContext);
                        }


                        nearestBusApiAlreadyCall = false;
                    } // view active
                }
            });

            asyncReq.execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception e) {
            // Request building failed (JSON or encoding) before anything was sent; the guard is
            // only released while the view is active.
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
                nearestBusApiAlreadyCall = false;
            }
        }

    }


    /**
     * Sets up language, layout, analytics, the preference flags, the starting location, the
     * broadcast receiver, the map and the refresh timer, in that order. The map and the timer
     * start last because their callbacks read fields set up above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        myContext = getActivity();
        // Marked active before any callback can fire; onDestroyView turns it off.
        viewActive = true;

        // The saved language is applied to the default Locale and to the activity resources before
        // inflation, so the layout and getString use that language.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_nextbus_home, container, false);

        // Slide-in animation; onDestroy applies the reverse slide.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Log Event - Firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Logs a SELECT_CONTENT event naming this screen with a fixed item id, marked as a screen.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "26");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NextBusHomeFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        initUI();
        hideKeyboard();

        // Records the active module and clears saved trip and tourist place selections whenever
        // this screen is created.
        AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "nextBus");
        AppUtil.saveStringValueInPrefrence(myContext, "PREF_SAVED_TRIP", "");
        AppUtil.saveStringValueInPrefrence(myContext, "PREF_TOURIST_PLACES", "");

        // Starting point: a saved location with both parts non-empty is used directly. Otherwise,
        // a GPS status of false brings up the enable dialog, and any other status shows the
        // location-not-found text until a broadcast arrives.
        if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).equals("")
                && !AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON).equals("")) {

            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

        } else if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
            showGPSDiabledDialog();
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.text_location_not_found));
        }

        // Handles location updates sent on the local broadcast.
        locRecieverBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The coordinates arrive as string extras and are kept as strings, like the rest
                // of the location state.
                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");

                // Any valid fix is saved to preferences, even after a pan, so the GPS button can
                // return to the real position later.
                if (latitude != null && !latitude.isEmpty() && longitude != null) {
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_CURRENT_LAT, latitude);
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_CURRENT_LON, longitude);
                }

                // The in-memory point follows the fix only while gpsLocation is true, so after a
                // pan the map keeps the user's chosen centre.
                if (latitude != null && !latitude.isEmpty() && longitude != null && gpsLocation) {
                    currentLat = latitude;
                    currentLon = longitude;

                    LogManager.printLog("NextBus home Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);

                    // Only the first fetch is driven by broadcasts; after getNearestBusStopAndBus
                    // clears firstTimeAPICall, the timer and the map take over.
                    if (firstTimeAPICall && !nearestBusApiAlreadyCall && tripPlannerButton.getVisibility() == View.VISIBLE) {
                        // If the map is not ready yet the camera move is skipped, but the request
                        // still starts.
                        if (mMap != null) {
                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                    .zoom(AppConstant.SEACHMAPZOOM).build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            pinImage.setVisibility(View.VISIBLE);
                        }


                        // Sets the guard before the call, so the timer and onResume do not send a
                        // duplicate request while this one is in flight.
                        if (AppUtil.isNetworkAvailable(myContext)) {
                            nearestBusApiAlreadyCall = true;
                            getNearestBusStopAndBus(currentLat, currentLon);

                        } else {
                            if (viewActive) {
                                alertManager.showAlertInternetConnection(myContext);
                            }
                        }
                    }
                }
            }
        };


        // Registered with LocalBroadcastManager using GooglePlayServicesHelper's action, so only
        // updates sent within the app reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast,
                new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        // Reuses an existing map fragment if one is found; otherwise it creates and commits a new
        // one into the map container.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }

        // onMapReady is called once the map is available and does the first camera placement and
        // setup.
        mapFragment.getMapAsync(this);
        // Avoids scheduling a second refresh task if a tick has already run.
        if (!dataRefreshStarted) {
            busAndBusStopDataRefresh();
        }

        return rootView;
    }

    /**
     * Releases what onCreateView set up: the adapter listener, the refresh timer and the location
     * receiver, so no tick or broadcast reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busStopAdapter != null) {
            busStopAdapter.setListener(null);
        }

        // Cancel stops future ticks; the flag is reset so a check against it will try to schedule
        // again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            dataRefreshStarted = false;
        }

        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            locRecieverBroadCast = null;
        }
    }

    /**
     * Only marks the view inactive. Pending replies and timer ticks check this flag and skip UI
     * work, which is needed because the fragment itself may outlive its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewActive = false;
    }

    /**
     * Stores the map and applies the raw style. It then places the camera by what is known: the
     * current point at the nearest-bus zoom with a fetch, or the default location at the initial
     * zoom with the pin hidden. Finally it installs the camera, marker, info window and GPS button
     * listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // A missing style resource throws NotFoundException, and a bad style returns false; either
        // way the map keeps its default style.
        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));

            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }

        // A known point is shown at once. searchStatus is set first so the idle event from this
        // move does not start a second request.
        if (currentLat != null && !currentLat.equalsIgnoreCase("")) {

            searchStatus = true;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                    .zoom(AppConstant.NEARESTBUSPZOOM).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.moveCamera(cameraUpdate);

            if (AppUtil.isNetworkAvailable(myContext)) {
                // Fetches only if the receiver or onResume has not already started a request.
                if (!nearestBusApiAlreadyCall && tripPlannerButton.getVisibility() == View.VISIBLE) {
                    pinImage.setVisibility(View.VISIBLE);
                    nearestBusApiAlreadyCall = true;
                    getNearestBusStopAndBus(currentLat, currentLon);
                }
            } else {
                alertManager.showAlertInternetConnection(myContext);
            }

        } else if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")
                && !AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("")) {
            // GPS status is present and not false, but no point is known yet; the default location
            // is shown with the pin hidden, and the receiver will fetch when a fix arrives.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                    .zoom(AppConstant.INITIALZOOM).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.moveCamera(cameraUpdate);

            pinImage.setVisibility(View.GONE);

        } else {

            // Reached when the GPS status is false or was never saved; the dialog asks the user to
            // enable location.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                    .zoom(AppConstant.INITIALZOOM).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.moveCamera(cameraUpdate);

            pinImage.setVisibility(View.GONE);

            // Does nothing if the dialog that onCreateView may have opened is still showing.
            showGPSDiabledDialog();

        }


        // Fires after any camera move stops, whether from the user or from code; the searchStatus
        // check separates the two.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                double centerLat = mMap.getCameraPosition().target.latitude;
                double centerLong = mMap.getCameraPosition().target.longitude;

                LogManager.printLog("centerLat 1", "" + centerLat);
                LogManager.printLog("centerLong 1", "" + centerLong);

                if (AppUtil.isNetworkAvailable(getActivity())) {

                    // Fetches for the map centre only after the first request has been built and
                    // outside the searchStatus window. Example: a drag ending at 28.6, 77.2 sets
                    // currentLat and currentLon to those values and requests them.
                    if (!firstTimeAPICall && !searchStatus) {
                        currentLat = centerLat + "";
                        currentLon = centerLong + "";
                        getNearestBusStopAndBus(centerLat + "", centerLong + "");
                        // Stops later location broadcasts from overwriting the panned centre,
                        // until the GPS button is pressed.
                        gpsLocation = false;
                    }

                } else {
                    alertManager.showAlertInternetConnection(myContext);
                }

            }
        });

        // Returns the map to the last saved GPS fix from preferences and fetches for it, switching
        // back to GPS-driven updates.
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String gpsLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                String gpsLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

                // An empty saved latitude means no fix has been received yet, so a message is
                // shown instead.
                if (gpsLat != null && gpsLon != null && !gpsLat.equalsIgnoreCase("")) {

                    gpsLocation = true;

                    currentLat = gpsLat;
                    currentLon = gpsLon;

                    LogManager.printLog("Gps ", "\n Latitude : " + gpsLat + "\n Longitude: " + gpsLon);

                    // The internet alert below is shown either when the network is down or when
                    // the button is not visible.
                    if (gpsButton.getVisibility() == View.VISIBLE) {

                        if (AppUtil.isNetworkAvailable(myContext)) {

                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(gpsLat), Double.valueOf(gpsLon)))
                                    .zoom(AppConstant.NEARESTBUSPZOOM).build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // Does not set nearestBusApiAlreadyCall, so this request can run
                            // alongside one started by the timer.
                            getNearestBusStopAndBus(gpsLat, gpsLon);
                            return;
                        }
                    }

                    alertManager.showAlertInternetConnection(myContext);

                } else {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                }

            }
        });

        // Builds info window content from the list entry that matches the tapped marker, rather
        // than from the marker's title or snippet.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Returning null keeps the default info window frame and uses getInfoContents for the
            // inner view.
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // Marker ids are a letter followed by a running number; the letter is dropped and
                // lastTotalMarker subtracted. Example: id m7 with lastTotalMarker 5 gives index 2.
                // This relies on the numbers continuing across map.clear().
                int id = Integer.parseInt(marker.getId().substring(1));

                View v = getLayoutInflater().inflate(R.layout.infowindow_route_direction, null);
                TextView busStopOrVehicle = (TextView) v.findViewById(R.id.tv_bus_stop_or_vehicle);
                TextView routeNo = (TextView) v.findViewById(R.id.tv_route_no);
                TextView destination = (TextView) v.findViewById(R.id.tv_destination);
                TextView occupancyTxt = (TextView) v.findViewById(R.id.text_occupancy);
                ImageView occupancyImg = (ImageView) v.findViewById(R.id.img_occpancy);

                // A non-empty vehicle number marks a bus entry; stop entries get no vehicle number
                // in the response handler.
                String vehicle = vehicle_BusStopList.get(id - lastTotalMarker).getVehicleNo();

                // For buses, the route and destination lines are hidden first and only shown when
                // their text is non-empty.
                if (vehicle != null && !vehicle.equalsIgnoreCase("")) {
                    routeNo.setVisibility(View.GONE);
                    destination.setVisibility(View.GONE);
                    occupancyImg.setVisibility(View.VISIBLE);
                    occupancyTxt.setVisibility(View.GONE);

                    String busRouteStr = vehicle_BusStopList.get(id - lastTotalMarker).getDisplayName();
                    String destinationStr = vehicle_BusStopList.get(id - lastTotalMarker).getBusDestination();

                    // getDisplayName and getBusDestination are not null-checked here; they come
                    // from the reply via getString.
                    if (!busRouteStr.isEmpty()) {
                        routeNo.setText(getString(R.string.route_no) + " " + busRouteStr);
                        routeNo.setVisibility(View.VISIBLE);
                    }

                    if (!destinationStr.isEmpty()) {
                        destination.setText(getString(R.string.towards) + "  " + destinationStr);
                        destination.setVisibility(View.VISIBLE);
                    }


                    busStopOrVehicle.setText(vehicle_BusStopList.get(id - lastTotalMarker).getVehicleNo());

                    String occupancy = vehicle_BusStopList.get(id - lastTotalMarker).getOccupancy();

                    // Occupancy text is matched ignoring case to a seated, standing or crowded
                    // icon; any other value hides the icon and shows the not-available text.
                    if (occupancy.equalsIgnoreCase("Seats available")) {
                        occupancyImg.setImageResource(R.mipmap.seated_g);
                        occupancyTxt.setText(getString(R.string.occupancy));
                    } else if (occupancy.equalsIgnoreCase("Standing Available")) {
                        occupancyImg.setImageResource(R.mipmap.standing_o);
                        occupancyTxt.setText(getString(R.string.occupancy));
                    } else if (occupancy.equalsIgnoreCase("Crowded")) {
                        occupancyImg.setImageResource(R.mipmap.crowded_r);
                        occupancyTxt.setText(getString(R.string.occupancy));
                    } else {
                        // The text was hidden above, so the not-available string is set but not
                        // shown unless the layout is changed.
                        occupancyImg.setVisibility(View.GONE);
                        occupancyTxt.setText(getString(R.string.occupancy_na));
                    }


                } else {
                    // Stop entries show only the stop name; every other line in the layout is
                    // hidden.
                    busStopOrVehicle.setText(vehicle_BusStopList.get(id - lastTotalMarker).getBusStopName());

                    routeNo.setVisibility(View.GONE);
                    occupancyImg.setVisibility(View.GONE);
                    occupancyTxt.setVisibility(View.GONE);
                    destination.setVisibility(View.GONE);

                }

                return v;
            }

        });

        // Returning true in every case consumes the tap, so the map neither moves the camera nor
        // opens the window by itself; that also avoids a camera-idle event and a refetch from
        // tapping.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // When the user taps the marker whose info window is shown, that info window is closed
                // Hint : Hide current shown info window by 'lastOpenned' marker variable

                if (lastOpenned != null) {
                    // Close the info window
                    lastOpenned.hideInfoWindow();

                    // Is clicked marker same as current one? If yes, make it 'null'
                    if (lastOpenned.equals(marker)) {
                        lastOpenned = null;
                        return true;

                    } // User clicked same marker that is currently visible

                } // lastOpen != null


                // userMarker is compared but not assigned anywhere in this class, so in practice
                // the tapped marker's window is shown.
                if (userMarker != null && userMarker.equals(marker)) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }

                // Remembered so that the next tap on this marker hides the window through the
                // branch above.
                lastOpenned = marker;
                return true;
            }
        });

        // Opens the route screen for a bus or the stop screen for a stop, passing the selection
        // through preferences, which the next fragment is expected to read.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Same id-to-index mapping as in getInfoContents; both depend on lastTotalMarker
                // and the list order matching the markers.
                int id = Integer.parseInt(marker.getId().substring(1));

                if (AppUtil.isNetworkAvailable(myContext)) {
                    String vehicle = vehicle_BusStopList.get(id - lastTotalMarker).getVehicleNo();
                    if (vehicle != null && !vehicle.equalsIgnoreCase("")) {
                        // The current search point is saved along with the route, so that point is
                        // kept in preferences for the route screen.
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LAT, currentLat);
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LON, currentLon);

                        // Route id and display name come from the bus entry; the route button in
                        // initUI clears this same id key.
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_routeId, vehicle_BusStopList.get(id - lastTotalMarker).getRouteId());

                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PERF_ROUTENAME, vehicle_BusStopList.get(id - lastTotalMarker).getDisplayName());
                        ((NextBus_FragmentMainActivity) myContext).showFragment(new RouteFragment());

                    } else {

                        // Stop selection is passed as a flag plus the stop's name, latitude and
                        // longitude.
                        AppUtil.saveStringValueInPrefrence(myContext, "PREF_SAVED_BUS_STOP", "savedBusStop");
                        AppUtil.saveStringValueInPrefrence(myContext, "PREF_BUS_STOP_TEXT", vehicle_BusStopList.get(id - lastTotalMarker).getBusStopName());
                        AppUtil.saveStringValueInPrefrence(myContext, "PREF_BUS_STOP_LAT", vehicle_BusStopList.get(id - lastTotalMarker).getLatitude());
                        AppUtil.saveStringValueInPrefrence(myContext, "PREF_BUS_STOP_LON", vehicle_BusStopList.get(id - lastTotalMarker).getLongitude());

                        ((NextBus_FragmentMainActivity) myContext).showFragment(new BusStopFragment());
                    }
                } else {
                    alertManager.showAlertInternetConnection(myContext);
                }


            }
        });


    }

    /**
     * Opens the screen for the chosen drawer item, then closes the drawer. Home ends the whole
     * activity, not just this fragment.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            getActivity().finish();

        } else if (id == R.id.nav_saved_trip) {
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new SavedTripsFragment());

        } else if (id == R.id.nav_saved_route) {
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new SavedRouteFragment());

        } else if (id == R.id.nav_saved_bus_stop) {
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new SavedBusStopsFragment());

        } else if (id == R.id.nav_report_issue) {
            // Issue reporting needs registration. An empty registration value leads to OTP entry
            // when the OTP flag is 1, or to registration otherwise; a registered user goes
            // straight to the feedback screen.
            String appReg = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG");
            if (appReg.equalsIgnoreCase("")) {
                String otp = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                if (otp.equalsIgnoreCase("1")) {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new OTPVerifyFragment());
                }
                else {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new RegistrationFragment());
                }

            } else {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new BusFeedBackFragment());

            }

        } else if (id == R.id.nav_information) {
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new InformationFragment());

        } else if (id == R.id.nav_about_us) {
            // About us needs the network; without it only the alert is shown, and the drawer still
            // closes.
            if (AppUtil.isNetworkAvailable(myContext)) {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new AboutUsFragment());
            } else {
                alertManager.showAlertInternetConnection(myContext);
            }
        }

        // The drawer is closed at START, while the button opens it at LEFT; these are the same
        // side in a left-to-right layout.
        DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Refreshes when the user returns: the fragment is marked active, a fetch starts if a point is
     * known and no request is in flight, and the timer is scheduled if no tick has run yet.
     */
    @Override
    public void onResume() {

        super.onResume();

        viewActive = true;

        if (AppUtil.isNetworkAvailable(myContext)) {

            // currentLat is checked but currentLon is not; both are set together in every shown
            // path.
            if (!nearestBusApiAlreadyCall && !currentLat.isEmpty() && tripPlannerButton.getVisibility() == View.VISIBLE) {

                nearestBusApiAlreadyCall = true;

                getNearestBusStopAndBus(currentLat, currentLon);

            }
        } else {
            alertManager.showAlertInternetConnection(myContext);
        }

        // Uses the same flag as onCreateView, so resuming after a tick has run does not add a
        // second timer task.
        if (!dataRefreshStarted) {
            busAndBusStopDataRefresh();
        }


    }

    /**
     * Shows at most one GPS prompt at a time. Either button clears gpsDialog; a dialog closed
     * another way keeps its reference, but isShowing then returns false, so a new one can still be
     * shown.
     */
    public void showGPSDiabledDialog() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled));
        builder.setMessage(getString(R.string.gps_message));
        builder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings screen; the request code identifies the
                // result.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                gpsDialog = null;

            }
        }).setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gpsDialog = null;
            }
        });

        // Stored before show so that the early-return check above sees it on the next call.
        gpsDialog = builder.create();
        gpsDialog.show();

    }


}
