/*
 * Builds each row of a saved taxi user-location list and attaches two actions to it. Tapping the
 * row stores a marker and the location's text, latitude and longitude in preferences, then opens a
 * TaxiFragment through the hosting Taxi_FragmentMainActivity, but only when a network is
 * available. The delete button confirms in a dialog, removes the location from
 * TABLE_FAVORITE_USER_LOC_LIST and shows a new SavedTaxiUserLocationFragment. The Activity must be
 * a Taxi_FragmentMainActivity, because both actions cast to it.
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
import com.raltebex.delhiautojunction.activities.taximodule.SavedTaxiUserLocationFragment;
import com.raltebex.delhiautojunction.activities.taximodule.TaxiFragment;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheTaxiUserLocationList extends ArrayAdapter<FavoriteData> {

    private final Activity context;
    private ArrayList<FavoriteData> dataSet;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Shared across all rows, this field is set to each new confirmation dialog right before it is
     * shown, so it holds that dialog while its Cancel button is reachable.
     */
    AlertDialog deleteDialog = null;

    public AdapterCacheTaxiUserLocationList(Activity context,
                                            ArrayList<FavoriteData> dataSet) {
        // The list passed here backs getItem, and the layout id matches the row layout that
        // getView inflates.
        super(context, R.layout.cache_user_location_customl_list, dataSet);
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final FavoriteData favorite = getItem(position);
        // Every call inflates a fresh row; with a null parent the attach flag is ignored.
        View rowView = inflater.inflate(R.layout.cache_user_location_customl_list, null, true);

        final TextView txtFavoriteName = (TextView) rowView.findViewById(R.id.txt);

        final RelativeLayout relTop = (RelativeLayout) rowView.findViewById(R.id.rel_top);
        final ImageButton imgDelete = (ImageButton) rowView.findViewById(R.id.img_delete);

        // The row shows the favourite's location text, not its name.
        txtFavoriteName.setText(favorite.getFavoriteLocation());

        relTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtil appUtil = new AppUtil();
                // With no network nothing is stored, and the connection alert is shown in place of
                // the taxi screen.
                if (appUtil.isNetworkAvailable(context)) {
                    // The constant "savedUserLocation" is written under PREF_SAVED_USER_LOCATION
                    // along with the location's text and coordinates, before the fragment switch.
                    AppUtil.saveStringValueInPrefrence(context,
                            "PREF_SAVED_USER_LOCATION", "savedUserLocation");
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_TEXT",
                            favorite.getFavoriteLocation());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_LAT",
                            favorite.getLatitude());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_LON", favorite.getLongitude());
                    // The cast throws ClassCastException unless the adapter was built with a
                    // Taxi_FragmentMainActivity.
                    Taxi_FragmentMainActivity fragmentMainActivity = (Taxi_FragmentMainActivity) context;
                    fragmentMainActivity.showFragment(new TaxiFragment());
                } else {
                    alertDialogManager.showAlertInternetConnection(context);
                }
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap on delete builds its own dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.text_deafult_message_heading));
                builder.setMessage(context.getString(R.string.delete_msg));
                builder.setPositiveButton(context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DbHelper helper = new DbHelper(context);
                                // The favourite id is appended to form the clause, so id 3 gives
                                // "ID = 3" on TABLE_FAVORITE_USER_LOC_LIST.
                                helper.deleteTableRowData("TABLE_FAVORITE_USER_LOC_LIST", "ID = " + favorite.getFavoriteId());
                                Taxi_FragmentMainActivity fragmentMainActivity = (Taxi_FragmentMainActivity) context;
                                // The adapter's list is not changed here; a new
                                // SavedTaxiUserLocationFragment is shown through
                                // showFragmentNotBack.
                                fragmentMainActivity.showFragmentNotBack(new SavedTaxiUserLocationFragment());

                            }
                        });
                builder.setNegativeButton(context.getString(R.string.text_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel acts through the shared field, which create() below
                                // assigns before show() makes this button reachable.
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog = builder.create();
                deleteDialog.show();
            }

        });
        return rowView;

    }

}
