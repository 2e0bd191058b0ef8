package com.raltebex.delhiautojunction.activities.metro;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.raltebex.delhiautojunction.adapter.AdapterBusStopRecycleView;
import com.raltebex.delhiautojunction.adapter.AdapterMetroRouteExpendableList;
import com.raltebex.delhiautojunction.dto.MetroLineDetails;
import com.raltebex.delhiautojunction.dto.MetroStationDetails;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.HttpClient;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself is the map-ready callback handed to getMapAsync and the item listener handed
 * to the navigation drawer, so onMapReady and onNavigationItemSelected run on this instance.
 */
public class MetroHomeFragment extends Fragment implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener {
  /**
   * Request code given to startActivityForResult when the GPS dialog opens the location settings
   * screen.
   */
  private static final int GPS_ENABLE_REQUEST = 0x1001;
  /**
   * Coordinates kept as strings, empty until a location is known; onMapReady and onResume test
   * currentLat for emptiness before recentring or requesting, and currentLon is set together with
   * it on each path that sets currentLat.
   */
  private String currentLat = "";
  private String currentLon = "";
  /**
   * Rebuilt for every station while parsing the nearest-station response and stored in
   * stationRoutesMap under that station's id, so after the loop it holds only the last station's
   * lines.
   */
  private ArrayList<MetroStationDetails> metroStationList;
  /**
   * Null until onMapReady; the broadcast and onResume paths check it before requesting, because
   * the response handler draws markers on it.
   */
  private GoogleMap mMap;
  View rootView;
  TextView progressText;
  // NextBus Home Page USER_INTERFACE_DECLARATIONS
  //buttons
  Button lineButton;
  ImageButton gpsButton;
  ImageView pinImage;
  RelativeLayout routeListLayout;
  ExpandableListView routeListView;

  // trip suggestion
  private AutoCompleteTextView autoMetroOrigin;
  private AutoCompleteTextView autoMetroDestination;
  private ArrayList<Suggestion> allSuggestions;
  private ArrayList<SuggestionDestination> allSuggestionsDestination;
  //fare text views
  TextView tokenFareText;
  TextView smartCardFareText;
  TextView offPeakFareText;
  TextView travelTimeText;

  // nearest metro station
  SupportMapFragment mapFragment;
  AlertDialogManager dialogManager = new AlertDialogManager();
  /**
   * Marker whose info window the click listener last opened, so a second tap on it closes the
   * window instead of reopening it.
   */
  private Marker lastOpenned = null;
  /**
   * When set and tapped, the click listener hides its info window instead of showing one.
   */
  private Marker userMarker = null;
  private Context myContext = null;
  /**
   * In-flight guard for nearest-station requests: set true just before getNearMetroStop on the
   * broadcast, onMapReady and onResume paths, and cleared when the response arrives; the
   * camera-idle and GPS-button paths call getNearMetroStop without setting it.
   */
  private boolean nearestBusApiAlreadyCall = false;
  /**
   * True until the first nearest-station or trip-plan request; while true the camera-idle listener
   * does nothing, and once false the location broadcast no longer starts requests.
   */
  private boolean firstTimeAPICall = true;
  /**
   * True while the map follows GPS fixes; the camera-idle listener sets it false after requesting
   * for the map centre, which stops the broadcast from overwriting currentLat, and the GPS button
   * sets it true again.
   */
  private boolean gpsLocation = true;
  /**
   * Set before each programmatic camera move so the camera-idle event it causes does not start a
   * second request; getNearMetroStop clears it two seconds after its response while the view is
   * active.
   */
  private boolean searchStatus = false;
  /**
   * Cleared in onDestroyView and set in onCreateView and onResume; response callbacks touch views
   * only while it is true.
   */
  boolean isViewActive = false; // flag for check any instance active of not

  private Suggestion webSuggestion;
  private SuggestionDestination webSuggestionDestination;
  /**
   * Set true when either box is touched and false just before the nearest-station response writes
   * the origin box, so that programmatic setText does not send an origin suggestion request; only
   * the origin filter reads it.
   */
  private boolean isAutoSuggestion = false;
  /**
   * Both suggestion filters query the server only while this is false.
   */
  private boolean favoritesList = false;
  /**
   * The names hold the chosen suggestion texts and the ids are what getTripPlan sends; an empty id
   * means nothing is chosen on that side.
   */
  private String tripOrigin = "";
  private String originStationId = "";
  public String tripDest = "";
  public String destStationId = "";
  /**
   * Created and registered in onCreateView, unregistered and nulled in onDestroy.
   */
  private BroadcastReceiver locRecieverBroadCast;

  //metro route adapter
  AdapterMetroRouteExpendableList routeAdapter;
  /**
   * Ordered trip stops shown as the route list's groups: each hop's boarding station, then the
   * final destination.
   */
  ArrayList<MetroLineDetails> tripLines;
  /**
   * Via stations keyed by the name of the group station they follow; the final destination group
   * has no entry.
   */
  HashMap<String, ArrayList<MetroLineDetails>> tripStops;
  /**
   * Disclaimer text from the latest trip plan, shown when the disclaimer text view is tapped; null
   * before any plan arrives.
   */
  public String declaimer;
  /**
   * Non-null while the fare disclaimer dialog is open, which makes showAlertDialog ignore further
   * calls until OK is pressed.
   */
  Dialog fareDialog = null;
  // metro lines of each station shown on the map, keyed by station id
  HashMap<String, ArrayList<MetroStationDetails>> stationRoutesMap;
  /**
   * Station ids in the order their markers were added in the latest response, so index k here
   * belongs to the k-th marker of that batch.
   */
  private ArrayList<String> HashKeyList;

  AdapterBusStopRecycleView busStopAdapter;

  /**
   * Marker number offset for the info window: before each successful response adds markers, it
   * grows by the previous batch size. Example: a first batch of 5 stations leaves
   * currentTotalMarker at 5; the next response raises this to 5, so a marker whose id parses to 7
   * reads HashKeyList entry 7 - 5 = 2.
   */
  private int lastTotalMarker = 0;
  /**
   * Number of stations in the latest response, taken from stationRoutesMap once parsing ends.
   */
  private int currentTotalMarker = 0;
  /**
   * Cancelled in onDestroy; a java.util.Timer cannot schedule tasks after cancel.
   */
  Timer refreshTimer = new Timer();
  boolean timerRunning = false;
  /**
   * Kept so showGPSDiabledDialog does not open a second dialog while one is showing; both buttons
   * reset it to null.
   */
  AlertDialog gpsDialog;

