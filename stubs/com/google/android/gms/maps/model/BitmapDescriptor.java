/*
 * Stand-in for Google Play services' BitmapDescriptor (play-services-maps): a marker's icon, as
 * a drawable resource. See README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
