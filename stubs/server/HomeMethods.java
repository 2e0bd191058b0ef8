/*
 * Part of the server stand-in (see StandInServer): the app-open report and its version check.
 */
package server;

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
        return new JSONObject().put("Status", "ok").put("Message", "").put("VersionStatus", old ? "fail" : "ok");
    }
}
