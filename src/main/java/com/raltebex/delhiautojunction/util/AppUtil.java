/*
 * Static helpers for the app: null-safe string and number conversion with 0 or "" fallbacks, date
 * parsing and formatting in device, UTC and locale-chosen patterns, SharedPreferences access to
 * one private file, device and package info, bitmap and toast helpers, and instance methods that
 * wrap CriptoHelper. Most methods catch their own failures and hand back a neutral value (0, "",
 * false or null) instead of throwing, so callers must test for that value. The preference readers
 * and writers all open the file named by PREF_NAME, and the one shared mutable state is the static
 * toast used by makeToast. The date helpers share parseDate and getDateAndTimeFormatByLocale.
 */
package com.raltebex.delhiautojunction.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AppUtil {
    public static final String ERROR_TAG = "ERROR_NextBus_App";
    public static final String LOG_TAG = "Log_NextBus_App";
    private static final String PREF_NAME = "PREF_NextBus";
    /**
     * Last toast shown by makeToast, kept across calls so that a new message is suppressed while
     * the previous toast is still on screen.
     */
    private static Toast toast = null;

    public static String formatString(String str, Object... pattern) {
        return String.format(str, pattern);
    }

    /**
     * Returns the trimmed string, or "" for null, so callers can chain string calls without a null
     * check.
     */
    public static String setStringNotNull(final String strNullable) {
        return (strNullable == null) ? "" : strNullable.trim();

    }

    /**
     * Parses a decimal int. Null, blank, out-of-range or non-numeric input throws
     * NumberFormatException inside and yields 0, so a stored "0" and bad input can't be told
     * apart.
     */
    public static int convertToInt(String str) {
        int value = 0;

        try {
            value = Integer.parseInt(str);

        } catch (NumberFormatException e) {
        }

        return value;
    }

    /**
     * Same fallback as convertToInt: any unparsable or null input gives 0L.
     */
    public static long convertToLong(String str) {
        long value = 0;

        try {
            value = Long.parseLong(str);

        } catch (NumberFormatException e) {
        }

        return value;
    }

    public static int convertToInt(boolean isActive) {
        return isActive ? 1 : 0;
    }

    /**
     * Only exactly 1 maps to true, so 2 or -1 give false; this is the inverse of
     * convertToInt(boolean) only for 0 and 1.
     */
    public static Boolean convertToBoolean(int isActive) {
        return isActive == 1;
    }

    /**
     * Throws NullPointerException on null; use setStringNotNull or checkForNull(String) when null
     * is possible.
     */
    public static String trimString(String str) {
        return str.trim();
    }

    /**
     * Whitespace-only text counts as empty here, unlike isEmptyOrNull, where "  " is not empty.
     */
    public static boolean isEmpty(String str) {

        return !containsData(str);
    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.equalsIgnoreCase("");
    }

    /**
     * Parses dd-MM-yyyy and returns true when the person is at least 18: today moved back 18 years
     * must not fall before the birth date. The birth date is rebuilt at midnight while the shifted
     * today keeps the current clock time, so someone born exactly 18 years ago today passes.
     * Example: on 10-06-2024, "10-06-2006" is valid and "11-06-2006" is not. Null or unparsable
     * input is caught and gives false.
     */
    public static boolean isValidDOB(String dob) {
        boolean isValid = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        Date d;
        try {
            d = sdf.parse(dob);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Rebuilds the date without its time of day so the comparison below works by calendar
            // day.
            GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            Calendar today = new GregorianCalendar();
            today.add(Calendar.YEAR, -18);

            if (today.before(gc)) {
                isValid = false;
            } else {
                isValid = true;
            }

        } catch (Exception e) {
            isValid = false;

            LogManager.printLog("isValidDOB", e.getMessage());
        }
        return isValid;
    }

    /**
     * Returns the year of dateString parsed with the given pattern, for example ("15/08/1990",
     * "dd/MM/yyyy") gives 1990, or 0 when parsing fails.
     */
    public static int getYearFromSpecificDateFomat(String dateString, String patternUsed) {

        SimpleDateFormat format = new SimpleDateFormat(patternUsed, Locale.getDefault());
        Date date;
        int year = 0;
        try {
            date = format.parse(dateString);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);

            year = cal.get(Calendar.YEAR);
        } catch (Exception e) {
            LogManager.printLog("formateDateFromWebServiceFomat", e.getMessage());
            year = 0;
        }

        return year;
    }

    public static boolean isEmailValid(String str) {
        return str.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    }

    public static <T> boolean isCollectionEmpty(List<T> list) {

        return list == null || list.size() <= 0;
    }

    /**
     * Hides virtual keyboard
     *
     * @param activity
     */
    public static void hide_keyboard(Activity activity) {
        try {
            InputMethodManager inputMgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // When nothing has focus, a new unattached View stands in so that a window token
            // argument can still be passed; any failure is swallowed.
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /**
     * Cuts the string to one digit after the first '.', without rounding: "12.345" gives "12.3"
     * and "7.99" gives "7.9". The cut needs the dot plus one more character, so "12." and "12"
     * come back only trimmed, while null or blank input is returned exactly as given.
     */
    public static String distanceUpToOneDecimalPlace(String distence) {

        if (containsData(distence)) {
            distence = distence.trim();
            int FisrtIndexOfDecimal = distence.indexOf(".");
            int LengthOfDDistance = distence.length();
            if (FisrtIndexOfDecimal != -1 && (FisrtIndexOfDecimal + 2) <= LengthOfDDistance) {
                distence = distence.substring(0, (FisrtIndexOfDecimal + 2));
            }
        }
        return distence;
    }

    /**
     * Blank or null input is screened first because Double.parseDouble throws
     * NullPointerException, not NumberFormatException, for null; text that fails to parse gives 0.
     */
    public static double convertToDouble(String inputString) {
        double value = 0;
        try {
            if (containsData(inputString))
                value = Double.parseDouble(inputString);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Screens only null, so blank text reaches the parser, fails and gives 0; Double.parseDouble
     * trims surrounding whitespace itself, so " 2.5 " gives 2.5.
     */
    public static double parseDouble(String doubleString) {
        double doubleValue = 0d;
        if (doubleString != null) {
            try {
                doubleValue = Double.parseDouble(doubleString);
            } catch (NumberFormatException ignored) {
            }

        }
        return doubleValue;
    }

    /**
     * True only for non-null text with at least one non-whitespace character.
     */
    public static boolean containsData(String data) {
        if (data != null && !data.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Reports online only when a network whose type name is WIFI or MOBILE (in any case) is
     * connected; other network types are ignored. A null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean is_Mobile = false, is_WIFI = false;
        if (context == null)
            return false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = cm.getAllNetworkInfo();
        for (NetworkInfo ni : info) {
            if ((ni.getTypeName().equalsIgnoreCase("WIFI"))
                    && ni.isConnected())
                is_WIFI = true;
            if ((ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    && ni.isConnected())
                is_Mobile = true;
        }
        return is_WIFI || is_Mobile;

    }

    /**
     * Builds multi-line text from OS and build fields; if reading any field throws, the whole
     * result falls back to the fixed "not available" message.
     */
    public static String getDeviceSuperInfo() {
        Log.i("NextBus", "==>getDeviceSuperInfo");

        String result = "Device info not available";

        try {
            result = "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
            result += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
            result += "\n Device: " + android.os.Build.DEVICE;
            result += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
            result += "\n BRAND: " + android.os.Build.BRAND;
            result += "\n MANUFACTURER: " + android.os.Build.MANUFACTURER;
            result += "\n SERIAL: " + android.os.Build.SERIAL;

        } catch (Exception e) {
            Log.e("NextBus", "Error getting Device INFO");
            result = "Device info not available";
        }

        return result;
    }

    public static boolean isCurrentVersionICSAndAbove() {
        return true;
    }

    public static boolean isCurrentVersionJellyBeanAPI16AndAbove() {
        return true;
    }

    public static boolean isCurrentVersionJellyBeanAPI18AndAbove() {
        return true;
    }

    public static boolean isCurrentVersionHoneycombAndAbove() {
        return true;
    }

    /**
     * Asks the platform for the best pattern with the given fields, in the order and punctuation
     * of the default locale, so a skeleton such as "dd MMM" may come back as "MMM dd" for some
     * locales.
     */
    @SuppressLint("NewApi")
    public static String getDateAndTimeFormatByLocale(String pattern) {

        if (AppUtil.isCurrentVersionJellyBeanAPI18AndAbove()) {

            pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
        }

        return pattern;

    }

    /**
     * Formats an epoch-millisecond value in the device time zone; an invalid pattern is caught and
     * gives null.
     */
    public static String formatMilliSeconds(long milliSeconds, String dateFormat) {
        String returnDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
            returnDate = sdf.format(milliSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnDate;
    }

    /**
     * Parses in the device time zone and returns epoch milliseconds, or 0 when the text does not
     * match the pattern.
     */
    public static long formattedDateInMilliSeconds(String dateFormat, String dateString) {
        Date date = null;
        try {
            date = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }


    /**
     * Parses with currentFormat and re-formats with requiredFormat. Returns null when parsing
     * fails.
     */
    public static String convertCurrentDateFormatToRequiredDateFormat(String currentFormat, String requiredFormat, String date) {
        SimpleDateFormat formatterCurrent = new SimpleDateFormat(currentFormat, Locale.getDefault());
        String result = null;
        try {
            Date dateFromCurrent = formatterCurrent.parse(date);
            SimpleDateFormat formatterRequired = new SimpleDateFormat(requiredFormat, Locale.getDefault());
            result = formatterRequired.format(dateFromCurrent);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses dateTime in the device zone, then adds that zone's current UTC offset, so a UTC
     * wall-clock time prints as local wall-clock time. Example in a +05:30 zone: the offset is
     * 19,800,000 ms, so "10:00" becomes "15:30". The offset used is the one in force now, not on
     * the parsed date. A parse failure propagates as ParseException.
     */
    public static String getLocalDateTimeFromUTC(String localDateReturnFormat, final String dateTime, String dateStringFormat) throws ParseException {
        String formmattedTime = dateTime;
        LogManager.printLog("formmattedTime", "" + formmattedTime);

        Date result = parseDate(dateTime, dateStringFormat);
        LogManager.printLog("date", "" + result.getTime());
        Date date = new Date();
        LogManager.printLog("Local Time", "" + TimeZone.getDefault().getOffset(date.getTime()));
        // Shifting the instant by the offset and then formatting in the device zone moves the
        // printed clock time by exactly that offset.
        result = new Date(result.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        formmattedTime = new SimpleDateFormat(localDateReturnFormat, Locale.ENGLISH).format(result);
        return formmattedTime;

    }

    /**
     * Reads dateTime as device-local time and prints the same instant in GMT, the reverse of
     * getLocalDateTimeFromUTC: in a +05:30 zone "15:30" becomes "10:00". A ParseException
     * propagates.
     */
    public static String getUTCDateTime(String utcDateReturnFormat, final String dateTime, String dateStringFormat) throws ParseException {
        String formmattedTime = dateTime;

        Date result = parseDate(dateTime, dateStringFormat);

        SimpleDateFormat df = new SimpleDateFormat(utcDateReturnFormat, Locale.ENGLISH);

        df.setTimeZone(TimeZone.getTimeZone("gmt")); // Here set the pattern as UTC time zone
        formmattedTime = df.format(result);
        return formmattedTime;

    }

    /**
     * The English locale keeps month and weekday names parsable whatever the device language is;
     * the time zone is the device default.
     */
    private static Date parseDate(final String dateTime, String dateStringFormat)
            throws ParseException {
        DateFormat formatter;
        Date result;
        formatter = new SimpleDateFormat(dateStringFormat, Locale.ENGLISH);
        result = formatter.parse(dateTime);
        return result;
    }

    /**
     * Formats the current time with the platform's android.text.format.DateFormat, whose pattern
     * handling differs from SimpleDateFormat's.
     */
    public static String getCurrentDate(String dateFormatString) {
        // GET current date

        return (String) android.text.format.DateFormat.format(
                dateFormatString, Calendar.getInstance());
    }

    /**
     * Applies the same offset shift as getLocalDateTimeFromUTC but returns a Date and parses with
     * the default locale; any failure is logged and gives null.
     */
    public static Date getDateFromWebserviceFormat(String webserviceFormat, String dateString) {
        Date date = null;
        try {
            Date result = new SimpleDateFormat(webserviceFormat,
                    Locale.getDefault()).parse(dateString);
            Date date1 = new Date();
            date = new Date(result.getTime()
                    + TimeZone.getDefault().getOffset(date1.getTime()));

            return date;
        } catch (ParseException e) {
            LogManager.printLog("getCurrentDate", e.getMessage());
        } catch (Exception e) {
            LogManager.printLog("getCurrentDate", e.getMessage());
        }
        return date;
    }

    /**
     * Formats the day and short month name with the locale's best "dd MMM" pattern.
     */
    public static String getDate(Date date) {

        String formattedDate = "";
        if (AppUtil.isCurrentVersionJellyBeanAPI18AndAbove()) {
            String dateFormat = "dd MMM";

            dateFormat = AppUtil.getDateAndTimeFormatByLocale(dateFormat);

            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
            formattedDate = dateFormatter.format(date);
        } else {
            formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }

        return formattedDate;
    }

    /**
     * Formats the clock time in 12-hour form through the locale's best pattern, then upper-cases
     * the AM/PM marker.
     */
    public static String getTime(Date date) {

        String formattedTime = "";

        String pattern = "hh:mm a";

        pattern = AppUtil.getDateAndTimeFormatByLocale(pattern);

        SimpleDateFormat timeFormatter = new SimpleDateFormat(pattern, Locale.getDefault());
        formattedTime = timeFormatter.format(date);

        return formatTimeToAppStandard(formattedTime);
    }

    private static String formatTimeToAppStandard(String formattedTime) {
        // Only lowercase "am" and "pm" are replaced; locales whose marker text differs pass
        // through unchanged.
        formattedTime = formattedTime.replace("am", "AM").replace("pm",
                "PM");
        return formattedTime;
    }

    /**
     * convertFrom24Hour To 12Hour
     *
     * @param hour
     * @param minutes
     * @return
     */
    public static String conver24TimeInto12Time(int hour,
                                                int minutes) {
        // Zero-pads minutes and hour to two digits. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13
        // to 23 drop by 12: (0, 5) gives "12:05 AM" and (13, 7) gives "01:07 PM". Values out of
        // range are not checked.
        String min = new DecimalFormat("00").format(minutes);
        if (hour < 12) {
            hour = hour == 0 ? 12 : hour;
            String hourly = new DecimalFormat("00").format(hour);
            return hourly + ":" + min + " AM";
        } else {
            hour = hour == 12 ? 12 : hour - 12;
            String hourly = new DecimalFormat("00").format(hour);
            return hourly + ":" + min + " PM";
        }
    }

    /**
     * saving String value in a custom sharedPreference named PREF_NextBus
     *
     * @param cntxt
     * @param key   : will need when will retrive again
     * @param value : value needs to be save
     */
    public static void saveStringValueInPrefrence(Context cntxt, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written.
        SharedPreferences.Editor editor = getEditor(cntxt);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * retriving String value from sharedPreference of PREF_NextBus
     *
     * @param cntxt
     * @param key   : to select the required values
     * @return String
     */
    public static String getStringValueFromPrefrence(Context cntxt, String key) {
        SharedPreferences settings = cntxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "", which can't be told apart from a stored empty string.
        return settings.getString(key, "");
    }

    /**
     * saving Boolean value in a custom sharedPreference named PREF_NextBus
     *
     * @param cntxt
     * @param key   :   will need when will retrive again
     * @param value :   value needs to be save
     */
    public static void saveBooleanValueInPrefrence(Context cntxt, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(cntxt);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getDeviceId_or_Ime(Context cxt) {
        return getDeviceId(cxt);

    }

    public static String getDeviceId(Context cxt) {
        return Settings.Secure.getString(cxt.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The context argument is not read; the result is the user-visible release string of the
     * running OS.
     */
    public static String getOs(Context cxt) {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("deprecation")
    public static String appVersion(Context cxt) {
        PackageManager manager = cxt.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(cxt.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.versionName;
    }

    /*
    * get the current application version
    * */
    public static int getAppVersion(Context context) {
        // Returns 0 if the lookup of this app's own package fails.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT output contains line
     * breaks, and an encoding failure gives "".
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encoded = "";
        try {
            encoded = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("===>", encoded);
        return encoded;
    }

    /**
     * Treats null, whitespace-only text and the literal text "null" as empty. The "null"
     * comparison comes first and is null-safe, and the null test runs before trim.
     */
    @SuppressLint("NewApi")
    public static boolean checkForEmpty(String str) {
        boolean isEmpty = false;

        if ("null".equals(str) || str == null || str.trim().isEmpty()) {
            isEmpty = true;
        }
        return isEmpty;
    }

    // Rounds the corners of the bitmap with the given radius
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Draws an anti-aliased rounded rectangle as a mask on a transparent ARGB_8888 bitmap of
        // the same size, then draws the source with SRC_IN so that source pixels survive only
        // inside the mask, leaving transparent corners. pixels is the corner radius.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * The overload is picked by the argument's compile-time type, so a String held in an Object
     * variable takes this one and is returned untrimmed.
     */
    public static Object checkForNull(Object object) {
        return (object == null) ? "" : object;
    }

    public static String checkForNull(String stringObj) {
        return (stringObj == null) ? "" : trimString(stringObj);
    }

    public static Integer checkForNull(Integer intObj) {
        return (intObj == null) ? 0 : intObj;
    }

    /**
     * Null becomes 0L.
     */
    public static Long checkForNull(Long longObj) {
        return (longObj == null) ? 0 : longObj;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Shows message only when no toast has been shown yet, or when the last one reports no view or
     * a window that is not visible, so calls made while a toast is on screen are dropped rather
     * than queued. islongIndication true picks LENGTH_SHORT and false picks LENGTH_LONG.
     */
    public static void makeToast(Context cntxt, String message, boolean islongIndication) {
        try {
            if (islongIndication) {
                if (toast == null) {
                    toast = Toast.makeText(cntxt, message,
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else if (toast.getView() == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                    toast = Toast.makeText(cntxt, message,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }

            } else {
                if (toast == null) {
                    toast = Toast.makeText(cntxt, message,
                            Toast.LENGTH_LONG);

                    toast.show();
                } else if (toast.getView() == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                    toast = Toast.makeText(cntxt, message,
                            Toast.LENGTH_LONG);

                    toast.show();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Encrypts with the key from CriptoHelper.SHA256 and a fresh 16-character IV, then appends the
     * IV to the ciphertext so that getDecryption can split it off again. Any exception yields "".
     * This is an instance method, unlike most of the class.
     */
    public String getEncription(String plaintext) {

        try {
            CriptoHelper cryptoHelper = new CriptoHelper();
            String encryptionKey = CriptoHelper.SHA256();
            String IV = CriptoHelper.generateRandomIV(16);
            // the same IV and encryption key are needed on the decrypting side
            String encryptedData = cryptoHelper.encrypt(plaintext, encryptionKey, IV);
            // Trimming both parts before joining keeps the IV as exactly the last 16 characters,
            // which the decrypt methods rely on.
            encryptedData = encryptedData.trim() + IV.trim();
            return encryptedData;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same layout as getEncription but with the key from SHA256NextBus, so its output decrypts
     * only with getDecryptionNextBus.
     */
    public String getEncriptionNextBus(String plaintext) {

        try {
            CriptoHelper cryptoHelper = new CriptoHelper();
            String encryptionKey = CriptoHelper.SHA256NextBus();
            String IV = CriptoHelper.generateRandomIV(16);
            // the same IV and encryption key are needed on the decrypting side
            String encryptedData = cryptoHelper.encrypt(plaintext, encryptionKey, IV);
            encryptedData = encryptedData.trim() + IV.trim();
            return encryptedData;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses getEncription: the last 16 characters are the IV and the rest is the ciphertext,
     * and both go to CriptoHelper.decrypt with the same key. Null input, input shorter than 16
     * characters or a wrong key ends in the catch and gives "".
     */
    public String getDecryption(String encryptedData) {

        try {
            CriptoHelper data = new CriptoHelper();
            String encryptionKey = CriptoHelper.SHA256();
            String IV = encryptedData.substring(encryptedData.length() - 16, encryptedData.length());
            encryptedData = encryptedData.substring(0, encryptedData.length() - 16);
            String decryptedData = data.decrypt(encryptedData, encryptionKey, IV);
            return decryptedData;

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Counterpart of getEncriptionNextBus, with the same 16-character IV split and the same "" on
     * failure.
     */
    public String getDecryptionNextBus(String encryptedData) {

        try {
            CriptoHelper data = new CriptoHelper();
            String encryptionKey = CriptoHelper.SHA256NextBus();
            String IV = encryptedData.substring(encryptedData.length() - 16, encryptedData.length());
            encryptedData = encryptedData.substring(0, encryptedData.length() - 16);
            String decryptedData = data.decrypt(encryptedData, encryptionKey, IV);
            return decryptedData;

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Returns the first Google account name that looks like an e-mail address
    public String getDeviceEmailId(Context context) {
        String emailId = "";
        try {
            // Without the GET_ACCOUNTS grant the accounts are not read and "" is returned.
            if (ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED) {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(context).getAccounts();
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        String possibleEmail = account.name;
                        // Accounts that don't match are skipped, so the first account in list
                        // order that is both e-mail-shaped and of type "com.google" is returned.
                        if (account.type.equals("com.google")) {
                            return possibleEmail;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emailId;
    }

    /**
     * Every preference writer goes through this, so all of them write to the same private
     * PREF_NAME file that the readers open.
     */
    private static SharedPreferences.Editor getEditor(Context cntxt) {
        return cntxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    }

    /**
     * saving Integer value in a custom sharedPreference named PREF_NextBus
     *
     * @param cntxt
     * @param key   will need when will retrive again
     * @param value value needs to be save
     */
    public static void saveIntValueInPrefrence(Context cntxt, String key, int value) {
        SharedPreferences.Editor editor = getEditor(cntxt);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * retriving Integer value from sharedPreference of PREF_NextBus
     *
     * @param cntxt
     * @param key   to select the required values
     * @return Integer
     */

    public static int getIntValueFromPrefrence(Context cntxt, String key) {
        SharedPreferences settings = cntxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return settings.getInt(key, 0);
    }

    /**
     * retriving Boolean value from sharedPreference of PREF_NextBus
     *
     * @param cntxt
     * @param key   to select the required values
     * @return boolean
     */
    public static boolean getBooleanValueFromPrefrence(Context cntxt, String key) {
        SharedPreferences settings = cntxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return settings.getBoolean(key, false);
    }

    /**
     * Reads the MediaStore DATA column from the first row returned for the URI; the cursor is
     * closed only after the value has been copied out.
     */
    public static String getRealPathFromURI(Context cntxt, Uri contentUri) {
        Cursor cursor = cntxt.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Turns a year into 1 January of that year in the dd-MM-yyyy form that isValidDOB parses, so
     * "1990" gives "01-01-1990"; blank or null gives null.
     */
    public static String prepareDateOfBirth(String year) {
        return !isEmpty(year) ? "01-01-" + year : null;
    }

    /**
     * Drops the last character only when it equals charToRemove: ("a,b,", ',') gives "a,b" and
     * ("a,b", ',') is unchanged. An empty string makes charAt(-1) throw and is returned as is, and
     * null is returned as null.
     */
    public static String removeLastCharFromString(String str, char charToRemove) {
        String result = null;
        try {
            int lastCharPos = str.length() - 1;

            result = str.charAt(lastCharPos) == charToRemove ? str.substring(0, lastCharPos) : str;
        } catch (Exception e) {
            result = str;
        }
        return result;
    }
}
