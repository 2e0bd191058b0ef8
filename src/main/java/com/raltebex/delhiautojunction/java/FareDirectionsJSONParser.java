/*
 * Turns a Directions API JSON reply into lists of string maps that the fare screen reads by
 * position. parse walks every route, records only the first leg's distance and duration texts,
 * then appends the points decodePolyline yields from the route's overview polyline. Missing
 * routes, legs or text fields throw a JSONException out of parse, and an empty routes array gives
 * an empty list.
 */
package com.raltebex.delhiautojunction.java;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API answer for the fare: one list per route, whose first entry holds
 * the first leg's "distance" text (e.g. "5.3 km"), the second its "duration" text (e.g.
 * "15 mins"), and the rest the "lat"/"lng" points of the route's overview polyline.
 */
public class FareDirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject directions) throws Exception {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = directions.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONObject route = jRoutes.getJSONObject(i);
            // Only the first leg is read, so with waypoints the distance and duration cover just
            // the stretch up to the first waypoint.
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            List<HashMap<String, String>> path = new ArrayList<>();
            HashMap<String, String> distance = new HashMap<>();
            distance.put("distance", leg.getJSONObject("distance").getString("text"));
            path.add(distance);
            HashMap<String, String> duration = new HashMap<>();
            duration.put("duration", leg.getJSONObject("duration").getString("text"));
            path.add(duration);
            // Points follow the two text entries, so a reader finds them from index 2 onwards.
            for (double[] point : decodePolyline(route.getJSONObject("overview_polyline").getString("points"))) {
                HashMap<String, String> latLng = new HashMap<>();
                latLng.put("lat", Double.toString(point[0]));
                latLng.put("lng", Double.toString(point[1]));
                path.add(latLng);
            }
            routes.add(path);
        }
        return routes;
    }

    // Google's encoded polyline: zig-zag signed deltas of lat/lng × 1e5 in 5-bit groups plus 63.
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        // lat and lng hold running sums, since each point is stored as a delta from the one
        // before.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character minus 63 is one 5-bit group, lowest group first; bit 0x20 set
                    // means another group follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an odd value is negative, so result 3 gives ~1 = -2 while
                // result 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1e5 restores degrees, e.g. a running sum of 2863150 gives 28.6315.
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }
}
