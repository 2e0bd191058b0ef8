package com.raltebex.delhiautojunction.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passed between Android components as a Parcelable. Most text fields start as "" rather than
 * null, but routeName, routeDisplayName and routeChange start as null.
 */
public class TripPlannerRouteStopDetails implements Parcelable{

	private String busStopName = "";
	private String etaSta = "";
	private String distance = "";
	private String busStopLat = "";
	private String busStopLon = "";
	private String busStopId = "";
	private String userLat = "";
	private String userLon = "";
	private String busType = "";
	private String isNearest = "";
	private int routeColorId;
	private String routeName;
	private String routeStopId ="";
	private String routeDisplayName;
	private String routeChange;
	private boolean dtcBus;

	/**
	 * Android needs this public static CREATOR field to rebuild objects from a Parcel. Renaming it
	 * or making it non-static stops them from being read back.
	 */
	public static final Parcelable.Creator<TripPlannerRouteStopDetails> CREATOR = new Parcelable.Creator<TripPlannerRouteStopDetails>() {
		@Override
		public TripPlannerRouteStopDetails createFromParcel(Parcel in) {
			return new TripPlannerRouteStopDetails(in);
		}

		@Override
		public TripPlannerRouteStopDetails[] newArray(int size) {
			return new TripPlannerRouteStopDetails[size];
		}
	};

	public TripPlannerRouteStopDetails() {
	}

	/**
	 * @return the CREATOR
	 */
	public static Parcelable.Creator<TripPlannerRouteStopDetails> getCREATOR() {
		return CREATOR;
	}

	/**
	 * @return the busStopId
	 */
	public String getBusStopId() {
		return busStopId;
	}

	/**
	 * @return the busStopLat
	 */
	public String getBusStopLat() {
		return busStopLat;
	}

	/**
	 * @return the busStopLon
	 */
	public String getBusStopLon() {
		return busStopLon;
	}

	/**
	 * @return the busStopName
	 */
	public String getBusStopName() {
		return busStopName;
	}

	/**
	 * @return the busType
	 */
	public String getBusType() {
		return busType;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @return the etaSta
	 */
	public String getEtaSta() {
		return etaSta;
	}

	/**
	 * @return the isNearest
	 */
	public String getIsNearest() {
		return isNearest;
	}

	/**
	 * @return the routeChange
	 */
	public String getRouteChange() {
		return routeChange;
	}

	/**
	 * @return the routeColorId
	 */
	public int getRouteColorId() {
		return routeColorId;
	}

	/**
	 * @return the routeDisplayName
	 */
	public String getRouteDisplayName() {
		return routeDisplayName;
	}

	/**
	 * @return the routeName
	 */
	public String getRouteName() {
		return routeName;
	}

	/**
	 * @return the routeStopId
	 */
	public String getRouteStopId() {
		return routeStopId;
	}

	/**
	 * @return the userLat
	 */
	public String getUserLat() {
		return userLat;
	}

	/**
	 * @return the userLon
	 */
	public String getUserLon() {
		return userLon;
	}

	/**
	 * @return the dtcBus
	 */
	public boolean isDtcBus() {
		return dtcBus;
	}

	/**
	 * @param busStopId
	 *            the busStopId to set
	 */
	public void setBusStopId(String busStopId) {
		this.busStopId = busStopId;
	}

	/**
	 * @param busStopLat
	 *            the busStopLat to set
	 */
	public void setBusStopLat(String busStopLat) {
		this.busStopLat = busStopLat;
	}

	/**
	 * @param busStopLon
	 *            the busStopLon to set
	 */
	public void setBusStopLon(String busStopLon) {
		this.busStopLon = busStopLon;
	}

	/**
	 * @param busStopName
	 *            the busStopName to set
	 */
	public void setBusStopName(String busStopName) {
		this.busStopName = busStopName;
	}

	/**
	 * @param busType
	 *            the busType to set
	 */
	public void setBusType(String busType) {
		this.busType = busType;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @param dtcBus
	 *            the dtcBus to set
	 */
	public void setDtcBus(boolean dtcBus) {
		this.dtcBus = dtcBus;
	}

	/**
	 * @param etaSta
	 *            the etaSta to set
	 */
	public void setEtaSta(String etaSta) {
		this.etaSta = etaSta;
	}

	/**
	 * @param isNearest
	 *            the isNearest to set
	 */
	public void setIsNearest(String isNearest) {
		this.isNearest = isNearest;
	}

	/**
	 * @param routeChange
	 *            the routeChange to set
	 */
	public void setRouteChange(String routeChange) {
		this.routeChange = routeChange;
	}

	/**
	 * @param routeColorId
	 *            the routeColorId to set
	 */
	public void setRouteColorId(int routeColorId) {
		this.routeColorId = routeColorId;
	}

	/**
	 * @param routeDisplayName
	 *            the routeDisplayName to set
	 */
	public void setRouteDisplayName(String routeDisplayName) {
		this.routeDisplayName = routeDisplayName;
	}

	/**
	 * @param routeName
	 *            the routeName to set
	 */
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	/**
	 * @param routeStopId
	 *            the routeStopId to set
	 */
	public void setRouteStopId(String routeStopId) {
		this.routeStopId = routeStopId;
	}

	/**
	 * @param userLat
	 *            the userLat to set
	 */
	public void setUserLat(String userLat) {
		this.userLat = userLat;
	}

	/**
	 * @param userLon
	 *            the userLon to set
	 */
	public void setUserLon(String userLon) {
		this.userLon = userLon;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(busStopName);
		parcel.writeString(etaSta);
		parcel.writeString(distance);
		parcel.writeString(busStopLat);
		parcel.writeString(busStopLon);
		parcel.writeString(busStopId);
		parcel.writeString(userLat);
		parcel.writeString(userLon);
		parcel.writeString(busType);
		parcel.writeString(isNearest);
		parcel.writeInt(routeColorId);
		parcel.writeString(routeName);
		parcel.writeString(routeStopId);
		parcel.writeString(routeDisplayName);
		parcel.writeString(routeChange);
		parcel.writeByte((byte) (dtcBus ? 1 : 0));
	}

	/**
	 * Reads the values in the same order writeToParcel writes them. A null that was written comes
	 * back as null, so the "" starting values hold only for objects built with the no-argument
	 * constructor.
	 */
	public TripPlannerRouteStopDetails(Parcel parcel) {
		this.busStopName = parcel.readString();
		this.etaSta = parcel.readString();
		this.distance = parcel.readString();
		this.busStopLat = parcel.readString();
		this.busStopLon = parcel.readString();
		this.busStopId = parcel.readString();
		this.userLat = parcel.readString();
		this.userLon = parcel.readString();
		this.busType = parcel.readString();
		this.isNearest = parcel.readString();
		this.routeColorId = parcel.readInt();
		this.routeName = parcel.readString();
		this.routeStopId = parcel.readString();
		this.routeDisplayName = parcel.readString();
		this.routeChange = parcel.readString();
		this.dtcBus = parcel.readByte() != 0;
	}
}
