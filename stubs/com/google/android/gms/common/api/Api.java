/*
 * Stand-in for Google Play services' Api (play-services-base), which needs the Google Play
 * services app: only what this app calls. See README.
 */
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with (here only LocationServices.API). */
public final class Api {
    private final String name;

    /**
     * Unlike the real, generic Api, this takes only a name.
     */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
