/*
 * Part of the server stand-in (see StandInServer): place search and addresses over the places of
 * delhi.json.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceMethods {

    /** Places whose description (name, area) contains the text; status "null" when some match. */
    public static JSONObject getSuggestions(JSONObject param) throws Exception {
        String text = param.optString(AppConstant.JN_TEXT).trim().toLowerCase();
        JSONArray places = StandInServer.data().getJSONArray("places");
        JSONArray predictions = new JSONArray();
        for (int i = 0; i < places.length() && !text.isEmpty(); i++) {
            JSONObject place = places.getJSONObject(i);
            String description = place.getString("name") + ", " + place.getString("area") + ", New Delhi";
            if (description.toLowerCase().contains(text)) {
                predictions.put(new JSONObject()
                        .put(AppConstant.JN_DESCRIPTION, description)
                        .put(AppConstant.JN_LATITUDE, place.getDouble("lat"))
                        .put(AppConstant.JN_LONGITUDE, place.getDouble("lon")));
            }
        }
        return new JSONObject().put(AppConstant.JN_STATUS, predictions.length() > 0 ? "null" : "No place found for " + param.optString(AppConstant.JN_TEXT))
                .put(AppConstant.JN_PREDICTIONS, predictions);
    }

    /** The address of a point: the nearest known place. */
    public static JSONObject Get_Rev_Geo_Loc(JSONObject param) throws Exception {
        JSONObject place = StandInServer.nearest(StandInServer.data().getJSONArray("places"), param.getDouble(AppConstant.JN_LAT), param.getDouble(AppConstant.JN_LON));
        return new JSONObject().put("Status", "ok").put(AppConstant.JN_LOCATION, new JSONArray()
                .put(new JSONObject().put(AppConstant.JN_LOCATION, place.getString("name") + ", " + place.getString("area") + ", New Delhi")));
    }
}
