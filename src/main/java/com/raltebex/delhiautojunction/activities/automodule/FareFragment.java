/*
 * Estimates a trip fare between two places chosen from server-backed suggestions and shows it in a
 * dialog. Creating the view applies the saved language and may reverse-geocode the stored position
 * into the origin field. It also listens for location broadcasts and requests the fare rules,
 * which are saved to preferences for later use. Each address field's filter fetches suggestions
 * off the UI thread and publishes them into a shared list, from which the item-click handlers copy
 * the chosen coordinates into string fields. Calculating runs DownloadTask, which fetches
 * directions JSON and passes it to ParserTask; ParserTask reads distance and duration, applies the
 * stored fare rules and opens the fare dialog.
 */
package com.raltebex.delhiautojunction.activities.automodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.java.FareDirectionsJSONParser;
import com.raltebex.delhiautojunction.services.GooglePlayServicesHelper;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.HttpClient;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between view listeners, network callbacks and AsyncTask callbacks. All of
 * them run on the main thread except the filter's performFiltering and each task's doInBackground.
 */
public class FareFragment extends Fragment {

    /**
     * Request code sent with the location-settings intent, so that its result can be told apart
     * from other activity results.
     */
    private final static int GPS_ENABLE_REQUEST = 0x1001;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that onCreateView
     * registered.
     */
    private BroadcastReceiver locRecieverBroadCast;
    /**
     * A latitude of exactly 0 is read throughout as "no position yet". Values come from
     * preferences at view creation and later from location broadcasts.
     */
    double currentLatitude;
    double currentLongitude;
    View rootView;
    TextView currentLocationText;
    AutoCompleteTextView originField, destinationField;
    /**
     * Holds the latest suggestion objects published by either field's filter. The item-click
     * handlers index it by dropdown position, so it must stay in the same order as the strings the
     * dropdown shows.
     */
    ArrayList suggestions;
    Suggestion selectedSuggestion;
    Button calculateButton, showRouteButton;
    /**
     * An empty coordinate string means the field's text was typed rather than picked from the list
     * or filled from the current location. Touching a field empties its pair, and both buttons
     * refuse to continue while either latitude is empty.
     */
    String originLatitude = "", originLongitude = "", destinationLatitude = "", destinationLongitude = "", originAddress = "", destinationAddress = "";
    /**
     * Raw latitude and longitude strings as received in the latest location broadcast.
     */
    String gpsLatitude = "", gpsLongitude = "";
    /**
     * Non-null while the fare dialog is open. FareDialogAlert does nothing until the dialog's OK
     * button dismisses it and resets this field to null.
     */
    Dialog fareDialog = null;
    /**
     * Set by ParserTask on each calculation, together with duration below.
     */
    Float fare = 0.0f;
    String duration = "";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    private Context myContext = null;
    /**
     * When false, the filters skip the suggestion request. It is set false just before a
     * reverse-geocoded address is placed in the origin field, and set back to true whenever either
     * field is touched.
     */
    private boolean searchStatus = true;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The saved language is applied to the resources before inflation, so that strings
        // resolved by the layout and by later getString calls use it. Locale.setDefault also
        // changes the process-wide default.
        myContext = getActivity();
        String language = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_fare, container, false);

        // Logs one SELECT_CONTENT analytics event each time the view is created, identifying this
        // screen.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "5");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FareFragment");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // Slide-in animation for entering. onDestroy uses the mirrored right-slide pair when
        // leaving.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // Only the saved latitude is checked for emptiness; the longitude is parsed alongside it.
        // A nonzero latitude starts reverse geocoding at once. A zero latitude shows the
        // enable-GPS dialog, but only when the saved GPS status string is "false".
        if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {

            currentLatitude = Double.parseDouble(AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT));
            currentLongitude = Double.parseDouble(AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON));

            if (currentLatitude != 0) {
                reverseGeoCodeFare("" + currentLatitude, "" + currentLongitude);

            } else {
                if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
                    showGPSDiabledDialog();

                }
            }
        }
        // The receiver only refreshes the current-position fields. The origin field changes only
        // when the user later taps the current-location text, which reverse-geocodes these values.
        // A broadcast missing either extra is ignored.
        locRecieverBroadCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");
                if (latitude != null && longitude != null) {
                    gpsLatitude = latitude;
                    gpsLongitude = longitude;
                    currentLatitude = Double.parseDouble(latitude);
                    currentLongitude = Double.parseDouble(longitude);
                    LogManager.printLog("Auto Fare Gps ", "\n Latitude : " + latitude + "\n " +
                            "Longitude: " + longitude);

                }

            }
        };
        // Receives only in-process broadcasts carrying the action that GooglePlayServicesHelper
        // defines.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast, new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        ImageButton backButton = (ImageButton)rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack rather than finishing the host activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        originField = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextOrigin);
        destinationField = (AutoCompleteTextView)rootView.findViewById(R.id.autoCompleteTextDest);
        calculateButton = (Button)rootView.findViewById(R.id.btnCalculate);
        showRouteButton = (Button)rootView.findViewById(R.id.btnShowRoute);
        currentLocationText = (TextView)rootView.findViewById(R.id.text_current);
        // Checks run in order: network first, then GPS (whose check shows the enable dialog when
        // GPS is off), then a nonzero latitude. Only after all three does it reverse-geocode the
        // current position into the origin field.
        currentLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AppUtil().isNetworkAvailable(myContext)) {
                    alertDialogManager.showAlertInternetConnection(myContext);
                } else {
                    if(CheckGpsStatus()) {

                        if(currentLatitude != 0) {
                            reverseGeoCodeFare("" + currentLatitude, "" + currentLongitude);
                        }
                        else {
                            alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));
                        }
                    }
                }
            }
        });
        // Runs the same text and coordinate checks as the calculate button, except the
        // same-origin-and-destination check. It then builds a maps URL, for example
        // saddr=1.5,2.5&daddr=3.5,4.5 with dirflg=d.
        showRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AppUtil().isNetworkAvailable(myContext)) {
                    alertDialogManager.showAlertInternetConnection(myContext);
                } else {
                    if (originField.getText().toString().equals("")) {
                        originField.requestFocus();
                        originField.setError("Please enter origin");

                    } else if (destinationField.getText().toString().equals("")) {
                        destinationField.requestFocus();
                        destinationField.setError("Please enter Destination");

                    } else if (originLatitude.equals("")) {
                        originField.requestFocus();
                        originField.setError("Please select correct origin from list");

                    } else if (destinationLatitude.equals("")) {
                        destinationField.requestFocus();
                        destinationField.setError("Please select correct destination from list");

                    } else {
                        try {
                            String url = "http://maps.google.com/maps?saddr=" + originLatitude + "," + originLongitude + "&daddr=" +  destinationLatitude + "," + destinationLongitude + "&dirflg=d";
                            Intent showRouteInGoogleMapIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            // Naming the maps activity explicitly makes startActivity throw when
                            // that app or activity is absent. The catch below turns that into a
                            // toast.
                            showRouteInGoogleMapIntent.setClassName(
                                    "com.google.android.apps.maps",
                                    "com.google.android.maps.MapsActivity");
                            startActivity(showRouteInGoogleMapIntent);
                        } catch (Exception e) {
                            Toast.makeText(myContext, "Please update your google map service", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // The current-location text is highlighted and clickable only while the origin field has
        // focus, so it can fill only the origin.
        originField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    currentLocationText.setBackgroundResource(R.drawable.round_border_yellow_search);
                    currentLocationText.setClickable(true);
                }else
                {
                    currentLocationText.setBackgroundResource(R.drawable.button_gray_round_shape);
                    currentLocationText.setClickable(false);
                }

            }
        });
        // Every touch event on the origin field (down, move or up) clears its text and chosen
        // coordinates and re-enables suggestions. Returning false lets normal touch handling still
        // focus the field and place the cursor.
        originField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                originField.setText("");
                originLatitude ="";
                originLongitude = "";
                originField.setError(null);
                searchStatus = true;
                currentLocationText.setBackgroundResource(R.drawable.round_border_yellow_search);
                currentLocationText.setClickable(true);
                return false;
            }
        });
        // Resets the destination the same way. It also disables the current-location text, because
        // only the origin can take the current position.
        destinationField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                destinationField.setText("");
                destinationLatitude = "";
                destinationLongitude = "";
                searchStatus = true;
                destinationField.setError(null);
                currentLocationText.setBackgroundResource(R.drawable.button_gray_round_shape);
                currentLocationText.setClickable(false);
                return false;
            }
        });

        // With a threshold of 1, every text change of at least one character starts filtering,
        // which means one suggestion request per change.
        originField.setAdapter(new PlacesAutoCompleteAdapter(myContext, R.layout.list_item));
        originField.setThreshold(1);
        originField.setHint("Enter the first 1 letters for search");
        // Only an Enter key event hides the keyboard. When an action arrives with a null event,
        // this returns false so the default action handling still applies.
        originField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){

                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(originField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;

                }
                return false;
            }
        });
        originField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // The position is looked up in the shared suggestions list, so it matches only if
                // that list still comes from this field's latest published results.
                selectedSuggestion = (Suggestion) suggestions.get(position);
                originLatitude = selectedSuggestion.m_latitude;
                originLongitude = selectedSuggestion.m_longitude;
                // Moving focus to the destination removes focus from the origin, which greys out
                // the current-location text.
                destinationField.requestFocus();

            }
        });

        destinationField.setAdapter(new PlacesAutoCompleteAdapter(myContext, R.layout.list_item));
        destinationField.setThreshold(1);
        destinationField.setHint("Enter the first 1 letters for search");
        destinationField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){

                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(destinationField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;

                }
                return false;
            }
        });
        destinationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the picked destination's coordinates and then hides the soft keyboard.
                selectedSuggestion = (Suggestion) suggestions.get(position);
                destinationLatitude = selectedSuggestion.m_latitude;
                destinationLongitude = selectedSuggestion.m_longitude;
                InputMethodManager imm =
                        (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(destinationField.getWindowToken(), 0);

            }
        });
        // Checks run in order and the first failure sets the error: empty origin, empty
        // destination, identical texts, then unpicked coordinates. For example, typing "A" in both
        // fields reports "can't be same" even if neither was picked from the list. The sameness
        // check compares texts only.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AppUtil().isNetworkAvailable(myContext)) {
                    alertDialogManager.showAlertInternetConnection(myContext);
                } else {
                    if (originField.getText().toString().equals("")) {
                        originField.requestFocus();
                        originField.setError("Please enter origin");

                    } else if (destinationField.getText().toString().equals("")) {
                        destinationField.requestFocus();
                        destinationField.setError("Please enter Destination");

                    }else if (originField.getText().toString().equals(destinationField.getText().toString())) {
                        destinationField.requestFocus();
                        destinationField.setError("Source and Destination can't be same");

                    } else if (originLatitude.equals("")) {
                        originField.requestFocus();
                        originField.setError("Please select correct origin from list");

                    } else if (destinationLatitude.equals("")) {
                        destinationField.requestFocus();
                        destinationField.setError("Please select correct destination from list");

                    } else {
                        // Getting URL to the Google Directions API
                        LatLng origin = new LatLng(Double.parseDouble(originLatitude), Double.parseDouble(originLongitude));
                        LatLng dest = new LatLng(Double.parseDouble(destinationLatitude), Double.parseDouble(destinationLongitude));
                        String url = getDirectionsUrl(origin, dest);
                        // DownloadTask shows a progress dialog while it downloads, then chains
                        // ParserTask on the result.
                        DownloadTask downloadTask = new DownloadTask();
                        // Start downloading json data from Google Directions API
                        downloadTask.execute(url);
                    }
                }
            }
        });
        // Fare rules are requested on every view creation. ParserTask reads them from preferences,
        // so a calculation made before any response has ever been saved shows the server-failed
        // alert.
        GetAutoChargesdata();
        return rootView;
    }


    /**
     * Makes a blocking network call; it is called from the filter's worker thread. The request is
     * {Parameter:[{device id, text}], MethodName:"getSuggestions"}, encrypted with the NextBus
     * variant, URL-encoded and posted to BASE_URL under the REQSTR key. The response is decrypted
     * before parsing. Any exception is logged and leaves the result null.
     */
    private ArrayList<Suggestion> autocomplete(String input) {
        ArrayList<Suggestion> resultList = null;
        try {

            HashMap<String, String> map = new HashMap<String, String>();
            JSONArray parameters = new JSONArray();
            JSONObject nestedrequest = new JSONObject();
            nestedrequest.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId_or_Ime(myContext));
            nestedrequest.put(AppConstant.JN_TEXT, input);
            parameters.put(nestedrequest);

            JSONObject request = new JSONObject();
            request.put(AppConstant.JN_PARAMETER, parameters);
            request.put(AppConstant.JN_METHOD_NAME, "getSuggestions");

            String requestText = request.toString();
            AppUtil appUtil = new AppUtil();
            String encryption = appUtil.getEncriptionNextBus(requestText);
            String reqstr = URLEncoder.encode(encryption, "UTF-8");
            map.put(AppConstant.JN_REQSTR, reqstr);
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + requestText);
            String response = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, map, null, null);
            String dec_response = new AppUtil().getDecryptionNextBus(response);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + dec_response);
            JSONObject jsonObj = new JSONObject(dec_response.toString());
            final String status = jsonObj.getString(AppConstant.JN_STATUS);
            // A status equal to "null" (ignoring case) is the success case. Any other status text
            // is shown as a toast, and the method returns null.
            if (status.equalsIgnoreCase("null")) {
                // Extract the suggestions from the results
                JSONArray array = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);

                // Suggestions keep the server's order, which is also the order the dropdown shows,
                // so list positions line up.
                resultList = new ArrayList<Suggestion>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    Suggestion suggestion = new Suggestion();

                    suggestion.m_suggestion = array.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude = array.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude = array.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);


                    resultList.add(suggestion);
                }
            } else {

                // The toast is posted to the UI thread because this method runs on the filter's
                // worker thread.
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
     * Coordinates stay as the server's strings and are copied unchanged into the origin and
     * destination fields. They are parsed as doubles only when calculating.
     */
    private class Suggestion {

        public String m_suggestion;
        public String m_latitude;
        public String m_longitude;

    }

    /**
     * getCount and getItem are served from this adapter's own resultList instead of ArrayAdapter's
     * storage, and publishResults replaces that list. Each field has its own adapter instance, but
     * both write the fragment's shared suggestions list.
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
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Runs on the filter's worker thread. When the constraint is null or
                    // searchStatus is false, no request is made: values stay null and the count
                    // stays 0.
                    if (constraint != null && searchStatus) {
                        // Retrieve the autocomplete results.
                        ArrayList<Suggestion> found = autocomplete(constraint.toString());

                        // Assign the data to the FilterResults
                        ArrayList<String> texts = new ArrayList<String>(found.size());
                        for (int i = 0; i < found.size(); i++) {
                            texts.add(found.get(i).m_suggestion);
                        }
                        // Both lists go to publishResults, which hands them over on the UI thread
                        filterResults.values = Pair.create(found, texts);
                        filterResults.count = texts.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. Both lists are replaced together, so dropdown entry i
                    // always labels suggestions.get(i). When values is null, the previous lists
                    // are kept, but a count of 0 still invalidates the data.
                    if (results != null && results.values != null) {
                        Pair<ArrayList<Suggestion>, ArrayList<String>> lists = (Pair<ArrayList<Suggestion>, ArrayList<String>>) results.values;
                        suggestions = lists.first;
                        resultList = lists.second;
                    }
                    // A positive count refreshes the dropdown. Otherwise notifyDataSetInvalidated
                    // tells the view that its data is no longer valid.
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
     * Plays the right-slide pair, which mirrors the slide-in from onCreateView. The receiver is
     * unregistered and its field nulled, so repeating this step does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        if(locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            locRecieverBroadCast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Builds {Parameter:[{lat, lon}], MethodName:"Get_Rev_Geo_Loc"}, encrypts and URL-encodes it,
     * and posts it through AsyncRequest to the GetRequestString endpoint. The arguments only go
     * into the request. On success, the origin coordinates are copied from the current-position
     * fields as they are when the callback runs.
     */
    public void reverseGeoCodeFare(final String lat,final String lon)
    {

        HashMap<String,String> map = new HashMap<String, String>();
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject sendObj = new JSONObject();
            sendObj.put(AppConstant.JN_LAT,lat);
            sendObj.put(AppConstant.JN_LON,lon);
            jsonArray.put(sendObj);

            JSONObject mainObj = new JSONObject();
            mainObj.put(AppConstant.JN_PARAMETER, jsonArray);
            mainObj.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");

            String str = mainObj.toString();
            AppUtil appUtil = new AppUtil();
            String encryption = appUtil.getEncription(str);
            String jsonStr = URLEncoder.encode(encryption, "UTF-8");
            map.put(AppConstant.JN_REQSTR, jsonStr);
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + str);
            AsyncRequest mAuthTask = new AsyncRequest(getActivity(), "POST", map, true,
                    new AsyncRequestCallBack() {

                        @Override
                        public void asyncResponse(String result, String url) {

                            AppUtil appUtil = new AppUtil();
                            String responseStr = appUtil.getDecryption(result);
                            LogManager.printLog("", "======get Reverse Geo Code  Response======>" + responseStr);

                            try {
                                JSONObject nestedjObject = new JSONObject(responseStr);
                                // Status "ok" fills the origin. Any other status clears the origin
                                // text and coordinates and shows the address-not-found message. A
                                // JSONException clears only the coordinates and shows the
                                // server-failed alert.
                                String status  = nestedjObject.getString("Status");
                                if (status.equals("ok"))
                                {
                                    // Set before setText so that placing the address in the field
                                    // does not trigger a suggestion request.
                                    searchStatus = false;
                                    JSONArray jres = nestedjObject.getJSONArray("Location");
                                    // Each entry overwrites the field, so the last location in the
                                    // array is the one that stays.
                                    for (int i=0;i<jres.length();i++) {
                                        JSONObject jObject = jres.getJSONObject(i);
                                        String location = jObject.getString("Location");
                                        originField.setText(location);
                                        originLatitude = ""+currentLatitude;
                                        originLongitude = ""+currentLongitude;
                                    }
                                }
                                else
                                {
                                    originField.setText("");
                                    originLatitude = "";
                                    originLongitude = "";
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext,getString(R.string.text_address_not_found_message));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                originLatitude = "";
                                originLongitude = "";
                                alertDialogManager.showAlertServerFailed(myContext);
                            }
                        }

                    });

            mAuthTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            alertDialogManager.showAlertServerFailed(myContext);
        }

    }
    /**
     * doInBackground parses the directions JSON with FareDirectionsJSONParser into a list of
     * routes, each a list of maps. Any exception yields null, which onPostExecute skips without
     * showing anything. That also covers a failed download, whose empty string does not parse.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {


            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                FareDirectionsJSONParser parser = new FareDirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            String distance = "";
            String durationText = "";
           if(result!=null) {
               // A parsed but empty route list shows a server-error toast and stops.
               if (result.size() < 1) {

                   Toast.makeText(myContext, getString(R.string.text_server_error), Toast.LENGTH_SHORT).show();
                   return;
               }

               // Traversing through all the routes
               for (int i = 0; i < result.size(); i++) {
                   points = new ArrayList<LatLng>();
                   lineOptions = new PolylineOptions();

                   // Fetching i-th route
                   List<HashMap<String, String>> path = result.get(i);

                   // Fetching all the points in i-th route
                   for (int j = 0; j < path.size(); j++) {
                       HashMap<String, String> point = path.get(j);
                       if (j == 0) {    // Get distance from the list
                           distance = point.get("distance");
                           continue;
                       } else if (j == 1) { // Get duration from the list
                           durationText = point.get("duration");
                           continue;
                       }

                       double lat = Double.parseDouble(point.get("lat"));
                       double lng = Double.parseDouble(point.get("lng"));
                       LatLng position = new LatLng(lat, lng);

                       points.add(position);
                   }

                   // Adding all the points in the route to LineOptions
                   lineOptions.addAll(points);
                   lineOptions.width(2);
                   lineOptions.color(Color.RED);
               }

               // These rules were saved by GetAutoChargesdata. The formula is only displayed,
               // never evaluated.
               String startingCost = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.BaseFare);
               String costInbetween = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Extended_fare);
               String formula = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Fare_formula);
               String base_distance = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Base_distance);
               // Until the fare rules have arrived there is nothing to compute the fare with.
               if (startingCost.isEmpty() || costInbetween.isEmpty() || base_distance.isEmpty()) {
                   alertDialogManager.showAlertServerFailed(myContext);
                   return;
               }
               Float baseFare = Float.valueOf(startingCost);
               Float ratePerKm = Float.valueOf(costInbetween);

               // Distance text ends with a unit suffix: " km" (three characters) or " m"
               String kmText = distance.substring(0, distance.length() - 3);
               // Example: a text such as "5.3 km" loses its last three characters and leaves
               // "5.3"; a short trip's text in metres, such as "850 m", becomes 0.85 km.
               Float distanceKm = distance.endsWith(" m") ? Float.valueOf(distance.substring(0, distance.length() - 2)) / 1000 : Float.valueOf(kmText);
               // Above 2 km, fare = base + (distance − base distance) × rate; otherwise the fare
               // is the base fare alone. For example, with base "30", rate "10" and base distance
               // "2", 5.3 km gives 30 + 3.3 × 10 ≈ 63.0, while 1.8 km gives 30. The 2 km threshold
               // is a literal here; the subtracted distance comes from the saved rules and must
               // parse as an integer.
               if (distanceKm>2) {
                   fare = baseFare + (distanceKm - Integer.parseInt(base_distance)) * ratePerKm;
               }
               else
               {
                   fare = baseFare;
               }
               // Only the first matching unit is replaced. "hours" is tested before "hour" because
               // "hour" also matches inside "hours" and would leave a trailing "s". A text such as
               // "1 hour 5 mins" matches "mins" first, so only that word is replaced.
               if (durationText.contains("mins")) {
                   duration = durationText.replace("mins", getString(R.string.text_fare_mins));
               } else if (durationText.contains("hours")) {
                   duration = durationText.replace("hours", getString(R.string.text_fare_hours));
               } else if (durationText.contains("hour")) {
                   duration = durationText.replace("hour", getString(R.string.text_fare_hour));
               }else
               {
                   duration = durationText;
               }
               // The fare is shown through Float.toString, for example "63.0", followed by the
               // localized duration.
               String description = getString(R.string.text_dis) + " " + distanceKm + " " + getString(R.string.text_km) + " " + fare.toString() + getString(R.string.text_fare_duration) + " " + duration;
               FareDialogAlert(description, "", formula);


           }

        }
    }
    /**
     * onPreExecute shows a non-cancelable progress dialog. onPostExecute dismisses it and passes
     * the raw body to ParserTask on the UI thread. A failed download reaches the parser as an
     * empty string.
     */
    private class DownloadTask extends AsyncTask<String, Void,String> {

        private ProgressDialog progressdialog;

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try{
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            progressdialog.dismiss();
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);

        }

        @Override
        protected void onPreExecute()
        {
            progressdialog = new ProgressDialog(myContext);
            progressdialog.setMessage(getString(R.string.text__progress_fare));
            progressdialog.setCancelable(false);
            progressdialog.show();
        }
    }
    /**
     * Opens the URL with HttpURLConnection's default GET and joins the body's lines with no
     * separators, which leaves JSON intact. Exceptions inside the try are logged and an empty
     * string is returned. The stream is closed in finally whether or not reading succeeded.
     */
    private String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            LogManager.printLog("", "Exception while downloading url"+ e.toString());
        }finally{
            if (iStream != null) {
                iStream.close();
            }
            urlConnection.disconnect();
        }
        return data;
    }
    /**
     * For example, origin (1.5, 2.5) and destination (3.5, 4.5) give DIRECTIONS_URL +
     * "json?origin=1.5,2.5&destination=3.5,4.5&sensor=true".
     */
    private String getDirectionsUrl(LatLng origin,LatLng dest){

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor enabled
        String sensor = "sensor=true";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service

        return UrlConfiguration.DIRECTIONS_URL+output+"?"+parameters;
    }

    /**
     * Reads only the GPS provider's enabled flag. When GPS is off it shows the enable dialog and
     * returns false, so callers stop there.
     */
    public boolean CheckGpsStatus() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnabled) {
            showGPSDiabledDialog();
        }
        return isGPSEnabled;
    }
    /**
     * The positive button opens the system location settings with GPS_ENABLE_REQUEST. The negative
     * button finishes the whole host activity, not just this fragment.
     */
    public void showGPSDiabledDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled));
        builder.setMessage(getString(R.string.gps_message));
        builder.setPositiveButton(getString(R.string.gps_enable),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                GPS_ENABLE_REQUEST);
                    }
                }).setNegativeButton(getString(R.string.no_just_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Builds and shows the dialog only when none is open; later calls are dropped until OK is
     * pressed. The traffic views and the cancel button are hidden, so OK is the only way out,
     * since the dialog cannot be cancelled.
     */
    public void FareDialogAlert(String description, String tile,String formula) {
        if (fareDialog == null) {
            fareDialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
            fareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fareDialog.setContentView(R.layout.fare_dialogue);
            fareDialog.setCancelable(false);
            fareDialog.setCanceledOnTouchOutside(false);
            TextView dialogueDescription = (TextView) fareDialog.findViewById(R.id.description);
            TextView dialogueTitle = (TextView) fareDialog.findViewById(R.id.title);
            TextView FareFormula = (TextView) fareDialog.findViewById(R.id.FareFormula);
            TextView TrafficAlert = (TextView) fareDialog.findViewById(R.id.traffic_alert);
            Button doneButton = (Button) fareDialog.findViewById(R.id.button_done);
            TextView trafficAlertMessage = (TextView) fareDialog.findViewById(R.id.traffic_alert_message);
            Button cancelButton = (Button) fareDialog.findViewById(R.id.button_cancel);
            TrafficAlert.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            dialogueDescription.setText(description);
            FareFormula.setText(getString(R.string.text__minumum_fare)+" " + formula);
            doneButton.setText(getString(R.string.text_btn_ok));
            cancelButton.setText(getString(R.string.text_btn_cancel));
            dialogueTitle.setText(getString(R.string.text_deafult_message_heading));
            // Dismissing and nulling the field together lets the next calculation open a new
            // dialog.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fareDialog.dismiss();
                    fareDialog = null;
                }
            });
            fareDialog.show();
        }
    }
    /**
     * Asks the server to compute the fare from origin, destination and the V_ coordinates, using
     * the same encrypt-and-post pattern as reverseGeoCodeFare. On "ok", the dialog shows the
     * server's own distance and fare strings with a "Formula " prefix. Any other status shows the
     * server's Message text.
     */
    public void Getfaredata(final String ostlat,final String ostlong,final String destlat,final String destlong, final String vlat, final String vlng)
    {

        HashMap<String,String> map = new HashMap<String, String>();
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject sendObj = new JSONObject();
            sendObj.put("O_Latitude",ostlat);
            sendObj.put("O_Longitude",ostlong);
            sendObj.put("D_Latitude",destlat);
            sendObj.put("D_Longitude",destlong);
            sendObj.put("V_Latitude",vlat);
            sendObj.put("V_Longitude",vlng);
            jsonArray.put(sendObj);

            JSONObject mainObj = new JSONObject();
            mainObj.put("Parameter", jsonArray);
            mainObj.put("MethodName",  "Get_Vehicle_Fare");

            String str = mainObj.toString();
            AppUtil appUtil = new AppUtil();
            String encryption = appUtil.getEncription(str);
            String jsonStr = URLEncoder.encode(encryption, "UTF-8");
            map.put(AppConstant.JN_REQSTR, jsonStr);
            LogManager.printLog("Get fare data Request:- ", "" + str);
            AsyncRequest mAuthTask = new AsyncRequest(getActivity(), "POST", map, true,
                    new AsyncRequestCallBack() {

                        @Override
                        public void asyncResponse(String result, String url) {

                            AppUtil appUtil = new AppUtil();
                            String responseStr = appUtil.getDecryption(result);
                            LogManager.printLog("", "======get fare data  Response======>" + responseStr);

                            try {
                                JSONObject nestedjObject = new JSONObject(responseStr);
                                String status  = nestedjObject.getString("Status");
                                String fare1= "",distance="",traffic="",fareformula="";
                                if (status.equals("ok"))
                                {
                                    distance = nestedjObject.getString("Distance");
                                    fare1 = nestedjObject.getString("Fare");
                                    fareformula =  nestedjObject.getString("Fare_Formula");
                                    JSONArray array = nestedjObject.getJSONArray("Traffic");

                                    // Traffic statuses are joined into bullet lines; for example,
                                    // entries A and B give "* A\n* B\n".
                                    for (int i=0;i<array.length();i++) {

                                        JSONObject jObject = array.getJSONObject(i);
                                        String trafficstatus = jObject.getString("Trafic_Status");
                                        if(traffic.equals(""))
                                        {
                                            traffic = "* "+trafficstatus + "\n";
                                        }else
                                        {
                                            traffic = traffic +  "* "+trafficstatus + "\n";
                                        }
                                    }
                                    String description = getString(R.string.text_dis)+" "+distance+getString(R.string.text_km)+" "+fare1;
                                    FareDialogAlert(description, "", "Formula " + fareformula);
                                }else
                                {
                                    String message = nestedjObject.getString("Message");

                                    alertDialogManager.showAlertDBFailedWithMessage(myContext,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                alertDialogManager.showAlertServerFailed(myContext);
                            }
                        }

                    });

            mAuthTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            alertDialogManager.showAlertServerFailed(myContext);
        }

    }
    /**
     * Requests fare rules for a fixed vehicle type id. Success here is the status "Success",
     * unlike the "ok" checked elsewhere; any other status is ignored without a message. Each
     * Fare_Details entry overwrites the four preference values, so the last entry's rules are the
     * ones ParserTask reads.
     */
    public void GetAutoChargesdata() {

        HashMap<String,String> map = new HashMap<String, String>();
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject sendObj = new JSONObject();
            sendObj.put("VehicleTypeId", "1");
            jsonArray.put(sendObj);

            JSONObject mainObj = new JSONObject();
            mainObj.put("Parameter", jsonArray);
            mainObj.put("MethodName",  "GetFare");

            String str = mainObj.toString();
            AppUtil appUtil = new AppUtil();
            String encryption = appUtil.getEncription(str);
            String jsonStr = URLEncoder.encode(encryption, "UTF-8");
            map.put(AppConstant.JN_REQSTR, jsonStr);
            LogManager.printLog("Get Auto charges Request:- ", "" + str);
            AsyncRequest mAuthTask = new AsyncRequest(getActivity(), "POST", map, false,
                    new AsyncRequestCallBack() {

                        @Override
                        public void asyncResponse(String result, String url) {

                            AppUtil appUtil = new AppUtil();
                            String responseStr = appUtil.getDecryption(result);
                            LogManager.printLog("", "======get Auto charges  Response======>" + responseStr);

                            try {
                                JSONObject nestedjObject = new JSONObject(responseStr);
                                String status  = nestedjObject.getString("Status");
                                String Basefare = "",Extended_fare="",Fare_formula="",Base_distance="";
                                if (status.equals("Success"))
                                {
                                    JSONArray array = nestedjObject.getJSONArray("Fare_Details");

                                    for (int i=0;i<array.length();i++) {

                                        JSONObject jObject = array.getJSONObject(i);
                                        Basefare = jObject.getString("BaseFare");
                                        Extended_fare = jObject.getString("Extendedfare");
                                        Fare_formula = jObject.getString("Fare_Formula");
                                        Base_distance = jObject.getString("Basedistance");
                                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.BaseFare, Basefare);
                                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Extended_fare, Extended_fare);
                                        AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Fare_formula, Fare_formula);
                                        AppUtil.saveStringValueInPrefrence(myContext,AppConstant.Base_distance,Base_distance);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                originLatitude = "";
                                originLongitude = "";
                                alertDialogManager.showAlertServerFailed(myContext);
                            }
                        }

                    });

            mAuthTask.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            alertDialogManager.showAlertServerFailed(myContext);
        }

    }

}
