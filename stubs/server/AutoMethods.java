/*
 * Part of the server stand-in (see StandInServer): the auto module's calls over auto.json and the
 * vehicles of vehicles.json: call reports, after-call answers (kept while the server runs),
 * a vehicle's ratings and reviews, the fare rules, booking requests to nearby smartphone drivers,
 * and the Google Directions API's answer for two points.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutoMethods {

    /** After-call answers and booking requests received, oldest first. */
    static final List<JSONObject> responses = Collections.synchronizedList(new ArrayList<JSONObject>());
    static final List<JSONObject> bookings = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** Takes the report of a call from the app to a driver. */
    public static JSONObject Call_Auto_Details(JSONObject param) throws Exception {
        if (vehicle(param.optString("VehicleRegNo")) == null)
            return new JSONObject().put("Status", "fail").put("Message", "Unknown vehicle " + param.optString("VehicleRegNo"));
        return new JSONObject().put("Status", "ok").put("Message", "Call details saved");
    }

    /** Stores the answer after a call; a rating above 0 counts among the vehicle's ratings. */
    public static JSONObject Get_User_Response(JSONObject param) throws Exception {
        if (vehicle(param.optString("VehicleRegNo")) == null)
            return new JSONObject().put("Status", "fail").put("Message", "Unknown vehicle " + param.optString("VehicleRegNo"));
        responses.add(param);
        boolean gotAuto = param.optString("Response").equals("Yes");
        return new JSONObject().put("Status", "ok").put("Message", gotAuto
                ? "Thank you! Have a safe trip in " + param.getString("VehicleRegNo") + "."
                : "Thank you for telling us. We will look into it.");
    }

    /** The vehicle's ratings counted by stars (stored reviews and after-call ratings) and its reviews. */
    public static JSONObject GetVehicleRating(JSONObject param) throws Exception {
        String number = param.optString("VehicleNumber");
        if (vehicle(number) == null)
            return new JSONObject().put("Status", "fail").put("Message", "No ratings for " + number + " yet");
        int[] counts = new int[6];
        JSONArray reviews = new JSONArray();
        JSONArray stored = StandInServer.data("auto.json").getJSONArray("reviews");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject review = stored.getJSONObject(i);
            if (review.getString("VehicleNumber").equals(number)) {
                counts[Integer.parseInt(review.getString("Rating"))]++;
                reviews.put(new JSONObject(review, new String[]{"Rating", "Feedback", "UserName", "DateTimeReceived"}));
            }
        }
        synchronized (responses) {
            for (JSONObject response : responses) {
                int stars = (int) Math.round(response.optDouble("rating", 0));
                if (response.getString("VehicleRegNo").equals(number) && stars > 0)
                    counts[Math.min(stars, 5)]++;
            }
        }
        JSONArray ratings = new JSONArray();
        for (int stars = 5; stars >= 1; stars--) {
            ratings.put(new JSONObject().put("rate", String.valueOf(stars)).put("totalCount", String.valueOf(counts[stars])));
        }
        return new JSONObject().put("Status", "ok").put("Message", "").put("Ratings", ratings).put("Reviews", reviews);
    }

    /** The fare rules of a vehicle type ("1" auto, "2" taxi). */
    public static JSONObject GetFare(JSONObject param) throws Exception {
        JSONArray fares = StandInServer.data("auto.json").getJSONArray("fares");
        JSONArray details = new JSONArray();
        for (int i = 0; i < fares.length(); i++) {
            JSONObject fare = fares.getJSONObject(i);
            if (fare.getString("VehicleTypeId").equals(param.optString("VehicleTypeId")))
                details.put(new JSONObject(fare, new String[]{"BaseFare", "Extendedfare", "Fare_Formula", "Basedistance"}));
        }
        if (details.length() == 0)
            return new JSONObject().put("Status", "fail").put("Message", "No fare for this vehicle type");
        return new JSONObject().put("Status", "Success").put("Fare_Details", details);
    }

    /**
     * A booking request to the listed vehicles: it reaches those of the type asked that have a
     * smartphone and stand within the booking radius of the start; without any, it fails.
     */
    public static JSONObject SendNotification(JSONObject param) throws Exception {
        JSONObject booking = StandInServer.data("auto.json").getJSONObject("booking");
        double startLat = param.getDouble("StartLatitude");
        double startLon = param.getDouble("StartLongitude");
        List<String> reached = new ArrayList<>();
        for (String number : param.optString("liVehicleNumbers").split(",")) {
            JSONObject vehicle = vehicle(number.trim());
            if (vehicle != null && vehicle.getString("VehicleType").equalsIgnoreCase(param.optString("Vehicle_type"))
                    && vehicle.getString("IsSmartPhone").equals("1")
                    && StandInServer.distanceKm(startLat, startLon, vehicle.getDouble("Latitude"), vehicle.getDouble("Longitude")) <= booking.getDouble("radiusKm"))
                reached.add(vehicle.getString("VehicleRegNo"));
        }
        if (reached.isEmpty())
            return new JSONObject().put("Status", "fail").put("Message", "No driver near " + param.optString("Source") + " could take your request. Please call a driver.");
        String bookingId = String.valueOf(booking.getInt("firstBookingId") + bookings.size());
        bookings.add(new JSONObject(param.toString()).put("Booking_Id", bookingId).put("Reached", new JSONArray(reached)));
        return new JSONObject().put("Status", "Success").put("Booking_Id", bookingId)
                .put("Message", "Your request from " + param.optString("Source") + " to " + param.optString("Destination")
                        + " has been sent to " + reached.size() + (reached.size() == 1 ? " driver." : " drivers."));
    }

    /**
     * Google Directions API (GET …/directions/json?origin=lat,lng&destination=lat,lng): one route
     * along the streets' grid, first along the latitude, then along the longitude, its length and
     * the time it takes at the average city speed, with the texts Google writes ("850 m", "5.3 km",
     * "16 mins", "1 hour 5 mins").
     */
    public static StandInServer.Raw directions(JSONObject param) throws Exception {
        // Only the origin and destination are read, so other request parameters such as mode,
        // alternatives or key change nothing, and the answer always holds exactly one route. The
        // real Directions API can return several routes when alternatives are asked for.
        double[] origin = point(param.optString("origin"));
        double[] destination = point(param.optString("destination"));
        // Anything other than a "lat,lng" pair of numbers gives INVALID_REQUEST in this stub. The
        // real Directions API also accepts addresses and place names as origin or destination and
        // geocodes them.
        if (origin == null || destination == null)
            return new StandInServer.Raw(new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray()).toString());
        double[] corner = {destination[0], origin[1]};
        double km = StandInServer.distanceKm(origin[0], origin[1], corner[0], corner[1])
                + StandInServer.distanceKm(corner[0], corner[1], destination[0], destination[1]);
        int metres = (int) Math.round(km * 1000);
        int seconds = (int) Math.round(km / StandInServer.data("auto.json").getJSONObject("directions").getDouble("averageSpeedKmph") * 3600);
        // The leg holds only distance, duration and its two end locations. Legs from the real API
        // also carry start and end addresses and a list of steps, which this stub never includes.
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("text", distanceText(metres)).put("value", metres))
                .put("duration", new JSONObject().put("text", durationText(seconds)).put("value", seconds))
                .put("start_location", latLng(origin))
                .put("end_location", latLng(destination));
        // The summary is always empty here, whereas Google fills it with a short description of
        // the route, typically its main road.
        JSONObject route = new JSONObject().put("summary", "")
                .put("legs", new JSONArray().put(leg))
                .put("overview_polyline", new JSONObject().put("points", encode(origin, corner, destination)));
        return new StandInServer.Raw(new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString());
    }

    static JSONObject vehicle(String number) throws Exception {
        JSONArray vehicles = StandInServer.data("vehicles.json").getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            if (vehicles.getJSONObject(i).getString("VehicleRegNo").equals(number))
                return vehicles.getJSONObject(i);
        }
        return null;
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject latLng(double[] point) throws Exception {
        return new JSONObject().put("lat", point[0]).put("lng", point[1]);
    }

    private static String distanceText(int metres) {
        if (metres < 1000)
            return Math.max(1, metres) + " m";
        double km = metres / 1000.0;
        return (km < 100 ? String.format(Locale.ROOT, "%.1f", km) : String.valueOf(Math.round(km))) + " km";
    }

    private static String durationText(int seconds) {
        int minutes = Math.max(1, (int) Math.round(seconds / 60.0));
        String mins = minutes % 60 == 1 ? "1 min" : (minutes % 60) + " mins";
        if (minutes < 60)
            return mins;
        int hours = minutes / 60;
        return (hours == 1 ? "1 hour" : hours + " hours") + (minutes % 60 == 0 ? "" : " " + mins);
    }

    // Google's encoded polyline: zig-zag signed deltas of lat/lng × 1e5 in 5-bit groups plus 63.
    private static String encode(double[]... points) {
        StringBuilder text = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    text.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                text.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return text.toString();
    }
}
