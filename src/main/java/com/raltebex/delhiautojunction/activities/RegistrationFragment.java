/*
 * Runs the registration form: the user enters name, phone, email, gender and age group, accepts
 * the terms, and the details are posted to the server as a "userRegistration" request.
 * onCreateView applies the saved language, inflates the layout and fills the two age arrays, then
 * initUI binds the views and listeners that showAgeList, FormValidate_Registration and
 * LoginDataSend rely on. Sign-up checks the terms box, then the network, then the form, and only
 * then calls LoginDataSend. When the server answers with status "ok", the user's details are saved
 * to preferences and the container switches to OTPVerifyFragment; any other answer shows an alert.
 */
package com.raltebex.delhiautojunction.activities;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltebex.delhiautojunction.R;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description Java Fragment for Registration
 * 
 */
public class RegistrationFragment extends Fragment{

	/**
	 * Inflated in onCreateView; initUI and the sign-up handler find their views through it, so
	 * initUI must run after inflation.
	 */
	View rootView;
	EditText nameEditText, phoneEditText, emailEditText, ageGroupEditText;
	RadioGroup genderRadioGroup;
	TextView termsTextView;
	CheckBox termsCheckBox;
	AlertDialogManager alertDialogManager=new AlertDialogManager();
	/**
	 * Set to the host activity in onCreateView and used for toasts, preferences and alerts in
	 * every later method.
	 */
	private Context myContext = null;
	String deviceId = "";
	Dialog _Dialog = null;
	/**
	 * Overwritten on each LoginDataSend call; it is empty when no usable token is stored.
	 */
	public static String regId;
	/**
	 * Stays null until a choice is made in showAgeList, and then holds the ageGroup value that is
	 * sent, not the text shown on screen.
	 */
	String selectedAgeGroup;
	/**
	 * ageGroup and ageGroupDisplay are parallel arrays indexed by the dialog position; for
	 * example, index 1 shows "●  18 - 25" but sends "18 - 25".
	 */
	private String[] ageGroup;
	private String[] ageGroupDisplay;

