/*
 * Describes one saved route: an int id, the route's own id and name, and its origin and
 * destination, each given as a name plus latitude and longitude text. Setters store values as
 * given, and getters return them unchanged.
 */
package com.raltebex.delhiautojunction.dto;

public class FavoriteRouteData {
    /**
     * Defaults to 0 before setFavoriteId runs, the same as a stored 0.
     */
    private int favoriteId;
    /**
     * Separate from favoriteId: this one is text and comes from the route data, while favoriteId
     * is an int for the saved entry.
     */
    private String routeId;
    private String routeOrigin;
    /**
     * Origin and destination each use three parallel strings; nothing keeps a name matched to its
     * coordinates, so callers set all three together.
     */
    private String routeOriginLatitude;
    private String routeOriginLongitude;
    private String routeDestination;
    private String routeDestinationLatitude;
    private String routeDestinationLongitude;
    /**
     * Independent of routeOrigin and routeDestination; setting those does not change it.
     */
    private String routeName;

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getRouteDestination() {
        return routeDestination;
    }

    public String getRouteDestinationLatitude() {
        return routeDestinationLatitude;
    }

    public String getRouteDestinationLongitude() {
        return routeDestinationLongitude;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteOrigin() {
        return routeOrigin;
    }

    public String getRouteOriginLatitude() {
        return routeOriginLatitude;
    }

    public String getRouteOriginLongitude() {
        return routeOriginLongitude;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setRouteDestination(String routeDestination) {
        this.routeDestination = routeDestination;
    }

    public void setRouteDestinationLatitude(String routeDestinationLatitude) {
        this.routeDestinationLatitude = routeDestinationLatitude;
    }

    public void setRouteDestinationLongitude(String routeDestinationLongitude) {
        this.routeDestinationLongitude = routeDestinationLongitude;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteOrigin(String routeOrigin) {
        this.routeOrigin = routeOrigin;
    }

    public void setRouteOriginLatitude(String routeOriginLatitude) {
        this.routeOriginLatitude = routeOriginLatitude;
    }

    public void setRouteOriginLongitude(String routeOriginLongitude) {
        this.routeOriginLongitude = routeOriginLongitude;
    }
}
