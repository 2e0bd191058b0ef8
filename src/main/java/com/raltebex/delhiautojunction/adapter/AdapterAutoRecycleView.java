/*
 * Binds vehicle rows showing number, rating and call and track buttons. Both buttons first test
 * the PREF_APP_REG preference: when it is empty they clear PERF_APP_MODULE and open OTP
 * verification if PREF_OTP_VERIFY is "1", otherwise registration. When registered, call opens the
 * dialer with the vehicle's phone number, and track checks the network, stores the vehicle number
 * and type in preferences and opens the tracking screen. The listeners are attached once per
 * holder and read the item field that setData replaces on each bind, so they act on whichever
 * vehicle the row currently shows. Screen changes cast the context to AutoFragmentBaseActivity, so
 * the adapter needs that activity as its context.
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
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.dto.AutoTaxiVehicleDetails;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterAutoRecycleView extends RecyclerView.Adapter<AdapterAutoRecycleView.ViewHolder> {

    /**
     * Held by reference; the count and rows read it directly, so changes appear only after the
     * adapter is notified.
     */
    private ArrayList<AutoTaxiVehicleDetails> mItems;
    private ItemListener mListener;
    /**
     * Used for preferences, strings, the dialer and fragment switching, so it must be an
     * AutoFragmentBaseActivity for the buttons to work.
     */
    public Context mContext;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    public AdapterAutoRecycleView(ArrayList<AutoTaxiVehicleDetails> items, Context context, ItemListener itemListener) {
        this.mItems = items;
        mListener = itemListener;
        this.mContext=context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        AutoTaxiVehicleDetails item = mItems.get(pos);
        holder.setData(item);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // Every row uses the same layout regardless of the view type argument.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vehicle_auto_list_row, viewGroup, false);

        return new ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        RelativeLayout relTop;
        TextView vehicleNoText;
        RatingBar ratingBar;
        ImageButton callButton,trackButton;
        /**
         * Vehicle currently bound, set by setData and read by the click listeners created in the
         * constructor.
         */
        public AutoTaxiVehicleDetails item;

        public ViewHolder(View itemView) {
            super(itemView);

            relTop = (RelativeLayout) itemView.findViewById(R.id.rel_top);
            vehicleNoText = (TextView) itemView.findViewById(R.id.txt_Vehicle_no);
            ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBarList);
            callButton = (ImageButton) itemView.findViewById(R.id.btn_call);
            trackButton = (ImageButton) itemView.findViewById(R.id.btn_track);

            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The vehicle type is saved as the last dialed type before the registration
                    // check, so it is stored even when the user is sent to registration instead of
                    // the dialer.
                    AppUtil.saveStringValueInPrefrence(getOuter().mContext, AppConstant.Perf_Last_Dialed_Vehicle_Type,item.getVehicleType());
                    // An empty PREF_APP_REG means the user is not registered yet; a
                    // PREF_OTP_VERIFY of "1" leads to OTP verification, any other value to
                    // registration.
                    if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_APP_REG").equalsIgnoreCase("")) {
                        AppUtil.saveStringValueInPrefrence(mContext, "PERF_APP_MODULE", "");
                        String otpVerify = AppUtil.getStringValueFromPrefrence(mContext, "PREF_OTP_VERIFY");
                        if (otpVerify.equalsIgnoreCase("1")) {
                            OTPVerifyFragment otpVerifyFragment = new OTPVerifyFragment();
                            ((AutoFragmentBaseActivity) mContext).showFragment(otpVerifyFragment);

                        } else {
                            RegistrationFragment registrationFragment = new RegistrationFragment();
                            ((AutoFragmentBaseActivity) mContext).showFragment(registrationFragment);
                        }

                    } else {


                        try {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call; if no activity can handle it, the exception is
                            // caught and a toast is shown.
                            String num = "tel:"+ item.getPhoneNo();
                            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse(num));
                            mContext.startActivity(intentCall);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getString(R.string.text_call_cancel), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            trackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same registration gate as the call button, but no vehicle data is saved
                    // before it.
                    if (AppUtil.getStringValueFromPrefrence(mContext, "PREF_APP_REG").equalsIgnoreCase("")) {
                        AppUtil.saveStringValueInPrefrence(mContext, "PERF_APP_MODULE", "");
                        String otpVerify = AppUtil.getStringValueFromPrefrence(mContext, "PREF_OTP_VERIFY");
                        if (otpVerify.equalsIgnoreCase("1")) {
                            OTPVerifyFragment otpVerifyFragment = new OTPVerifyFragment();
                            ((AutoFragmentBaseActivity) mContext).showFragment(otpVerifyFragment);
                        } else {
                            RegistrationFragment registrationFragment = new RegistrationFragment();
                            ((AutoFragmentBaseActivity) mContext).showFragment(registrationFragment);
                        }

                    } else {
                        AppUtil appUtil = new AppUtil();
                        // When offline only the connection alert appears and nothing is saved.
                        if (!appUtil.isNetworkAvailable(mContext)) {
                            alertDialogManager.showAlertInternetConnection(mContext);
                        } else {

                            // The tracking screen is created with no arguments; the vehicle number
                            // and type are left in preferences just before it is shown.
                            AppUtil.saveStringValueInPrefrence(getOuter().mContext, AppConstant.PREF_VEHICLENUMBER, item.getVehicleNo());
                            AppUtil.saveStringValueInPrefrence(getOuter().mContext, AppConstant.PREF_TRACKVEHICLETYPE, item.getVehicleType());
                            AutoTaxiTraceFragment autoTaxiTraceFragment = new AutoTaxiTraceFragment();
                            ((AutoFragmentBaseActivity) mContext).showFragment(autoTaxiTraceFragment);

                        }

                    }

                }
            });

        }

        /**
         * Sets every view state on each call, including icons and visibility, so a recycled row
         * never keeps values from the vehicle it showed before.
         */
        public void setData(AutoTaxiVehicleDetails item) {
            this.item = item;
            vehicleNoText.setText(item.getVehicleNo());
            try
            {
                // An empty rating shows as 0, and so does a rating that cannot be parsed, so the
                // bar never keeps the value from whatever row this view held before.
                if(!item.getVehicleRating().equals(""))
                {
                    ratingBar.setRating(Float.parseFloat(item.getVehicleRating()));
                }
                else
                {
                    ratingBar.setRating(Float.parseFloat("0.0"));
                }
            }
            catch (NumberFormatException nfe)
            {
                nfe.printStackTrace();
                ratingBar.setRating(0);
            }

            // A row without a phone number hides both buttons with INVISIBLE, keeping their space;
            // otherwise both are shown and the call icon becomes the verified one only when
            // getVerifiedVehicle is exactly "1".
            if(item.getPhoneNo().equals(""))
            {
                callButton.setVisibility(View.INVISIBLE);
                trackButton.setImageResource(R.mipmap.track);
                trackButton.setVisibility(View.INVISIBLE);
            }
            else
            if(!item.getPhoneNo().equals(""))
            {
                callButton.setVisibility(View.VISIBLE);
                trackButton.setImageResource(R.mipmap.track);
                trackButton.setVisibility(View.VISIBLE);
                if(!item.getVerifiedVehicle().equals("") && item.getVerifiedVehicle().equals("1"))
                {
                    callButton.setImageResource(R.mipmap.call_varified);
                }
                else
                {
                    callButton.setImageResource(R.mipmap.call);
                }

            }


        }

        /**
         * Returns the enclosing adapter, whose mContext is the same one the listeners use
         * directly.
         */
        private AdapterAutoRecycleView getOuter() {
            return AdapterAutoRecycleView.this;
        }

    }



    /**
     * Callback type taking the vehicle of a row.
     */
    public interface ItemListener {
        void onItemClick(AutoTaxiVehicleDetails item);

    }





}
