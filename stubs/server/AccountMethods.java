/*
 * Part of the server stand-in (see StandInServer): user registration with its OTP (issue, resend,
 * verify), and the complaints the auto, taxi and bus screens send. Everything is kept in memory.
 */
package server;

import com.raltebex.delhiautojunction.util.AppConstant;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountMethods {

    /** Registrations by mobile number: the fields sent, plus CommuterId, OTP (the last one sent by SMS) and Verified. */
    public static final Map<String, JSONObject> registrations = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

    /** Complaints received, oldest first: Feed_the_Comment (auto, taxi) and userComplaint (bus) parameters as sent. */
    public static final List<JSONObject> complaints = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final SecureRandom random = new SecureRandom();

    /**
     * One method for three steps: resendOTP "1" sends a new OTP to a registered number; a non-empty
     * regOTP verifies the number; otherwise the user is registered (again) and an OTP is sent.
     */
    public static synchronized JSONObject userRegistration(JSONObject param) throws Exception {
        String mobile = param.optString("Mob_No").trim();
        JSONObject user = registrations.get(mobile);
        if ("1".equals(param.optString("resendOTP"))) {
            if (user == null)
                return reply("fail", "The number " + mobile + " is not registered.");
            user.put("OTP", newOtp());
            return reply("ok", "A new OTP has been sent to " + mobile + ".");
        }
        String otp = param.optString("regOTP").trim();
        if (!otp.isEmpty()) {
            if (user == null)
                return reply("fail", "The number " + mobile + " is not registered.");
            if (!otp.equals(user.getString("OTP")))
                return reply("fail", "The OTP is not correct. Please check it or ask for a new one.");
            user.put("Verified", true);
            return reply("ok", "Your mobile number is verified. Thank you for registering.");
        }
        if (mobile.length() < 10 || param.optString("Name").trim().isEmpty())
            return reply("fail", "Please send your name and a valid mobile number.");
        String commuterId = user != null ? user.getString("CommuterId") : String.valueOf(1001 + registrations.size());
        user = new JSONObject(param.toString()).put("CommuterId", commuterId).put("OTP", newOtp()).put("Verified", false);
        registrations.put(mobile, user);
        return reply("ok", "An OTP has been sent to " + mobile + ".").put("CommuterId", commuterId);
    }

    /** A complaint from the auto or taxi screen (App_Name); Status and Message. */
    public static synchronized JSONObject Feed_the_Comment(JSONObject param) throws Exception {
        if (param.optString("Comment").trim().isEmpty() || param.optString("Cmnt_Sub").trim().isEmpty())
            return new JSONObject().put("Status", "fail").put("Message", "Please choose a complaint type and write your complaint.");
        complaints.add(param);
        return new JSONObject().put("Status", "ok")
                .put("Message", "Thank you. Your " + param.optString("App_Name").toLowerCase() + " complaint no. " + complaints.size() + " has been received.");
    }

    /** A complaint from the bus screen; status and message. */
    public static synchronized JSONObject userComplaint(JSONObject param) throws Exception {
        if (param.optString("comment").trim().isEmpty() || param.optString("subject").trim().isEmpty()
                || param.optString("busType").trim().isEmpty())
            return reply("fail", "Please choose a complaint type and a bus type and write your complaint.");
        complaints.add(param);
        return reply("ok", "Thank you. Your bus complaint no. " + complaints.size() + " has been registered.");
    }

    private static JSONObject reply(String status, String message) throws Exception {
        return new JSONObject().put(AppConstant.JN_STATUS, status).put(AppConstant.JN_MESSAGE, message);
    }

    private static String newOtp() {
        return String.valueOf(100000 + random.nextInt(900000));
    }
}
