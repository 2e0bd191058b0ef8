/*
 * Lists review records kept in the local SQLite store and lets the user rate one of them and send
 * that rating to a server. onCreate reads every review row into reviewList and binds it through
 * ReviewAdapter. showRatingDialog, called with a list position, collects a star rating and text;
 * submitReviewData then builds an encrypted request from that position's vehicle number and posts
 * it asynchronously. When the decrypted reply reports Status "ok", the matching row is deleted by
 * its review id and the list is reloaded, replacing reviewList, adapter and the list's adapter
 * together, so the position passed in must still index the same review when the reply arrives.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.ReviewAdapter;
import com.raltebex.delhiautojunction.database.ReviewData;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.java.AsyncRequest;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFeedbackHistory extends ListActivity {
    ListView listView;
    ReviewAdapter adapter;
    /**
     * Holds ReviewData items, read by position both when building the request and when deleting
     * after a successful reply; the whole list object is replaced after each successful submit.
     */
    ArrayList reviewList;
    String language;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Set on each showRatingDialog call, overwriting any earlier dialog; both button handlers
     * dismiss whatever dialog this field holds at click time.
     */
    Dialog ratingDialog = null;


    /**
     * Builds a one-element JSON array holding the rating object, wraps it with MethodName
     * "RateVehicle" under "Parameter", serializes it, passes it through AppUtil.getEncription and
     * returns a single "ReqStr" pair. If a JSONException is thrown before that pair is added, the
     * returned list is empty.
     */
    private List<NameValuePair> getParams(int position, String feedback, String rating) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject postData = new JSONObject();
            AppUtil appUtil = new AppUtil();
            // The same device id fills both the Imei and DeviceId fields below.
            String deviceToken = appUtil.getDeviceId(this);

            postData.put("Imei", deviceToken);
            // position must be a valid index into reviewList. The cast is needed because
            // reviewList is declared as a raw ArrayList.
            postData.put("VehicleNumber", ((ReviewData) reviewList.get(position)).getVehicleNo());
            postData.put("DeviceId", deviceToken);
            postData.put("Rating", rating);
            postData.put("Feedback", feedback);
            postData.put("UserName", "sample_user");
            postData.put("VehicleType", "a");
            jsonArr.put(postData);

            JSONObject reqJsondata = new JSONObject();
            reqJsondata.put("Parameter", jsonArr);
            reqJsondata.put("MethodName", "RateVehicle");

            String reqStr = reqJsondata.toString();
            String param = new AppUtil().getEncription(reqStr);
            nameValuePairs.add(new BasicNameValuePair("ReqStr", param));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nameValuePairs;
    }

    /**
     * Opens the adapter for reading, takes all review rows and closes it; if any exception is
     * thrown before the read finishes, the empty list created first is returned instead.
     */
    private ArrayList<ReviewData> getReviewDataFromDb() {
        ArrayList<ReviewData> reviewList = new ArrayList<>();
        try {
            SQLiteAdapter sqliteAdapter = new SQLiteAdapter(this);
            sqliteAdapter.openToRead();

            // get all review data from db
            reviewList = sqliteAdapter.getAllReviewData();
            sqliteAdapter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviewList;
    }

    private void insertReviewInDatabase() {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        Calendar inDate = Calendar.getInstance();
        inDate.setTimeInMillis(System.currentTimeMillis());


        try {
            SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(getApplicationContext());
            mySQLiteAdapter.openToWrite();
            String id = "Test Date";
            mySQLiteAdapter.insertUpdateReviewTable(id, "DL1TP 9797", "auto", "19-09-2015 08:55:45 AM", "pending");
            mySQLiteAdapter.insertUpdateReviewTable(id, "DL1TP 9798", "auto", "19-09-2015 10:20:15 PM", "pending");
            mySQLiteAdapter.close();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_reviews);
        // Mode 0 is private mode; when no language has been saved the field gets the "" default.
        SharedPreferences mypref1 = getApplicationContext().getSharedPreferences("MyPref", 0);
        language = mypref1.getString(AppConstant.Perf_Select_language, "");

        listView = getListView();
        // The list must be loaded before the adapter is built, since the adapter is given this
        // list object.
        reviewList = getReviewDataFromDb();
        adapter = new ReviewAdapter(this, reviewList);
        listView.setAdapter(adapter);

    }

    /**
     * Builds a full-screen translucent dialog that cannot be cancelled by back or outside touch,
     * so it closes only through Cancel or a valid Submit; position is captured for the submit
     * handler.
     */
    public void showRatingDialog(final int position) {
        ratingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.trip_feedback_dialog);
        ratingDialog.setCancelable(false);
        ratingDialog.setCanceledOnTouchOutside(false);

        final EditText feedbackEditText = (EditText) ratingDialog.findViewById(R.id.edit_trip_feedback);
        final RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.TripRatingBar);
        final Button canccelButton = (Button) ratingDialog.findViewById(R.id.button_cancel);
        final Button submitButton = (Button) ratingDialog.findViewById(R.id.button_submit);
        TextView titleTextView = (TextView) ratingDialog.findViewById(R.id.title);
        titleTextView.setText(getString(R.string.text_btn_feedback));
        submitButton.setText(getString(R.string.text_btn_submit));
        canccelButton.setText(getString(R.string.text_btn_cancel));


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating returns a float, so no stars gives "0.0", the value checked below; for
                // example three and a half stars gives "3.5", which is sent as Rating.
                String rating = String.valueOf(ratingBar.getRating());

                // to check if rating is zero then don't submit rating
                if (!rating.equals("0.0")) {
                    // The dialog closes before the request starts; a zero rating instead keeps it
                    // open and shows an alert.
                    ratingDialog.dismiss();
                    submitReviewData(position, feedbackEditText.getText().toString(), rating);
                } else {
                    alertDialogManager.showAlertDialog(ShowFeedbackHistory.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_taxi_rating_message), Boolean.FALSE);
                }
            }
        });

        canccelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        ratingDialog.show();
    }

    /**
     * Posts the encrypted parameters through AsyncRequest to the rating URL; the callback receives
     * the raw reply and URL and decides between the success path and the error alerts.
     */
    public void submitReviewData(final int position, String feedback, String rating) {
        List<NameValuePair> nameValuePairs = getParams(position, feedback, rating);
        AsyncRequest feedbackAsyncRequest = new AsyncRequest(this, "POST", nameValuePairs, new AsyncRequestCallBack() {

            @Override
            public void asyncResponse(String responseStr, String url) {

                LogManager.printLog("", "Encrypted_Data: " + url + " " + responseStr);
                // The reply is decrypted first; a null or empty decrypted value goes straight to
                // the server error alert.
                String decryptedResponse = new AppUtil().getDecryption(responseStr);
                if (!AppUtil.isEmptyOrNull(decryptedResponse)) {

                    // Defaults to "failure" so a reply that is not valid JSON, or lacks Status or
                    // Message (getString throws then), takes the error branch.
                    String respCode = "failure", respMsg = "";
                    try {
                        JSONObject decryptJson = new JSONObject(decryptedResponse);
                        respCode = decryptJson.getString("Status");
                        respMsg = decryptJson.getString("Message");
                    } catch (JSONException exe) {
                        exe.printStackTrace();
                        respCode = "failure";
                    }

                    LogManager.printLog("", "Decrypted_Data: " + url + " " + decryptedResponse);
                    // Compared ignoring case, so "OK" and "ok" both count as success.
                    if (respCode.equalsIgnoreCase("ok")) {
                        alertDialogManager.showAlertDialog(ShowFeedbackHistory.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_parking_review_submition), Boolean.FALSE);
                        // now delete this record from data base
                        try {
                            SQLiteAdapter sqliteAdapter = new SQLiteAdapter(ShowFeedbackHistory.this);
                            sqliteAdapter.openToWrite();
                            // The review id is read from the current list before it is replaced
                            // below, so this lookup must stay ahead of the reload.
                            String whereClause = "review_id='" + ((ReviewData) reviewList.get(position)).getReviewId() + "'";
                            sqliteAdapter.deleteTableRowData("review_table", whereClause);
                            sqliteAdapter.close();
                            reviewList = null;
                            // Reloading from the database gives a new list object, so a new
                            // adapter is built on it rather than notifying the old one.
                            reviewList = getReviewDataFromDb();
                            adapter = new ReviewAdapter(ShowFeedbackHistory.this, reviewList);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any Status other than "ok" shows the server error message.
                        alertDialogManager.showAlertDialog(ShowFeedbackHistory.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_server_error_message), Boolean.FALSE);
                    }
                } else {
                    alertDialogManager.showAlertDialog(ShowFeedbackHistory.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_server_error_message), Boolean.FALSE);
                }
            }
        });
        feedbackAsyncRequest.execute(UrlConfiguration.POOCHO_REVIEW_RATING, "GetRequestString");
    }
}
