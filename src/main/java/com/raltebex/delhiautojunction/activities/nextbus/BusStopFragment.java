/*
 * Finds bus stops around a point and lists, in a bottom sheet, the ETA, schedule time or frequency
 * of each route at the nearest stop. The point comes from a location broadcast, the GPS button, a
 * chosen search suggestion, a saved stop in preferences, or the map centre after the camera stops.
 * Each of these paths ends in getNearestBusStop, whose callback redraws the markers and rebuilds
 * the list. Tapping a marker's info window reloads the list for that one stop through
 * getSearchByBusStop, and getReverseGeoCode writes an address into the search box. Shared flags
 * such as searchStatus and gpsLocation decide which path may send a request.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.adapter.AdapterBusStopRecycleView;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.BusStopDetails;
import com.raltebex.delhiautojunction.dto.ETAData;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.dto.RouteDetails;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment showing the nearest bus stops and their ETA details
 */
public class BusStopFragment extends Fragment implements OnMapReadyCallback,
        AdapterBusStopRecycleView.ItemListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code passed with the location-settings intent that showGPSDiabledDialog starts.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    /**
     * onCreateView looks up gpsButton, listUpButton and listDownButton in rootView, while initUI
     * looks up favoriteButton inside the bottom sheet view.
     */
    ImageButton gpsButton;
    ImageButton listUpButton;
    ImageButton listDownButton;
    ImageButton favoriteButton;
    /**
     * onDestroy detaches this adapter's listener when the field is non-null. The response
     * callbacks build their own adapters in local variables and do not assign them here.
     */
    AdapterBusStopRecycleView busStopAdapter;
    /**
     * Taken from the bottom_sheet view in onCreateView and again in each response callback. The
     * list up/down buttons change its peek height and collapse it.
     */
    BottomSheetBehavior bottomSheetBehavior;
    SupportMapFragment mapFragment;
    /**
     * Rows shown in the bottom sheet's RecyclerView. Each nearest-stop or single-stop reply
     * replaces this list with a new empty one before filling it.
     */
    private ArrayList<BusStopDetails> etaBusStopDetailList;
    /**
     * Stops from the latest nearest-stop reply, in the same order as their markers were added. The
     * info window adapter and the info window click listener index it with the marker's numeric ID
     * minus lastTotalMarker.
     */
    private ArrayList<RouteDetails> NearestBusStopList;
    /**
     * Parsed ETA records, one per route entry in the reply, rebuilt from empty on every
     * nearest-stop or single-stop reply.
     */
    private ArrayList<ETAData> ETABusStopList;
    /**
     * Suggestions from the last published filter pass. onItemClick reads it by dropdown position,
     * which lines up because the name list was built in the same order.
     */
    private ArrayList<Suggestion> allSuggestions;
    /**
     * Location receiver created in onCreateView and registered with LocalBroadcastManager.
     * onDestroyView unregisters it.
     */
    private BroadcastReceiver locRecieverBroadCast;
    /**
     * Null until onMapReady runs. getNearestBusStop clears it only when it is set, and the camera,
     * marker and info window listeners are attached to it in onMapReady.
     */
    private GoogleMap mMap;
    /**
     * The search box. Its text is set either by the user, with server suggestions enabled, or by
     * code (reverse geocode, saved stop), with suggestions disabled first.
     */
    private AutoCompleteTextView autoTextOrigin;
    /**
     * Created in onCreateView before initUI. The favourites table is read, inserted into and
     * deleted from through it.
     */
    private DbHelper dbHelper;
    /**
     * Last suggestion the user picked. getSearchByBusStop copies its coordinates into each row
     * when searchStatus is true.
     */
    private Suggestion webSuggestion;
    /**
     * The point a search is made from, kept as strings. An empty value means there is no point
     * yet, which the direction button checks before building a route URL.
     */
    private String currentLat = "";
    private String currentLon = "";
    /**
     * Last fix received from the location broadcast or read from preferences in onMapReady. The
     * GPS button refuses to act while lastGpsLat is empty.
     */
    private String lastGpsLat = "";
    private String lastGpsLon = "";
    /**
     * Name, travel time and coordinates of the stop now shown in the sheet. They are filled from
     * the first stop of a nearest-stop reply or from the tapped info window, and the favourite and
     * direction buttons use them.
     */
    private String nearestBusStopName = "";
    private String travelTime = "";
    private String nearstBusStopLat = "";
    private String nearstBusStopLon = "";
    /**
     * Pixel peek height of the collapsed bottom sheet, read from a dimension resource in
     * onCreateView. The list-down button sets the peek to 0 instead.
     */
    int bottomListHeight;
    /**
     * Offset between marker IDs and NearestBusStopList positions. Each reply adds the previous
     * reply's marker count to lastTotalMarker and counts its own markers in currentTotalMarker.
     * For example, 4 markers then 5 markers give IDs 0-3 and then 4-8, so the second reply's
     * markers map to positions 4-4=0 through 8-4=4.
     */
    private int lastTotalMarker = 0;
    private int currentTotalMarker = 0;
    /**
     * Height given to the RecyclerView: the display height in pixels minus the top header
     * dimension, computed in onCreateView.
     */
    int maxSheetHeight;
    /**
     * Marker whose info window the marker click listener last opened. A second tap on the same
     * marker closes the window and resets this to null.
     */
    private Marker lastOpenned = null;
    /**
     * Compared against the tapped marker so that this marker's info window is hidden rather than
     * shown.
     */
    private Marker userMarker = null;
    /**
     * While true, the camera-idle listener and the info window click listener do nothing. Paths
     * that move the camera in code set it first so their own move does not start another request.
     * The nearest-stop callback sets it back to false 2000 ms after moving the camera.
     */
    private boolean searchStatus = false;
    /**
     * True while the screen follows GPS fixes. The location receiver acts only while it is true.
     * Picking a suggestion, a camera-idle search, an info window tap or a saved stop set it false,
     * and the GPS button sets it true again.
     */
    private boolean gpsLocation = true;
    /**
     * Gates the suggestion filter's server call. A touch on the search box sets it true. Code sets
     * it false before writing text into the box, so that setText does not send the text to the
     * suggestion service.
     */
    private boolean isAutoSuggestion = false;
    /**
     * Set true by the first getNearestBusStop call. The location receiver only starts a search
     * while it is false, so only the first usable fix loads stops on its own. Nothing in this
     * class sets it back to false.
     */
    private boolean BusStopApiAlreadyCall = false;
    /**
     * Every marker that getNearestBusStop adds is appended here, across replies.
     */
    private ArrayList<Marker> MapMarkerList = new ArrayList<>();
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    ImageView arrowImage;
    LinearLayout bottomSheetLayout;
    TextView busStopNameText;
    TextView travelTimeText;
    TextView pleaseWaitText;
    ImageView pinImage;
    /**
     * Set to the host activity at the start of onCreateView. It is used for toasts, dialogs,
     * preferences and network checks.
     */
    private Context myContext = null;
    View rootView;
    View bottomSheetView;
    /**
     * True from onCreateView until onDestroyView. Response callbacks and the location receiver
     * check it before touching views or showing dialogs.
     */
    boolean isViewActive = false;
    /**
     * Search and Auto Suggestion Inner class
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String>
            implements Filterable {
        /**
         * Backs getCount and getItem in place of the ArrayAdapter's own storage. It is replaced,
         * with allSuggestions, whenever a filtering pass publishes suggestions.
         */
        private ArrayList<String> resultList;

        /**
         * Only the context and item layout go to ArrayAdapter. Its own item list stays empty,
         * because getCount and getItem are overridden to read resultList instead.
         */
        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // The count comes from the list published by the last filter pass, not from
            // ArrayAdapter's storage.
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            // The returned string is what AutoCompleteTextView shows in the dropdown and writes
            // into the field when the row is picked.
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {

            // A new Filter is created on each call. Its two callbacks share the lists only through
            // the Pair in FilterResults.values.
            Filter filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new FilterResults();
                    // performFiltering runs on the filter's worker thread, which is why the
                    // blocking network call is made here. When isAutoSuggestion is false, or the
                    // request fails (null), the result is empty, with count 0. The lists are
                    // built here and handed to the adapter in publishResults, on the UI thread.
                    if (constraint != null && isAutoSuggestion) {

                        ArrayList<Suggestion> suggestionList = autocomplete(constraint.toString());

                        if (suggestionList != null) {
                            // The names and suggestionList are built in the same order, so a
                            // dropdown position indexes allSuggestions directly in onItemClick.
                            ArrayList<String> nameList = new ArrayList<>(suggestionList.size());

                            for (int i = 0; i < suggestionList.size(); i++) {
                                nameList.add(suggestionList.get(i).m_suggestion);
                            }

                            // Packing both lists in one Pair lets publishResults swap
                            // allSuggestions and resultList together on the UI thread. The
                            // position indexes then stay aligned.
                            filterResults.values = Pair.create(suggestionList, nameList);
                            filterResults.count = nameList.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // When values is null (suggestions off, no constraint or a failed request),
                    // the previous lists stay in place. The zero count then invalidates the
                    // dropdown instead of refreshing it.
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
     * Suggestion inner class
     */
    private class Suggestion {
        /**
         * All three values are kept as the strings received. onItemClick parses the coordinates
         * with Double.valueOf when the suggestion is picked.
         */
        public String m_suggestion;
        public String m_latitude;
        public String m_longitude;
    }
    /**
     * Get place suggestions from the web service
     */
    private ArrayList<Suggestion> autocomplete(String input) {
        // Returns null when the request, the decryption or the JSON parsing throws, or when the
        // status is not a success. performFiltering treats null as no results. If parsing fails
        // part way through the predictions, the partly filled list is returned.
        ArrayList<Suggestion> resultList = null;
        String status = null;
        try {
            JSONObject jsonObj;
            HashMap<String, String> paramsMap = new HashMap<>();

            // The request envelope is a JSON object holding a one-element parameter array (device
            // ID and typed text) plus the method name. getNearestBusStop and getSearchByBusStop
            // build the same shape with other fields.
            JSONArray extraJsonArray = new JSONArray();
            JSONObject jObjparam = new JSONObject();
            jObjparam.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jObjparam.put(AppConstant.JN_TEXT, input);
            extraJsonArray.put(jObjparam);
            JSONObject jParentObject = new JSONObject();
            jParentObject.put(AppConstant.JN_PARAMETER, extraJsonArray);
            jParentObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");

            String jsonString = jParentObject.toString();
            AppUtil appUtil = new AppUtil();
            // The JSON is encrypted with AppUtil's NextBus routine and URL-encoded under the
            // request-string key. The reply is decrypted with the matching NextBus routine before
            // parsing.
            String encJsonString = appUtil.getEncriptionNextBus(jsonString);
            paramsMap.put(AppConstant.JN_REQSTR, URLEncoder.encode(encJsonString, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + jsonString);
            // A blocking POST. This method is called from performFiltering on the filter's worker
            // thread, not on the UI thread.
            String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL,
                    paramsMap, null, null);

            String deEncJsonString = appUtil.getDecryptionNextBus(response);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + deEncJsonString);
            jsonObj = new JSONObject(deEncJsonString);
            // getString throws when the status key is missing. The catch below logs that and
            // returns the current resultList, which is null at that point.
            status = jsonObj.getString(AppConstant.JN_STATUS);

            // The status string "null", in any letter case, is taken as success. Any other status
            // text is shown to the user as a toast.
            if (status.equalsIgnoreCase("null")) {
                JSONArray JsonPredictionsArray = jsonObj
                        .getJSONArray(AppConstant.JN_PREDICTIONS);

                // Extract the Place descriptions from the results
                resultList = new ArrayList<>(JsonPredictionsArray.length());

                // Each prediction must carry a description, latitude and longitude. A missing key
                // throws and ends the loop through the catch below.
                for (int i = 0; i < JsonPredictionsArray.length(); i++) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.m_suggestion = "" + JsonPredictionsArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude = "" + JsonPredictionsArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude = "" + JsonPredictionsArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    resultList.add(suggestion);
                }
            } else {
                final String errorMessage = status;
                // The toast is posted to the UI thread because this code runs on the filter's
                // worker thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(myContext, errorMessage, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }
        return resultList;
    }

    /**
     * Blink the animation of arrow
     */
    private void blinkArrow() {
        // Moves the arrow from its place down by 0.4 of the parent's height and back. REVERSE with
        // INFINITE repeats makes it bob forever, taking 500 ms each way, so one down-and-up cycle
        // lasts 1 s.
        Animation anim = new TranslateAnimation(0, 0, 0, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.4f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new LinearInterpolator());
        // setAnimation attaches the animation to the arrow view, which bottomSheetView looked up
        // in onCreateView before this is called.
        arrowImage.setAnimation(anim);
    }

    /**
     * Initialize the UI elements
     */
    private void initUI() {

        //Navigation drawer after click on home button
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        // The drawer is GONE while closed and VISIBLE while open. It starts GONE below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Hide the drawer once it closes
                drawer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Show the drawer once it opens
                drawer.setVisibility(View.VISIBLE);
            }
        };
        // The toggle is registered as the drawer listener so that its overridden open and close
        // callbacks switch the drawer's visibility. syncState aligns its indicator with the
        // drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.setVisibility(View.GONE);
        NavigationView navigationView = rootView.findViewById(R.id.nav_view);
        // Menu taps in the drawer go to onNavigationItemSelected on this fragment.
        navigationView.setNavigationItemSelectedListener(this);

        busStopNameText = rootView.findViewById(R.id.txt_bus_stop_name);
        travelTimeText = rootView.findViewById(R.id.tv_travel_time);
        ImageButton driectionButton = rootView.findViewById(R.id.img_direction);
        // The favourite button lives in the bottom sheet view. The other views are looked up in
        // rootView.
        favoriteButton = bottomSheetView.findViewById(R.id.btn_favorites);
        pleaseWaitText = rootView.findViewById(R.id.text_please_wait);
        // The wait text and the bottom sheet stay hidden until getNearestBusStop starts a request
        // and its reply arrives.
        pleaseWaitText.setVisibility(View.GONE);
        autoTextOrigin = rootView.findViewById(R.id.autoCompleteBusStop);
        bottomSheetLayout = rootView.findViewById(R.id.bottom_sheet);
        bottomSheetLayout.setVisibility(View.GONE);
        pinImage = rootView.findViewById(R.id.pin);

        ImageButton backBtn = rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen by popping the activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //Favorite button
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a nearest stop name exists, that is, after a nearest-stop
                // reply or an info window tap.
                if (!AppUtil.isEmpty(nearestBusStopName)) {
                    // When the stored list has reached MAX_FAVORITE_COUNT, a tap that adds
                    // deletes the row with the lowest ID first. A tap that removes an existing
                    // favourite deletes only that row.
                    if (dbHelper.getFavoriteLocationList().size() >= AppConstant.MAX_FAVORITE_COUNT) {
                        if (!isFavoriteExist(nearestBusStopName)) {
                            // When the stored list is at the limit, say N rows, deleting the row
                            // with the smallest ID leaves N-1, and the insert brings it back to N.
                            // Rows are identified by name, so a stop can be stored only once.
                            dbHelper.deleteTableRowData("TABLE_FAVORITE_LIST", "ID =" +
                                    "(SELECT MIN(ID) FROM TABLE_FAVORITE_LIST)");
                            FavoriteData favData = new FavoriteData();
                            favData.setFavoriteName(nearestBusStopName);
                            favData.setLatitude(nearstBusStopLat);
                            favData.setLongitude(nearstBusStopLon);
                            dbHelper.insertFavoriteListData(favData);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_bus_stop_favorites), false);
                            // The golden star marks the stop as saved. getNearestBusStop resets it
                            // to grey and then sets it from isFavoriteExist.
                            favoriteButton.setBackgroundColor(Color.TRANSPARENT);
                            favoriteButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_bus_stop_favorites), false);
                            favoriteButton.setImageResource(R.mipmap.grey_star);
                        }
                    } else {
                        if (!isFavoriteExist(nearestBusStopName)) {

                            FavoriteData favData = new FavoriteData();
                            favData.setFavoriteName(nearestBusStopName);
                            favData.setLatitude(nearstBusStopLat);
                            favData.setLongitude(nearstBusStopLon);
                            dbHelper.insertFavoriteListData(favData);
                            AppUtil.makeToast(getActivity(), getString(R.string.saved_bus_stop_favorites), false);
                            favoriteButton.setBackgroundColor(Color.TRANSPARENT);
                            favoriteButton.setImageResource(R.mipmap.golden_star);
                        } else {
                            removeFavoriteData();
                            AppUtil.makeToast(getActivity(), getString(R.string.remove_bus_stop_favorites), false);
                            favoriteButton.setImageResource(R.mipmap.grey_star);
                        }
                    }
                }
            }
        });

        //Direction button
        driectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A route needs a start point. The coordinates are empty until a fix, a suggestion
                // or a camera search sets them, and a touch on the search box clears them.
                if (currentLat.equalsIgnoreCase("") || currentLon.equalsIgnoreCase("")) {
                    Toast.makeText(myContext, getString(R.string.gps_location), Toast.LENGTH_LONG).show();
                } else {
                    String addressUrl = null;
                    try {
                        // Builds a maps URL from the current point (saddr) to the shown stop
                        // (daddr), with dirflg=w for walking directions. setClassName targets the
                        // maps app's activity, so when that activity is missing startActivity
                        // throws and the catch shows the update toast.
                        addressUrl = "http://maps.google.com/maps?" +
                                "saddr=" + currentLat + "," + currentLon + "&daddr=" + nearstBusStopLat + "," + nearstBusStopLon + "&dirflg=w";
                        Intent inGoogleMap = new Intent(Intent.ACTION_VIEW, Uri.parse(addressUrl));
                        inGoogleMap.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(inGoogleMap);
                    } catch (Exception innerEx) {
                        Toast.makeText(myContext, "Please update your google map service", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //Auto complete text view touch listener
        autoTextOrigin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch clears the text and the search point and turns server suggestions on.
                // Returning false lets the normal touch handling, such as focus and cursor
                // placement, still run.
                autoTextOrigin.setText("");
                currentLat = "";
                currentLon = "";
                isAutoSuggestion = true;
                autoTextOrigin.setError(null);

                return false;
            }
        });

        //Adapter of Auto complete  text view
        autoTextOrigin.setAdapter(new PlacesAutoCompleteAdapter(myContext,
                R.layout.list_item));
        // With a threshold of 1, filtering, and so a server request, starts from the first typed
        // character.
        autoTextOrigin.setThreshold(1);
        autoTextOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Enter key event is consumed, to hide the keyboard. A null event, from
                // an IME action button, falls through by returning false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoTextOrigin.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        autoTextOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

                // The dropdown position indexes allSuggestions because both lists were built in
                // the same order. Setting searchStatus true keeps the camera move made by the
                // nearest-stop callback from starting a camera-idle search. Setting gpsLocation
                // false stops later GPS broadcasts from replacing the picked point.
                webSuggestion = allSuggestions.get(pos);
                currentLat = webSuggestion.m_latitude;
                currentLon = webSuggestion.m_longitude;
                LogManager.printLog("Location Suggestion ", webSuggestion.m_suggestion
                        + ", " + webSuggestion.m_latitude + ", " + webSuggestion.m_longitude);
                hideKeyboard();
                searchStatus = true;
                gpsLocation = false;
                boolean netStatus = AppUtil.isNetworkAvailable(myContext);
                if (netStatus) {
                    getNearestBusStop(Double.valueOf(currentLat), Double.valueOf(currentLon));

                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });
    }

    /**
     * Method for hide keyboard
     */
    private void hideKeyboard() {

        // When nothing has focus, a fresh View is created so that there is a view to ask for a
        // window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Method to check Favorite Data is Exist
     */
    private boolean isFavoriteExist(String locName) {
        // Single quotes in the name are doubled so that it stays one SQL string literal. For
        // example, "Mary's Stop" becomes 'Mary''s Stop'.
        String query = "SELECT * FROM TABLE_FAVORITE_LIST WHERE LOC_NAME= '" + locName.replace("'", "''") + "'";
        return dbHelper.isExist(query);
    }

    /**
     * Remove the Favorite Data
     */
    private void removeFavoriteData() {
        // Does nothing while no stop name is set. Otherwise getFovoriteData looks up the row's ID
        // from the name query, and the row is deleted by that ID.
        if (!nearestBusStopName.equals("")) {
            String query = "SELECT * FROM TABLE_FAVORITE_LIST WHERE LOC_NAME= '"
                    + nearestBusStopName.replace("'", "''") + "'";
            String whereCondition = "ID = " + dbHelper.getFovoriteData(query);
            dbHelper.deleteTableRowData("TABLE_FAVORITE_LIST", whereCondition);
        }
    }

    /**
     * Starts the nearest-stop request for the given point and shows the wait text. The reply
     * callback replaces the stop, ETA and row lists, clears the map, adds one marker per stop,
     * fills the sheet header from the first stop, and builds one row per route entry. It also
     * moves the camera when searchStatus is set and shows the bottom sheet.
     */
    public void getNearestBusStop(Double centerLat, Double centerLong) {
        HashMap<String, String> paramsMap = new HashMap<>();

        pleaseWaitText.setVisibility(View.VISIBLE);
        // Marking the call here stops the location receiver from starting its own automatic search
        // after any search has begun.
        BusStopApiAlreadyCall = true;
        favoriteButton.setBackgroundColor(Color.TRANSPARENT);
        favoriteButton.setImageResource(R.mipmap.grey_star);
        try {
            JSONArray extraJsonArray = new JSONArray();
            JSONObject jObjparam = new JSONObject();
            jObjparam.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jObjparam.put(AppConstant.JN_LATITUDE, centerLat);
            jObjparam.put(AppConstant.JN_LONGITUDE, centerLong);
            // The same server method as getSearchByBusStop, here sent with an empty stop ID and
            // the given coordinates.
            jObjparam.put(AppConstant.JN_BUSSTOPID, "");
            extraJsonArray.put(jObjparam);

            JSONObject jParentObject = new JSONObject();
            jParentObject.put(AppConstant.JN_PARAMETER, extraJsonArray);
            jParentObject.put(AppConstant.JN_METHOD_NAME, "nearestBusStopwithETA");
            String jsonString = jParentObject.toString();
            AppUtil appUtil = new AppUtil();
            String encJsonString = appUtil.getEncriptionNextBus(jsonString);
            paramsMap.put(AppConstant.JN_REQSTR, URLEncoder.encode(encJsonString, "UTF-8"));
            LogManager.printLog("Nearest_Bus_Stop Request:- ", "" + jsonString);
            AsyncRequest getNearestBusStopRequest = new AsyncRequest(getActivity(), "POST", paramsMap, false,
                    new AsyncRequestCallBack() {
                        public void asyncResponse(String outputStr, String serviceName) {
                            AppUtil appUtil = new AppUtil();
                            String jsonStringResult = appUtil.getDecryptionNextBus(outputStr);
                            LogManager.printLog("", "======Nearest_Bus_Stop Response======>" + jsonStringResult);
                            // The lists are replaced and the map cleared before the isViewActive
                            // check, so this happens even when the view is already gone.
                            etaBusStopDetailList = new ArrayList<>();
                            NearestBusStopList = new ArrayList<>();
                            ETABusStopList = new ArrayList<>();
                            if (mMap != null) {
                                mMap.clear();
                            }
                            if (isViewActive) {
                                pleaseWaitText.setVisibility(View.GONE);
                                if (!AppUtil.isEmpty(jsonStringResult)) {
                                    try {
                                        JSONObject mainJsonObject = new JSONObject(jsonStringResult);
                                        JSONArray allNearestBusStopArray = mainJsonObject
                                                .getJSONArray(AppConstant.JN_ALLNEARESTBUSSTOPS);
                                        JSONArray etaNearestBS = mainJsonObject
                                                .getJSONArray(AppConstant.JN_ETANEARESTBS);
                                        Double newLatitude = 0.0;
                                        Double newLongitude = 0.0;

                                        // Advances the ID offset past the previous reply's
                                        // markers. The first reply adds 0, because
                                        // currentTotalMarker starts at 0.
                                        lastTotalMarker = lastTotalMarker + currentTotalMarker;
                                        // This batch's size is counted as its markers are added,
                                        // so a reply that throws part way through still records
                                        // the markers it made for the next reply's offset step.
                                        currentTotalMarker = 0;
                                        for (int i = 0; i < allNearestBusStopArray.length(); i++) {
                                            JSONObject NBSObject = allNearestBusStopArray
                                                    .getJSONObject(i);

                                            RouteDetails details = new RouteDetails();
                                            details.setBusStopId("" + NBSObject.getString(AppConstant.JN_ID));
                                            details.setBusStopName(NBSObject.getString(AppConstant.JN_NAME));
                                            details.setLatitude(NBSObject.getString(AppConstant.JN_LATITUDE));
                                            details.setLongitude(NBSObject.getString(AppConstant.JN_LONGITUDE));
                                            details.setDistance(NBSObject.getString(AppConstant.JN_DISTANCE));
                                            details.setTravelTime(NBSObject.getString(AppConstant.JN_TRAVELTIME));
                                            details.setRouteList(AppConstant.JN_ROUTELIST);
                                            NearestBusStopList.add(details);
                                            LogManager.printLog("busStopName " + i,
                                                    NBSObject.getString(AppConstant.JN_NAME));
                                            Marker mapMarker = mMap.addMarker(new MarkerOptions()
                                                    .position(
                                                            new LatLng(Double.parseDouble(NBSObject
                                                                    .getString(AppConstant.JN_LATITUDE)),
                                                                    Double.parseDouble(NBSObject
                                                                            .getString(AppConstant.JN_LONGITUDE))))
                                                    .title(NBSObject.getString(AppConstant.JN_NAME))
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.mipmap.bus_stop)));
                                            currentTotalMarker++;
                                            // The first stop's info window is opened so that the
                                            // nearest stop stands out on the map.
                                            if (i == 0) {
                                                mapMarker.showInfoWindow();
                                            }
                                            MapMarkerList.add(mapMarker);
                                            // Each pass reads element 0 again, so after the loop
                                            // these fields hold the first stop's data. An empty
                                            // stop array leaves them as they were, and newLatitude
                                            // and newLongitude stay at 0.0.
                                            newLatitude = Double.valueOf(allNearestBusStopArray.getJSONObject(0).getString(
                                                    AppConstant.JN_LATITUDE));
                                            newLongitude = Double.valueOf(allNearestBusStopArray.getJSONObject(0).getString(
                                                    AppConstant.JN_LONGITUDE));

                                            busStopNameText.setText(""
                                                    + allNearestBusStopArray.getJSONObject(0).getString(
                                                    AppConstant.JN_NAME));

                                            nearestBusStopName = "" + allNearestBusStopArray.getJSONObject(0).getString(
                                                    AppConstant.JN_NAME);

                                            travelTime = "" + allNearestBusStopArray.getJSONObject(0).getString(
                                                    AppConstant.JN_TRAVELTIME);
                                            // The header shows the first stop's travel time
                                            // followed by the minutes suffix string.
                                            travelTimeText.setText(travelTime + " " + getString(R.string.e_min));

                                            nearstBusStopLat = "" + newLatitude;
                                            nearstBusStopLon = "" + newLongitude;
                                        }
                                        // One row per route entry follows. Every ETA field is read
                                        // with getString, so a missing key throws and sends
                                        // control to the catch below, where the lists keep what
                                        // was added so far.
                                        for (int i = 0; i < etaNearestBS.length(); i++) {
                                            JSONObject nEtaObject = etaNearestBS
                                                    .getJSONObject(i);
                                            ETAData eTAData = new ETAData();

                                            String routeId = nEtaObject
                                                    .getString(AppConstant.JN_ROUTEID);
                                            eTAData.setRouteId(routeId);
                                            String route = nEtaObject
                                                    .getString(AppConstant.JN_DISPLAYNAME);
                                            eTAData.setRouteName(route);
                                            String eta = nEtaObject
                                                    .getString(AppConstant.JN_ETA);
                                            eTAData.setEta(eta);
                                            String redBusSta = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSSTA);
                                            eTAData.setRedBusSta(redBusSta);
                                            String greenBusSta = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSSTA);
                                            eTAData.setGreenBusSta(greenBusSta);
                                            String dtcBusSta = nEtaObject
                                                    .getString(AppConstant.JN_DTCBUSSTA);
                                            eTAData.setDtcBusSta(dtcBusSta);
                                            String type = nEtaObject
                                                    .getString(AppConstant.JN_TYPEOFBUSES);
                                            eTAData.setTypeOfBuses(type);
                                            String occupancy = nEtaObject
                                                    .getString(AppConstant.JN_OCCUPANCY);
                                            eTAData.setOccupancy(occupancy);
                                            String busCurLoc = nEtaObject
                                                    .getString(AppConstant.JN_BUSLOCATION);
                                            eTAData.setBusCurrentLocation(busCurLoc);
                                            String destination = nEtaObject
                                                    .getString(AppConstant.JN_DESTINATION);
                                            eTAData.setBusDestination(destination);
                                            String busNo = nEtaObject
                                                    .getString(AppConstant.JN_BUSNO);
                                            eTAData.setBusNo(busNo);
                                            String redBusNo = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSNO);
                                            eTAData.setRedBusNo(redBusNo);
                                            String greenBusNo = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSNO);
                                            eTAData.setGreenBusNo(greenBusNo);
                                            String passenger = nEtaObject
                                                    .getString(AppConstant.JN_PASSENGERS);
                                            eTAData.setPassengers(passenger);
                                            String redBusFre = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSFREQ);
                                            eTAData.setRedBusFreq(redBusFre);
                                            String greenBusFre = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSFREQ);
                                            eTAData.setGreenBusFreq(greenBusFre);
                                            String dtcData = nEtaObject
                                                    .getString(AppConstant.JN_DTCDATA);
                                            eTAData.setDtcData(dtcData);
                                            String dtcBusFreq = nEtaObject
                                                    .getString(AppConstant.JN_DTCBUSFREQ);
                                            eTAData.setDtcBusFreq(dtcBusFreq);
                                            String isTerminal = nEtaObject
                                                    .getString(AppConstant.JN_ISTERMINAL);
                                            eTAData.setIsTerminal(isTerminal);
                                            String clusterBusSta = nEtaObject
                                                    .getString(AppConstant.JN_CLUSTERBUSSTA);
                                            eTAData.setClusterBusSTA(clusterBusSta);
                                            ETABusStopList.add(eTAData);

                                            // The row's text and colour depend on the bus type
                                            // code. "8" shows the cluster STA for a terminal or
                                            // the ETA otherwise, in orange, with not-available
                                            // text when the value is empty. "1", "2" and "4" show
                                            // frequency or STA from their own fields, in green,
                                            // red and green. Any other code shows the na text in
                                            // gray.
                                            String staStr = "";
                                            String colorStr = "";
                                            if (type.equalsIgnoreCase("8")) {

                                                if (isTerminal.equalsIgnoreCase("1")) {
                                                    if (!clusterBusSta.isEmpty())
                                                        staStr = getString(R.string.sta) + " " + clusterBusSta;
                                                    else
                                                        staStr = getString(R.string.sta) + " " + getString(R.string.not_available);
                                                    colorStr = "orange";
                                                } else {
                                                    if (!eta.isEmpty()) {
                                                        staStr = getString(R.string.eta) + " " + eta + " " + getString(R.string.e_min);
                                                    } else {
                                                        staStr = getString(R.string.eta) + " " + getString(R.string.not_available);
                                                    }
                                                    colorStr = "orange";
                                                }
                                            } else if (type.equalsIgnoreCase("1")) {
                                                // The dtcData value picks the mode. "FREQUENCY" or
                                                // "STA", in any letter case, choose a value, and
                                                // anything else leaves the text and colour empty.
                                                // For example, type "2" with dtcData "frequency" and
                                                // red frequency "15" gives the frequency label, then
                                                // "15", then the minutes suffix, coloured red.
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    if (!dtcBusFreq.isEmpty()) {
                                                        staStr = getString(R.string.frequency) + " " + dtcBusFreq + " " + getString(R.string.e_min);
                                                    } else {
                                                        staStr = getString(R.string.frequency) + " " + getString(R.string.not_available);
                                                    }
                                                    colorStr = "green";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + dtcBusSta;
                                                    colorStr = "green";

                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else if (type.equalsIgnoreCase("2")) {
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    staStr = getString(R.string.frequency) + " " + redBusFre + " " + getString(R.string.e_min);
                                                    colorStr = "red";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + redBusSta;
                                                    colorStr = "red";
                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else if (type.equalsIgnoreCase("4")) {
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    staStr = getString(R.string.frequency) + " " + greenBusFre + " " + getString(R.string.e_min);
                                                    colorStr = "green";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + greenBusSta;
                                                    colorStr = "green";
                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else {
                                                staStr = getString(R.string.na);
                                                colorStr = "gray";

                                            }
                                            // Every row carries the first stop's name and travel
                                            // time and the current search point, whichever route
                                            // it describes.
                                            etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, routeId, route, colorStr, staStr,
                                                    occupancy, destination, currentLat, currentLon));

                                            LogManager.printLog(" Nearest ETA " + i,
                                                    nEtaObject.getString(AppConstant.JN_ETA));
                                        }
                                        LogManager.printLog("", "New Lat " + newLatitude);
                                        LogManager.printLog("", "New Lon " + newLongitude);
                                        // The camera moves only when a code path set searchStatus.
                                        // With gpsLocation set, it centres on
                                        // currentLat/currentLon, and a parse failure there is
                                        // silently ignored. Otherwise it centres on the first
                                        // returned stop.
                                        if (searchStatus) {
                                            if (gpsLocation) {
                                                try {
                                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                                            .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon))).zoom(AppConstant.SEACHMAPZOOM).build();
                                                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                                        .target(new LatLng(newLatitude, newLongitude)).zoom(AppConstant.SEACHMAPZOOM).build();
                                                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            }
                                            // searchStatus is reset after 2000 ms so that the
                                            // camera-idle event caused by the move above is
                                            // ignored. Camera moves made by the user after that
                                            // start new searches again.
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    searchStatus = false;
                                                }
                                            }, 2000L);
                                        }

                                        // The list gets a fixed height of maxSheetHeight and a new
                                        // adapter with this reply's rows each time. Taps on rows
                                        // go to an empty listener.
                                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                        RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);
                                        recyclerView.setHasFixedSize(true);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        params.height = maxSheetHeight;
                                        recyclerView.setLayoutParams(params);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(myContext);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        RecyclerView.Adapter adapter = new AdapterBusStopRecycleView(
                                                etaBusStopDetailList, getActivity(), new AdapterBusStopRecycleView.ItemListener() {

                                            @Override
                                            public void onItemClick(BusStopDetails busStopDetails) {

                                            }
                                        });
                                        recyclerView.setAdapter(adapter);

                                        // After a reply, the list is shown at its normal peek
                                        // height, with the hide button visible and the show button
                                        // invisible.
                                        listDownButton.setVisibility(View.VISIBLE);
                                        listUpButton.setVisibility(View.INVISIBLE);
                                        bottomSheetLayout.setVisibility(View.VISIBLE);
                                        bottomSheetBehavior.setPeekHeight(bottomListHeight);
                                        // The star reflects whether the first stop is already
                                        // saved under the same name.
                                        if (isFavoriteExist(nearestBusStopName)) {
                                            favoriteButton.setImageResource(R.mipmap.golden_star);
                                        } else {
                                            favoriteButton.setImageResource(R.mipmap.grey_star);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        LogManager.printLog("Error", "Error in Nearest_Bus_Stop response parsing"+ex);
                                        // NearestBusStopList was replaced at the start of this
                                        // callback, so it holds only stops parsed from this reply.
                                        // With some stops parsed, the server-failed alert is
                                        // shown. With none, the alert with the bus_stop message is
                                        // shown.
                                        if(NearestBusStopList!=null && NearestBusStopList.size()!=0){
                                            alertDialogManager.showAlertServerFailed(myContext);
                                        }else{
                                            alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.bus_stop));
                                        }

                                    }
                                } else {
                                    // An empty decrypted reply leaves the map cleared and the
                                    // sheet unchanged, and shows the server-failed alert.
                                    alertDialogManager.showAlertServerFailed(myContext);
                                }
                            }

                        }
                    });
            // Sends the POST to BASE_URL. If building the request throws above, nothing is sent,
            // the wait text stays visible and no message is shown.
            getNearestBusStopRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception ex) {
        }
    }

    /**
     * Asks a different endpoint for the address of a point and writes it into the search box. The
     * request uses the JN_LAT and JN_LON keys and the plain encryption routine rather than the
     * NextBus one.
     */
    public void getReverseGeoCode(final String centerLat, final String centerLong) {
        HashMap paramsMap = new HashMap();
        try {
            JSONArray extraJsonArray = new JSONArray();
            JSONObject jObjparam = new JSONObject();
            jObjparam.put(AppConstant.JN_LAT, centerLat);
            jObjparam.put(AppConstant.JN_LON, centerLong);
            extraJsonArray.put(jObjparam);

            JSONObject jParentObject = new JSONObject();
            jParentObject.put(AppConstant.JN_PARAMETER, extraJsonArray);
            jParentObject.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String jsonString = jParentObject.toString();
            AppUtil appUtil = new AppUtil();
            String encJsonString = appUtil.getEncription(jsonString);
            paramsMap.put(AppConstant.JN_REQSTR, URLEncoder.encode(encJsonString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + jsonString);
            AsyncRequest getRevGeoCodeRequest = new AsyncRequest(getActivity(), "POST", paramsMap, false,
                    new AsyncRequestCallBack() {
                        public void asyncResponse(String outputStr, String serviceName) {
                            AppUtil appUtil = new AppUtil();
                            String jsonStringResult = appUtil.getDecryption(outputStr);
                            LogManager.printLog("", "======get Reverse Geo Code  Response======>" + jsonStringResult);
                            if (isViewActive) {
                                try {
                                    JSONObject mainJsonObject = new JSONObject(jsonStringResult);
                                    String status = mainJsonObject.getString("Status");
                                    // Suggestions are turned off before setText, so writing the
                                    // address does not send it to the suggestion service.
                                    isAutoSuggestion = false;
                                    // Only the exact lowercase "ok" counts as success. Any other
                                    // status writes the address-not-found text into the search
                                    // box.
                                    if (status.equals("ok")) {
                                        JSONArray locationArray = mainJsonObject
                                                .getJSONArray(AppConstant.JN_LOCATION);
                                        // Each location in the array overwrites the box in turn,
                                        // so the last entry is the one that stays.
                                        for (int i = 0; i < locationArray.length(); i++) {
                                            String addressFound = locationArray.getJSONObject(i).getString(
                                                    AppConstant.JN_LOCATION);
                                            autoTextOrigin.setText(addressFound);
                                        }

                                    } else {
                                        autoTextOrigin.setText(getString(R.string.text_address_not_found_message));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    alertDialogManager.showAlertServerFailed(myContext);
                                }

                            }

                        }
                    });
            // Posted to the POOCHHO_SEC base with the GetRequestString path, not to BASE_URL.
            getRevGeoCodeRequest.execute(UrlConfiguration.POOCHHO_SEC+"GetRequestString", "");
        } catch (Exception ex) {
            // A failure while building the request shows the server-failed alert, but only while
            // the view exists.
            if (isViewActive) {
                alertDialogManager.showAlertServerFailed(myContext);
            }
        }
    }


    /**
     * Get Bus Stop details for search result
     */
    public void getSearchByBusStop(String lat, String lon, String busStopId) {
        // Reloads only the route list for one chosen stop. The callers set nearestBusStopName and
        // the stop coordinates first, and the header shows that name. Unlike getNearestBusStop, it
        // does not clear the map, replace NearestBusStopList, touch the marker counters or move
        // the camera.
        HashMap<String, String> paramsMap = new HashMap<>();

        favoriteButton.setBackgroundColor(Color.TRANSPARENT);
        favoriteButton.setImageResource(R.mipmap.grey_star);
        try {
            JSONArray extraJsonArray = new JSONArray();
            JSONObject jObjparam = new JSONObject();
            jObjparam.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jObjparam.put(AppConstant.JN_LATITUDE, lat);
            jObjparam.put(AppConstant.JN_LONGITUDE, lon);
            jObjparam.put(AppConstant.JN_BUSSTOPID, busStopId);
            extraJsonArray.put(jObjparam);

            JSONObject jParentObject = new JSONObject();
            jParentObject.put(AppConstant.JN_PARAMETER, extraJsonArray);
            jParentObject.put(AppConstant.JN_METHOD_NAME, "nearestBusStopwithETA");
            String jsonString = jParentObject.toString();
            AppUtil appUtil = new AppUtil();
            String encJsonString = appUtil.getEncriptionNextBus(jsonString);
            paramsMap.put(AppConstant.JN_REQSTR, URLEncoder.encode(encJsonString, "UTF-8"));
            LogManager.printLog("Nearest_Bus_Stop Request:- ", "" + jsonString);
            AsyncRequest getNearestBusStopRequest = new AsyncRequest(getActivity(), "POST", paramsMap, true,
                    new AsyncRequestCallBack() {
                        public void asyncResponse(String outputStr, String serviceName) {
                            AppUtil appUtil = new AppUtil();
                            String jsonStringResult = appUtil.getDecryptionNextBus(outputStr);
                            LogManager.printLog("", "======Nearest_Bus_Stop Response======>" + jsonStringResult);
                            etaBusStopDetailList = new ArrayList<>();
                            ETABusStopList = new ArrayList<>();

                            // The lists are replaced before the isViewActive check, as in
                            // getNearestBusStop.
                            if (isViewActive) {

                                if (!AppUtil.isEmpty(jsonStringResult)) {
                                    busStopNameText.setText(nearestBusStopName);
                                    try {
                                        JSONObject mainJsonObject = new JSONObject(jsonStringResult);

                                        JSONArray etaNearestBS = mainJsonObject
                                                .getJSONArray(AppConstant.JN_ETANEARESTBS);

                                        for (int i = 0; i < etaNearestBS.length(); i++) {
                                            JSONObject nEtaObject = etaNearestBS
                                                    .getJSONObject(i);
                                            ETAData eTAData = new ETAData();

                                            String routeId = nEtaObject
                                                    .getString(AppConstant.JN_ROUTEID);
                                            eTAData.setRouteId(routeId);
                                            String route = nEtaObject
                                                    .getString(AppConstant.JN_DISPLAYNAME);
                                            eTAData.setRouteName(route);
                                            String eta = nEtaObject
                                                    .getString(AppConstant.JN_ETA);
                                            eTAData.setEta(eta);
                                            String redBusSta = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSSTA);
                                            eTAData.setRedBusSta(redBusSta);
                                            String greenBusSta = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSSTA);
                                            eTAData.setGreenBusSta(greenBusSta);
                                            String dtcBusSta = nEtaObject
                                                    .getString(AppConstant.JN_DTCBUSSTA);
                                            eTAData.setDtcBusSta(dtcBusSta);
                                            String type = nEtaObject
                                                    .getString(AppConstant.JN_TYPEOFBUSES);
                                            eTAData.setTypeOfBuses(type);
                                            String occupancy = nEtaObject
                                                    .getString(AppConstant.JN_OCCUPANCY);
                                            eTAData.setOccupancy(occupancy);
                                            String busCurLoc = nEtaObject
                                                    .getString(AppConstant.JN_BUSLOCATION);
                                            eTAData.setBusCurrentLocation(busCurLoc);
                                            String destination = nEtaObject
                                                    .getString(AppConstant.JN_DESTINATION);
                                            eTAData.setBusDestination(destination);
                                            String busNo = nEtaObject
                                                    .getString(AppConstant.JN_BUSNO);
                                            eTAData.setBusNo(busNo);
                                            String redBusNo = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSNO);
                                            eTAData.setRedBusNo(redBusNo);
                                            String greenBusNo = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSNO);
                                            eTAData.setGreenBusNo(greenBusNo);
                                            String passenger = nEtaObject
                                                    .getString(AppConstant.JN_PASSENGERS);
                                            eTAData.setPassengers(passenger);
                                            String redBusFre = nEtaObject
                                                    .getString(AppConstant.JN_REDBUSFREQ);
                                            eTAData.setRedBusFreq(redBusFre);
                                            String greenBusFre = nEtaObject
                                                    .getString(AppConstant.JN_GREENBUSFREQ);
                                            eTAData.setGreenBusFreq(greenBusFre);
                                            String dtcData = nEtaObject
                                                    .getString(AppConstant.JN_DTCDATA);
                                            eTAData.setDtcData(dtcData);
                                            String dtcBusFreq = nEtaObject
                                                    .getString(AppConstant.JN_DTCBUSFREQ);
                                            eTAData.setDtcBusFreq(dtcBusFreq);
                                            String isTerminal = nEtaObject
                                                    .getString(AppConstant.JN_ISTERMINAL);
                                            eTAData.setIsTerminal(isTerminal);
                                            String clusterBusSta = nEtaObject
                                                    .getString(AppConstant.JN_CLUSTERBUSSTA);
                                            eTAData.setClusterBusSTA(clusterBusSta);
                                            ETABusStopList.add(eTAData);

                                            String staStr = "";
                                            String colorStr = "";
                                            // Same type and mode mapping as the nearest-stop
                                            // callback, except that type "8" uses the cluster STA
                                            // or the ETA as received, without the not-available
                                            // text for empty values.
                                            if (type.equalsIgnoreCase("8")) {
                                                if (isTerminal.equalsIgnoreCase("1")) {
                                                    staStr = getString(R.string.sta) + " " + clusterBusSta;
                                                    colorStr = "orange";
                                                } else {
                                                    staStr = getString(R.string.eta) + " " + eta + " " + getString(R.string.e_min);
                                                    colorStr = "orange";
                                                }
                                            } else if (type.equalsIgnoreCase("1")) {
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    staStr = getString(R.string.frequency) + " " + dtcBusFreq + " " + getString(R.string.e_min);
                                                    colorStr = "green";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + dtcBusSta;
                                                    colorStr = "green";

                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else if (type.equalsIgnoreCase("2")) {
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    staStr = getString(R.string.frequency) + " " + redBusFre + " " + getString(R.string.e_min);
                                                    colorStr = "red";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + redBusSta;
                                                    colorStr = "red";
                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else if (type.equalsIgnoreCase("4")) {
                                                if (dtcData.equalsIgnoreCase("FREQUENCY")) {
                                                    staStr = getString(R.string.frequency) + " " + greenBusFre + " " + getString(R.string.e_min);
                                                    colorStr = "green";
                                                } else if (dtcData.equalsIgnoreCase("STA")) {
                                                    staStr = getString(R.string.sta) + " " + greenBusSta;
                                                    colorStr = "green";
                                                } else {
                                                    staStr = "";
                                                    colorStr = "";
                                                }
                                            } else {
                                                staStr = getString(R.string.na);
                                                colorStr = "gray";

                                            }
                                            // While searchStatus is set, the row takes its point
                                            // from the last picked suggestion. Otherwise it takes
                                            // the current search point.
                                            if (searchStatus) {
                                                etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, routeId, route, colorStr, staStr,
                                                        occupancy, destination, webSuggestion.m_latitude, webSuggestion.m_longitude));
                                            } else {
                                                etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, routeId, route, colorStr, staStr,
                                                        occupancy, destination, currentLat, currentLon));
                                            }

                                            LogManager.printLog(" Nearest ETA " + i,
                                                    nEtaObject.getString(AppConstant.JN_ETA));
                                        }

                                        // Rebuilds the list the same way as the nearest-stop
                                        // callback, but leaves the sheet's visibility, peek height
                                        // and button states unchanged.
                                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                        RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);
                                        recyclerView.setHasFixedSize(true);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        params.height = maxSheetHeight;
                                        recyclerView.setLayoutParams(params);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(myContext);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        RecyclerView.Adapter adapter = new AdapterBusStopRecycleView(
                                                etaBusStopDetailList, myContext, new AdapterBusStopRecycleView.ItemListener() {

                                            @Override
                                            public void onItemClick(BusStopDetails busStopDetails) {

                                            }
                                        });
                                        recyclerView.setAdapter(adapter);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        LogManager.printLog("Error", "Error in Nearest_Bus_Stop response parsing");
                                        alertDialogManager.showAlertServerFailed(myContext);

                                    }

                                } else {
                                    alertDialogManager.showAlertServerFailed(myContext);
                                }
                            }

                        }
                    });
            getNearestBusStopRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and the active flag are set first, because initUI and the receiver below use
        // myContext and isViewActive.
        myContext = getActivity();
        isViewActive = true;
        // The locale saved in preferences is applied to the activity's resources before inflating,
        // so that the layout and the getString calls use that language.
        String languageValue = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageValue);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_bus_stop, container, false);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // bottomSheetView must be set before initUI, which looks up the favourite button inside
        // it.
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet);
        arrowImage=bottomSheetView.findViewById(R.id.arrowUpDown);
        // Firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "22");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BusStopFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        dbHelper = new DbHelper(getActivity());
        // initUI needs rootView, bottomSheetView and dbHelper to be set already.
        initUI();

        // Receives location fixes sent through LocalBroadcastManager under
        // GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST, from here until onDestroyView.
        locRecieverBroadCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast counts only when both coordinates are present and the screen is
                // following GPS. Each such fix updates the last GPS point and the search point.
                String latStr = intent.getStringExtra("extra_latitude");
                String lonStr = intent.getStringExtra("extra_longitude");
                if (latStr != null && lonStr != null && gpsLocation) {
                    lastGpsLat = latStr;
                    lastGpsLon = lonStr;
                    currentLat = latStr;
                    currentLon = lonStr;
                    LogManager.printLog("Bus Stop Gps ", "\n Latitude : " + latStr
                            + "\n Longitude: " + lonStr);

                    boolean netStatus = AppUtil.isNetworkAvailable(myContext);
                    if (netStatus) {
                        // An automatic search starts only for the first usable fix, and only while
                        // the search box is visible. searchStatus is set first so that the camera
                        // move here and in the reply does not also start a camera-idle search.
                        if (gpsLocation && !BusStopApiAlreadyCall && autoTextOrigin.getVisibility() == View.VISIBLE) {
                            searchStatus = true;

                            if (mMap != null) {
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(new LatLng(Double.valueOf(latStr), Double.valueOf(lonStr))).zoom(AppConstant.SEACHMAPZOOM).build();
                                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                            getNearestBusStop(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                            isAutoSuggestion = false;
                            getReverseGeoCode(currentLat, currentLon);
                        }
                    } else {
                        // When offline, every qualifying broadcast shows the internet alert while
                        // the view exists.
                        if (isViewActive) {
                            alertDialogManager.showAlertInternetConnection(myContext);

                        }
                    }
                    pinImage.setVisibility(View.VISIBLE);

                }
            }
        };
        // Registered here for each new view and matched by the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast,
                new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));
        listUpButton = (ImageButton) rootView.findViewById(R.id.btnListUp);
        listDownButton = (ImageButton) rootView.findViewById(R.id.btnListdown);
        gpsButton = (ImageButton) rootView.findViewById(R.id.btnGps);

        // Both list buttons stay hidden until a nearest-stop reply shows the sheet.
        listDownButton.setVisibility(View.GONE);
        listUpButton.setVisibility(View.GONE);
        bottomListHeight = getResources().getDimensionPixelSize(R.dimen.bottom_list_height);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a display 1920 px tall with a 168 px header dimension gives a list height
        // of 1752 px.
        maxSheetHeight = (displayMetrics.heightPixels)
                - getResources().getDimensionPixelSize(R.dimen.top_header_height);

        listUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listDownButton.setVisibility(View.VISIBLE);
                listUpButton.setVisibility(View.GONE);
                // Showing the list restores the normal peek height. The "hide" button below sets
                // it to 0, so the collapsed sheet then sits fully off screen.
                bottomSheetBehavior.setPeekHeight(bottomListHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Hiding sets the peek height to 0, so the collapsed sheet leaves the screen. The up
        // button's handler restores bottomListHeight.
        listDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listUpButton.setVisibility(View.VISIBLE);
                listDownButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        gpsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button needs a GPS fix from a broadcast or from preferences. Without one it
                // shows the alert with the gps_location message.
                if (lastGpsLat == null || lastGpsLon == null || lastGpsLat.equalsIgnoreCase("")) {

                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                } else {
                    gpsLocation = true;
                    // The search point is reloaded from preferences, while the camera, the request
                    // and the reverse geocode use lastGpsLat and lastGpsLon.
                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    LogManager.printLog("Gps ", "\n Latitude : " + lastGpsLat
                            + "\n Longitude: " + lastGpsLon);
                    if (gpsButton.getVisibility() == View.VISIBLE) {
                        boolean netStatus = AppUtil.isNetworkAvailable(myContext);
                        if (netStatus) {
                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(lastGpsLat), Double.valueOf(lastGpsLon))).zoom(AppConstant.SEACHMAPZOOM).build();
                            // mMap is used here without a null check, so this path assumes that
                            // onMapReady has run.
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            getNearestBusStop(Double.parseDouble(lastGpsLat), Double.parseDouble(lastGpsLon));
                            isAutoSuggestion = false;
                            getReverseGeoCode(lastGpsLat, lastGpsLon);
                        } else {
                            alertDialogManager.showAlertInternetConnection(myContext);
                        }
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                }
            }
        });

        // The behaviour is taken here so that the state callback can swap the arrow image:
        // pointing down when expanded and up when collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));
        blinkArrow();
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        arrowImage.setImageResource(R.mipmap.arrow_down_yellow);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        arrowImage.setImageResource(R.mipmap.arrow_up_yellow);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Reuses a map fragment already in the child fragment manager, or creates one and places
        // it into the map container. Either way getMapAsync later calls onMapReady on this
        // fragment.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.map, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter listener when an adapter is held, then sets the slide-out
        // transition for leaving the screen.
        super.onDestroy();
        if (busStopAdapter != null) {
            busStopAdapter.setListener(null);
        }

        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes pending response callbacks and later broadcasts skip their view
        // work.
        isViewActive = false;
        // The receiver belongs to this view; onCreateView registers a new one with the next view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Styles the map, then picks a start point. That is a saved stop flagged in preferences,
        // or the stored current location, or the default coordinates. It then attaches the
        // camera-idle, info window and marker listeners that drive later searches.
        mMap = googleMap;
        mMap.setIndoorEnabled(false);
        try {
            // A style that fails to parse is only logged, and a missing raw resource is caught and
            // logged, so the map still shows with its default style.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));
            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }
        String isFav = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_SAVED_BUS_STOP");
        if (isFav.equalsIgnoreCase("savedBusStop")) {
            // The saved-stop flag is cleared as soon as it is read, so it applies to one map start
            // only.
            AppUtil.saveStringValueInPrefrence(getActivity(), "PREF_SAVED_BUS_STOP", "");
            String busStopText = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_TEXT");
            String busStopLat = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_LAT");
            String busStopLon = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_LON");
            currentLat = busStopLat;
            currentLon = busStopLon;
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon))).zoom(AppConstant.SEACHMAPZOOM).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            pinImage.setVisibility(View.VISIBLE);
            autoTextOrigin.setText(busStopText);
            hideKeyboard();
            // searchStatus keeps the camera move above from starting a camera-idle search, and
            // gpsLocation false stops GPS broadcasts from replacing the saved stop.
            searchStatus = true;
            gpsLocation = false;
            isAutoSuggestion = false;
            boolean netStatus = AppUtil.isNetworkAvailable(myContext);
            if (netStatus) {
                getNearestBusStop(Double.valueOf(busStopLat), Double.valueOf(busStopLon));

            } else {
                alertDialogManager.showAlertInternetConnection(myContext);
            }
            pinImage.setVisibility(View.VISIBLE);

        } else {
            // A stored current location sets both the search point and the last GPS point, moves
            // the camera there and starts a nearest-stop search and a reverse geocode.
            if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {
                currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                lastGpsLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                lastGpsLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon))).zoom(AppConstant.SEACHMAPZOOM).build();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                pinImage.setVisibility(View.VISIBLE);
                boolean netStatus = AppUtil.isNetworkAvailable(myContext);
                if (netStatus) {
                    searchStatus = true;
                    getNearestBusStop(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                    isAutoSuggestion = false;
                    getReverseGeoCode(currentLat, currentLon);
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }

            } else {
                String gpsStatus = AppUtil.getStringValueFromPrefrence(myContext,
                        AppConstant.PREF_GPS_STATUS);
                // With no stored location, the camera goes to the default coordinates at the
                // initial zoom and the pin is hidden. When the stored GPS status is the string
                // "false", the dialog offering location settings is also shown.
                if (gpsStatus.equals("false")) {
                    searchStatus = true;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build(); // Creates a CameraPosition from the builder
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mMap.moveCamera(cameraUpdate);
                    pinImage.setVisibility(View.GONE);

                    showGPSDiabledDialog();
                } else {
                    searchStatus = true;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build(); // Creates a CameraPosition from the builder
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mMap.moveCamera(cameraUpdate);
                    pinImage.setVisibility(View.GONE);
                }
            }
        }

        // Each time the camera settles, with searchStatus clear, the map centre becomes the search
        // point and a nearest-stop search and a reverse geocode start. When offline, every settle
        // shows the internet alert.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                double centerLat = mMap.getCameraPosition().target.latitude;
                double centerLong = mMap.getCameraPosition().target.longitude;
                LogManager.printLog("centerLat 1", "" + centerLat);
                LogManager.printLog("centerLong 1", "" + centerLong);
                boolean netStatus = AppUtil.isNetworkAvailable(getActivity());
                if (netStatus) {
                    if (!searchStatus) {
                        currentLat = "" + centerLat;
                        currentLon = "" + centerLong;
                        getNearestBusStop(centerLat, centerLong);
                        isAutoSuggestion = false;
                        gpsLocation = false;
                        getReverseGeoCode(String.valueOf(centerLat), String.valueOf(centerLong));
                    }
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The code takes the marker ID after its first character as a running number and
                // subtracts lastTotalMarker to find the stop. For example, ID "m7" with an offset
                // of 5 reads position 2.
                String markerIdStr = marker.getId().substring(1);
                int markerIdInt = Integer.parseInt(markerIdStr);
                // A new view is inflated for each call. getInfoWindow returning null keeps the
                // default window frame around these contents.
                View view = getLayoutInflater().inflate(R.layout.infowindow_bus_stop, null);
                TextView busStopName = (TextView) view.findViewById(R.id.tv_bus_stop_name);
                busStopName.setText(NearestBusStopList.get(markerIdInt - lastTotalMarker).getBusStopName());
                return view;
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // A tap on the marker whose window is open closes it and forgets it. A tap on any
                // other marker closes the old window and opens the new one.
                if (lastOpenned != null) {
                    lastOpenned.hideInfoWindow();
                    if (lastOpenned.equals(marker)) {
                        lastOpenned = null;
                        return true;
                    }
                }
                if (userMarker != null && userMarker.equals(marker)) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                lastOpenned = marker;
                // Returning true consumes the tap, so the map's default tap handling does not also
                // run.
                return true;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Uses the same ID-to-position mapping as the info window adapter, and does
                // nothing while searchStatus is set.
                String markerIdStr = marker.getId().substring(1);
                int markerIdInt = Integer.parseInt(markerIdStr);
                boolean netStatus = AppUtil.isNetworkAvailable(myContext);
                if (netStatus) {
                    if (!searchStatus) {
                        String latitude = NearestBusStopList.get(markerIdInt - lastTotalMarker).getLatitude();
                        String longitude = NearestBusStopList.get(markerIdInt - lastTotalMarker).getLongitude();
                        String busStopId = NearestBusStopList.get(markerIdInt - lastTotalMarker).getBusStopId();
                        String busStopName = NearestBusStopList.get(markerIdInt - lastTotalMarker).getBusStopName();
                        // The chosen stop becomes the shown stop before the request, so the
                        // header, the favourite button and the direction button use it.
                        // gpsLocation false stops GPS broadcasts from replacing it.
                        nearstBusStopLat = latitude;
                        nearstBusStopLon = longitude;
                        nearestBusStopName = busStopName;
                        gpsLocation = false;
                        getSearchByBusStop(latitude, longitude, busStopId);
                    }
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Home finishes the activity. The other items ask the host activity, cast to
        // NextBus_FragmentMainActivity, to show another fragment.
        int id = item.getItemId();
        if(id== R.id.nav_home){
            getActivity().finish();
        }else if(id== R.id.nav_saved_trip){
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new SavedTripsFragment());
        }else if(id== R.id.nav_saved_bus_stop){
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new SavedBusStopsFragment());
        }else if(id== R.id.nav_report_issue){
            // An empty registration flag sends the user to OTP verification when the OTP flag is
            // "1", and to registration otherwise. A non-empty flag opens the feedback screen.
            String regStatus = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG");
            if (regStatus.equalsIgnoreCase("")) {
                String isOTPVerify = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY");
                if (isOTPVerify.equalsIgnoreCase("1")) {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new OTPVerifyFragment());
                } else {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new RegistrationFragment());
                }
            } else {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new BusFeedBackFragment());
            }
        }else if (id == R.id.nav_information) {
            ((NextBus_FragmentMainActivity) getActivity()).showFragment(new InformationFragment());
        }
        // The drawer is closed after any item, and returning true marks the item as handled.
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onResume() {
        // Adds nothing to the default resume behaviour.
        super.onResume();
    }

    /**
     * Shows a dialog whose positive button opens the system location settings with
     * GPS_ENABLE_REQUEST. The negative button only lets the dialog close.
     */
    public void showGPSDiabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled))
                .setMessage(getString(R.string.gps_message))
                .setPositiveButton(
                        getString(R.string.gps_enable),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                startActivityForResult(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);

                            }
                        }
                )
                .setNegativeButton(
                        getString(R.string.no_just_exit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                );
        builder.create().show();

    }


    /**
     * Required by the adapter's listener interface. The adapters built in the response callbacks
     * use their own empty listeners instead.
     */
    @Override
    public void onItemClick(BusStopDetails item) {

    }
}
