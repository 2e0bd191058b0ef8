/*
 * Collects a vehicle number plus a chassis number or a mobile number, checks them, and opens
 * AIS140VehicleAlertLocFragment with the values as arguments. Submit clears old field errors and
 * calls checkValidation. Only when validation passes does it build the bundle, show the next
 * fragment on the host activity and empty the three fields. Back and cancel both pop the back
 * stack.
 */
package com.raltebex.delhiautojunction.activities.AIS140;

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

public class AIS140VehicleLoginFragment extends Fragment  {
	private ImageView backBtn;
	private Button submitBtn,cancelBtn;
	private EditText mobileNoEt, chassisNoEt, vehicleNoEt;

	public AIS140VehicleLoginFragment() {
	}

	/**
	 * Checks run in a fixed order and the first failure wins: network first, then the vehicle
	 * number, then that at least one of chassis or mobile is given, then each one that is given.
	 * All lengths are measured after trimming. Example: vehicle "DL1C1234" (8 chars) passes, an
	 * empty chassis is allowed, and mobile "12345" fails the 10-digit rule.
	 */
	private boolean checkValidation() {
		if(!AppUtil.isNetworkAvailable(getActivity())){
			AppUtil.makeToast(getActivity(), getString(R.string.text_connection_error_message), true);
			return false;
		} else if (vehicleNoEt.getText().toString().trim().length() < 8) {
			vehicleNoEt.requestFocus();
			vehicleNoEt.setError(getString(R.string.enter_vehicle_no));
			return false;
		} else if (chassisNoEt.getText().toString().trim().length() < 1 &&
				mobileNoEt.getText().toString().trim().length() < 1) {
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
		}
		return true;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_gps_fee_status, container, false);
		// Google analytics code
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AIS140VehicleLoginFragment");
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

		mobileNoEt = rootView.findViewById(R.id.edit_mobile_number);
		chassisNoEt = rootView.findViewById(R.id.edit_chassis_number);
		vehicleNoEt = rootView.findViewById(R.id.edit_vehicle_number);
		backBtn = rootView.findViewById(R.id.backBtn);
		cancelBtn = rootView.findViewById(R.id.button_cancel);
		submitBtn = rootView.findViewById(R.id.button_submit);


		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View s) {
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
				// Errors from an earlier submit are cleared first, so only the field that fails
				// now is marked.
				vehicleNoEt.setError(null);
				mobileNoEt.setError(null);
				chassisNoEt.setError(null);
				if (checkValidation()) {
					     // Values are trimmed, and a blank chassis or mobile field is passed as an
					     // empty string.
					     Bundle bundle = new Bundle();
					     bundle.putString("vehicleNo", vehicleNoEt.getText().toString().trim());
					     bundle.putString("chassisNo", chassisNoEt.getText().toString().trim());
					     bundle.putString("mobileNo", mobileNoEt.getText().toString().trim());
					     Fragment fragment = new AIS140VehicleAlertLocFragment();
					     fragment.setArguments(bundle);
					// The host must be one of these two activities; any other host makes the cast
					// throw.
					if(getActivity() instanceof AutoFragmentBaseActivity){
						((AutoFragmentBaseActivity) getActivity()).showFragment(fragment);
					}else{
						((Taxi_FragmentMainActivity) getActivity()).showFragment(fragment);
					}
					// The form is emptied after navigating, so returning to it shows blank fields.
					vehicleNoEt.setText("");
					mobileNoEt.setText("");
					chassisNoEt.setText("");
				}
			}
		});
		return rootView;

	}
}
