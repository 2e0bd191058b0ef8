/*
 * Shows a map centred on a tracked vehicle's stored position, or on a default point when none is
 * stored. onCreateView sets the app locale, logs an analytics event and asks for the map
 * asynchronously. It then reads the vehicle number, coordinates and type from preferences into
 * fields. onMapReady reads those fields to place a marker whose icon depends on the type letter,
 * then zooms the camera to it. The fields must therefore be filled before the map callback runs.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class AutoTaxiGpsMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * These hold preference values as strings. An empty trackLat means no position is stored.
     * trackLon is parsed only when trackLat is non-empty, so a non-numeric trackLon at that point
     * throws NumberFormatException.
     */
    String vehicleNumber = "", trackLat = "", trackLon = "", vehicleType = "";
    GoogleMap googleMap;

    Button stopTrackingButton;
    View rootView;

    /**
     * This is captured in onCreateView and used later by onMapReady for the Play services check.
     */
    private Context myContext = null;

    String screenName = "Auto Taxi GPS on Map Screen";


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public AutoTaxiGpsMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The activity is kept here because onMapReady runs later and needs a Context.
        myContext = getActivity();
        //set LOCALE
        String language = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        // The locale is applied before inflation so the layout's strings resolve in the chosen
        // language. Locale.setDefault changes the default for the whole process, not just this
        // screen.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_gps_location_map, container, false);
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params = new Bundle();
        // Each visit logs a SELECT_CONTENT event with item id "6" and content type "screen".
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "6");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AutoTaxiGpsMapFragment");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        // The map is a fragment nested in this layout, so it is found through the child fragment
        // manager. If the id is absent the lookup returns null and the next line throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_trace);
        // The map is delivered later to onMapReady on this fragment.
        mapFragment.getMapAsync(this);


        vehicleNumber = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_VEHICLENUMBER);
        trackLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRACKVEHICLEGPSLAT);
        trackLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRACKVEHICLEGPSLON);
        vehicleType = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRACKVEHICLETYPE);


        // The stop button is looked up here, but this code gives it no click listener.
        stopTrackingButton = (Button) rootView.findViewById(R.id.btn_stop_tracking);

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack returns to whatever fragment was shown before this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setIndoorEnabled(false);
        // If Play services is not available, its error dialog is shown instead; no marker is
        // added and the camera is not moved.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(myContext);

        if (result != ConnectionResult.SUCCESS) {
            // The error dialog is shown with request code 10.
            GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 10).show();
        } else {

            // The my-location layer is turned on only if fine location was already granted. No
            // permission request is made here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }


            if (!trackLat.equals("")) {

                // The type letter picks the icon: "b" gives the bus, "t" the taxi, "a" the auto,
                // and anything else, including empty, the generic marker. The comparison ignores
                // case, so "B" also shows the bus.
                if (vehicleType.equalsIgnoreCase("b")) {
                    MarkerOptions markerOptions =
                            new MarkerOptions().position(new LatLng(Double.parseDouble(trackLat), Double.parseDouble(trackLon))).
                                    title(getString(R.string.text_vehicle_number) + " " + vehicleNumber).
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus));
                    // showInfoWindow opens the vehicle-number title at once, without waiting for a
                    // tap.
                    googleMap.addMarker(markerOptions).showInfoWindow();

                } else if (vehicleType.equalsIgnoreCase("t")) {

                    MarkerOptions markerOptions =
                            new MarkerOptions().position(new LatLng(Double.parseDouble(trackLat), Double.parseDouble(trackLon))).
                                    title(getString(R.string.text_vehicle_number) + " " + vehicleNumber).
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.eco_taxi));
                    googleMap.addMarker(markerOptions).showInfoWindow();

                } else if (vehicleType.equalsIgnoreCase("a")) {

                    MarkerOptions markerOptions =
                            new MarkerOptions().position(new LatLng(Double.parseDouble(trackLat), Double.parseDouble(trackLon))).
                                    title(getString(R.string.text_vehicle_number) + " " + vehicleNumber).
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.auto));
                    googleMap.addMarker(markerOptions).showInfoWindow();

                } else {

                    MarkerOptions markerOptions =
                            new MarkerOptions().position(new LatLng(Double.parseDouble(trackLat), Double.parseDouble(trackLon))).
                                    title(getString(R.string.text_vehicle_number) + " " + vehicleNumber).
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker));
                    googleMap.addMarker(markerOptions).showInfoWindow();

                }

                LatLng latLng = new LatLng(Double.parseDouble(trackLat), Double.parseDouble(trackLon));
                // moveCamera centres the map immediately. animateCamera then zooms to ROUTEMAPZOOM
                // at the same point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, AppConstant.ROUTEMAPZOOM));
            } else {

                // With no stored position, the view falls back to the default coordinates, which
                // are kept as strings and parsed here.
                LatLng latLng = new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, AppConstant.ROUTEMAPZOOM));


            }
        }


        // Tapping a marker's info window runs this listener, which takes no action.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {


            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
    }

}
