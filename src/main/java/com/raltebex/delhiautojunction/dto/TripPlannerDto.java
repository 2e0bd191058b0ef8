/*
 * Wraps the list of AllPossibleRoutesInfo entries for a trip plan; the list is null until
 * setRouteList is called.
 */
package com.raltebex.delhiautojunction.dto;

import java.util.ArrayList;

public class TripPlannerDto {

	private ArrayList<AllPossibleRoutesInfo> routeList;

	public ArrayList<AllPossibleRoutesInfo> getRouteList() {
		return routeList;
	}

	public void setRouteList(ArrayList<AllPossibleRoutesInfo> routeList) {
		this.routeList = routeList;
	}
}
