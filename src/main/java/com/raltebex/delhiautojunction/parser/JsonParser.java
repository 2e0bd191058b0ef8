package com.raltebex.delhiautojunction.parser;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public JsonParser() {
    }

    /*
     * Wraps the device serial number in a json object and returns it as a string, or null on failure
     */
    public String getJsonDeviceSerialNo(String deviceSerialNo) {
        // The key name comes from AppConstant. If deviceSerialNo is null, org.json drops the key
        // instead of writing a null value.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, deviceSerialNo);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
