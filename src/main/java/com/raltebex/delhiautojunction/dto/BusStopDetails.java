/*
 * Immutable value for one ETA row: the constructor sets all ten text values once and getters only
 * read them afterwards. Readers get the route id and name, its type tag, the ETA text, occupancy,
 * destination and the search point.
 */
package com.raltebex.delhiautojunction.dto;

/**
 * One ETA row at a bus stop: the route, its colour tag (orange, green, red or gray) and the ETA
 * text shown, with the stop and the search point it was found for.
 */
public class BusStopDetails {
    private String busStopName;
    private String travelTime;
    private String routeId;
    private String routeName;
    private String busType;
    private String eta;
    private String occupancy;
    private String destination;
    /**
     * The search point's coordinates, kept as text, so a map must parse them before use.
     */
    private String userLat;
    private String userLon;

    /**
     * Ten positional strings; neighbours such as routeId and routeName compile when swapped and
     * are then stored crossed, so callers must keep this exact order.
     */
    public BusStopDetails(String busStopName, String travelTime, String routeId, String routeName, String busType,
                          String eta, String occupancy, String destination, String userLat, String userLon) {
        this.busStopName = busStopName;
        this.travelTime = travelTime;
        this.routeId = routeId;
        this.routeName = routeName;
        this.busType = busType;
        this.eta = eta;
        this.occupancy = occupancy;
        this.destination = destination;
        this.userLat = userLat;
        this.userLon = userLon;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getBusType() {
        return busType;
    }

    public String getEta() {
        return eta;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public String getDestination() {
        return destination;
    }

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }
}
