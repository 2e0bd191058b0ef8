package com.raltebex.delhiautojunction.dto;

/**
 * One point of a route's path (Route.coordinateList, SlotPoints.routePointCoordinates). Nothing
 * reads its members yet.
 */
public class Coordinates {
}
