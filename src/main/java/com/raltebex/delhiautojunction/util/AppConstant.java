/*
 * Holds only static values shared by every screen: the names of the encrypted request envelope and
 * of server fields, preference keys, map zooms, timers, limits and the fallback map centre. Each
 * key's string is a contract with the server or with stored preferences, so changing a value stops
 * older saved data or replies from being found. Everything is final except isActivityVisible, the
 * one mutable flag.
 */
package com.raltebex.delhiautojunction.util;

/**
 * Keys and constants of the whole app: the JSON names of the server's requests and replies (JN_),
 * the preference keys (PREF_, Perf_, Share_pref_) and the map, timer and request settings.
 */
public class AppConstant {

    // Request envelope
    public static final String JN_PARAMETER = "Parameter";
    /**
     * These must stay equal to the literal "Parameter" and "MethodName" that
     * TaxiFragment.getNearestTaxi writes itself.
     */
    public static final String JN_METHOD_NAME = "MethodName";
    /**
     * The single form field that carries the encrypted, URL-encoded request.
     */
    public static final String JN_REQSTR = "ReqStr";

    // JSON names
    public static final String JN_ALERT = "alert";
    /**
     * JSON keys match exactly, including case, so near-twins such as "greenbusno" and
     * "greenBusFreq" must be kept as written.
     */
    public static final String JN_ALLBUSSTOPSWITHETA = "allBusStopsWithETA";
    public static final String JN_ALLBUS_STOPS = "allBusStops";
    public static final String JN_ALLMETROSTOPS = "allMetroStops";
    public static final String JN_ALLNEARESTBUSSTOPS = "allNearestBusStops";
    public static final String JN_ALLROUTES = "allRoutes";
    public static final String JN_ALLVEHICLELIST = "allVehicleList";
    public static final String JN_BUSLOCATION = "busLocation";
    public static final String JN_BUSNO = "busno";
    public static final String JN_BUSSTOPID = "busStopId";
    public static final String JN_BUSTYPE = "busType";
    public static final String JN_BUS_LATITUDE = "busLatitude";
    /**
     * JN_BUS_LOCATION ("location") and JN_LOCATION ("Location") differ only in case and name
     * different fields.
     */
    public static final String JN_BUS_LOCATION = "location";
    public static final String JN_BUS_LONGITUDE = "busLongitude";
    public static final String JN_BUS_NO = "busNo";
    public static final String JN_CLUSTERBUSSTA = "clusterBusSta";
    public static final String JN_CURRENTLOCATION = "currentLocation";
    public static final String JN_DEPART_TIME = "departTime";
    public static final String JN_DESCRIPTION = "description";
    public static final String JN_DESTINATION = "destination";
    public static final String JN_DESTINATION_STOPNAME = "destinationStopName";
    public static final String JN_DEVICE_ID = "deviceId";
    public static final String JN_DISPLAYNAME = "displayName";
    public static final String JN_DISTANCE = "distance";
    public static final String JN_DLATITUDE = "dLatitude";
    public static final String JN_DLONGITUDE = "dLongitude";
    public static final String JN_DTCBUSFREQ = "dtcBusFreq";
    public static final String JN_DTCBUSSTA = "dtcBusSta";
    public static final String JN_DTCDATA = "dtcData";
    public static final String JN_ERRORDESCRIPTION = "errorDescription";
    public static final String JN_ETA = "eta";
    public static final String JN_ETANEARESTBS = "etaNearestBS";
    public static final String JN_GREENBUSFREQ = "greenBusFreq";
    public static final String JN_GREENBUSNO = "greenbusno";
    public static final String JN_GREENBUSSTA = "greenbusSta";
    public static final String JN_ID = "id";
    public static final String JN_ISNEAREST = "isNearest";
    public static final String JN_ISREVERSERT = "isReverseRt";
    public static final String JN_ISTERMINAL = "isTerminal";
    /**
     * Short and long coordinate names both exist and are not interchangeable; each must match the
     * exact key of the reply it reads.
     */
    public static final String JN_LAT = "lat";
    public static final String JN_LATITUDE = "latitude";
    public static final String JN_LOCATION = "Location";
    public static final String JN_LON = "lon";
    public static final String JN_LONGITUDE = "longitude";
    public static final String JN_MESSAGE = "message";
    public static final String JN_METROLINELIST = "metroLineList";
    public static final String JN_M_DESTINATION = "destinationStationId";
    public static final String JN_M_ORIGIN = "originStationId";
    public static final String JN_NAME = "name";
    public static final String JN_NEARBYBUSES = "nearByBuses";
    public static final String JN_OCCUPANCY = "occupancy";
    public static final String JN_ORIGIN = "origin";
    public static final String JN_ORIGIN_STOPNAME = "originStopName";
    public static final String JN_PASSENGERS = "passengers";
    public static final String JN_PREDICTIONS = "predictions";
    public static final String JN_REDBUSFREQ = "redBusFreq";
    public static final String JN_REDBUSNO = "redbusno";
    public static final String JN_REDBUSSTA = "redBusSta";
    public static final String JN_ROUTEID = "routeId";
    public static final String JN_ROUTELIST = "routeList";
    public static final String JN_ROUTENAME = "routeName";
    public static final String JN_RTNO = "rtNo";
    public static final String JN_SOURCE = "source";
    public static final String JN_STATIONID = "stationId";
    /**
     * Lower-case "status"; TaxiFragment reads a capitalised "Status" by literal, which is a
     * different key.
     */
    public static final String JN_STATUS = "status";
    public static final String JN_TEXT = "text";
    public static final String JN_TRAVELTIME = "travelTime";
    public static final String JN_TRIPS = "trips";
    public static final String JN_TYPEOFBUSES = "typeOfBuses";
    public static final String JN_USER_LAT = "userLat";
    public static final String JN_USER_LON = "userLon";
    public static final String JN_VEHICLENO = "vehicleNo";
    public static final String JN_VIASTOPPAGES = "viaStoppages";
    public static final String JN_s_LATITUDE = "sLatitude";
    public static final String JN_s_LONGITUDE = "sLongitude";

