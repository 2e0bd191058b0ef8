/*
 * Wraps one list of Coordinates points behind a getter and setter; the setter stores the caller's
 * list itself, so later changes to that list show through the getter.
 */
package com.raltebex.delhiautojunction.dto;

import java.util.ArrayList;

public class SlotPoints {

    private ArrayList<Coordinates> routePointCoordinates;

    /**
     * 
     * @return The routePointCoordinates
     */
    public ArrayList<Coordinates> getRoutePointCoordinates() {
        return routePointCoordinates;
    }

    /**
     * 
     * @param routePointCoordinates
     *            The routePointCoordinates
     */
    public void setRoutePointCoordinates(ArrayList<Coordinates> routePointCoordinates) {
        this.routePointCoordinates = routePointCoordinates;
    }

}
