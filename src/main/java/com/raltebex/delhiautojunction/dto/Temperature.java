/*
 * Uses Gson to map a JSON payload carrying a temperature reading, weather text, location, status,
 * receipt time and a nested Ticker, with each field tied to its JSON key by @SerializedName. Every
 * value except the Ticker is kept as a String, and toString prints all of them.
 */
package com.raltebex.delhiautojunction.dto;

import com.google.gson.annotations.SerializedName;

public class Temperature {

	@SerializedName("message")
	private String message;

	@SerializedName("wetherCondition")
	private String wetherCondition;

	@SerializedName("ticker")
	private Ticker ticker;

	@SerializedName("location")
	private String location;

	@SerializedName("status")
	private String status;

	/**
	 * Unlike the other keys, this JSON key starts with a capital R; Gson matches key names
	 * exactly, so a payload that spells it receivedAt would leave this field null.
	 */
	@SerializedName("ReceivedAt")
	private String ReceivedAt;

	@SerializedName("temperature")
	private String temperature;

	/**
	 * @return the temperature
	 */
	public String getTemperature() {
		return temperature;
	}

	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getWetherCondition() {
		return wetherCondition;
	}

	public void setWetherCondition(String wetherCondition) {
		this.wetherCondition = wetherCondition;
	}

	public Ticker getTicker() {
		return ticker;
	}

	public void setTicker(Ticker ticker) {
		this.ticker = ticker;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReceivedAt() {
		return ReceivedAt;
	}

	public void setReceivedAt(String ReceivedAt) {
		this.ReceivedAt = ReceivedAt;
	}

	@Override
	public String toString() {
		// The label reads ClassPojo rather than the class name, and the ticker part comes from
		// Ticker.toString, so a null ticker prints as null.
		return "ClassPojo [message = " + message + ", wetherCondition = "
				+ wetherCondition + ", ticker = " + ticker + ", location = "
				+ location + ", status = " + status + ", ReceivedAt = "
				+ ReceivedAt + ", temperature = " + temperature + "]";
	}
}
