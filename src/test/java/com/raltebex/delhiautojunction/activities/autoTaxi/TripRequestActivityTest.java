/*
 * Checks that an accepted-trip push leaves one row in TripRequestActivity with the vehicle,
 * source, destination and accept time. The row's call button must dial the driver. Confirming the
 * clear dialog must finish the activity, start it again and leave SQLiteAdapter's driver list
 * empty.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.services.MyFirebaseMessagingServiceTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TripRequestActivityTest extends StandInTest {

    @Test
    public void anAcceptedTripIsListedDialledAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingServiceTest.push(MyFirebaseMessagingServiceTest.ACCEPTED);
        TripRequestActivity activity = Robolectric.buildActivity(TripRequestActivity.class).setup().get();

        ListView list = activity.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row from the adapter, built without a convertView, is enough to read its text
        // views and press its button.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("DL1RC 1074 From:Connaught Place To:India Gate 10:15 AM", ((TextView) row.findViewById(R.id.VehicleNumber)).getText()
                + " " + ((TextView) row.findViewById(R.id.tvTripSource)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvTripDestination)).getText() + " " + ((TextView) row.findViewById(R.id.tvAcceptTime)).getText());

        row.findViewById(R.id.btnDriverCall).performClick();
        // The dial intent is read from the application's record of started activities.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:9810000026", dial.getAction() + " " + dial.getData());

        // Tapping bottom_lay asks whether to clear the list.
        activity.findViewById(R.id.bottom_lay).performClick();
        assertEquals(app.getString(R.string.text_clear_list),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // Yes finishes this activity and starts TripRequestActivity again, so the screen reopens
        // on the cleared data.
        assertTrue(activity.isFinishing());
        assertEquals(TripRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SQLiteAdapter db = new SQLiteAdapter(app).openToRead();
        // The table is read directly, so the rows must be gone from storage and not only from the
        // adapter.
        assertEquals(0, db.getDriverInfoList("").size());
        db.close();
    }
}
