/*
 * Shows a map of autos around a search point and lets the user call, track, review, share with and
 * book them. A search point comes from one of five places: a location broadcast, the GPS button, a
 * place suggestion, a saved place read in onMapReady, or the map centre once the camera stops.
 * Each of these goes to getNearestAuto, whose reply redraws the markers and the bottom list and
 * refills NearestVehicleList. Marker info windows find their list entry through lastTotalMarker,
 * and their buttons lead to dialing, address lookups, reviews and tracking. The flags
 * searchStatus, gpsLocation, isAutoSuggestion and AutoApiAlreadyCall decide which of these paths
 * may act at a given moment. Most server calls post an encoded JSON request through AsyncRequest,
 * whose callback checks viewActive before touching views; shared preferences carry pending state
 * such as a dialed vehicle, which onResume turns into a feedback dialog.
 */
package com.raltebex.delhiautojunction.activities.automodule;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AIS140.AIS140VehicleLoginFragment;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiGpsMapFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiTraceFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.GpsFeeStatusFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.TrackWebviewFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.ShowFeedbackHistory;
import com.raltebex.delhiautojunction.activities.autoTaxi.TripRequestActivity;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;
import com.raltebex.delhiautojunction.activities.nextbus.MapWrapperLayout;
import com.raltebex.delhiautojunction.activities.nextbus.OnInfoWindowElemTouchListener;
import com.raltebex.delhiautojunction.adapter.AdapterAutoRecycleView;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.database.RatingReviewCustomList;
import com.raltebex.delhiautojunction.dto.AutoTaxiVehicleDetails;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.dto.VehicleDetails;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.HttpClient;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView hands the map to onMapReady,
 * and the NavigationView listener so that drawer items reach onNavigationItemSelected; the adapter
 * ItemListener method is left empty.
 */
