/*
 * Shows a feedback form for the taxi section and sends the email, complaint type and comment to a
 * server as one encrypted request. onCreateView first applies the language stored in preferences,
 * then inflates the layout and builds two parallel complaint arrays. Tapping the subject field
 * calls showComplaintList, which puts the chosen label in the field and its matching submission
 * value in selectedComplaint; onSaveInstanceState carries that value across re-creation. Submit
 * checks the fields in order and then the network, and only then calls sendCommentData.
 * sendCommentData's reply callback shows a dialog whose button closes it and leaves the screen.
 */
package com.raltebex.delhiautojunction.activities.taximodule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class TaxiFeedbackFragment extends Fragment 
{
	View rootView;
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	EditText emailEditText,subjectEditText,commentsEditText;
	Dialog feedbackDialog=null;
	/**
	 * Labels shown in the complaint picker; index i here pairs with index i in
	 * complaintTypeSelect.
	 */
	private String[] complaintTypeToDisplay;
	/**
	 * Values sent to the server as the subject, filled in the same order as the labels.
	 */
	private String[] complaintTypeSelect;
	/**
	 * Submission value taken from complaintTypeSelect; stays null until a pick is made or
	 * restored, while the subject field only ever holds the label.
	 */
	private String selectedComplaint;

	/**
	 * Activity captured in onCreateView, used later by callbacks for toasts, dialogs and
	 * preference reads.
	 */
	private Context myContext = null;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
{
	myContext=getActivity();

	// The saved language code becomes both the default locale and the activity's resource
	// configuration before inflating, so the layout and every getString below resolve in that
	// language.
	String language = AppUtil.getStringValueFromPrefrence(getActivity(),AppConstant.PREF_LANGUAGE);
	Locale locale = new Locale(language);
	Locale.setDefault(locale);
	Configuration config = new Configuration();
	config.locale = locale;
	getActivity().getResources().updateConfiguration(config, getActivity().getResources()
			.getDisplayMetrics());

	rootView=inflater.inflate(R.layout.fragment_taxi_feedback,container,false);

	// Records one select-content analytics event marking that this screen was opened.
	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	Bundle bundle = new Bundle();
	bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "38");
	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TaxiFeedbackFragment");
	bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	// Both arrays must keep the same length and order, because one picker index reads from both.
	complaintTypeToDisplay = new String[]{getString(R.string.comp_auto_taxi_driver),getString(R.string.comp_fare_disagreement),getString(R.string.comp_not_go), getString(R.string.comp_other)};
	complaintTypeSelect = new String[]{getString(R.string.comp_auto_taxi_driver_sel),getString(R.string.comp_fare_disagreement_sel),getString(R.string.comp_not_go_sel), getString(R.string.comp_other_sel)};

	ImageButton backImageButton=(ImageButton)rootView.findViewById(R.id.btn_back);
	backImageButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) 
		{
			getActivity().getSupportFragmentManager().popBackStack();
						
		}
	});
	
	Button submitButton=(Button)rootView.findViewById(R.id.btn_submit);
	emailEditText = (EditText) rootView.findViewById(R.id.Edit_email_id);
	commentsEditText = (EditText) rootView.findViewById(R.id.edit_comments);
	subjectEditText = (EditText)rootView.findViewById(R.id.edit_subject);

	// The email is prefilled from preferences; if nothing is stored the field starts empty and
	// submit stops at the first check.
	emailEditText.setText(AppUtil.getStringValueFromPrefrence(myContext,"PERF_USER_EMAIL_ID"));
	// The subject field restores its label by itself when the screen is re-created; the value it
	// stands for comes back from the saved state.
	if (savedInstanceState != null)
		selectedComplaint = savedInstanceState.getString("selectedComplaint");

	subjectEditText.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			showComplaintList();
		}
	});

	submitButton.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) {
				
			// Checks stop at the first empty field, and trimming makes whitespace-only input count
			// as empty.
			if (emailEditText.getText().toString().trim().length() == 0)
			{
				emailEditText.requestFocus();
				emailEditText.setError("Please add google account email id in your mobile.");
			}
			else if (subjectEditText.getText().toString().trim().length() == 0)
			{
				// A missing complaint type is reported with a toast rather than an error on the
				// field.
				AppUtil.makeToast(myContext, getString(R.string.complaint_type), true);
			}
			else if (commentsEditText.getText().toString().trim().length() == 0)
			{

				commentsEditText.requestFocus();
				commentsEditText.setError(getString(R.string.enter_complaint));
			}
			else 
			{
				AppUtil appUtil = new AppUtil();
				// Without a network only the connection alert is shown and no request is built.
				if (!appUtil.isNetworkAvailable(myContext))
				{
					alertDialogManager.showAlertInternetConnection(myContext);
				}
				else 
				{
					// The subject sent is selectedComplaint, not the field text, with the fixed
					// app name "Taxi"; email and comments go untrimmed.
					sendCommentData(emailEditText.getText().toString(),selectedComplaint,
							commentsEditText.getText().toString(),"Taxi");
				}
			}
					
		}
	});
	return rootView;
}

