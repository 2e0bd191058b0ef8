/*
 * Holds the server and service URLs as constants built from one base address. The base and the
 * Directions address can be overridden through system properties.
 */
package com.raltebex.delhiautojunction.util;

/**
 * The server's endpoints. The address comes from the setting "poochho.server" (a system property,
 * see README), which points at the server on this machine; the Directions API's from
 * "poochho.directions", by default Google's.
 */
public class UrlConfiguration {
    /**
     * Read once, when the class initialises, so the property must be set before the first use of
     * any constant here.
     */
    public static final String SERVER = System.getProperty("poochho.server", "http://localhost:8080");

    // The NextBus service, posted to as it is
    public static final String BASE_URL = SERVER + "/NextBus/Service";
    // Bases that end in "/"; the callers add "GetRequestString" or the method
    public static final String POOCHHO_SEC = SERVER + "/Poochho/";
    public static final String POOCHO_SEND_BOOKING_REQUEST = SERVER + "/Booking/";
    public static final String POOCHO_REVIEW_RATING = SERVER + "/Review/";
    public static final String TAXI_COMMUTER_SEC = SERVER + "/TaxiCommuter/";
    public static final String GPS_FEE_STATUS_URL = SERVER + "/GpsFee/";
    public static final String TRACK_VEHICLE_URL = SERVER + "/Track/";
    // Weather, tourist places and the metro map, without a trailing "/"
    public static final String BASE_URL_TOURISTPLACE_WEATHER = SERVER;
    public static final String EMBEDED_SIM_INFO_URL = SERVER + "/info/embedded-sim.html";
    public static final String DELHI_GOV_URL = "https://transport.delhi.gov.in/";
    /**
     * The default ends in "/", like the bases above; a value set through the property should also
     * end in "/".
     */
    public static final String DIRECTIONS_URL = System.getProperty("poochho.directions", "https://maps.googleapis.com/maps/api/directions/");
}
