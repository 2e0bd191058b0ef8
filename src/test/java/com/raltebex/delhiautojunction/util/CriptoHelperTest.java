/*
 * Covers AppUtil's two encryption pairs. A request encrypted with getEncription is posted to the
 * server's GetRequestString method, and its encrypted reply is read with getDecryption. The other
 * pair, getEncriptionNextBus and getDecryptionNextBus, uses its own key and a new IV on every
 * call. Both decryptors return "" on text they cannot read.
 */
package com.raltebex.delhiautojunction.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.raltebex.delhiautojunction.StandInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.HashMap;

public class CriptoHelperTest extends StandInTest {

    @Test
    public void requestEncodedByTheAppIsAnsweredAndDecoded() throws Exception {
        JSONObject request = new JSONObject()
                .put(AppConstant.JN_PARAMETER, new JSONArray().put(new JSONObject().put("IMEI_No", "device-1").put("VersionCode", 38)))
                .put(AppConstant.JN_METHOD_NAME, "User_1st_Click");
        // The method name and a one-element Parameter array are encrypted as one JSON string.
        String encrypted = new AppUtil().getEncription(request.toString());
        HashMap<String, String> form = new HashMap<>();
        // The cipher text is URL-encoded before it goes into the form field.
        form.put(AppConstant.JN_REQSTR, URLEncoder.encode(encrypted, "UTF-8"));

        String reply = HttpClient.handleJsonPOSTRequest(UrlConfiguration.POOCHHO_SEC + "GetRequestString", form, null, null);

        // The reply is itself encrypted and decrypts to JSON holding Status and VersionStatus.
        JSONObject answer = new JSONObject(new AppUtil().getDecryption(reply));
        assertEquals("ok", answer.getString("Status"));
        assertEquals("fail", answer.getString("VersionStatus"));
    }

    @Test
    public void eachKeyDecryptsOnlyItsOwnTextAndEachIvIsNew() {
        AppUtil appUtil = new AppUtil();
        String first = appUtil.getEncriptionNextBus("{\"a\":1}");
        // Two encryptions of the same text differ because each uses a new IV, yet either one
        // decrypts back.
        assertNotEquals(first, appUtil.getEncriptionNextBus("{\"a\":1}"));
        assertEquals("{\"a\":1}", appUtil.getDecryptionNextBus(first));
        // Text from the other key, or text that is not cipher text at all, gives an empty string
        // rather than an exception.
        assertEquals("", appUtil.getDecryption(first));
        assertEquals("", appUtil.getDecryption("short"));
    }
}
