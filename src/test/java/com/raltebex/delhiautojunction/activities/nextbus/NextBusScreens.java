/*
 * Sets up the next-bus module for its tests and gives them read-only access to what it shows.
 * start writes the position and GPS status into preferences and clears StandInServer.received. It
 * then builds NextBus_FragmentMainActivity through its setup lifecycle and waits for the home
 * fragment and its first nearby request. The other helpers read the current fragment in
 * mainContainer, recorded request parameters by method name, the GoogleMap of a
 * SupportMapFragment, markers, view text and list rows after a forced layout. Most helpers idle
 * the Robolectric main looper so posted work has run before a test asserts.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The next-bus module as Home starts it, at a device position, with what the tests look at. */
public abstract class NextBusScreens extends StandInTest {

    /**
     * One application context serves both the preferences and the database in every subclass.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so finish can take the same activity through pause, stop and destroy after each test.
     */
    private ActivityController<NextBus_FragmentMainActivity> controller;
    protected NextBus_FragmentMainActivity activity;

    /**
     * Preferences are written before buildActivity, so they are already in place when setup runs
     * the activity's lifecycle.
     */
    protected void start(String lat, String lon) throws Exception {
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, lat);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, lon);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_GPS_STATUS, "true");
        // Clearing makes request counts and indexes relative to this activity. For example, the
        // first nearby request is index 0 and a second one makes the count 2.
        StandInServer.received.clear();
        controller = Robolectric.buildActivity(NextBus_FragmentMainActivity.class).setup();
        activity = controller.get();
        // With no position yet, the home screen waits for a fix and asks nothing.
        waitFor(() -> screen() instanceof NextBusHomeFragment && (lat.isEmpty() || requests("getNearByEntity").size() > 0));
    }

    @After
    public void finish() {
        // controller stays null when a test never reached start, so teardown skips it.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    protected Fragment screen() {
        // Returns whatever fragment currently fills mainContainer, or null when none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The parameters of the requests made so far for the method. */
    protected static List<JSONObject> requests(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Walks a snapshot of the recorded list in arrival order, so index 0 is always the
        // earliest request for that method.
        for (JSONObject request : new ArrayList<>(StandInServer.received)) {
            if (request.getString("MethodName").equals(method))
                found.add(request.getJSONObject("Parameter"));
        }
        return found;
    }

    protected static GoogleMap map(Fragment screen, int mapId) {
        // getMapAsync hands the map to a callback, and the one-element array lets the lambda store
        // it. Idling the looper runs that callback before returning; if it has not run, null comes
        // back.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    protected static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle()))
                return marker;
        }
        // The failure message reports how many markers were present to help tell an empty map from
        // a wrong title.
        throw new AssertionError("No marker " + title + " among " + map.getMarkers().size());
    }

    /** Types the text and taps the first suggestion the server gives for it. */
    protected static void pickSuggestion(AutoCompleteTextView field, String text) throws Exception {
        // Focus and text make the field query for suggestions. The wait needs at least one adapter
        // row before the drop-down is shown and given 100 ms.
        field.requestFocus();
        field.setText(text);
        waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Committing the completion at position 0 selects the first adapter entry, as a tap on it
        // would.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        screen().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out so its lists make their rows. */
    protected void layout() {
        // Measuring the decor view exactly at 1080 by 1920 and laying it out makes ListView and
        // RecyclerView create their row views. Without this, getChildAt returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static List<View> children(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        // Only rows that layout has created are returned, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
