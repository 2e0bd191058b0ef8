/*
 * Adds button-like behaviour to a view drawn inside a map info window. MapWrapperLayout delivers
 * touches already moved into the window's coordinates. onTouch tracks press and release against
 * the view's bounds, and on a release inside it calls the subclass's onClickConfirmed with the
 * marker set by setMarker.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window (see MapWrapperLayout). The view shows
 * bgPressed while pressed and bgNormal otherwise (either may be null: no change); a touch that
 * ends on the view confirms the click for the marker, and the window is shown again so it is
 * redrawn.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private final Drawable bgNormal;
    private final Drawable bgPressed;
    /**
     * Must be set to the marker whose window holds the view; while it is null a release swaps the
     * background but confirms nothing.
     */
    private Marker marker;

    public OnInfoWindowElemTouchListener(View view, Drawable bgNormal, Drawable bgPressed) {
        this.view = view;
        this.bgNormal = bgNormal;
        this.bgPressed = bgPressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are relative to the touched view and the edges count as inside. On a 100 by
        // 40 view, (100, 40) is inside and (101, 0) is not.
        boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
                && event.getY() >= 0 && event.getY() <= view.getHeight();
        // A touch that strays outside restores the normal look and is not consumed, so the map can
        // take it.
        if (!inside) {
            setBackground(bgNormal);
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBackground(bgPressed);
                break;
            // A release inside is the click. The info window is shown again after onClickConfirmed
            // so its rendered image picks up the normal background.
            case MotionEvent.ACTION_UP:
                setBackground(bgNormal);
                if (marker != null) {
                    onClickConfirmed(view, marker);
                    marker.showInfoWindow();
                }
                break;
            // A cancelled gesture restores the normal look without confirming a click.
            case MotionEvent.ACTION_CANCEL:
                setBackground(bgNormal);
                break;
            default:
                break;
        }
        // Any event inside the view is consumed, which keeps MapWrapperLayout from passing it on
        // to the map.
        return true;
    }

    /**
     * A null drawable leaves the current background untouched.
     */
    private void setBackground(Drawable background) {
        if (background != null)
            view.setBackground(background);
    }

    /** The view was tapped in the info window of this marker. */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
