/*
 * Lists auto and taxi vehicles in a RecyclerView, one row per AutoTaxiVehicleDetails, each with a
 * vehicle number, a rating bar and call and track buttons. onBindViewHolder passes each item to
 * ViewHolder.setData, which stores it on the holder. The click listeners are set up once in the
 * holder's constructor, so they act on whichever vehicle is bound when the button is tapped. Both
 * buttons first check the registration preference. When it is empty, they send the user to OTP
 * verification or registration instead of calling or tracking.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.activities.OTPVerifyFragment;
import com.raltebex.delhiautojunction.activities.RegistrationFragment;
import com.raltebex.delhiautojunction.activities.autoTaxi.AutoTaxiTraceFragment;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.dto.AutoTaxiVehicleDetails;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterTaxiRecycleView extends RecyclerView.Adapter<AdapterTaxiRecycleView.ViewHolder> {
    /**
     * Rows read this list by position, so after it changes the adapter must be notified before the
     * view matches it again.
     */
    private ArrayList<AutoTaxiVehicleDetails> mItems;
    private ItemListener mListener;
    /**
     * Used for preferences, the dialer intent and toasts. It is also cast to
     * Taxi_FragmentMainActivity when switching fragments, so it must be that activity.
     */
    public Context mContext;
    /**
     * One dialog helper shared by every row of this adapter, used only for the no-network alert.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    public AdapterTaxiRecycleView(ArrayList<AutoTaxiVehicleDetails> items, Context context, ItemListener listener) {
        mItems = items;
        mListener = listener;
        mContext = context;
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.vehicle_taxi_list_row, parent, false));
    }

    public interface ItemListener {
        void onItemClick(AutoTaxiVehicleDetails item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtVehicleNo;
        RatingBar ratingBar;
        ImageButton callButton, trackButton;
        /**
         * setData replaces this on every bind, and the listeners read it at tap time, so a
         * recycled holder always acts on the vehicle it currently shows.
         */
        public AutoTaxiVehicleDetails item;
        RelativeLayout relTop;

        public ViewHolder(View itemView) {
            super(itemView);
            relTop = (RelativeLayout) itemView.findViewById(R.id.rel_top);
            txtVehicleNo = (TextView) itemView.findViewById(R.id.txt_Vehicle_no);

            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBarList);

            callButton = (ImageButton) itemView.findViewById(R.id.btn_call);
            trackButton = (ImageButton) itemView.findViewById(R.id.btn_track);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    // Saved before the registration check, so the last dialed vehicle type is
                    // recorded even when the user is sent to registration instead.
                    AppUtil.saveStringValueInPrefrence(mContext, AppConstant.Perf_Last_Dialed_Vehicle_Type, item.getVehicleType());
                    // An empty registration preference means the user is not registered. The
                    // module preference is cleared, then the OTP screen is shown if OTP
                    // verification is flagged "1", or the registration screen otherwise.
                    if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_APP_REG").equalsIgnoreCase("")) {
                        AppUtil.saveStringValueInPrefrence(mContext, "PERF_APP_MODULE", "");
                        if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_OTP_VERIFY").equalsIgnoreCase("1")) {
                            ((Taxi_FragmentMainActivity) mContext).showFragment(new OTPVerifyFragment());
                        } else {
                            ((Taxi_FragmentMainActivity) mContext).showFragment(new RegistrationFragment());
                        }
                    } else {
                        /*Open the dialer with the vehicle's phone number*/
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in, and the
                            // user still places the call. Any exception, such as no app handling
                            // the intent, shows the call-cancel toast instead.
                            String uri = "tel:" + item.getPhoneNo();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getString(R.string.text_call_cancel), Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });


            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){

                    // Same registration gate as the call button, except that no vehicle type is
                    // saved beforehand.
                    if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_APP_REG").equalsIgnoreCase("")) {
                        AppUtil.saveStringValueInPrefrence(mContext, "PERF_APP_MODULE", "");
                        if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_OTP_VERIFY").equalsIgnoreCase("1")) {
                            ((Taxi_FragmentMainActivity) mContext).showFragment(new OTPVerifyFragment());
                        } else {
                            ((Taxi_FragmentMainActivity) mContext).showFragment(new RegistrationFragment());
                        }
                    } else {


                        // Without a network only the connection alert is shown, and nothing is
                        // written to preferences.
                        if (!AppUtil.isNetworkAvailable(mContext)) {
                            alertDialogManager.showAlertInternetConnection(mContext);
                        } else {

                            // The vehicle number and type are written to preferences before the
                            // trace fragment is shown.
                            AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_VEHICLENUMBER, item.getVehicleNo());
                            AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_TRACKVEHICLETYPE, item.getVehicleType());
                            ((Taxi_FragmentMainActivity) mContext).showFragment(new AutoTaxiTraceFragment());
                        }
                    }
                }
            });

        }

        public void setData(AutoTaxiVehicleDetails item) {
            this.item = item;
            txtVehicleNo.setText(item.getVehicleNo());
            try {
                // An empty rating shows zero stars. A non-numeric rating throws
                // NumberFormatException, which is caught and shows zero stars too, so the bar
                // never keeps the value from its previous binding.
                if (!item.getVehicleRating().equals("")) {
                    ratingBar.setRating(Float.parseFloat(item.getVehicleRating()));
                } else {
                    ratingBar.setRating(Float.parseFloat("0.0"));
                }

            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
                ratingBar.setRating(0);
            }
            // An empty phone number hides both buttons. INVISIBLE rather than GONE keeps their
            // space, so the row layout does not shift. Each branch sets visibility explicitly, so
            // a recycled row never keeps the previous vehicle's button state.
            if (item.getPhoneNo().equals("")) {
                callButton.setVisibility(View.INVISIBLE);
                trackButton.setImageResource(R.mipmap.taxi_track);
                trackButton.setVisibility(View.INVISIBLE);

            } else if (!item.getPhoneNo().equals("")) {

                callButton.setVisibility(View.VISIBLE);
                trackButton.setImageResource(R.mipmap.taxi_track);
                trackButton.setVisibility(View.VISIBLE);
                // Only a verified value of exactly "1" gets the verified call icon; any other
                // value, including empty, gets the plain icon.
                if (!item.getVerifiedVehicle().equals("") && item.getVerifiedVehicle().equals("1")) {
                    callButton.setImageResource(R.mipmap.call_varified);
                } else {
                    callButton.setImageResource(R.mipmap.call);
                }
            }

        }


    }
}
