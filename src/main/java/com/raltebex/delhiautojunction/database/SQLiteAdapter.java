/*
 * Keeps the app's local data in one SQLite database with four tables: parking history, all parking
 * sites, accepted trip requests (DRIVERS_LIST) and pending reviews. A caller builds the adapter
 * with a Context, then calls openToRead or openToWrite. Either one makes a new SQLiteHelper and
 * stores the database handle in a field that every insert, query and delete method uses; close
 * releases it. The nested helper creates all four tables on first open and, when the version
 * changes, drops and recreates three of them. Query methods either return a raw Cursor, which the
 * caller must close, or copy rows into DTO lists.
 */
package com.raltebex.delhiautojunction.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.raltebex.delhiautojunction.dto.TripRequestDto;
import com.raltebex.delhiautojunction.util.LogManager;

import java.util.ArrayList;

public class SQLiteAdapter {

    /**
     * File name handed to SQLiteHelper; changing it opens a different database file that holds
     * none of the earlier rows.
     */
    public static final String MYDATABASE_NAME = "POOCHO_DB";
    public static final String MYDATABASE_TABLE = "PARKING_HISTORY";
    public static final String MYDATABASE_ALL_PARKING = "ALL_PARKING";

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open, which erases the
     * history, parking and driver tables.
     */
    public static final int MYDATABASE_VERSION = 1;
    public static final String KEY_ID = "_id";
    public static final String KEY_BOOKING_ID = "booking_id";
    public static final String KEY_PARKING_ID = "parking_id";
    public static final String KEY_PARKING_DESC = "parking_desc";
    public static final String KEY_VEHICLE_NO = "vehicle_no";
    public static final String KEY_ETA = "eta";
    public static final String KEY_TRANS_DT = "trans_dt";
    public static final String KEY_TRANS_ID = "trans_no";
    public static final String KEY_MOBILE = "mobile_no";
    public static final String KEY_EMAIL = "email_id";
    public static final String KEY_VEH_TYPE = "vehicle_type";
    public static final String KEY_FEE = "fee";
    public static final String KEY_CONVFEE = "cnvfee";
    public static final String KEY_TOTAL_MOUNT = "totamount";
    public static final String KEY_TRANS_AMT = "transamt";
    public static final String KEY_FEE_STS = "feests";
    public static final String KEY_PAY_BY = "payby";
    public static final String KEY_PAY_MODE = "paymode";
    public static final String KEY_BAR_COD = "barcod";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    public static final String KEY_ADDRES = "address";
    public static final String KEY_P2W_CAPACITY = "p2w_capacity";
    public static final String KEY_P4W_CAPCITY = "p4w_capacity";
    public static final String KEY_P2W_FARE = "p2w_fare";
    public static final String KEY_P4W_FARE = "p4w_fare";
    public static final String KEY_P2W_STATUS = "p2w_status";
    public static final String KEY_P4W_STATUS = "p4w_status";
    public static final String KEY_P_LAT = "plat";
    public static final String KEY_P_LON = "plon";
    public static final String KEY_P_DISTANCE = "pdistance";
    public static final String KEY_P_REG = "preg";
    public static final String KEY_P_LAST_UPDATE = "pLastUpdated";
    public static final String KEY_MESSAGE = "message";
    /**
     * MESSAGE and VEHICLE_TYPE hold the same column names as KEY_MESSAGE and KEY_VEH_TYPE; the
     * review table code uses these shorter names.
     */
    public static final String MESSAGE = "message";
    public static final String VEHICLE_TYPE = "vehicle_type";


    public static final String TABLE_REVIEW = "review_table";
    public static final String REVIEW_ID = "review_id";
    public static final String VEHICLE_NO = "vehicle_no";
    public static final String DATE_TIME = "date_time";
    public static final String REVIEW_STATUS = "review_status";