    // Preference keys
    public static final String PREF_CURRENT_LAT = "PREF_CURRENT_LAT";
    /**
     * Held as text; TaxiFragment treats an empty PREF_CURRENT_LAT as no stored fix.
     */
    public static final String PREF_CURRENT_LON = "PREF_CURRENT_LON";
    public static final String PREF_DEFAULT_HOME_BTN_SELECTED = "PREF_DEFAULT_HOME_BTN_SELECTED";
    public static final String PREF_DESTINATION = "PREF_DESTINATION";
    public static final String PREF_GPS_STATUS = "PREF_GPS_STATUS";
    public static final String PREF_LANGUAGE = "PREF_LANGUAGE";
    public static final String PREF_ORIGIN = "PREF_ORIGIN";
    /**
     * TaxiFragment writes "1" here for a saved or default point and "0" for the user's own fix.
     */
    public static final String PREF_SEARCHSTATUS = "PREF_SEARCHSTATUS";
    public static final String PREF_TRACKVEHICLEGPSLAT = "PREF_TRACKVEHICLEGPSLAT";
    public static final String PREF_TRACKVEHICLEGPSLON = "PREF_TRACKVEHICLEGPSLON";
    public static final String PREF_TRACKVEHICLETYPE = "PREF_TRACKVEHICLETYPE";
    public static final String PREF_TRACK_URL = "PREF_TRACK_URL";
    public static final String PREF_USER_SEARCH_LAT = "PREF_USER_SEARCH_LAT";
    public static final String PREF_USER_SEARCH_LON = "PREF_USER_SEARCH_LON";
    public static final String PREF_VEHICLENUMBER = "PREF_VEHICLENUMBER";
    /**
     * Keys spelled PERF or Perf are stored under those exact strings; correcting one to PREF would
     * stop finding values saved before.
     */
    public static final String PERF_ROUTENAME = "PERF_ROUTENAME";
    public static final String Perf_BackCallActivity = "Perf_BackCallActivity";
    public static final String Perf_Gcm_message = "Perf_Gcm_message";
    public static final String Perf_Last_Dialed_Vehicle_Type = "Perf_Last_Dialed_Vehicle_Type";
    public static final String Perf_Refresh_status = "Perf_Refresh_status";
    /**
     * The field name and the stored string differ: Perf_Select_language saves under
     * "PERF_SELECT_LANGUAGE".
     */
    public static final String Perf_Select_language = "PERF_SELECT_LANGUAGE";
    public static final String Perf_bookingRequest_status = "Perf_bookingRequest_status";
    public static final String Perf_booking_amount = "Perf_booking_amount";
    public static final String Perf_booking_id = "Perf_booking_id";
    public static final String Perf_driverId = "Perf_driverId";
    public static final String Perf_multipleclick_status = "Perf_multipleclick_status";
    public static final String Perf_old_login_del = "Perf_old_login_del";
    public static final String Perf_routeId = "Perf_routeId";
    public static final String Perf_search_suggestion = "Perf_search_suggestion";
    public static final String Perf_sendReviewMsg = "Perf_sendReviewMsg";
    public static final String Perf_sendReviewVehicleNumber = "Perf_sendReviewVehicleNumber";
    public static final String Perf_sendReviewVehicleType = "Perf_sendReviewVehicleType";
    public static final String Perf_userName = "Perf_userName";
    public static final String Perf_user_id = "Perf_user_id";
    public static final String Share_pref_Auto_number_popup = "Share_pref_Auto_number_popup";
    public static final String Share_pref_Driver_number_popup = "Share_pref_Driver_number_popup";
    /**
     * TaxiFragment writes the point it searched around here on every start, whichever source the
     * point came from.
     */
    public static final String Share_pref_lat = "Share_pref_lat";
    public static final String Share_pref_long = "Share_pref_long";
    /**
     * Fare settings, each stored under a string equal to its name.
     */
    public static final String BaseFare = "BaseFare";
    public static final String Base_distance = "Base_distance";
    public static final String Extended_fare = "Extended_fare";
    public static final String Fare_formula = "Fare_formula";

