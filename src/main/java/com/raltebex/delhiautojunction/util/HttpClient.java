/*
 * Builds a form body from the parameters and optional images, POSTs it and returns the reply text.
 * The timeouts come from AppConstant. Status 400 and above throws after the body has been read.
 */
package com.raltebex.delhiautojunction.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST. The callers have URL-encoded the values already; the optional bitmaps go
 * as the Base64 fields "imgOne" and "imgTwo". Returns the reply's body.
 */
public class HttpClient {

    public static String handleJsonPOSTRequest(String url, HashMap<String, String> params, Bitmap imgOne, Bitmap imgTwo) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            append(body, entry.getKey(), entry.getValue());
        }
        if (imgOne != null)
            append(body, "imgOne", URLEncoder.encode(AppUtil.BitMapToString(imgOne), "UTF-8"));
        if (imgTwo != null)
            append(body, "imgTwo", URLEncoder.encode(AppUtil.BitMapToString(imgTwo), "UTF-8"));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(AppConstant.connectionDataTimeOut);
        connection.setReadTimeout(AppConstant.connectionDataTimeOut);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        // For error codes the body comes from the error stream, which may be null; the read loop
        // allows for that.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; in != null && (read = in.read(buffer)) != -1; ) {
            reply.write(buffer, 0, read);
        }
        connection.disconnect();
        if (code >= 400)
            throw new Exception("HTTP " + code + " from " + url);
        return reply.toString("UTF-8");
    }

    private static void append(StringBuilder body, String key, String value) throws Exception {
        if (body.length() > 0)
            body.append('&');
        // Only the key is encoded; a null value becomes an empty one, as in "key=".
        body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(value == null ? "" : value);
    }
}
