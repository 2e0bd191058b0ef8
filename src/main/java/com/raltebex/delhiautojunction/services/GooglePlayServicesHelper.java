/*
 * Keeps a started service that connects a Google API client, asks the fused location provider for
 * high-accuracy updates once connected, and passes each fix on. Each start builds a fresh client
 * after stopping the old one; onConnected then checks location permission before requesting
 * updates, and onLocationChanged saves the fix in preferences and broadcasts it inside the app as
 * strings. The GPS status preference is written from both the connection and the update callbacks,
 * and onDestroy stops updates and disconnects.
 */
package com.raltebex.delhiautojunction.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.LogManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GooglePlayServicesHelper extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener {

    private static final String TAG = "GooglePlayServicesHelper";

    /**
     * The action name is the class's full name with "LocationBroadcast" appended directly, with no
     * separator; receivers read the coordinates as strings under the two extras below.
     */
    public static final  String ACTION_LOCATION_BROADCAST = GooglePlayServicesHelper.class.getName() + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";

    GoogleApiClient apiClient;
    /**
     * One request object is reused across starts; its intervals and priority are set again in
     * onStartCommand before each connect.
     */
    LocationRequest locationRequest = new LocationRequest();
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the client, so the running one stops its updates first.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Updates are wanted about every 2000 ms but may arrive as often as every 1000 ms when
        // fixes become available sooner.
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // connect() is asynchronous, so location updates are only requested later, in onConnected.
        apiClient.connect();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again, possibly with a null intent.
        return START_STICKY;
    }

    private void sendMessageToUI(String lat, String lng) {
        Log.d(TAG, "Sending info...");


        // Coordinates are saved unless both are exactly "0.0", the text String.valueOf gives for a
        // zero double; a fix of "0.0", "77.2" is still saved. The broadcast below is sent either
        // way.
        if(!lat.equals("0.0") || !lng.equals("0.0"))
        {
            AppUtil.saveStringValueInPrefrence(this,AppConstant.PREF_CURRENT_LAT,lat);
            AppUtil.saveStringValueInPrefrence(this,AppConstant.PREF_CURRENT_LON,lng);
            LogManager.printLog("GPS service running","Saved Lat "+lat+", "+lng);
        }



        LogManager.printLog("GPS service running"," Lat "+lat+", "+lng);


        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra(EXTRA_LATITUDE, lat);
        intent.putExtra(EXTRA_LONGITUDE, lng);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Updates are requested when either fine or coarse location is granted; with neither, only
        // a log line is written and no fixes will arrive.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){

            Log.d(TAG, "== Error On onConnected() Permission not granted");

        }else {

            if(apiClient!=null && apiClient.isConnected()) {

                //Permission granted
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                Log.d(TAG, "Connected to Google API");
                // The last known fix only decides the GPS status flag here; it is not broadcast,
                // so listeners wait for the first onLocationChanged.
                Location l = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if(l!=null)
                {
                    AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS,
                            "true");
                }
            }
            else {
                AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS,
                        "false");

                LogManager.printLog("Gps connected ___", "Gps off");

            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(apiClient.isConnected()) {
            if (apiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            }
        }
        LogManager.printLog("GPS service  stop","");
    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogManager.printLog(TAG, "Failed to connect to Google API");
    }

    @Override
    public void onLocationChanged(Location location) {
        LogManager.printLog(TAG, "Location changed");
        if (location != null) {
            LogManager.printLog(TAG, "== location != null");

            // Send the information to the activity
            AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS,
                    "true");
            // Doubles become text through String.valueOf, so 28.6139 arrives as "28.6139".
            sendMessageToUI(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }
}
