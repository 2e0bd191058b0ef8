/*
 * Shows the auto service's feedback form. It applies the saved language preference, logs a
 * screen-view analytics event, fills the email from preferences, and lets the user pick a
 * complaint type from a dialog. On submit it checks that email, subject and comments are non-empty
 * and that the network is up. sendCommentData then wraps the fields in a JSON request, encrypts
 * and URL-encodes it, and posts it asynchronously. The Message from the decrypted reply appears in
 * a non-cancelable dialog whose button pops this fragment off the back stack.
 */
package com.raltebex.delhiautojunction.activities.automodule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoFeedbackFragment extends Fragment {

	View rootView;

	EditText emailEdit, commentsEdit;

	EditText subjectEdit;

	AlertDialogManager alertDialogManager = new AlertDialogManager();
	Dialog responseDialog = null;

	private Context myContext = null;

	/**
	 * Labels shown in the picker dialog; index-aligned with complaintTypeSelect, so row i here
	 * pairs with value i there.
	 */
	private String[] complaintTypeToDisplay;

	/**
	 * Values sent to the server as Cmnt_Sub; must keep the same order and length as
	 * complaintTypeToDisplay, because showComplaintList indexes both arrays with the same tapped
	 * position.
	 */
	private String[] complaintTypeSelect;

	/**
	 * Server value of the chosen complaint; null until the picker sets it or the saved state
	 * restores it. The submit check looks at the subject text, not at this field.
	 */
	private String selectedComplaint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myContext = getActivity();

		// Change locale
		String languageToLoad = AppUtil.getStringValueFromPrefrence(
				getActivity(), AppConstant.PREF_LANGUAGE);
		// The stored language becomes the process default and the activity's resource locale
		// before inflation, so the getString calls below resolve in that language.
		Locale locale = new Locale(languageToLoad); // your language
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity()
				.getResources()
				.updateConfiguration(config,
						getActivity().getResources().getDisplayMetrics());

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_auto_feedback, container,
				false);

		// Firebase Analytics - Event
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(getActivity());
		// Describes this screen as a SELECT_CONTENT event with item id 3 and content type screen.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "3");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
				"AutoFeedback Fragment");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
				bundle);
		// for displaying...
		complaintTypeToDisplay = new String[] {
				getString(R.string.comp_auto_taxi_driver),
				getString(R.string.comp_fare_disagreement),
				getString(R.string.comp_not_go), getString(R.string.comp_other) };

		// action to be passed to server...
		complaintTypeSelect = new String[] {
				getString(R.string.comp_auto_taxi_driver_sel),
				getString(R.string.comp_fare_disagreement_sel),
				getString(R.string.comp_not_go_sel),
				getString(R.string.comp_other_sel) };

		ImageButton btnBack = (ImageButton) rootView
				.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		Button btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
		emailEdit = (EditText) rootView.findViewById(R.id.Edit_email_id);
		commentsEdit = (EditText) rootView.findViewById(R.id.edit_comments);

		subjectEdit = (EditText) rootView.findViewById(R.id.edit_subject);

		// If no email is stored, the first submit check focuses this field and shows the error.
		emailEdit.setText(AppUtil.getStringValueFromPrefrence(myContext,
				"PERF_USER_EMAIL_ID"));
		// The subject field restores its label by itself when the screen is re-created; the value it
		// stands for comes back from the saved state.
		if (savedInstanceState != null)
			selectedComplaint = savedInstanceState.getString("selectedComplaint");
		// Tapping the subject opens the picker, which writes both the shown label and
		// selectedComplaint together.
		subjectEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showComplaintList();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in the order email, subject, comments, and the first empty one stops
				// the submit, so only one error shows at a time; trim makes whitespace-only input
				// count as empty.
				if (emailEdit.getText().toString().trim().length() == 0) {
					emailEdit.requestFocus();
					emailEdit
							.setError("Please add google account email id in your mobile.");
				} else if (subjectEdit.getText().toString().trim().length() == 0) {
					AppUtil.makeToast(myContext,
							getString(R.string.complaint_type), true);
				} else if (commentsEdit.getText().toString().trim().length() == 0) {
					commentsEdit.requestFocus();
					commentsEdit.setError(getString(R.string.enter_complaint));
				} else {
					// The network is checked only after all fields pass, so a validation error
					// still shows while offline.
					AppUtil checkNet = new AppUtil();
					if (!checkNet.isNetworkAvailable(myContext)) {
						alertDialogManager.showAlertInternetConnection(myContext);
					} else {
						// Sends the untrimmed texts and the fixed app name "Auto".
						sendCommentData(emailEdit.getText().toString(),
								selectedComplaint, commentsEdit.getText()
										.toString(), "Auto");
					}
				}
			}
		});

		return rootView;
	}

	/*
	 * show complaint List to select for subject...
	 */
	private void showComplaintList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.MyAlertDialogStyle);
		builder.setTitle(getString(R.string.sel_complaint_type));

		// selected is the tapped row index, e.g. tapping the second row sets selectedComplaint to
		// complaintTypeSelect[1] and the field text to complaintTypeToDisplay[1].
		builder.setItems(complaintTypeToDisplay,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selected) {
						selectedComplaint = complaintTypeSelect[selected];
						subjectEdit.setText(complaintTypeToDisplay[selected]);
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView when the fragment is re-created, so the server value matches
		// the restored subject label.
		outState.putString("selectedComplaint", selectedComplaint);
	}

	/**
	 * Builds {"Parameter":[{User_IMEI, Email_Id, Cmnt_Sub, Comment,
	 * App_Name}],"MethodName":"Feed_the_Comment"} and encrypts its string form. It URL-encodes the
	 * result as UTF-8 under AppConstant.JN_REQSTR and posts it to the GetRequestString endpoint.
	 * The reply is handled in the callback.
	 */
	public void sendCommentData(String emailId, String complaintType,
			String comments, String appName) {

		JSONArray jsonArrayParameter;
		JSONObject jsonResquestObject, jsonObject;
		String imeinumber = "";

		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// A device-id failure is caught on its own, so the request still goes out with
			// User_IMEI left as an empty string.
			try {
				AppUtil appUtil = new AppUtil();
				imeinumber = appUtil.getDeviceId(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			jsonArrayParameter = new JSONArray();

			jsonObject = new JSONObject();
			jsonObject.put("User_IMEI", imeinumber);
			jsonObject.put("Email_Id", emailId);
			jsonObject.put("Cmnt_Sub", complaintType);
			jsonObject.put("Comment", comments);
			jsonObject.put("App_Name", appName);
			jsonArrayParameter.put(jsonObject);

			jsonResquestObject = new JSONObject();
			jsonResquestObject.put("Parameter", jsonArrayParameter);
			jsonResquestObject.put("MethodName", "Feed_the_Comment");
			// to check request
			String Request = jsonResquestObject.toString();
			AppUtil obj = new AppUtil();
			Request = obj.getEncription(Request);

			params.put(AppConstant.JN_REQSTR,
					URLEncoder.encode(Request, "UTF-8"));

			LogManager.printLog("Feedback Request:- ", jsonResquestObject + "");
			new AsyncRequest(getActivity(), "POST", params, true,
					new AsyncRequestCallBack() {
						@Override
						public void asyncResponse(String result, String MethodName) {
							AppUtil obj = new AppUtil();
							// The reply is decrypted before parsing; if parsing fails or Status or
							// Message is missing, the catch shows the server-failure alert instead
							// of the dialog.
							result = obj.getDecryption(result);
							LogManager.printLog("", "=====Feedback Response======>"+result);
							try {
								JSONObject jsonResponse = new JSONObject(result);
								@SuppressWarnings("unused")
								String status = jsonResponse.getString("Status");
								String message = jsonResponse.getString("Message");

								responseDialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
								responseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								responseDialog.setContentView(R.layout.common_alert_dialogue);
								// Not cancelable, so the button is the only way out; it dismisses
								// the dialog and pops this fragment, returning to the previous
								// screen after any parsed reply.
								responseDialog.setCancelable(false);
								responseDialog.setCanceledOnTouchOutside(false);
								TextView title = (TextView) responseDialog.findViewById(R.id.title);
								TextView description = (TextView) responseDialog.findViewById(R.id.description);
								title.setText(getString(R.string.text_deafult_message_heading));
								Button buttonCancel = (Button) responseDialog.findViewById(R.id.button_cancel);
								description.setText(message);
								buttonCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										responseDialog.dismiss();
										getActivity().getSupportFragmentManager().popBackStack();
									}
								});
								responseDialog.show();
							} catch (Exception e) {
								alertDialogManager.showAlertServerFailed(myContext);
							}
						}
					}).execute(new String[] {
					UrlConfiguration.POOCHHO_SEC + "GetRequestString", "" });

		} catch (Exception e) {
		}
	}
}
