/*
 * Builds each row of a saved-routes list with the route's name, origin and destination, and
 * attaches two actions to the row. Tapping the header copies the current location and the route's
 * id and name into preferences, then opens a RouteFragment through the hosting
 * NextBus_FragmentMainActivity, but only when a network is available. Tapping the delete button
 * asks for confirmation and, if confirmed, removes the route's row from TABLE_FAVORITE_ROUTE_LIST
 * and shows a new SavedRouteFragment. The adapter must be created with a
 * NextBus_FragmentMainActivity, because both actions cast the Activity to that type.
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
import com.raltebex.delhiautojunction.activities.nextbus.RouteFragment;
import com.raltebex.delhiautojunction.activities.nextbus.SavedRouteFragment;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheRouteList extends ArrayAdapter<FavoriteRouteData> {

    /**
     * An Activity is kept rather than a plain Context, because getView needs its layout inflater
     * and the click handlers cast it to the host activity.
     */
    private final Activity context;
    private ArrayList<FavoriteRouteData> dataSet;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * This field is shared by every row of this adapter and is assigned just before the dialog is
     * shown, so it is non-null by the time Cancel can be pressed.
     */
    AlertDialog deleteDialog = null;

    public AdapterCacheRouteList(Activity context,
                                 ArrayList<FavoriteRouteData> dataSet) {
        // The same list is handed to ArrayAdapter, which is what getItem reads from in getView;
        // the layout id is the row layout that getView inflates.
        super(context, R.layout.saved_list_route_item, dataSet);
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final FavoriteRouteData favoriteRoute = getItem(position);
        // A new row is inflated on every call; with a null parent the attach flag has no effect,
        // and the inflated root view is returned.
        View rowView = inflater.inflate(R.layout.saved_list_route_item, null, true);

        final TextView txtRouteId = (TextView) rowView.findViewById(R.id.text_route_id);

        final TextView txtRouteorigin = (TextView) rowView.findViewById(R.id.text_route_origin);
        final TextView txtRoutedestination = (TextView) rowView.findViewById(R.id.text_route_destination);
        txtRouteId.setText(favoriteRoute.getRouteName());
        // Origin and destination must not be null, since equals is called on them; an empty string
        // is shown as "N/A", so origin "" with destination "Central" displays N/A and Central.
        if (!favoriteRoute.getRouteOrigin().equals("")) {
            txtRouteorigin.setText(favoriteRoute.getRouteOrigin());
        } else {
            txtRouteorigin.setText("N/A");
        }
        if (!favoriteRoute.getRouteDestination().equals("")) {
            txtRoutedestination.setText(favoriteRoute.getRouteDestination());
        } else {
            txtRoutedestination.setText("N/A");
        }
        final RelativeLayout relHeader = (RelativeLayout) rowView.findViewById(R.id.headerLayout);
        final ImageButton imgDelete = (ImageButton) rowView.findViewById(R.id.img_delete);


        relHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network nothing is saved and no fragment is shown; the user sees only
                // the connection alert.
                if (AppUtil.isNetworkAvailable(context)) {
                    // The position stored under PREF_CURRENT_LAT/LON is copied unchanged into the
                    // user-search keys, so both pairs hold the same values afterwards.
                    String latitude = AppUtil.getStringValueFromPrefrence(context,
                            AppConstant.PREF_CURRENT_LAT);
                    String longitude = AppUtil.getStringValueFromPrefrence(context,
                            AppConstant.PREF_CURRENT_LON);
                    AppUtil.saveStringValueInPrefrence(context,
                            AppConstant.PREF_USER_SEARCH_LAT, latitude);
                    AppUtil.saveStringValueInPrefrence(context,
                            AppConstant.PREF_USER_SEARCH_LON, longitude);
                    AppUtil.saveStringValueInPrefrence(context,
                            AppConstant.Perf_routeId,
                            favoriteRoute.getRouteId());
                    AppUtil.saveStringValueInPrefrence(context, AppConstant.PERF_ROUTENAME,
                            favoriteRoute.getRouteName());
                    // Every preference write happens before this cast; the cast throws
                    // ClassCastException if the adapter was built with any other Activity.
                    NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                    fragmentMainActivity.showFragment(new RouteFragment());
                } else {
                    alertDialogManager.showAlertInternetConnection(context);
                }
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new builder and dialog are created on each tap, so each delete tap shows its
                // own confirmation.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(context.getString(R.string.text_deafult_message_heading));
                dialog.setMessage(context.getString(R.string.delete_msg));
                dialog.setPositiveButton(context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DbHelper helper = new DbHelper(context);
                                // The where clause is built from the favourite id, so id 12 gives
                                // "ID = 12" and only that row of the route table is targeted.
                                helper.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", "ID = " + favoriteRoute.getFavoriteId());
                                // The adapter's own list is not changed; a fresh
                                // SavedRouteFragment is shown through showFragmentNotBack instead
                                // of showFragment.
                                NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                                fragmentMainActivity.showFragmentNotBack(new SavedRouteFragment());

                            }
                        });
                dialog.setNegativeButton(context.getString(R.string.text_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The dialog is dismissed through the shared field, which is set
                                // at create() below before show() makes the button reachable.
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
