/*
 * Immutable row value: the constructor sets all ten text fields once, and getters read the stop
 * name, ETA text, type tag and nearest flag for the route list.
 */
package com.raltebex.delhiautojunction.dto;

/**
 * One stop of a route as listed on the route screen: its ETA text, its colour tag (orange, green,
 * red or gray) and whether it is the stop nearest the user ("1").
 */
public class RouteStopDetails {
    private String busStopName;
    private String etaSta;
    private String distance;
    private String busStopLat;
    private String busStopLon;
    private String busStopId;
    private String userLat;
    private String userLon;
    private String busType;
    private String isNearest;

    /**
     * Ten positional strings; neighbours of the same kind, such as busStopLat and busStopLon or
     * userLat and userLon, compile when swapped, so callers must keep this order.
     */
    public RouteStopDetails(String busStopName, String etaSta, String distance, String busStopLat, String busStopLon,
                            String busStopId, String userLat, String userLon, String busType, String isNearest) {
        this.busStopName = busStopName;
        this.etaSta = etaSta;
        this.distance = distance;
        this.busStopLat = busStopLat;
        this.busStopLon = busStopLon;
        this.busStopId = busStopId;
        this.userLat = userLat;
        this.userLon = userLon;
        this.busType = busType;
        this.isNearest = isNearest;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public String getEtaSta() {
        return etaSta;
    }

    public String getBusType() {
        return busType;
    }

    /**
     * The flag is text: compare it with "1", since it is not a boolean and any other value means
     * not nearest.
     */
    public String getIsNearest() {
        return isNearest;
    }
}
