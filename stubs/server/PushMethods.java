/*
 * Part of the server stand-in (see StandInServer): what push messages lead to. Trip verification
 * against the booked trips of push.json, vehicle ratings for the vehicles of vehicles.json, and
 * the devices' FCM token registrations.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMethods {

    /** The commuter confirms ("1") or denies ("0") that the booked trip started. */
    public static JSONObject VerifyTrip(JSONObject param) throws Exception {
        String bookingId = param.optString("BookingId").trim();
        String isVerified = param.optString("IsVerified");
        JSONObject trip = find(StandInServer.data("push.json").getJSONArray("trips"), "BookingId", bookingId);
        if (trip == null || !(isVerified.equals("1") || isVerified.equals("0")))
            return new JSONObject().put("Status", "fail").put("Message", "No trip with booking id " + bookingId);
        String message = isVerified.equals("1")
                ? "Thank you. Your trip with " + trip.getString("VehicleRegNo") + " is verified."
                : "Thank you. We have noted that your trip with " + trip.getString("VehicleRegNo") + " did not start.";
        return new JSONObject().put("Status", "Success").put("Message", message);
    }

    /** A rating of 1 to 5 stars with feedback for a known vehicle. */
    public static JSONObject RateVehicle(JSONObject param) throws Exception {
        String vehicleNumber = param.optString("VehicleNumber").trim();
        double rating = param.optDouble("Rating", 0);
        JSONObject vehicle = find(StandInServer.data("vehicles.json").getJSONArray("vehicles"), "VehicleRegNo", vehicleNumber);
        if (vehicle == null)
            return new JSONObject().put("Status", "fail").put("Message", "No vehicle " + vehicleNumber);
        if (rating < 1 || rating > 5)
            return new JSONObject().put("Status", "fail").put("Message", "Please rate from 1 to 5 stars");
        return new JSONObject().put("Status", "ok").put("Message", "Thank you for rating " + vehicleNumber + ".");
    }

    /** GCMServerUtilities.register: a device's FCM token (plain form post to …/GCM/register). */
    public static JSONObject register(JSONObject param) throws Exception {
        String token = param.optString("Sender_GCM_Id");
        if (token.isEmpty() || param.optString("IMEI_No").isEmpty())
            return new JSONObject().put("Status", "fail").put("Message", "Device id and token are needed");
        return new JSONObject().put("Status", "ok").put("Message", "Registered");
    }

    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equalsIgnoreCase(value))
                return items.getJSONObject(i);
        }
        return null;
    }
}
