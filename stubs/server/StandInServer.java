/*
 * Stand-in for the app's server (see README): a small HTTP server on this machine, over the data
 * file delhi.json beside this file. An encrypted request (form field ReqStr) is decrypted with the
 * app's own CriptoHelper, the method it names runs on the data, and the answer is encrypted with
 * the key the request came in. Plain form posts name their method by the URL's last part, JSON
 * posts by "Operation"; GET serves the files under www/ and the Directions API.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.CriptoHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The classes whose public static methods answer the requests, each by its own name (their helpers are not public). */
    private static final Class<?>[] METHOD_CLASSES = {HomeMethods.class, PlaceMethods.class, VehicleMethods.class, AccountMethods.class, MetroMethods.class, PermitMethods.class, PushMethods.class, BusMethods.class, AutoMethods.class};

    /** Every request received, oldest first: {"MethodName": …, "Parameter": {…}}. */
    public static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static HttpServer server;
    private static final Map<String, JSONObject> dataFiles = new HashMap<>();
    private static final Map<String, Method> methods = new HashMap<>();

    /** Starts once in this class loader, on a free port, and points the app at it (poochho.server, poochho.directions). */
    public static synchronized String ensureStarted() {
        if (server == null) {
            System.setProperty("poochho.server", start(0));
            System.setProperty("poochho.directions", System.getProperty("poochho.server") + "/maps/api/directions/");
        }
        return System.getProperty("poochho.server");
    }

    public static synchronized String start(int port) {
        try {
            for (Class<?> methodClass : METHOD_CLASSES) {
                for (Method method : methodClass.getDeclaredMethods()) {
                    if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()))
                        methods.put(method.getName(), method);
                }
            }
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return "http://localhost:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("The server stand-in did not start", e);
        }
    }

    /** The data file delhi.json, read once. */
    public static JSONObject data() {
        return data("delhi.json");
    }

    /** A data file beside this class, read once. */
    public static synchronized JSONObject data(String fileName) {
        if (!dataFiles.containsKey(fileName)) {
            try {
                dataFiles.put(fileName, new JSONObject(new String(read(StandInServer.class.getResourceAsStream(fileName)), "UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException(fileName + " is not readable", e);
            }
        }
        return dataFiles.get(fileName);
    }

    /** The item (with "lat" and "lon") nearest the point, or null for no items. */
    public static JSONObject nearest(JSONArray items, double lat, double lon) throws Exception {
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            double km = distanceKm(lat, lon, item.getDouble("lat"), item.getDouble("lon"));
            if (km < best) {
                best = km;
                nearest = item;
            }
        }
        return nearest;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An answer that is sent as it is, not encrypted. */
    public static class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** Encrypts as the app's AppUtil.getEncription / getEncriptionNextBus do. */
    public static String encrypt(String plainText, boolean nextBusKey) throws Exception {
        String key = nextBusKey ? CriptoHelper.SHA256NextBus() : CriptoHelper.SHA256();
        String iv = CriptoHelper.generateRandomIV(16);
        return new CriptoHelper().encrypt(plainText, key, iv).trim() + iv;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = read(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Object reply;
            if ("GET".equals(exchange.getRequestMethod())) {
                reply = get(exchange, path, form(query == null ? "" : query));
            } else if (contentType.contains("json")) {
                JSONObject request = new JSONObject(new String(body, "UTF-8"));
                JSONArray param = request.optJSONArray("Param");
                reply = call(request.getString("Operation"), param == null ? new JSONObject() : param.getJSONObject(0));
            } else {
                Map<String, String> form = form(new String(body, "UTF-8"));
                if (form.containsKey(AppConstant.JN_REQSTR)) {
                    reply = envelope(form.get(AppConstant.JN_REQSTR));
                } else {
                    reply = call(path.substring(path.lastIndexOf('/') + 1), new JSONObject(form));
                }
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, (byte[]) reply);
            } else {
                send(exchange, 200, String.valueOf(reply instanceof Raw ? ((Raw) reply).text : reply).getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    // Decrypts with whichever of the app's two keys fits, answers with the same key.
    private static Object envelope(String reqStr) throws Exception {
        String iv = reqStr.substring(reqStr.length() - 16);
        String cipherText = reqStr.substring(0, reqStr.length() - 16);
        for (boolean nextBusKey : new boolean[]{true, false}) {
            JSONObject request;
            try {
                String key = nextBusKey ? CriptoHelper.SHA256NextBus() : CriptoHelper.SHA256();
                request = new JSONObject(new CriptoHelper().decrypt(cipherText, key, iv));
            } catch (Exception wrongKey) {
                continue;
            }
            JSONArray param = request.optJSONArray(AppConstant.JN_PARAMETER);
            Object reply = call(request.getString(AppConstant.JN_METHOD_NAME), param == null ? new JSONObject() : param.getJSONObject(0));
            return reply instanceof Raw ? reply : encrypt(String.valueOf(reply), nextBusKey);
        }
        throw new IllegalArgumentException("ReqStr is not encrypted with either of the app's keys");
    }

    private static Object call(String methodName, JSONObject param) throws Exception {
        received.add(new JSONObject().put("MethodName", methodName).put("Parameter", param));
        Method method = methods.get(methodName);
        if (method == null)
            throw new IllegalArgumentException("No such method: " + methodName);
        try {
            return method.invoke(null, param);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    // GET: the Directions API, else a file under www/
    private static Object get(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
        if (path.endsWith("/directions/json"))
            return call("directions", new JSONObject(query));
        InputStream file = StandInServer.class.getResourceAsStream("www" + path);
        if (file == null)
            throw new IllegalArgumentException("No such page: " + path);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        return read(file);
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws Exception {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
