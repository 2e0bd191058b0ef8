/*
 * Stand-in for Google Play services' OnMapReadyCallback (play-services-maps). See README.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
