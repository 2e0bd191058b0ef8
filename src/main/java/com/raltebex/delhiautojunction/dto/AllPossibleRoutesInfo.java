/*
 * Holds one candidate journey between two points as plain text fields plus two lists. Callers fill
 * it through setters and read it back through getters, and nothing here validates, parses or
 * converts any value. The trip summary, the source and destination stops and the route id are
 * independent of one another. The sub-route list and the ETAData list are held by reference, not
 * copied.
 */
package com.raltebex.delhiautojunction.dto;

import java.util.ArrayList;

public class AllPossibleRoutesInfo {

    /**
     * All summary values, including the hop count, are kept as String, so a caller needing
     * arithmetic or sorting must parse them itself, and a null means the setter was never called.
     */
    private String serviceType;
    private String travelTime;
    private String hopCount;
    private String travelDistance;
    private String travelDuration;
    private String travelFare;

    /**
     * Source and destination coordinates stay as text; any conversion to numbers for a map happens
     * outside this class.
     */
    private String sourceLatitude;
    private String sourceLongitude;
    private String sourceBusStopName;
    private String destinationLatitude;
    private String destinationLongitude;
    private String destinationBusStopName;

    private String routeId;

    /**
     * Both lists are null until their setters run, so readers must check for null before
     * iterating.
     */
    private ArrayList<SubRouteData> subRoutesList;
    private ArrayList<ETAData> etaDataList;

    public String getDestinationBusStopName() {
        return destinationBusStopName;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * contents.
     */
    public ArrayList<ETAData> getEtaDataList() {
        return etaDataList;
    }

    public String getHopCount() {
        return hopCount;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSourceBusStopName() {
        return sourceBusStopName;
    }

    public String getSourceLatitude() {
        return sourceLatitude;
    }

    public String getSourceLongitude() {
        return sourceLongitude;
    }

    /**
     * As with the ETA list, the caller gets the same list instance held here, not a copy.
     */
    public ArrayList<SubRouteData> getSubRoutesList() {
        return subRoutesList;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public String getTravelDuration() {
        return travelDuration;
    }

    public String getTravelFare() {
        return travelFare;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setDestinationBusStopName(String destinationBusStopName) {
        this.destinationBusStopName = destinationBusStopName;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public void setEtaDataList(ArrayList<ETAData> etaDataList) {
        this.etaDataList = etaDataList;
    }

    public void setHopCount(String hopCount) {
        this.hopCount = hopCount;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSourceBusStopName(String sourceBusStopName) {
        this.sourceBusStopName = sourceBusStopName;
    }

    public void setSourceLatitude(String sourceLatitude) {
        this.sourceLatitude = sourceLatitude;
    }

    public void setSourceLongitude(String sourceLongitude) {
        this.sourceLongitude = sourceLongitude;
    }

    public void setSubRoutesList(ArrayList<SubRouteData> subRoutesList) {
        this.subRoutesList = subRoutesList;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public void setTravelDuration(String travelDuration) {
        this.travelDuration = travelDuration;
    }

    public void setTravelFare(String travelFare) {
        this.travelFare = travelFare;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
