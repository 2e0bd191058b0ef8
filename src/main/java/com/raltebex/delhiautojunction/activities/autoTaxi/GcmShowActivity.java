/*
 * Shows the push message saved under the Perf_Gcm_message preference as one of several custom
 * dialogs, then acts on the user's answer. onResume reads the saved text and picks the dialog by
 * substring: a trip-verify prompt, a rating form, a driver-interest prompt or a plain message. All
 * dialogs share the single dialog field, and each builder does nothing while that field is
 * non-null, so only one dialog is shown at a time and a repeated onResume does not stack copies.
 * The verify and review answers go to the server through VerifyTripStart and SendVehicleReview.
 * Each posts an encrypted JSON request and, on a success status, replaces the open dialog with a
 * closing notice.
 */
package com.raltebex.delhiautojunction.activities.autoTaxi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.database.SQLiteAdapter;
import com.raltebex.delhiautojunction.java.WakeLocker;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.UrlConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GcmShowActivity extends Activity{
	
	/**
	 * The one dialog this activity shows; null means none is open. Every builder checks it first,
	 * and every closing path sets it back to null so the next builder can run.
	 */
	Dialog dialog = null;
	/**
	 * On a broadcast, reads the Notification_Message extra without keeping it, then acquires and
	 * releases the wake lock in turn.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = 
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			intent.getExtras().getString("Notification_Message");
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	/**
	 * The review dialog sets these, and SendVehicleReview reads rating and feedback on its
	 * background thread. rating is the bar's float value as text, so 4 stars becomes "4.0".
	 */
	RatingBar ratingBar;
	String rating;
	EditText commentsEditText;
	String feedback;

	/**
	 * Stores a review row marked pending, stamped with the current time in a format that puts a
	 * 24-hour hour before an AM/PM marker. Any database exception is printed and dropped, so the
	 * caller gets no sign of failure.
	 */
	private void insertReviewInDatabase(Context context, String vehicleNumber, String rating, String comments)
	{
		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		try {
			SQLiteAdapter adapter = new SQLiteAdapter(context);
			adapter.openToWrite();
			adapter.insertUpdateReviewTable(vehicleNumber, rating, comments, "" + dateFormat.format(calendar.getTime()), "pending");
			adapter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gcm_show_activity);
	}

	/**
	 * Saved language choice, read on each resume and checked by VerifyTripStart when it picks its
	 * progress text.
	 */
	String language;
	@Override
	public void onResume()
	{  
		super.onResume();

		// An empty default means no pending message, and then no dialog is shown.
		String msg = getApplicationContext().getSharedPreferences("MyPref",0)
				.getString(AppConstant.Perf_Gcm_message, "");
		language = getApplicationContext().getSharedPreferences("MyPref",0).getString(AppConstant.Perf_Select_language, "");
		if(!msg.equals(""))
		{
			// Order matters: the marker checks run before the accepted-trip check, so a message
			// with a marker takes that branch even if it also contains the accepted text. The
			// marker is removed together with its leading space, so "Booking Id : 12567
			// p_verifytrip" becomes "Booking Id : 12567", which VerifyTripStart later parses.
			if(msg.contains("p_verifytrip"))
			{
				GcmMessage_VerifyDialog(GcmShowActivity.this, "Verify Trip", msg.replace(" p_verifytrip", ""), false);
			}
			
			else if(msg.contains("p_review_rating"))
			{
				GcmMessage_SendReviewDialog(GcmShowActivity.this, "Feedback", msg.replace(" p_review_rating", ""), false);
			}
			else if(msg.contains("Your trip is accepted"))
			{
				// The heading and the driver-interest text come from resources; the pushed text
				// itself is not shown.
				showDriverList(this, getString(R.string.text_deafult_message_heading), getString(R.string.text_driver_interest));
			}
			
			else
			{
				GcmMessage_AlertDialog(GcmShowActivity.this, "Message", msg, false);
			}
		}
	}

	/**
	 * Asks whether to view driver interest for an accepted trip. No closes the activity; Yes opens
	 * TripRequestActivity and then closes this one. Neither button touches the saved message
	 * preference.
	 */
	public void showDriverList(Context context, String title, String message)
	{
		if(dialog==null)
		{
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.gcm_verify_alert);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.title);
			TextView description = (TextView) dialog.findViewById(R.id.description);
			text.setText(title);
			Button cancel = (Button) dialog.findViewById(R.id.button_no);
			Button yes = (Button) dialog.findViewById(R.id.button_yes);
			description.setText(message);
			description.setTextColor(Color.BLACK);
			cancel.setText(getString(R.string.text_no));
			yes.setText(getString(R.string.text_yes));

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The field is cleared before finish so that a later builder sees null and
						// can show its own dialog.
						dialog.dismiss();
						dialog.cancel();
						dialog=null;
						finish();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						dialog.cancel();
						dialog=null;
						startActivity(new Intent(GcmShowActivity.this, TripRequestActivity.class));
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		}
	}

	
	/**
	 * Shows plain text with a single button. The button blanks the saved message so the next
	 * onResume finds nothing to show, then finishes the activity and releases the shared dialog.
	 */
	public void GcmMessage_AlertDialog(Context context, String title, String message, Boolean status) {
		if(dialog==null)
		{
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.gcm_alert_dialogue);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.title);
			TextView description = (TextView) dialog.findViewById(R.id.description);
			text.setText(title);
			Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
			description.setText(message);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref",0).edit();
						edit.putString(AppConstant.Perf_Gcm_message, "");
						edit.commit();
						finish();
						dialog.dismiss();
						dialog=null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();

		}
	}

	
	
	/**
	 * Both buttons blank the saved message and send the answer through VerifyTripStart, "1" for
	 * yes and "0" for no. They pass the marker-free text so the task can find the booking id.
	 * Neither button closes the dialog; it stays up until the task reports Success.
	 */
	public void GcmMessage_VerifyDialog(Context context, String title, String message, Boolean status) {
		if(dialog==null)
		{
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.gcm_verify_alert);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.title);
			TextView description = (TextView) dialog.findViewById(R.id.description);
			text.setText(title);
			Button cancel = (Button) dialog.findViewById(R.id.button_no);
			Button yes = (Button) dialog.findViewById(R.id.button_yes);
			description.setText(message);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref",0).edit();
						edit.putString(AppConstant.Perf_Gcm_message, "");
						edit.commit();
						// Send VerifyTripstart Parameter false
						new VerifyTripStart().execute(message, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref",0).edit();
						edit.putString(AppConstant.Perf_Gcm_message, "");
						edit.commit();
						// Send VerifyTripstart Parameter true
						new VerifyTripStart().execute(message, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();

		}
	}


	/**
	 * Posts the user's trip-verify answer. execute takes the message text first and then the flag
	 * string.
	 */
	public class VerifyTripStart extends AsyncTask<String, Void, String> {
		private ProgressDialog progressdialog;
		@Override
		protected String doInBackground(String... arg) {
			String result = "";

			String BookingText = arg[0];
			String IsVerified = arg[1];
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(UrlConfiguration.TAXI_COMMUTER_SEC+ "GetRequestString"); 

				//Get BookingId from text if text = "........." + "Booking Id : 12567"
				int bookingIndex = BookingText.indexOf("Booking Id : ")+ 13;
				String BookingId = BookingText.substring(bookingIndex);

				// Add parameters

				JSONArray jsParentarray = new JSONArray();				
				JSONObject jsParentobject = new JSONObject();

				jsParentobject.put("BookingId", BookingId);
				jsParentobject.put("IsVerified", IsVerified);

				jsParentarray.put(jsParentobject);

				// The request has the shape {"Parameter":[{BookingId, IsVerified}],
				// "MethodName":"VerifyTrip"}. It is encrypted with AppUtil and sent as the single
				// form field ReqStr.
				JSONObject jsMainObj = new JSONObject();

				jsMainObj.put("Parameter", jsParentarray);
				jsMainObj.put("MethodName", "VerifyTrip");


				String requestJson = jsMainObj.toString();

				AppUtil appUtil = new AppUtil();
				String encryptedRequest = appUtil.getEncription(requestJson);


				List<NameValuePair> formFields = new ArrayList<NameValuePair>(2);
				formFields.add(new BasicNameValuePair("ReqStr", encryptedRequest));

				HttpEntity entityREQ = new UrlEncodedFormEntity(formFields);
				httppost.addHeader(entityREQ.getContentType());
				httppost.setEntity(entityREQ);

				HttpResponse response = httpclient.execute(httppost);
				// Lines are joined without separators, so the reply reaches decryption as one
				// string.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					result = result + line; 
				}
				reader.close();
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				e.printStackTrace();						
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The dismiss is wrapped so that a failed dismiss still lets the reply be handled.
			try {
				progressdialog.dismiss();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			AppUtil appUtil = new AppUtil();					
			String decryptedResult = appUtil.getDecryption(result);

			try {

				JSONObject json = new JSONObject(decryptedResult);

				// Only "Success" replaces the verify dialog with the closing notice. "fail" shows
				// the server-error alert over the still-open dialog, and any other status does
				// nothing. A missing key or an unparsable reply lands in the catch and shows the
				// same error.
				String status = json.getString("Status");
				String message = json.getString("Message");

				if(status.equals("Success"))
				{					
					// The shared dialog must be nulled here; otherwise TripVerifyAlertDialog would
					// find it set and show nothing.
					dialog.dismiss();
					dialog=null;
					//Show Trip Verify Alertdialog
					TripVerifyAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading), message, false);
				}
				else if(status.equals("fail"))
				{
					alertDialogManager.showAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading),getString(R.string.text_server_error_message), false);
				}

			} catch (Exception e)
			{
				alertDialogManager.showAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading),getString(R.string.text_server_error_message), false);

			}					
		}
		@Override
		protected void onPreExecute() {
			// Built on the UI thread before the request and dismissed in onPostExecute. It cannot
			// be cancelled, so the user waits for the reply.
			progressdialog = new ProgressDialog(GcmShowActivity.this);
			if(language.equalsIgnoreCase("1"))
			{
				progressdialog.setMessage(GcmShowActivity.this.getText(R.string.text__progress_fare));
				
			}
			else
			{
				progressdialog.setMessage(GcmShowActivity.this.getText(R.string.text__progress_fare));
			}
			progressdialog.setCancelable(false);
			progressdialog.show();
		}
	}

	/**
	 * Final notice that shows the server's message with one OK button, which finishes the
	 * activity. It is used both after a verified trip and after an accepted rating.
	 */
	public void TripVerifyAlertDialog(Context context, String title, String message, Boolean status) {
		if(dialog==null)
		{
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.common_alert_dialogue);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.title);
			TextView description = (TextView) dialog.findViewById(R.id.description);
			text.setText(title);
			Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
			cancel.setText(R.string.text_btn_ok);
			description.setText(message);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						finish();
						dialog.dismiss();
						dialog=null;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();

		}
	}
	
	/**
	 * Shows a rating bar and a comment box. No blanks both the saved message and the
	 * review-message preference, then finishes. Yes blanks only the saved message, reads the
	 * inputs and starts SendVehicleReview; the form stays open until the server accepts.
	 */
	public void GcmMessage_SendReviewDialog(Context context, String title, String message, Boolean status) {
		if(dialog==null)
		{
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.vehicle_review_alert);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.title);
			TextView description = (TextView) dialog.findViewById(R.id.description);
			ratingBar = (RatingBar) dialog.findViewById(R.id.rating);
			// These values are the form's starting state. The Yes handler reads them again, so the
			// values sent are the ones the user entered.
			rating = ratingBar.getRating()+"";
			commentsEditText = (EditText) dialog.findViewById(R.id.edit_comments);
			feedback = commentsEditText.getText().toString();
			text.setText(title);
			Button cancel = (Button) dialog.findViewById(R.id.button_no);
			Button yes = (Button) dialog.findViewById(R.id.button_yes);
			description.setText(message);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref",0).edit();
						edit.putString(AppConstant.Perf_Gcm_message, "");
						edit.putString(AppConstant.Perf_sendReviewMsg, "");
						edit.commit();
						finish();
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref",0).edit();
						edit.putString(AppConstant.Perf_Gcm_message, "");
						edit.commit();
						// read what the user entered before sending
						rating = ratingBar.getRating()+"";
						feedback = commentsEditText.getText().toString();
						new SendVehicleReview().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();

		}
	}
	/**
	 * Posts a vehicle rating. It reads the vehicle number and type from preferences, and the
	 * rating and feedback from the activity fields set by the Yes handler.
	 */
	public class SendVehicleReview extends AsyncTask<String, Void, String> {
		private ProgressDialog progressdialog;
		// The vehicle rated, whose pending row goes once the rating is accepted.
		private String ratedVehicleNumber;
		@Override
		protected String doInBackground(String... arg) {
			String result = "";

			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(UrlConfiguration.POOCHO_REVIEW_RATING+ "GetRequestString"); 

				// Add parameters

				String Imei = "", DeviceId = "", UserName = "", VehicleType="", VehicleNumber="";
				//to get Imei 
				AppUtil util = new AppUtil();
				// Imei holds AppUtil's device id, while DeviceId holds the platform ANDROID_ID;
				// both go into the request.
				Imei = 	AppUtil.getDeviceId(GcmShowActivity.this);

				//to get DeviceId
				DeviceId = Settings.Secure.getString(GcmShowActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

				//to get Username 
				SharedPreferences settings = GcmShowActivity.this.getApplicationContext().getSharedPreferences("MyPref",0);
				UserName=AppUtil.getStringValueFromPrefrence(GcmShowActivity.this, AppConstant.Perf_userName);

				// Both values are empty strings if the preferences are unset, and the request is
				// still sent with them.
				VehicleNumber = settings.getString(AppConstant.Perf_sendReviewVehicleNumber, "");
				VehicleType = settings.getString(AppConstant.Perf_sendReviewVehicleType, "");
				// Kept so that onPostExecute deletes the local row for the vehicle that was
				// actually sent. doInBackground finishes before onPostExecute runs, so the value
				// is visible there.
				ratedVehicleNumber = VehicleNumber;

				JSONArray jsParentarray = new JSONArray();				
				JSONObject jsParentobject = new JSONObject();

				jsParentobject.put("Imei", Imei);
				jsParentobject.put("VehicleNumber", VehicleNumber);
				jsParentobject.put("DeviceId", DeviceId);
				jsParentobject.put("Rating", rating);
				jsParentobject.put("Feedback", feedback);
				jsParentobject.put("UserName", UserName);
				jsParentobject.put("VehicleType", VehicleType);

				jsParentarray.put(jsParentobject);

				JSONObject jsMainObj = new JSONObject();

				jsMainObj.put("Parameter", jsParentarray);
				// Same envelope as VerifyTripStart, with MethodName RateVehicle and seven fields
				// in the parameter object.
				jsMainObj.put("MethodName", "RateVehicle");


				String requestJson = jsMainObj.toString();

				
				String encryptedRequest = util.getEncription(requestJson);


				List<NameValuePair> formFields = new ArrayList<NameValuePair>(2);
				formFields.add(new BasicNameValuePair("ReqStr", encryptedRequest));

				HttpEntity entityREQ = new UrlEncodedFormEntity(formFields);
				httppost.addHeader(entityREQ.getContentType());
				httppost.setEntity(entityREQ);

				HttpResponse response = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					result = result + line; 
				}
				reader.close();
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				e.printStackTrace();						
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			progressdialog.dismiss();
			String message = "";
			AppUtil appUtil = new AppUtil();					
			String decryptedResult = appUtil.getDecryption(result);


			try {

				JSONObject json = new JSONObject(decryptedResult);

				String status = json.getString("Status");
				message = json.getString("Message");

				// This service reports success as "ok". On ok the form closes, the saved vehicle
				// preferences are blanked, the local review row for the rated vehicle is deleted,
				// and the closing notice shows the server message. "fail" or a parse error shows
				// the server-error alert with the form still open.
				if(status.equals("ok"))
				{	
					// Nulled before TripVerifyAlertDialog below, which builds its dialog only when
					// this field is null.
					dialog.dismiss();
					dialog=null;
					// The vehicle number and type are cleared only once the rating is accepted, so a
					// retry after a failed send still names the vehicle.
					SharedPreferences.Editor editor = GcmShowActivity.this.getApplicationContext()
							.getSharedPreferences("MyPref",0).edit();
					editor.putString(AppConstant.Perf_sendReviewVehicleNumber, "");
					editor.putString(AppConstant.Perf_sendReviewVehicleType, "");
					editor.commit();
					SQLiteAdapter reviewAdapter = new SQLiteAdapter(GcmShowActivity.this).openToWrite();
					reviewAdapter.deleteReviewData(ratedVehicleNumber);
					reviewAdapter.close();
					
					TripVerifyAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading), message, false);


				}
				else if(status.equals("fail"))
				{
					alertDialogManager.showAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading),getString(R.string.text_server_error_message), false);
				}

			} catch (Exception e)
			{

				alertDialogManager.showAlertDialog(GcmShowActivity.this, getString(R.string.text_deafult_message_heading),getString(R.string.text_server_error_message), false);

			}					
		}
		@Override
		protected void onPreExecute() {
			progressdialog = new ProgressDialog(GcmShowActivity.this);
			// Shown while the rating is sent; the user cannot cancel it.
			progressdialog.setMessage(GcmShowActivity.this.getText(R.string.text__progress_fare));
			progressdialog.setCancelable(false);
			progressdialog.show();
		}
	}
}
