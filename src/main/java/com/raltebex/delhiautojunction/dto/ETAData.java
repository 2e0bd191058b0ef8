/*
 * Holds one arrival entry for a route: the bus number, an ETA, where the bus is and where it is
 * heading, plus per-type fields for red, green and dtc buses and a live flag. Values are stored
 * exactly as given, without parsing or cross-checks between fields.
 */
package com.raltebex.delhiautojunction.dto;

public class ETAData {

    /**
     * Defaults to false, so an entry counts as not live until setLive(true) is called.
     */
    private boolean isLive;
    private String routeId;
    private String busNo;
    /**
     * Starts as the empty string rather than null, so getEta returns "" on a fresh object; it can
     * still be null if setEta(null) is called.
     */
    private String eta = "";
    private String busDestination;
    private String occupancy;
    private String passengers;
    /**
     * Kept as text rather than a boolean, so callers compare its string value themselves.
     */
    private String isTerminal;
    private String busCurrentLocation;
    /**
     * The red, green and dtc groups, together with clusterBusSTA, each have their own String field
     * with no link between them; setting one leaves the others untouched.
     */
    private String redBusSta;
    private String greenBusSta;
    private String redBusNo;
    private String greenBusNo;
    private String dtcBusSta;
    private String clusterBusSTA;
    private String redBusFreq;
    private String greenBusFreq;
    private String dtcBusFreq;
    /**
     * Stored and returned as one opaque string; this class never splits or interprets it.
     */
    private String dtcData;
    private String typeOfBuses;
    private String routeName;

    public String getBusCurrentLocation() {
        return busCurrentLocation;
    }

    public String getBusDestination() {
        return busDestination;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getClusterBusSTA() {
        return clusterBusSTA;
    }

    public String getDtcBusFreq() {
        return dtcBusFreq;
    }

    public String getDtcBusSta() {
        return dtcBusSta;
    }

    public String getDtcData() {
        return dtcData;
    }

    public String getEta() {
        return eta;
    }

    public String getGreenBusFreq() {
        return greenBusFreq;
    }

    public String getGreenBusNo() {
        return greenBusNo;
    }

    public String getGreenBusSta() {
        return greenBusSta;
    }

    public String getIsTerminal() {
        return isTerminal;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public String getPassengers() {
        return passengers;
    }

    public String getRedBusFreq() {
        return redBusFreq;
    }

    public String getRedBusNo() {
        return redBusNo;
    }

    public String getRedBusSta() {
        return redBusSta;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getTypeOfBuses() {
        return typeOfBuses;
    }

    /**
     * The getter takes the isLive() form used for booleans, and its setter is setLive, not
     * setIsLive.
     */
    public boolean isLive() {
        return isLive;
    }

    public void setBusCurrentLocation(String busCurrentLocation) {
        this.busCurrentLocation = busCurrentLocation;
    }

    public void setBusDestination(String busDestination) {
        this.busDestination = busDestination;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setClusterBusSTA(String clusterBusSTA) {
        this.clusterBusSTA = clusterBusSTA;
    }

    public void setDtcBusFreq(String dtcBusFreq) {
        this.dtcBusFreq = dtcBusFreq;
    }

    public void setDtcBusSta(String dtcBusSta) {
        this.dtcBusSta = dtcBusSta;
    }

    public void setDtcData(String dtcData) {
        this.dtcData = dtcData;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setGreenBusFreq(String greenBusFreq) {
        this.greenBusFreq = greenBusFreq;
    }

    public void setGreenBusNo(String greenBusNo) {
        this.greenBusNo = greenBusNo;
    }

    public void setGreenBusSta(String greenBusSta) {
        this.greenBusSta = greenBusSta;
    }

    public void setIsTerminal(String isTerminal) {
        this.isTerminal = isTerminal;
    }

    /**
     * The parameter is named live, so it assigns the field isLive directly without needing this.
     */
    public void setLive(boolean live) {
        isLive = live;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public void setRedBusFreq(String redBusFreq) {
        this.redBusFreq = redBusFreq;
    }

    public void setRedBusNo(String redBusNo) {
        this.redBusNo = redBusNo;
    }

    public void setRedBusSta(String redBusSta) {
        this.redBusSta = redBusSta;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setTypeOfBuses(String typeOfBuses) {
        this.typeOfBuses = typeOfBuses;
    }
}
