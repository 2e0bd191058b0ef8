/*
 * Turns incoming Firebase messages into notifications, with some message kinds also saving data in
 * preferences or the local database. onMessageReceived builds a JSON object from the notification
 * body (only while the app is in the foreground) or from the data map, and handleDataMessage reads
 * its Notification_Message text, picks a branch by which marker word the text contains, parses
 * that text as JSON and extracts the fields for that kind. Every branch that completes ends in
 * generateNotification, which stores the final text in the "MyPref" preferences and shows a tray
 * notification that opens GcmShowActivity. The lastMessage field carries the text between these
 * steps and is overwritten by each message.
 */
package com.raltebex.delhiautojunction.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.activities.autoTaxi.GcmShowActivity;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    private NotificationUtils notificationUtils;
    /**
     * Holds the text of the message being handled; each branch of handleDataMessage rewrites it
     * before it is shown, so it only has meaning during one call.
     */
    String  lastMessage="";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogManager.printLog(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogManager.printLog(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // A message carrying both a notification and a data payload goes through
            // handleDataMessage once for each, and so can produce two notifications.
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogManager.printLog(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Built from the map itself, so plain texts with ',' ':' '=' keep whole. Failures
                // are only logged.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                LogManager.printLog(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, handle the body as a data message
            try {
                // The body must itself be JSON text with a Notification_Message key; plain text
                // fails here and is only logged. In the background this method does nothing.
                JSONObject json = new JSONObject(message);
                handleDataMessage(json);
            } catch (Exception e) {
                LogManager.printLog(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(JSONObject json) {
        LogManager.printLog(TAG, "push json: " + json.toString());
        try {
            // Reparsing from its text gives a separate copy; getString throws JSONException when
            // Notification_Message is absent, which the outer catch only prints, so no
            // notification is shown.
            JSONObject data = new JSONObject(json.toString());

            String message = data.getString("Notification_Message");
            lastMessage=message;
            // Branches are tested in order with contains on the raw text, so the first marker
            // found anywhere wins; a review payload whose text also contains "p_news" is handled
            // as news. The text is then parsed as JSON, so a marker inside plain text makes that
            // parse fail and nothing is shown.
            if(lastMessage.contains("p_news"))
            {
                JSONObject json1 = new JSONObject(lastMessage);
                lastMessage = json1.getString("p_news");
                generateNotification(lastMessage);
            }
            else if (lastMessage.contains("p_review_rating")) {
                JSONObject json1 = new JSONObject(lastMessage);
                JSONObject json2 = json1.getJSONObject("p_review_rating");

                String reviewMessage = json2.getString("Message");
                String vehicleNumber = json2.getString("vehicleNumber");
                String vehicleType = json2.getString("vehicleType");

                SharedPreferences sharedpreferences = getApplicationContext().
                        getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(AppConstant.Perf_sendReviewVehicleNumber,vehicleNumber);
                editor.putString(AppConstant.Perf_sendReviewVehicleType,vehicleType);

                // With Message "Rate your ride" and vehicleNumber "DL1" the stored and shown text
                // is "Rate your ride for DL1 p_review_rating", keeping the marker in the text.
                lastMessage = reviewMessage + " for " + vehicleNumber+" p_review_rating";
                editor.putString(AppConstant.Perf_sendReviewMsg,lastMessage);
                editor.commit();
                // The request also waits in review_table, which the pending reviews list shows.
                SQLiteAdapter reviewAdapter = new SQLiteAdapter(getApplicationContext()).openToWrite();
                // The date uses day-month-year with 12-hour time and an AM/PM marker, and each new
                // request starts with status "pending".
                reviewAdapter.insertUpdateReviewTable(reviewMessage, vehicleNumber, vehicleType, AppUtil.getCurrentDate("dd-MM-yyyy hh:mm:ss a"), "pending");
                reviewAdapter.close();
                generateNotification(lastMessage);
            } else if (lastMessage.contains("p_confirm")) {

                JSONObject json1 = new JSONObject(lastMessage);
                lastMessage = json1.getString("p_confirm");
                // clat, clng, dlat and dlng must all be present or getString throws and nothing is
                // shown; their values do not change the text, since each path below shows the same
                // p_confirm text.
                String clat = json1.getString("clat");
                String clng = json1.getString("clng");
                String dlat = json1.getString("dlat");
                String dlng = json1.getString("dlng");

                AppUtil util = new AppUtil();
                boolean isOnline = util.isNetworkAvailable(getApplicationContext());

                if (isOnline) {
                    if (!clat.equals("") && !clng.equals("") && !dlat.equals("") && !dlng.equals("") && !clat.equalsIgnoreCase("null") && !clng.equalsIgnoreCase("null") && !dlat.equalsIgnoreCase("null") && !dlng.equalsIgnoreCase("null")) {

                        generateNotification(lastMessage);

                    } else {
                        generateNotification(lastMessage);
                    }
                } else {
                    generateNotification(lastMessage);
                }
            } else if (lastMessage.contains("p_cancel")) {
                JSONObject json1 = new JSONObject(lastMessage);
                lastMessage = json1.getString("p_cancel");
                generateNotification(lastMessage);
            } else if (lastMessage.contains("p_verifytrip")) {
                JSONObject json1 = new JSONObject(lastMessage);
                lastMessage = json1.getString("p_verifytrip");
                // The appended " p_verifytrip" keeps the marker in the stored and shown text.
                lastMessage=lastMessage+" p_verifytrip";
                generateNotification(lastMessage);
            } else if (lastMessage.contains("c_Paid")) {
                JSONObject json1 = new JSONObject(lastMessage);
                lastMessage = json1.getString("c_Paid");
                generateNotification(lastMessage);

            } else if (lastMessage.contains("d_req_paymnet")) {
                JSONObject json1 = new JSONObject(lastMessage);
                JSONObject json2 = json1.getJSONObject("d_req_paymnet");

                // The keys must match the sender's JSON exactly, including the space in "driver
                // id" and the capital in "Distance".
                String driverId = json2.getString("driver id");
                String amount = json2.getString("amount");
                String distance = json2.getString("Distance");
                String bookingId = json2.getString("booking_id");

                // With amount 120, Distance 8, driver id 5 and booking_id 77 this gives "Please
                // pay Rs. 120 for 8Kms, Driver id 5 ,Booking id 77".
                lastMessage = "Please pay Rs. "+amount+" for "+distance+"Kms, Driver id "+driverId+" "
                        +",Booking id "+bookingId;

                SharedPreferences sharedpreferences = getApplicationContext().
                        getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Booking id, amount and driver id are kept in "MyPref" so they outlast this
                // message.
                editor.putString(AppConstant.Perf_booking_id,bookingId);
                editor.putString(AppConstant.Perf_booking_amount,amount);
                editor.putString(AppConstant.Perf_driverId,driverId);
                editor.commit();

                generateNotification(lastMessage);
            } else {
                // Text with none of the markers but containing Booking_Id must carry all seven
                // fields below; the row is written to the local database and only the Message
                // field is shown.
                if (lastMessage.contains("Booking_Id")) {
                    try {
                        JSONObject j = new JSONObject(lastMessage);
                        String mesStr = j.getString("Message");
                        String vehNo = j.getString("VehNo");
                        String mobNo = j.getString("MobNo");
                        String bookingId = j.getString("Booking_Id");
                        String sstreet = j.getString("Source");
                        String dstreet = j.getString("Destination");
                        String acceptanceTime = j.getString("AcceptanceTime");

                        SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(getApplicationContext());
                        mySQLiteAdapter.openToWrite();

                        mySQLiteAdapter.insertDriverInfo(vehNo, mobNo, bookingId, sstreet, dstreet, acceptanceTime);

                        mySQLiteAdapter.close();

                        // When the flag is set, a "speedExceeded" broadcast with GCMMessage
                        // "shownotification" goes out first; the notification is shown in both
                        // cases.
                        if (AppConstant.isActivityVisible) {
                            Intent refreshDriverData = new Intent("speedExceeded");
                            refreshDriverData.putExtra("GCMMessage", "shownotification");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast
                                    (refreshDriverData);
                            generateNotification(mesStr);
                        } else {
                            generateNotification(mesStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other text is shown as is, without JSON parsing.
                    generateNotification(lastMessage);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogManager.printLog(TAG, "Exception: " + e.getMessage());
        }
    }

    private void generateNotification(String lastMessage) {
        try {
            // Millisecond time at the moment of showing, passed as text to NotificationUtils.
            String    timestamp="" + System.currentTimeMillis();
            SharedPreferences sharedpreferences = getApplicationContext().
                    getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // Only the most recently shown text is kept; each call overwrites Perf_Gcm_message.
            editor.putString(AppConstant.Perf_Gcm_message, lastMessage);
            editor.commit();



            String   title = "Poochh-O";
            // In the background the text is also broadcast as "pushNotification" and a sound is
            // played before the tray notification; in the foreground only the tray notification is
            // shown.
            if(NotificationUtils.isAppIsInBackground(getApplicationContext())){
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", lastMessage);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), GcmShowActivity.class);
                resultIntent.putExtra("message", lastMessage);

                showNotificationMessage(getApplicationContext(), title, lastMessage, timestamp, resultIntent);
            }else{
                // app is in foreground, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), GcmShowActivity.class);
                resultIntent.putExtra("message", lastMessage);

                showNotificationMessage(getApplicationContext(), title, lastMessage, timestamp, resultIntent);
            }


        }catch (Exception ee){

        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String
            timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK lets the activity start from a service context, and CLEAR_TASK clears the app's
        // existing task so GcmShowActivity starts alone when the intent is launched.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String
            message, String timeStamp, Intent intent, String imageUrl) {
        // Works as showNotificationMessage does, but also passes imageUrl on to NotificationUtils.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