public class AutoFragment extends Fragment implements OnMapReadyCallback, AdapterAutoRecycleView.ItemListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed with the location-settings intent that showGPSDiabledDialog starts.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    AlertDialogManager alertManager = new AlertDialogManager();
    View rootView;
    ImageButton listUpButton, listDownButton, favoritesButton, gpsButton, navigationButton, callButton, infoTrackButton;
    EditText busVehicleNumberInput;
    Button trackButton, cancelButton, okButton;
    TextView distanceText, feeDetailsText, infoVehicleNoText, vehicleNoText, vehicleLocationText, lineText, vehicleMessageText, trackDialogTitle, readReviewText;
    private RelativeLayout requestLayout, sendRequestLayout, yourRequestLayout;
    ImageView pinImage;
    RatingBar ratingBar;
    ViewGroup infoWindowLayout;
    /**
     * Peek height in pixels for the shown list, read from a dimension resource; the list-down
     * button sets the peek height to zero instead.
     */
    int bottomListHeight;
    /**
     * True from onCreateView until onDestroyView. Server callbacks check it before touching views,
     * because a reply can arrive after the view is gone.
     */
    boolean viewActive = false;
    LinearLayout bottomSheetLayout;
    SupportMapFragment mapFragment;
    private DbHelper dbHelper;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Replaced on each nearest-auto reply. It holds only entries of vehicle type "a", in the same
     * order as the markers added for them, so a marker's place in its batch is its index here.
     */
    private ArrayList<VehicleDetails> NearestVehicleList;
    /**
     * The same vehicles as NearestVehicleList, in the form that the bottom-sheet adapter takes.
     */
    private ArrayList<AutoTaxiVehicleDetails> VehicleDetailList;
    AdapterAutoRecycleView recyclerAdapter;
    private View popupReview;
    View bottomSheetView;
    private LayoutInflater inflater_review;
    /**
     * The search point as text. It becomes empty when the search box is touched and stays so until
     * a suggestion, a fix or the camera centre fills it. It is also sent as the user position in
     * SendCallData and becomes the booking origin in onClickRequest.
     */
    private String currentLat = "";
    private String currentLon = "";
    /**
     * Latest fix from the location broadcast, or the stored position that onMapReady reads. The
     * GPS button and the share dialog use it and treat empty as no fix.
     */
    private String lastGpsLat = "";
    private String lastGpsLon = "";
    private BroadcastReceiver locRecieverBroadCast;
    /**
     * Sum of the marker counts of all earlier batches. The code reads marker ids as m followed by
     * a number that keeps counting across map.clear(), so subtracting this total gives the list
     * index. Example: after batches of 4 and then 3, this is 4 while the second batch is shown,
     * and marker m5 maps to index 1.
     */
    private int lastTotalMarker = 0;
    /**
     * Size of the batch now on the map. It is folded into lastTotalMarker when the next reply
     * arrives.
     */
    private int currentTotalMarker = 0;
    /**
     * Marker whose info window the click listener opened last. Tapping it again closes the window
     * and resets this field to null.
     */
    private Marker lastOpenned = null;
    /**
     * Compared in the marker click listener; a click on this marker hides its info window instead
     * of showing it.
     */
    private Marker userMarker = null;
    OnInfoWindowElemTouchListener callTouchListener, trackTouchListener, reviewTouchListener;
    private GoogleMap mMap;
    private ArrayList<Marker> MapMarkerList = new ArrayList<>();
    MapWrapperLayout mapWrapperLayout;
    /**
     * Parallel lists filled by GetVehicleReviews. ratingKeys holds star values and ratingCounts
     * their counts; the four review lists line up index by index for each review.
     */
    ArrayList ratingKeys, ratingCounts, reviewRatings, reviewFeedbacks, reviewUserNames, reviewDates;
    private PopupWindow reviewPopup;
    /**
     * Shared by the feedback, share and SMS dialogs. Each one opens only while this is null and
     * sets it back to null when closed, so this code shows at most one of the three at a time.
     */
    Dialog currentDialog = null;
    private AutoCompleteTextView autoTextOrigin, autoTextDest, autoTextSearchLocation;
    /**
     * searchStatus true suppresses the camera-idle search and the info-window click action, and a
     * nearest-auto reply resets it two seconds later. gpsLocation tells that reply whether the
     * point is a GPS position, where the camera stays, or a chosen place, where the camera moves
     * to the first vehicle. isAutoSuggestion lets typed text ask the server for suggestions while
     * text set by code does not. AutoApiAlreadyCall turns true at the first getNearestAuto call.
     */
    private boolean searchStatus = false, gpsLocation = true, isAutoSuggestion = false, AutoApiAlreadyCall = false;
    /**
     * Booking origin and destination coordinates as text. Empty means no place has been chosen,
     * which onClickSendRequest reports as an error.
     */
    private String originLat = "", originLong = "", destLat = "", destLong = "";
    AlertDialog gpsDialog;
    private Context myContext = null;
    TextView pleaseWaitText;
    /**
     * Vehicle and phone numbers picked through marker buttons. The selected and shared fields come
     * from the call button; popupVehicleNo, popupPhoneNo and trackVehicleType come from the track
     * button. currentLocationText holds the last looked-up address, used for sharing and SMS.
     */
    String selectedVehicleNo = "", selectedPhoneNo = "", popupVehicleNo = "", popupPhoneNo = "", sharedVehicleNo = "", trackVehicleType = "", sharedDriverNo = "",
            currentLocationText = "", vehicleRatingText = "", selectedFeedback = "", feedbackRating = "";
    /**
     * Set to false once a booking request succeeds, which makes the call button show a toast
     * instead of dialing. The back button of the waiting panel sets it to true again.
     */
    boolean callEnabled = true;
    /**
     * Spinner entries of the feedback dialog. Index 0 is the positive answer and index 6 asks for
     * typed text.
     */
    List feedbackOptions;
    /**
     * Count of listed vehicles whose smartphone flag is "1"; onClickSendRequest works it out again
     * before each booking.
     */
    int smartPhoneCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // myContext is the host activity; the callbacks and dialogs below use it for preferences,
        // alerts and toasts.
        myContext = getActivity();
        viewActive = true;
        // The stored language is applied to the resources before inflating, so the layout and
        // later getString calls come out in that language.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config,
                getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_auto, container, false);
        // Logs a select_content analytics event for this screen each time the view is created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AutoFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        bottomSheetView = rootView.findViewById(R.id.bottom_sheet);

        // Sets the enter animation; onDestroy sets the matching exit one.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


        dbHelper = new DbHelper(getActivity());

        // initUI finds the views that the receiver and the map callbacks read, such as the search
        // box, the favourites button and the please-wait text.
        initUI();
        // Asks for fine location when it is not yet granted. The request is asynchronous, and the
        // code below goes on without waiting for it.
        checkPermission();

        // Receives location fixes sent inside this process by the location service; it is
        // unregistered in onDestroy, or here when a re-created view replaces it. The extras are
        // strings; a non-numeric value makes Double.valueOf throw inside onReceive.
        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
        }
        locRecieverBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");
                if (latitude != null && longitude != null) {
                    lastGpsLat = latitude;
                    lastGpsLon = longitude;
                    LogManager.printLog("Auto Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);

                    // Searching automatically from a fix happens at most once, and only if the map
                    // is ready, no nearest-auto request has run yet, the user has not chosen
                    // another place, and the search box is on screen. Later fixes only update
                    // lastGpsLat/lastGpsLon.
                    if (mMap != null && new AppUtil().isNetworkAvailable(myContext) && gpsLocation && !AutoApiAlreadyCall && autoTextSearchLocation.getVisibility() == View.VISIBLE) {
                        searchStatus = true;
                        currentLat = latitude;
                        currentLon = longitude;
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                .zoom(AppConstant.SEACHMAPZOOM)
                                .build();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        // getNearestAuto sets AutoApiAlreadyCall, and that flag is what keeps this
                        // to one automatic search.
                        getNearestAuto(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                        isAutoSuggestion = false;
                        // isAutoSuggestion is cleared first, so the address that getReverseGeoCode
                        // writes into the search box does not start a server suggestion lookup.
                        getReverseGeoCode(currentLat, currentLon);
                    }
                    // The centre pin appears as soon as a fix with both coordinates arrives,
                    // whether or not a search ran.
                    pinImage.setVisibility(View.VISIBLE);
                }
            }
        };
        // Register to receive messages.

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                locRecieverBroadCast, new IntentFilter(
                        GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        listUpButton = (ImageButton) rootView.findViewById(R.id.btnListUp);
        listDownButton = (ImageButton) rootView.findViewById(R.id.btnListdown);
        gpsButton = (ImageButton) rootView.findViewById(R.id.btnGps);
        pinImage = (ImageView) rootView.findViewById(R.id.pin);

        // Both list buttons stay hidden until the first nearest-auto reply shows the list.
        listDownButton.setVisibility(View.GONE);
        listUpButton.setVisibility(View.GONE);


        bottomListHeight = getResources().getDimensionPixelSize(R.dimen.auto_bottom_list_height);


        // Shows the list at its peek height. The list-down button below collapses it to a peek
        // height of zero. Each button hides itself and shows the other.
        listUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDownButton.setVisibility(View.VISIBLE);
                listUpButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(bottomListHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        listDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listUpButton.setVisibility(View.VISIBLE);
                listDownButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Centres the map on the last fix and searches there. When there is no fix it shows the
        // gps_location message; when offline it shows the connection alert.
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastGpsLat != null && lastGpsLon != null && !lastGpsLat.equalsIgnoreCase("")) {
                    gpsLocation = true;
                    currentLat = lastGpsLat;
                    currentLon = lastGpsLon;

                    LogManager.printLog("Gps ", "\n Latitude : " + lastGpsLat + "\n Longitude: " + lastGpsLon);
                    if (new AppUtil().isNetworkAvailable(myContext)) {
                        if (gpsLocation && gpsButton.getVisibility() == View.VISIBLE) {
                            // searchStatus is set before the camera moves, so the camera-idle
                            // listener does not start a second search for the same spot.
                            searchStatus = true;

                            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                    new LatLng(Double.valueOf(lastGpsLat), Double.valueOf(lastGpsLon)))
                                    .zoom(AppConstant.SEACHMAPZOOM)
                                    .build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            getNearestAuto(Double.parseDouble(lastGpsLat), Double.parseDouble(lastGpsLon));
                            isAutoSuggestion = false;
                            getReverseGeoCode(lastGpsLat, lastGpsLon);
                        }

                    } else {
                        alertManager.showAlertInternetConnection(myContext);
                    }
                } else {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                }
            }
        });


        // The sheet is looked up again here. bottomSheetView holds the same view, and
        // getNearestAuto builds its behavior again from that field.
        View bottomSheet = rootView.findViewById(R.id.bottom_sheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        arrowUpDown = (ImageView) bottomSheet.findViewById(R.id.arrowUpDown);

        // Starts the endless up-and-down animation of the sheet's arrow.
        blinkArrow();

        // Only the expanded and collapsed states change anything: the arrow points down when the
        // sheet is expanded and up when it is collapsed.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //showing the different states
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        arrowUpDown.setImageResource(R.mipmap.arrow_down_black);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        arrowUpDown.setImageResource(R.mipmap.arrow_up_black);
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        // The map lives in a SupportMapFragment looked up in the child fragment manager. If none
        // is found, a new one is put into R.id.map through getFragmentManager.
        FragmentManager childFragmentManager = getChildFragmentManager();

        mapFragment = (SupportMapFragment) childFragmentManager
                .findFragmentById(R.id.map);

        if (null == mapFragment) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }


        // onMapReady receives the map asynchronously. Until it runs, mMap stays null, which the
        // location receiver checks before searching.
        mapFragment.getMapAsync(this);

        return rootView;

    }

    private void initUI() {
        // The review popup's view is inflated once here, and every showPopupReview call reuses it.
        inflater_review = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupReview = inflater_review.inflate(R.layout.inflater_review, null, false);

        navigationButton = (ImageButton) rootView.findViewById(R.id.navigationBtn);
        final DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // The drawer view is GONE while closed and VISIBLE while open; these callbacks and the
        // navigation button set its visibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            //  Called when drawer is closed
            @Override
            public void onDrawerClosed(View view) {
                drawer.setVisibility(View.GONE);
            }

            //   Called when a drawer is opened
            @Override
            public void onDrawerOpened(View drawerView) {
                drawer.setVisibility(View.VISIBLE);
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        drawer.setVisibility(View.GONE);
        NavigationView navigationView = (NavigationView) rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the left and makes the view visible at once, before
                // onDrawerOpened runs.
                drawer.openDrawer(Gravity.LEFT);
                drawer.setVisibility(View.VISIBLE);
            }
        });


        Button btn_Auto = (Button) rootView.findViewById(R.id.btn_auto);
        Button btn_Fare = (Button) rootView.findViewById(R.id.btn_fare);
        Button btn_gpsFeeStatus = (Button) rootView.findViewById(R.id.btn_check_gps);
        favoritesButton = (ImageButton) rootView.findViewById(R.id.btn_favorites);
        Button btn_auto_request = (Button) rootView.findViewById(R.id.btnRequest);
        Button btn_Send_Request = (Button) rootView.findViewById(R.id.btnSendRequest);
        Button btn_Back_Request = (Button) rootView.findViewById(R.id.btnBack_request);
        Button btn_Back_WaitClose = (Button) rootView.findViewById(R.id.btnWaitBack);

        requestLayout = (RelativeLayout) rootView.findViewById(R.id.requestLayout);
        sendRequestLayout = (RelativeLayout) rootView.findViewById(R.id.sendRequestLayout);
        yourRequestLayout = (RelativeLayout) rootView.findViewById(R.id.yourRequestLayout);

        pleaseWaitText = (TextView) rootView.findViewById(R.id.text_please_wait);
        pleaseWaitText.setVisibility(View.GONE);
        autoTextOrigin = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextOrigin);

        autoTextDest = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextDest);

        autoTextSearchLocation = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteSearch);

        // A booking status of "1" in preferences reopens the send-request panel with the stored
        // origin text and coordinates. The back button of that panel clears the status.
        if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_bookingRequest_status).equalsIgnoreCase("1")) {
            requestLayout.setVisibility(View.GONE);
            sendRequestLayout.setVisibility(View.VISIBLE);
            yourRequestLayout.setVisibility(View.GONE);
            autoTextOrigin.setText(AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_search_suggestion));
            originLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_lat);
            originLong = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_long);
        }

        // The list sheet stays hidden until getNearestAuto handles a reply.
        bottomSheetLayout = (LinearLayout) rootView.findViewById(R.id.bottom_sheet);
        bottomSheetLayout.setVisibility(View.GONE);

        // Draws the Auto tab button as the selected one.
        btn_Auto.setBackgroundResource(R.drawable.round_yellow_btn);
        btn_Auto.setTextColor(getResources().getColor(R.color.white));


        // Toggles the search text as a favourite: the star turns golden when the place is saved
        // and grey when it is removed. Nothing happens while the box is empty. The coordinates
        // stored with it are currentLat and currentLon as they are at that moment.
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!AppUtil.isEmpty(autoTextSearchLocation.getText().toString())) {
                    // At the limit, saving a new location first deletes the oldest row (lowest
                    // ID); removing one deletes nothing else.
                    if (dbHelper.getFavoriteUserLocationList().size() >= AppConstant.MAX_FAVORITE_COUNT) {
                        if (!isFavoriteExist(autoTextSearchLocation.getText().toString())) {
                            dbHelper.deleteTableRowData("TABLE_FAVORITE_USER_LOC_LIST", "ID =(SELECT MIN(ID) FROM TABLE_FAVORITE_USER_LOC_LIST)");
                            FavoriteData favoriteData = new FavoriteData();
                            favoriteData.setFavoriteLocation(autoTextSearchLocation.getText().toString());
                            favoriteData.setLatitude(currentLat);
                            favoriteData.setLongitude(currentLon);
                            dbHelper.insertFavoriteUserLocListData(favoriteData);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_user_loc_favorites), false);
                            favoritesButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_location_favorites), false);
                            favoritesButton.setImageResource(R.mipmap.grey_star);
                        }
                    } else {

                        if (!isFavoriteExist(autoTextSearchLocation.getText().toString())) {
                            FavoriteData favoriteData = new FavoriteData();
                            favoriteData.setFavoriteLocation(autoTextSearchLocation.getText().toString());
                            favoriteData.setLatitude(currentLat);
                            favoriteData.setLongitude(currentLon);
                            dbHelper.insertFavoriteUserLocListData(favoriteData);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_user_loc_favorites), false);
                            favoritesButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_location_favorites), false);
                            favoritesButton.setImageResource(R.mipmap.grey_star);
                        }

                    }
                }
            }
        });

        // Opens the request panel, expands the sheet and hides the keyboard.
        btn_auto_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRequest();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                hideKeyboard();
            }
        });


        btn_Send_Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSendRequest();
            }
        });

        // Going back from the request panel clears the stored booking status, so the next
        // onClickRequest takes its origin from the current search point.
        btn_Back_Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLayout.setVisibility(View.VISIBLE);
                sendRequestLayout.setVisibility(View.GONE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                hideKeyboard();
                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_bookingRequest_status, "");
            }
        });

        // Going back from the waiting panel re-enables calling, which a successful booking turned
        // off.
        btn_Back_WaitClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLayout.setVisibility(View.VISIBLE);
                sendRequestLayout.setVisibility(View.GONE);
                yourRequestLayout.setVisibility(View.GONE);
                callEnabled = true;
            }
        });

        // gpsLocation is cleared, so location broadcasts stop starting automatic searches while
        // the fare screen is shown; the GPS button sets it again.
        btn_Fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsLocation = false;
                ((AutoFragmentBaseActivity) getActivity()).showFragment(new FareFragment());
            }
        });

        btn_gpsFeeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AutoFragmentBaseActivity) getActivity()).showFragment(new GpsFeeStatusFragment());
            }
        });

        // Every touch event on the box clears its text and the search point and turns on server
        // suggestions. Returning false lets the view handle the touch as usual.
        autoTextSearchLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTextSearchLocation.setText("");
                currentLat = "";
                currentLon = "";
                isAutoSuggestion = true;
                autoTextSearchLocation.setError(null);
                return false;
            }
        });

        // Each place box has its own adapter, but their item clicks both read the shared
        // allSuggestions list, which holds the last published filter result from either box.
        autoTextSearchLocation.setAdapter(new PlacesAutoCompleteAdapter(myContext,
                R.layout.list_item));

        // One typed character is enough to start filtering.
        autoTextSearchLocation.setThreshold(1);


        // Only a hardware Enter key event hides the keyboard and is consumed. IME actions that
        // come without a key event fall through to the default handling.
        autoTextSearchLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(autoTextSearchLocation.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        });


        autoTextSearchLocation
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int i, long id) {
                        // The clicked position matches the shown texts, because publishResults
                        // sets allSuggestions and the adapter's texts together from one result.
                        webSuggestion = allSuggestions.get(i);

                        currentLat = webSuggestion.m_latitude;
                        currentLon = webSuggestion.m_longitude;

                        LogManager.printLog("Location Suggestion ", webSuggestion.m_suggestion + ", " + webSuggestion.m_latitude + ", " + webSuggestion.m_longitude);
                        hideKeyboard();
                        searchStatus = true;
                        // With gpsLocation false, the reply moves the camera to the first vehicle
                        // found instead of keeping it on the search point.
                        gpsLocation = false;
                        if (new AppUtil().isNetworkAvailable(myContext)) {
                            // No address lookup is done here, because the search box already shows
                            // the chosen suggestion text.
                            getNearestAuto(Double.valueOf(currentLat), Double.valueOf(currentLon));
                            pinImage.setVisibility(View.VISIBLE);
                        } else {
                            alertManager.showAlertInternetConnection(myContext);
                        }
                    }
                });


        // Works like the search box's touch handler, but clears the destination text and
        // coordinates.
        autoTextDest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTextDest.setText("");
                destLat = "";
                destLong = "";
                isAutoSuggestion = true;
                autoTextDest.setError(null);
                return false;
            }
        });


        autoTextDest.setAdapter(new PlacesAutoCompleteAdapter(myContext,
                R.layout.list_item));

        autoTextDest.setThreshold(1);


        autoTextDest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(autoTextDest.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        });


        autoTextDest
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int i, long id) {
                        // Only the destination coordinates are taken; the camera and the search
                        // are left alone.
                        webSuggestion = allSuggestions.get(i);

                        destLat = webSuggestion.m_latitude;
                        destLong = webSuggestion.m_longitude;

                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(autoTextDest.getWindowToken(),
                                0);

                    }
                });

    }

    private boolean isFavoriteExist(String location) {
        // Quotes are doubled so the text stays a single SQL literal
        String whereCond = "SELECT * FROM TABLE_FAVORITE_USER_LOC_LIST WHERE USER_LOC= '" + location.replace("'", "''") + "'";
        return dbHelper.isExist(whereCond);
    }

    /**
     * Deletes the favourite whose location equals the search text. getFovoriteData gets the select
     * query, and its result is used as the row ID in the delete condition.
     */
    private void removeFavoriteData() {
        if (!autoTextSearchLocation.getText().toString().equals("")) {
            String whereCond = "SELECT * FROM TABLE_FAVORITE_USER_LOC_LIST WHERE USER_LOC= '" + autoTextSearchLocation.getText().toString().replace("'", "''") + "'";
            String args = "ID = " + dbHelper.getFovoriteData(whereCond);
            dbHelper.deleteTableRowData("TABLE_FAVORITE_USER_LOC_LIST", args);
        }
    }

    /**
     * ArrayAdapter whose filter fetches suggestions from the server. resultList holds the display
     * texts and is set only in publishResults.
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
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
            // performFiltering runs on the Filter's worker thread, so the blocking HTTP call in
            // autocomplete stays off the UI thread; publishResults then runs on the UI thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // With isAutoSuggestion false or no text, the results stay empty and
                    // publishResults invalidates the list, so text set by code gets no
                    // suggestions.
                    if (constraint != null && isAutoSuggestion) {
                        ArrayList<Suggestion> suggestions = autocomplete(constraint.toString());
                        //Assign the data to the FilterResults
                        ArrayList<String> texts = new ArrayList<>(suggestions.size());

                        for (int i = 0; i < suggestions.size(); ++i) {
                            texts.add(suggestions.get(i).m_suggestion);
                        }
                        // Both lists go to publishResults, which hands them over on the UI thread
                        filterResults.values = Pair.create(suggestions, texts);
                        filterResults.count = texts.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty result keeps the previous lists but invalidates the view.
                    if (results != null && results.values != null) {
                        Pair<ArrayList<Suggestion>, ArrayList<String>> lists = (Pair<ArrayList<Suggestion>, ArrayList<String>>) results.values;
                        allSuggestions = lists.first;
                        resultList = lists.second;
                    }
                    if (results != null && results.count > 0) {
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
     * Suggestions of the last published filter result from either place box; item clicks index
     * into this list.
     */
    private ArrayList<Suggestion> allSuggestions;

    /**
     * Suggestion picked last in either place box.
     */
    private Suggestion webSuggestion;

    /**
     * Asks the server for suggestions and blocks until it answers, using the NextBus encoding and
     * BASE_URL through HttpClient instead of AsyncRequest. A status equal to the text "null" means
     * success, and each prediction gives a text and its coordinates. Any other status is shown as
     * a toast on the UI thread, because this runs on the filter thread. On that path, or after any
     * exception, the result is null.
     */
    private ArrayList<Suggestion> autocomplete(String input) {
        ArrayList<Suggestion> resultList = null;

        try {
            HashMap<String, String> postParam = new HashMap<>();
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId_or_Ime(myContext));
            currObj.put(AppConstant.JN_TEXT, input);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put(AppConstant.JN_PARAMETER, j_content_attributes);
            json_final_input.put(AppConstant.JN_METHOD_NAME, "getSuggestions");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncriptionNextBus(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + strJSONRequest);
            String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, postParam, null, null);
            String decriptedResult = new AppUtil().getDecryptionNextBus(response);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + decriptedResult);
            JSONObject jresponse = new JSONObject(decriptedResult.toString());
            final String statusString = jresponse.getString(AppConstant.JN_STATUS);

            if (statusString.equalsIgnoreCase("null")) {
                JSONArray predsJsonArray = jresponse.getJSONArray(AppConstant.JN_PREDICTIONS);
                // Extract the Place descriptions from the results
                resultList = new ArrayList<Suggestion>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.m_suggestion = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    resultList.add(suggestion);
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.makeToast(myContext, statusString, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }
        return resultList;
    }

    /**
     * A suggestion text with its coordinates, kept as the strings the server sent.
     */
    private class Suggestion {
        public String m_suggestion;
        public String m_latitude;
        public String m_longitude;
    }

    /**
     * Undoes what onCreateView set up: it sets the exit animation and unregisters the location
     * receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerAdapter != null) {
            recyclerAdapter.setListener(null);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        if (locRecieverBroadCast != null) {
            // Unregister since the activity is no longer visible
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            locRecieverBroadCast = null;
        }
    }

    @Override
    public void onDestroyView() {
        // With viewActive false, server replies that are still pending no longer touch the views.
        super.onDestroyView();
        viewActive = false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the map is available. It styles the map, picks the first search point, and
        // installs the camera, marker and info-window listeners.
        mMap = googleMap;
        //Init Setting and Default Map Location
        mMap.setIndoorEnabled(false);

        // Style errors are only logged; the map stays usable with its default look.
        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            myContext, R.raw.map_style));
            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }

        // The saved-location flag is read once and cleared at once, so only the next map start
        // uses the stored place. The search runs with gpsLocation false, so the reply moves the
        // camera to the first vehicle. No address lookup is done, because the stored text goes
        // into the box.
        if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_SAVED_USER_LOCATION").equalsIgnoreCase("savedUserLocation")) {
            AppUtil.saveStringValueInPrefrence(getActivity(), "PREF_SAVED_USER_LOCATION", "");
            String locationText = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_TEXT");
            String latitude = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_LAT");
            String longitude = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_USER_LOC_LON");

            currentLat = latitude;
            currentLon = longitude;

            autoTextSearchLocation.setText(locationText);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                    .zoom(AppConstant.SEACHMAPZOOM)
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            pinImage.setVisibility(View.VISIBLE);
            hideKeyboard();
            searchStatus = true;
            gpsLocation = false;
            isAutoSuggestion = false;
            if (new AppUtil().isNetworkAvailable(myContext)) {
                getNearestAuto(Double.valueOf(latitude), Double.valueOf(longitude));
            } else {
                alertManager.showAlertInternetConnection(myContext);
            }
            pinImage.setVisibility(View.VISIBLE);
        } else if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {
            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
            lastGpsLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            lastGpsLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                    .zoom(AppConstant.SEACHMAPZOOM)
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            pinImage.setVisibility(View.VISIBLE);

            if (new AppUtil().isNetworkAvailable(myContext)) {
                searchStatus = true;
                getNearestAuto(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                isAutoSuggestion = false;
                getReverseGeoCode(currentLat, currentLon);
            } else {
                alertManager.showAlertInternetConnection(myContext);
            }
        } else if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
            // No reply follows here, so searchStatus stays true with nothing to reset it, and
            // dragging the map does not search until some later nearest-auto reply clears it.
            searchStatus = true;
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build());
            mMap.moveCamera(update);
            pinImage.setVisibility(View.GONE);
            showGPSDiabledDialog();

        } else {
            searchStatus = true;

            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build());
            mMap.moveCamera(update);
            pinImage.setVisibility(View.GONE);
            pleaseWaitText.setVisibility(View.VISIBLE);
            pleaseWaitText.setText(getString(R.string.text_location_not_found));
        }

        // After every camera stop, including moves made by code, the map centre becomes the search
        // point unless searchStatus is set. This is why the code sets searchStatus before moving
        // the camera itself.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                double centerLatitude = mMap.getCameraPosition().target.latitude;
                double centerLongitude = mMap.getCameraPosition().target.longitude;

                LogManager.printLog("centerLat 1", centerLatitude + "");

                LogManager.printLog("centerLong 1", centerLongitude + "");

                if (new AppUtil().isNetworkAvailable(getActivity())) {
                    if (!searchStatus) {
                        currentLat = centerLatitude + "";
                        currentLon = centerLongitude + "";
                        getNearestAuto(centerLatitude, centerLongitude);
                        isAutoSuggestion = false;
                        getReverseGeoCode(String.valueOf(centerLatitude), String.valueOf(centerLongitude));
                    }
                } else {
                    alertManager.showAlertInternetConnection(myContext);
                }
            }
        });

        // Runs after mMap is set, because it installs the info-window adapter on the map.
        setUpMapContent();

        // Clicks are always consumed, so the map's own marker handling does not run. Tapping the
        // open marker again closes its window; tapping another one closes the old window and opens
        // the new one.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (lastOpenned != null) {
                    // Close the info window
                    lastOpenned.hideInfoWindow();
                    // Is the marker the same marker that was already open
                    if (lastOpenned.equals(marker)) {
                        // Nullify the lastOpenned object
                        lastOpenned = null;
                        // Return so that the info window isn't opened again
                        return true;
                    }
                }
                if (userMarker != null && userMarker.equals(marker)) {
                    marker.hideInfoWindow();

                } else {
                    // Open the info window for the marker
                    marker.showInfoWindow();
                }
                // Re-assign the last opened such that we can close it later
                lastOpenned = marker;

                // Event was handled by our code do not launch default behaviour.
                return true;

            }
        });

        // Acts only when searchStatus is false. It then reads the vehicle for the marker and
        // clears gpsLocation, so the next reply moves the camera to the first vehicle.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Dropping the leading m of the marker id leaves its running number; subtracting
                // lastTotalMarker turns that number into the list index.
                int markerIndex = Integer.parseInt(marker.getId().substring(1));

                if (new AppUtil().isNetworkAvailable(myContext)) {
                    if (!searchStatus) {
                        String latitude = NearestVehicleList.get(markerIndex - lastTotalMarker).getLatitude();
                        String longitude = NearestVehicleList.get(markerIndex - lastTotalMarker).getLongitude();
                        String serialNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getSerialNo();

                        gpsLocation = false;

                    }
                } else {
                    alertManager.showAlertInternetConnection(myContext);
                }

            }
        });

    }


    /**
     * Builds one info-window view that getInfoContents refills for each marker, with touch
     * listeners for its call, track and review controls.
     */
    private void setUpMapContent() {
        mapWrapperLayout = (MapWrapperLayout) rootView.findViewById(R.id.map_relative_layout);

        // The wrapper gets the map and 59 dp converted to pixels by getPixelsFromDp.
        mapWrapperLayout.init(mMap, getPixelsFromDp(getActivity(), 59));

        infoWindowLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window_layout, null);

        infoVehicleNoText = (TextView) infoWindowLayout.findViewById(R.id.tv_Vehicle_no);
        distanceText = (TextView) infoWindowLayout.findViewById(R.id.tv_Distance);
        ratingBar = (RatingBar) infoWindowLayout.findViewById(R.id.ratingBar);
        readReviewText = (TextView) infoWindowLayout.findViewById(R.id.text_read_review);

        callButton = (ImageButton) infoWindowLayout.findViewById(R.id.btn_call);
        infoTrackButton = (ImageButton) infoWindowLayout.findViewById(R.id.btn_track);

        callTouchListener = new OnInfoWindowElemTouchListener(callButton,
                this.getResources().getDrawable(R.mipmap.call_m),
                this.getResources().getDrawable(R.mipmap.call_m)) {
            // Call button inside the info window was clicked
            @Override
            protected void onClickConfirmed(android.view.View view, final Marker marker) {
                // Unregistered users are sent to OTP verification when PREF_OTP_VERIFY is "1" and
                // to registration otherwise, with the module preference cleared first.
                if (callEnabled) {
                    if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                        AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "");
                        String otpStatus = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                        if (otpStatus.equalsIgnoreCase("1")) {
                            ((AutoFragmentBaseActivity) getActivity()).showFragment(new OTPVerifyFragment());
                        } else {
                            ((AutoFragmentBaseActivity) getActivity()).showFragment(new RegistrationFragment());
                        }

                    } else {
                        // Same marker-to-index mapping as in the info-window click listener.
                        int markerIndex = Integer.parseInt(marker.getId().substring(1));
                        Log.i("Call number ++", NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo());
                        Log.i("Vehicle Type---> ", NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType());

                        String vehicleType = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType();
                        // The vehicle type is stored for SendUserFeedBackData, which sends it
                        // along with the feedback.
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_Last_Dialed_Vehicle_Type, vehicleType);


                        try {
                            String uri = "tel:" + NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo();
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still has to start the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                            startActivity(callIntent);
                            // The call is reported to the server only when online; dialing itself
                            // does not depend on the network.
                            if (new AppUtil().isNetworkAvailable(getContext())) {
                                SendCallData(NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo(),
                                        NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo(),
                                        NearestVehicleList.get(markerIndex - lastTotalMarker).getLatitude() + "",
                                        NearestVehicleList.get(markerIndex - lastTotalMarker).getLongitude() + ""
                                );


                            }

                            selectedVehicleNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo();

                            selectedPhoneNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo();
                            sharedVehicleNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo();
                            sharedDriverNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo();
                            // These stored numbers make onResume open the feedback dialog when the
                            // user comes back from the dialer.
                            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup, NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo());
                            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Driver_number_popup, NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo());

                        } catch (Exception e) {
                            // A failure to start the dialer, or any other exception in this block,
                            // ends in this toast.
                            Toast.makeText(myContext, "Your call has failed...", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(myContext, getString(R.string.text_call_disable), Toast.LENGTH_LONG).show();
                }
            }
        };

        trackTouchListener = new OnInfoWindowElemTouchListener(infoTrackButton,
                this.getResources().getDrawable(R.mipmap.track_m),
                this.getResources().getDrawable(R.mipmap.track_m)) {
            // Track button inside the info window was clicked
            @Override
            protected void onClickConfirmed(android.view.View view, final Marker marker) {
                // Same registration check as the call button.
                if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                    AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "");
                    String otpStatus = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                    if (otpStatus.equalsIgnoreCase("1")) {
                        ((AutoFragmentBaseActivity) getActivity()).showFragment(new OTPVerifyFragment());
                    } else {
                        ((AutoFragmentBaseActivity) getActivity()).showFragment(new RegistrationFragment());
                    }

                } else {

                    int markerIndex = Integer.parseInt(marker.getId().substring(1));

                    Log.i("VehicleNoTrac ++", NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType());

                    // The track button's vehicle, phone and type are kept for SmsDialogAlert,
                    // which the address reply opens.
                    popupVehicleNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo();
                    popupPhoneNo = NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo();
                    trackVehicleType = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType();

                    if (!new AppUtil().isNetworkAvailable(myContext)) {
                        alertManager.showAlertInternetConnection(myContext);
                    } else {
                        // The address looked up is for the current position stored in preferences,
                        // not for the search point.
                        String lat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                        String lon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                        getReverseGeoCodeAddress(lat, lon);
                    }


                }

            }
        };


        // The review link has no pressed or normal drawables; only its click is handled.
        reviewTouchListener = new OnInfoWindowElemTouchListener(readReviewText, null, null) {
            // "Read review" text inside the info window was clicked
            @Override
            protected void onClickConfirmed(android.view.View view, final Marker marker) {
                if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                    AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "");
                    String otpStatus = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                    if (otpStatus.equalsIgnoreCase("1")) {
                        ((AutoFragmentBaseActivity) getActivity()).showFragment(new OTPVerifyFragment());
                    } else {
                        ((AutoFragmentBaseActivity) getActivity()).showFragment(new RegistrationFragment());
                    }
                } else {
                    // The rating string is kept for showPopupReview, which parses it for the
                    // popup's rating bar and average text.
                    int markerIndex = Integer.parseInt(marker.getId().substring(1));
                    vehicleRatingText = NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleRating();
                    GetVehicleReviews(NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleNo());

                }

            }
        };


        callButton.setOnTouchListener(callTouchListener);
        infoTrackButton.setOnTouchListener(trackTouchListener);
        readReviewText.setOnTouchListener(reviewTouchListener);


        // getInfoWindow returns null, so the map draws its default frame around the view from
        // getInfoContents.
        mMap.setInfoWindowAdapter(
                new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {

                        int markerIndex = Integer.parseInt(marker.getId().substring(1));

                        Log.i("VehicleNoTrac ++", NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType());

                        // The distance line is hidden, although its text is still set below.
                        distanceText.setVisibility(View.GONE);
                        callButton.setVisibility(View.VISIBLE);
                        infoTrackButton.setVisibility(View.VISIBLE);
                        ratingBar.setVisibility(View.VISIBLE);
                        readReviewText.setVisibility(View.VISIBLE);

                        infoVehicleNoText.setText(getString(R.string.text_vehicle_number) + " " + marker.getTitle());
                        distanceText.setText("Distance " + marker.getSnippet() + " km");
                        try {

                            // An empty rating, which comes from a server rating of zero or less,
                            // shows zero stars. Parse failures are only printed.
                            if (!NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleRating().equals("")) {
                                ratingBar.setRating(Float.parseFloat(NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleRating()));
                            } else {
                                ratingBar.setRating(Float.parseFloat("0.0"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The call button is hidden for vehicles without a phone number, and the
                        // review link for vehicles without a rating.
                        if (NearestVehicleList.get(markerIndex - lastTotalMarker).getPhoneNo().equals(""))
                            callButton.setVisibility(View.GONE);
                        else callButton.setVisibility(View.VISIBLE);

                        if (NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleType().equals("a")) {
                            infoTrackButton.setBackgroundResource(R.mipmap.track_m);
                        }

                        if (NearestVehicleList.get(markerIndex - lastTotalMarker).getVehicleRating().equals("")) {
                            readReviewText.setVisibility(View.GONE);
                        } else {
                            readReviewText.setVisibility(View.VISIBLE);
                        }

                        // Each listener learns which marker the window belongs to, so its click
                        // handler can map the click back to the list.
                        callTouchListener.setMarker(marker);
                        trackTouchListener.setMarker(marker);
                        reviewTouchListener.setMarker(marker);

                        // Hands the marker and the shared layout to the wrapper before the layout
                        // is returned to the map.
                        mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindowLayout);
                        return infoWindowLayout;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }
                }
        );


    }


    /**
     * Draws the star histogram in the review popup from ratingKeys and ratingCounts. It fills the
     * counts for 5 down to 1 stars and their total, and scales the bars so that the largest count
     * fills the row.
     */
    private void showRatingGraph(View popupView) {

        int ratingFiveValue = 0;
        int ratingFourValue = 0;
        int ratingThreeValue = 0;
        int ratingTwoValue = 0;
        int ratingOneValue = 0;
        int totalRatingValue = 0;

        try {

            // Keys other than "1" to "5" add nothing. A count that is not a number ends the loop
            // at that entry through the catch, leaving the later counts at zero.
            for (int i = 0; i < ratingKeys.size(); i++) {

                int value = 0;

                if (ratingKeys.get(i).equals("5")) {

                    ratingFiveValue = Integer.parseInt(ratingCounts.get(i).toString());
                    value = Integer.parseInt(ratingCounts.get(i).toString());
                } else if (ratingKeys.get(i).equals("4")) {
                    ratingFourValue = Integer.parseInt(ratingCounts.get(i).toString());
                    value = Integer.parseInt(ratingCounts.get(i).toString());

                } else if (ratingKeys.get(i).equals("3")) {

                    ratingThreeValue = Integer.parseInt(ratingCounts.get(i).toString());
                    value = Integer.parseInt(ratingCounts.get(i).toString());


                } else if (ratingKeys.get(i).equals("2")) {
                    ratingTwoValue = Integer.parseInt(ratingCounts.get(i).toString());
                    value = Integer.parseInt(ratingCounts.get(i).toString());

                } else if (ratingKeys.get(i).equals("1")) {
                    ratingOneValue = Integer.parseInt(ratingCounts.get(i).toString());
                    value = Integer.parseInt(ratingCounts.get(i).toString());

                }
                totalRatingValue = totalRatingValue + value;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int[] arr = {ratingFiveValue, ratingFourValue, ratingThreeValue, ratingTwoValue, ratingOneValue};
        boolean[] match = {false, false, false, false, false};

        int max = 0;
        int index = 0;
        // Finds the first largest count. When all counts are zero, index stays 0.
        for (int j = 0; j < arr.length; j++) {
            // Finding the greatest number in the array.
            int newnumber = arr[j];
            if (newnumber > max) {

                // greatest number
                max = arr[j];

                // index of greatest number
                index = j;
            }
        }

        int n = arr.length;

        // Marks every star value tied with the largest count; these bars get full width. When all
        // counts are zero, every entry ties, so all five bars are full width.
        for (int j = 0; j < n; j++) {

            if (arr[index] == arr[j]) {
                match[j] = true;
            }
        }


        TextView txtReview = (TextView) popupView.findViewById(R.id.textView_review);
        RelativeLayout bar_five = (RelativeLayout) popupView.findViewById(R.id.bar5Over);
        RelativeLayout bar_four = (RelativeLayout) popupView.findViewById(R.id.bar4over);
        RelativeLayout bar_three = (RelativeLayout) popupView.findViewById(R.id.bar3over);
        RelativeLayout bar_two = (RelativeLayout) popupView.findViewById(R.id.bar2over);
        RelativeLayout bar_one = (RelativeLayout) popupView.findViewById(R.id.bar1over);

        TextView ratingTxt5Tot = (TextView) popupView.findViewById(R.id.ratingTxt5Tot);
        TextView ratingTxt4Tot = (TextView) popupView.findViewById(R.id.ratingTxt4Tot);
        TextView ratingTxt3Tot = (TextView) popupView.findViewById(R.id.ratingTxt3Tot);
        TextView ratingTxt2Tot = (TextView) popupView.findViewById(R.id.ratingTxt2Tot);
        TextView ratingTxt1Tot = (TextView) popupView.findViewById(R.id.ratingTxt1Tot);
        TextView totalRatingTxt = (TextView) popupView.findViewById(R.id.totalRating);

        txtReview.setText(getString(R.string.text_rating_header));
        totalRatingTxt.setText(getString(R.string.text_rating_total) + " " + totalRatingValue);

        ratingTxt5Tot.setText("" + ratingFiveValue);
        ratingTxt4Tot.setText("" + ratingFourValue);
        ratingTxt3Tot.setText("" + ratingThreeValue);
        ratingTxt2Tot.setText("" + ratingTwoValue);
        ratingTxt1Tot.setText("" + ratingOneValue);


        // The other bars are sized by calcRating against the largest count over a 200 pixel row.
        // For counts 8 and 2, the second bar is ((2*100)/8)*200/100 = 25*200/100 = 50 pixels.
        int barWidth5 = calcRating(ratingFiveValue, arr[index], 200);
        ViewGroup.LayoutParams layoutParams5 = bar_five.getLayoutParams();

        // The index test is already covered by match[0], because the largest entry always ties
        // with itself.
        if (index == 0 || match[0]) {
            layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams5.width = barWidth5;
        }
        bar_five.setBackgroundColor(Color.parseColor("#a3c248"));
        bar_five.setLayoutParams(layoutParams5);


        int barWidth4 = calcRating(ratingFourValue, arr[index], 200);
        ViewGroup.LayoutParams layoutParams4 = bar_four.getLayoutParams();

        if (index == 1 || match[1]) {
            layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams4.width = barWidth4;
        }
        bar_four.setBackgroundColor(Color.parseColor("#b3d600"));
        bar_four.setLayoutParams(layoutParams4);

        int barWidth3 = calcRating(ratingThreeValue, arr[index], 200);
        ViewGroup.LayoutParams layoutParams3 = bar_three.getLayoutParams();

        if (index == 2 || match[2]) {
            layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams3.width = barWidth3;
        }
        bar_three.setBackgroundColor(Color.parseColor("#ffd900"));
        bar_three.setLayoutParams(layoutParams3);

        int barWidth2 = calcRating(ratingTwoValue, arr[index], 200);
        ViewGroup.LayoutParams layoutParams2 = bar_two.getLayoutParams();
        if (index == 3 || match[3]) {
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams2.width = barWidth2;
        }
        bar_two.setBackgroundColor(Color.parseColor("#fcb308"));
        bar_two.setLayoutParams(layoutParams2);

        int barWidth1 = calcRating(ratingOneValue, arr[index], 200);
        ViewGroup.LayoutParams layoutParams1 = bar_one.getLayoutParams();

        if (index == 4 || match[4]) {
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams1.width = barWidth1;
        }
        bar_one.setBackgroundColor(Color.parseColor("#fa8b50"));

        bar_one.setLayoutParams(layoutParams1);

    }

    /**
     * Integer share of votCnt in votTotal scaled to barLayoutWidth, truncated at each division: 1
     * of 3 with width 200 gives 33, then 66. A votTotal of 0 throws ArithmeticException, which is
     * caught, and 0 is returned.
     */
    private int calcRating(int votCnt, int votTotal, int barLayoutWidth) {
        int res = 0;
        try {
            res = (((votCnt * 100) / votTotal) * barLayoutWidth) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Required by AdapterAutoRecycleView.ItemListener; clicks on list rows do nothing here.
     */
    @Override
    public void onItemClick(AutoTaxiVehicleDetails item) {

    }

    /**
     * Asks whether the dialed vehicle came, with a reason spinner, an optional text and a star
     * rating. onResume calls it while a dialed vehicle number is stored, and that number is shown
     * in the question.
     */
    public void AtoResponseDialogAlert(String PhoneNumber) {


        // Does nothing while another dialog holds currentDialog.
        if (currentDialog == null) {

            currentDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.vehicle_esponse_dialogue);
            // It cannot be closed by back or by an outside touch, so it closes only through submit
            // or cancel.
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);
            feedbackOptions = new ArrayList<String>();
            feedbackOptions.add("Yes");
            feedbackOptions.add("No - Wrong Number");
            feedbackOptions.add("No - Fare Disagreement");
            feedbackOptions.add("No - Not ready to go");
            feedbackOptions.add("No - Auto/Taxi is busy");
            feedbackOptions.add("No - Vehicle phone no is busy");
            feedbackOptions.add("No - Other");


            TextView description = (TextView) currentDialog.findViewById(R.id.description);
            TextView title = (TextView) currentDialog.findViewById(R.id.title);
            TextView txt_rateUs = (TextView) currentDialog.findViewById(R.id.rateUstxt);

            Button button_done = (Button) currentDialog.findViewById(R.id.button_done);
            Button button_cancel = (Button) currentDialog.findViewById(R.id.button_cancel);

            Spinner spinner = (Spinner) currentDialog.findViewById(R.id.feedback_spinner);


            EditText responseInput = (EditText) currentDialog.findViewById(R.id.getresponse);
            responseInput.setVisibility(View.GONE);

            RatingBar ratingAutoFeedBack = (RatingBar) currentDialog.findViewById(R.id.ratingAutoFeedback);

            txt_rateUs.setText(getString(R.string.text_rate_us));

            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, feedbackOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On selecting a spinner item
                    selectedFeedback = (String) feedbackOptions.get(position);

                    // Only the last option, No - Other, shows the text box.
                    if (selectedFeedback.equals(feedbackOptions.get(6))) {
                        responseInput.setVisibility(View.VISIBLE);
                    } else {
                        responseInput.setVisibility(View.GONE);
                    }

                    // Stars are offered only for the positive answer. Any other answer resets them
                    // to zero, so feedbackRating is sent as 0.0.
                    if (position == 0) {
                        ratingAutoFeedBack.setVisibility(View.VISIBLE);
                        txt_rateUs.setVisibility(View.VISIBLE);

                    } else {
                        ratingAutoFeedBack.setVisibility(View.GONE);
                        txt_rateUs.setVisibility(View.GONE);
                        try {
                            ratingAutoFeedBack.setRating(Float.parseFloat("0.0"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    responseInput.setVisibility(View.GONE);
                }
            });

            description.setText(getString(R.string.text_get_auto) + " " + PhoneNumber + "?");
            button_done.setText(getString(R.string.text_btn_submit));
            button_cancel.setText(getString(R.string.text_btn_cancel));
            title.setText(getString(R.string.text_btn_feedback));

            button_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!new AppUtil().isNetworkAvailable(myContext)) {
                        alertManager.showAlertInternetConnection(myContext);
                    } else {
                        // For No - Other, or when nothing is selected yet, the typed text is sent
                        // as the response. An empty response keeps the dialog open with an error
                        // on the text box.
                        if (selectedFeedback.equals(feedbackOptions.get(6))) {
                            selectedFeedback = responseInput.getText().toString();
                        } else if (selectedFeedback.equals("")) {
                            selectedFeedback = responseInput.getText().toString();
                        }

                        if (selectedFeedback.trim().equals("")) {
                            responseInput.requestFocus();
                            responseInput.setError(getString(R.string.text_get_feedback));
                        } else {
                            // The vehicle and driver numbers come from the preferences stored when
                            // dialing, not from fields of this fragment.
                            feedbackRating = ratingAutoFeedBack.getRating() + "";
                            String autoNumber = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup);
                            String driverNumber = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_Driver_number_popup);
                            SendUserFeedBackData(autoNumber, driverNumber, selectedFeedback);
                            // The stored numbers are cleared in the reply handler of
                            // SendUserFeedBackData, not here.
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                }
            });

            button_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancel clears the stored numbers, so onResume does not ask again.
                    currentDialog.dismiss();
                    currentDialog = null;
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup, "");
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Driver_number_popup, "");
                    selectedVehicleNo = "";
                    selectedPhoneNo = "";
                }
            });

            currentDialog.show();
        }

    }


    /**
     * Shows the server's feedback reply and offers to share the trip. With a GPS fix, the share
     * text waits for the address of that fix from getReverseGeoCodeShareLocation; without one, it
     * uses currentLocationText as it stands.
     */
    public void AutoShareDialogAlert(String Message) {


        if (currentDialog == null) {

            currentDialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.share_with_friends);
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);


            TextView description = (TextView) currentDialog.findViewById(R.id.description);
            TextView title = (TextView) currentDialog.findViewById(R.id.title);
            TextView share = (TextView) currentDialog.findViewById(R.id.share);

            Button button_done = (Button) currentDialog.findViewById(R.id.button_done);
            ImageButton button_share = (ImageButton) currentDialog.findViewById(R.id.button_share);

            description.setText(Message);
            button_done.setText(getString(R.string.text_btn_cancel));
            title.setText(getString(R.string.text_deafult_message_heading));

            share.setText(getString(R.string.text_share_detail));

            button_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });

            button_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lastGpsLat == null || lastGpsLon == null || lastGpsLat.equalsIgnoreCase("")) {
                        // Without a fix, the text uses currentLocationText as it is, which may be
                        // empty or an address from an earlier lookup.
                        String message = "I called " + sharedDriverNo + " & took " + sharedVehicleNo + " from " + currentLocationText + " & can be tracked using https://play.google.com/store/apps/details?id=com.raltebex.ui";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Travel Details");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(intent, "Share your travel details"));
                    } else {
                        getReverseGeoCodeShareLocation(lastGpsLat, lastGpsLon);
                    }
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });

            currentDialog.show();
        }

    }

    /**
     * The track dialog. Keeping it here limits it to one at a time, and GetBusTrackData's reply
     * fills its views.
     */
    Dialog busTrackDialog = null;

    /**
     * Dialog that asks for a vehicle number, then shows that vehicle's last GPS time and fee
     * details in the same window once GetBusTrackData replies.
     */
    public void BusTrackDialogAlert() {

        if (busTrackDialog == null) {

            busTrackDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            busTrackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            busTrackDialog.setContentView(R.layout.dialogue_alert_vehicle_track);
            busTrackDialog.setCancelable(false);
            busTrackDialog.setCanceledOnTouchOutside(false);

            lineText = (TextView) busTrackDialog.findViewById(R.id.txt_line);
            vehicleNoText = (TextView) busTrackDialog.findViewById(R.id.text_vehicle_no);
            vehicleLocationText = (TextView) busTrackDialog.findViewById(R.id.text_vehicle_location);
            feeDetailsText = (TextView) busTrackDialog.findViewById(R.id.text_fee_details);
            vehicleMessageText = (TextView) busTrackDialog.findViewById(R.id.text_vehicle_message);
            trackDialogTitle = (TextView) busTrackDialog.findViewById(R.id.title);
            trackButton = (Button) busTrackDialog.findViewById(R.id.button_track);
            cancelButton = (Button) busTrackDialog.findViewById(R.id.button_cancel);
            okButton = (Button) busTrackDialog.findViewById(R.id.button_ok);
            busVehicleNumberInput = (EditText) busTrackDialog.findViewById(R.id.edit_vehicle_number);

            // At first only the input, the help message and the track and cancel buttons are
            // visible; the reply handler swaps them for the result views.
            okButton.setVisibility(View.GONE);
            vehicleLocationText.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            feeDetailsText.setVisibility(View.GONE);
            vehicleNoText.setVisibility(View.GONE);

            trackButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            busVehicleNumberInput.setVisibility(View.VISIBLE);
            vehicleMessageText.setVisibility(View.VISIBLE);

            trackDialogTitle.setText(getString(R.string.text_track_vehicle));
            trackButton.setText(getString(R.string.text_btn_ok));
            cancelButton.setText(getString(R.string.text_btn_cancel));

            okButton.setText(getString(R.string.text_tab_mapview));
            vehicleMessageText.setText(getString(R.string.text_track_support));

            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!new AppUtil().isNetworkAvailable(myContext)) {
                        alertManager.showAlertInternetConnection(myContext);
                    } else {
                        // The number loses its spaces and is upper-cased, so "ab 12 cd 3456"
                        // becomes "AB12CD3456". The empty check reads the raw text.
                        trackVehicleNo = busVehicleNumberInput.getText().toString().replace(" ", "").toUpperCase();
                        if (busVehicleNumberInput.getText().toString().trim().length() == 0 || busVehicleNumberInput.getText().toString().equals("")) {

                            busVehicleNumberInput.requestFocus();
                            busVehicleNumberInput.setError(getString(R.string.enter_vehicle_no));
                        } else {
                            GetBusTrackData(trackVehicleNo);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(busVehicleNumberInput.getWindowToken(), 0);
                        }

                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    busTrackDialog.dismiss();
                    busTrackDialog = null;
                }
            });

            // Opens the auto/taxi GPS map screen and closes the dialog when online; offline it
            // shows the connection alert.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new AppUtil().isNetworkAvailable(myContext)) {
                        ((AutoFragmentBaseActivity) myContext).showFragment(new AutoTaxiGpsMapFragment());

                        busTrackDialog.dismiss();
                        busTrackDialog = null;
                        hideKeyboard();
                    } else {
                        alertManager.showAlertInternetConnection(myContext);
                    }
                }
            });
            busTrackDialog.show();
        }

    }

    /**
     * Hides the soft keyboard using the window token of the focused view. When nothing has focus,
     * it uses a new view created for the purpose.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = getActivity().getCurrentFocus();
        if (v == null)
            v = new View(getActivity());
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Number from the track dialog after spaces are removed and it is upper-cased; the reply
     * handler shows it.
     */
    String trackVehicleNo = "";


    /**
     * Requests the vehicle's last data and fills the open track dialog with it. The number is
     * saved to preferences before the request is sent.
     */
    public void GetBusTrackData(final String vehicleNo) {
        HashMap<String, String> postParam = new HashMap<String, String>();

        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_VEHICLENUMBER, vehicleNo);
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("IMEI_No", new AppUtil().getDeviceId(myContext));
            currObj.put("VehicleNo", vehicleNo);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "getVehicleLastData");
            String strJSONRequest = json_final_input.toString();

            // As in the other JSON calls here, the request goes through getEncription, is
            // URL-encoded under JN_REQSTR and posted to POOCHHO_SEC plus GetRequestString; the
            // reply goes through getDecryption.
            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog(" Request:- ", "" + strJSONRequest);

            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "===== Response======>" + decriptedResult);

                    if (viewActive) {
                        try {

                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            String message = jObj.getString("Message");
                            // Success shows the GPS time, or the message when the GPS status is
                            // neither 0 nor 1, plus the fee details. gpsError shows the message
                            // with the fee details. feeError shows the GPS data with the message
                            // in the fee line. Any other status is only an alert.
                            if (status.equals("Success")) {
                                String gpsStatus = jObj.getString("GpsStatus");
                                String address = jObj.getString("Address");
                                String gpstime = jObj.getString("GpsTime");
                                String latitude = jObj.getString("Latitude");
                                String longitude = jObj.getString("Longitude");
                                String vehicleType = jObj.getString("VehicleType");

                                String fromdate = jObj.getString("feeFromDate");
                                String expiryDate = jObj.getString("feeExpiryDate");
                                String issueDate = jObj.getString("feeIssueDate");
                                String receiptId = jObj.getString("feeReciptId");

                                // The vehicle's position and type are stored in preferences.
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_TRACKVEHICLEGPSLAT, latitude);
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_TRACKVEHICLEGPSLON, longitude);
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_TRACKVEHICLETYPE, vehicleType);

                                if (gpsStatus.equals("1")) {

                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(getString(R.string.text_gps_time) + " " + gpstime);
                                    okButton.setVisibility(View.GONE);

                                } else if (gpsStatus.equals("0")) {
                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(getString(R.string.text_gps_time) + " " + gpstime);
                                    okButton.setVisibility(View.GONE);

                                } else {
                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(message);
                                    okButton.setVisibility(View.GONE);
                                }
                                // The cancel button is relabelled OK; pressing it still dismisses
                                // the dialog.
                                cancelButton.setText(getString(R.string.text_btn_ok));
                                vehicleNoText.setVisibility(View.VISIBLE);
                                vehicleLocationText.setVisibility(View.VISIBLE);
                                trackButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.VISIBLE);
                                busVehicleNumberInput.setVisibility(View.GONE);
                                vehicleMessageText.setVisibility(View.GONE);

                                // Fee details appear only when the expiry date is neither empty
                                // nor the text "null".
                                if (!expiryDate.equalsIgnoreCase("null") && !expiryDate.isEmpty()) {

                                    feeDetailsText.setText(
                                            getString(R.string.text_gps_fee_validity) + " " + fromdate + " " + getString(R.string.to) + " " + expiryDate + "\n\n"
                                                    + getString(R.string.text_gps_fee_issue) + " " + issueDate + "\n\n"
                                                    + getString(R.string.text_gps_fee_receipt) + " " + receiptId);

                                    feeDetailsText.setVisibility(View.VISIBLE);
                                    lineText.setVisibility(View.VISIBLE);
                                }
                            } else if (status.equals("gpsError")) {

                                String fromdate = jObj.getString("feeFromDate");
                                String expiryDate = jObj.getString("feeExpiryDate");
                                String issueDate = jObj.getString("feeIssueDate");
                                String receiptId = jObj.getString("feeReciptId");

                                vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                vehicleLocationText.setText(message);
                                okButton.setVisibility(View.GONE);
                                vehicleNoText.setVisibility(View.VISIBLE);
                                vehicleLocationText.setVisibility(View.VISIBLE);
                                trackButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.VISIBLE);
                                busVehicleNumberInput.setVisibility(View.GONE);
                                vehicleMessageText.setVisibility(View.GONE);

                                if (!expiryDate.equalsIgnoreCase("null") && !expiryDate.isEmpty()) {

                                    feeDetailsText.setText(
                                            getString(R.string.text_gps_fee_validity) + " " + fromdate + " " + getString(R.string.to) + " " + expiryDate + "\n\n"
                                                    + getString(R.string.text_gps_fee_issue) + " " + issueDate + "\n\n"
                                                    + getString(R.string.text_gps_fee_receipt) + " " + receiptId);


                                    feeDetailsText.setVisibility(View.VISIBLE);
                                    lineText.setVisibility(View.VISIBLE);
                                }
                            } else if (status.equals("feeError")) {
                                String gpsStatus = jObj.getString("GpsStatus");
                                String address = jObj.getString("Address");
                                String gpstime = jObj.getString("GpsTime");
                                String latitude = jObj.getString("Latitude");
                                String longitude = jObj.getString("Longitude");
                                String vehicleType = jObj.getString("VehicleType");

                                if (gpsStatus.equals("1")) {

                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(getString(R.string.text_gps_time) + " " + gpstime);
                                    okButton.setVisibility(View.GONE);

                                } else if (gpsStatus.equals("0")) {
                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(getString(R.string.text_gps_time) + " " + gpstime);
                                    okButton.setVisibility(View.GONE);

                                } else {
                                    vehicleNoText.setText(getString(R.string.text_vehicle_no) + " " + trackVehicleNo);
                                    vehicleLocationText.setText(message);
                                    okButton.setVisibility(View.GONE);
                                }
                                cancelButton.setText(getString(R.string.text_btn_ok));

                                vehicleNoText.setVisibility(View.VISIBLE);
                                vehicleLocationText.setVisibility(View.VISIBLE);
                                trackButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.VISIBLE);
                                busVehicleNumberInput.setVisibility(View.GONE);
                                vehicleMessageText.setVisibility(View.GONE);

                                // For feeError the fee line carries the server message instead of
                                // dates.
                                feeDetailsText.setText(message);

                                feeDetailsText.setVisibility(View.VISIBLE);
                                lineText.setVisibility(View.VISIBLE);

                            } else {
                                alertManager.showAlertDBFailedWithMessage(myContext, message);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }

                }


            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");


        } catch (Exception e) {
            e.printStackTrace();
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Asks the tracking service for a track page address and opens it in TrackWebviewFragment. The
     * number gets a space after its fifth character, so "AB12CD3456" becomes "AB12C D3456". A
     * number shorter than five characters throws before any request is sent and is only logged.
     */
    public void TrackOnMap(String VehicleNo) {

        HashMap<String, String> postParam = new HashMap<String, String>();

        try {
            String newVehicleNo = VehicleNo.substring(0, 5) + " " + VehicleNo.substring(5, VehicleNo.length());
            postParam.put("trackId", "");
            postParam.put("VehicleNo", newVehicleNo);

            LogManager.printLog("Vehicle Track Request:- ", "" + postParam.toString());


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    LogManager.printLog("", "======Vehicle Track Response======>" + response);

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // Refuse DOCTYPE declarations so no external entities are resolved
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException pce) {
                            pce.printStackTrace();
                        }

                        InputSource is = new InputSource(new StringReader(response));
                        // The reply is XML. The text of its first string element is the address,
                        // saved to PREF_TRACK_URL before the web view fragment opens.
                        Document doc = factory.newDocumentBuilder().parse(is);
                        doc.getDocumentElement().normalize();
                        String trackUrl = doc.getElementsByTagName("string").item(0).getTextContent();
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_TRACK_URL, trackUrl);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        TrackWebviewFragment detailFragment = new TrackWebviewFragment();
                        fragmentTransaction.replace(R.id.mainContainer, detailFragment, TrackWebviewFragment.class.getSimpleName());
                        fragmentTransaction.addToBackStack(null);
                        // commitAllowingStateLoss lets the transaction go through even when the
                        // reply arrives after the activity has saved its state.
                        fragmentTransaction.commitAllowingStateLoss();


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            });

            asynctTask.execute(UrlConfiguration.TRACK_VEHICLE_URL + "startTrack", "");
        } catch (Exception e) {
            LogManager.printLog("Exception", "" + e);
        }
    }

    /**
     * Looks up the address of the given point, then opens the system share sheet with the trip
     * text. When several locations come back, the last one becomes currentLocationText.
     */
    public void getReverseGeoCodeShareLocation(String latitude, String longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put(AppConstant.JN_LAT, latitude);
            currObj.put(AppConstant.JN_LON, longitude);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put(AppConstant.JN_PARAMETER, j_content_attributes);
            json_final_input.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decriptedResult);

                    try {
                        JSONObject jObj = new JSONObject(decriptedResult);

                        String status = jObj.getString("Status");
                        isAutoSuggestion = false;
                        if (status.equals("ok")) {
                            JSONArray locations = jObj.getJSONArray(AppConstant.JN_LOCATION);
                            for (int i = 0; i < locations.length(); i++) {
                                JSONObject object = locations.getJSONObject(i);
                                currentLocationText = object.getString(AppConstant.JN_LOCATION);
                            }

                            String message = "I called " + sharedDriverNo + " & took " + sharedVehicleNo + " from " + currentLocationText + " & can be tracked using https://play.google.com/store/apps/details?id=com.raltebex.ui";
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Travel Details");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            startActivity(Intent.createChooser(intent, "Share your travel details"));

                        } else {
                            // When no address is found, the search box gets the not-found text and
                            // nothing is shared.
                            autoTextSearchLocation.setText(getString(R.string.text_address_not_found_message));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (viewActive) {
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });


            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Writes the address of the point into the search box and sets the favourites star by whether
     * that text is saved. When several locations come back, each is written in turn, so the last
     * one stays.
     */
    public void getReverseGeoCode(String latitude, String longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put(AppConstant.JN_LAT, latitude);
            currObj.put(AppConstant.JN_LON, longitude);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put(AppConstant.JN_PARAMETER, j_content_attributes);
            json_final_input.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decriptedResult);
                    if (viewActive) {

                        try {
                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            // Cleared before setText, so writing the address into the box does not
                            // ask the server for suggestions.
                            isAutoSuggestion = false;
                            if (status.equals("ok")) {
                                JSONArray locations = jObj.getJSONArray(AppConstant.JN_LOCATION);
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject object = locations.getJSONObject(i);
                                    String location = object.getString(AppConstant.JN_LOCATION);
                                    autoTextSearchLocation.setText(location);
                                    try {
                                        if (isFavoriteExist(location)) {
                                            favoritesButton.setImageResource(R.mipmap.golden_star);
                                        } else {
                                            favoritesButton.setImageResource(R.mipmap.grey_star);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                autoTextSearchLocation.setText(getString(R.string.text_address_not_found_message));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Looks up the address for the track flow and opens SmsDialogAlert with it. Only the first
     * location can open the dialog, because later calls find currentDialog already set. A failed
     * lookup sets the not-found text and opens nothing.
     */
    public void getReverseGeoCodeAddress(String latitude, String longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put(AppConstant.JN_LAT, latitude);
            currObj.put(AppConstant.JN_LON, longitude);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put(AppConstant.JN_PARAMETER, j_content_attributes);
            json_final_input.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decriptedResult);
                    if (viewActive) {

                        try {
                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            isAutoSuggestion = false;
                            if (status.equals("ok")) {
                                JSONArray locations = jObj.getJSONArray("Location");
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject object = locations.getJSONObject(i);
                                    currentLocationText = object.getString("Location");
                                    SmsDialogAlert(currentLocationText);
                                }

                            } else {
                                currentLocationText = getString(R.string.text_address_not_found_message);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Puts the address of the point into the booking origin box and moves focus to the destination
     * box.
     */
    public void getReverseGeoCodeBooking(String latitude, String longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put(AppConstant.JN_LAT, latitude);
            currObj.put(AppConstant.JN_LON, longitude);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put(AppConstant.JN_PARAMETER, j_content_attributes);
            json_final_input.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {

                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decriptedResult);
                    if (viewActive) {

                        try {
                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            isAutoSuggestion = false;
                            if (status.equals("ok")) {
                                JSONArray locations = jObj.getJSONArray(AppConstant.JN_LOCATION);
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject object = locations.getJSONObject(i);
                                    String location = object.getString(AppConstant.JN_LOCATION);
                                    autoTextOrigin.setText(location);
                                    autoTextDest.requestFocus();
                                }
                            } else {
                                autoTextOrigin.setText(getString(R.string.text_address_not_found_message));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }


    /**
     * Fetches the star counts and reviews for a vehicle and opens showPopupReview. Ratings must be
     * present; Reviews is read in its own try, so a reply without it still shows the graph with an
     * empty list.
     */
    public void GetVehicleReviews(final String vehicleNo) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("Imei", new AppUtil().getDeviceId_or_Ime(myContext));
            currObj.put("VehicleNumber", vehicleNo);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "GetVehicleRating");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get vehicle Review Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Vehicle Review  Response======>" + decriptedResult);

                    // The lists are replaced on every reply, before the viewActive check.
                    currentLocationText = "";
                    ratingKeys = new ArrayList();
                    ratingCounts = new ArrayList();
                    reviewRatings = new ArrayList();
                    reviewFeedbacks = new ArrayList();
                    reviewUserNames = new ArrayList();
                    reviewDates = new ArrayList();
                    if (viewActive) {

                        try {

                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            String message = jObj.getString("Message");

                            if (status.equals("ok")) {

                                JSONArray array = jObj.getJSONArray("Ratings");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    ratingKeys.add(object.getString("rate"));
                                    ratingCounts.add(object.getString("totalCount"));

                                }


                                try {

                                    JSONArray reviews = jObj.getJSONArray("Reviews");
                                    for (int i = 0; i < reviews.length(); i++) {
                                        JSONObject object = reviews.getJSONObject(i);
                                        reviewRatings.add(object.getString("Rating"));
                                        reviewFeedbacks.add(object.getString("Feedback"));
                                        reviewUserNames.add(object.getString("UserName"));
                                        reviewDates.add(object.getString("DateTimeReceived"));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showPopupReview();

                            } else {

                                alertManager.showAlertDBFailedWithMessage(myContext, message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Sends the dial feedback with the stored vehicle type and feedbackRating. When the answer was
     * Yes, the reply message goes to the share dialog, otherwise to an alert. The stored numbers
     * then move into sharedVehicleNo and sharedDriverNo for sharing and are cleared from
     * preferences, which ends the onResume prompt.
     */
    public void SendUserFeedBackData(final String vehicleNo, String driverPhoneNo, String response) {
        HashMap<String, String> postParam = new HashMap<String, String>();

        try {
            String type = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_Last_Dialed_Vehicle_Type);
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("IMEI_No", new AppUtil().getDeviceId(myContext));
            currObj.put("VehicleRegNo", vehicleNo);
            currObj.put("Response", response);
            currObj.put("User_Mob_No", "");
            currObj.put("Driver_Mob_No", driverPhoneNo);
            currObj.put("VehicleType", type);
            currObj.put("rating", feedbackRating);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "Get_User_Response");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Get Auto/taxi feedback Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======get Auto/taxi feedback  Response======>" + decriptedResult);

                    try {
                        JSONObject jObj = new JSONObject(decriptedResult);

                        String status = jObj.getString("Status");
                        String message = jObj.getString("Message");


                        if (selectedFeedback.equals("Yes")) {
                            AutoShareDialogAlert(message);
                        } else {
                            alertManager.showAlertDBFailedWithMessage(myContext, message);
                        }

                        sharedVehicleNo = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup);
                        sharedDriverNo = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_Driver_number_popup);

                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup, "");
                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_Driver_number_popup, "");
                        selectedVehicleNo = "";
                        selectedPhoneNo = "";


                    } catch (Exception e) {
                        e.printStackTrace();
                        if (viewActive) {
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }


    // Fetches the autos around the given position and shows them on the map and in the bottom list
    public void getNearestAuto(final Double latitude, final Double longitude) {
        HashMap<String, String> postParam = new HashMap<String, String>();

        pleaseWaitText.setText(getString(R.string.text_progress_bar));
        pleaseWaitText.setVisibility(View.VISIBLE);
        // Set before the request is built, so the location receiver stops automatic searches even
        // if this call fails.
        AutoApiAlreadyCall = true;
        favoritesButton.setBackgroundColor(Color.TRANSPARENT);
        // The star is reset to grey until the reply checks the search text against the favourites.
        favoritesButton.setImageResource(R.mipmap.grey_star);

        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("Latitude", latitude);
            currObj.put("Longitude", longitude);
            currObj.put("IMEI_No", new AppUtil().getDeviceId_or_Ime(myContext));
            currObj.put("radius", AppConstant.Auto_radius);
            currObj.put("vehicleType", "auto");

            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "GetVclByLocation");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Nearest_Auto Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======Nearest_Auto Response======>" + decriptedResult);
                    // The lists are replaced and the map cleared as soon as a reply arrives,
                    // before the viewActive check.
                    VehicleDetailList = new ArrayList<>();
                    NearestVehicleList = new ArrayList<>();
                    if (mMap != null) {
                        mMap.clear();
                    }

                    if (viewActive) {
                        pleaseWaitText.setVisibility(View.GONE);

                        try {

                            JSONObject jObj = new JSONObject(decriptedResult);

                            String status = jObj.getString("Status");
                            Double firstVehicleLat = 0.0;
                            Double firstVehicleLon = 0.0;
                            // The previous batch's count is added before the new markers are
                            // placed, which keeps marker ids and list indices lined up.
                            lastTotalMarker = lastTotalMarker + currentTotalMarker;
                            if (status.equals("ok")) {

                                JSONArray vehicles = jObj.getJSONArray("Auto");
                                for (int i = 0; i < vehicles.length(); i++) {
                                    JSONObject object = vehicles.getJSONObject(i);
                                    String vhclRegNo = object.getString("VehicleRegNo");
                                    String latitude = object.getString("Latitude");
                                    String longitude = object.getString("Longitude");
                                    String mobileNo = object.getString("Mobile_No");
                                    String distance = object.getString("Distance");

                                    String isVerified = object.getString("IsVerified");
                                    String vehicleType = object.getString("VehicleType");

                                    String isSmartPhone = object.getString("IsSmartPhone");

                                    String vehicleRating;

                                    // A Rating that is not a number throws, and the outer catch
                                    // then shows the server-failed alert for the whole reply.
                                    float rating = Float.parseFloat(object.getString("Rating"));

                                    // Only entries of type "a" are kept. The serial number is the
                                    // position in the server array, not in the kept list: with a
                                    // taxi first and an auto second, the auto gets "1".
                                    if (vehicleType.equalsIgnoreCase("a")) {

                                        VehicleDetails vehicleDetails = new VehicleDetails();

                                        vehicleDetails.setSerialNo(Integer.toString(i));
                                        vehicleDetails.setLatitude(latitude);
                                        vehicleDetails.setLongitude(longitude);
                                        vehicleDetails.setVehicleNo(vhclRegNo);
                                        vehicleDetails.setDistance(distance);
                                        vehicleDetails.setPhoneNo(mobileNo);
                                        vehicleDetails.setVehicleType(vehicleType);
                                        vehicleDetails.setVerifiedVehicle(isVerified);
                                        vehicleDetails.setSmartPhone(isSmartPhone);

                                        // A rating of zero or less is stored as empty, which later
                                        // hides the review link and shows zero stars.
                                        if (rating > 0.0) {
                                            vehicleDetails.setVehicleRating(rating + "");
                                            vehicleRating = rating + "";

                                        } else {
                                            vehicleDetails.setVehicleRating("");
                                            vehicleRating = "";
                                        }

                                        NearestVehicleList.add(vehicleDetails);

                                        VehicleDetailList.add(new AutoTaxiVehicleDetails(Integer.toString(i), vhclRegNo, latitude, longitude, distance, mobileNo, vehicleType, isVerified, vehicleRating));
                                    }
                                }

                                // Each kept entry gets one marker, in list order: red without a
                                // phone number, the verified icon with a phone and IsVerified "1",
                                // and the plain icon otherwise. The first vehicle's position is
                                // kept for the camera and stays 0.0 when the list is empty.
                                for (int k = 0; k < NearestVehicleList.size(); k++) {
                                    firstVehicleLat = Double.valueOf(NearestVehicleList.get(0).getLatitude());
                                    firstVehicleLon = Double.valueOf(NearestVehicleList.get(0).getLongitude());

                                    if (NearestVehicleList.get(k).getPhoneNo().equals("") && NearestVehicleList.get(k).getVehicleType().equalsIgnoreCase("a")) {


                                        MarkerOptions markerOptionsAuto = new MarkerOptions().position(new LatLng(Double.parseDouble(NearestVehicleList.get(k).getLatitude()), Double.parseDouble(NearestVehicleList.get(k).getLongitude())))
                                                .title(NearestVehicleList.get(k).getVehicleNo())
                                                .snippet(NearestVehicleList.get(k).getDistance())
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.auto_icon_red));

                                        mMap.addMarker(markerOptionsAuto);

                                    } else if (!NearestVehicleList.get(k).getPhoneNo().equals("") && NearestVehicleList.get(k).getVehicleType().equalsIgnoreCase("a")) {

                                        if (!NearestVehicleList.get(k).getVerifiedVehicle().equals("") && NearestVehicleList.get(k).getVerifiedVehicle().equals("1")) {

                                            MarkerOptions markerOptionsAutoOn = new MarkerOptions().position(new LatLng(Double.parseDouble(NearestVehicleList.get(k).getLatitude()), Double.parseDouble(NearestVehicleList.get(k).getLongitude())))
                                                    .title(NearestVehicleList.get(k).getVehicleNo())
                                                    .snippet(NearestVehicleList.get(k).getDistance())
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.auto_icon_varified));
                                            mMap.addMarker(markerOptionsAutoOn);

                                        } else {

                                            MarkerOptions markerOptionsAutoOnF = new MarkerOptions().position(new LatLng(Double.parseDouble(NearestVehicleList.get(k).getLatitude()), Double.parseDouble(NearestVehicleList.get(k).getLongitude())))
                                                    .title(NearestVehicleList.get(k).getVehicleNo())
                                                    .snippet(NearestVehicleList.get(k).getDistance())
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.auto));
                                            mMap.addMarker(markerOptionsAutoOnF);

                                        }

                                    }

                                }
                            } else if (status.equals("fail")) {

                                // fail means no autos were found; blocked closes the host
                                // activity; any other status shows a general error.
                                alertManager.showAlertDBFailedWithMessage(getContext(), getString(R.string.text_auto_not_found_message));

                            } else if (status.equals("blocked")) {

                                getActivity().finish();

                            } else {
                                alertManager.showAlertDBFailedWithMessage(getContext(), getString(R.string.text_auto_error_message));
                            }

                            // currentTotalMarker becomes zero for any reply that added no markers.
                            currentTotalMarker = NearestVehicleList.size();

                            LogManager.printLog("", "New Lat " + firstVehicleLat);
                            LogManager.printLog("", "New Lon " + firstVehicleLon);

                            // For a chosen place, the camera goes to the first vehicle, or to the
                            // search point when none came, and PREF_SEARCHSTATUS becomes "1". For
                            // a GPS point the camera stays on the search point and it becomes "0".
                            // Both store the search point in Share_pref_lat and Share_pref_long,
                            // which onClickRequest reads when a booking is pending.
                            if (searchStatus) {
                                if (!gpsLocation) {

                                    if (firstVehicleLat != 0.0) {

                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                                new LatLng(Double.valueOf(firstVehicleLat), Double.valueOf(firstVehicleLon)))
                                                .zoom(AppConstant.AUTOZOOM)
                                                .build();
                                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    } else {

                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                                new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                                                .zoom(AppConstant.AUTOZOOM)
                                                .build();
                                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }

                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS, "1");
                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_lat, currentLat);
                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_long, currentLon);

                                } else {
                                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon))).zoom(AppConstant.AUTOZOOM).build());
                                    mMap.moveCamera(update);

                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SEARCHSTATUS, "0");
                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_lat, currentLat);
                                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Share_pref_long, currentLon);
                                }

                                // searchStatus is cleared two seconds later. Camera-idle events
                                // from the move just made are ignored, and later user drags start
                                // new searches.
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        searchStatus = false;
                                    }
                                };

                                handler.postDelayed(runnable, 2000);
                            }


                            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                            RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                            // A new adapter is set for each reply; its row clicks do nothing.
                            recyclerView.setAdapter(new AdapterAutoRecycleView(VehicleDetailList, getActivity(), new AdapterAutoRecycleView.ItemListener() {
                                @Override
                                public void onItemClick(AutoTaxiVehicleDetails item) {
                                }
                            }));


                            // The list opens at peek height with the down button visible.
                            listDownButton.setVisibility(View.VISIBLE);
                            listUpButton.setVisibility(View.INVISIBLE);
                            bottomSheetLayout.setVisibility(View.VISIBLE);
                            bottomSheetBehavior.setPeekHeight(bottomListHeight);

                            // The star shows whether the current search text is a saved favourite.
                            try {
                                if (isFavoriteExist(autoTextSearchLocation.getText().toString())) {
                                    favoritesButton.setImageResource(R.mipmap.golden_star);
                                } else {
                                    favoritesButton.setImageResource(R.mipmap.grey_star);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.printLog("Error", "Error in Nearest_Bus_Stop response parsing");
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {

        }

    }

    /**
     * Reports a dialed vehicle along with the user's search point and the vehicle's position; the
     * reply is only logged.
     */
    public void SendCallData(String driverphoneNo, String vehicleNo, String driverLat, String driverLon) {
        HashMap<String, String> postParam = new HashMap<String, String>();
        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("IMEI_No", new AppUtil().getDeviceId_or_Ime(myContext));
            currObj.put("VehicleRegNo", vehicleNo);
            currObj.put("Mob_No", driverphoneNo);
            currObj.put("User_Lat", currentLat);
            currObj.put("User_Lon", currentLon);
            currObj.put("Driver_Lat", driverLat);
            currObj.put("Driver_Lon", driverLon);
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "Call_Auto_Details");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("send Call Data Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======send Call Data  Response======>" + decriptedResult);

                }
            });

            asynctTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Sends a booking for every listed vehicle of the given type whose smartphone flag is "1". The
     * numbers are joined with a leading comma that substring(1) drops: ",AB1,AB2" becomes
     * "AB1,AB2". With no such vehicle, substring(1) throws and the outer catch shows the
     * server-failed alert; onClickSendRequest checks smartPhoneCount first.
     */
    public void SendBookingRequest(String source, String destination, String vehicleType, String orignLat, String origLong, String destLat, String destLong, String commuterId) {
        HashMap<String, String> postParam = new HashMap<String, String>();

        String vehicleNumbers = "";

        for (int i = 0; i < NearestVehicleList.size(); i++) {
            if (NearestVehicleList.get(i).getVehicleType().equals(vehicleType) && NearestVehicleList.get(i).getSmartPhone().equalsIgnoreCase("1")) {
                vehicleNumbers = vehicleNumbers + "," + NearestVehicleList.get(i).getVehicleNo();
            }
        }

        try {
            JSONArray j_content_attributes = new JSONArray();
            JSONObject currObj = new JSONObject();
            currObj.put("IMEI_No", new AppUtil().getDeviceId_or_Ime(myContext));
            currObj.put("Source", source);
            currObj.put("Destination", destination);
            currObj.put("Vehicle_type", vehicleType);
            currObj.put("Commuter_Id", commuterId);
            currObj.put("StartLatitude", orignLat);
            currObj.put("StartLongitude", origLong);
            currObj.put("EndLatitude", destLat);
            currObj.put("EndLongitude", destLong);
            currObj.put("IsImmediate_Booking", "1");
            currObj.put("liVehicleNumbers", vehicleNumbers.substring(1));
            j_content_attributes.put(currObj);
            JSONObject json_final_input = new JSONObject();
            json_final_input.put("Parameter", j_content_attributes);
            json_final_input.put("MethodName", "SendNotification");
            String strJSONRequest = json_final_input.toString();

            String encriptedReqString = new AppUtil().getEncription(strJSONRequest);
            postParam.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedReqString, "UTF-8"));
            LogManager.printLog("Send booking code Request:- ", "" + strJSONRequest);


            AsyncRequest asynctTask = new AsyncRequest(getActivity(), "POST", postParam, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String errorResponse) {
                    String decriptedResult = new AppUtil().getDecryption(response);
                    LogManager.printLog("", "======send booking Response======>" + decriptedResult);

                    if (viewActive) {

                        try {

                            JSONObject jObj = new JSONObject(decriptedResult);


                            String status = jObj.getString("Status");

                            // On success, the fields are cleared and calling is disabled until the
                            // waiting panel's back button is pressed. The booking id is stored,
                            // and the waiting panel replaces the request panels.
                            if (status.equals("Success")) {

                                autoTextOrigin.setText("");
                                autoTextDest.setText("");
                                callEnabled = false;
                                String message = jObj.getString("Message");
                                String bookingId = jObj.getString("Booking_Id");
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_booking_id, bookingId);

                                alertManager.showAlertDBFailedWithMessage(myContext, message);

                                requestLayout.setVisibility(View.GONE);
                                sendRequestLayout.setVisibility(View.GONE);
                                yourRequestLayout.setVisibility(View.VISIBLE);


                            } else {
                                String message = jObj.getString("Message");
                                alertManager.showAlertDBFailedWithMessage(myContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            });

            asynctTask.execute(UrlConfiguration.POOCHO_SEND_BOOKING_REQUEST + "GetRequestString", "");

        } catch (Exception e) {
            if (viewActive) {
                alertManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Offers to open the trace screen for the track button's vehicle, or to text the user's
     * address to its driver.
     */
    public void SmsDialogAlert(String location) {
        if (currentDialog == null) {

            currentDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.sms_alert_dialogue);
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);


            TextView description = (TextView) currentDialog.findViewById(R.id.description);
            TextView title = (TextView) currentDialog.findViewById(R.id.text_title);

            Button button_done = (Button) currentDialog.findViewById(R.id.button_done);
            Button button_sms = (Button) currentDialog.findViewById(R.id.button_sms);
            Button button_cancel = (Button) currentDialog.findViewById(R.id.button_cancel);


            title.setText(getString(R.string.text_select_choice));

            button_done.setText(getString(R.string.text_dialog_btn_track_auto));

            button_sms.setText(getString(R.string.text_dialog_btn_send_location));

            button_cancel.setText(getString(R.string.text_btn_cancel));

            // The SMS choice is hidden when the vehicle has no phone number.
            if (popupPhoneNo.equals("")) {
                button_sms.setVisibility(View.GONE);
            } else {
                button_sms.setVisibility(View.VISIBLE);
            }

            description.setText("Location: " + location);


            button_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back-call flag, vehicle number and vehicle type are stored in
                    // preferences before AutoTaxiTraceFragment opens.
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_BackCallActivity, "1");
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_VEHICLENUMBER, popupVehicleNo);
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_TRACKVEHICLETYPE, trackVehicleType);
                    ((AutoFragmentBaseActivity) myContext).showFragment(new AutoTaxiTraceFragment());

                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });

            button_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SMS uses currentLocationText, which getReverseGeoCodeAddress set to the
                    // address shown in this dialog.
                    sendSMS(popupPhoneNo, currentLocationText);
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });


            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });


            currentDialog.show();
        }


    }

    /**
     * Opens a messaging app with the number and a prefilled location text. If no app handles the
     * intent, startActivity throws and a toast is shown.
     */
    private void sendSMS(String phoneNumber, String message) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "My Location is: " + message);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(myContext, "Your sms has failed...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Request code for the location permission request made in checkPermission.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Adds the permission to permissionsList when it is not granted. Returns false only when it is
     * missing and no rationale should be shown; returns true when it is granted or a rationale is
     * due.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }


    /**
     * Matches the request code from checkPermission and reads the first grant result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            int locationResult = grantResults[0];
        }

    }


    /**
     * Requests fine location through the activity when it is missing; both branches make the same
     * request. Returns false when a request was made and true when the permission was already
     * granted.
     */
    public boolean checkPermission() {
        List<String> permissionList = new ArrayList<String>();
        List<String> permissionNameList = new ArrayList<String>();

        if (!addPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionNameList.add("GPS");
        }
        if (permissionList.size() > 0) {
            if (permissionNameList.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the request panel. With no pending booking, the origin is the current search point,
     * and its address is looked up into the origin box. With a pending booking, the stored
     * suggestion text and coordinates are restored.
     */
    public void onClickRequest() {

        requestLayout.setVisibility(View.GONE);
        sendRequestLayout.setVisibility(View.VISIBLE);
        yourRequestLayout.setVisibility(View.GONE);

        if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_bookingRequest_status).equals("")) {
            originLat = currentLat;
            originLong = currentLon;

            getReverseGeoCodeBooking(currentLat, currentLon);

        } else {
            autoTextDest.requestFocus();
            String suggestion = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_search_suggestion);
            autoTextOrigin.setText(suggestion);
            originLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_lat);
            originLong = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_long);
        }

    }

    /**
     * Checks, in this order, registration, network, the origin and destination text, their
     * coordinates, that the two differ, and that at least one listed vehicle has a smartphone.
     * Since the list holds only type "a", a count above zero means SendBookingRequest has a number
     * to send. The pending status is cleared when the request is sent, not when it succeeds.
     */
    public void onClickSendRequest() {

        smartPhoneCount = 0;
        for (int i = 0; i < NearestVehicleList.size(); i++) {
            if (NearestVehicleList.get(i).getSmartPhone().equalsIgnoreCase("1")) {
                smartPhoneCount++;
            }
        }

        if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {

            ((AutoFragmentBaseActivity) getActivity()).showFragment(new RegistrationFragment());

        } else {
            if (!new AppUtil().isNetworkAvailable(myContext)) {
                alertManager.showAlertInternetConnection(myContext);
            } else {
                if (autoTextOrigin.getText().toString().equals("")) {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.enter_origin));
                } else if (autoTextDest.getText().toString().equals("")) {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.enter_destination));
                } else if (originLat.equals("")) {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.text_error_select_origin));

                } else if (destLat.equals("")) {
                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.text_error_select_dest));

                } else if (autoTextOrigin.getText().toString().equals(autoTextDest.getText().toString())) {

                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.text_error_same_origin__dest));

                } else if (smartPhoneCount == 0) {

                    alertManager.showAlertDBFailedWithMessage(myContext, getString(R.string.smartphone_Driver));

                } else {
                    String commuterId = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_user_id);
                    SendBookingRequest(autoTextOrigin.getText().toString().trim(), autoTextDest.getText().toString().trim(), "a", originLat, originLong, destLat, destLong, commuterId);
                    AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_bookingRequest_status, "");
                }
            }

        }
    }

    /**
     * A new PopupWindow is made each time around the single review view inflated in initUI. The
     * list and rating bar are refilled, or emptied and reset when the vehicle has no reviews.
     */
    public void showPopupReview() {

        reviewPopup = new PopupWindow(myContext);
        reviewPopup.setTouchable(true);
        reviewPopup.setFocusable(true);
        reviewPopup.setOutsideTouchable(true);
        reviewPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        reviewPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reviewPopup.setContentView(popupReview);
        // The popup is anchored below the navigation button.
        reviewPopup.showAsDropDown(navigationButton, 0, 0);

        if (reviewRatings.size() > 0) {

            String[] ratings = new String[reviewRatings.size()];
            String[] feedbacks = new String[reviewRatings.size()];
            String[] userName = new String[reviewRatings.size()];

            for (int i = 0; i < reviewRatings.size(); i++) {
                ratings[i] = (String) reviewRatings.get(i);
                feedbacks[i] = (String) reviewFeedbacks.get(i);
                userName[i] = (String) reviewUserNames.get(i);
            }


            RatingBar ratingBar = (RatingBar) popupReview.findViewById(R.id.ratingBar);

            // vehicleRatingText holds a number here, because the review link that leads here is
            // hidden when the rating is empty.
            ratingBar.setRating(Float.parseFloat(vehicleRatingText));

            RatingReviewCustomList adapter = new
                    RatingReviewCustomList(getActivity(), ratings, feedbacks, userName);
            ListView listReview = (ListView) popupReview.findViewById(R.id.list_review);

            listReview.setAdapter(adapter);


            TextView userRating = (TextView) popupReview.findViewById(R.id.txt_user_review);

            userRating.setVisibility(View.VISIBLE);

        } else {
            ((RatingBar) popupReview.findViewById(R.id.ratingBar)).setRating(Float.parseFloat(vehicleRatingText));
            ((ListView) popupReview.findViewById(R.id.list_review)).setAdapter(null);
            popupReview.findViewById(R.id.txt_user_review).setVisibility(View.GONE);
        }


        ImageButton clickReviewClose = (ImageButton) popupReview.findViewById(R.id.clickReviewClose);


        clickReviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reviewPopup.dismiss();


            }
        });

        TextView averageRating = (TextView) popupReview.findViewById(R.id.txt_averageRating);
        averageRating.setText(vehicleRatingText);

        // The histogram is drawn last, from the ratingKeys and ratingCounts that GetVehicleReviews
        // filled.
        showRatingGraph(popupReview);

    }

    /**
     * Offers to open the location settings; a dialog that is already showing is not opened twice.
     * Either button clears gpsDialog.
     */
    public void showGPSDiabledDialog() {
        if (gpsDialog == null || !gpsDialog.isShowing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(getString(R.string.gps_disabled));
            alertDialogBuilder.setMessage(getString(R.string.gps_message));
            alertDialogBuilder.setPositiveButton(getString(R.string.gps_enable),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent gpsOptionsIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(gpsOptionsIntent,
                                    GPS_ENABLE_REQUEST);
                            gpsDialog = null;
                        }
                    });
            alertDialogBuilder.setNegativeButton(getString(R.string.no_just_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialon, int id) {
                            gpsDialog = null;
                        }
                    });
            gpsDialog = alertDialogBuilder.create();
            gpsDialog.show();
        }
    }

    /**
     * Arrow on the bottom sheet; its image follows the sheet's state.
     */
    private ImageView arrowUpDown;

    /**
     * Moves the arrow down by 11% of its parent's height and back, 500 ms each way, at even speed,
     * without end.
     */
    private void blinkArrow() {
        Animation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.11f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new LinearInterpolator());
        arrowUpDown.setAnimation(anim);
    }

    /**
     * Shows the terms dialog; back closes it, but a touch outside does not.
     */
    public void termsCondition_Dialogue() {
        final Dialog dialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.termscondition_dialogue);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView text_HelpParkingDescription = (TextView) dialog.findViewById(R.id.text_HelpParkingDescription);
        TextView text_Help_map3 = (TextView) dialog.findViewById(R.id.text_Help_map3);
        TextView text_Help_map_gp = (TextView) dialog.findViewById(R.id.text_Help_map_gp);
        TextView text_Help_map_c = (TextView) dialog.findViewById(R.id.text_Help_map_c);
        TextView text_Help_map_s = (TextView) dialog.findViewById(R.id.text_Help_map_s);
        TextView text_Help_map_y = (TextView) dialog.findViewById(R.id.text_Help_map_y);
        TextView text_Help_map_r = (TextView) dialog.findViewById(R.id.text_Help_map_r);
        TextView text_HelpListView2 = (TextView) dialog.findViewById(R.id.text_HelpListView2);
        TextView text_Help_Route2 = (TextView) dialog.findViewById(R.id.text_Help_Route2);
        TextView help_Search3 = (TextView) dialog.findViewById(R.id.Help_Search3);
        TextView textView_gen_head = (TextView) dialog.findViewById(R.id.textView_gen_head);
        TextView textView_gen = (TextView) dialog.findViewById(R.id.textView_gen);
        TextView text_Help_Refresh2 = (TextView) dialog.findViewById(R.id.text_Help_Refresh2);
        TextView text_Help_Gps2 = (TextView) dialog.findViewById(R.id.text_Help_Gps2);

        Button btn_close = (Button) dialog.findViewById(R.id.btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 59 dp at density 1.5 gives 88.5
     * + 0.5 = 89.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Routes drawer items to screens; Home also finishes the host activity. Report issue needs
     * registration and stores the module "Auto" before sending unregistered users to OTP or
     * registration. The drawer is closed and true is returned for any item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            startActivity(new Intent(myContext, HomeActivity.class));
            getActivity().finish();
        } else if (id == R.id.nav_driver_response) {
            startActivity(new Intent(getActivity(), TripRequestActivity.class));
        } else if (id == R.id.nav_pending_reviews) {
            startActivity(new Intent(getActivity(), ShowFeedbackHistory.class));
        } else if (id == R.id.nav_permit_owner) {
            ((AutoFragmentBaseActivity) getActivity()).showFragment(new AIS140VehicleLoginFragment());
        } else if (id == R.id.nav_saved_location) {
            ((AutoFragmentBaseActivity) getActivity()).showFragment(new SavedAutoUserLocationFragment());
        } else if (id == R.id.nav_report_issue) {
            if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "Auto");
                String otpStatus = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                if (otpStatus.equalsIgnoreCase("1")) {
                    ((AutoFragmentBaseActivity) getActivity()).showFragment(new OTPVerifyFragment());
                } else {
                    ((AutoFragmentBaseActivity) getActivity()).showFragment(new RegistrationFragment());
                }


            } else {
                ((AutoFragmentBaseActivity) getActivity()).showFragment(new AutoFeedbackFragment());
            }

        } else if (id == R.id.nav_term_condition) {
            termsCondition_Dialogue();
        }

        DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A vehicle number stored when dialing opens the feedback dialog on each resume, until the
     * reply to a submit or a cancel clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        String vehicleNo = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Share_pref_Auto_number_popup);
        if (!vehicleNo.equals("")) {
            AtoResponseDialogAlert(vehicleNo);
        }


    }
}
