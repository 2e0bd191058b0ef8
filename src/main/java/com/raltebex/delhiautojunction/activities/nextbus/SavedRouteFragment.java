package com.raltebex.delhiautojunction.activities.nextbus;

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
import com.raltebex.delhiautojunction.adapter.AdapterCacheRouteList;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the bus routes saved in the local database; a row opens it, its delete button removes it.
 */
public class SavedRouteFragment extends Fragment {

	View rootView;

	ListView cacheList;

	private Context myContext = null;

	private DbHelper dbHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myContext = getActivity();

		// Change locale
		String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_saved_routes, container, false);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "29");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SavedRouteFragment");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		dbHelper = new DbHelper(getActivity());
		initUI();

		return rootView;
	}

	private void initUI() {

		cacheList = (ListView) rootView.findViewById(R.id.list_rout_favorites);
		ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		showPopupCacheList();

	}

	/*
	  fills the list with the saved favourites
	  */
	public void showPopupCacheList() {
		ArrayList<FavoriteRouteData> favoriteData = dbHelper.getFavoriteRouteList();

		if (favoriteData.size() == 0) {
			Toast toast = Toast.makeText(myContext, getString(R.string.text_no_favorites), Toast.LENGTH_SHORT);
			toast.show();
		}

		AdapterCacheRouteList adapter = new AdapterCacheRouteList(getActivity(), favoriteData);
		cacheList.setAdapter(adapter);
		cacheList.setVisibility(View.VISIBLE);
	}
}