    /**
     * Schema of the pending-review table; review_id is assigned by SQLite, so
     * insertUpdateReviewTable never supplies it.
     */
    private static final String CREATE_REVIEW_TABLE = "create table if not exists " + TABLE_REVIEW
            + " (" + REVIEW_ID + " integer primary key autoincrement, " + MESSAGE + " varchar,"
            + VEHICLE_NO + " varchar,"
            + VEHICLE_TYPE + " varchar,"
            + DATE_TIME + " DATETIME,"
            + REVIEW_STATUS + " varchar);";


    /**
     * Parking-history schema; every column except _id is varchar, so fees, amounts and coordinates
     * are stored and read back as text.
     */
    private static final String SCRIPT_CREATE_DATABASE = "create table if not exists "
            + MYDATABASE_TABLE + " (" + KEY_ID
            + " integer primary key autoincrement, " + KEY_BOOKING_ID
            + " varchar," + KEY_PARKING_ID + " varchar," + KEY_PARKING_DESC
            + " varchar," + KEY_VEHICLE_NO + " varchar,"
            + KEY_ETA + " varchar," + KEY_TRANS_DT + " varchar,"
            + KEY_TRANS_ID + " varchar," + KEY_MOBILE + " varchar,"
            + KEY_EMAIL + " varchar," + KEY_VEH_TYPE + " varchar,"
            + KEY_FEE + " varchar," + KEY_CONVFEE + " varchar,"
            + KEY_TOTAL_MOUNT + " varchar," + KEY_TRANS_AMT + " varchar,"
            + KEY_FEE_STS + " varchar," + KEY_PAY_BY + " varchar,"
            + KEY_PAY_MODE + " varchar," + KEY_BAR_COD + " varchar,"
            + KEY_LAT + " varchar," + KEY_LON + " varchar," + KEY_MESSAGE
            + "  varchar);";

    /**
     * Only plat and plon are declared float, which is why insertParking takes Float lat/lon while
     * fares, capacities and distance stay strings.
     */
    private static final String SCRIPT_CREATE_PARKING_TABLE = "create table if not exists "
            + MYDATABASE_ALL_PARKING
            + " ("
            + KEY_ID
            + " integer primary key autoincrement, "
            +
            KEY_ADDRES
            + " varchar,"
            + KEY_P2W_CAPACITY
            + " varchar,"
            + KEY_P4W_CAPCITY
            + " varchar,"
            + KEY_P2W_FARE
            + " varchar,"
            + KEY_P4W_FARE
            + " varchar,"
            +

            KEY_P2W_STATUS + " varchar," + KEY_P4W_STATUS + " varchar,"
            + KEY_P_LAT + " float," + KEY_P_LON + " float," + KEY_P_DISTANCE
            + " varchar," +

            KEY_P_REG + " varchar," + KEY_P_LAST_UPDATE + "  varchar);";
    /**
     * Has no "if not exists", so it runs only where DRIVERS_LIST is absent: in onCreate, and in
     * onUpgrade after the drop.
     */
    private String TRIP_REQUEST_LIST = "CREATE TABLE DRIVERS_LIST(REQ_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "VEHICLE_NO TEXT," +
            "MOBILE_NO TEXT," +
            "BOOKING_ID TEXT," +
            "SOURCE TEXT," +
            "DESTINATION TEXT," +
            "ACCEPT_TIME TEXT)";


    /**
     * Set again on every openToRead/openToWrite and null before the first one, so an open call
     * must come before any other method.
     */
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private Context context;

    public SQLiteAdapter(Context c) {
        context = c;
    }

