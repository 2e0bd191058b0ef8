/*
 * Part of the server stand-in (see StandInServer): the next-bus service over bus.json, a small
 * network of Delhi bus stops, the routes through them (each run UP in its listed order and DN
 * reversed, a direction's id being the route id with "_UP" or "_DN") and the buses on them. ETAs
 * come from the buses' positions along their routes; scheduled times and frequencies from each
 * route's frequency, with departures from the first stop round the clock.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BusMethods {

    /** Stops within walking distance of the point and the buses around it. */
    public static JSONObject getNearByEntity(JSONObject param) throws Exception {
        double lat = param.getDouble(AppConstant.JN_LATITUDE);
        double lon = param.getDouble(AppConstant.JN_LONGITUDE);
        JSONArray stops = new JSONArray();
        for (JSONObject stop : stopsByDistance(lat, lon)) {
            double km = km(stop, lat, lon);
            if (km > data().getDouble("walkRadiusKm"))
                break;
            stops.put(stopJson(stop, lat, lon).put(AppConstant.JN_ISTERMINAL, isTerminal(stop.getString("id")) ? "1" : "0"));
        }
        JSONArray buses = new JSONArray();
        for (Dir dir : dirs()) {
            for (JSONObject bus : dir.buses()) {
                if (StandInServer.distanceKm(lat, lon, bus.getDouble("lat"), bus.getDouble("lon")) > 2 * data().getDouble("walkRadiusKm"))
                    continue;
                buses.put(new JSONObject()
                        .put(AppConstant.JN_BUS_NO, bus.getString("busNo"))
                        .put(AppConstant.JN_BUS_LOCATION, busLocation(bus))
                        .put(AppConstant.JN_ORIGIN_STOPNAME, dir.stops.get(0).getString("name"))
                        .put(AppConstant.JN_DESTINATION_STOPNAME, dir.last().getString("name"))
                        .put(AppConstant.JN_BUS_LATITUDE, String.valueOf(bus.getDouble("lat")))
                        .put(AppConstant.JN_BUS_LONGITUDE, String.valueOf(bus.getDouble("lon")))
                        .put(AppConstant.JN_OCCUPANCY, occupancy(bus))
                        .put(AppConstant.JN_ROUTENAME, dir.id)
                        .put(AppConstant.JN_DISPLAYNAME, dir.route.getString("displayName"))
                        .put(AppConstant.JN_BUSTYPE, dir.route.getString("busType")));
            }
        }
        if (stops.length() == 0 && buses.length() == 0)
            return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "No bus stop or bus found near this place.");
        return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null")
                .put(AppConstant.JN_ALLBUS_STOPS, stops).put(AppConstant.JN_NEARBYBUSES, buses);
    }

    /** The five stops nearest the point, and the ETAs of every route at the first of them (or at the stop asked for). */
    public static JSONObject nearestBusStopwithETA(JSONObject param) throws Exception {
        double lat = param.getDouble(AppConstant.JN_LATITUDE);
        double lon = param.getDouble(AppConstant.JN_LONGITUDE);
        List<JSONObject> nearest = stopsByDistance(lat, lon).subList(0, 5);
        JSONArray stops = new JSONArray();
        for (JSONObject stop : nearest) {
            stops.put(stopJson(stop, lat, lon));
        }
        String stopId = param.optString(AppConstant.JN_BUSSTOPID);
        JSONObject stop = stopId.isEmpty() ? nearest.get(0) : stop(stopId);
        long now = System.currentTimeMillis();
        JSONArray etas = new JSONArray();
        for (Dir dir : dirs()) {
            int index = dir.indexOf(stop.getString("id"));
            if (index < 0 || index == dir.stops.size() - 1)
                continue;
            JSONObject row = etaRow(dir, index, now, true);
            etas.put(row.put(AppConstant.JN_DISPLAYNAME, dir.route.getString("displayName"))
                    .put(AppConstant.JN_ISTERMINAL, index == 0 ? "1" : "0")
                    .put(AppConstant.JN_CLUSTERBUSSTA, index == 0 ? time(dir.nextScheduled(0, now)) : ""));
        }
        return new JSONObject().put(AppConstant.JN_ALLNEARESTBUSSTOPS, stops).put(AppConstant.JN_ETANEARESTBS, etas);
    }

    /** Route directions whose number contains the text. */
    public static JSONObject getRouteStrtPts(JSONObject param) throws Exception {
        String text = param.optString(AppConstant.JN_RTNO).trim().toLowerCase(Locale.ROOT);
        JSONArray routes = new JSONArray();
        for (Dir dir : dirs()) {
            if (!text.isEmpty() && dir.route.getString("displayName").toLowerCase(Locale.ROOT).contains(text)) {
                routes.put(new JSONObject().put(AppConstant.JN_ID, dir.id)
                        .put(AppConstant.JN_DISPLAYNAME, dir.route.getString("displayName"))
                        .put(AppConstant.JN_ORIGIN, dir.stops.get(0).getString("name"))
                        .put(AppConstant.JN_DESTINATION, dir.last().getString("name")));
            }
        }
        if (routes.length() == 0)
            return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "No route found for " + param.optString(AppConstant.JN_RTNO));
        return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null").put(AppConstant.JN_ALLROUTES, routes);
    }

    /** A route direction (or its reverse) with every stop's ETA, its buses and the stop nearest the user. */
    public static JSONObject etaNOccupacyByRoute(JSONObject param) throws Exception {
        Dir dir = dir(param.getString(AppConstant.JN_ROUTEID));
        if (dir == null)
            return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "No such route: " + param.getString(AppConstant.JN_ROUTEID));
        if ("1".equals(param.optString(AppConstant.JN_ISREVERSERT)))
            dir = dir(dir.route.getString("id") + (dir.id.endsWith("_UP") ? "_DN" : "_UP"));
        double userLat = param.optDouble(AppConstant.JN_USER_LAT, 0);
        double userLon = param.optDouble(AppConstant.JN_USER_LON, 0);
        boolean userKnown = userLat != 0 || userLon != 0;
        int nearest = 0;
        for (int i = 0; userKnown && i < dir.stops.size(); i++) {
            if (km(dir.stops.get(i), userLat, userLon) < km(dir.stops.get(nearest), userLat, userLon))
                nearest = i;
        }
        long now = System.currentTimeMillis();
        JSONArray stops = new JSONArray();
        for (int i = 0; i < dir.stops.size(); i++) {
            JSONObject stop = dir.stops.get(i);
            String eta = "";
            if (dir.type().equals("8") && i > 0) {
                List<Integer> arrivals = dir.liveArrivals(i);
                for (int k = 0; k < arrivals.size() && k < 2; k++) {
                    eta += (k == 0 ? dir.nextBus(i).getString("busNo") : "") + ";" + arrivals.get(k);
                }
            }
            JSONObject row = stopJson(stop, userLat, userLon);
            boolean frequency = dir.route.getString("dtcData").equals("FREQUENCY");
            boolean red = dir.type().equals("2");
            String sta = dir.type().equals("8") ? "" : time(dir.nextScheduled(i, now));
            stops.put(row.put(AppConstant.JN_BUSSTOPID, row.remove(AppConstant.JN_ID))
                    .put(AppConstant.JN_ETA, eta)
                    .put(AppConstant.JN_ISNEAREST, i == nearest ? "1" : "0")
                    .put(AppConstant.JN_REDBUSFREQ, red && frequency ? dir.frequency() : "")
                    .put(AppConstant.JN_GREENBUSFREQ, !red && frequency ? dir.frequency() : "")
                    .put(AppConstant.JN_REDBUSSTA, red && !frequency ? sta : "")
                    .put(AppConstant.JN_GREENBUSSTA, !red && !frequency ? sta : "")
                    .put(AppConstant.JN_TYPEOFBUSES, dir.type())
                    .put(AppConstant.JN_DTCDATA, dir.route.getString("dtcData"))
                    .put(AppConstant.JN_ISTERMINAL, i == 0 ? "1" : "0")
                    .put(AppConstant.JN_CLUSTERBUSSTA, i == 0 ? time(dir.nextScheduled(0, now)) : ""));
        }
        JSONArray vehicles = new JSONArray();
        for (JSONObject bus : dir.buses()) {
            vehicles.put(new JSONObject().put(AppConstant.JN_VEHICLENO, bus.getString("busNo"))
                    .put(AppConstant.JN_CURRENTLOCATION, busLocation(bus))
                    .put(AppConstant.JN_LATITUDE, String.valueOf(bus.getDouble("lat")))
                    .put(AppConstant.JN_LONGITUDE, String.valueOf(bus.getDouble("lon")))
                    .put(AppConstant.JN_OCCUPANCY, occupancy(bus))
                    .put(AppConstant.JN_BUSTYPE, dir.route.getString("busType")));
        }
        return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null")
                .put(AppConstant.JN_ORIGIN, dir.stops.get(0).getString("name"))
                .put(AppConstant.JN_DESTINATION, dir.last().getString("name"))
                .put(AppConstant.JN_ROUTEID, dir.id)
                .put(AppConstant.JN_DISPLAYNAME, dir.route.getString("displayName"))
                .put(AppConstant.JN_ALLBUSSTOPSWITHETA, stops).put(AppConstant.JN_ALLVEHICLELIST, vehicles);
    }

    /**
     * Trips from the source to the destination point over the routes, direct or with one change at
     * a stop two routes share, boarding and leaving within walking distance; each with its fare,
     * distance, times and the ETA at its first stop, quickest first. Departs at departTime
     * ("MM/dd/yyyy hh:mm a"); live bus positions count only for a departure about now.
     */
    public static JSONObject getRouteWithETA(JSONObject param) throws Exception {
        double sLat = param.getDouble(AppConstant.JN_s_LATITUDE), sLon = param.getDouble(AppConstant.JN_s_LONGITUDE);
        double dLat = param.getDouble(AppConstant.JN_DLATITUDE), dLon = param.getDouble(AppConstant.JN_DLONGITUDE);
        long now = System.currentTimeMillis();
        long depart = now;
        try {
            depart = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH).parse(param.getString(AppConstant.JN_DEPART_TIME)).getTime();
        } catch (Exception unreadable) {
        }
        boolean live = depart < now + 5 * 60000;
        depart = Math.max(depart, now - 60000);
        double radius = data().getDouble("walkRadiusKm");
        List<List<Leg>> trips = new ArrayList<>();
        for (Dir first : dirs()) {
            for (int i = 0; i < first.stops.size(); i++) {
                if (km(first.stops.get(i), sLat, sLon) > radius)
                    continue;
                for (int j = i + 1; j < first.stops.size(); j++) {
                    if (km(first.stops.get(j), dLat, dLon) <= radius)
                        trips.add(List.of(new Leg(first, i, j)));
                    for (Dir second : dirs()) {
                        int change = second.indexOf(first.stops.get(j).getString("id"));
                        if (second.route == first.route || change < 0)
                            continue;
                        for (int k = change + 1; k < second.stops.size(); k++) {
                            if (km(second.stops.get(k), dLat, dLon) <= radius && km(first.stops.get(j), dLat, dLon) > radius)
                                trips.add(List.of(new Leg(first, i, j), new Leg(second, change, k)));
                        }
                    }
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (List<Leg> legs : trips) {
            JSONObject trip = trip(legs, sLat, sLon, dLat, dLon, depart, live);
            String key = "";
            for (Leg leg : legs) {
                key += leg.dir.id + " ";
            }
            int same = seen.indexOf(key);
            if (same >= 0 && found.get(same).getLong("arrival") <= trip.getLong("arrival"))
                continue;
            if (same >= 0) {
                found.set(same, trip);
            } else {
                seen.add(key);
                found.add(trip);
            }
        }
        found.sort((a, b) -> Long.compare(a.optLong("arrival"), b.optLong("arrival")));
        JSONArray routes = new JSONArray();
        for (int i = 0; i < found.size() && i < 5; i++) {
            found.get(i).remove("arrival");
            routes.put(found.get(i));
        }
        if (routes.length() == 0)
            return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "").put(AppConstant.JN_ALLROUTES, routes);
        return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null").put(AppConstant.JN_ALLROUTES, routes);
    }

    /** The stops of each leg of a planned trip, from where it is boarded to where it is left. */
    public static JSONObject getRoutePoints(JSONObject param) throws Exception {
        JSONArray viaPoints = param.getJSONArray("viaPoints");
        JSONArray legs = new JSONArray();
        for (int i = 0; i < viaPoints.length(); i++) {
            JSONObject via = viaPoints.getJSONObject(i);
            Dir dir = dir(via.getString(AppConstant.JN_ROUTENAME));
            int from = dir == null ? -1 : dir.indexOf(via.getString("hopSource"));
            int to = dir == null ? -1 : dir.indexOf(via.getString("hopDestination"));
            if (from < 0 || to <= from)
                return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "No such trip on route " + via.getString(AppConstant.JN_ROUTENAME));
            JSONArray stops = new JSONArray();
            for (int k = from; k <= to; k++) {
                JSONObject stop = dir.stops.get(k);
                stops.put(new JSONObject().put(AppConstant.JN_BUSSTOPID, stop.getString("id"))
                        .put(AppConstant.JN_NAME, stop.getString("name"))
                        .put(AppConstant.JN_LATITUDE, String.valueOf(stop.getDouble("lat")))
                        .put(AppConstant.JN_LONGITUDE, String.valueOf(stop.getDouble("lon"))));
            }
            legs.put(new JSONObject().put(AppConstant.JN_ROUTENAME, dir.id)
                    .put(AppConstant.JN_DISPLAYNAME, dir.route.getString("displayName"))
                    .put(AppConstant.JN_BUSTYPE, dir.route.getString("busType"))
                    .put(AppConstant.JN_ALLBUS_STOPS, stops));
        }
        return new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null").put(AppConstant.JN_ROUTELIST, legs);
    }

    // One leg of a trip: a direction ridden from one stop index to a later one.
    private static class Leg {
        final Dir dir;
        final int from, to;

        Leg(Dir dir, int from, int to) {
            this.dir = dir;
            this.from = from;
            this.to = to;
        }
    }

    // A trip's answer, with its arrival (ms) kept for sorting. The walks to the first stop and
    // from the last stop are the trip's, given on every leg.
    private static JSONObject trip(List<Leg> legs, double sLat, double sLon, double dLat, double dLon, long depart, boolean live) throws Exception {
        Leg first = legs.get(0), last = legs.get(legs.size() - 1);
        int walkStart = walkMinutes(km(first.dir.stops.get(first.from), sLat, sLon));
        int walkEnd = walkMinutes(km(last.dir.stops.get(last.to), dLat, dLon));
        long time = depart + walkStart * 60000L;
        double distance = 0;
        int fare = 0;
        String serviceType = "";
        JSONArray routeList = new JSONArray();
        for (Leg leg : legs) {
            long board = leg.dir.nextArrival(leg.from, time, live);
            JSONObject eta = etaRow(leg.dir, leg.from, time, live)
                    .put(AppConstant.JN_ETA, leg.dir.type().equals("8") ? String.valueOf((board - depart + 59999) / 60000) : "");
            eta.put(AppConstant.JN_BUS_LOCATION, eta.remove(AppConstant.JN_BUSLOCATION));
            // The trip planner knows every DTC bus as type "1", with the DTC fields.
            if (eta.getString(AppConstant.JN_TYPEOFBUSES).equals("2"))
                eta.put(AppConstant.JN_TYPEOFBUSES, "1").put(AppConstant.JN_DTCBUSSTA, eta.getString(AppConstant.JN_REDBUSSTA))
                        .put(AppConstant.JN_DTCBUSFREQ, eta.getString(AppConstant.JN_REDBUSFREQ));
            double km = leg.dir.cum[leg.to] - leg.dir.cum[leg.from];
            distance += km;
            fare += fare(km, leg.dir.route.getBoolean("ac"));
            serviceType += (serviceType.isEmpty() ? "" : ",") + leg.dir.type();
            time = board + Math.round(km / data().getDouble("speedKmph") * 60) * 60000L;
            JSONObject boardStop = leg.dir.stops.get(leg.from);
            routeList.put(new JSONObject()
                    .put("hopPoints", new JSONArray().put(new JSONObject()
                            .put("hopName", boardStop.getString("name"))
                            .put("hopLatitude", String.valueOf(boardStop.getDouble("lat")))
                            .put("hopLongitude", String.valueOf(boardStop.getDouble("lon")))
                            .put("viaRoute", leg.dir.id)
                            .put(AppConstant.JN_DISPLAYNAME, leg.dir.route.getString("displayName"))
                            .put("hopSource", boardStop.getString("id"))
                            .put("hopDestination", leg.dir.stops.get(leg.to).getString("id"))))
                    .put("userToBSWalkTime", String.valueOf(walkStart))
                    .put("bsToDestWalkTime", String.valueOf(walkEnd))
                    .put("sourceETA", new JSONArray().put(new JSONObject().put(AppConstant.JN_ERRORDESCRIPTION, "null")
                            .put("etaList", new JSONArray().put(eta)))));
        }
        long arrival = time + walkEnd * 60000L;
        JSONObject start = first.dir.stops.get(first.from), end = last.dir.stops.get(last.to);
        return new JSONObject().put("routeId", first.dir.id)
                .put("sourceBusStopName", start.getString("name"))
                .put("destinationBusStopName", end.getString("name"))
                .put("sourceLatitude", String.valueOf(start.getDouble("lat")))
                .put("sourceLongitude", String.valueOf(start.getDouble("lon")))
                .put("destinationLatitude", String.valueOf(end.getDouble("lat")))
                .put("destinationLongitude", String.valueOf(end.getDouble("lon")))
                .put("hopCount", String.valueOf(legs.size()))
                .put("travelTime", String.valueOf((arrival - depart) / 60000))
                .put("travelDistance", String.format(Locale.ROOT, "%.1f", distance))
                .put("travelFare", String.valueOf(fare))
                .put("travelDuration", clock(depart) + " - " + clock(arrival))
                .put("serviceType", serviceType)
                .put("routeList", routeList)
                .put("arrival", arrival);
    }

    // The ETA fields of a direction at a stop, for a passenger there at the given time: the next
    // bus coming (live, for type "8"), the frequency or the next scheduled time (DTC types "1",
    // "2", "4", each in its own fields), and that bus's number and occupancy.
    private static JSONObject etaRow(Dir dir, int index, long time, boolean live) throws Exception {
        String type = dir.type();
        boolean frequency = dir.route.getString("dtcData").equals("FREQUENCY");
        String sta = type.equals("8") ? "" : time(dir.nextScheduled(index, time));
        String eta = "";
        if (type.equals("8") && index > 0 && live) {
            long arrival = dir.nextArrival(index, time, true);
            eta = String.valueOf((arrival - System.currentTimeMillis() + 59999) / 60000);
        }
        JSONObject bus = dir.nextBus(index);
        String busNo = bus == null ? "" : bus.getString("busNo");
        return new JSONObject().put(AppConstant.JN_ROUTEID, dir.id)
                .put(AppConstant.JN_ETA, eta)
                .put(AppConstant.JN_REDBUSSTA, type.equals("2") && !frequency ? sta : "")
                .put(AppConstant.JN_GREENBUSSTA, type.equals("4") && !frequency ? sta : "")
                .put(AppConstant.JN_DTCBUSSTA, type.equals("1") && !frequency ? sta : "")
                .put(AppConstant.JN_TYPEOFBUSES, type)
                .put(AppConstant.JN_OCCUPANCY, bus == null ? "" : occupancy(bus))
                .put(AppConstant.JN_BUSLOCATION, bus == null ? "" : busLocation(bus))
                .put(AppConstant.JN_DESTINATION, dir.last().getString("name"))
                .put(AppConstant.JN_BUSNO, busNo)
                .put(AppConstant.JN_REDBUSNO, type.equals("2") ? busNo : "")
                .put(AppConstant.JN_GREENBUSNO, type.equals("1") || type.equals("4") ? busNo : "")
                .put(AppConstant.JN_PASSENGERS, bus == null ? "" : String.valueOf(bus.getInt("passengers")))
                .put(AppConstant.JN_REDBUSFREQ, type.equals("2") && frequency ? dir.frequency() : "")
                .put(AppConstant.JN_GREENBUSFREQ, type.equals("4") && frequency ? dir.frequency() : "")
                .put(AppConstant.JN_DTCDATA, dir.route.getString("dtcData"))
                .put(AppConstant.JN_DTCBUSFREQ, type.equals("1") && frequency ? dir.frequency() : "");
    }

    // One direction of a route: its stops in order and the distance (km) along it to each.
    private static class Dir {
        final String id;
        final JSONObject route;
        final List<JSONObject> stops = new ArrayList<>();
        final double[] cum;

        Dir(JSONObject route, boolean up) throws Exception {
            this.route = route;
            id = route.getString("id") + (up ? "_UP" : "_DN");
            JSONArray ids = route.getJSONArray("stops");
            for (int i = 0; i < ids.length(); i++) {
                stops.add(stop(ids.getString(up ? i : ids.length() - 1 - i)));
            }
            cum = new double[stops.size()];
            for (int i = 1; i < stops.size(); i++) {
                cum[i] = cum[i - 1] + km(stops.get(i), stops.get(i - 1).getDouble("lat"), stops.get(i - 1).getDouble("lon"));
            }
        }

        String type() throws Exception {
            return route.getString("typeOfBuses");
        }

        String frequency() throws Exception {
            return String.valueOf(route.getInt("frequency"));
        }

        JSONObject last() {
            return stops.get(stops.size() - 1);
        }

        int indexOf(String stopId) throws Exception {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).getString("id").equals(stopId))
                    return i;
            }
            return -1;
        }

        List<JSONObject> buses() throws Exception {
            List<JSONObject> buses = new ArrayList<>();
            JSONArray all = data().getJSONArray("buses");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("route").equals(id))
                    buses.add(all.getJSONObject(i));
            }
            return buses;
        }

        // How far along this direction (km) the point lies, projected on its nearest segment.
        double along(double lat, double lon) throws Exception {
            double best = Double.MAX_VALUE, at = 0;
            for (int i = 1; i < stops.size(); i++) {
                double ax = stops.get(i - 1).getDouble("lon"), ay = stops.get(i - 1).getDouble("lat");
                double bx = stops.get(i).getDouble("lon"), by = stops.get(i).getDouble("lat");
                double t = ((lon - ax) * (bx - ax) + (lat - ay) * (by - ay)) / ((bx - ax) * (bx - ax) + (by - ay) * (by - ay));
                t = Math.max(0, Math.min(1, t));
                double off = StandInServer.distanceKm(lat, lon, ay + t * (by - ay), ax + t * (bx - ax));
                if (off < best) {
                    best = off;
                    at = cum[i - 1] + t * (cum[i] - cum[i - 1]);
                }
            }
            return at;
        }

        // Minutes until each bus still before the stop reaches it, soonest first.
        List<Integer> liveArrivals(int index) throws Exception {
            List<Integer> minutes = new ArrayList<>();
            for (JSONObject bus : buses()) {
                double km = cum[index] - along(bus.getDouble("lat"), bus.getDouble("lon"));
                if (km >= 0)
                    minutes.add((int) Math.max(1, Math.round(km / data().getDouble("speedKmph") * 60)));
            }
            minutes.sort(null);
            return minutes;
        }

        // The bus still before the stop and nearest it, or null.
        JSONObject nextBus(int index) throws Exception {
            JSONObject next = null;
            double best = Double.MAX_VALUE;
            for (JSONObject bus : buses()) {
                double km = cum[index] - along(bus.getDouble("lat"), bus.getDouble("lon"));
                if (km >= 0 && km < best) {
                    best = km;
                    next = bus;
                }
            }
            return next;
        }

        // When (ms) the next scheduled bus reaches the stop at or after the time: departures
        // every frequency minutes from midnight, at the buses' speed.
        long nextScheduled(int index, long time) throws Exception {
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(time);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            long ride = Math.round(cum[index] / data().getDouble("speedKmph") * 60) * 60000L;
            long every = route.getInt("frequency") * 60000L;
            long departures = (time - midnight.getTimeInMillis() - ride + every - 1) / every;
            return midnight.getTimeInMillis() + Math.max(0, departures) * every + ride;
        }

        // When (ms) a passenger at the stop at the given time can board: the first live bus
        // coming then (type "8", departures about now), else the next scheduled one.
        long nextArrival(int index, long time, boolean live) throws Exception {
            if (live && type().equals("8")) {
                long now = System.currentTimeMillis();
                for (int minutes : liveArrivals(index)) {
                    if (now + minutes * 60000L >= time)
                        return now + minutes * 60000L;
                }
            }
            return nextScheduled(index, time);
        }
    }

    private static JSONObject data() {
        return StandInServer.data("bus.json");
    }

    private static List<Dir> dirs;

    // Both directions of every route, made once.
    private static synchronized List<Dir> dirs() throws Exception {
        if (dirs == null) {
            List<Dir> made = new ArrayList<>();
            JSONArray routes = data().getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++) {
                made.add(new Dir(routes.getJSONObject(i), true));
                made.add(new Dir(routes.getJSONObject(i), false));
            }
            dirs = made;
        }
        return dirs;
    }

    private static Dir dir(String id) throws Exception {
        for (Dir dir : dirs()) {
            if (dir.id.equals(id))
                return dir;
        }
        return null;
    }

    private static JSONObject stop(String id) throws Exception {
        JSONArray stops = data().getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONObject(i).getString("id").equals(id))
                return stops.getJSONObject(i);
        }
        throw new IllegalArgumentException("No such bus stop: " + id);
    }

    private static List<JSONObject> stopsByDistance(double lat, double lon) throws Exception {
        List<JSONObject> stops = new ArrayList<>();
        JSONArray all = data().getJSONArray("stops");
        for (int i = 0; i < all.length(); i++) {
            stops.add(all.getJSONObject(i));
        }
        stops.sort((a, b) -> {
            try {
                return Double.compare(km(a, lat, lon), km(b, lat, lon));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return stops;
    }

    private static boolean isTerminal(String stopId) throws Exception {
        for (Dir dir : dirs()) {
            if (dir.indexOf(stopId) == 0)
                return true;
        }
        return false;
    }

    // id, name, position, the distance (km) from the point and the walk (minutes) there.
    private static JSONObject stopJson(JSONObject stop, double lat, double lon) throws Exception {
        double km = km(stop, lat, lon);
        return new JSONObject().put(AppConstant.JN_ID, stop.getString("id"))
                .put(AppConstant.JN_NAME, stop.getString("name"))
                .put(AppConstant.JN_LATITUDE, String.valueOf(stop.getDouble("lat")))
                .put(AppConstant.JN_LONGITUDE, String.valueOf(stop.getDouble("lon")))
                .put(AppConstant.JN_DISTANCE, String.format(Locale.ROOT, "%.2f", km))
                .put(AppConstant.JN_TRAVELTIME, String.valueOf(walkMinutes(km)));
    }

    private static double km(JSONObject stop, double lat, double lon) throws Exception {
        return StandInServer.distanceKm(lat, lon, stop.getDouble("lat"), stop.getDouble("lon"));
    }

    private static int walkMinutes(double km) throws Exception {
        return (int) Math.round(km / data().getDouble("walkKmph") * 60);
    }

    // "Near" the stop nearest the bus.
    private static String busLocation(JSONObject bus) throws Exception {
        return "Near " + stopsByDistance(bus.getDouble("lat"), bus.getDouble("lon")).get(0).getString("name");
    }

    private static String occupancy(JSONObject bus) throws Exception {
        int passengers = bus.getInt("passengers");
        return passengers < 30 ? "Seats available" : passengers < 55 ? "Standing Available" : "Crowded";
    }

    // Delhi's bus fares by distance: ordinary 5, 10, 15 rupees; air-conditioned 10, 15, 20.
    private static int fare(double km, boolean ac) {
        return (km <= 4 ? 5 : km <= 10 ? 10 : 15) + (ac ? 5 : 0);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(millis);
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(millis);
    }
}
