/*
 * Stand-in for Google Play services' UiSettings (play-services-maps): only what this app calls.
 * See README.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * No effect here.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