  /**
   * Fetch the metro station suggestions for the origin from the server
   *
   * @param searchKey method parameter
   * @return metro station suggestion list
   */
  private ArrayList<Suggestion> autocomplete(String searchKey) {
    // Runs a blocking HTTP POST, so it must be called off the UI thread; the origin adapter's
    // performFiltering calls it on the filter's worker thread. Returns null on failure or on an
    // error status, and the caller then publishes no results.
    ArrayList<Suggestion> resultList = null;
    try {
      // Build the request JSON
      HashMap<String, String> parameters = new HashMap<String, String>();
      JSONArray jsonArrayParam = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));
      jsonObject.put(AppConstant.JN_TEXT, searchKey);
      jsonArrayParam.put(jsonObject);
      JSONObject obj = new JSONObject();
      obj.put(AppConstant.JN_PARAMETER, jsonArrayParam);
      obj.put(AppConstant.JN_METHOD_NAME, "getMetroSuggestion");
      String request = obj.toString();
      AppUtil obj_util = new AppUtil();
      // The JSON request is encrypted by AppUtil and then URL-encoded, and travels as the only
      // form field JN_REQSTR; the reply is decrypted with the matching AppUtil call before JSON
      // parsing.
      String bas64Req = obj_util.getEncriptionNextBus(request);
      String encdReq = URLEncoder.encode(bas64Req, "UTF-8");
      parameters.put(AppConstant.JN_REQSTR, encdReq);
      LogManager.printLog("Get Bus Stop Suggestion Request:- ", obj.toString() + "");
      // Synchronous call; this is why autocomplete may not run on the UI thread.
      String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, parameters, null, null);
      String data = obj_util.getDecryptionNextBus(response);
      LogManager.printLog("Get Bus Stop Suggestion Response:- ", data + "");
      JSONObject jsonObj = new JSONObject(data);
      final String status = jsonObj.getString(AppConstant.JN_STATUS);
      // Success is signalled by the status field holding the text "null" in any letter case; any
      // other value is a server message shown as a toast.
      if (status.equalsIgnoreCase("null")) {
        JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);
        // Extract the station descriptions from the results
        resultList = new ArrayList<Suggestion>(predsJsonArray.length());
        for (int i = 0; i < predsJsonArray.length(); i++) {
          Suggestion suggestion = new Suggestion();
          // Description and station id are read from the same prediction, so index i in the result
          // matches index i of the dropdown text built in publishResults.
          suggestion.m_origin_suggestion = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
          suggestion.m_origin_stationId = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_STATIONID);
          resultList.add(suggestion);
        }
      } else {
        // Toasts must be shown from the UI thread, while this method runs on the filter worker
        // thread.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AppUtil.makeToast(getActivity(), status, false);
          }
        });
      }
    } catch (Exception e) {
      // JSON, encoding and network exceptions all end here, leaving resultList null, or partly
      // filled if parsing failed midway through the loop.
      LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
    }
    return resultList;
  }

  /**
   * Fetch the metro station suggestions for the destination from the server
   *
   * @param searchKey method parameter
   * @return metro station suggestion list
   */
  private ArrayList<SuggestionDestination> autocompleteDestination(String searchKey) {
    // Same request and parsing as autocomplete, including the server method name, but fills
    // SuggestionDestination objects for the destination adapter; null again means failure.
    ArrayList<SuggestionDestination> resultList = null;
    try {
      // Build the request JSON
      HashMap<String, String> parameters = new HashMap<String, String>();
      JSONArray jsonArrayParam = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(getActivity()));
      jsonObject.put(AppConstant.JN_TEXT, searchKey);
      jsonArrayParam.put(jsonObject);
      JSONObject obj = new JSONObject();
      obj.put(AppConstant.JN_PARAMETER, jsonArrayParam);
      obj.put(AppConstant.JN_METHOD_NAME, "getMetroSuggestion");
      String request = obj.toString();
      AppUtil obj_util = new AppUtil();
      String bas64Req = obj_util.getEncriptionNextBus(request);
      String encdReq = URLEncoder.encode(bas64Req, "UTF-8");
      parameters.put(AppConstant.JN_REQSTR, encdReq);
      LogManager.printLog("Get Destination Suggestion Request:- ", obj.toString() + "");
      String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, parameters, null, null);
      String data = obj_util.getDecryptionNextBus(response);
      LogManager.printLog("Get Destination Suggestion Response:- ", data + "");
      JSONObject jsonObj = new JSONObject(data);
      final String status = jsonObj.getString(AppConstant.JN_STATUS);
      if (status.equalsIgnoreCase("null")) {
        JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);
        // Extract the station descriptions from the results
        resultList = new ArrayList<SuggestionDestination>(predsJsonArray.length());
        for (int i = 0; i < predsJsonArray.length(); i++) {
          SuggestionDestination suggestionDestination = new SuggestionDestination();
          suggestionDestination.m_suggestion_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
          suggestionDestination.m_stationId_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_STATIONID);
          resultList.add(suggestionDestination);
        }
      } else {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AppUtil.makeToast(myContext, status, false);
          }
        });
      }
    } catch (Exception e) {
      LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
    }
    return resultList;
  }

  /**
   * Hide key board
   */
  private void hideKeyBoard() {
    // Hides the soft keyboard only when some view has focus; any exception is printed and ignored.
    // hideKeyboard below differs by always calling hide, borrowing a token from a new View when
    // nothing is focused.
    try {
      InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      View currentFocusView = getActivity().getCurrentFocus();
      if (currentFocusView != null) {
        inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Function to hide the key board
   */
  private void hideKeyboard() {
    // Called once from onCreateView after initUI.
    InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    //Find the currently focused view, so we can grab the correct window token from it.
    View view = getActivity().getCurrentFocus();
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
      view = new View(getActivity());
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Init the origin auto complete
   */
  private void initOriginAutoComplete() {
    // Touching the box clears its text, its station id and any error, and turns isAutoSuggestion
    // on so typing fetches suggestions; returning false lets the view still handle the touch
    // itself. tripOrigin is left as it was.
    autoMetroOrigin.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        autoMetroOrigin.setText("");
        originStationId = "";
        isAutoSuggestion = true;
        autoMetroOrigin.setError(null);
        return false;
      }
    });
    autoMetroOrigin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    // Threshold 1 starts filtering, and so a server request, from the first typed character.
    autoMetroOrigin.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), R.layout.list_item));
    autoMetroOrigin.setThreshold(1);
    // Only an Enter key event hides the keyboard and is consumed; IME actions arriving with a null
    // event return false and keep their default handling.
    autoMetroOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
          // Perform action on key press
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(autoMetroOrigin.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          return true;
        }
        return false;
      }
    });
    autoMetroOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes allSuggestions, which publishResults replaced on the UI thread together
        // with the dropdown text, so the clicked text and the stored id match.
        webSuggestion = allSuggestions.get(position);
        LogManager.printLog("Trip Origin Suggestion ", webSuggestion.m_origin_suggestion + " , " + webSuggestion.m_origin_stationId);
        tripOrigin = webSuggestion.m_origin_suggestion;
        originStationId = webSuggestion.m_origin_stationId;
        // Choosing the same station on both sides only marks an error. Example: with destination
        // id "12" already set, picking an origin whose id is "12" shows the error and sends no
        // trip plan request.
        if (originStationId.equalsIgnoreCase(destStationId)) {
          autoMetroOrigin.setError(getString(R.string.enter_origin_destination));
        } else {
          // Plans only once a destination name exists as well; tripDest is emptied whenever the
          // destination box is touched.
          if (!tripOrigin.isEmpty() && !tripDest.isEmpty()) {
            // metro trip plan api call
            getTripPlan(originStationId, destStationId);
          }
        }
        hideKeyBoard();
      }
    });
  }

  /**
   * Init the destination auto complete
   */
  private void initDestinationAutoComplete() {
    // Mirrors the origin set-up, except that a touch also clears tripDest and the click handler
    // tests originStationId rather than the origin text.
    autoMetroDestination.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        autoMetroDestination.setText("");
        tripDest = "";
        destStationId = "";
        isAutoSuggestion = true;
        autoMetroDestination.setError(null);
        return false;
      }
    });
    autoMetroDestination.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    // The destination adapter does not read isAutoSuggestion, so it queries for any text change.
    autoMetroDestination.setAdapter(new PlacesAutoCompleteDestinationAdapter(getActivity(), R.layout.list_item));
    autoMetroDestination.setThreshold(1);
    autoMetroDestination.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
          // Perform action on key press
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(autoMetroDestination.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          return true;
        }
        return false;
      }
    });
    autoMetroDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        webSuggestionDestination = allSuggestionsDestination.get(position);
        LogManager.printLog("Trip Destination Suggestion ", webSuggestionDestination.m_suggestion_destination + " , " + webSuggestionDestination.m_stationId_destination);
        // The origin counts as chosen once it has a station id, picked from its list or filled in
        // by the nearest-station response; typed text alone does not.
        tripOrigin = autoMetroOrigin.getText().toString();
        tripDest = webSuggestionDestination.m_suggestion_destination;
        destStationId = webSuggestionDestination.m_stationId_destination;
        // An empty origin id does not match a non-empty destination id, so with no origin chosen
        // the click only stores the destination and waits.
        if (originStationId.equalsIgnoreCase(destStationId)) {
          autoMetroDestination.setError(getString(R.string.enter_origin_destination));
        } else {
          if (!originStationId.isEmpty() && !tripDest.isEmpty()) {
            // metro trip plan api call
            getTripPlan(originStationId, destStationId);
          }
        }
        hideKeyBoard();
      }
    });
  }

  /**
   * Initializing all User Interface Components from XML layout
   */
  private void initUI() {
    // Must run before getMapAsync and before the autocomplete set-up, because both use the views
    // found here.
    progressText = (TextView) rootView.findViewById(R.id.text_please_wait);
    progressText.setVisibility(View.GONE);
    //Side menu
    ImageButton navDrawerBtn = (ImageButton) rootView.findViewById(R.id.navigationBtn);
    final DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
    // The drawer layout is GONE whenever closed and VISIBLE while open, so the toggle's callbacks
    // and the menu button switch the visibility along with the drawer state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
      @Override
      public void onDrawerClosed(View view) {
        drawer.setVisibility(View.GONE);
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        drawer.setVisibility(View.VISIBLE);
      }
    };
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    drawer.setVisibility(View.GONE);
    NavigationView navigationView = rootView.findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    navDrawerBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens from the left edge, the same side GravityCompat.START names in left-to-right
        // layouts when onNavigationItemSelected closes the drawer.
        drawer.openDrawer(Gravity.LEFT);
        drawer.setVisibility(View.VISIBLE);
      }
    });
    // buttons
    lineButton = (Button) rootView.findViewById(R.id.btn_line);
    Button firstLastMetroButton = rootView.findViewById(R.id.btn_first_last_metro);
    Button metroNetworkButton = rootView.findViewById(R.id.btn_metro_network);
    gpsButton = (ImageButton) rootView.findViewById(R.id.btnGps);
    pinImage = (ImageView) rootView.findViewById(R.id.pin);
    autoMetroOrigin = (AutoCompleteTextView) rootView.findViewById(R.id.auto_complete_source);
    autoMetroDestination = (AutoCompleteTextView) rootView.findViewById(R.id.auto_complete_destination);
    tokenFareText = (TextView) rootView.findViewById(R.id.tv_token);
    smartCardFareText = (TextView) rootView.findViewById(R.id.tv_smart_card);
    offPeakFareText = (TextView) rootView.findViewById(R.id.tv_off_peak_hours);
    travelTimeText = (TextView) rootView.findViewById(R.id.tv_travel_time);
    // Tapping the disclaimer opens the fare dialog with the disclaimer of the latest trip plan.
    TextView desclaimerText = (TextView) rootView.findViewById(R.id.desclaimer_off_peak_hrs);
    desclaimerText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       showAlertDialog(myContext,declaimer);
      }
    });
    // lineButton is styled here, and its visibility is tested before the broadcast, onMapReady and
    // onResume paths request nearby stations.
    lineButton.setBackgroundResource(R.drawable.round_yellow_btn);
    lineButton.setTextColor(getResources().getColor(R.color.white));
    // first / last metro button
    firstLastMetroButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both boxes are emptied before the host swaps in another fragment; the cast requires the
        // host activity to be a MetroFragmentBaseActivity.
        autoMetroOrigin.setText("");
        autoMetroDestination.setText("");
        ((MetroFragmentBaseActivity) getActivity()).showFragment(new MetroTimeTableFragment());
      }
    });
    // metro network button
    metroNetworkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        autoMetroOrigin.setText("");
        autoMetroDestination.setText("");
        ((MetroFragmentBaseActivity) getActivity()).showFragment(new MetroNetwork());
      }
    });
    // metro route list view declaration
    routeListView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
    routeListLayout = (RelativeLayout) rootView.findViewById(R.id.rel_list_view);
    // The route list stays hidden until a trip plan response fills it.
    routeListLayout.setVisibility(View.GONE);
    // Listview Group click listener
    routeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      // Returning false from the group and child listeners keeps the list's default expand,
      // collapse and click handling.
      @Override
      public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
        return false;
      }
    });
    // Listview Group expanded listener
    routeListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      @Override
      public void onGroupExpand(int groupPosition) {

      }
    });
    // Listview Group collasped listener
    routeListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
      @Override
      public void onGroupCollapse(int groupPosition) {

      }
    });
    // Listview on child click listener
    routeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v,
                                  int groupPosition, int childPosition, long id) {
        return false;
      }
    });
  }

  /**
   * Fetch the nearest metro stations and show them on the map.
   *
   * @param userLat the user Current Lat
   * @param userLon the user Current Lon
   */
  public void getNearMetroStop(final String userLat, final String userLon) {
    // Starts an asynchronous nearest-station request for the given point and handles its response
    // in the callback. Callers that want duplicates blocked set nearestBusApiAlreadyCall
    // beforehand; the callback clears it.
    HashMap<String, String> parameters = new HashMap<String, String>();
    // From here on the camera-idle listener may request, and the location broadcast stops starting
    // requests.
    firstTimeAPICall = false;
    // The progress text is hidden again in the callback, but only while the view is active.
    progressText.setText(getString(R.string.text_progress_bar));
    progressText.setVisibility(View.VISIBLE);
    try {
      JSONArray jsonArrayParam = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
      jsonObject.put(AppConstant.JN_LATITUDE, userLat);
      jsonObject.put(AppConstant.JN_LONGITUDE, userLon);
      jsonArrayParam.put(jsonObject);
      JSONObject obj = new JSONObject();
      obj.put(AppConstant.JN_PARAMETER, jsonArrayParam);
      obj.put(AppConstant.JN_METHOD_NAME, "getNearestMetroStations");
      String request = obj.toString();
      AppUtil obj_util = new AppUtil();
      String bas64Req = obj_util.getEncriptionNextBus(request);
      String encdReq = URLEncoder.encode(bas64Req, "UTF-8");
      parameters.put(AppConstant.JN_REQSTR, encdReq);
      LogManager.printLog("Nearest Metro station Request:- ", obj.toString() + "");
      new AsyncRequest(getActivity(), "POST", parameters, false, new AsyncRequestCallBack() {
        @Override
        public void asyncResponse(String result, String method) {
          String decResult = new AppUtil().getDecryptionNextBus(result);
          LogManager.printLog("", "======Nearest Metro station Response======>" + decResult);
          // Cleared before anything else, so a response that arrives after the view is gone still
          // lets later requests through.
          nearestBusApiAlreadyCall = false;
          if (isViewActive) {
            progressText.setVisibility(View.GONE);
            // When the request followed a programmatic camera move, searchStatus stays set for
            // another 2000 ms, so camera-idle events from that move do not trigger a repeat
            // request.
            if (searchStatus) {
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  searchStatus = false;
                }
              }, 2000);
            }
            if (!AppUtil.isEmpty(decResult)) {
              try {
                // The previous stations and markers are dropped before the status is read, so an
                // error response also leaves the map empty.
                stationRoutesMap = new HashMap<>();
                HashKeyList = new ArrayList<String>();
                if (mMap != null) {
                  mMap.clear();
                }
                JSONObject responseObj = new JSONObject(decResult);
                // Success here is the errorDescription field holding the text "null".
                String status = responseObj.getString("errorDescription");
                if (status.equalsIgnoreCase("null")) {
                  pinImage.setVisibility(View.VISIBLE);
                  // Offset bookkeeping for the info window, done only on success, where markers
                  // are added; see lastTotalMarker for a worked example.
                  lastTotalMarker = lastTotalMarker + currentTotalMarker;
                  // Top map padding of 50 pixels, set once stations are about to be drawn.
                  mMap.setPadding(0, 50, 0, 0);
                  try {
                    JSONArray jsonArray = responseObj.getJSONArray(AppConstant.JN_ALLMETROSTOPS);
                    for (int i = 0; i < jsonArray.length(); i++) {
                      metroStationList = new ArrayList<>();
                      JSONObject jObj = jsonArray.getJSONObject(i);
                      String stationId = jObj.getString("ID");
                      String stationName = jObj.getString("Name");
                      String lat = jObj.getString("latitude");
                      String lon = jObj.getString("longitude");
                      // The first station in the response becomes the origin; isAutoSuggestion is
                      // cleared first so the setText that follows does not start an origin
                      // suggestion request.
                      if (i == 0) {
                        isAutoSuggestion = false;
                        tripOrigin = stationName;
                        originStationId = stationId;
                        autoMetroOrigin.setText(stationName);
                      }
                      // get the metro routes line details for each station
                      JSONArray routeJsonArray = jObj.getJSONArray(AppConstant.JN_METROLINELIST);
                      // One MetroStationDetails is made per line entry, each repeating the
                      // station's own fields, so the info window can group the entries by line
                      // name.
                      for (int k = 0; k < routeJsonArray.length(); k++) {
                        JSONObject routObj = routeJsonArray.getJSONObject(k);
                        //  for metro route
                        MetroStationDetails metroStationDetails = new MetroStationDetails();
                        metroStationDetails.setStationId(stationId);
                        metroStationDetails.setStationName(stationName);
                        metroStationDetails.setStationLat(lat);
                        metroStationDetails.setStationLon(lon);
                        metroStationDetails.setDistance(jObj.getString("distance"));
                        metroStationDetails.setTravelTime(jObj.getString("travelTime"));
                        metroStationDetails.setMetroColorCode(routObj.getString("metroColorCode"));
                        metroStationDetails.setFontColorCode(routObj.getString("fontColorCode"));
                        metroStationDetails.setMetroLineName(routObj.getString("lineName"));
                        metroStationDetails.setMetroLineOrigin(routObj.getString("lineOrigin"));
                        metroStationDetails.setMetroLineDestination(routObj.getString("lineDestination"));
                        metroStationDetails.setMetroLineFirstMetroTime(routObj.getString("firstMetro"));
                        metroStationDetails.setMetroLineLastMetroTime(routObj.getString("lastMetro"));
                        metroStationList.add(metroStationDetails);
                      }
                      stationRoutesMap.put(stationId, metroStationList);
                      // Added in the same order as the markers below, which is what lets the info
                      // window find a station from its marker number.
                      HashKeyList.add(stationId);
                      mMap.addMarker(new MarkerOptions()
                              .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                              .title(stationName).icon(BitmapDescriptorFactory.fromResource(R.mipmap.metro_statio)));
                    }
                  } catch (Exception exception) {
                  }
                  // A parse error in any station ends the loop silently, keeping the stations and
                  // markers made so far, and this count still records them.
                  currentTotalMarker = stationRoutesMap.size();
                } else {
                  dialogManager.showAlertDBFailedWithMessage(myContext, status);
                }
              } catch (Exception ex) {
                // JSON errors outside the station loop, such as a missing status field, are
                // reported as a server failure.
                LogManager.printLog("Error", "Error in Route response parsing");
                dialogManager.showAlertServerFailed(myContext);
              }
            } else {
              // An empty decrypted reply is treated as a server failure.
              dialogManager.showAlertServerFailed(myContext);
            }
            nearestBusApiAlreadyCall = false;
          }
        }
      }).execute(UrlConfiguration.BASE_URL, "");
    } catch (Exception ex) {
      // Failures while building or starting the request land here; response errors are handled in
      // the callback.
      if (isViewActive) {
        dialogManager.showAlertServerFailed(myContext);
        nearestBusApiAlreadyCall = false;
      }
    }
  }

  /**
   * Fetch the metro trip plan between two stations and show fares and route.
   *
   * @param originId the origin station id
   * @param destId   the destination station id
   */
  public void getTripPlan(final String originId, final String destId) {
    // Requests a plan for two station ids and, on success, fills the four fare and time texts and
    // rebuilds the route list adapter. Called from either box's click handler once both stations
    // are known.
    HashMap<String, String> parameters = new HashMap<String, String>();
    firstTimeAPICall = false;
    try {
      JSONArray jsonArrayParam = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
      jsonObject.put(AppConstant.JN_M_ORIGIN, originId);
      jsonObject.put(AppConstant.JN_M_DESTINATION, destId);
      jsonArrayParam.put(jsonObject);
      JSONObject obj = new JSONObject();
      obj.put(AppConstant.JN_PARAMETER, jsonArrayParam);
      obj.put(AppConstant.JN_METHOD_NAME, "MetroTripPlanner");
      String request = obj.toString();
      AppUtil obj_util = new AppUtil();
      String bas64Req = obj_util.getEncriptionNextBus(request);
      String encdReq = URLEncoder.encode(bas64Req, "UTF-8");
      parameters.put(AppConstant.JN_REQSTR, encdReq);
      LogManager.printLog("Metro Trip plan Request:- ", obj.toString() + "");
      // The same request pipeline as getNearMetroStop, apart from the boolean passed to
      // AsyncRequest and the response handling.
      new AsyncRequest(getActivity(), "POST", parameters, true, new AsyncRequestCallBack() {
        @Override
        public void asyncResponse(String result, String method) {
          AppUtil util = new AppUtil();
          String decResult = util.getDecryptionNextBus(result);
          LogManager.printLog("", "======Metro Trip plan Response======>" + decResult);
          if (isViewActive) {
            if (!AppUtil.isEmpty(decResult)) {
              try {
                // Fresh collections for every response, so a failed plan replaces the route data
                // held here while the shown list keeps its previous adapter.
                tripLines = new ArrayList<>();
                tripStops = new HashMap<>();
                JSONObject responseObj = new JSONObject(decResult);
                // The success marker here is the errorMessage field holding "null", a different
                // key from the nearest-station reply.
                String status = responseObj.getString("errorMessage");
                if (status.equalsIgnoreCase("null")) {
                  // JSONObject.getString throws when a key is missing, so a reply lacking any of
                  // these fields, used or not, ends in the catch and shows the server-failed
                  // alert.
                  String origin = responseObj.getString("origin");
                  String tripDistance = responseObj.getString("tripDistance");
                  String tokenFare = responseObj.getString("tokenFare");
                  String cardFare = responseObj.getString("cardFare");
                  String offPeakFare = responseObj.getString("offPeakFare");
                  String travelTime = responseObj.getString("travelTime");
                  String viaStops = responseObj.getString("viaStoppages");
                  declaimer = responseObj.getString("disclaimer");
                  // Each value shows as the R.string.Rs text followed by " ~" and the amount, or
                  // the walk_na text when it is null, the text "null", empty or "0". Example:
                  // tokenFare "30" yields the Rs text then " ~30"; tokenFare "0" yields walk_na.
                  if (tokenFare != null && !tokenFare.equalsIgnoreCase("null") && tokenFare.isEmpty() == false && !tokenFare.equalsIgnoreCase("0")) {
                    tokenFareText.setText(getString(R.string.Rs) + " ~" + tokenFare);
                  } else {
                    tokenFareText.setText(getString(R.string.walk_na));
                  }
                  if (cardFare != null && !cardFare.equalsIgnoreCase("null") && cardFare.isEmpty() == false && !cardFare.equalsIgnoreCase("0")) {
                    smartCardFareText.setText(getString(R.string.Rs) + " ~" + cardFare);
                  } else {
                    smartCardFareText.setText(getString(R.string.walk_na));
                  }
                  if (offPeakFare != null && !offPeakFare.equalsIgnoreCase("null") && offPeakFare.isEmpty() == false && !offPeakFare.equalsIgnoreCase("0")) {
                    offPeakFareText.setText(getString(R.string.Rs) + " ~" + offPeakFare);
                  } else {
                    offPeakFareText.setText(getString(R.string.walk_na));
                  }
                  // Travel time uses the same test but puts the number first, then " ~" and the
                  // R.string.min text.
                  if (travelTime != null && !travelTime.equalsIgnoreCase("null") && travelTime.isEmpty() == false && !travelTime.equalsIgnoreCase("0")) {
                    travelTimeText.setText(travelTime + " ~" + getString(R.string.min));
                  } else {
                    travelTimeText.setText(getString(R.string.walk_na));
                  }
                  // counter numbers every stop across the whole trip. Example: hop one with via
                  // list [A, B, C, D] and hop two with [D, E, F]: hop one's origin gets 1, B 2, C
                  // 3; hop two's origin gets 4, E 5; the final destination gets 6.
                  JSONArray tripJsonArray = responseObj.getJSONArray(AppConstant.JN_TRIPS);
                  int counter = 0;
                  for (int i = 0; i < tripJsonArray.length(); i++) {
                    JSONObject hopObj = tripJsonArray.getJSONObject(i);
                    String metroLine = hopObj.getString("metroLine");
                    String hopOrigin = hopObj.getString("hopOrigin");
                    String hopDestination = hopObj.getString("hopDestination");
                    String metroColorCode = hopObj.getString("metroColorCode");
                    String fontColorCode = hopObj.getString("fontColorCode");
                    String originStop = hopObj.getString("originStop");
                    String destStop = hopObj.getString("destStop");
                    JSONArray viaStoppagesArray = hopObj.getJSONArray(AppConstant.JN_VIASTOPPAGES);
                    counter++;
                    // One group per hop, added before that hop's via stations are numbered; since
                    // each hop adds exactly one group before the last hop's destination,
                    // tripLines.get(i) below is hop i's origin.
                    tripLines.add(new MetroLineDetails(originStop, metroColorCode, fontColorCode, "" + counter, metroLine));
                    ArrayList<MetroLineDetails> viaStoppagesList = new ArrayList<>();
                    for (int k = 0; k < viaStoppagesArray.length(); k++) {
                      JSONObject viaStoppagesObj = viaStoppagesArray.getJSONObject(k);
                      String viaStations = viaStoppagesObj.getString("viaStations");
                      // The first and last entries of each hop's via array are skipped and get no
                      // number.
                      if (k != 0 && k != viaStoppagesArray.length() - 1) {
                        counter++;
                        MetroLineDetails metroLineDetails = new MetroLineDetails(viaStations, metroColorCode, fontColorCode, "" + counter, metroLine);
                        viaStoppagesList.add(metroLineDetails);
                      }
                    }
                    // Only the last hop adds the trip's destination as a final group, which
                    // therefore has no children.
                    if (i == tripJsonArray.length() - 1) {
                      counter++;
                      tripLines.add(new MetroLineDetails(destStop, metroColorCode, fontColorCode, "" + counter, metroLine));
                    }
                    // Keyed by station name, so two hops boarding at stations with the same name
                    // share one entry, the later hop's list winning.
                    tripStops.put(tripLines.get(i).getMetroStationName(), viaStoppagesList);
                  }
                  routeAdapter = new AdapterMetroRouteExpendableList(myContext, tripLines, tripStops);
                  routeListView.setAdapter(routeAdapter);
                  routeListLayout.setVisibility(View.VISIBLE);
                } else {
                  dialogManager.showAlertDBFailedWithMessage(myContext, status);
                }
              } catch (Exception ex) {
                LogManager.printLog("Error", "Error in Route response parsing");
                dialogManager.showAlertServerFailed(myContext);
              }
            } else {
              dialogManager.showAlertServerFailed(myContext);
            }
            nearestBusApiAlreadyCall = false;
          }
        }
      }).execute(UrlConfiguration.BASE_URL, "");
    } catch (Exception ex) {
      if (isViewActive) {
        dialogManager.showAlertServerFailed(myContext);
        nearestBusApiAlreadyCall = false;
      }
    }
  }

  /**
   * Create the view
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // myContext is cached for callbacks and dialogs that run after this method returns.
    myContext = getActivity();
    isViewActive = true;
    // The saved language is applied to the activity's resources and the default Locale before
    // inflating, so strings in this layout and later getString calls follow it.
    String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
    Locale myLocale = new Locale(languageToLoad);
    Locale.setDefault(myLocale);
    Configuration config = new Configuration();
    config.locale = myLocale;
    getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
    rootView = inflater.inflate(R.layout.fragment_metro_home, container, false);
    // Slide-in transition; onDestroy applies the matching slide-out pair.
    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    FirebaseAnalytics mFirebaseAnalytics;
    // Obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    // A SELECT_CONTENT analytics event naming this screen is logged on every view creation.
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "15");
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MetroHomeFragment");
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    initUI();
    hideKeyboard();
    // Marks Metro as the current module and empties the saved-trip and tourist-place preferences.
    AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "Metro");
    AppUtil.saveStringValueInPrefrence(myContext, "PREF_SAVED_TRIP", "");
    AppUtil.saveStringValueInPrefrence(myContext, "PREF_TOURIST_PLACES", "");
    // A stored fix is used only when both coordinates are non-empty; without one, a GPS status of
    // "false" opens the GPS dialog, and otherwise the progress text shows the location-not-found
    // message until a fix arrives.
    if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).equals("")
            && !AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON).equals("")) {
      currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
      currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
    } else {
      if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
        showGPSDiabledDialog();
      } else {
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.text_location_not_found));
      }
    }
    // Every fix with a non-empty latitude and non-null longitude is saved to preferences, where
    // the GPS button reads it. The fix also updates currentLat and currentLon while gpsLocation is
    // true, and moves the map and requests stations only before the first request.
    locRecieverBroadCast = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String strReceivedLatitude = intent.getStringExtra("extra_latitude");
        String strReceivedLongitude = intent.getStringExtra("extra_longitude");
        if (strReceivedLatitude != null && strReceivedLatitude.isEmpty() == false && strReceivedLongitude != null) {
          AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_CURRENT_LAT, strReceivedLatitude);
          AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_CURRENT_LON, strReceivedLongitude);
        }
        if (strReceivedLatitude != null && strReceivedLatitude.isEmpty() == false && strReceivedLongitude != null) {
          if (gpsLocation) {
            currentLat = strReceivedLatitude;
            currentLon = strReceivedLongitude;
            LogManager.printLog("NextBus home Gps ", "\n Latitude : " + strReceivedLatitude + "\n Longitude: " + strReceivedLongitude);
            if (firstTimeAPICall) {
              // Skipped while a request is in flight, while lineButton is hidden or before
              // onMapReady, which then makes the request from this fix.
              if (nearestBusApiAlreadyCall == false && lineButton.getVisibility() == View.VISIBLE && mMap != null) {
                // move the map to the user location
                if (mMap != null) {
                  searchStatus = true;
                  // Broadcast fixes use the SEACHMAPZOOM level, while onMapReady and the GPS
                  // button use NEARESTBUSPZOOM.
                  CameraPosition cameraPosition = new CameraPosition.Builder()
                          .target(new LatLng(Double.valueOf(strReceivedLatitude), Double.valueOf(strReceivedLongitude)))
                          .zoom(AppConstant.SEACHMAPZOOM)
                          .build();
                  mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                  pinImage.setVisibility(View.VISIBLE);
                }
                // Without a network nearestBusApiAlreadyCall stays false, so the next fix tries
                // again.
                if (AppUtil.isNetworkAvailable(myContext)) {
                  nearestBusApiAlreadyCall = true;
                  getNearMetroStop(currentLat, currentLon);
                } else {
                  if (isViewActive) {
                    dialogManager.showAlertInternetConnection(myContext);
                  }
                }
              }
            }
          }
        }
      }
    };
    // Listens only on the app-local broadcast manager, for the location action.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast,
            new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));
    // The map fragment is looked up among child fragments; when absent, a new SupportMapFragment
    // is put into R.id.map through getFragmentManager().
    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    if (mapFragment == null) {
      FragmentManager fm = getFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      mapFragment = SupportMapFragment.newInstance();
      ft.replace(R.id.map, mapFragment).commit();
    }
    // onMapReady runs later on this instance; until then mMap is null and the broadcast path holds
    // off.
    mapFragment.getMapAsync(this);
    // The adapters are attached after initUI has found the boxes.
    initOriginAutoComplete();
    initDestinationAutoComplete();
    return rootView;
  }

/**
 * On Destroy hook
 */