    /**
     * Opening runs onCreate or onUpgrade first when the file is new or its version differs from
     * MYDATABASE_VERSION.
     */
    public SQLiteAdapter openToRead() {
        sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
                MYDATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteAdapter openToWrite() {
        sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null,
                MYDATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database it handed out; calling this before any open
     * throws NullPointerException because sqLiteHelper is still null.
     */
    public void close() {
        sqLiteHelper.close();
    }

    /**
     * Each argument goes to the history column of the same position; the result is the new row id,
     * or -1 if SQLiteDatabase.insert fails.
     */
    public long insert(String bookingId, String parkingId,
                       String parkingDesc, String vehicleNo, String eta, String transDt, String transID,
                       String mobile, String emailId, String vehicleType, String fee,
                       String convFee, String totalAmount, String transAmount,
                       String feesSts, String payBy, String payMode, String barcod,
                       String strLat, String strLon, String message) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_BOOKING_ID, bookingId);
        contentValues.put(KEY_PARKING_ID, parkingId);
        contentValues.put(KEY_PARKING_DESC, parkingDesc);
        contentValues.put(KEY_VEHICLE_NO, vehicleNo);
        contentValues.put(KEY_ETA, eta);
        contentValues.put(KEY_TRANS_DT, transDt);
        contentValues.put(KEY_TRANS_ID, transID);
        contentValues.put(KEY_MOBILE, mobile);
        contentValues.put(KEY_EMAIL, emailId);
        contentValues.put(KEY_VEH_TYPE, vehicleType);
        contentValues.put(KEY_FEE, fee);
        contentValues.put(KEY_CONVFEE, convFee);
        contentValues.put(KEY_TOTAL_MOUNT, totalAmount);
        contentValues.put(KEY_TRANS_AMT, transAmount);
        contentValues.put(KEY_FEE_STS, feesSts);
        contentValues.put(KEY_PAY_BY, payBy);
        contentValues.put(KEY_PAY_MODE, payMode);
        contentValues.put(KEY_BAR_COD, barcod);
        contentValues.put(KEY_LAT, strLat);
        contentValues.put(KEY_LON, strLon);
        contentValues.put(KEY_MESSAGE, message);

        return sqLiteDatabase.insert(MYDATABASE_TABLE, null, contentValues);
    }

