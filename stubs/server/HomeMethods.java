/*
 * Part of the server stand-in (see StandInServer): the app-open report and its version check, and
 * Home's weather and popular destinations from home.json (the pages and images they point to are
 * under www/).
 */
package server;

import com.raltebex.delhiautojunction.util.UrlConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMethods {

    /** The app-open report: "blocked" for a blocked device, VersionStatus "fail" below the latest version. */
    public static JSONObject User_1st_Click(JSONObject param) throws Exception {
        JSONObject app = StandInServer.data().getJSONObject("app");
        JSONArray blocked = app.getJSONArray("blockedDevices");
        for (int i = 0; i < blocked.length(); i++) {
            if (blocked.getString(i).equals(param.optString("IMEI_No")))
                return new JSONObject().put("Status", "blocked").put("Message", app.getString("blockedMessage")).put("VersionStatus", "ok");
        }
        boolean old = param.has("VersionCode") && param.getInt("VersionCode") < app.getInt("latestVersionCode");
        return new JSONObject().put("Status", "ok").put("Message", old ? StandInServer.data("home.json").getString("updateMessage") : "").put("VersionStatus", old ? "fail" : "ok");
    }

    /**
     * The weather and air quality at the station nearest the point (UserLat, UserLon), with the
     * ticker as a JSON string; status "FAIL" when no station is within the covered distance.
     */
    public static JSONObject GetWeather(JSONObject param) throws Exception {
        JSONObject home = StandInServer.data("home.json");
        JSONObject weather = home.getJSONObject("weather");
        double lat = param.getDouble("UserLat");
        double lon = param.getDouble("UserLon");
        JSONObject nearest = StandInServer.nearest(weather.getJSONArray("stations"), lat, lon);
        if (nearest == null || StandInServer.distanceKm(lat, lon, nearest.getDouble("lat"), nearest.getDouble("lon")) > weather.getDouble("coverageKm"))
            return new JSONObject().put("status", "FAIL").put("message", "No weather report for this place");
        JSONObject ticker = home.getJSONObject("ticker");
        JSONObject tickerAnswer = new JSONObject().put("Id", ticker.getString("Id")).put("Text", ticker.getString("Text"))
                .put("IsActive", ticker.getString("IsActive")).put("HtmlUrl", url(ticker.getString("page")));
        return new JSONObject().put("status", "OK").put("message", "")
                .put("location", nearest.getString("area"))
                .put("wetherCondition", nearest.getString("condition"))
                .put("temperature", nearest.getString("temperature"))
                .put("icon", nearest.getString("icon"))
                .put("aqi", String.valueOf(nearest.getInt("aqi")))
                .put("ticker", tickerAnswer.toString());
    }

    /** The popular destinations, their list ("Location") sent as a JSON string. */
    public static JSONObject TouristPlaceList(JSONObject param) throws Exception {
        JSONObject tourist = StandInServer.data("home.json").getJSONObject("touristPlaces");
        JSONArray places = tourist.getJSONArray("places");
        JSONArray location = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            location.put(new JSONObject().put("Id", place.getString("id")).put("Name", place.getString("name"))
                    .put("Htmlurl", url(place.getString("page"))).put("Imageurl", url(place.getString("image")))
                    .put("Lat", String.valueOf(place.getDouble("lat"))).put("Lng", String.valueOf(place.getDouble("lon"))));
        }
        return new JSONObject().put("Status", "OK").put("Version", tourist.getString("version")).put("Location", location.toString());
    }

    // A page or image under www/, at the address the app reaches this server by.
    private static String url(String path) {
        return UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + path;
    }
}
