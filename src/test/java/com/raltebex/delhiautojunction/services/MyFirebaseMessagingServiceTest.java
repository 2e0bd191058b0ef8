/*
 * Pushes data messages through MyFirebaseMessagingService and checks what each kind of payload
 * leaves behind. Every kind leaves a posted notification's text, the GcmShowActivity intent it
 * opens, and the message kept in the "MyPref" preferences. Some kinds also leave extra preferences
 * or database rows. The payload always travels in the "Notification_Message" field, either as JSON
 * keyed by kind, such as p_news or d_req_paymnet, or as plain text. The background test adds that,
 * with no foreground process, the message is also sent as a local broadcast.
 */
package com.raltebex.delhiautojunction.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.autoTaxi.GcmShowActivity;
import com.raltebex.delhiautojunction.database.ReviewData;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.dto.TripRequestDto;
import com.raltebex.delhiautojunction.util.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingServiceTest extends StandInTest {

    /**
     * An accepted-trip payload: besides its Message text, it carries the fields that become one
     * row of the driver list, checked field by field at the end of the first test.
     */
    public static final String ACCEPTED = "{\"Message\":\"Your trip is accepted by DL1RC 1074\",\"VehNo\":\"DL1RC 1074\","
            + "\"MobNo\":\"9810000026\",\"Booking_Id\":\"12567\",\"Source\":\"Connaught Place\","
            + "\"Destination\":\"India Gate\",\"AcceptanceTime\":\"10:15 AM\"}";

    /** Delivers a data message as Firebase does, and returns the notification it leaves in the tray. */
    public static Notification push(String notificationMessage) {
        Bundle data = new Bundle();
        data.putString("Notification_Message", notificationMessage);
        // setupService creates the service, and onMessageReceived is then called directly with a
        // RemoteMessage built from the bundle, as Firebase would deliver it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first tray entry is returned, so callers rely on the notification they check
        // being at index 0.
        return tray.isEmpty() ? null : tray.get(0);
    }

    @Test
    public void eachKindPostsItsTextAndKeepsItsState() {
        // Each row pairs a Notification_Message with the text expected in the notification, the
        // opened intent and the stored message. Several kinds change the text. The review request
        // gets the vehicle number and its key appended, and p_verifytrip gets its key appended.
        // The payment request is composed from its fields: amount 120, Distance 8, driver id 5 and
        // booking_id 12567 give "Please pay Rs. 120 for 8Kms, Driver id 5 ,Booking id 12567".
        String[][] kinds = {
                {"{\"p_news\":\"Yellow line trains run late today\"}", "Yellow line trains run late today"},
                {"{\"p_review_rating\":{\"Message\":\"Please rate your trip\",\"vehicleNumber\":\"DL1RC 1074\",\"vehicleType\":\"a\"}}",
                        "Please rate your trip for DL1RC 1074 p_review_rating"},
                {"{\"p_confirm\":\"Your booking is confirmed\",\"clat\":\"28.63\",\"clng\":\"77.21\",\"dlat\":\"28.61\",\"dlng\":\"77.22\"}",
                        "Your booking is confirmed"},
                {"{\"p_cancel\":\"Your booking is cancelled\"}", "Your booking is cancelled"},
                {"{\"p_verifytrip\":\"Your trip has started. Booking Id : 12567\"}", "Your trip has started. Booking Id : 12567 p_verifytrip"},
                {"{\"c_Paid\":\"Payment received, thank you\"}", "Payment received, thank you"},
                {"{\"d_req_paymnet\":{\"driver id\":\"5\",\"amount\":\"120\",\"Distance\":\"8\",\"booking_id\":\"12567\"}}",
                        "Please pay Rs. 120 for 8Kms, Driver id 5 ,Booking id 12567"},
                {ACCEPTED, "Your trip is accepted by DL1RC 1074"},
                // plain text, with the characters org.json would split on in Map.toString()
                {"Welcome to Poochh-O, ride safe: 24x7", "Welcome to Poochh-O, ride safe: 24x7"},
        };
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences myPref = app.getSharedPreferences("MyPref", 0);
        // The pushes run in order against the same preferences and database, so the checks after
        // the loop see the state left by all kinds together.
        for (String[] kind : kinds) {
            Notification notification = push(kind[0]);
            assertEquals(kind[1], notification.extras.getString(Notification.EXTRA_TEXT));
            // getSavedIntent exposes the Intent wrapped in the PendingIntent, so its target class
            // and "message" extra can be compared.
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(GcmShowActivity.class.getName(), opens.getComponent().getClassName());
            assertEquals(kind[1], opens.getStringExtra("message"));
            // Perf_Gcm_message keeps only the latest message, which is why it is checked after
            // every push.
            assertEquals(kind[1], myPref.getString(AppConstant.Perf_Gcm_message, ""));
        }

        // The review kind leaves the vehicle number and type. The payment kind leaves booking id,
        // amount and driver id, "12567 120 5" here. No later kind overwrote them.
        assertEquals("DL1RC 1074", myPref.getString(AppConstant.Perf_sendReviewVehicleNumber, ""));
        assertEquals("a", myPref.getString(AppConstant.Perf_sendReviewVehicleType, ""));
        assertEquals("12567 120 5", myPref.getString(AppConstant.Perf_booking_id, "") + " "
                + myPref.getString(AppConstant.Perf_booking_amount, "") + " " + myPref.getString(AppConstant.Perf_driverId, ""));
        SQLiteAdapter db = new SQLiteAdapter(app).openToRead();
        List<TripRequestDto> drivers = db.getDriverInfoList("");
        List<ReviewData> pendingReviews = db.getAllReviewData();
        db.close();
        // The review request is also kept as a pending review holding its message and vehicle
        // number.
        assertEquals("Please rate your trip DL1RC 1074", pendingReviews.get(0).getMessage() + " " + pendingReviews.get(0).getVehicleNo());
        // Only the accepted-trip payload adds a driver row, so exactly one exists after all kinds.
        assertEquals(1, drivers.size());
        assertEquals("DL1RC 1074 9810000026 12567 Connaught Place India Gate 10:15 AM", drivers.get(0).getVehicleNo() + " "
                + drivers.get(0).getPhoneNo() + " " + drivers.get(0).getBookingId() + " " + drivers.get(0).getSource() + " "
                + drivers.get(0).getDestination() + " " + drivers.get(0).getAcceptTime());
    }

    @Test
    public void inTheBackgroundTheMessageIsAlsoBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty process list makes the app look as if it is not in the foreground, the case in
        // which the service also broadcasts the message locally.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));

        Notification notification = push("{\"p_cancel\":\"Your booking is cancelled\"}");
        // Local broadcasts are dispatched on the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[Your booking is cancelled]", broadcast.toString());
        // The notification is still posted with the same text, so broadcasting comes in addition
        // to it, not instead.
        assertEquals("Your booking is cancelled", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