@Override
public void onDestroy() {
  // Releases what onCreateView and the adapters hold: the bus stop adapter's listener, the timer
  // and the location receiver. The receiver is nulled so a repeated call does not unregister it
  // twice.
  super.onDestroy();
  if (busStopAdapter != null) {
    busStopAdapter.setListener(null);
  }
  if (refreshTimer != null) {
    refreshTimer.cancel();
    timerRunning = false;
  }
  // Slide-out transition matching the one in onCreateView.
  getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  if (locRecieverBroadCast != null) {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
    locRecieverBroadCast = null;
  }
}

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pending response callbacks check this flag, so they skip every view update once the view is
    // gone.
    isViewActive = false;
  }

  /**
   * This callback is triggered when the map is ready to be used.
   *
   * @param googleMap googlemap instance
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Sets up the map once the asynchronous load completes: style, first camera position, an
    // optional first request, then the camera-idle, GPS button, info window and marker click
    // listeners.
    mMap=googleMap;
    try {
      // Customise the styling of the base map using a JSON object defined
      // in a raw resource file.
      boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));
      if (!success) {
        LogManager.printLog("Home Screen", "Style parsing failed.");
      }
    } catch (Resources.NotFoundException e) {
      LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
    }
    // With a known location the camera centres there and searchStatus is set so the resulting idle
    // event is ignored; a request starts only if none is in flight and lineButton is visible.
    if (currentLat != null && !currentLat.equalsIgnoreCase("")) {
      // move the map to the user location
      searchStatus = true;
      CameraPosition cameraPosition = new CameraPosition.Builder()
              .target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
              .zoom(AppConstant.NEARESTBUSPZOOM)
              .build();
      mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
      if (AppUtil.isNetworkAvailable(myContext)) {
        if (nearestBusApiAlreadyCall == false && lineButton.getVisibility() == View.VISIBLE) {
          pinImage.setVisibility(View.VISIBLE);
          nearestBusApiAlreadyCall = true;
          getNearMetroStop(currentLat, currentLon);
        }
      } else {
        dialogManager.showAlertInternetConnection(myContext);
      }
    } else {
      // Without a location the camera goes to the default coordinates and the pin is hidden; a GPS
      // status of "false" or an empty one also opens the GPS dialog.
      if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")
              || AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("")) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                .zoom(AppConstant.INITIALZOOM)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        pinImage.setVisibility(View.GONE);
        showGPSDiabledDialog();
      } else {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                .zoom(AppConstant.INITIALZOOM)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        pinImage.setVisibility(View.GONE);
      }
    }
    // On every camera stop, once the first request has happened and no programmatic move is
    // pending, the map centre becomes the current location and nearby stations are fetched for it.
    // This path ignores nearestBusApiAlreadyCall and sets gpsLocation false, so later GPS fixes no
    // longer replace currentLat.
    mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
      @Override
      public void onCameraIdle() {
        //get latlng at the center
        double centerLat = mMap.getCameraPosition().target.latitude;
        double centerLong = mMap.getCameraPosition().target.longitude;
        LogManager.printLog("centerLat 1", "" + centerLat);
        LogManager.printLog("centerLong 1", "" + centerLong);
        if (AppUtil.isNetworkAvailable(getActivity())) {
          // While firstTimeAPICall is true nothing happens, so the initial camera moves do not
          // request before a location is known.
          if (firstTimeAPICall) {
          } else {
            if (!searchStatus) { // if search is not in progress
              currentLat = "" + centerLat;
              currentLon = "" + centerLong;
              getNearMetroStop("" + centerLat, "" + centerLong);
              gpsLocation = false;
            }
          }
        } else {
          dialogManager.showAlertInternetConnection(myContext);
        }
      }
    });
    //Add a click listener on the GPS button
    gpsButton.setOnClickListener(new View.OnClickListener() {
      // Recentres on the stored GPS fix from preferences, not on currentLat, and requests stations
      // there; the fix needs a non-empty latitude and both values non-null.
      @Override
      public void onClick(View v) {
        String latitude = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
        String longitude = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
        if (latitude == null || longitude == null || latitude.equalsIgnoreCase("")) {
          dialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
        } else {
          // Following GPS fixes again, so the broadcast resumes updating currentLat and
          // currentLon.
          gpsLocation = true;
          currentLat = latitude;
          currentLon = longitude;
          LogManager.printLog("Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);
          // The no-internet alert below is reached both without a network and when the GPS button
          // is not visible.
          if (gpsButton.getVisibility() == View.VISIBLE) {
            if (AppUtil.isNetworkAvailable(myContext)) {
              // move the map to show user location in the center of the map
              searchStatus = true;
              CameraPosition cameraPosition = new CameraPosition.Builder()
                      .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                      .zoom(AppConstant.NEARESTBUSPZOOM)
                      .build();
              mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
              getNearMetroStop(latitude, longitude);
              return;
            }
          }
          dialogManager.showAlertInternetConnection(myContext);
        }
      }
    });
    // Setting a custom info window adapter for the google map
    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
      // Use default InfoWindow frame
      @Override
      public View getInfoWindow(Marker marker) {
        // Returning null keeps the default info window frame and fills it from getInfoContents.
        return null;
      }

      // Defines the contents of the InfoWindow
      @Override
      public View getInfoContents(Marker marker) {
        // The marker's id without its first character is read as an integer. Example: an id of
        // "m7" gives 7; an id whose remainder is not a number throws NumberFormatException.
        int position = Integer.parseInt(marker.getId().substring(1));
        // Getting view from the layout file infowindow_metro_station
        View v = getLayoutInflater().inflate(R.layout.infowindow_metro_station, null);
        TextView stationNameText = (TextView) v.findViewById(R.id.tv_station_name);
        LinearLayout originMetroMetroLine1Layout = (LinearLayout) v.findViewById(R.id.rel_line_1);
        TextView originMetroLineName1 = (TextView) v.findViewById(R.id.tv_metro_origin1);
        TextView routeArrow1 = (TextView) v.findViewById(R.id.im_direction1);
        TextView destinationMetroLineName1 = (TextView) v.findViewById(R.id.tv_metro_destination1);
        TextView originFirstMetroTime1 = (TextView) v.findViewById(R.id.orign_first_metro_time1);
        TextView originLastMetroTime1 = (TextView) v.findViewById(R.id.orign_last_metro_time1);
        TextView destFirstMetroTime1 = (TextView) v.findViewById(R.id.dest_first_metro_time1);
        TextView destLastMetroTime1 = (TextView) v.findViewById(R.id.dest_last_metro_time1);
        LinearLayout originMetroMetroLine2Layout = (LinearLayout) v.findViewById(R.id.rel_line_2);
        TextView originMetroLineName2 = (TextView) v.findViewById(R.id.tv_metro_origin2);
        TextView routeArrow2 = (TextView) v.findViewById(R.id.im_direction2);
        TextView destinationMetroLineName2 = (TextView) v.findViewById(R.id.tv_metro_destination2);
        TextView originFirstMetroTime2 = (TextView) v.findViewById(R.id.orign_first_metro_time2);
        TextView originLastMetroTime2 = (TextView) v.findViewById(R.id.orign_last_metro_time2);
        TextView destFirstMetroTime2 = (TextView) v.findViewById(R.id.dest_first_metro_time2);
        TextView destLastMetroTime2 = (TextView) v.findViewById(R.id.dest_last_metro_time2);
        LinearLayout originMetroMetroLine3Layout = (LinearLayout) v.findViewById(R.id.rel_line_3);
        TextView originMetroLineName3 = (TextView) v.findViewById(R.id.tv_metro_origin3);
        TextView routeArrow3 = (TextView) v.findViewById(R.id.im_direction3);
        TextView destinationMetroLineName3 = (TextView) v.findViewById(R.id.tv_metro_destination3);
        TextView originFirstMetroTime3 = (TextView) v.findViewById(R.id.orign_first_metro_time3);
        TextView originLastMetroTime3 = (TextView) v.findViewById(R.id.orign_last_metro_time3);
        TextView destFirstMetroTime3 = (TextView) v.findViewById(R.id.dest_first_metro_time3);
        TextView destLastMetroTime3 = (TextView) v.findViewById(R.id.dest_last_metro_time3);
        LinearLayout originMetroMetroLine4Layout = (LinearLayout) v.findViewById(R.id.rel_line_4);
        TextView originMetroLineName4 = (TextView) v.findViewById(R.id.tv_metro_origin4);
        TextView routeArrow4 = (TextView) v.findViewById(R.id.im_direction4);
        TextView destinationMetroLineName4 = (TextView) v.findViewById(R.id.tv_metro_destination4);
        TextView originFirstMetroTime4 = (TextView) v.findViewById(R.id.orign_first_metro_time4);
        TextView originLastMetroTime4 = (TextView) v.findViewById(R.id.orign_last_metro_time4);
        TextView destFirstMetroTime4 = (TextView) v.findViewById(R.id.dest_first_metro_time4);
        TextView destLastMetroTime4 = (TextView) v.findViewById(R.id.dest_last_metro_time4);
        // All four line blocks start hidden and are shown only when a line fills them, so a
        // station on two lines shows two blocks.
        originMetroMetroLine1Layout.setVisibility(View.GONE);
        originMetroMetroLine2Layout.setVisibility(View.GONE);
        originMetroMetroLine3Layout.setVisibility(View.GONE);
        originMetroMetroLine4Layout.setVisibility(View.GONE);
        // Subtracting lastTotalMarker maps the marker number onto this batch's HashKeyList; see
        // lastTotalMarker for a worked example.
        ArrayList<MetroStationDetails> stationLines = stationRoutesMap.get(HashKeyList.get(position - lastTotalMarker));
        String name1 = "";
        String name2 = "";
        String name3 = "";
        String name4 = "";
        // flag for the set 1st metro route timing is set or not
        int isFirstMetroSet = 0;
        int isSecondMetroSet = 0;
        int isThirdMetroSet = 0;
        int isFourthMetroSet = 0;
        // Groups the station's entries by line name into at most four blocks: the first entry of a
        // line fills the block's origin side and a later entry with the same name fills its
        // destination side. Example: Blue(A), Blue(B), Yellow(C), Yellow(D) gives block 1 A to B
        // and block 2 C to D; a fifth distinct line is dropped. An empty list leaves every block
        // hidden and the name unset.
        for (int i = 0; i < stationLines.size(); i++) {
          String stationId = stationLines.get(i).getStationId();
          // The station name is read from the first entry, since every entry of one station
          // carries the same name.
          stationNameText.setText(stationLines.get(0).getStationName());
          String lineName = stationLines.get(i).getMetroLineName();
          if (isFirstMetroSet == 0) {
            name1 = stationLines.get(i).getMetroLineName();
            originMetroLineName1.setText(stationLines.get(i).getMetroLineOrigin());
            originFirstMetroTime1.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            originLastMetroTime1.setText(stationLines.get(i).getMetroLineLastMetroTime());
            // Color.parseColor throws IllegalArgumentException for a colour code it cannot parse.
            routeArrow1.setTextColor(Color.parseColor(stationLines.get(i).getMetroColorCode()));
            originMetroMetroLine1Layout.setVisibility(View.VISIBLE);
            isFirstMetroSet = 1;
          } else if (name1.equalsIgnoreCase(lineName)) {
            destinationMetroLineName1.setText(stationLines.get(i).getMetroLineOrigin());
            destFirstMetroTime1.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            destLastMetroTime1.setText(stationLines.get(i).getMetroLineLastMetroTime());
          } else if (name2.equalsIgnoreCase(lineName) == false && isSecondMetroSet == 0) { // metro line2
            // A second line starts here only after the first block is set and the name differs
            // from it; the later blocks follow the same rule.
            name2 = stationLines.get(i).getMetroLineName();
            originMetroLineName2.setText(stationLines.get(i).getMetroLineOrigin());
            originFirstMetroTime2.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            originLastMetroTime2.setText(stationLines.get(i).getMetroLineLastMetroTime());
            routeArrow2.setTextColor(Color.parseColor(stationLines.get(i).getMetroColorCode()));
            originMetroMetroLine2Layout.setVisibility(View.VISIBLE);
            isSecondMetroSet = 1;
          } else if (name2.equalsIgnoreCase(lineName)) {
            destinationMetroLineName2.setText(stationLines.get(i).getMetroLineOrigin());
            destFirstMetroTime2.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            destLastMetroTime2.setText(stationLines.get(i).getMetroLineLastMetroTime());
          } else if (name3.equalsIgnoreCase(lineName) == false && isThirdMetroSet == 0) { // metro line3
            name3 = stationLines.get(i).getMetroLineName();
            originMetroLineName3.setText(stationLines.get(i).getMetroLineOrigin());
            originFirstMetroTime3.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            originLastMetroTime3.setText(stationLines.get(i).getMetroLineLastMetroTime());
            routeArrow3.setTextColor(Color.parseColor(stationLines.get(i).getMetroColorCode()));
            originMetroMetroLine3Layout.setVisibility(View.VISIBLE);
            isThirdMetroSet = 1;
          } else if (name3.equalsIgnoreCase(lineName)) {
            destinationMetroLineName3.setText(stationLines.get(i).getMetroLineOrigin());
            destFirstMetroTime3.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            destLastMetroTime3.setText(stationLines.get(i).getMetroLineLastMetroTime());
          } else if (name4.equalsIgnoreCase(lineName) == false && isFourthMetroSet == 0) { // metro line4
            name4 = stationLines.get(i).getMetroLineName();
            originMetroLineName4.setText(stationLines.get(i).getMetroLineOrigin());
            originFirstMetroTime4.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            originLastMetroTime4.setText(stationLines.get(i).getMetroLineLastMetroTime());
            routeArrow4.setTextColor(Color.parseColor(stationLines.get(i).getMetroColorCode()));
            originMetroMetroLine4Layout.setVisibility(View.VISIBLE);
            isFourthMetroSet = 1;
          } else if (name4.equalsIgnoreCase(lineName)) {
            destinationMetroLineName4.setText(stationLines.get(i).getMetroLineOrigin());
            destFirstMetroTime4.setText(stationLines.get(i).getMetroLineFirstMetroTime());
            destLastMetroTime4.setText(stationLines.get(i).getMetroLineLastMetroTime());
          }
        }
        return v;
      }
    });
    // Set marker click listener
    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // A tap on the marker whose window is open closes it and clears lastOpenned; a tap on
        // another marker closes the old window first.
        if (lastOpenned != null) {
          // Close the info window
          lastOpenned.hideInfoWindow();
          // Is the marker the same marker that was already open
          if (lastOpenned.equals(marker)) {
            // Nullify the lastOpenned object
            lastOpenned = null;
            return true;
          }
        }
        // Check if marker is the user's own marker
        if (userMarker != null && userMarker.equals(marker)) {
          marker.hideInfoWindow();
        } else {
          // Open the info window for the marker
          marker.showInfoWindow();
        }
        // Re-assign the last openned such that we can close it later
        lastOpenned = marker;
        // Event was handled by our code do not launch default behaviour.
        return true;
      }
    });
  }

  /**
   * Navigation menu item selection
   *
   * @param menuItem selected menu item
   * @return true
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    // The metro home item finishes the hosting activity; for any item the drawer is closed and
    // true is returned.
    if (menuItem.getItemId() == R.id.nav_metro_home) {
      getActivity().finish();
    }
    //close the navigation bar
    DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Resume hook
   */
  @Override
  public void onResume() {
    super.onResume();
    // Sets the flag again and, when a location is known, the map is ready and nothing is in
    // flight, refreshes the nearby stations.
    isViewActive = true;
    // Without a network the alert appears on every resume, even when no request would be made.
    if (AppUtil.isNetworkAvailable(myContext)) {
      if (nearestBusApiAlreadyCall == false && currentLat.isEmpty() == false && lineButton.getVisibility() == View.VISIBLE && mMap != null) {
        nearestBusApiAlreadyCall = true;
        getNearMetroStop(currentLat, currentLon);
      }
    } else {
      dialogManager.showAlertInternetConnection(myContext);
    }
  }

  /**
   * Auto Complete Adapter
   */
  private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Dropdown text for the origin box; index i matches allSuggestions index i.
     */
    private ArrayList<String> resultList;
    /**
     * Count reported to the dropdown, 0 until the first non-empty result is published.
     */
    private int size = 0;

    /**
     * Constructor
     *
     * @param context  context instance
     * @param textView item layout ID
     */
    public PlacesAutoCompleteAdapter(Context context, int textView) {
      super(context, textView);
    }

    /**
     * Return size of the list
     *
     * @return current size of result
     */
    @Override
    public int getCount() {
      // Reports the size captured at the last notifyDataSetChanged rather than the live size of
      // resultList.
      return size;
    }

    /**
     * Return filter object
     *
     * @return filter object
     */
    @Override
    public Filter getFilter() {
      // performFiltering runs on the Filter's worker thread and publishResults on the UI thread,
      // which is why autocomplete's blocking call sits in the first and the list fields are
      // replaced only in the second.
      Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          FilterResults filterResults = new FilterResults();
          // Queries only after a touch on the box enabled isAutoSuggestion; otherwise an empty
          // result with count 0 is returned.
          if (constraint != null && favoritesList == false && isAutoSuggestion) {
            // Retrieve the autocomplete results.
            ArrayList<Suggestion> suggestions = autocomplete(constraint.toString());
            // Assign the data to the FilterResults; a failed request (null) leaves them empty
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
            // The lists change here on the UI thread, so the dropdown and onItemClick read the
            // same list.
            allSuggestions = (ArrayList<Suggestion>) results.values;
            resultList = new ArrayList<String>(allSuggestions.size());
            for (int i = 0; i <= allSuggestions.size() - 1; i++) {
              resultList.add(allSuggestions.get(i).m_origin_suggestion);
            }
            notifyDataSetChanged();
          } else {
            // With no results the previous lists and size are kept and only invalidation is
            // signalled, so a click still reads the last published list.
            notifyDataSetInvalidated();
          }
        }
      };
      return filter;
    }

    @Override
    public void notifyDataSetChanged() {
      // Takes the size of the list publishResults has just built.
      size = resultList.size();
      super.notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
      String value = "";
      // An out-of-range position, or a null resultList before any results, yields "" instead of
      // throwing.
      try {
        value = resultList.get(position);
      } catch (Exception e) {
        // ignore the exception
      }
      return value;
    }
  }

  /**
   * Auto Complete Adapter
   */
  private class PlacesAutoCompleteDestinationAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Same as the origin adapter but fed by autocompleteDestination and storing into
     * allSuggestionsDestination.
     */
    private ArrayList<String> resultList;
    private int size = 0;

    /**
     * Constructor
     *
     * @param context  context instance
     * @param textView item layout ID
     */
    public PlacesAutoCompleteDestinationAdapter(Context context, int textView) {
      super(context, textView);
    }

    /**
     * Return size of the list
     *
     * @return current size of result
     */
    @Override
    public int getCount() {
      return size;
    }

    /**
     * Return filter object
     *
     * @return filter object
     */
    @Override
    public Filter getFilter() {
      Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          FilterResults filterResults = new FilterResults();
          // Unlike the origin filter, this does not wait for isAutoSuggestion.
          if (constraint != null && favoritesList == false) {
            // Retrieve the autocomplete results.
            ArrayList<SuggestionDestination> suggestions = autocompleteDestination(constraint.toString());
            // Assign the data to the FilterResults; a failed request (null) leaves them empty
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
            allSuggestionsDestination = (ArrayList<SuggestionDestination>) results.values;
            resultList = new ArrayList<String>(allSuggestionsDestination.size());
            for (int i = 0; i <= allSuggestionsDestination.size() - 1; i++) {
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

    @Override
    public void notifyDataSetChanged() {
      size = resultList.size();
      super.notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
      String value = "";
      try {
        value = resultList.get(position);
      } catch (Exception e) {
        // ignore the exception
      }
      return value;
    }
  }

  /* Origin suggestion and DB station id*/
  private class Suggestion {
    /**
     * Pairs an origin suggestion's display text with its station id.
     */
    public String m_origin_suggestion;
    public String m_origin_stationId;
  }

  /* Destination suggestion and DB station id*/
  private class SuggestionDestination {
    /**
     * Same pairing for destination suggestions.
     */
    public String m_suggestion_destination;
    public String m_stationId_destination;
  }

  /**
   * Dialog box showing the fare disclaimer.
   */
  public void showAlertDialog(final Context context, String alertMessage) {
    // Shows nothing if a disclaimer dialog is already open; the dialog cannot be cancelled by back
    // or an outside tap, so OK is the only way to close it and reset fareDialog.
    if (fareDialog == null) {
      fareDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
      fareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      fareDialog.setContentView(R.layout.common_alert_dialogue);
      fareDialog.setCancelable(false);
      fareDialog.setCanceledOnTouchOutside(false);
      TextView title = (TextView) fareDialog.findViewById(R.id.title);
      TextView message = (TextView) fareDialog.findViewById(R.id.description);
      title.setText(getString(R.string.fare_declaimer));
      final Button closeBtn = (Button) fareDialog.findViewById(R.id.button_cancel);
      closeBtn.setText(context.getString(R.string.text_btn_ok));
      // Turns each literal backslash-n sequence in the text into a real line break. Example: a
      // disclaimer sent as "Peak\nOff-peak" with a literal backslash then n shows on two lines.
      message.setText(alertMessage.replace("\\n", "\n"));
      closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            fareDialog.dismiss();
            fareDialog = null;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
      fareDialog.show();
    }
  }

  /**
   * Show the GPS disabled dialog and navigate to settings
   */
  public void showGPSDiabledDialog() {
    // Skips when a GPS dialog is already showing. A dialog closed by back or an outside tap leaves
    // gpsDialog set but not showing, so a new one can still be built.
    if (gpsDialog != null && gpsDialog.isShowing()) {
      return;
    }
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setTitle(getString(R.string.gps_disabled));
    alertDialogBuilder.setMessage(getString(R.string.gps_message));
    alertDialogBuilder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the system location settings with GPS_ENABLE_REQUEST as the request code.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
        gpsDialog = null;
      }
    }).setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        gpsDialog = null;
      }
    });
    // Creating and Building the Dialog
    gpsDialog = alertDialogBuilder.create();
    gpsDialog.show();
  }
}
