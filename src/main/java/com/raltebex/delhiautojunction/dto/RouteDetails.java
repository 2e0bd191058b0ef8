/*
 * Holds one bus-route record as a mutable bean, with a getter and setter pair for each value. The
 * values are stop identity and position, vehicle and route identifiers, timing and occupancy text,
 * and per-colour counts and frequencies. Every field except the live flag is a String, so numeric
 * and yes/no values such as distance, latitude, longitude, isTerminal and isNearest arrive and
 * leave as text, and whoever reads them must parse them. No constructor sets anything, so unset
 * fields read as null and the live flag reads as false.
 */
package com.raltebex.delhiautojunction.dto;

public class RouteDetails {

	private String busStopId;
	private String busStopName;
	/**
	 * Distance is kept as text rather than a number, and no unit or format is enforced here.
	 */
	private String distance;
	private String latitude;
	private String longitude;
	private String vehicleNo;
	private String busType;
	private String routeId;
	private String displayName;
	private String eta;
	private String busDestination;
	private String busOrigin;
	private String busCurrentLocation;
	/**
	 * isTerminal and isNearest are String flags, not booleans, so callers must compare text
	 * values; null means the flag was never set.
	 */
	private String isTerminal;
	private String isNearest;
	private String currentLocation;
	private String clusterBusSTA;
	/**
	 * This is the only primitive field, so it is false until setLive is called.
	 */
	private boolean isLive;

	
	/**
	 * The fields in this second group are stored and returned unchanged, with no check that the
	 * dtc, red and green values agree with one another or with busType and typeOfBuses.
	 */
	private String dtcData;
	private String dtcBusSta;
	private String redBusSta;
	private String greenBusSta;
	private String dtcBusFreq;
	private String redBusFreq;
	private String greenBusFreq;
	/**
	 * Unlike its neighbours, this field name starts with a capital letter, but the accessors
	 * getRouteList and setRouteList still use the usual casing.
	 */
	private String RouteList;
	private String busNo;
	private String redBusNo;
	private String greenBusNo;
	private String typeOfBuses;
	private String occupancy;
	private String passengers;
	private String travelTime;
	
	public String getBusCurrentLocation() {
		return busCurrentLocation;
	}
	public String getBusDestination() {
		return busDestination;
	}
	public String getBusNo() {
		return busNo;
	}
	public String getBusOrigin() {
		return busOrigin;
	}
	public String getBusStopId() {
		return busStopId;
	}
	public String getBusStopName() {
		return busStopName;
	}
	public String getBusType() {
		return busType;
	}
	public String getClusterBusSTA() {
		return clusterBusSTA;
	}
	public String getCurrentLocation() {
		return currentLocation;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDistance() {
		return distance;
	}
	public String getDtcBusFreq() {
		return dtcBusFreq;
	}
	public String getDtcBusSta() {
		return dtcBusSta;
	}
	public String getDtcData() {
		return dtcData;
	}
	
	public String getEta() {
		return eta;
	}
	public String getGreenBusFreq() {
		return greenBusFreq;
	}
	public String getGreenBusNo() {
		return greenBusNo;
	}
	public String getGreenBusSta() {
		return greenBusSta;
	}
	
	
	public String getIsNearest() {
		return isNearest;
	}
	public String getIsTerminal() {
		return isTerminal;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getOccupancy() {
		return occupancy;
	}
	
	public String getPassengers() {
		return passengers;
	}
	public String getRedBusFreq() {
		return redBusFreq;
	}
	public String getRedBusNo() {
		return redBusNo;
	}
	public String getRedBusSta() {
		return redBusSta;
	}
	public String getRouteId() {
		return routeId;
	}
	public String getRouteList() {
		return RouteList;
	}
	public String getTravelTime() {
		return travelTime;
	}
	
	public String getTypeOfBuses() {
		return typeOfBuses;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setBusCurrentLocation(String busCurrentLocation) {
		this.busCurrentLocation = busCurrentLocation;
	}
	public void setBusDestination(String busDestination) {
		this.busDestination = busDestination;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}
	public void setBusOrigin(String busOrigin) {
		this.busOrigin = busOrigin;
	}
	public void setBusStopId(String busStopId) {
		this.busStopId = busStopId;
	}
	public void setBusStopName(String busStopName) {
		this.busStopName = busStopName;
	}
	public void setBusType(String busType) {
		this.busType = busType;
	}
	public void setClusterBusSTA(String clusterBusSTA) {
		this.clusterBusSTA = clusterBusSTA;
	}
	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setDtcBusFreq(String dtcBusFreq) {
		this.dtcBusFreq = dtcBusFreq;
	}
	public void setDtcBusSta(String dtcBusSta) {
		this.dtcBusSta = dtcBusSta;
	}
	public void setDtcData(String dtcData) {
		this.dtcData = dtcData;
	}
	public void setEta(String eta) {
		this.eta = eta;
	}
	public void setGreenBusFreq(String greenBusFreq) {
		this.greenBusFreq = greenBusFreq;
	}
	public void setGreenBusNo(String greenBusNo) {
		this.greenBusNo = greenBusNo;
	}
	public void setGreenBusSta(String greenBusSta) {
		this.greenBusSta = greenBusSta;
	}
	
	
	public void setIsNearest(String isNearest) {
		this.isNearest = isNearest;
	}
	public void setIsTerminal(String isTerminal) {
		this.isTerminal = isTerminal;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * The boolean accessors follow the is/set naming pair, so code that derives property names
	 * from accessors sees a property named live rather than isLive.
	 */
	public boolean isLive() {
		return isLive;
	}
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setOccupancy(String occupancy) {
		this.occupancy = occupancy;
	}
	
	public void setPassengers(String passengers) {
		this.passengers = passengers;
	}
	public void setRedBusFreq(String redBusFreq) {
		this.redBusFreq = redBusFreq;
	}
	public void setRedBusNo(String redBusNo) {
		this.redBusNo = redBusNo;
	}
	public void setRedBusSta(String redBusSta) {
		this.redBusSta = redBusSta;
	}
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}
	public void setRouteList(String routeList) {
		// No this prefix is needed because the parameter routeList differs in case from the field
		// RouteList, so the assignment reaches the field. Renaming the parameter to match the
		// field would make this line assign the parameter to itself.
		RouteList = routeList;
	}
	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}
	public void setTypeOfBuses(String typeOfBuses) {
		this.typeOfBuses = typeOfBuses;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	
}
