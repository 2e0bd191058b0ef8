/*
 * Part of the server stand-in (see StandInServer): vehicles' positions and their GPS devices, from
 * vehicles.json (autos and taxis) and permit.json (GPS devices: owners, fee receipts, alerts).
 * Track_My_Auto moves a vehicle on along its heading at each call; the device methods answer
 * from the receipts and the device's last packet; updateVehicleOwnerMob issues and checks OTPs,
 * whose SMS land in smsOutbox.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PermitMethods {

    /** SMS the server sent, by mobile number: the latest text to each. */
    public static final Map<String, String> smsOutbox = new HashMap<>();

    private static final ZoneId DELHI = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    // A device that sent nothing for longer than this is not working
    private static final int DEVICE_SILENT_MINUTES = 60;
    // How far a vehicle moves between two positions (degrees), and the time between them
    private static final double STEP = 0.0015;
    private static final int STEP_SECONDS = 30;
    // The first answer for a vehicle shows this many positions up to where it is now
    private static final int TRAIL = 3;

    private static final Map<String, Integer> lastStep = new HashMap<>();
    private static final Map<String, String> ownerMobiles = new HashMap<>();
    private static final Map<String, String[]> pendingOtps = new HashMap<>();

    /** The positions of a vehicle since the last call for it (a short trail on the first call). */
    public static JSONObject Track_My_Auto(JSONObject param) throws Exception {
        JSONObject vehicle = find(StandInServer.data("vehicles.json").getJSONArray("vehicles"), "VehicleRegNo", param.optString("VehicleRegNo"));
        if (vehicle == null)
            return new JSONObject().put("Status", "fail").put("Message", "Vehicle not found");
        String key = plate(vehicle.getString("VehicleRegNo"));
        int from, to;
        synchronized (lastStep) {
            Integer last = lastStep.get(key);
            from = last == null ? 1 - TRAIL : last + 1;
            to = last == null ? 0 : last + 1;
            lastStep.put(key, to);
        }
        double heading = Math.toRadians(Math.floorMod(key.hashCode(), 360));
        LocalDateTime now = LocalDateTime.now(DELHI);
        JSONArray locations = new JSONArray();
        for (int step = from; step <= to; step++) {
            locations.put(new JSONObject()
                    .put("Latitude", String.format(Locale.ROOT, "%.6f", vehicle.getDouble("Latitude") + step * STEP * Math.cos(heading)))
                    .put("Longitude", String.format(Locale.ROOT, "%.6f", vehicle.getDouble("Longitude") + step * STEP * Math.sin(heading)))
                    .put("Updated", now.minusSeconds((long) (to - step) * STEP_SECONDS).format(DATE_TIME)));
        }
        return new JSONObject().put("Status", "ok").put("Location", locations);
    }

    /** The last position the vehicle's GPS device sent. */
    public static JSONObject getVehicleLastData(JSONObject param) throws Exception {
        JSONObject device = find(devices(), "VehicleNo", param.optString("VehicleNo"));
        if (device == null)
            return new JSONObject().put("Status", "fail").put("Message", "No GPS data was found for vehicle " + param.optString("VehicleNo") + ".");
        JSONObject place = StandInServer.nearest(StandInServer.data().getJSONArray("places"), device.getDouble("Latitude"), device.getDouble("Longitude"));
        return new JSONObject().put("Status", "Success").put("Message", "")
                .put("GpsStatus", working(device) ? "1" : "0")
                .put("Address", place.getString("name") + ", " + place.getString("area") + ", New Delhi")
                .put("GpsTime", lastPacket(device))
                .put("Latitude", String.valueOf(device.getDouble("Latitude")))
                .put("Longitude", String.valueOf(device.getDouble("Longitude")))
                .put("VehicleType", device.getString("VehicleType"));
    }

    /** The latest GPS fee receipt of a vehicle and its device's state, as a one-element array. */
    public static JSONArray GetVehicleDetails(JSONObject param) throws Exception {
        JSONObject device = identify(param);
        if (device == null)
            return new JSONArray().put(new JSONObject().put("Status", "fail")
                    .put("Message", "No GPS device fee record matches vehicle " + param.optString("VehicleNo") + " with this chassis or mobile number."));
        JSONObject receipt = latestReceipt(device);
        LocalDate from = LocalDate.parse(receipt.getString("FeeFromDate"));
        LocalDate to = from.plusYears(1).minusDays(1);
        JSONObject permit = StandInServer.data("permit.json");
        return new JSONArray().put(new JSONObject().put("Status", "ok").put("Message", "")
                .put("Days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(DELHI), to)))
                .put("ReceiptNo", receipt.getString("ReceiptNo"))
                .put("FeeFromDate", from.format(DATE))
                .put("FeeToDate", to.format(DATE))
                .put("FeeIssueDate", LocalDate.parse(receipt.getString("IssueDate")).format(DATE))
                .put("TotalAmount", permit.getString("feeAmount"))
                .put("VendorName", permit.getString("vendorName"))
                .put("NextDueDate", to.plusDays(1).format(DATE))
                .put("LastGPSPacketReceived", lastPacket(device))
                .put("DeviceStatus", working(device) ? "OK" : "Not Received")
                .put("HelpLineNo", permit.getString("helpLineNo")));
    }

    /** A vehicle's GPS device: fee validity, owner, where it is, its state and its alerts, newest first. */
    public static JSONObject AIS140Alert(JSONObject param) throws Exception {
        JSONObject device = identify(param);
        if (device == null)
            return new JSONObject().put("Status", "fail")
                    .put("Message", "No GPS device is registered for vehicle " + param.optString("VehicleNo") + " with this chassis or mobile number.");
        LocalDate from = LocalDate.parse(latestReceipt(device).getString("FeeFromDate"));
        JSONObject place = StandInServer.nearest(StandInServer.data().getJSONArray("places"), device.getDouble("Latitude"), device.getDouble("Longitude"));
        JSONArray alerts = new JSONArray();
        JSONArray stored = device.getJSONArray("Alerts");
        for (int i = 0; i < stored.length(); i++) {
            alerts.put(new JSONObject().put("alerttype", stored.getJSONObject(i).getString("alerttype"))
                    .put("datetime", LocalDateTime.now(DELHI).minusMinutes(stored.getJSONObject(i).getInt("minutesAgo")).format(DATE_TIME)));
        }
        return new JSONObject().put("Status", "ok").put("Message", "")
                .put("FeeFromDate", from.format(DATE))
                .put("FeeToDate", from.plusYears(1).minusDays(1).format(DATE))
                .put("OwnerName", device.getString("OwnerName"))
                .put("OwnerMob", ownerMobile(device))
                .put("Vehicleloc", place.getString("name") + ", " + place.getString("area") + ", New Delhi")
                .put("LastGPSPacketReceived", lastPacket(device))
                .put("DeviceStatus", working(device) ? "OK" : "Not Received")
                .put("HelpLineNo", StandInServer.data("permit.json").getString("helpLineNo"))
                .put(AppConstant.JN_ALERT, alerts);
    }

    /**
     * Changes the owner's mobile number of a vehicle in two steps: without regOTP it sends an OTP
     * to the new number (again for resendOTP "1"), with regOTP it checks it and makes the change.
     */
    public static JSONObject updateVehicleOwnerMob(JSONObject param) throws Exception {
        JSONObject device = find(devices(), "VehicleNo", param.optString("VehicleNo"));
        String chassis = param.optString("ChassisNo");
        if (device == null || (!chassis.isEmpty() && !device.getString("ChassisNo").toUpperCase(Locale.ROOT).endsWith(chassis.toUpperCase(Locale.ROOT))))
            return reply("Fail", "No GPS device is registered for this vehicle and chassis number.");
        String mobile = param.optString("New_mobile").trim();
        if (!mobile.matches("[0-9]{10}"))
            return reply("Fail", "Please enter a valid 10 digit mobile number.");
        String key = plate(device.getString("VehicleNo"));
        String otp = param.optString("regOTP");
        synchronized (pendingOtps) {
            if (otp.isEmpty()) {
                String issued = String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
                pendingOtps.put(key, new String[]{mobile, issued});
                smsOutbox.put(mobile, "Your OTP to change the owner's mobile of " + device.getString("VehicleNo") + " is " + issued);
                return reply("Success", ("1".equals(param.optString("resendOTP")) ? "The OTP was sent again to " : "An OTP was sent to ") + mobile + ".");
            }
            String[] pending = pendingOtps.get(key);
            if (pending == null || !pending[0].equals(mobile) || !pending[1].equals(otp))
                return reply("Fail", "The OTP is not right. Please check it and try again.");
            pendingOtps.remove(key);
            ownerMobiles.put(key, mobile);
        }
        return reply("Success", "The owner's mobile number of " + device.getString("VehicleNo") + " is now " + mobile + ".");
    }

    private static JSONObject reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static JSONArray devices() throws Exception {
        return StandInServer.data("permit.json").getJSONArray("devices");
    }

    // "DL1RB 1037", "dl1rb1037" and "DL 1RB-1037" are one vehicle
    private static String plate(String number) {
        return number.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    private static JSONObject find(JSONArray list, String field, String number) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (plate(list.getJSONObject(i).getString(field)).equals(plate(number)))
                return list.getJSONObject(i);
        }
        return null;
    }

    // The device of the vehicle number, if the chassis number (its end) or the owner's mobile given matches
    private static JSONObject identify(JSONObject param) throws Exception {
        JSONObject device = find(devices(), "VehicleNo", param.optString("VehicleNo"));
        if (device == null)
            return null;
        String chassis = param.optString("ChassisNo").trim().toUpperCase(Locale.ROOT);
        String mobile = param.optString("MobileNo").trim();
        boolean chassisMatches = !chassis.isEmpty() && device.getString("ChassisNo").toUpperCase(Locale.ROOT).endsWith(chassis);
        boolean mobileMatches = !mobile.isEmpty() && ownerMobile(device).equals(mobile);
        return chassisMatches || mobileMatches ? device : null;
    }

    private static String ownerMobile(JSONObject device) throws Exception {
        synchronized (pendingOtps) {
            String changed = ownerMobiles.get(plate(device.getString("VehicleNo")));
            return changed != null ? changed : device.getString("OwnerMob");
        }
    }

    private static JSONObject latestReceipt(JSONObject device) throws Exception {
        JSONArray receipts = device.getJSONArray("Receipts");
        JSONObject latest = receipts.getJSONObject(0);
        for (int i = 1; i < receipts.length(); i++) {
            if (receipts.getJSONObject(i).getString("FeeFromDate").compareTo(latest.getString("FeeFromDate")) > 0)
                latest = receipts.getJSONObject(i);
        }
        return latest;
    }

    private static boolean working(JSONObject device) throws Exception {
        return device.getInt("LastPacketMinutesAgo") <= DEVICE_SILENT_MINUTES;
    }

    private static String lastPacket(JSONObject device) throws Exception {
        return LocalDateTime.now(DELHI).minusMinutes(device.getInt("LastPacketMinutesAgo")).format(DATE_TIME);
    }
}
