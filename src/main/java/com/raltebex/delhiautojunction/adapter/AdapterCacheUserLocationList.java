/*
 * Shows the user's saved locations as list rows, each with a text label and a delete button.
 * Tapping a row while the network is available writes that location's text, latitude and longitude
 * into preferences and then shows a new AutoFragment. Without a network it only shows a connection
 * alert. The delete button opens a confirmation dialog; confirming removes the row from the
 * favourites table by its id and shows a new SavedAutoUserLocationFragment. Both handlers cast the
 * Activity to AutoFragmentBaseActivity, so the adapter must be created with an Activity of that
 * type.
 */
package com.raltebex.delhiautojunction.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragment;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.automodule.SavedAutoUserLocationFragment;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheUserLocationList extends ArrayAdapter<FavoriteData> {
    private final Activity            context;
    private       ArrayList<FavoriteData> dataSet;
    /**
     * Used only to show the no-internet alert when a row is tapped offline.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Holds the confirmation dialog built most recently by any row, and the Cancel handler
     * dismisses it through this field. It is shared across rows because only one confirmation is
     * expected on screen at a time.
     */
    AlertDialog deleteDialog = null;

    public AdapterCacheUserLocationList(Activity context, ArrayList<FavoriteData> data) {
        super(context, R.layout.cache_user_location_customl_list, data);
        this.context = context;
        this.dataSet = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FavoriteData favoriteData = getItem(position);
        // A new row view is inflated on every call and convertView is ignored, so each row's
        // listeners capture the favoriteData of their own position.
        View rowView = context.getLayoutInflater().inflate(R.layout.cache_user_location_customl_list, null, true);
        final TextView locationText = (TextView) rowView.findViewById(R.id.txt);
        View rel_top = (RelativeLayout) rowView.findViewById(R.id.rel_top);
        View deleteImage = (ImageButton) rowView.findViewById(R.id.img_delete);
        locationText.setText(favoriteData.getFavoriteLocation());

        rel_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil appUtil = new AppUtil();
                if(appUtil.isNetworkAvailable(context)){
                    // The first call stores the fixed value "savedUserLocation" under
                    // PREF_SAVED_USER_LOCATION, and the next three store the chosen favourite's
                    // text and coordinates. All four are written before the fragment switch, so
                    // they are already in place when AutoFragment is created.
                    AppUtil.saveStringValueInPrefrence(context, "PREF_SAVED_USER_LOCATION", "savedUserLocation");
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_TEXT", favoriteData.getFavoriteLocation());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_LAT", favoriteData.getLatitude());
                    AppUtil.saveStringValueInPrefrence(context, "PREF_USER_LOC_LON", favoriteData.getLongitude());

                    ((AutoFragmentBaseActivity) context).showFragment(new AutoFragment());

                }else{
                    // Offline taps leave the preferences untouched and stay on the current screen.
                    alertDialogManager.showAlertInternetConnection(context);
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.text_deafult_message_heading));
                builder.setMessage(context.getString(R.string.delete_msg));

                builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DbHelper dbHelper = new DbHelper(context);
                        // The where clause is built by concatenation, so a favourite with id 7
                        // gives "ID = 7". After the delete, the list is rebuilt by showing a fresh
                        // SavedAutoUserLocationFragment; this adapter's own data is not changed.
                        dbHelper.deleteTableRowData("TABLE_FAVORITE_USER_LOC_LIST", "ID = "+favoriteData.getFavoriteId());

                        ((AutoFragmentBaseActivity) context).showFragmentNotBack(new SavedAutoUserLocationFragment());
                    }
                }).setNegativeButton(context.getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                });

                // The dialog is assigned to deleteDialog before it is shown, so the Cancel handler
                // finds this dialog when it dismisses it.
                deleteDialog = builder.create();
                deleteDialog.show();
            }
        });
        return rowView;
    }
}
