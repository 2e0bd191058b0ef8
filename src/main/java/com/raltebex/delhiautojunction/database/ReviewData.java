/*
 * Plain mutable holder for one saved review: its message, the vehicle's number and type, the time,
 * an id, a status and a success flag. Every value is filled through setters; the message, vehicle
 * number and review id are the ones a reader can get back, all as text.
 */
package com.raltebex.delhiautojunction.database;

/**
 * One row of review_table, as SQLiteAdapter.getAllReviewData reads it.
 */
public class ReviewData {
    private String message;
    private String vehicleNo;
    private String vehicleType;
    private String dateTime;
    private String reviewId;
    private String reviewStatus;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
