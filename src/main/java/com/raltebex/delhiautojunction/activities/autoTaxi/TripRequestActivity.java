/*
 * Lists stored driver entries and lets the user clear them after a confirmation. onCreate reads
 * rows through getDriverInfoList into data and binds them with TripRequestAdapter. Tapping the
 * bottom layout re-reads the rows and opens the confirmation dialog only when at least one row
 * exists. Confirming calls clearData, which deletes rows from DRIVERS_LIST and restarts this
 * activity with its own intent, so the list is rebuilt from the database.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.adapter.TripRequestAdapter;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.dto.TripRequestDto;

import java.util.ArrayList;

public class TripRequestActivity extends ListActivity
{
    /**
     * Holds the most recently read driver rows; reloaded on every tap of the bottom layout.
     */
    private ArrayList<TripRequestDto> data; 
    /**
     * Acts as a guard against stacked dialogs: DialogClearDriverList builds one only while this is
     * null, and both buttons reset it to null.
     */
    Dialog dialog = null;
    
    /******** Shows a confirmation dialog before clearing the driver list ***/
    public void DialogClearDriverList(Context mContext , String heading , String message)
    {
        // While a dialog is already showing, further calls do nothing.
        if (dialog == null)
        {
            dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gcm_verify_alert);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView toptext = (TextView) dialog.findViewById(R.id.title);
            TextView bottomDesc = (TextView) dialog.findViewById(R.id.description);
            toptext.setText(heading);
            final Button noButton = (Button) dialog.findViewById(R.id.button_no);
            final Button yesButton = (Button) dialog.findViewById(R.id.button_yes);
            bottomDesc.setText(message);

            bottomDesc.setTextColor(Color.BLACK);
            noButton.setText(getString(R.string.text_no));
            yesButton.setText(getString(R.string.text_yes));

            noButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                        dialog.cancel();
                        // Clearing the field lets the next tap build a fresh dialog; if left set,
                        // later calls would be ignored.
                        dialog = null;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            yesButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                        dialog.cancel();
                        // The field is cleared before clearData because clearData finishes this
                        // activity.
                        dialog = null;
                        clearData();
                    }
                    catch(Exception e)
                    {e.printStackTrace();}
                }
            });
            dialog.show();
        }
    }
    
    /******* Clears all entries of the driver list and restarts the screen *********/
    public void clearData()
    {
        SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(this);
        mySQLiteAdapter.openToRead();
        mySQLiteAdapter.deleteTableRowData("DRIVERS_LIST","");
        mySQLiteAdapter.close();
        // Finishing and then starting the same intent creates a new instance whose onCreate
        // reloads the list after the delete.
        finish();
        startActivity(getIntent());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_history);
        
        TextView heading = (TextView)findViewById(R.id.text_heading);
        TextView clearList = (TextView)findViewById(R.id.text_remove_list);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView)
            {
                finish();
            }
        });
        
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.bottom_lay);
        menuLayout.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(TripRequestActivity.this);
                mySQLiteAdapter.openToRead();
                data = mySQLiteAdapter.getDriverInfoList("");
                mySQLiteAdapter.close();
                // A null or empty result means nothing to clear, so the tap does nothing.
                if(data != null && data.size()>0)
                {
                    DialogClearDriverList(TripRequestActivity.this, getString(R.string.text_deafult_message_heading),getString(R.string.text_clear_list));
                }
                
            }
        });
        
        // If reading or binding throws, the error is printed and the list is left without an
        // adapter.
        try
        {
            SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(TripRequestActivity.this);
            mySQLiteAdapter.openToRead();
            data = mySQLiteAdapter.getDriverInfoList("");
            mySQLiteAdapter.close();
            // The adapter receives the application context and the rows read just above.
            TripRequestAdapter adapter = new TripRequestAdapter(this.getApplicationContext(),data); 

            ListView lv = getListView();
            lv.setAdapter(adapter);
        }
        catch(Exception e)
        {e.printStackTrace();}
    }
}
