/*
 * Stand-in for Google Play services' CameraUpdate (play-services-maps): a change to the camera,
 * applied to its current position. See README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