	/**
	 * Builds a one-element "Parameter" array holding the form fields, device id and token, wraps
	 * it with MethodName "userRegistration" and posts it; the outcome is handled later in the
	 * callback, not by the caller.
	 */
	private void LoginDataSend(String Name, String MobileNo, String EmailId, String Gender, String ageGroup) 
	{
		HashMap<String, String> params = new HashMap<String, String>();
		try{			
			deviceId = new AppUtil().getDeviceId(getActivity());
			try{
				// The token MyFirebaseInstanceIDService stored may be missing or the literal text
				// "null". In both cases the request sends an empty Sender_GCM_Id.
				regId = myContext.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
				if(regId.equalsIgnoreCase("null"))
				{
					regId="";
				}
			}catch (Exception e) {
				regId="";
			}
			
			try
			{
				//Create JSON object
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonobject_OTPdata = new JSONObject();
				jsonobject_OTPdata.put("IMEI_No", deviceId);
				jsonobject_OTPdata.put("Name", Name);
				jsonobject_OTPdata.put("Mob_No", MobileNo);
				jsonobject_OTPdata.put("Email_Id", EmailId);
				jsonobject_OTPdata.put("Gender", Gender);
				jsonobject_OTPdata.put("Mob_Type", "Android");
				jsonobject_OTPdata.put("Age_Group", ageGroup);
				jsonobject_OTPdata.put("Sender_GCM_Id", regId);
				jsonobject_OTPdata.put("resendOTP", "0");
				jsonobject_OTPdata.put("regOTP", "");
				
				jsonArray.put(jsonobject_OTPdata);
				//Create main object
				JSONObject jsonobject_main = new JSONObject();
				jsonobject_main.put("Parameter", jsonArray);
				jsonobject_main.put("MethodName", "userRegistration");
				
				// The plain JSON is logged before it goes through getEncriptionNextBus and is
				// URL-encoded as UTF-8 under "ReqStr". If any step in this block throws, params
				// has no "ReqStr", yet the request below is still sent.
				String reqStr = jsonobject_main.toString();
				LogManager.printLog("Login Request:- ",""+reqStr);
				String encryptionData = new AppUtil().getEncriptionNextBus(reqStr);
				params.put("ReqStr", URLEncoder.encode(encryptionData,"UTF-8"));
			}
			catch (Exception e) {
			}
			new AsyncRequest(getActivity(), "POST", params, true, new AsyncRequestCallBack(){
				@Override
				public void asyncResponse(String output, String errorResponse) 
				{
					// The reply is passed through getDecryptionNextBus; an empty result takes the
					// server-failure alert in the else branch.
					String response = new AppUtil().getDecryptionNextBus(output);
					LogManager.printLog("", "======Response Login======>" + response);
					
					if(!AppUtil.isEmpty(response))
					{
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							// Both keys are read before branching, so a reply that lacks either
							// one throws and reaches the server-failure alert in the catch.
							String code = jsonObject.getString("status");
							String message = jsonObject.getString("message");
							
							// The comparison ignores case, so "OK" also counts as success.
							if (code.equalsIgnoreCase("ok")) 
							{
								String commuterId = jsonObject.getString("CommuterId");
								
								// The name, phone and email are read from the fields when the
								// reply arrives, not when the request was sent.
								AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_userName, nameEditText.getText().toString());
								AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_user_id, commuterId);
								AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "1");
								AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "");
								AppUtil.saveStringValueInPrefrence(myContext, "PERF_USER_MOB", phoneEditText.getText().toString());
								AppUtil.saveStringValueInPrefrence(myContext, "PERF_USER_EMAIL_ID", emailEditText.getText().toString());
								FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								OTPVerifyFragment content = new OTPVerifyFragment();
								// Nothing is added to the back stack, so Back from the OTP screen
								// does not return to this form. commitAllowingStateLoss lets the
								// commit go through even if the activity saved its state while the
								// request was pending.
								fragmentTransaction.replace(R.id.mainContainer, content, OTPVerifyFragment.class.getSimpleName());
								fragmentTransaction.disallowAddToBackStack();
								fragmentTransaction.commitAllowingStateLoss();
							} 
							else
							{
								// Shows the server's own message text.
								alertDialogManager.showAlertDBFailedWithMessage(myContext, message);
							}
						}
						catch (Exception e) 
						{
							LogManager.printLog("Error", "Error response parsing");
							alertDialogManager.showAlertServerFailed(myContext);
						}
					}
					else
					{
						alertDialogManager.showAlertServerFailed(myContext);
					}
				}
			}).execute(UrlConfiguration.BASE_URL,"");
		}
		catch(Exception e)
		{
			
		}
	}
	private boolean checkEmail(String email) {
		Pattern EMAIL_ADDRESS_PATTERN = Pattern 
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" 
						+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	/**
	 * Binds each view from rootView and attaches the listeners for back, age selection, sign-up
	 * and the terms link.
	 */
	private void initUI() 
	{
		ImageButton backButton = (ImageButton)rootView.findViewById(R.id.btn_back);
		Button signUpButton = (Button)rootView.findViewById(R.id.btn_signup);
		nameEditText = (EditText)rootView.findViewById(R.id.edt_username);
		phoneEditText = (EditText)rootView.findViewById(R.id.edt_phone_no);
		emailEditText = (EditText)rootView.findViewById(R.id.edt_useremail);
		genderRadioGroup = (RadioGroup)rootView.findViewById(R.id.radioGender);
		TextView ageText=(TextView)rootView.findViewById(R.id.text_age);
		termsTextView = (TextView)rootView.findViewById(R.id.tv_tc);
		termsCheckBox=(CheckBox)rootView.findViewById(R.id.chk_tc);
		ageGroupEditText = (EditText)rootView.findViewById(R.id.selectAgeType);
			
		backButton.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Pops this fragment's manager back stack rather than finishing the activity.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		ageGroupEditText.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				showAgeList();
			}
		});
		signUpButton.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The checks run in a fixed order: terms, then network, then form. Only when all
				// three pass is a request sent.
				if(termsCheckBox.isChecked())
				{
					if(!AppUtil.isNetworkAvailable(myContext))
					{
						alertDialogManager.showAlertInternetConnection(myContext);
					}
					else if(FormValidate_Registration()==true)
					{
						// The gender sent is the visible text of whichever radio button is
						// checked.
						RadioButton selectedRadioButton = (RadioButton)rootView.findViewById(genderRadioGroup.getCheckedRadioButtonId());
						try
						{
							// The placeholder text counts as no choice and is sent as an empty age
							// group.
							if(selectedAgeGroup.equals("Select your Age")){
								selectedAgeGroup = "";
							}
						}catch(Exception e)
						{
							// no age group chosen yet
							selectedAgeGroup = "";
						}
						LoginDataSend(nameEditText.getText().toString(),phoneEditText.getText().toString(), emailEditText.getText().toString(),selectedRadioButton.getText().toString(),selectedAgeGroup);
					}
				}
				else
				{
					//To Display Terms and Conditions Agreement Alert
					alertDialogManager.showAlertDialog(myContext, getString(R.string.text_deafult_message_heading),getString(R.string.text_agree_dialog), false);
				}
			}
		});
		termsTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				termsCondition_Dialogue();
			}
		});
	}	
	/**
	 * Allows only ASCII letters and spaces, so "Ravi Kumar" passes while "Ravi2" or "O'Neil" fail.
	 * The caller trims first, so a name of only spaces becomes "" and fails here.
	 */
	private boolean namePattern(String name)
	{
		Pattern namePattern = Pattern.compile("^[a-zA-Z ]+$");
		Matcher patternMather = namePattern.matcher(name);
		return patternMather.matches();
	}
	/**
	 * Lists ageGroupDisplay; a tap stores the matching ageGroup entry and shows the display text
	 * in the field.
	 */
	private void showAgeList()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
		builder.setTitle(getString(R.string.sel_age_group));
		builder.setItems(ageGroupDisplay, new DialogInterface.OnClickListener() {
     	    @Override
     	    public void onClick(DialogInterface dialog, int which) {
     	    	selectedAgeGroup=ageGroup[which];
     	    	ageGroupEditText.setText(ageGroupDisplay[which]);
     	    	dialog.dismiss();
     	    }
     	});
		builder.show();
	}
	/**
	 * Stops at the first failing check and shows one toast for it; the method returns true only if
	 * every check passes. Any phone of 10 or more characters passes, so "98765" gets
	 * enter_valid_mobile. The name format is checked last, so a bad name paired with an empty
	 * email reports the email first.
	 */
	public boolean FormValidate_Registration()
	{
		boolean validate = false;
		if (nameEditText.getText().toString().length() == 0)
		{
			Toast.makeText(myContext, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
		} 
		else if (phoneEditText.getText().toString().length() == 0) 
		{
			Toast.makeText(myContext, getString(R.string.enter_mobile), Toast.LENGTH_SHORT).show();
		} 
		else if (phoneEditText.getText().toString().length() < 10)
		{
			Toast.makeText(myContext,getString(R.string.enter_valid_mobile), Toast.LENGTH_SHORT).show();
		} 
		else if (emailEditText.getText().toString().length() == 0)
		{
			Toast.makeText(myContext, getString(R.string.enter_email_id), Toast.LENGTH_SHORT).show();
		} 
		else if (!checkEmail(emailEditText.getText().toString())) 
		{
			Toast.makeText(myContext, getString(R.string.enter_valid_email_id),Toast.LENGTH_SHORT).show();
		} 
		else if (!namePattern(nameEditText.getText().toString().trim())) 
		{
			Toast.makeText(myContext, getString(R.string.enter_valid_name),Toast.LENGTH_SHORT).show();
		} 
		else
		{
			validate = true;
		}
		return validate;
	}   
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
        // Set before anything else, because initUI and the later callbacks read it.
        myContext = getActivity();
		String LANG=AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(LANG);
        // The saved language is applied to the default locale and the resources before inflating,
        // so the layout strings and the getString calls below come out in that language.
        Locale.setDefault(locale); 
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config,getActivity().getResources().getDisplayMetrics());
		rootView = inflater.inflate(R.layout.fragment_registration, container, false);
		
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "41");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RegistrationFragment");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		// Built after the locale change, so the localized labels match the chosen language.
		ageGroupDisplay=new String[]{getString(R.string.text_below_18),"●  18 - 25", "●  25 - 40",getString(R.string.text_above_40)};
		ageGroup = new String[]{getString(R.string.txt_below_18),"18 - 25","25 - 40",getString(R.string.txt_above_40)};
		initUI();
	    return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows the terms layout in a translucent dialog. The local final _Dialog shadows the field of
	 * the same name, so the field stays null. Back cancels the dialog, a touch outside does not,
	 * and the close button dismisses it.
	 */
	public void termsCondition_Dialogue() {
		final Dialog _Dialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
		_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_Dialog.setContentView(R.layout.termscondition_dialogue);
		_Dialog.setCancelable(true);
		_Dialog.setCanceledOnTouchOutside(false);
				
		TextView searchTextHelp = (TextView)_Dialog.findViewById(R.id.text_HelpParkingDescription);
		TextView text_Help_map3 = (TextView)_Dialog.findViewById(R.id.text_Help_map3);
		TextView text_Help_map_gp = (TextView)_Dialog.findViewById(R.id.text_Help_map_gp);
		TextView text_Help_map_c = (TextView)_Dialog.findViewById(R.id.text_Help_map_c);
		TextView text_Help_map_s = (TextView)_Dialog.findViewById(R.id.text_Help_map_s);
		TextView text_Help_map_y = (TextView)_Dialog.findViewById(R.id.text_Help_map_y);
		TextView text_Help_map_r = (TextView)_Dialog.findViewById(R.id.text_Help_map_r);
		TextView listviewTextHelp = (TextView)_Dialog.findViewById(R.id.text_HelpListView2);
		TextView text_Help_Route2 = (TextView)_Dialog.findViewById(R.id.text_Help_Route2);
		TextView Help_Search3 = (TextView)_Dialog.findViewById(R.id.Help_Search3);
		TextView textView_gen_head = (TextView)_Dialog.findViewById(R.id.textView_gen_head);
		TextView textView_gen = (TextView)_Dialog.findViewById(R.id.textView_gen);
		TextView text_Help_Refresh2 = (TextView)_Dialog.findViewById(R.id.text_Help_Refresh2);
		TextView text_Help_Gps2 = (TextView)_Dialog.findViewById(R.id.text_Help_Gps2);
		
		Button help_Close = (Button)_Dialog.findViewById(R.id.btn_close);
		help_Close.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				_Dialog.dismiss();
			}
		});
		
		_Dialog.show();
	}

}
