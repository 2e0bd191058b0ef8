/*
 * Mutable holder for one destination entry, filled field by field through setters after the list
 * reply is read. The coordinates are strings, so a map must parse them before placing a marker.
 */
package com.raltebex.delhiautojunction.dto;

/**
 * One popular destination of the home screen, as the TouristPlaceList answer gives it. All values
 * are kept as text, the coordinates too.
 */
public class TouristPlace {

    private String placeName;
    private String id;
    /**
     * Page and image addresses, stored exactly as set.
     */
    private String htmlUrl;
    private String imageUrl;
    private String lat;
    private String lon;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
