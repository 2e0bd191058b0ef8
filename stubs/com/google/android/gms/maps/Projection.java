/*
 * Stand-in for Google Play services' Projection (play-services-maps): Web Mercator from the
 * camera's position to the map view's pixels (256 dp per world at zoom 0). See README.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Tilt and bearing are ignored; the real projection applies both.
     */
    public Point toScreenLocation(LatLng location) {
        double size = worldSize();
        return new Point((int) Math.round((x(location.longitude) - x(camera.target.longitude)) * size + view.getWidth() / 2.0),
                (int) Math.round((y(location.latitude) - y(camera.target.latitude)) * size + view.getHeight() / 2.0));
    }
}
