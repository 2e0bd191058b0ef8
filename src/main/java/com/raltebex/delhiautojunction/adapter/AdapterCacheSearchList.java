/*
 * Builds each row of a saved-bus-stops list with the stop's name and attaches two actions to it.
 * Tapping the row stores a fixed marker and the stop's name, latitude and longitude in
 * preferences, then opens a BusStopFragment on the hosting NextBus_FragmentMainActivity, but only
 * when a network is available. The delete button asks for confirmation before removing the stop
 * from TABLE_FAVORITE_LIST and showing a new SavedBusStopsFragment. The Activity passed in must be
 * a NextBus_FragmentMainActivity, because both actions cast to it.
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
import com.raltebex.delhiautojunction.activities.nextbus.BusStopFragment;
import com.raltebex.delhiautojunction.activities.nextbus.NextBus_FragmentMainActivity;
import com.raltebex.delhiautojunction.activities.nextbus.SavedBusStopsFragment;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheSearchList extends ArrayAdapter<FavoriteData> {

    private final Activity context;
    private ArrayList<FavoriteData> dataSet;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * One field serves every row; it holds the dialog most recently created and is set before that
     * dialog is shown.
     */
    AlertDialog deleteDialog = null;

    public AdapterCacheSearchList(Activity context,
                                  ArrayList<FavoriteData> dataSet) {
        // ArrayAdapter is given the same list, and getView reads rows back from it with getItem.
        super(context, R.layout.cache_bus_stop_customl_ist, dataSet);
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final FavoriteData favorite = getItem(position);
        // A new row view is inflated on every call; with a null parent the attach flag is ignored.
        View rowView = inflater.inflate(R.layout.cache_bus_stop_customl_ist, null, true);

        final TextView txtFavoriteName = (TextView) rowView.findViewById(R.id.txt);

        final RelativeLayout relTop = (RelativeLayout) rowView.findViewById(R.id.rel_top);
        final ImageButton imgDelete = (ImageButton) rowView.findViewById(R.id.img_delete);


        relTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network the preferences stay unchanged and only the connection alert is
                // shown.
                if (AppUtil.isNetworkAvailable(context)) {
                    // The constant "savedBusStop" is stored under PREF_SAVED_BUS_STOP, together
                    // with the stop's name and coordinates, before the fragment switch.
                    AppUtil.saveStringValueInPrefrence(context, "PREF_SAVED_BUS_STOP", "savedBusStop");
                    AppUtil.saveStringValueInPrefrence(context, "PREF_BUS_STOP_TEXT", favorite.getFavoriteName());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_BUS_STOP_LAT", favorite.getLatitude());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_BUS_STOP_LON", favorite.getLongitude());
                    // This cast needs the adapter to have been created with a
                    // NextBus_FragmentMainActivity; any other Activity throws ClassCastException
                    // here.
                    NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                    fragmentMainActivity.showFragment(new BusStopFragment());
                } else {
                    alertDialogManager.showAlertInternetConnection(context);
                }
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(context.getString(R.string.text_deafult_message_heading));
                dialog.setMessage(context.getString(R.string.delete_msg));
                dialog.setPositiveButton(context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DbHelper helper = new DbHelper(context);
                                // The row is chosen by favourite id, so id 5 becomes the clause
                                // "ID = 5" on TABLE_FAVORITE_LIST.
                                helper.deleteTableRowData("TABLE_FAVORITE_LIST", "ID = " + favorite.getFavoriteId());
                                NextBus_FragmentMainActivity fragmentMainActivity = (NextBus_FragmentMainActivity) context;
                                // The adapter's list is left as it is; a new SavedBusStopsFragment
                                // replaces the screen through showFragmentNotBack.
                                fragmentMainActivity.showFragmentNotBack(new SavedBusStopsFragment());

                            }
                        });
                dialog.setNegativeButton(context.getString(R.string.text_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // This refers to the shared field, which is assigned by create()
                                // just below before show() is called.
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog = dialog.create();
                deleteDialog.show();
            }

        });
        // The name is set after the listeners are attached; both happen before the row is
        // returned, so the order has no visible effect.
        txtFavoriteName.setText(favorite.getFavoriteName());
        return rowView;

    }

}