    /**
     * A null where clause deletes every row of the parking-history table.
     */
    public int deleteAll() {
        return sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);
    }

    /**
     * Adds one parking site to ALL_PARKING and returns its row id, or -1 when the insert fails;
     * deleteAllParking clears the table before a full reload.
     */
    public long insertParking(String strParkingAddr,
                              String strP2wCapacity, String strP4wCapacity, String strP2wFare,
                              String strP4wFare, String strP2wSts, String strP4wSts,
                              Float lat, Float lon, String strDistance, String strReg,
                              String strLastUpdated) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ADDRES, strParkingAddr);
        contentValues.put(KEY_P2W_CAPACITY, strP2wCapacity);
        contentValues.put(KEY_P4W_CAPCITY, strP4wCapacity);
        contentValues.put(KEY_P2W_FARE, strP2wFare);
        contentValues.put(KEY_P4W_FARE, strP4wFare);
        contentValues.put(KEY_P2W_STATUS, strP2wSts);
        contentValues.put(KEY_P4W_STATUS, strP4wSts);
        contentValues.put(KEY_P_LAT, lat);
        contentValues.put(KEY_P_LON, lon);
        contentValues.put(KEY_P_DISTANCE, strDistance);
        contentValues.put(KEY_P_REG, strReg);
        contentValues.put(KEY_P_LAST_UPDATE, strLastUpdated);
        return sqLiteDatabase.insert(MYDATABASE_ALL_PARKING, null, contentValues);
    }

    public int deleteAllParking() {
        return this.sqLiteDatabase.delete(MYDATABASE_ALL_PARKING, null, null);
    }

    public int deleteTableRowData(String tableName, String where) {
        int rowDeleted = 0;
        try {

            // An empty where becomes "1", which matches every row, so the whole table is deleted
            // and the count returned. Any other where is sent as raw SQL with no bound arguments,
            // so it must already be complete. A null where throws inside the try and the method
            // returns 0.
            rowDeleted = where.equals("") ? sqLiteDatabase.delete(tableName, "1", null) : sqLiteDatabase.delete(tableName, where, null);

            Log.d("Database Log Poocho", "Row deleted successfully " + rowDeleted);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error ", "Error in deleteTableRowData");
        }
        return rowDeleted;
    }

    /**
     * Returns the new REQ_ID. If the insert reports -1, it returns the number of rows updated for
     * that booking instead, and it returns 0 after an exception.
     */
    public int insertDriverInfo(String vehicleNo, String phoneNo, String bookingId, String source, String destination, String timeStamp) {
        int rowId = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("VEHICLE_NO", vehicleNo);
            contentValues.put("MOBILE_NO", phoneNo);
            contentValues.put("BOOKING_ID", bookingId);
            contentValues.put("SOURCE", source);
            contentValues.put("DESTINATION", destination);
            contentValues.put("ACCEPT_TIME", timeStamp);

            rowId = (int) sqLiteDatabase.insert("DRIVERS_LIST", null, contentValues);

            LogManager.printLog("Sqlite", "Value Inserted in DRIVERS_LIST " + rowId);
            if (rowId == -1) {
                // Insert failed, update the existing row for this booking instead
                String whereVal = "BOOKING_ID = ?";
                String[] whereArg = {bookingId};
                // update returns a row count, not an id, so rowId here is the number of
                // DRIVERS_LIST rows whose BOOKING_ID matched, and 0 if none did.
                rowId = sqLiteDatabase.update("DRIVERS_LIST", contentValues, whereVal, whereArg);
                LogManager.printLog("Error", "Value Updated in DRIVERS_LIST " + rowId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertNewBid");
        }
        return rowId;
    }

    /**
     * Copies DRIVERS_LIST rows into TripRequestDto objects. BOOKING_ID is TEXT, so the descending
     * sort is by characters, not numbers: "9" comes before "10".
     */
    public ArrayList<TripRequestDto> getDriverInfoList(String where) {
        ArrayList<TripRequestDto> list = new ArrayList<>();
        try {
            String query = "";
            if (where.equals("")) {
                query = "select * from DRIVERS_LIST ORDER BY BOOKING_ID DESC";
            }
            Cursor cursor = this.sqLiteDatabase.rawQuery(query, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TripRequestDto tableData = new TripRequestDto();

                tableData.setBookingId(cursor.getString(cursor.getColumnIndex("BOOKING_ID")));
                tableData.setPhoneNo(cursor.getString(cursor.getColumnIndex("MOBILE_NO")));
                tableData.setVehicleNo(cursor.getString(cursor.getColumnIndex("VEHICLE_NO")));
                tableData.setSource(cursor.getString(cursor.getColumnIndex("SOURCE")));
                tableData.setDestination(cursor.getString(cursor.getColumnIndex("DESTINATION")));
                tableData.setAcceptTime(cursor.getString(cursor.getColumnIndex("ACCEPT_TIME")));

                list.add(tableData);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogManager.printLog("Error ", "Error in getBiddingList");
            e.printStackTrace();
        }
        // After an exception the list holds only the rows copied before it.
        return list;
    }

    /**
     * Returns parking sites whose address contains searchText anywhere. For "Nagar" the bound
     * argument is "%Nagar%". SQLite's LIKE ignores ASCII case, and a % or _ inside searchText acts
     * as a wildcard. The cursor already points at the first row, and the caller must close it.
     */
    public Cursor searchParking(String searchText) {

        String query = "SELECT *  from " + MYDATABASE_ALL_PARKING + " " + "where address"
                + " like ?;";
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{"%" + searchText + "%"});
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns every history row in no set order. The cursor is not moved to its first row, and the
     * caller owns it and must close it.
     */
    public Cursor queueAll() {
        String[] columns = new String[]{KEY_ID, KEY_BOOKING_ID,
                KEY_PARKING_ID, KEY_PARKING_DESC, KEY_VEHICLE_NO, KEY_ETA,
                KEY_TRANS_DT, KEY_TRANS_ID, KEY_MOBILE, KEY_EMAIL,
                KEY_VEH_TYPE, KEY_FEE, KEY_CONVFEE, KEY_TOTAL_MOUNT,
                KEY_TRANS_AMT, KEY_FEE_STS, KEY_PAY_BY, KEY_PAY_MODE,
                KEY_BAR_COD, KEY_LAT, KEY_LON, KEY_MESSAGE};
        // The columns array lists the same fields in the same order as SCRIPT_CREATE_DATABASE, so
        // callers can read them by index.
        return this.sqLiteDatabase.query(MYDATABASE_TABLE, columns, null, null,
                null, null, null);
    }

    /**
     * Reads every review row into ReviewData and marks each one successful. If an exception
     * occurs, the rows read so far are still returned.
     */
    public ArrayList<ReviewData> getAllReviewData() {
        ArrayList<ReviewData> reviewDatas = new ArrayList<>();
        try {
            String query = "select * from " + TABLE_REVIEW;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReviewData reviewData = new ReviewData();
                reviewData.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                reviewData.setVehicleNo(cursor.getString(cursor.getColumnIndex(VEHICLE_NO)));
                reviewData.setVehicleType(cursor.getString(cursor.getColumnIndex(VEHICLE_TYPE)));
                reviewData.setDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME)));
                reviewData.setReviewId(cursor.getString(cursor.getColumnIndex(REVIEW_ID)));
                reviewData.setReviewStatus(cursor.getString(cursor.getColumnIndex(REVIEW_STATUS)));
                reviewData.setSuccess(true);
                reviewDatas.add(reviewData);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviewDatas;
    }

    /**
     * Only inserts. Each call adds a row with a new review_id, so one vehicle can have several
     * pending rows, and deleteReviewData removes all of them at once.
     */
    public long insertUpdateReviewTable(String reviewMessage, String vehicleNo, String
            vehicleType, String dateTime, String reviewStatus) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE, reviewMessage);
        values.put(VEHICLE_NO, vehicleNo);
        values.put(VEHICLE_TYPE, vehicleType);
        values.put(DATE_TIME, dateTime);
        values.put(REVIEW_STATUS, reviewStatus);
        return sqLiteDatabase.insert(TABLE_REVIEW, null, values);
    }

    /** Removes the pending reviews of a vehicle whose rating was accepted. */
    public int deleteReviewData(String vehicleNo) {
        return sqLiteDatabase.delete(TABLE_REVIEW, VEHICLE_NO + "=?", new String[]{vehicleNo});
    }

    /**
     * Inner, not static, class because onCreate and onUpgrade read the adapter's TRIP_REQUEST_LIST
     * instance field.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file does not yet exist, and creates all four tables in
            // one pass.
            db.execSQL(SCRIPT_CREATE_DATABASE);
            db.execSQL(TRIP_REQUEST_LIST);
            db.execSQL(SCRIPT_CREATE_PARKING_TABLE);
            db.execSQL(CREATE_REVIEW_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // These drops run on any version change, whatever oldVersion and newVersion are, so
            // history, parking and driver rows are lost on every upgrade.
            db.execSQL("DROP TABLE IF EXISTS DRIVERS_LIST");
            db.execSQL("DROP TABLE IF EXISTS " + MYDATABASE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + MYDATABASE_ALL_PARKING);


            db.execSQL(SCRIPT_CREATE_DATABASE);
            db.execSQL(TRIP_REQUEST_LIST);
            db.execSQL(SCRIPT_CREATE_PARKING_TABLE);
            // The pending reviews are kept; a database made before review_table existed gets it here.
            db.execSQL(CREATE_REVIEW_TABLE);
        }
    }
}
