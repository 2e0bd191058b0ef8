/*
 * Shows the splash screen, logs a screen event, and resets the stored location and status flags.
 * On the first launch that finds no Perf_old_login_del marker, it also clears the stored user id.
 * With a network connection it sends an app-open "User_1st_Click" request whose reply is only
 * logged. Each onResume starts a thread that sleeps splashDelayMillis and then posts
 * openNextScreen to the main-thread handler; onPause interrupts it and clears splashThread, so
 * only the wait of the latest resume can open the next screen.
 */
package com.raltebex.delhiautojunction.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.AsyncRequest;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;
import com.raltebex.delhiautojunction.util.LogManager;
import com.raltebex.delhiautojunction.util.UrlConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity{
	
	String deviceEmailId;
	/**
	 * Each resume waits this long from zero; a pause throws away any time already waited.
	 */
	int splashDelayMillis = 2000; //2 seconds

	/**
	 * Created in onCreate on the main thread, so the runnable posted from the wait thread runs on
	 * the main thread; onResume relies on it already existing.
	 */
	Handler handler = null;
	/** The wait of the latest resume; a pause clears it, so an older wait opens nothing. */
	Thread splashThread = null;
	
	/**
	 * Goes to HomeActivity only when PERF_INTRODUCTION_SCREEN is "1" and to HowToUseActivity
	 * otherwise; finish keeps Back from returning to the splash.
	 */
	protected void openNextScreen()
	{
		if(AppUtil.getStringValueFromPrefrence(this, "PERF_INTRODUCTION_SCREEN").equalsIgnoreCase("1"))
		{
			Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			Intent i = new Intent(this, HowToUseActivity.class);
			startActivity(i);
			finish();
		}
	}
	/**
	 * os_ver joins the OS release, app version, manufacturer, model and product into one
	 * descriptive string. The request uses getEncription and the JN_REQSTR key, not the variant
	 * used for registration.
	 */
	public void SendAppOpenData()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String appVersion = "";
		String deviceId = "", os_ver = "";

		try{
			appVersion = new AppUtil().appVersion(SplashActivity.this);
			deviceId = new AppUtil().getDeviceId(SplashActivity.this);
			deviceEmailId=new AppUtil().getDeviceEmailId(SplashActivity.this);
			os_ver = "Os_ver " + android.os.Build.VERSION.RELEASE + ",API " + appVersion + " ,MANUFACTURER " + android.os.Build.MANUFACTURER + " ,MODEL " + android.os.Build.MODEL + " ,PRODUCT " + android.os.Build.PRODUCT;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try 
		{
			if(os_ver.equalsIgnoreCase(null))
			{
				os_ver = "";
			}
			if(deviceEmailId.equalsIgnoreCase(null))
			{
				deviceEmailId = "";
			}
			//Create JSON object
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonobject_appOpenData = new JSONObject();
			jsonobject_appOpenData.put("IMEI_No", deviceId);
			jsonobject_appOpenData.put("OS_Detail", os_ver);
			jsonobject_appOpenData.put("User_Email_Id", deviceEmailId);
			
			jsonArray.put(jsonobject_appOpenData);
			//Create main object
			JSONObject jsonobject_main = new JSONObject();
			jsonobject_main.put("Parameter", jsonArray);
			jsonobject_main.put("MethodName", "User_1st_Click");
			
			//Create String
			String reqStr = jsonobject_main.toString();
			String encryptedRequest = new AppUtil().getEncription(reqStr);
			params.put(AppConstant.JN_REQSTR, URLEncoder.encode(encryptedRequest, "UTF-8"));
			LogManager.printLog("User First click Request:- ",""+reqStr);
			new AsyncRequest(this, "POST", params, false, new AsyncRequestCallBack() {
				
				@Override
				public void asyncResponse(String output, String errorResponse) 
				{
					// The reply is only decoded and logged; it does not affect which screen opens.
					String decryptedResponse = new AppUtil().getDecryption(output);
					LogManager.printLog("","=====User First click Response======>"+decryptedResponse);
				}
			}).execute(UrlConfiguration.POOCHHO_SEC +"GetRequestString","");
		}
		catch (Exception e) 
		{
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SplashActivity.this);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "42");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SplashActivity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        AppUtil.saveStringValueInPrefrence(SplashActivity.this,AppConstant.PREF_CURRENT_LAT, "");
		AppUtil.saveStringValueInPrefrence(SplashActivity.this,AppConstant.PREF_CURRENT_LON, "");
        
		// The marker is missing or empty only before its first write, so the user id is cleared
		// once; after that the marker holds "new_login".
		if(getApplicationContext().getSharedPreferences("PREF_NextBus",0).getString(AppConstant.Perf_old_login_del,"").equals(""))
		{
						
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREF_NextBus",0).edit();
			editor.putString(AppConstant.Perf_user_id,"");
			editor.putString(AppConstant.Perf_old_login_del,"new_login");
			editor.commit();
		}
		
		// These flags are reset on every launch, whatever their earlier values.
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREF_NextBus",0).edit();
		editor.putString(AppConstant.Perf_Refresh_status,"0");
		editor.putString(AppConstant.Perf_multipleclick_status,"0");
		editor.putString(AppConstant.Perf_bookingRequest_status,"");
		editor.commit();
		
		if(new AppUtil().isNetworkAvailable(getApplicationContext()))
			SendAppOpenData();
		
		handler = new Handler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each thread keeps a reference to itself, and the posted runnable opens the next screen
		// only if that thread is still the current splashThread. For example, resume A, then a
		// pause, then resume B: A's sleep is interrupted and posts nothing, and even if A had
		// already posted, splashThread is B, so only B opens the next screen.
		splashThread = new Thread() {
			@Override
			public void run() {
				final Thread thread = this;
				try { 
					Thread.sleep(splashDelayMillis);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(splashThread == thread)
								openNextScreen();
						}
					});
				} catch (Exception e) {
				}

			}
		};
		splashThread.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the splash cancels its wait; the next resume waits again.
		splashThread.interrupt();
		splashThread = null;
	}
	
	
}
