package com.raltebex.delhiautojunction.activities.taximodule;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.adapter.AdapterCacheTaxiUserLocationList;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the saved user locations stored in the local database as a list; a tap searches taxis there.
 */
public class SavedTaxiUserLocationFragment extends Fragment {

	View rootView;
	
	ListView cacheList;
	
	private Context myContext = null;
	
	private DbHelper dbHelper;
	
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		myContext = getActivity();
		
		// Change locale
		String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
		// The saved language is applied before inflating, so the list screen and its strings use
		// it. Locale.setDefault affects the whole process.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_saved_bus_user_location,
				container, false);
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "39");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SavedTaxiUserLocationFragment");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		
		// dbHelper must exist before initUI, because initUI fills the list from the database
		// straight away.
		dbHelper = new DbHelper(getActivity());
		initUI();
		
		return rootView;
	}
	
	private void initUI() {
		
		cacheList = (ListView) rootView.findViewById(R.id.list_cache);
		ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		showPopupCacheList();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/*
	  fills the list with the saved favourite locations
	  */
	public void showPopupCacheList(){
		ArrayList<FavoriteData> favoriteData;
		ArrayList<FavoriteData> myFavList = new ArrayList<FavoriteData>();
		
		favoriteData = dbHelper.getFavoriteUserLocationList();
		// Each stored entry is copied into a new FavoriteData carrying only location, id, latitude
		// and longitude. The adapter receives these copies.
		for (int i = 0; i < favoriteData.size(); i++) {
			FavoriteData userData = new FavoriteData();
			userData.setFavoriteLocation(favoriteData.get(i).getFavoriteLocation());
			userData.setFavoriteId(favoriteData.get(i).getFavoriteId());
			userData.setLatitude(favoriteData.get(i).getLatitude());
			userData.setLongitude(favoriteData.get(i).getLongitude());
			myFavList.add(userData);
		}
		
		// With no favourites a toast is shown, but the empty adapter is still set and the list is
		// still made visible.
		if (favoriteData.size() == 0) {
			Toast toast = Toast.makeText(myContext, getString(R.string.text_no_favorites), Toast.LENGTH_SHORT);
			toast.show();
		}
		
		AdapterCacheTaxiUserLocationList adapter = new AdapterCacheTaxiUserLocationList(this.getActivity(), myFavList);
		cacheList.setAdapter(adapter);
		cacheList.setVisibility(View.VISIBLE);

	}
	

}
