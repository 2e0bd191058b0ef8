/*
 * Describes one metro station on a line: its own id, order, name, position, travel time and
 * distance, plus line-wide values such as name, colours, end stations and first and last times.
 * The line values repeat on each station object. Everything is text and is stored exactly as
 * given.
 */
package com.raltebex.delhiautojunction.dto;

public class MetroStationDetails {

    /**
     * Some fields start with a capital letter and others do not; the getters and setters hide
     * this, so outside code only sees the get and set names.
     */
    private String StationId;
    /**
     * Held as a string, so ordering stations by it with plain string comparison sorts "10" before
     * "2" unless callers parse it first.
     */
    private String stationSquence;
    private String StationName;
    private String StationLat;
    private String stationLon;
    private String TravelTime;
    private String Distance;
    /**
     * The metroLine fields describe the whole line, not this station, so every station on a line
     * carries the same copies.
     */
    private String metroLineName;
    private String metroColorCode;
    private String metroLineOrigin;
    private String metroLineDestination;
    private String metroLineFirstMetroTime;
    private String metroLineLastMetroTime;
    /**
     * A separate colour from metroColorCode, kept as text and not checked for format.
     */
    private String fontColorCode;

    public String getDistance() {
        return Distance;
    }

    public String getFontColorCode() {
        return fontColorCode;
    }

    public String getMetroColorCode() {
        return metroColorCode;
    }

    public String getMetroLineDestination() {
        return metroLineDestination;
    }

    public String getMetroLineFirstMetroTime() {
        return metroLineFirstMetroTime;
    }

    public String getMetroLineLastMetroTime() {
        return metroLineLastMetroTime;
    }

    public String getMetroLineName() {
        return metroLineName;
    }

    public String getMetroLineOrigin() {
        return metroLineOrigin;
    }

    public String getStationId() {
        return StationId;
    }

    public String getStationLat() {
        return StationLat;
    }

    public String getStationLon() {
        return stationLon;
    }

    public String getStationName() {
        return StationName;
    }

    public String getStationSquence() {
        return stationSquence;
    }

    public String getTravelTime() {
        return TravelTime;
    }

    public void setDistance(String distance) {
        // Java names are case-sensitive, so the capitalised field Distance differs from the
        // parameter distance and this assigns the field without this.
        Distance = distance;
    }

    public void setFontColorCode(String fontColorCode) {
        this.fontColorCode = fontColorCode;
    }

    public void setMetroColorCode(String metroColorCode) {
        this.metroColorCode = metroColorCode;
    }

    public void setMetroLineDestination(String metroLineDestination) {
        this.metroLineDestination = metroLineDestination;
    }

    public void setMetroLineFirstMetroTime(String metroLineFirstMetroTime) {
        this.metroLineFirstMetroTime = metroLineFirstMetroTime;
    }

    public void setMetroLineLastMetroTime(String metroLineLastMetroTime) {
        this.metroLineLastMetroTime = metroLineLastMetroTime;
    }

    public void setMetroLineName(String metroLineName) {
        this.metroLineName = metroLineName;
    }

    public void setMetroLineOrigin(String metroLineOrigin) {
        this.metroLineOrigin = metroLineOrigin;
    }

    public void setStationId(String stationId) {
        // Same case rule: StationId is the field and stationId the parameter.
        StationId = stationId;
    }

    public void setStationLat(String stationLat) {
        StationLat = stationLat;
    }

    public void setStationLon(String stationLon) {
        this.stationLon = stationLon;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public void setStationSquence(String stationSquence) {
        this.stationSquence = stationSquence;
    }

    public void setTravelTime(String travelTime) {
        TravelTime = travelTime;
    }
}
