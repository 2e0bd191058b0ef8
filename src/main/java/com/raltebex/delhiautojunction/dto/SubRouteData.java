/*
 * Describes one leg of a planned trip: the hop's endpoints and name, its position as latitude and
 * longitude text, the route taken with its display name, the walking times before and after, and
 * whether the leg is walked. Every value except the walk flag is a String stored as given, and
 * reads null until set.
 */
package com.raltebex.delhiautojunction.dto;

public class SubRouteData {
	
	/**
	 * Walk times are held as text with no fixed unit, so readers must parse them in whatever form
	 * the producer wrote.
	 */
	private String busStopToDestWalkTime;
	private String hopDestination;
	private String hopLatitude;
	private String hopLongitude;
	private String hopName;
	private String hopSource;
	private String userToBusStopWalkTime;
	private String viaRoute;
	private String viaRouteDisplayName;
	/**
	 * This defaults to false, so a leg counts as not walked unless setWalk(true) is called.
	 */
	private boolean isWalk;
	
	public String getBusStopToDestWalkTime() {
		return busStopToDestWalkTime;
	}
	public String getHopDestination() {
		return hopDestination;
	}
	public String getHopLatitude() {
		return hopLatitude;
	}
	public String getHopLongitude() {
		return hopLongitude;
	}
	public String getHopName() {
		return hopName;
	}
	
	public String getHopSource() {
		return hopSource;
	}
	
	public String getUserToBusStopWalkTime() {
		return userToBusStopWalkTime;
	}
	
	
	public String getViaRoute() {
		return viaRoute;
	}
	public String getViaRouteDisplayName() {
		return viaRouteDisplayName;
	}
	public boolean isWalk() {
		return isWalk;
	}
	public void setBusStopToDestWalkTime(String busStopToDestWalkTime) {
		this.busStopToDestWalkTime = busStopToDestWalkTime;
	}
	public void setHopDestination(String hopDestination) {
		this.hopDestination = hopDestination;
	}
	public void setHopLatitude(String hopLatitude) {
		this.hopLatitude = hopLatitude;
	}
	public void setHopLongitude(String hopLongitude) {
		this.hopLongitude = hopLongitude;
	}
	public void setHopName(String hopName) {
		this.hopName = hopName;
	}
	public void setHopSource(String hopSource) {
		this.hopSource = hopSource;
	}
	
	public void setUserToBusStopWalkTime(String userToBusStopWalkTime) {
		this.userToBusStopWalkTime = userToBusStopWalkTime;
	}
	
	
	public void setViaRoute(String viaRoute) {
		this.viaRoute = viaRoute;
	}
	public void setViaRouteDisplayName(String viaRouteDisplayName) {
		this.viaRouteDisplayName = viaRouteDisplayName;
	}
	public void setWalk(boolean isWalk) {
		this.isWalk = isWalk;
	}

}
