/*
 * Describes one saved trip by origin and destination names and their coordinates, with an int id
 * and a flag for whether the trip exists. All values come in through setters and come back out
 * unchanged.
 */
package com.raltebex.delhiautojunction.dto;

public class FavoriteTripData {
    /**
     * An int that reads 0 until set.
     */
    private int tripId;
    /**
     * Coordinates stay as strings; parsing them is left to the caller.
     */
    private String tripOriginLatitude;
    private String tripOriginLongitude;
    private String tripDestinationLatitude;
    private String tripDestinationLongitude;
    private String tripOrigin;
    private String tripDestination;
    /**
     * Defaults to false, so a new object reports that the trip does not exist until
     * setTripExist(true) is called.
     */
    private boolean isTripExist;

    public String getTripDestination() {
        return tripDestination;
    }

    public String getTripDestinationLatitude() {
        return tripDestinationLatitude;
    }

    public String getTripDestinationLongitude() {
        return tripDestinationLongitude;
    }

    public int getTripId() {
        return tripId;
    }

    public String getTripOrigin() {
        return tripOrigin;
    }

    public String getTripOriginLatitude() {
        return tripOriginLatitude;
    }

    public String getTripOriginLongitude() {
        return tripOriginLongitude;
    }

    /**
     * Uses the boolean isX getter form, and its matching setter is setTripExist.
     */
    public boolean isTripExist() {
        return isTripExist;
    }

    public void setTripDestination(String tripDestination) {
        this.tripDestination = tripDestination;
    }

    public void setTripDestinationLatitude(String tripDestinationLatitude) {
        this.tripDestinationLatitude = tripDestinationLatitude;
    }

    public void setTripDestinationLongitude(String tripDestinationLongitude) {
        this.tripDestinationLongitude = tripDestinationLongitude;
    }

    public void setTripExist(boolean tripExist) {
        isTripExist = tripExist;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setTripOrigin(String tripOrigin) {
        this.tripOrigin = tripOrigin;
    }

    public void setTripOriginLatitude(String tripOriginLatitude) {
        this.tripOriginLatitude = tripOriginLatitude;
    }

    public void setTripOriginLongitude(String tripOriginLongitude) {
        this.tripOriginLongitude = tripOriginLongitude;
    }
}
