/*
 * Posts the device id, app version and FCM token as a form to the server's GCM register endpoint
 * on a background pool thread. register returns at once and reports nothing back. The outcome or
 * any failure only reaches the debug log, and a failed post is not retried.
 */
package com.raltebex.delhiautojunction.util;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sends the device's FCM token to the app's server, which keeps it to address push messages to this
 * device. Callers are on the main thread, so the post runs in the background.
 */
public final class GCMServerUtilities {

    private static final String TAG = "GCMServerUtilities";
    private static final String SERVER_URL = UrlConfiguration.SERVER + "/GCM/register";

    /**
     * Registers the token with the server under the device id and app version. Only logs the reply.
     */
    public static void register(final Context context, final String deviceId, final String appVersion, final String regId) {
        // The shared AsyncTask pool keeps the blocking HTTP call off the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The values are encoded here because HttpClient encodes only keys. A null
                    // argument throws inside the try and is logged as a failure.
                    params.put("IMEI_No", URLEncoder.encode(deviceId, "UTF-8"));
                    params.put("AppVersion", URLEncoder.encode(appVersion, "UTF-8"));
                    params.put("Sender_GCM_Id", URLEncoder.encode(regId, "UTF-8"));
                    String response = HttpClient.handleJsonPOSTRequest(SERVER_URL, params, null, null);
                    LogManager.printLog(TAG, "Device registered on server: " + response);
                } catch (Exception e) {
                    LogManager.printLog(TAG, "Failed to register on server: " + e);
                }
            }
        });
    }
}
