/*
 * Holds one timetable row for a station: its name, a start and end time, and a line colour and
 * text colour, all as plain strings.
 */
package com.raltebex.delhiautojunction.dto;

public class MetroTimeTableData {

    /**
     * Both colours are unparsed text; turning them into colour values is done elsewhere.
     */
    private String metroLineColor;
    private String textColor;
    /**
     * Times are strings, so comparing or sorting them needs parsing first.
     */
    private String startTime;
    private String endTime;
    private String stationName;

    public String getEndTime() {
        return endTime;
    }

    public String getMetroLineColor() {
        return metroLineColor;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMetroLineColor(String metroLineColor) {
        this.metroLineColor = metroLineColor;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
