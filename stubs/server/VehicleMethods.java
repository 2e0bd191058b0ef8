/*
 * Part of the server stand-in (see StandInServer): autos and taxis near a point, from vehicles.json.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleMethods {

    /** Vehicles of the type asked ("auto" or "taxi") within the radius (km) of the point, nearest first. */
    public static JSONObject GetVclByLocation(JSONObject param) throws Exception {
        JSONArray blocked = StandInServer.data().getJSONObject("app").getJSONArray("blockedDevices");
        for (int i = 0; i < blocked.length(); i++) {
            if (blocked.getString(i).equals(param.optString("IMEI_No")))
                return new JSONObject().put("Status", "blocked");
        }
        double lat = param.getDouble("Latitude");
        double lon = param.getDouble("Longitude");
        double radius = param.optDouble("radius", 2);
        String type = param.optString("vehicleType").toLowerCase(Locale.ROOT).startsWith("t") ? "t" : "a";
        List<JSONObject> near = new ArrayList<>();
        JSONArray vehicles = StandInServer.data("vehicles.json").getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            double km = StandInServer.distanceKm(lat, lon, vehicle.getDouble("Latitude"), vehicle.getDouble("Longitude"));
            if (vehicle.getString("VehicleType").equals(type) && km <= radius)
                near.add(new JSONObject(vehicle.toString()).put("Distance", String.format(Locale.ROOT, "%.2f", km)));
        }
        near.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
        if (near.isEmpty())
            return new JSONObject().put("Status", "fail");
        return new JSONObject().put("Status", "ok").put("Auto", new JSONArray(near));
    }
}