@Override
public void onResume() {
	super.onResume();
	
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("selectedComplaint", selectedComplaint);
}

/**
 * Builds {"Parameter":[{User_IMEI, Email_Id, Cmnt_Sub, Comment, App_Name}],
 * "MethodName":"Feed_the_Comment"}, encrypts its JSON text, URL-encodes that as UTF-8 and posts it
 * under AppConstant.JN_REQSTR. The reply is decrypted and its Message shown in a dialog.
 */
public void sendCommentData(String email,String subject,String comments,String app_name)
{
	HashMap<String, String> param_1 = new HashMap<>();
	String deviceId = "";
	try
	{
		AppUtil appUtil = new AppUtil();
		deviceId = appUtil.getDeviceId(getActivity());
	}
	catch(Exception e)
	{
		e.printStackTrace();
		// If reading the device id throws, the request still goes out with an empty User_IMEI.
		deviceId = "";
	}
	try
	{
		JSONArray jsonArray = new JSONArray();  
		JSONObject jsonparm = new JSONObject();
		jsonparm.put("User_IMEI", deviceId);
		jsonparm.put("Email_Id", email);
		jsonparm.put("Cmnt_Sub", subject);
		jsonparm.put("Comment", comments);
		jsonparm.put("App_Name", app_name);  
		jsonArray.put(jsonparm);  
		JSONObject jsonRole= new JSONObject();
		jsonRole.put("Parameter",jsonArray);  
		jsonRole.put("MethodName","Feed_the_Comment");
		String cmn = jsonRole.toString();
		// Encryption is applied to the plain JSON first; URL encoding then wraps the encrypted
		// text so it travels intact as a form value.
		cmn = new AppUtil().getEncription(cmn);  
		param_1.put(AppConstant.JN_REQSTR, URLEncoder.encode(cmn, "UTF-8"));
		LogManager.printLog("Feedback Request:- ", ""+jsonRole.toString());
		AsyncRequest async_1 = null;
		async_1 = new AsyncRequest(getActivity(),"POST",param_1,true,new AsyncRequestCallBack() 
      {  
           @Override  
           public void asyncResponse(String response,String exception) 
           {   
        	   // The reply is decrypted before parsing; if Status or Message is absent or the text
        	   // is not JSON, getString throws and the catch below shows the server-failure alert
        	   // instead.
        	   response= new AppUtil().getDecryption(response);  		
			   LogManager.printLog("","=====Feedback Response======>"+ response);	   
        	   try 
        	   {
				JSONObject jsonObj=new JSONObject(response);
				String responseCode=jsonObj.getString("Status");
				final String responseMsg=jsonObj.getString("Message");

				// A full-screen translucent dialog that back and outside touches cannot cancel, so
				// its button is the only way out; the same dialog shows whatever Message text came
				// back.
				feedbackDialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
				feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				feedbackDialog.setContentView(R.layout.common_alert_dialogue);
				feedbackDialog.setCancelable(false);
				feedbackDialog.setCanceledOnTouchOutside(false);

				TextView textHeading=(TextView)feedbackDialog.findViewById(R.id.title);
				TextView textMsg=(TextView)feedbackDialog.findViewById(R.id.description);
				textHeading.setText(getString(R.string.text_deafult_message_heading));

				Button btn=(Button)feedbackDialog.findViewById(R.id.button_cancel);
				textMsg.setText(responseMsg);

				btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Dismissing before popping the back stack closes the dialog while its
						// window is still attached.
						feedbackDialog.dismiss();
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});
				feedbackDialog.show();
				
			} 
        	   catch (Exception e) 
        	   {
					alertDialogManager.showAlertServerFailed(myContext);
			   } 	   
         }   
       });  
		// Starts the POST built above against the request-string endpoint.
		async_1.execute(UrlConfiguration.POOCHHO_SEC+"GetRequestString","");  
	}catch(Exception e){}
	
}

	/**
	 * Opens a list of complaint labels; tapping entry which sets selectedComplaint from
	 * complaintTypeSelect[which] and the field text from complaintTypeToDisplay[which].
	 */
	private void showComplaintList() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
		builder.setTitle(getString(R.string.sel_complaint_type));
		builder.setItems(complaintTypeToDisplay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				selectedComplaint = complaintTypeSelect[which];
				subjectEditText.setText(complaintTypeToDisplay[which]);
				dialog.dismiss();
			}
		});

		builder.show();

	}
	
}
