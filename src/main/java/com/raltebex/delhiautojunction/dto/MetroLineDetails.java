/*
 * Immutable row value set once by the constructor; the station name, line colour and sequence
 * number are readable, while the font colour and line name are stored with it.
 */
package com.raltebex.delhiautojunction.dto;

/**
 * One station row of a metro trip's route list: the station, its number along the trip and the
 * colours of the line it is ridden on.
 */
public class MetroLineDetails {

    private String metroStationName;
    private String metroColorCode;
    private String fontColorCode;
    private String metroStationSeqNo;
    private String metroLine;

    /**
     * All five arguments are strings in a fixed order; the sequence number is text, so ordering
     * rows by it must parse it first, as "10" sorts before "9" when compared as text.
     */
    public MetroLineDetails(String metroStationName, String metroColorCode, String fontColorCode, String metroStationSeqNo, String metroLine) {
        this.metroStationName = metroStationName;
        this.metroColorCode = metroColorCode;
        this.fontColorCode = fontColorCode;
        this.metroStationSeqNo = metroStationSeqNo;
        this.metroLine = metroLine;
    }

    public String getMetroColorCode() {
        return metroColorCode;
    }

    public String getMetroStationName() {
        return metroStationName;
    }

    public String getMetroStationSeqNo() {
        return metroStationSeqNo;
    }
}
