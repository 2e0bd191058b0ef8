/*
 * Carries the details of one nearby auto or taxi as text and lets Android pass it between
 * components as a Parcelable. The fields are set once in a constructor and have no setters.
 * writeToParcel writes the nine strings in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.raltebex.delhiautojunction.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is private and no setter exists, so each value is fixed by whichever constructor
 * built the object.
 */
public class AutoTaxiVehicleDetails implements Parcelable {

    private String serialNo;
    private String vehicleNo;
    private String latitude;
    private String longitude;
    private String distance;
    private String phoneNo;
    private String vehicleType;
    private String verifiedVehicle;
    private String vehicleRating;


    /**
     * Takes all nine values in a fixed positional order; because all are String, swapping two
     * arguments still compiles, so callers must match the order carefully.
     */
    public AutoTaxiVehicleDetails(String serialNo, String vehicleNo, String latitude, String longitude, String distance, String phoneNo, String vehicleType, String verifiedVehicle, String vehicleRating) {
        this.serialNo = serialNo;
        this.vehicleNo = vehicleNo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.phoneNo = phoneNo;
        this.vehicleType = vehicleType;
        this.verifiedVehicle = verifiedVehicle;
        this.vehicleRating = vehicleRating;
    }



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

    public String getSerialNo() {
        return serialNo;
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

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor below: adding, removing or
     * reordering a field in one place without the other shifts every later value into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNo);
        dest.writeString(vehicleNo);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(distance);
        dest.writeString(phoneNo);
        dest.writeString(vehicleType);
        dest.writeString(verifiedVehicle);
        dest.writeString(vehicleRating);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<AutoTaxiVehicleDetails> CREATOR = new Creator<AutoTaxiVehicleDetails>() {
        @Override
        public AutoTaxiVehicleDetails createFromParcel(Parcel in) {
            return new AutoTaxiVehicleDetails(in);
        }

        @Override
        public AutoTaxiVehicleDetails[] newArray(int size) {
            return new AutoTaxiVehicleDetails[size];
        }
    };

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, from serialNo through
     * vehicleRating.
     */
    public AutoTaxiVehicleDetails(Parcel in) {
        serialNo = in.readString();
        vehicleNo = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        distance = in.readString();
        phoneNo = in.readString();
        vehicleType = in.readString();
        verifiedVehicle = in.readString();
        vehicleRating = in.readString();
    }
}
