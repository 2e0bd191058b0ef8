/*
 * Mutable holder for one GPS alert, filled by setters and read by getters; both values are text,
 * the time in whatever form it was set.
 */
package com.raltebex.delhiautojunction.dto;

/**
 * Holds one alert of a vehicle's GPS device: its type (name) and when it was raised.
 */
public class GPSAlertData {

    private String name;
    private String dateTime;

    public String getName() {
        return name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
