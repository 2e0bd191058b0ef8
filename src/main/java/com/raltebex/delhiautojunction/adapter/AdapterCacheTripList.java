/*
 * Builds each row of a saved-trips list with the trip's origin and destination and attaches two
 * actions to it. Tapping the header stores a marker and the trip's origin and destination, each as
 * text, latitude and longitude, in preferences, then opens a TripMapFragment through the hosting
 * NextBus_FragmentMainActivity, but only when a network is available. The delete button asks for
 * confirmation, removes the trip from TABLE_FAVORITE_TRIP_LIST by its trip id and shows a new
 * SavedTripsFragment. Both actions cast the Activity to NextBus_FragmentMainActivity, so it must
 * be that type.
 */
package com.raltebex.delhiautojunction.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.nextbus.NextBus_FragmentMainActivity;
import com.raltebex.delhiautojunction.activities.nextbus.SavedTripsFragment;
import com.raltebex.delhiautojunction.activities.nextbus.TripMapFragment;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteTripData;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheTripList extends ArrayAdapter<FavoriteTripData> {

    private final Activity context;
    private ArrayList<FavoriteTripData> dataSet;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * This field is shared by all rows; each delete tap assigns its new dialog here just before
     * showing it.
     */
    AlertDialog deleteDialog = null;

    public AdapterCacheTripList(Activity context,
                                ArrayList<FavoriteTripData> dataSet) {
        // ArrayAdapter keeps this list, and getView reads each row back from it with getItem.
        super(context, R.layout.cache_trip_list, dataSet);
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final FavoriteTripData trip = getItem(position);
        // A fresh row is inflated on each call; the null parent makes the attach flag irrelevant.
        View rowView = inflater.inflate(R.layout.cache_trip_list, null, true);

        final TextView txtRouteorigin = (TextView) rowView
                .findViewById(R.id.text_route_origin);
        final TextView txtRoutedestination = (TextView) rowView
                .findViewById(R.id.text_route_destination);
        // Origin and destination are shown exactly as stored; unlike the route rows, there is no
        // "N/A" fallback for empty text.
        txtRouteorigin.setText(trip.getTripOrigin());
        txtRoutedestination.setText(trip.getTripDestination());

        final RelativeLayout relHeader = (RelativeLayout) rowView
                .findViewById(R.id.headerLayout);
        final ImageButton imgDelete = (ImageButton) rowView
                .findViewById(R.id.img_delete);

        relHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network none of the seven preferences is written, and only the
                // connection alert appears.
                if (AppUtil.isNetworkAvailable(context)) {

                    // The constant "savedTrip" is stored under PREF_SAVED_TRIP, followed by three
                    // keys for the origin and three for the destination (text, latitude,
                    // longitude).
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_SAVED_TRIP", "savedTrip");
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_ORIGIN_TEXT",
                            trip.getTripOrigin());
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_ORIGIN_LAT",
                            trip.getTripOriginLatitude());
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_ORIGIN_LON",
                            trip.getTripOriginLongitude());
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_DEST_TEXT",
                            trip.getTripDestination());
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_DEST_LAT",
                            trip.getTripDestinationLatitude());
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_TRIP_DEST_LON",
                            trip.getTripDestinationLongitude());

                    // All six trip values are written before this cast, which throws
                    // ClassCastException unless the host is a NextBus_FragmentMainActivity.
                    NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                    fragmentMainActivity.showFragment(new TripMapFragment());


                } else {
                    alertDialogManager.showAlertInternetConnection(context);
                }
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new confirmation dialog is built on every delete tap.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(context.getString(R.string.text_deafult_message_heading));
                dialog.setMessage(context.getString(R.string.delete_msg));
                dialog.setPositiveButton(context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DbHelper helper = new DbHelper(context);
                                // The row is selected by trip id, not by a favourite id; trip id 9
                                // gives the clause "ID = 9".
                                helper.deleteTableRowData(
                                        "TABLE_FAVORITE_TRIP_LIST",
                                        "ID = " + trip.getTripId());

                                NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                                // The adapter's list stays unchanged; a new SavedTripsFragment is
                                // shown through showFragmentNotBack.
                                fragmentMainActivity.showFragmentNotBack(new SavedTripsFragment());


                            }
                        });
                dialog.setNegativeButton(
                        context.getString(R.string.text_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Dismisses through the shared field, which create() below assigns
                                // before show() makes the button reachable.
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog = dialog.create();
                deleteDialog.show();
            }

        });
        return rowView;

    }

}
