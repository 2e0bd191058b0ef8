/*
 * Fetches the list of metro lines with their first and last train times from the server and shows
 * them in a ListView. onCreateView applies the saved language, inflates the layout, logs a screen
 * analytics event and calls initUI. initUI wires the back button and starts the request. The
 * request is a JSON envelope that is encrypted and URL-encoded before being posted. The callback
 * decrypts the reply, and on an "ok" status builds MetroTimeTableData rows for an adapter;
 * otherwise it shows an error dialog.
 */
package com.raltebex.delhiautojunction.activities.metro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.AdapterMetroTimeTable;
import com.raltebex.delhiautojunction.dto.MetroTimeTableData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetroTimeTableFragment extends Fragment {

    View rootView;
    private Context myContext = null;
    ListView timeTableListView;
    /**
     * Shared by the response callback for both the server-message alert and the generic
     * server-failure alert.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager();


    /*--- Get Metro Time Table Details ------*/
    private void getMtroTimetable()
    {
        // Holds the single encrypted form field that AsyncRequest posts.
        HashMap<String, String> postDataParams = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();

            // The parameter array carries one object holding only the device id, and the method
            // name below selects the server action.
            jsonobject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jsonArray.put(jsonobject);

            JSONObject jsonobjMain = new JSONObject();
            jsonobjMain.put(AppConstant.JN_PARAMETER, jsonArray);
            jsonobjMain.put(AppConstant.JN_METHOD_NAME, "AllMetroLines");
            String requestStr = jsonobjMain.toString();
            // The whole JSON envelope is encrypted as one string, then URL-encoded because the
            // ciphertext is sent as a form value.
            String encryptedstr = new AppUtil().getEncriptionNextBus( requestStr);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encryptedstr,"UTF-8"));
            LogManager.printLog("Metro Time Table Request:- ", "" + requestStr);
            // The request is posted to UrlConfiguration.BASE_URL. The callback receives the raw
            // reply, which must be decrypted before parsing; the true flag is passed to
            // AsyncRequest as given.
            new AsyncRequest(getActivity(), "POST", postDataParams, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String result, String key) {
                    String decryptedstr = new AppUtil().getDecryptionNextBus(result);
                    LogManager.printLog("", "======Metro Time Table Response======>" + decryptedstr);
                    // An empty decrypted reply goes straight to the server-failure alert without
                    // any parsing.
                    if (!AppUtil.isEmpty(decryptedstr)) {
                        try {
                            JSONObject obj = new JSONObject(decryptedstr);
                            String status = obj.getString(AppConstant.JN_STATUS);
                            // errorMessage is read before the status check, so a reply without
                            // that key throws. The catch below then turns it into a server-failure
                            // alert, even when the status is "ok".
                            String errormsg = obj.getString("errorMessage");
                            // The status comparison ignores case, so "OK" and "ok" both count as
                            // success.
                            if (status.equalsIgnoreCase("ok"))
                            {
                                ArrayList<MetroTimeTableData> metroTimeTableList = new ArrayList<>();
                                JSONArray arrMetroTimeTableList = obj.getJSONArray(AppConstant.JN_METROLINELIST);
                                // Each array entry becomes one row: the line origin fills the
                                // station name, and the two colour-code strings set the line and
                                // text colours. Any missing key aborts the whole list through the
                                // catch.
                                for (int i = 0; i < arrMetroTimeTableList.length(); i++) {
                                    JSONObject objmetroTimeTable = arrMetroTimeTableList.getJSONObject(i);
                                    MetroTimeTableData metroTimeTableData = new MetroTimeTableData();
                                    metroTimeTableData.setStationName(objmetroTimeTable.getString("lineOrigin"));
                                    metroTimeTableData.setStartTime(objmetroTimeTable.getString("firstMetro"));
                                    metroTimeTableData.setEndTime(objmetroTimeTable.getString("lastMetro"));
                                    metroTimeTableData.setMetroLineColor(objmetroTimeTable.getString("metroColorCode"));
                                    metroTimeTableData.setTextColor(objmetroTimeTable.getString("fontColorCode"));
                                    metroTimeTableList.add(metroTimeTableData);
                                }
                                // A new adapter replaces any previous one, and the list is only
                                // made visible once rows exist. An empty array therefore shows an
                                // empty visible list.
                                AdapterMetroTimeTable adapterMetroTimeTable =  new AdapterMetroTimeTable(getActivity(), metroTimeTableList);
                                timeTableListView.setAdapter(adapterMetroTimeTable);
                                timeTableListView.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                // A non-ok status shows the server's errorMessage text in the
                                // failure dialog.
                                alertDialogManager.showAlertDBFailedWithMessage(myContext, errormsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.printLog("Error", "Error response parsing");
                            // JSON errors, missing keys and any exception thrown while building
                            // the adapter all end here as the generic server-failure alert.
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception exp) {}

    }

    // Keyboard Hide
    private void hideKeyboard() {
        // The token comes from a newly created View that is not attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);
    }

    // Initialize UI
    private void initUI()
    {
        // The list field must be set before getMtroTimetable runs, because the callback writes the
        // adapter into it.
        timeTableListView = (ListView) rootView.findViewById(R.id.list_metro_time_table);
        ImageButton imgButtonBack =  rootView.findViewById(R.id.btn_back);
        imgButtonBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The fetch starts every time the view is created, so returning to this screen through the
        // back stack requests the data again.
        getMtroTimetable();
    }

    // On Create
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        myContext  = getActivity();

        // The locale is applied before inflation, so the layout and any getString calls use the
        // chosen language.
        String lang = AppUtil.getStringValueFromPrefrence( getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_metro_time_table, container, false);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params1 = new Bundle();
        // Analytics item id 20 identifies this screen in the SELECT_CONTENT event.
        params1.putString(FirebaseAnalytics.Param.ITEM_ID, "20");
        params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "MetroTimeTableFragment");
        params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);

        // initUI must run after rootView is inflated, since it looks up the views inside it.
        initUI();

        return rootView;
    }

    // Destroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // On Resume
    @Override
    public void onResume() {
        super.onResume();
    }

}
