/*
 * Describes one saved place: a numeric id, a name, a location label and its coordinates as text.
 */
package com.raltebex.delhiautojunction.dto;

public class FavoriteData {
    /**
     * An int, so it reads 0 until setFavoriteId is called; code using 0 as a real id cannot tell
     * it apart from an unset one.
     */
    private int favoriteId;
    /**
     * Latitude and longitude are held as strings and are not range-checked.
     */
    private String latitude;
    private String longitude;
    private String favoriteName;
    private String favoriteLocation;

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getFavoriteLocation() {
        return favoriteLocation;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteLocation(String favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
