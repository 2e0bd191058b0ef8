/*
 * Describes one vehicle: its number, position, phone fields, serial number, route list, type,
 * verification, rating and a distance value. Every field is a String stored as given, so readers
 * must parse position, distance, rating and the verified flag, and each field reads null until
 * set.
 */
package com.raltebex.delhiautojunction.dto;

public class VehicleDetails {
	
	private String vehicleNo;
	
	private String longitude;
	private String latitude;
	
	private String phoneNo;
	private String smartPhone;
	private String serialNo;
	
	/**
	 * This field name starts with a capital letter, but getRouteList and setRouteList still reach
	 * it.
	 */
	private String RouteList;
	private String vehicleType;
	private String verifiedVehicle;
	private String vehicleRating;
	private String distance;
	
	public String getDistance() {
		return distance;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	
	
	public String getRouteList() {
		return RouteList;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getSmartPhone() {
		return smartPhone;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public String getVehicleRating() {
		return vehicleRating;
	}
	public String getVehicleType() {
		return vehicleType;
	}
	public String getVerifiedVehicle() {
		return verifiedVehicle;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	
	
	public void setRouteList(String routeList) {
		// The parameter routeList differs from the field RouteList only in case, which is why the
		// plain assignment writes the field; giving the parameter the field's exact name would
		// make this line assign the parameter to itself.
		RouteList = routeList;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setSmartPhone(String smartPhone) {
		this.smartPhone = smartPhone;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public void setVehicleRating(String vehicleRating) {
		this.vehicleRating = vehicleRating;
	}
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}
	public void setVerifiedVehicle(String verifiedVehicle) {
		this.verifiedVehicle = verifiedVehicle;
	}
	

}
