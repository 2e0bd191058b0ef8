/*
 * Routes touches on the map to an info window's own views. init supplies the map and offset,
 * setMarkerWithInfoWindow names the marker and window view, and dispatchTouchEvent translates each
 * touch into the window's coordinates. Touches the window does not consume fall through to the map
 * as usual.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map so the views inside a marker's info window take touches: while the window is
 * shown, each touch is moved to the window's own coordinates and handed to it first. The window
 * is taken to sit centred above the marker, its bottom bottomOffsetPixels above the marker's
 * point.
 */
public class MapWrapperLayout extends RelativeLayout {

    /**
     * Supplies the projection that turns the marker's position into screen pixels; null until init
     * is called.
     */
    private GoogleMap map;
    /**
     * Gap in pixels between the bottom of the info window and the marker's point on screen.
     */
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any touch can reach the info window; until then map is null and every touch
     * goes straight to the map.
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Both values are read on every touch, so they must name the marker whose window is currently
     * built from this view.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Forwarding happens only while that marker's window is on screen and all parts are set;
        // otherwise the map behaves normally.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy is shifted so the original event keeps its coordinates for the map if the
            // window does not use the touch.
            MotionEvent windowEvent = MotionEvent.obtain(ev);
            // Worked example: marker at (500, 800), window 200 by 100, offset 40. The shift is
            // (-400, -660), so a touch at (450, 720) reaches the window at (50, 60).
            windowEvent.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            handled = infoWindow.dispatchTouchEvent(windowEvent);
            // The obtained copy comes from the event pool and is returned to it once dispatched.
            windowEvent.recycle();
        }
        // The window gets first chance; only an unconsumed touch reaches the map.
        return handled || super.dispatchTouchEvent(ev);
    }
}
