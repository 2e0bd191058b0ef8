/*
 * Stand-in for Google Play services' BitmapDescriptorFactory (play-services-maps): only what this
 * app calls. See README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
