/*
 * Shows a bus route on a Google map with its stops, live vehicles and a bottom-sheet list of stop
 * ETAs, and lets the user search routes, reverse the direction and keep favourites. Typing in the
 * route field runs a filter on a worker thread that sends an encrypted getRouteStrtPts request.
 * Picking a suggestion, opening a route saved in preferences, the direction button and a repeating
 * timer all call getRouteBusStop, whose callback clears and redraws the map and rebuilds the list.
 * Fields such as routeId and currentLat/currentLon, and the flags searchStatus, refreshStatus and
 * useCurrentLoc, are shared by these paths and decide which location is sent and whether the
 * camera moves. The map is usable only after onMapReady, and isViewActive, set in onCreateView and
 * cleared in onDestroyView, stops late filter results and responses from touching the views.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.AdapterRouteRecycleView;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;
import com.raltebex.delhiautojunction.dto.RouteDetails;
import com.raltebex.delhiautojunction.dto.RouteStopDetails;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
 * Implements OnMapReadyCallback so getMapAsync(this) hands the map to onMapReady. The ItemListener
 * method it implements does nothing, and the stop lists built in getRouteBusStop get their own
 * empty listeners.
 */
public class RouteFragment extends Fragment implements OnMapReadyCallback, AdapterRouteRecycleView.ItemListener {

    /**
     * Fetched again from bottomSheetView after every response. A peek height of bottomListHeight
     * shows the stop list while collapsed, and a peek height of 0 hides it.
     */
    BottomSheetBehavior bottomSheetBehavior;
    ImageButton listUpButton, listDownButton, directionChangeButton, favoriteButton;
    TextView fromText, toText;
    ImageView pinImage;
    View bottomSheetView, rootView;
    /**
     * Pixel size of R.dimen.bottom_list_height. It serves as the sheet's peek height and as the
     * map's bottom padding, so the camera centres above the list.
     */
    int bottomListHeight;
    LinearLayout bottomSheetLayout;
    /**
     * Created with the fragment, scheduled once in routeDataRefresh and cancelled in onDestroy.
     */
    Timer refreshTimer = new Timer();
    AdapterRouteRecycleView routeStopAdapter;
    private AutoCompleteTextView AutoTextRoute;
    private GoogleMap mMap;
    /**
     * An empty string means unset, which the equals("") and isEmpty checks test; routeName has no
     * start value. currentLat/currentLon hold the location sent with route requests: the live fix
     * from preferences while useCurrentLoc is true, otherwise the search point stored with a saved
     * route.
     */
    private String routeId = "", routeName, routeOrigin = "", routeDest = "", currentLat = "", currentLon = "";
    SupportMapFragment mapFragment;
    /**
     * Suggestion picked last; its fields are copied into routeName, routeId, routeOrigin and
     * routeDest.
     */
    private SuggestionRoute webSuggestionRoute;
    /**
     * Suggestions from the latest filter result, in the same order as the adapter's resultList, so
     * one list position indexes both.
     */
    private ArrayList<SuggestionRoute> allSuggestionsRoute;
    /**
     * Rebuilt on each route response. vehicle_BusStopList holds every stop and then every vehicle,
     * the order in which their markers are added, and the info window's marker-number lookup
     * relies on that order. RouteBusStopList holds the stops alone.
     */
    private ArrayList<RouteDetails> RouteBusStopList, vehicle_BusStopList;
    /**
     * Rows for the bottom-sheet RecyclerView, one per stop, each with its ETA text and a colour
     * name.
     */
    private ArrayList<RouteStopDetails> busStopDetailList;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Marker numbering offsets. lastTotalMarker is the number of markers created by all earlier
     * responses; currentTotalMarker is the count from the most recent one.
     */
    private int lastTotalMarker = 0, currentTotalMarker = 0;
    private Marker lastOpenned = null, userMarker = null;
    /**
     * Request code sent with the location settings intent in showGPSDiabledDialog.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    /**
     * True between onCreateView and onDestroyView. Filter results and route responses that arrive
     * outside that span are dropped.
     */
    boolean isViewActive = false;
    /**
     * searchStatus sets whether text changes query suggestions. refreshStatus is true only for
     * timer refreshes, which then skip the camera move and pass false as AsyncRequest's fourth
     * argument. useCurrentLoc sets whether clicks re-read the live location from preferences.
     * routeApiAlreadyCall is set after the first route loads and stops location broadcasts from
     * moving the camera.
     */
    private boolean searchStatus = true, refreshStatus = false, useCurrentLoc = true, routeApiAlreadyCall = false;
    /**
     * Holds the favourite routes table that the star button reads and writes.
     */
    private DbHelper dbHelper;
    /**
     * The hosting activity, captured in onCreateView and used as the Context for preferences,
     * dialogs, the database and requests.
     */
    private Context myContext = null;
    /**
     * Registered in onCreateView; unregistered and set to null in onDestroy.
     */
    private BroadcastReceiver locRecieverBroadCast;


    /**
     * Suggestion adapter for the route field. Its Filter fetches matches from the server and keeps
     * two parallel lists: resultList holds the display names the dropdown counts and returns from
     * getItem, and allSuggestionsRoute holds the full rows used by getView and the item click.
     */
    private class PlacesAutoCompleteRouteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList;

        public PlacesAutoCompleteRouteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // resultList is null before the first result arrives, which counts as no rows.
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Runs on the Filter's worker thread, which keeps the blocking HTTP call in
                    // autocompleteRoute off the UI thread. With searchStatus false, text changes
                    // make no request and the results stay empty; this includes setText of a
                    // loaded route name. The lists are built here and handed to the adapter in
                    // publishResults, so getCount and getView never see them half built; a failed
                    // request (null) gives no results and leaves the shown lists as they were.
                    if (constraint != null && searchStatus) {
                        ArrayList<SuggestionRoute> suggestionList = autocompleteRoute(constraint.toString());
                        if (suggestionList != null) {
                            // Names are added in suggestion order, so index i in both lists refers
                            // to the same route.
                            ArrayList<String> nameList = new ArrayList<>(suggestionList.size());
                            for (int i = 0; i < suggestionList.size(); i++) {
                                nameList.add(suggestionList.get(i).m_display_name);
                            }

                            // Both lists travel as one Pair, so publishResults swaps them in
                            // together and the counts cannot disagree.
                            filterResults.values = Pair.create(suggestionList, nameList);
                            filterResults.count = nameList.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, final FilterResults filterResults) {
                    // After onDestroyView nothing is posted, and the lists stay as they were.
                    if (isViewActive) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (filterResults != null && filterResults.values != null) {
                                    Pair<ArrayList<SuggestionRoute>, ArrayList<String>> lists = (Pair<ArrayList<SuggestionRoute>, ArrayList<String>>) filterResults.values;
                                    allSuggestionsRoute = lists.first;
                                    resultList = lists.second;
                                }
                                // For example, a reply with an empty route array gives two empty
                                // lists and a count of 0: the lists are replaced by empty ones and
                                // the data is invalidated. A failed request leaves values null and
                                // only invalidates.
                                if (filterResults != null && filterResults.count > 0) {
                                    notifyDataSetChanged();
                                } else {
                                    notifyDataSetInvalidated();
                                }
                            }
                        });
                    }
                }
            };

            return filter;
        }

        /**
         * Inflates a fresh row on every call and fills it from allSuggestionsRoute at the same
         * position whose name getItem returns. The route id view gets the display name, the origin
         * view gets the styled origin plus the to label, and the destination view gets the
         * destination.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.list_route_item, parent, false);

            TextView routeIdTextView = row.findViewById(R.id.text_route_id);
            TextView routeOriginTextView = row.findViewById(R.id.text_route_origin);
            TextView routeDestinationTextView = row.findViewById(R.id.text_route_destination);
            try {
                // Origin in grey, then a space and the "to" label in bold black; the destination
                // goes in its own view. A failure leaves the row with whatever was set before it.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String fullText = allSuggestionsRoute.get(position).m_origin;
                SpannableString subText = new SpannableString(allSuggestionsRoute.get(position).m_origin);
                subText.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, fullText.length(), 0);
                ssb.append(subText);
                ssb.append(" ");

                fullText = getString(R.string.to);
                subText = new SpannableString(fullText);
                subText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, fullText.length(), 0);
                subText.setSpan(new StyleSpan(Typeface.BOLD), 0, fullText.length(), 0);
                ssb.append(subText);
                routeIdTextView.setText(allSuggestionsRoute.get(position).m_display_name);
                routeOriginTextView.setText(ssb, TextView.BufferType.SPANNABLE);
                routeDestinationTextView.setText(allSuggestionsRoute.get(position).m_destination);
            } catch (Exception e) {
            }

            return row;
        }
    }

    /**
     * Sets up the screen in a fixed order: locale, layout, analytics, database, widgets,
     * listeners, bottom sheet, map and refresh timer. The map only arrives later in onMapReady, so
     * nothing here may use mMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myContext = getActivity();
        // Set before any listener or request below can check it.
        isViewActive = true;
        // Applies the saved language to the activity's resources before inflating, so strings in
        // the layout and later getString calls come out in that language.
        String sLangauge = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale myLocale = new Locale(sLangauge);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_search_route, container, false);
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet);

        // Logs a select-content analytics event that names this screen, each time the view is
        // created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "28");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RouteFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Plays the left slide animation as the screen opens; onDestroy plays the right slide.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Created before initUI, whose star listener reads and writes the favourite table.
        dbHelper = new DbHelper(getActivity());
        // Must run before the star check below, because it assigns favoriteButton and
        // AutoTextRoute.
        initUI();
        // A route id stored in preferences means a saved route is being opened. Its star is set
        // here, and onMapReady loads the route itself.
        routeId =AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId);
        if(!routeId.equals("")) {
            if (isFavoriteExist(routeId)) {
                favoriteButton.setImageResource(R.mipmap.golden_star);
            } else {
                favoriteButton.setImageResource(R.mipmap.grey_star);
            }
        }
        listUpButton = rootView.findViewById(R.id.btnListUp);
        listDownButton = rootView.findViewById(R.id.btnListdown);
        directionChangeButton = rootView.findViewById(R.id.btn_direction_change);
        fromText = rootView.findViewById(R.id.tv_from);
        toText = rootView.findViewById(R.id.tv_to);
        pinImage = rootView.findViewById(R.id.pin);
        // Both arrows start hidden; a successful route response shows the down arrow.
        listUpButton.setVisibility(View.GONE);
        listDownButton.setVisibility(View.GONE);

        bottomListHeight = getResources().getDimensionPixelSize(R.dimen.bottom_list_height);

        // Location broadcasts act as a trigger. The extras are only checked and logged, and the
        // coordinates used come from the PREF_CURRENT_LAT and PREF_CURRENT_LON preferences.
        locRecieverBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String currentLatitude = intent.getStringExtra("extra_latitude");
                String currentLongitude = intent.getStringExtra("extra_longitude");
                LogManager.printLog("Route Gps ","\n Latitude : " + currentLatitude + "\n Longitude: " + currentLongitude);

                // A broadcast without both extras, or with an empty latitude, is ignored.
                if (currentLatitude != null && currentLongitude != null && !currentLatitude.isEmpty()) {
                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    // Recentres only while no saved route is open and no route has loaded yet, so
                    // a loaded route is not pulled away from, and only once onMapReady has set the
                    // map; onMapReady itself centres on the stored fix.
                    if(useCurrentLoc && AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId).isEmpty() && !routeApiAlreadyCall && mMap != null) {

                        CameraUpdate center =
                                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                        .target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                                        .zoom(AppConstant.SEACHMAPZOOM)
                                        .build());
                        mMap.moveCamera(center);
                        pinImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Local broadcast registration, undone in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                locRecieverBroadCast, new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        // Requests the current route in the other direction by sending "1" as the isReverse_rt
        // flag. It needs a loaded route and then a known location, checked in that order, and
        // finally a network connection.
        directionChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a saved route is open, useCurrentLoc is false and the stored search point
                // is kept instead of the live fix.
                if(useCurrentLoc) {
                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                }
                if (routeId.equals("")) {
                    AppUtil.makeToast(getActivity(), getString(R.string.text_error_saved_route), false);
                } else if (currentLat.equals("")) {
                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                } else {
                    if (AppUtil.isNetworkAvailable(myContext)) {
                        // A user action, so the response recentres the camera.
                        refreshStatus = false;
                        getRouteBusStop(routeId, currentLat, currentLon, "1");
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                }
            }
        });
        // Shows the list again: the peek height returns to bottomListHeight, the sheet collapses
        // to it, and the arrow flips to down.
        listUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDownButton.setVisibility(View.VISIBLE);
                listUpButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(bottomListHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Hides the list by collapsing the sheet to a peek height of 0; the up arrow brings it
        // back.
        listDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listUpButton.setVisibility(View.VISIBLE);
                listDownButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });



        // init the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));

        // set callback for changes
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Uses the map fragment from the layout when there is one, and only otherwise creates one.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.map, mapFragment).commit();
        }

        // onMapReady runs later with the map. The timer below starts at once, but each tick does
        // nothing until both a route id and route text exist.
        mapFragment.getMapAsync(this);
        routeDataRefresh();

        return rootView;
    }

    /**
     * Finds the views the listeners need and wires the back button, the favourite star, and the
     * route field's touch, enter key, adapter and selection handlers. The bottom sheet starts
     * hidden until a route loads.
     */
    private void initUI() {
        ImageButton buttonBack = rootView.findViewById(R.id.btn_back);
        favoriteButton = rootView.findViewById(R.id.btn_favorites);
        AutoTextRoute = rootView.findViewById(R.id.auto_complete_route_no);
        bottomSheetLayout = rootView.findViewById(R.id.bottom_sheet);
        bottomSheetLayout.setVisibility(View.GONE);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the latest back-stack entry of the activity's fragment manager.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Toggles the current route in the favourites table. The route text must be non-empty, and
        // whether a click adds or removes follows from isFavoriteExist(routeId) at click time.
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtil.isEmpty(AutoTextRoute.getText().toString())) {
                    // When the table holds MAX_FAVORITE_COUNT rows, a click that adds deletes the
                    // row with the lowest ID first; a click that removes deletes only its own row.
                    // Example: if the constant were 10, the table could reach 10 rows and then stay
                    // there, since each further add deletes one row before inserting.
                    if (dbHelper.getFavoriteRouteList().size() >= AppConstant.MAX_FAVORITE_COUNT) {
                        if (!isFavoriteExist(routeId)) {
                            dbHelper.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", "ID =(SELECT MIN(ID) FROM TABLE_FAVORITE_ROUTE_LIST)");
                            FavoriteRouteData data = new FavoriteRouteData();
                            data.setRouteId(routeId);
                            data.setRouteName(AutoTextRoute.getText().toString());
                            // In this full-table branch an empty origin or destination is stored
                            // as "N/A"; the branch below stores both as they are, empty included.
                            if(routeOrigin.equals(""))
                                data.setRouteOrigin("N/A");
                            else {
                                data.setRouteOrigin(routeOrigin);
                            }
                            if(routeDest.equals(""))
                                data.setRouteDestination("N/A");
                            else
                                data.setRouteDestination(routeDest);

                            dbHelper.insertFavoriteRouteList(data);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_route_favorites), false);
                            // Background colour 0 is fully transparent.
                            favoriteButton.setBackgroundColor(0);
                            favoriteButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            favoriteButton.setImageResource(R.mipmap.grey_star);
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_route_favorites), false);
                        }
                    } else {
                        if (!isFavoriteExist(routeId)) {
                            FavoriteRouteData data = new FavoriteRouteData();
                            data.setRouteName(AutoTextRoute.getText().toString());
                            data.setRouteId(routeId);
                            data.setRouteOrigin(routeOrigin);
                            data.setRouteDestination(routeDest);
                            dbHelper.insertFavoriteRouteList(data);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_route_favorites), false);
                            favoriteButton.setBackgroundColor(0);
                            favoriteButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            favoriteButton.setImageResource(R.mipmap.grey_star);
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_route_favorites), false);
                        }
                    }
                } else {
                    AppUtil.makeToast(getActivity(), getString(R.string.text_error_saved_route), false);
                }
            }
        });

        // Any touch on the field clears the selected route and its text, turns suggestion queries
        // back on and greys the star, since no route is selected. Returning false leaves the touch
        // unconsumed for the field's own handling.
        AutoTextRoute.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AutoTextRoute.setText("");
                routeId = "";
                routeName = "";
                routeOrigin = "";
                routeDest = "";
                favoriteButton.setImageResource(R.mipmap.grey_star);
                searchStatus = true;
                AutoTextRoute.setError(null);
                return false;
            }
        });

        // The adapter is given R.layout.list_item, but its getView inflates list_route_item.
        // setThreshold(1) below starts filtering from the first typed character.
        AutoTextRoute.setAdapter(new PlacesAutoCompleteRouteAdapter(myContext, R.layout.list_item));
        AutoTextRoute.setThreshold(1);

        // The enter key closes the keyboard and consumes the event. Other editor actions,
        // including those with a null event, are left to the default handling.
        AutoTextRoute.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the event comes from the "enter" key
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(AutoTextRoute.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        // Loads the chosen suggestion. Its fields become the current route, the live location is
        // re-read unless a saved route is open, and with a network the route is requested with
        // "0". position indexes allSuggestionsRoute, which publishResults keeps aligned with the
        // names shown. Any exception is swallowed, leaving the fields set so far.
        AutoTextRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    webSuggestionRoute = allSuggestionsRoute.get(position);
                    LogManager.printLog("Suggestion Route ",
                            webSuggestionRoute.m_display_name + ", "
                                    + webSuggestionRoute.m_id + ", " + webSuggestionRoute.m_origin
                                    + ", " + webSuggestionRoute.m_destination);
                    routeName = webSuggestionRoute.m_display_name;
                    routeId = webSuggestionRoute.m_id;
                    routeOrigin = webSuggestionRoute.m_origin;
                    routeDest = webSuggestionRoute.m_destination;
                    if(useCurrentLoc) {
                        currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                        currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    }
                    if (AppUtil.isNetworkAvailable(myContext)) {
                        hideKeyboard();
                        refreshStatus = false;
                        getRouteBusStop(webSuggestionRoute.m_id, currentLat, currentLon, "0");
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                    // The star reflects the chosen id at once, before the route response arrives.
                    if (!routeId.equals("")) {
                        if (isFavoriteExist(routeId)) {
                            favoriteButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            favoriteButton.setImageResource(R.mipmap.grey_star);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * One suggestion row from getRouteStrtPts, filled field by field in autocompleteRoute.
     */
    private class SuggestionRoute {
        public String m_display_name;
        public String m_id;
        public String m_origin;
        public String m_destination;
    }

    /**
     * Blocking request for routes that match input, called from the Filter's worker thread.
     * Returns the parsed list, an empty list when the array is empty, or null on an error reply or
     * an exception before the list is created.
     */
    private ArrayList<SuggestionRoute> autocompleteRoute(String input) {
        ArrayList<SuggestionRoute> subSuggestionList = null;
        try {
            // The request is a JSON envelope: a one-element parameter array with the device id and
            // the typed text, plus the method name. It is encrypted with AppUtil, URL-encoded as
            // UTF-8 and sent as the JN_REQSTR value.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObj = new JSONObject();
            parameterObj.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            parameterObj.put(AppConstant.JN_RTNO, input);
            parameterArray.put(parameterObj);

            JSONObject mainObj = new JSONObject();
            mainObj.put(AppConstant.JN_PARAMETER, parameterArray);
            mainObj.put(AppConstant.JN_METHOD_NAME, "getRouteStrtPts");
            String restPacket = mainObj.toString();
            String encrytpedData = new AppUtil().getEncriptionNextBus(restPacket);
            String requestString = URLEncoder.encode(encrytpedData, "UTF-8");
            nameValuePairs.put(AppConstant.JN_REQSTR, requestString);
            LogManager.printLog("Get route Suggestion Request:- ", "" + restPacket);
            String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, nameValuePairs,
                    null, null);
            // The reply is decrypted with the matching AppUtil routine before it is parsed.
            response = new AppUtil().getDecryptionNextBus(response);
            LogManager.printLog("Get Route Suggestion Response:- ", "" + response);
            final JSONObject jsonObject = new JSONObject(response);
            final String errorDescription = jsonObject.getString(AppConstant.JN_ERRORDESCRIPTION);
            // Success is marked by errorDescription holding the text "null", compared without
            // case; any other text is shown as a toast.
            if (errorDescription.equalsIgnoreCase("null")) {
                JSONArray suggestions = jsonObject.getJSONArray(AppConstant.JN_ALLROUTES);
                subSuggestionList = new ArrayList<>(suggestions.length());
                for (int i = 0; i < suggestions.length(); i++) {
                    SuggestionRoute routeSuggestion = new SuggestionRoute();
                    routeSuggestion.m_id = suggestions.getJSONObject(i).getString(AppConstant.JN_ID);
                    routeSuggestion.m_display_name = suggestions.getJSONObject(i).getString("displayName");
                    routeSuggestion.m_origin = suggestions.getJSONObject(i).getString(AppConstant.JN_ORIGIN);
                    routeSuggestion.m_destination = suggestions.getJSONObject(i).getString(AppConstant.JN_DESTINATION);
                    subSuggestionList.add(routeSuggestion);
                }
            } else {
                // The toast is posted to the UI thread, because this method runs on the filter's
                // worker thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(myContext, errorDescription, false);
                    }
                });
            }

        } catch (Exception e) {
            // Network and parse failures end here. If the loop threw part way, the partly filled
            // list is returned; an earlier failure returns null.
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }

        return subSuggestionList;
    }

    /**
     * Hides the soft keyboard. When nothing has focus it uses the window token of a new View that
     * is not attached to any window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the favourites table has a row with this route id. A null id is searched as the
     * text "null", because of String.valueOf.
     */
    private boolean isFavoriteExist(String routeId) {
        // Quotes are doubled so the id cannot break out of the SQL literal
        String CHECK_FAVORITE_EXIST = "SELECT * FROM TABLE_FAVORITE_ROUTE_LIST WHERE ROUTE_ID= '" + String.valueOf(routeId).replace("'", "''") + "'";
        return dbHelper.isExist(CHECK_FAVORITE_EXIST);
    }

    /**
     * Deletes the favourite row for routeId. It first looks up the row's table ID with the same
     * query as isFavoriteExist, then deletes with the condition "ID = <value>". It does nothing
     * while the route field is empty.
     */
    private void removeFavoriteData() {
        if (!AutoTextRoute.getText().toString().equals("")) {
            String CHECK_FAVORITE_EXIST = "SELECT * FROM TABLE_FAVORITE_ROUTE_LIST WHERE ROUTE_ID= '" + String.valueOf(routeId).replace("'", "''") + "'";
            String deleteCondition = "ID = " + dbHelper.getFovoriteData(CHECK_FAVORITE_EXIST);
            dbHelper.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", deleteCondition);
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * ItemListener callback; does nothing here.
     */
    @Override
    public void onItemClick(RouteStopDetails route) {
    }

    /**
     * Requests stops, ETAs and vehicles for routId, and in the callback redraws the map and the
     * bottom sheet. isReverse_rt is "1" only from the direction button and "0" from every other
     * caller. The caller must set refreshStatus first, since it picks AsyncRequest's fourth
     * argument and whether the camera moves. An empty currLat sends "0.0" for both coordinates.
     */
    public void getRouteBusStop(final String routId, String currLat, String currLon, String isReverse_rt) {
        final HashMap<String, String> nameValuePairs = new HashMap<>();
        try {
            JSONArray parameterArray = new JSONArray();
            JSONObject parameterObj = new JSONObject();
            parameterObj.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            parameterObj.put(AppConstant.JN_ROUTEID, routId);
            if (currLat.equals("")) {
                parameterObj.put(AppConstant.JN_USER_LAT, "0.0");
                parameterObj.put(AppConstant.JN_USER_LON, "0.0");
            } else {
                parameterObj.put(AppConstant.JN_USER_LAT, currLat);
                parameterObj.put(AppConstant.JN_USER_LON, currLon);
            }
            parameterObj.put(AppConstant.JN_ISREVERSERT, isReverse_rt);
            parameterArray.put(parameterObj);

            JSONObject mainObj = new JSONObject();
            mainObj.put(AppConstant.JN_PARAMETER, parameterArray);
            mainObj.put(AppConstant.JN_METHOD_NAME, "etaNOccupacyByRoute");
            String restPacket = mainObj.toString();
            String encrytpedData = new AppUtil().getEncriptionNextBus(restPacket);
            String requestString = URLEncoder.encode(encrytpedData, "UTF-8");
            nameValuePairs.put(AppConstant.JN_REQSTR, requestString);
            LogManager.printLog("Route_Bus_Stop Request:- ", "" + restPacket);
            // The callback does nothing once isViewActive is false.
            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", nameValuePairs, !refreshStatus, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String aResponse, String serviceName) {
                    String response = new AppUtil().getDecryptionNextBus(aResponse);
                    LogManager.printLog("", "======Route_Bus_Stop Response======>" + response);
                    if (isViewActive) {
                        // An empty decrypted reply goes to the last else: the server alert and a
                        // hidden sheet.
                        if (!AppUtil.isEmpty(response)) {
                            try {
                                // The lists and the map are reset before errorDescription is read,
                                // so an error reply also leaves the map empty.
                                RouteBusStopList = new ArrayList<>();
                                vehicle_BusStopList = new ArrayList<>();
                                busStopDetailList = new ArrayList<>();
                                if (mMap != null) {
                                    mMap.clear();
                                }
                                JSONObject jsonObj = new JSONObject(response);
                                final String errorDescription = jsonObj.getString("errorDescription");
                                if (errorDescription.equalsIgnoreCase("null")) {

                                    // The centre pin belongs to the location-only view, so it is
                                    // hidden once a route shows.
                                    pinImage.setVisibility(View.GONE);
                                    routeApiAlreadyCall = true;
                                    // For example, a first success adds 0 and so leaves
                                    // lastTotalMarker at 0; if it drew 24 markers, the next
                                    // success makes lastTotalMarker 24, and a marker numbered 26
                                    // then maps to list index 2.
                                    lastTotalMarker = lastTotalMarker + currentTotalMarker;
                                    // Counted as stop and vehicle markers are added, so a response
                                    // that throws part way through still records the markers it
                                    // made.
                                    currentTotalMarker = 0;
                                    // Must come before setText(routeName) below, so that this text
                                    // change does not fetch suggestions.
                                    searchStatus = false;
                                    String origin = jsonObj.getString("origin");
                                    String destination = jsonObj.getString("destination");
                                    // The id and name from the reply replace the ones sent; the
                                    // timer, the star and the direction button use these next.
                                    routeId = jsonObj.getString(AppConstant.JN_ROUTEID);
                                    routeName = jsonObj.getString("displayName");
                                    fromText.setText(origin);
                                    toText.setText(destination);
                                    routeOrigin = origin;
                                    routeDest = destination;
                                    AutoTextRoute.setText(routeName);
                                    JSONArray busStopArray = jsonObj.getJSONArray(AppConstant.JN_ALLBUSSTOPSWITHETA);
                                    JSONArray vehicleArray = jsonObj.getJSONArray(AppConstant.JN_ALLVEHICLELIST);
                                    // Camera target, taken from a stop flagged isNearest "1", the
                                    // last one if several are flagged. It stays at 0.0 if no stop
                                    // is flagged.
                                    Double lat = 0.0, lon = 0.0;
                                    int ROUTE_LINE_WIDTH = getResources().getDimensionPixelSize(R.dimen.route_line_size);
                                    int ROUTE_INNER_LINE_WIDTH = getResources().getDimensionPixelSize(R.dimen.route_inner_line_size);

                                    // Two lines run through the same stop points: an outer line at
                                    // route_line_size in map_outer_route_line_color, and an inner
                                    // line at route_inner_line_size in map_route_color.
                                    PolylineOptions polylineOptions = new PolylineOptions().width(ROUTE_LINE_WIDTH).color(ContextCompat.getColor(myContext, R.color.map_outer_route_line_color));
                                    PolylineOptions innerPolylineOptions = new PolylineOptions().width(ROUTE_INNER_LINE_WIDTH).color(ContextCompat.getColor(myContext, R.color.map_route_color));
                                    for (int i = 0; i < busStopArray.length(); i++) {
                                        JSONObject obj = busStopArray.getJSONObject(i);
                                        RouteDetails stopDetails = new RouteDetails();
                                        String busStopId = obj.getString(AppConstant.JN_BUSSTOPID);
                                        stopDetails.setBusStopId(busStopId);
                                        String busStopName = obj.getString(AppConstant.JN_NAME);
                                        stopDetails.setBusStopName(busStopName);
                                        String lt = obj.getString(AppConstant.JN_LATITUDE);
                                        stopDetails.setLatitude(lt);
                                        String ln = obj.getString(AppConstant.JN_LONGITUDE);
                                        stopDetails.setLongitude(ln);
                                        String distance = obj.getString(AppConstant.JN_DISTANCE);
                                        stopDetails.setDistance(distance);
                                        String travelTime = obj.getString(AppConstant.JN_TRAVELTIME);
                                        stopDetails.setTravelTime(travelTime);
                                        String eta = obj.getString(AppConstant.JN_ETA);
                                        String isNearestBusStop = obj.getString(AppConstant.JN_ISNEAREST);
                                        stopDetails.setIsNearest(isNearestBusStop);
                                        String redBusFreq = obj.getString(AppConstant.JN_REDBUSFREQ);
                                        stopDetails.setRedBusFreq(redBusFreq);
                                        String greenBusFreq = obj.getString(AppConstant.JN_GREENBUSFREQ);
                                        stopDetails.setGreenBusFreq(greenBusFreq);
                                        String redBusSta = obj.getString(AppConstant.JN_REDBUSSTA);
                                        stopDetails.setRedBusSta(redBusSta);
                                        String greenBusSta = obj.getString(AppConstant.JN_GREENBUSSTA);
                                        stopDetails.setGreenBusSta(greenBusSta);
                                        String typeOfBuses = obj.getString(AppConstant.JN_TYPEOFBUSES);
                                        stopDetails.setTypeOfBuses(typeOfBuses);
                                        String dtcData = obj.getString(AppConstant.JN_DTCDATA);
                                        stopDetails.setDtcData(dtcData);
                                        String isTerminal = obj.getString(AppConstant.JN_ISTERMINAL);
                                        stopDetails.setIsTerminal(isTerminal);
                                        String clusterSta = obj.getString(AppConstant.JN_CLUSTERBUSSTA);
                                        stopDetails.setClusterBusSTA(clusterSta);
                                        // Each stop goes into both lists, so vehicle_BusStopList
                                        // starts with the stops in marker order.
                                        RouteBusStopList.add(stopDetails);
                                        vehicle_BusStopList.add(stopDetails);
                                        String etaMain = "";
                                        String etaPass = "";
                                        String etaStatus = "";
                                        String actualEta = "";
                                        // The ETA text is chosen in this order: a non-blank eta
                                        // string first; then, for non-terminal stops, the dtcData
                                        // mode; then, for terminal stops, the cluster STA.
                                        // etaStatus ends up as the colour name passed to the list
                                        // row.
                                        if (eta != null && !eta.trim().equals("")) {
                                            // Fields are split on ";": field 0 is skipped, fields
                                            // 1 to 3 are used and later ones are ignored. Example:
                                            // "x;5;9;y" gives etaMain "5", etaPass ", 9" and
                                            // etaStatus ", y", so actualEta is the eta label, " 5,
                                            // 9, y ", then the minutes label. With only "x;5" the
                                            // missing parts stay empty. etaStatus is then replaced
                                            // by "orange".
                                            String etaData[] = eta.trim().split(";");
                                            for (int j = 0; j < etaData.length; j++) {
                                                if (j <= 3) {
                                                    if (j == 1) {
                                                        etaMain = etaData[j];
                                                    } else if (j == 2) {
                                                        etaPass = ", " + etaData[j];
                                                    } else if (j == 3) {
                                                        etaStatus = ", " + etaData[j];
                                                    }
                                                }
                                            }
                                            actualEta = getString(R.string.eta) + " " + etaMain + etaPass + etaStatus + " " + getString(R.string.e_min);
                                            etaStatus = "orange";
                                        } else if (!isTerminal.equalsIgnoreCase("1")) {
                                            if (dtcData != null && dtcData.trim().equalsIgnoreCase("FREQUENCY")) {
                                                if (greenBusFreq != null && !greenBusFreq.trim().equals("")) {
                                                    actualEta = getString(R.string.frequency) + " " + greenBusFreq + " " + getString(R.string.e_min);
                                                    etaStatus = "green";
                                                } else if (redBusFreq != null && !redBusFreq.trim().equals("")) {
                                                    actualEta = getString(R.string.frequency) + " " + redBusFreq + " " + getString(R.string.e_min);
                                                    etaStatus = "green";
                                                }
                                            } else if (dtcData != null && dtcData.trim().equalsIgnoreCase("STA")) {
                                                if (greenBusSta != null && !greenBusSta.trim().equals("")) {
                                                    actualEta = getString(R.string.sta) + " " + greenBusSta;
                                                    etaStatus = "red";
                                                } else if (redBusSta != null && !redBusSta.trim().equals("")) {
                                                    actualEta = getString(R.string.sta) + " " + redBusSta;
                                                    etaStatus = "red";
                                                }
                                            } else {
                                                actualEta = getString(R.string.na);
                                                etaStatus = "gray";
                                            }
                                        } else {
                                            // At a terminal stop the cluster STA is shown, or the
                                            // not-available text when it is empty; both cases are
                                            // orange.
                                            if (!clusterSta.isEmpty()) {
                                                actualEta = getString(R.string.sta) + " " + clusterSta;

                                            } else {
                                                actualEta = getString(R.string.sta) + " " +  getString(R.string.not_available);
                                            }
                                            etaStatus = "orange";
                                        }
                                        stopDetails.setEta(actualEta);
                                        // Each row also carries currentLat and currentLon as they
                                        // stand at this moment.
                                        RouteStopDetails routeStopDetails = new RouteStopDetails(busStopName, actualEta, distance,
                                                lt, ln, busStopId, currentLat, currentLon, etaStatus, isNearestBusStop);
                                        busStopDetailList.add(routeStopDetails);

                                        LogManager.printLog("busStopName " + i, "" + obj.getString(AppConstant.JN_NAME));
                                        // Stop snippets are the travel time and the distance
                                        // joined by ";". Vehicle snippets below are the occupancy
                                        // and the vehicle number joined by ";", with ":bus" added
                                        // at the end.
                                        String snippet = obj.getString(AppConstant.JN_TRAVELTIME) + ";" + obj.getString(AppConstant.JN_DISTANCE);
                                        // The first stop gets the origin icon and the last stop
                                        // gets the destination icon; a one-stop route counts as
                                        // first. Only a stop flagged nearest opens its info window
                                        // and sets the camera target.
                                        if (i == 0) {

                                            Marker mMarker = mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_NAME)).snippet(snippet).
                                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.origin)));

                                            if(isNearestBusStop.equals("1")) {
                                                mMarker.showInfoWindow();
                                                lat = Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE));
                                                lon = Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE));
                                            }
                                        } else if (i == busStopArray.length() - 1) {
                                            Marker mMarker = mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_NAME)).snippet(snippet).
                                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination)));
                                            if(isNearestBusStop.equals("1")) {
                                                mMarker.showInfoWindow();
                                                lat = Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE));
                                                lon = Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE));
                                            }
                                        } else {
                                            Marker mMarker = mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_NAME)).snippet(snippet).
                                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                                            if(isNearestBusStop.equals("1")) {
                                                mMarker.showInfoWindow();
                                                lat = Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE));
                                                lon = Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE));
                                            }
                                        }
                                        currentTotalMarker++;
                                        polylineOptions.add(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE))));
                                        innerPolylineOptions.add(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE))));
                                    }
                                    mMap.addPolyline(polylineOptions);
                                    mMap.addPolyline(innerPolylineOptions);
                                    // A bottom padding equal to the list's peek height keeps
                                    // camera targets and map controls above the sheet.
                                    mMap.setPadding(0, 0, 0, bottomListHeight);
                                    // Vehicles follow the stops in vehicle_BusStopList, one marker
                                    // each, so marker numbers line up with list indexes.
                                    for (int i = 0; i < vehicleArray.length(); i++) {
                                        JSONObject obj = vehicleArray.getJSONObject(i);
                                        RouteDetails vehicleDetails = new RouteDetails();
                                        String vehicleNumber = obj.getString(AppConstant.JN_VEHICLENO);
                                        vehicleDetails.setVehicleNo(vehicleNumber);
                                        String currentLocation = obj.getString(AppConstant.JN_CURRENTLOCATION);
                                        vehicleDetails.setCurrentLocation(currentLocation);
                                        String lt = obj.getString(AppConstant.JN_LATITUDE);
                                        vehicleDetails.setLatitude(lt);
                                        String ln = obj.getString(AppConstant.JN_LONGITUDE);
                                        vehicleDetails.setLongitude(ln);
                                        String occupancy = obj.getString(AppConstant.JN_OCCUPANCY);
                                        vehicleDetails.setOccupancy(occupancy);
                                        String busType = obj.getString(AppConstant.JN_BUSTYPE);
                                        vehicleDetails.setBusType(busType);
                                        vehicle_BusStopList.add(vehicleDetails);

                                        LogManager.printLog("busStopName " + i, "" + obj.getString(AppConstant.JN_VEHICLENO));
                                        String snippet = obj.getString(AppConstant.JN_OCCUPANCY) + ";" + obj.getString(AppConstant.JN_VEHICLENO) + ":bus";

                                        // busType picks the icon, compared without case: green and
                                        // red get their own icons, while orange and any other
                                        // value use the plain bus icon.
                                        if (busType.equalsIgnoreCase("orange")) {
                                            mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_CURRENTLOCATION)).snippet(snippet)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                        } else if (busType.equalsIgnoreCase("green")) {
                                            mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_CURRENTLOCATION)).snippet(snippet)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_green)));
                                        } else if (busType.equalsIgnoreCase("red")) {
                                            mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_CURRENTLOCATION)).snippet(snippet)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_red)));
                                        } else {
                                            mMap.addMarker(new MarkerOptions().
                                                    position(new LatLng(Double.parseDouble(obj.getString(AppConstant.JN_LATITUDE)),
                                                            Double.parseDouble(obj.getString(AppConstant.JN_LONGITUDE)))).
                                                    title(obj.getString(AppConstant.JN_CURRENTLOCATION)).snippet(snippet)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                        }
                                        currentTotalMarker++;
                                    }
                                    // Final count for this response: every stop and vehicle, plus
                                    // one when a user marker is drawn. Example: 20 stops and 3
                                    // vehicles with a known location give 24, and 23 without one.
                                    // The user marker has no list entry, so its index falls past
                                    // the end of the list.
                                    if (currentLat.equals("")) {
                                        currentTotalMarker = vehicle_BusStopList.size();
                                    } else {

                                        userMarker = mMap.addMarker(new MarkerOptions().
                                                position(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon))).
                                                icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_location)));
                                        currentTotalMarker = vehicle_BusStopList.size() + 1;
                                    }


                                    // Timer refreshes keep the user's current view; other calls
                                    // animate to the nearest stop at ROUTEMAPZOOM.
                                    if(!refreshStatus) {

                                            CameraUpdate center =
                                                    CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), AppConstant.ROUTEMAPZOOM);
                                            mMap.animateCamera(center);
                                            refreshStatus = false;
                                        }

                                    // The sheet and its RecyclerView are set up again on every
                                    // success. The new adapter shows busStopDetailList, and its
                                    // click listener does nothing.
                                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

                                    final RecyclerView rve = bottomSheetView.findViewById(R.id.recyclerView);
                                    rve.setHasFixedSize(true);
                                    rve.setLayoutManager(new LinearLayoutManager(myContext));
                                    rve.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                        @Override
                                        public void onItemClick(RouteStopDetails route) {
                                        }
                                    }));

                                    // The down arrow shows because the list is open at its full
                                    // peek height.
                                    listDownButton.setVisibility(View.VISIBLE);
                                    listUpButton.setVisibility(View.INVISIBLE);
                                    bottomSheetLayout.setVisibility(View.VISIBLE);
                                    bottomSheetBehavior.setPeekHeight(bottomListHeight);
                                } else {
                                    // Server-reported error: its text is shown, and the sheet is
                                    // hidden over an empty list, since busStopDetailList was just
                                    // reset.
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext, errorDescription);
                                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                    bottomSheetLayout.setVisibility(View.INVISIBLE);
                                    final RecyclerView rve = bottomSheetView.findViewById(R.id.recyclerView);
                                    rve.setHasFixedSize(true);
                                    rve.setLayoutManager(new LinearLayoutManager(myContext));
                                    rve.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                        @Override
                                        public void onItemClick(RouteStopDetails route) {
                                        }
                                    }));
                                }
                            } catch (Exception ex) {
                                // Any parse failure, such as a missing key or a coordinate that is
                                // not a number, shows the server alert and hides the sheet.
                                // Markers drawn before the failure stay on the map.
                                ex.printStackTrace();
                                LogManager.printLog("Error", "Error in Route response parsing");
                                alertDialogManager.showAlertServerFailed(myContext);
                                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                bottomSheetLayout.setVisibility(View.INVISIBLE);
                                final RecyclerView rve = bottomSheetView.findViewById(R.id.recyclerView);
                                rve.setHasFixedSize(true);
                                rve.setLayoutManager(new LinearLayoutManager(myContext));
                                rve.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                    @Override
                                    public void onItemClick(RouteStopDetails route) {
                                    }
                                }));
                            }
                        } else {
                            // Empty reply: the same alert and hidden sheet. The adapter gets
                            // whatever busStopDetailList held from the last response.
                            alertDialogManager.showAlertServerFailed(myContext);
                            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                            bottomSheetLayout.setVisibility(View.INVISIBLE);
                            final RecyclerView rve = bottomSheetView.findViewById(R.id.recyclerView);
                            rve.setHasFixedSize(true);
                            rve.setLayoutManager(new LinearLayoutManager(myContext));
                            rve.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                @Override
                                public void onItemClick(RouteStopDetails route) {
                                }
                            }));
                        }
                    }
                }
            });

            // Posts to BASE_URL, with an empty second argument.
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception ex) {
            if (isViewActive) {
                alertDialogManager.showAlertServerFailed(myContext);
            }
        }
    }

    /**
     * Cancels the refresh timer, plays the right slide animation and unregisters the location
     * receiver when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routeStopAdapter != null) {
            routeStopAdapter.setListener(null);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
       getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            // Set to null so a later pass does not unregister it again.
            locRecieverBroadCast = null;
        }
    }

    /**
     * Clearing isViewActive stops pending filter results and route responses from updating the
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
    }

    /**
     * Receives the map from getMapAsync and styles it, then centres it by case. A saved route in
     * preferences is loaded from its stored search point; otherwise the map shows the last known
     * fix, or the default point when there is none. It also installs the info window adapter that
     * looks markers up in vehicle_BusStopList.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(false);
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, and a missing raw
            // resource throws NotFoundException; either way the map keeps its default look.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            myContext, R.raw.map_style));

            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }

        // Read again here, because onCreateView had no map to use.
        routeId =AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId);
        if(!routeId.equals("")) {
            // A saved route brings its own search point, origin and destination. Since
            // useCurrentLoc becomes false, this point rather than the live fix is what later
            // clicks send.
            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LON);
            routeOrigin = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_ORIGIN);
            routeDest =  AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_DESTINATION);
            // No stored point: warn and show the default area; the route is not requested.
            if(currentLat.equals("")) {
                alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                CameraUpdate center =
                        CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                                .zoom(AppConstant.INITIALZOOM)
                                .build());
                mMap.moveCamera(center);
                pinImage.setVisibility(View.GONE);
            }else{
                // Offline: only the alert is shown; the camera stays put and no request is made.
                if (!AppUtil.isNetworkAvailable(myContext)) {
                    alertDialogManager.showAlertInternetConnection(myContext);
                } else {
                    CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                            .zoom(AppConstant.ROUTEMAPZOOM)
                            .build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                    // searchStatus false keeps the setText below from fetching suggestions, and
                    // refreshStatus false lets the response move the camera.
                    searchStatus = false;
                    AutoTextRoute.setText(AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PERF_ROUTENAME));
                    refreshStatus = false;
                    getRouteBusStop(routeId, currentLat, currentLon, "0");
                }
            }
            useCurrentLoc = false;
        }else{
            // No saved route: centre on the last known fix with the pin visible. Otherwise use the
            // default point, and also show the GPS dialog when PREF_GPS_STATUS is "false".
            if(!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {
                currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                CameraUpdate center =
                        CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                                .zoom(AppConstant.SEACHMAPZOOM)
                                .build());
                mMap.moveCamera(center);
                pinImage.setVisibility(View.VISIBLE);
            }else{
                if(AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                                    .zoom(AppConstant.INITIALZOOM)
                                    .build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                    showGPSDiabledDialog();
                }else{
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                                    .zoom(AppConstant.INITIALZOOM)
                                    .build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                }
            }
            // Lets later clicks and broadcasts use the live fix.
            useCurrentLoc = true;
        }

        // getInfoWindow returns null to keep the default frame, and getInfoContents supplies what
        // goes inside it.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Takes the marker id after its first character as a number. Subtracting
                // lastTotalMarker gives the index into vehicle_BusStopList for markers of the
                // latest response, stops first and then vehicles. Example: with lastTotalMarker 24
                // and an id whose number is 27, the index is 3, the fourth stop.
                int markerNumber = Integer.parseInt(marker.getId().substring(1));
                View myContentsView = getLayoutInflater().inflate(R.layout.infowindow_route, null);
                TextView name = myContentsView.findViewById(R.id.tv_bus_stop_or_vehicle);
                TextView eta = myContentsView.findViewById(R.id.tv_eta_or_location);
                eta.setVisibility(View.GONE);
                TextView occupancytv = myContentsView.findViewById(R.id.text_occupancy);
                ImageView occupancyImg = myContentsView.findViewById(R.id.img_occpancy);

                try {
                    // A non-empty vehicle number marks a vehicle entry; getRouteBusStop never sets
                    // one on stop entries.
                    String vehicleNo = vehicle_BusStopList.get(markerNumber - lastTotalMarker).getVehicleNo();
                    if (vehicleNo != null && !vehicleNo.equalsIgnoreCase("")) {
                        name.setText(vehicle_BusStopList.get(markerNumber - lastTotalMarker).getVehicleNo());
                        eta.setText(vehicle_BusStopList.get(markerNumber - lastTotalMarker).getCurrentLocation());
                        occupancyImg.setVisibility(View.VISIBLE);
                        occupancytv.setVisibility(View.VISIBLE);
                        String occupancy = vehicle_BusStopList.get(markerNumber - lastTotalMarker).getOccupancy();
                        // The occupancy text, compared without case, picks the icon. Any other
                        // value hides the icon and shows the not-available text.
                        if (occupancy.equalsIgnoreCase("Seats available")) {
                            occupancyImg.setImageResource(R.mipmap.seated_g);
                            occupancytv.setText(getString(R.string.occupancy));
                        } else if (occupancy.equalsIgnoreCase("Standing Available")) {
                            occupancyImg.setImageResource(R.mipmap.standing_o);
                            occupancytv.setText(getString(R.string.occupancy));
                        } else if (occupancy.equalsIgnoreCase("Crowded")) {
                            occupancyImg.setImageResource(R.mipmap.crowded_r);
                            occupancytv.setText(getString(R.string.occupancy));
                        } else {
                            occupancyImg.setVisibility(View.GONE);
                            occupancytv.setText(getString(R.string.occupancy_na));
                        }
                    } else {
                        name.setText(vehicle_BusStopList.get(markerNumber - lastTotalMarker).getBusStopName());
                        eta.setText(vehicle_BusStopList.get(markerNumber - lastTotalMarker).getEta());
                        occupancyImg.setVisibility(View.GONE);
                        occupancytv.setVisibility(View.GONE);
                        eta.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    occupancyImg.setVisibility(View.GONE);
                    occupancytv.setVisibility(View.GONE);
                    eta.setVisibility(View.GONE);
                    name.setText(getString(R.string.text_map_popoup_window_text));
                }
                return myContentsView;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Schedules the repeating reload on refreshTimer: first after TIMERDELAY, then every
     * TIMERREPEAT. Each tick moves to the UI thread, because it reads the route field and
     * getRouteBusStop updates views. It reloads only when both the field text and routeId are
     * non-empty, always with "0" and the last currentLat/currentLon.
     */
    public void routeDataRefresh() {

        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        LogManager.printLog("Timer running.. ", "");
                        String text = AutoTextRoute.getText().toString();
                        if (text != null && !text.isEmpty() && !routeId.isEmpty()) {
                            // Marks the call as a refresh, so the camera stays where the user left
                            // it.
                            refreshStatus = true;
                            getRouteBusStop(routeId, currentLat, currentLon, "0");
                        }
                    }
                });
            }
        }, AppConstant.TIMERDELAY, AppConstant.TIMERREPEAT);
    }

    /**
     * Offers to open the system location settings, started with GPS_ENABLE_REQUEST. The negative
     * button's handler is empty, so it only closes the dialog.
     */
    public void showGPSDiabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled));
        builder.setMessage(getString(R.string.gps_message));
        builder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(callGPSSettingIntent, GPS_ENABLE_REQUEST);
            }
        });
        builder.setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
