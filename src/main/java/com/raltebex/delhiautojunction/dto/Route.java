/*
 * Describes one route by name, type, display name and sequence number, with two lists: PathPoints
 * groups and Coordinates. Both lists are held by reference and are null until their setters run.
 */
package com.raltebex.delhiautojunction.dto;

import java.util.ArrayList;

public class Route {
    /**
     * Each PathPoints in turn holds its own SlotPoints list, giving two levels of nesting.
     */
    private ArrayList<PathPoints> pathPoints;
    /**
     * Kept apart from pathPoints; nothing here keeps the two lists in step.
     */
    private ArrayList<Coordinates> coordinateList;

    private String routeName;
    private String routeType;
    private String routeDisplayName;
    /**
     * A string, so ordering routes by it needs numeric parsing to avoid "10" sorting before "2".
     */
    private String routeSeqNo;

    public ArrayList<Coordinates> getCoordinateList() {
        return coordinateList;
    }

    public ArrayList<PathPoints> getPathPoints() {
        return pathPoints;
    }

    public String getRouteDisplayName() {
        return routeDisplayName;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteSeqNo() {
        return routeSeqNo;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setCoordinateList(ArrayList<Coordinates> coordinateList) {
        this.coordinateList = coordinateList;
    }

    public void setPathPoints(ArrayList<PathPoints> pathPoints) {
        this.pathPoints = pathPoints;
    }

    public void setRouteDisplayName(String routeDisplayName) {
        this.routeDisplayName = routeDisplayName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteSeqNo(String routeSeqNo) {
        this.routeSeqNo = routeSeqNo;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }
}
