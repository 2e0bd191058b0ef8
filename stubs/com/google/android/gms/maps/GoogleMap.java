/*
 * Stand-in for Google Play services' GoogleMap (play-services-maps), whose renderer lives in the
 * Google Play services app: this map keeps its markers, polylines, camera and listeners, draws
 * them plainly on its view, shows the adapter's info window above its marker's icon (contents
 * in the default frame, 20 dp deep), takes every touch on its view, and fires camera-idle after
 * each camera move. Only what this app calls, and the taps a run makes
 * (performMarkerClick, performInfoWindowClick). See README.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int markerCount;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private int infoWindowOffset;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    View getView() {
        return view;
    }

    /** A new view for a re-created fragment view: the map starts empty again, its marker ids keep counting. */
    View newView(Context context) {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindow = null;
        view = new MapView(context);
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and polyline; marker ids keep counting. */
    public void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /**
     * The real GoogleMap has no such method; here it gives a copy of the list.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        view.invalidate();
        handler.post(() -> {
            if (onCameraIdleListener != null)
                onCameraIdleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        // No animation: the camera jumps just as in moveCamera, where the real map animates the
        // move.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Only pads the view; the projection still centres on the whole view, while the real map
        // centres the camera in the padded area.
        view.setPadding(left, top, right, bottom);
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    /**
     * No effect here; the real map shows the my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Only checks for non-empty JSON and never applies it; the real map parses the style and
     * returns false when that fails.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        return style != null && !style.getJson().isEmpty();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap on a marker: its listener, else its info window, as the real map does. */
    public void performMarkerClick(Marker marker) {
        // A false return shows the info window but leaves the camera alone, whereas the real map
        // also centres the camera on the marker.
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
            marker.showInfoWindow();
    }

    /** A tap on the shown info window. */
    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null)
            onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    /** The info window on show, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        boolean framed = window == null;
        if (window == null && infoWindowAdapter != null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            android.widget.TextView text = new android.widget.TextView(view.getContext());
            text.setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        infoWindowMarker = marker;
        infoWindow = window;
        infoWindowOffset = view.iconHeight(marker) + (framed ? Math.round(20 * view.getResources().getDisplayMetrics().density) : 0);
        // The adapter's view is added live; the real map draws only an image of it, so views
        // inside it get no clicks there.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** The map's plain view: polylines, marker icons at their points, the info window above its marker's icon. */
    private class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(232, 236, 224));
            setClickable(true);
        }

        private Drawable icon(Marker marker) {
            return marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
        }

        /** The drawn height of the marker's icon, or of the plain pin drawn for a marker without one. */
        int iconHeight(Marker marker) {
            Drawable icon = icon(marker);
            return icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 40;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoWindow != null && infoWindowMarker != null) {
                Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
                int x = point.x - infoWindow.getMeasuredWidth() / 2;
                int y = point.y - infoWindow.getMeasuredHeight() - infoWindowOffset;
                infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline polyline : polylines) {
                paint.setColor(polyline.getColor());
                // The options' width is ignored: every line is 6 px wide, where the real map draws
                // the set width.
                paint.setStrokeWidth(6);
                Point previous = null;
                for (LatLng latLng : polyline.getPoints()) {
                    Point point = projection.toScreenLocation(latLng);
                    if (previous != null)
                        canvas.drawLine(previous.x, previous.y, point.x, point.y, paint);
                    previous = point;
                }
            }
            paint.setStyle(Paint.Style.FILL);
            for (Marker marker : markers) {
                Point point = projection.toScreenLocation(marker.getPosition());
                Drawable icon = icon(marker);
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 40;
                    int h = iconHeight(marker);
                    icon.setBounds(point.x - w / 2, point.y - h, point.x + w / 2, point.y);
                    icon.draw(canvas);
                } else {
                    paint.setColor(Color.rgb(219, 68, 55));
                    canvas.drawCircle(point.x, point.y - 20, 16, paint);
                }
            }
        }
    }
}