    // The OTP message contains this text; its last 6 characters are the code.
    public static final String SMS_TEXT = "Poochh-O verification code";

    // Map zoom levels
    public static final float INITIALZOOM = 12f;
    /**
     * Higher values zoom closer: 12 at start, 15 for search and autos, 16 for the nearest bus and
     * 13 to fit a whole route.
     */
    public static final float SEACHMAPZOOM = 15f;
    public static final float AUTOZOOM = 15f;
    public static final float NEARESTBUSPZOOM = 16f;
    public static final float ROUTEMAPZOOM = 13f;

    // Refresh timers (ms)
    public static final long TIMERDELAY = 30000;
    /**
     * Both are 30000 ms, so a timer built from them first fires after 30 s and then every 30 s.
     */
    public static final long TIMERREPEAT = 30000;

    public static final int MAX_FAVORITE_COUNT = 10;
    // Search radius for nearby autos and taxis (km)
    public static final String Auto_radius = "2";
    public static final int connectionDataTimeOut = 30000;

    // Delhi, Connaught Place: the map's centre before a fix
    public static final String defaultLatitude = "28.6315";
    /**
     * Text like the stored coordinates, so TaxiFragment handles it the same way and parses it with
     * Double.valueOf.
     */
    public static final String defaultLongitude = "77.2167";

    /**
     * A plain static field, not synchronized, that starts false again whenever the process
     * restarts.
     */
    public static boolean isActivityVisible = false;
}
