/*
 * Collects a vehicle number plus a chassis or mobile number, validates them and opens
 * GpsAndFeeDetailsFragment with them as arguments. The back and cancel buttons both pop the back
 * stack. Submit hides the keyboard, clears old field errors and runs checkValidation. When
 * validation passes, it hands the new fragment to the hosting activity's showFragment and then
 * empties the inputs.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.automodule.AutoFragmentBaseActivity;
import com.raltebex.delhiautojunction.activities.taximodule.Taxi_FragmentMainActivity;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GpsFeeStatusFragment extends Fragment  {

    private EditText mobileNoEt, chassisNoEt, vehicleNoEt;
    private Button cancelBtn, submitBtn;
    private ImageView backBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gps_fee_status, container, false);
        /*** FirebaseAnalytics ***/
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "9");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "GpsFeeStatusFragment");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mobileNoEt = (EditText) v.findViewById(R.id.edit_mobile_number);
        chassisNoEt = (EditText) v.findViewById(R.id.edit_chassis_number);
        vehicleNoEt = (EditText) v.findViewById(R.id.edit_vehicle_number);
        backBtn = (ImageView) v.findViewById(R.id.backBtn);
        cancelBtn = (Button) v.findViewById(R.id.button_cancel);
        submitBtn = (Button) v.findViewById(R.id.button_submit);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hide_keyboard(getActivity());
                // Errors from an earlier attempt are cleared first, so only the field that fails
                // this time is marked.
                vehicleNoEt.setError(null);
                mobileNoEt.setError(null);
                chassisNoEt.setError(null);
                if (checkValidation()) {
                    Bundle bs = new Bundle();
                    // These key names are the ones GpsAndFeeDetailsFragment reads; all values are
                    // trimmed.
                    bs.putString("vehicleNo", vehicleNoEt.getText().toString().trim());
                    bs.putString("chassisNo", chassisNoEt.getText().toString().trim());
                    bs.putString("mobileNo", mobileNoEt.getText().toString().trim());
                    Fragment fragment = new GpsAndFeeDetailsFragment();
                    fragment.setArguments(bs);
                    // Any host that is not an AutoFragmentBaseActivity is cast to
                    // Taxi_FragmentMainActivity, so the fragment relies on being hosted by one of
                    // these two.
                    if (getActivity() instanceof AutoFragmentBaseActivity) {
                        ((AutoFragmentBaseActivity) getActivity()).showFragment(fragment);
                    } else {
                        ((Taxi_FragmentMainActivity) getActivity()).showFragment(fragment);
                    }
                    vehicleNoEt.setText("");
                    mobileNoEt.setText("");
                    chassisNoEt.setText("");
                }
            }
        });
        return v;
    }

    /**
     * Checks run in order, and only the first failure is reported. For example, a 7-character
     * vehicle number fails before the chassis and mobile checks are reached. A vehicle number of 8
     * or more characters with an empty chassis and a 10-digit mobile passes. All lengths are
     * measured after trimming.
     */
    private boolean checkValidation() {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            AppUtil.makeToast(getActivity(), getString(R.string.text_connection_error_message), true);
            return false;
        } else if (vehicleNoEt.getText().toString().trim().length() < 8) {
            vehicleNoEt.requestFocus();
            vehicleNoEt.setError(getString(R.string.enter_vehicle_no));
            return false;
        } else if (chassisNoEt.getText().toString().trim().length() < 1 && mobileNoEt.getText().toString().trim().length() < 1) {
            chassisNoEt.requestFocus();
            AppUtil.makeToast(getActivity(), getString(R.string.enter_chassis_or_mobile), true);
            return false;
        } else if (chassisNoEt.getText().toString().trim().length() > 0 && chassisNoEt.getText().toString().trim().length() < 5) {
            chassisNoEt.requestFocus();
            chassisNoEt.setError(getString(R.string.enter_chassis_no));
            return false;
        } else if (mobileNoEt.getText().toString().trim().length() > 0 && mobileNoEt.getText().toString().trim().length() < 10) {
            mobileNoEt.requestFocus();

            mobileNoEt.setError(getString(R.string.enter_valid_mobile));
            return false;
        } else return true;

    }
}
