/*
 * Follows a taxi from the taxi list to its trace map and back. The test saves a current position
 * and the PREF_APP_REG flag, grants fine location, and builds the taxi activity, then lays out the
 * list so that its rows exist and taps track on the second row. It then checks the request the
 * server received and the markers on the trace fragment's googleMap: the user, two red fixes and
 * the taxi. Finally it presses Back and shows that the fragment's refreshTimer has been cancelled.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimerTask;

import server.StandInServer;

public class AutoTaxiTraceFragmentTest extends StandInTest {

    @Test
    public void trackingATaxiDrawsItsFixesAndStopsOnLeaving() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the saved position are set before the activity is built, and the
        // first marker must show that saved position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // PREF_APP_REG is set to 1, the value the OTP test shows verification saving.
        AppUtil.saveStringValueInPrefrence(app, "PREF_APP_REG", "1");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "28.6315");
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "77.2167");
        Taxi_FragmentMainActivity activity = Robolectric.buildActivity(Taxi_FragmentMainActivity.class).setup().get();
        // The adapter is set only after the list has loaded, so the rows cannot be laid out before
        // then.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Laying out at 1080 by 1920 creates the rows, and getChildAt then works on them.
        list.layout(0, 0, 1080, 1920);

        // Row index 1 is the second vehicle, whose number the request check below expects.
        list.getChildAt(1).findViewById(R.id.btn_track).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AutoTaxiTraceFragment trace = (AutoTaxiTraceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The wait asks for four markers, so all fixes and the taxi have been drawn.
        waitFor(() -> trace.googleMap != null && trace.googleMap.getMarkers().size() == 4);

        // The newest request the server received must name the tapped vehicle.
        assertEquals("DL1TD 1111", StandInServer.received.get(StandInServer.received.size() - 1).getJSONObject("Parameter").getString("VehicleRegNo"));
        List<Marker> markers = trace.googleMap.getMarkers();
        assertEquals(R.mipmap.user_icon, markers.get(0).getIcon().getResourceId());
        assertEquals(28.6315, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.red_gps, markers.get(1).getIcon().getResourceId());
        assertEquals(R.mipmap.red_gps, markers.get(2).getIcon().getResourceId());
        // The taxi is drawn where it is now, its listed position
        assertEquals(R.mipmap.eco_taxi, markers.get(3).getIcon().getResourceId());
        assertEquals(28.6355, markers.get(3).getPosition().latitude, 1e-6);
        // The position matches the latitude that the permit owner test expects for this vehicle.
        assertEquals(77.2157, markers.get(3).getPosition().longitude, 1e-6);

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Back returns to the taxi list fragment.
        assertEquals("TaxiFragment", shown.getClass().getSimpleName());
        try {
            // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer,
            // so a schedule that succeeds means the timer is still live. The empty task does
            // nothing if it ever runs.
            trace.refreshTimer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the tracking timer still runs after leaving");
        } catch (IllegalStateException cancelled) {
            // cancelled, as it should be
        }
    }
}
