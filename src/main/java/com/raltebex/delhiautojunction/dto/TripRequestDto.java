/*
 * Carries one trip request: vehicle number, source, destination, booking id, phone number and
 * accept time, all as Strings held unchanged through plain getters and setters.
 */
package com.raltebex.delhiautojunction.dto;

public class TripRequestDto {

	private String vehicleNo;
    private String destination;
    private String bookingId;
    private String phoneNo;
    private String source;
    /**
     * The accept time is stored as text with no format checked here, so parsing and time-zone
     * handling fall to whoever reads it.
     */
    private String acceptTime;
    
	public String getAcceptTime() {
		return acceptTime;
	}
	public String getBookingId() {
		return bookingId;
	}
	public String getDestination() {
		return destination;
	}
	
	public String getPhoneNo() {
		return phoneNo;
	}
	
	public String getSource() {
		return source;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
}
