/*
 * Stand-in for Google Play services' LocationServices (play-services-location), whose fused
 * location lives in the Google Play services app: here the fixes come from Android's own
 * LocationManager (GPS and network providers), and the settings check asks it whether a
 * provider is on. Only what this app calls. See README.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        /** The newest last-known fix of the device's providers, or null. */
        @SuppressWarnings("MissingPermission")
        public Location getLastLocation(GoogleApiClient client) {
            Location newest = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager(client).getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            }
            return newest;
        }

        @SuppressWarnings("MissingPermission")
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, forward);
            for (String provider : PROVIDERS) {
                // Updates always arrive on the main looper; the real API delivers them on the
                // looper of the calling thread.
                locationManager(client).requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null)
                locationManager(client).removeUpdates(forward);
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    }

    public static class SettingsApi {

        /** SUCCESS while a location provider is on, else RESOLUTION_REQUIRED with the settings screen. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The request is not read, so any enabled provider passes, whereas the real check
            // tests the device settings against the request's priority.
            for (String provider : PROVIDERS) {
                if (locationManager(client).isProviderEnabled(provider))
                    return new PendingResult<>(new LocationSettingsResult(Status.RESULT_SUCCESS));
            }
            PendingIntent settings = PendingIntent.getActivity(client.getContext(), 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return new PendingResult<>(new LocationSettingsResult(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
        }
    }
}
