/*
 * Stand-in for Google Play services' SupportMapFragment (play-services-maps): shows the plain view
 * of a stand-in GoogleMap, one map for the fragment's life, and hands that map to getMapAsync's
 * callbacks once the view exists.
 * See README.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
            view = map.getView();
        } else {
            view = map.newView(inflater.getContext());
        }
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
        return view;
    }

    /**
     * No main-thread check; the real getMapAsync must run on the main thread and throws otherwise.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
            return;
        }
        final GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }
}
