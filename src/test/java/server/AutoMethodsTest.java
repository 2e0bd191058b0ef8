package server;

import static org.junit.Assert.assertEquals;

import com.raltebex.delhiautojunction.StandInTest;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.HttpClient;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;

// The auto module's server calls, sent as the app sends them, until the module's screens compile.
public class AutoMethodsTest extends StandInTest {

    private static JSONObject post(String url, String method, JSONObject param) throws Exception {
        JSONObject request = new JSONObject().put("Parameter", new JSONArray().put(param)).put("MethodName", method);
        HashMap<String, String> form = new HashMap<>();
        form.put("ReqStr", URLEncoder.encode(new AppUtil().getEncription(request.toString()), "UTF-8"));
        return new JSONObject(new AppUtil().getDecryption(HttpClient.handleJsonPOSTRequest(url + "GetRequestString", form, null, null)));
    }

    @Test
    public void fareRulesRatingsAndBookings() throws Exception {
        JSONObject fare = post(UrlConfiguration.POOCHHO_SEC, "GetFare", new JSONObject().put("VehicleTypeId", "1"));
        assertEquals("Success", fare.getString("Status"));
        assertEquals("2", fare.getJSONArray("Fare_Details").getJSONObject(0).getString("Basedistance"));

        JSONObject rating = post(UrlConfiguration.POOCHHO_SEC, "GetVehicleRating", new JSONObject().put("VehicleNumber", "DL1RB 1037"));
        assertEquals("1", rating.getJSONArray("Ratings").getJSONObject(2).getString("totalCount"));
        assertEquals("Took a longer way.", rating.getJSONArray("Reviews").getJSONObject(0).getString("Feedback"));

        JSONObject booking = new JSONObject().put("Source", "Connaught Place").put("Destination", "India Gate").put("Vehicle_type", "a")
                .put("StartLatitude", "28.6315").put("StartLongitude", "77.2167").put("liVehicleNumbers", "DL1RB 1037,DL1RC 1074,DL1RK 1370");
        JSONObject sent = post(UrlConfiguration.POOCHO_SEND_BOOKING_REQUEST, "SendNotification", booking);
        assertEquals("Success", sent.getString("Status"));
        assertEquals("Your request from Connaught Place to India Gate has been sent to 1 driver.", sent.getString("Message"));
        assertEquals("fail", post(UrlConfiguration.POOCHO_SEND_BOOKING_REQUEST, "SendNotification", booking.put("liVehicleNumbers", "DL1RB 1037")).getString("Status"));
    }

    @Test
    public void directionsMeasureTheRouteBetweenTheTwoPoints() throws Exception {
        String url = UrlConfiguration.SERVER + "/maps/api/directions/json?origin=28.6315,77.2167&destination=28.6129,77.2295&sensor=true";
        try (InputStream in = new URL(url).openStream()) {
            JSONObject leg = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
            assertEquals("3.3 km", leg.getJSONObject("distance").getString("text"));
            assertEquals("10 mins", leg.getJSONObject("duration").getString("text"));
        }
    }
}
