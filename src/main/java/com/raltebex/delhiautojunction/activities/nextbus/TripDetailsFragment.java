/*
 * Shows one planned trip in two stages. The summary and the row of hops come straight from the
 * fragment arguments, while the stop-by-stop view waits for a network reply that is decrypted and
 * kept in legs, then turned into the expandable list and drawn on the map. The map and the reply
 * may arrive in either order, so drawTrip is called from both onMapReady and the reply and draws
 * only once mMap and legs are both set. isViewActive stops a late reply from touching a view that
 * is gone.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.TripPlannerRouteListRecycleView;
import com.raltebex.delhiautojunction.dto.TripPlannerRouteStopDetails;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of one planned trip, opened from the trip planner's list with the trip in its arguments:
 * the walks, hops, distance, fare and time, then the stops of each leg (getRoutePoints with the
 * plain request in "reqStr") on the map and in a list whose groups are the stops where a bus is
 * boarded or left and whose children are the stops ridden past.
 */
public class TripDetailsFragment extends Fragment implements OnMapReadyCallback, TripPlannerRouteListRecycleView.ItemListener {

    /**
     * The inflated layout, kept so views can be found after onCreateView returns.
     */
    View rootView;
    /**
     * Null until onMapReady; drawTrip and onItemClick do nothing while it is null.
     */
    private GoogleMap mMap;
    /**
     * The hosting activity, captured in onCreateView and used for dialogs, colours and the map
     * style.
     */
    private Context myContext = null;
    /**
     * Set in onCreateView and cleared in onDestroyView; the network reply is ignored while it is
     * false.
     */
    boolean isViewActive = false;
    /**
     * The fragment arguments holding the trip chosen in the planner, read again by every method
     * below.
     */
    private Bundle data;
    /**
     * The trip's legs from the getRoutePoints reply; null until it arrives.
     */
    private JSONArray legs;
    /**
     * Filled by showStopList only after the reply has arrived.
     */
    ExpandableListView stopsListView;
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        isViewActive = true;
        // Arguments are read without a null check, so this screen must always be opened with the
        // trip bundle set.
        data = getArguments();

        rootView = inflater.inflate(R.layout.fragment_trip_details, container, false);

        ((TextView) rootView.findViewById(R.id.tv_from)).setText(data.getString("tripOrigin"));
        ((TextView) rootView.findViewById(R.id.tv_to)).setText(data.getString("tripDestination"));
        ((TextView) rootView.findViewById(R.id.distTxtV)).setText(data.getString("distance"));
        ((TextView) rootView.findViewById(R.id.fareTxtV)).setText(data.getString("fare"));
        ((TextView) rootView.findViewById(R.id.timeTxtV)).setText(data.getString("travelTime"));
        ((TextView) rootView.findViewById(R.id.arrivingAtTV)).setText(data.getString("etaStaTime") + " at " + data.getString("firstBusStop"));
        // The hop row needs only the arguments, so it is built right away instead of waiting for
        // the network.
        showHops(inflater, (LinearLayout) rootView.findViewById(R.id.hopLayout));

        stopsListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.tripMapDetail);
        // The map arrives later on onMapReady; drawing also waits for legs.
        mapFragment.getMapAsync(this);

        // Offline, no request is sent: the list stays empty and the map shows only what onMapReady
        // can draw, which is nothing while legs is null.
        if (AppUtil.isNetworkAvailable(myContext)) {
            getRoutePoints();
        } else {
            alertDialogManager.showAlertInternetConnection(myContext);
        }
        return rootView;
    }

    /**
     * The hops in a row, as in the trip planner's list: the walk to the first stop, each hop's
     * route ("NA" for a hop without a bus), the walk from the last stop.
     */
    private void showHops(LayoutInflater inflater, LinearLayout hopLayout) {
        ArrayList<String> hops = data.getStringArrayList("hopInfo");
        String walkTime = data.getString("walkTime");
        String walkTimeEnd = data.getString("walkTimeEnd");
        // One hop view per hop string. For example, with 2 hops, walkTime "5" and walkTimeEnd "0",
        // the first view shows a 5-minute walk and an arrow, and the second shows only its arrow
        // and route.
        for (int i = 0; i < hops.size(); i++) {
            // Field 3 of the "#"-split string is the route name. Fewer than four fields, or the
            // text "NA", means the hop gets no bus icon and a blank name.
            String[] hop = hops.get(i).split("#");
            View hopView = inflater.inflate(R.layout.trip_planner_hop_new, hopLayout, false);
            // A starting walk shows only on the first hop, and only when its time is not the
            // string "0".
            boolean walkStart = i == 0 && !walkTime.equals("0");
            boolean walkEnd = i == hops.size() - 1 && !walkTimeEnd.equals("0");
            hopView.findViewById(R.id.walkImgStart1).setVisibility(walkStart ? View.VISIBLE : View.GONE);
            hopView.findViewById(R.id.walkTimeStart).setVisibility(walkStart ? View.VISIBLE : View.GONE);
            ((TextView) hopView.findViewById(R.id.walkTimeStart)).setText(walkTime + " " + getString(R.string.min));
            // The leading arrow joins each hop to the one before, or to the starting walk on the
            // first hop.
            hopView.findViewById(R.id.arrow1).setVisibility(walkStart || i > 0 ? View.VISIBLE : View.GONE);
            hopView.findViewById(R.id.walkImgEnd).setVisibility(walkEnd ? View.VISIBLE : View.GONE);
            hopView.findViewById(R.id.walkTimeEnd).setVisibility(walkEnd ? View.VISIBLE : View.GONE);
            ((TextView) hopView.findViewById(R.id.walkTimeEnd)).setText(walkTimeEnd + " " + getString(R.string.min));
            hopView.findViewById(R.id.arrow2).setVisibility(walkEnd ? View.VISIBLE : View.GONE);
            // The length check keeps a short hop string from reaching hop[3] and throwing.
            boolean bus = hop.length > 3 && !hop[3].equals("NA");
            ((TextView) hopView.findViewById(R.id.hopRouteName)).setText(bus ? hop[3] : "");
            hopView.findViewById(R.id.hopBusImg).setVisibility(bus ? View.VISIBLE : View.GONE);
            hopLayout.addView(hopView);
        }
    }

    /**
     * Sends the trip's getRoutePoints request, encrypted, and lists and draws the legs it returns.
     */
    private void getRoutePoints() {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            String requestStr = data.getString("reqStr");
            // The plain request is encrypted, then URL-encoded as UTF-8 so the ciphertext survives
            // as a form value.
            String encryptedReq = URLEncoder.encode(new AppUtil().getEncriptionNextBus(requestStr), "UTF-8");
            params.put(AppConstant.JN_REQSTR, encryptedReq);
            LogManager.printLog("Trip Route Points Request:- ", "" + requestStr);

            new AsyncRequest(getActivity(), "POST", params, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String serviceName) {
                    // The reply is decrypted before any check, so an empty result can mean either
                    // no reply or a failed decryption.
                    String result = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "======Trip Route Points Response======>" + result);
                    // The reply may land after onDestroyView; then it is dropped so no dialog or
                    // list is touched on a dead view.
                    if (isViewActive) {
                        if (!AppUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObjectMain = new JSONObject(result);
                                String errorDescription = jsonObjectMain.getString(AppConstant.JN_ERRORDESCRIPTION);
                                // The org.json getString turns a JSON null into the text "null",
                                // so either that or the literal text counts as no error.
                                if (errorDescription.equalsIgnoreCase("null")) {
                                    legs = jsonObjectMain.getJSONArray(AppConstant.JN_ROUTELIST);
                                    // The list is built first; drawTrip then draws only if the map
                                    // is already ready, and otherwise onMapReady draws later.
                                    showStopList();
                                    drawTrip();
                                } else {
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext, errorDescription);
                                }
                            } catch (Exception e) {
                                LogManager.printLog("Error", "Error in Trip Route Points response parsing " + e);
                                alertDialogManager.showAlertServerFailed(myContext);
                            }
                        } else {
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    }
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
            // Reached when encryption or encoding throws before anything is sent.
            alertDialogManager.showAlertServerFailed(myContext);
        }
    }

    /**
     * One group per leg, at the stop where its bus is boarded, with the stops ridden past as its
     * children, and a last group where the trip's last bus is left. Only the first leg has a known
     * ETA and occupancy.
     */
    private void showStopList() throws Exception {
        ArrayList<TripPlannerRouteStopDetails> groupStops = new ArrayList<>();
        HashMap<String, ArrayList<TripPlannerRouteStopDetails>> childStops = new HashMap<>();
        JSONObject lastStop = null;
        // Expects at least one leg, each with at least one stop, so that lastStop is set before
        // the leaving group is made.
        for (int i = 0; i < legs.length(); i++) {
            JSONObject leg = legs.getJSONObject(i);
            JSONArray stops = leg.getJSONArray(AppConstant.JN_ALLBUS_STOPS);
            TripPlannerRouteStopDetails boarding = stopDetails(stops.getJSONObject(0));
            // The leg index leads the key so two legs on the same route keep separate child lists,
            // for example "0#534" and "2#534".
            boarding.setRouteStopId(i + "#" + leg.getString(AppConstant.JN_ROUTENAME));
            boarding.setRouteChange("1");
            boarding.setRouteName(leg.getString(AppConstant.JN_ROUTENAME));
            boarding.setRouteDisplayName(leg.getString(AppConstant.JN_DISPLAYNAME));
            boarding.setBusType(leg.getString(AppConstant.JN_BUSTYPE));
            boarding.setDtcBus(leg.getString(AppConstant.JN_BUSTYPE).equalsIgnoreCase("green"));
            // Only the first leg's ETA comes from the planner; later legs get an empty string.
            boarding.setEtaSta(i == 0 ? data.getString("etaSta") : "");
            groupStops.add(boarding);

            ArrayList<TripPlannerRouteStopDetails> ridden = new ArrayList<>();
            // Children skip the first stop, which is the group, and the last stop. For stops A, B,
            // C, D, the group is A and the children are B and C.
            for (int j = 1; j < stops.length() - 1; j++) {
                ridden.add(stopDetails(stops.getJSONObject(j)));
            }
            childStops.put(boarding.getRouteStopId(), ridden);
            // Overwritten on every leg, so only the final leg's last stop becomes the leaving
            // group. Earlier legs end where the next group starts.
            lastStop = stops.getJSONObject(stops.length() - 1);
        }
        TripPlannerRouteStopDetails leaving = stopDetails(lastStop);
        // Marked "0" where boarding groups get "1", which is how the two kinds of group are told
        // apart.
        leaving.setRouteChange("0");
        groupStops.add(leaving);

        stopsListView.setAdapter(new TripPlannerRouteListRecycleView(getActivity(), groupStops, childStops,
                data.getString("occupancyFirstStop"), data.getString("etaSta"), this));
    }

    /**
     * Copies only the four fields the list and the map need. The coordinates stay strings here and
     * are parsed later by drawTrip and onItemClick.
     */
    private TripPlannerRouteStopDetails stopDetails(JSONObject stop) throws Exception {
        TripPlannerRouteStopDetails details = new TripPlannerRouteStopDetails();
        details.setBusStopId(stop.getString(AppConstant.JN_BUSSTOPID));
        details.setBusStopName(stop.getString(AppConstant.JN_NAME));
        details.setBusStopLat(stop.getString(AppConstant.JN_LATITUDE));
        details.setBusStopLon(stop.getString(AppConstant.JN_LONGITUDE));
        return details;
    }

    /**
     * Draws the trip once both the map and the legs are there: the origin and destination, each
     * leg's line in its bus colour with its stops, the camera on the first stop.
     */
    private void drawTrip() throws Exception {
        // Whichever of the map or the reply arrives second does the drawing; the first call simply
        // returns.
        if (mMap == null || legs == null)
            return;
        // Clearing first keeps a repeated call from stacking duplicate markers and lines.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(data.getString("tripOriginLat")), Double.parseDouble(data.getString("tripOriginLong"))))
                .title(data.getString("tripOrigin")).icon(BitmapDescriptorFactory.fromResource(R.mipmap.origin)));
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(data.getString("tripDestLat")), Double.parseDouble(data.getString("tripDestLong"))))
                .title(data.getString("tripDestination")).icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination)));
        LatLng firstStop = null;
        for (int i = 0; i < legs.length(); i++) {
            JSONObject leg = legs.getJSONObject(i);
            String busType = leg.getString(AppConstant.JN_BUSTYPE);
            // "green" and "red" (in any letter case) get their own colours; every other bus type
            // is drawn orange.
            int color = busType.equalsIgnoreCase("green") ? R.color.bus_green : busType.equalsIgnoreCase("red") ? R.color.bus_red : R.color.bus_orange;
            PolylineOptions polylineOptions = new PolylineOptions().width(getResources().getDimensionPixelSize(R.dimen.route_line_size))
                    .color(ContextCompat.getColor(myContext, color));
            JSONArray stops = leg.getJSONArray(AppConstant.JN_ALLBUS_STOPS);
            // Each stop is both a point on the leg's line and a marker, so stops shared by
            // adjacent legs get two markers.
            for (int j = 0; j < stops.length(); j++) {
                LatLng point = new LatLng(Double.parseDouble(stops.getJSONObject(j).getString(AppConstant.JN_LATITUDE)),
                        Double.parseDouble(stops.getJSONObject(j).getString(AppConstant.JN_LONGITUDE)));
                polylineOptions.add(point);
                mMap.addMarker(new MarkerOptions().position(point).title(stops.getJSONObject(j).getString(AppConstant.JN_NAME))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                // Keeps the first stop of the first leg that has any stops; the camera opens
                // there.
                if (firstStop == null)
                    firstStop = point;
            }
            mMap.addPolyline(polylineOptions);
        }
        // moveCamera jumps without animation, since this is the first view of the trip.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstStop, AppConstant.ROUTEMAPZOOM));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // A missing style resource is only logged; the map keeps its default look.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Trip Details", "Can't find style. Error: " + e);
        }
        try {
            // The reply may already be here; any parse error is logged rather than shown, since
            // the reply path reports its own.
            drawTrip();
        } catch (Exception e) {
            LogManager.printLog("Trip Details", "Trip not drawn " + e);
        }
    }

    /**
     * The arrow of a group's row: the map moves to that stop.
     */
    @Override
    public void onItemClick(TripPlannerRouteStopDetails item, int position) {
        // Taps that come before the map is ready are ignored.
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(item.getBusStopLat()),
                    Double.parseDouble(item.getBusStopLon())), AppConstant.NEARESTBUSPZOOM));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so a reply arriving later is dropped in asyncResponse.
        isViewActive = false;
    }
}
