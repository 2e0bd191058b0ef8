/*
 * Holds one stop's id, name and coordinates as text, filled through setters with no checks.
 */
package com.raltebex.delhiautojunction.dto;

public class BusStopTripPlannerPointsData {

    /**
     * Coordinates are plain strings, so callers parse them before any map or distance use.
     */
    private String stopId;
    private String stopLatitude;
    private String stopLongitude;
    private String stopName;

    public String getStopId() {
        return stopId;
    }

    public String getStopLatitude() {
        return stopLatitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setStopLatitude(String stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }
}
