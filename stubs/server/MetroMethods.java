/*
 * Part of the server stand-in (see StandInServer): metro stations near a point, station search,
 * the trip plan between two stations with its fares and time, and each line's first and last
 * train, over the stations and lines of metro.json.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public class MetroMethods {

    /** A line change costs as much as riding this far, so the planner prefers fewer changes. */
    private static final double CHANGE_COST_KM = 3;

    /** Stations within the radius of the point, nearest first, each with the lines through it both ways. */
    public static JSONObject getNearestMetroStations(JSONObject param) throws Exception {
        JSONObject data = StandInServer.data("metro.json");
        double lat = param.getDouble(AppConstant.JN_LATITUDE);
        double lon = param.getDouble(AppConstant.JN_LONGITUDE);
        List<JSONObject> near = new ArrayList<>();
        JSONArray stations = data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            double km = StandInServer.distanceKm(lat, lon, station.getDouble("lat"), station.getDouble("lon"));
            if (km <= data.getDouble("nearestRadiusKm"))
                near.add(new JSONObject().put("km", km).put("station", station));
        }
        near.sort((a, b) -> Double.compare(a.optDouble("km"), b.optDouble("km")));
        if (near.isEmpty())
            return new JSONObject().put("errorDescription", "No metro station within " + data.getInt("nearestRadiusKm") + " km of this place");
        JSONArray allStops = new JSONArray();
        for (JSONObject found : near.subList(0, Math.min(near.size(), data.getInt("nearestMaxStations")))) {
            JSONObject station = found.getJSONObject("station");
            double km = found.getDouble("km");
            allStops.put(new JSONObject()
                    .put("ID", station.getString("id"))
                    .put("Name", station.getString("name"))
                    .put("latitude", String.valueOf(station.getDouble("lat")))
                    .put("longitude", String.valueOf(station.getDouble("lon")))
                    .put("distance", String.format(Locale.ROOT, "%.2f", km))
                    .put("travelTime", String.valueOf(Math.round(km * 60 / data.getDouble("walkingSpeedKmph"))))
                    .put(AppConstant.JN_METROLINELIST, linesThrough(station.getString("id"))));
        }
        return new JSONObject().put("errorDescription", "null").put(AppConstant.JN_ALLMETROSTOPS, allStops);
    }

    /** Stations whose name contains the text; status "null" when some match. */
    public static JSONObject getMetroSuggestion(JSONObject param) throws Exception {
        String text = param.optString(AppConstant.JN_TEXT).trim().toLowerCase(Locale.ROOT);
        JSONArray stations = StandInServer.data("metro.json").getJSONArray("stations");
        JSONArray predictions = new JSONArray();
        for (int i = 0; i < stations.length() && !text.isEmpty(); i++) {
            JSONObject station = stations.getJSONObject(i);
            if (station.getString("name").toLowerCase(Locale.ROOT).contains(text)) {
                predictions.put(new JSONObject()
                        .put(AppConstant.JN_DESCRIPTION, station.getString("name"))
                        .put(AppConstant.JN_STATIONID, station.getString("id")));
            }
        }
        return new JSONObject().put(AppConstant.JN_STATUS, predictions.length() > 0 ? "null" : "No metro station matches " + param.optString(AppConstant.JN_TEXT))
                .put(AppConstant.JN_PREDICTIONS, predictions);
    }

    /** The path between two stations over the lines, one trip per line ridden, with its fares and time. */
    public static JSONObject MetroTripPlanner(JSONObject param) throws Exception {
        JSONObject data = StandInServer.data("metro.json");
        String from = param.optString(AppConstant.JN_M_ORIGIN);
        String to = param.optString(AppConstant.JN_M_DESTINATION);
        if (station(from) == null || station(to) == null)
            return new JSONObject().put("errorMessage", "Please choose the origin and destination stations from the list");
        if (from.equals(to))
            return new JSONObject().put("errorMessage", "The origin and destination are the same station");
        List<int[]> path = shortestPath(from, to);
        if (path == null)
            return new JSONObject().put("errorMessage", "No metro route between these stations");

        // Split the path into one trip per line ridden
        JSONArray lines = data.getJSONArray("lines");
        JSONArray trips = new JSONArray();
        double totalKm = 0;
        int stops = 0;
        int start = 0;
        for (int i = 1; i <= path.size(); i++) {
            if (i < path.size() && path.get(i)[1] == path.get(start)[1])
                continue;
            JSONObject line = lines.getJSONObject(path.get(start)[1]);
            JSONArray order = line.getJSONArray("stations");
            JSONArray via = new JSONArray();
            for (int k = start; k < i; k++) {
                JSONObject station = station(order.getString(path.get(k)[0]));
                via.put(new JSONObject().put("viaStations", station.getString("name")));
                if (k > start)
                    totalKm += km(order, path.get(k - 1)[0], path.get(k)[0]);
            }
            stops += i - 1 - start;
            boolean forward = path.get(i - 1)[0] > path.get(start)[0];
            trips.put(new JSONObject()
                    .put("metroLine", line.getString("name"))
                    .put("hopOrigin", station(order.getString(forward ? 0 : order.length() - 1)).getString("name"))
                    .put("hopDestination", station(order.getString(forward ? order.length() - 1 : 0)).getString("name"))
                    .put("metroColorCode", line.getString("color"))
                    .put("fontColorCode", line.getString("fontColor"))
                    .put("originStop", via.getJSONObject(0).getString("viaStations"))
                    .put("destStop", via.getJSONObject(via.length() - 1).getString("viaStations"))
                    .put(AppConstant.JN_VIASTOPPAGES, via));
            // The next trip starts where this one ends, at the interchange
            start = i;
        }
        int fare = 0;
        JSONArray slabs = data.getJSONArray("fareSlabs");
        for (int i = slabs.length() - 1; i >= 0; i--) {
            if (totalKm <= slabs.getJSONObject(i).getDouble("upToKm"))
                fare = slabs.getJSONObject(i).getInt("fare");
        }
        long minutes = Math.round(totalKm * 60 / data.getDouble("averageSpeedKmph")) + (trips.length() - 1) * data.getLong("interchangeMinutes");
        return new JSONObject()
                .put("errorMessage", "null")
                .put("origin", station(from).getString("name"))
                .put("tripDistance", String.format(Locale.ROOT, "%.1f", totalKm))
                .put("tokenFare", String.valueOf(fare))
                .put("cardFare", String.valueOf(Math.round(fare * (100 - data.getDouble("smartCardDiscountPercent")) / 100)))
                .put("offPeakFare", String.valueOf(Math.round(fare * (100 - data.getDouble("offPeakDiscountPercent")) / 100)))
                .put("travelTime", String.valueOf(minutes))
                .put(AppConstant.JN_VIASTOPPAGES, String.valueOf(stops))
                .put("disclaimer", data.getString("disclaimer"))
                .put(AppConstant.JN_TRIPS, trips);
    }

    /** The first and last train from each end of every line; status "ok". */
    public static JSONObject AllMetroLines(JSONObject param) throws Exception {
        JSONArray lines = StandInServer.data("metro.json").getJSONArray("lines");
        JSONArray list = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONArray order = line.getJSONArray("stations");
            for (int end : new int[]{0, order.length() - 1}) {
                list.put(new JSONObject()
                        .put("lineName", line.getString("name"))
                        .put("lineOrigin", station(order.getString(end)).getString("name"))
                        .put("firstMetro", line.getString("firstTrain"))
                        .put("lastMetro", line.getString("lastTrain"))
                        .put("metroColorCode", line.getString("color"))
                        .put("fontColorCode", line.getString("fontColor")));
            }
        }
        return new JSONObject().put(AppConstant.JN_STATUS, "ok").put("errorMessage", "null").put(AppConstant.JN_METROLINELIST, list);
    }

    // Each line through the station, once from each end, with its first and last train here
    private static JSONArray linesThrough(String stationId) throws Exception {
        JSONObject data = StandInServer.data("metro.json");
        JSONArray lines = data.getJSONArray("lines");
        JSONArray result = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONArray order = line.getJSONArray("stations");
            int at = index(order, stationId);
            if (at < 0)
                continue;
            for (int end : new int[]{0, order.length() - 1}) {
                long minutes = Math.round(km(order, end, at) * 60 / data.getDouble("averageSpeedKmph"));
                result.put(new JSONObject()
                        .put("lineName", line.getString("name"))
                        .put("lineOrigin", station(order.getString(end)).getString("name"))
                        .put("lineDestination", station(order.getString(order.length() - 1 - end)).getString("name"))
                        .put("firstMetro", later(line.getString("firstTrain"), minutes))
                        .put("lastMetro", later(line.getString("lastTrain"), minutes))
                        .put("metroColorCode", line.getString("color"))
                        .put("fontColorCode", line.getString("fontColor")));
            }
        }
        return result;
    }

    // Dijkstra over (station index on its line, line): riding costs its km, a change CHANGE_COST_KM
    private static List<int[]> shortestPath(String from, String to) throws Exception {
        JSONArray lines = StandInServer.data("metro.json").getJSONArray("lines");
        Map<String, Double> cost = new HashMap<>();
        Map<String, int[]> previous = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        for (int l = 0; l < lines.length(); l++) {
            int at = index(lines.getJSONObject(l).getJSONArray("stations"), from);
            if (at >= 0) {
                cost.put(at + "/" + l, 0.0);
                queue.add(new Object[]{0.0, new int[]{at, l}});
            }
        }
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            int[] node = (int[]) head[1];
            double soFar = (Double) head[0];
            if (soFar > cost.get(node[0] + "/" + node[1]))
                continue;
            JSONArray order = lines.getJSONObject(node[1]).getJSONArray("stations");
            String here = order.getString(node[0]);
            if (here.equals(to)) {
                List<int[]> path = new ArrayList<>();
                for (int[] step = node; step != null; step = previous.get(step[0] + "/" + step[1]))
                    path.add(0, step);
                return path;
            }
            List<Object[]> next = new ArrayList<>();
            for (int k : new int[]{node[0] - 1, node[0] + 1}) {
                if (k >= 0 && k < order.length())
                    next.add(new Object[]{soFar + km(order, node[0], k), new int[]{k, node[1]}});
            }
            for (int l = 0; l < lines.length(); l++) {
                int at = index(lines.getJSONObject(l).getJSONArray("stations"), here);
                if (l != node[1] && at >= 0)
                    next.add(new Object[]{soFar + CHANGE_COST_KM, new int[]{at, l}});
            }
            for (Object[] step : next) {
                int[] to2 = (int[]) step[1];
                String key = to2[0] + "/" + to2[1];
                if (!cost.containsKey(key) || (Double) step[0] < cost.get(key)) {
                    cost.put(key, (Double) step[0]);
                    previous.put(key, node);
                    queue.add(step);
                }
            }
        }
        return null;
    }

    // Track length between two positions on a line, station to station
    private static double km(JSONArray order, int from, int to) throws Exception {
        double km = 0;
        for (int k = Math.min(from, to); k < Math.max(from, to); k++) {
            JSONObject a = station(order.getString(k));
            JSONObject b = station(order.getString(k + 1));
            km += StandInServer.distanceKm(a.getDouble("lat"), a.getDouble("lon"), b.getDouble("lat"), b.getDouble("lon"));
        }
        return km;
    }

    private static int index(JSONArray order, String stationId) throws Exception {
        for (int k = 0; k < order.length(); k++) {
            if (order.getString(k).equals(stationId))
                return k;
        }
        return -1;
    }

    private static JSONObject station(String id) throws Exception {
        JSONArray stations = StandInServer.data("metro.json").getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("id").equals(id))
                return stations.getJSONObject(i);
        }
        return null;
    }

    // "HH:mm" plus minutes
    private static String later(String time, long minutes) {
        int[] hm = Arrays.stream(time.split(":")).mapToInt(Integer::parseInt).toArray();
        long total = (hm[0] * 60 + hm[1] + minutes) % (24 * 60);
        return String.format(Locale.ROOT, "%02d:%02d", total / 60, total % 60);
    }
}
