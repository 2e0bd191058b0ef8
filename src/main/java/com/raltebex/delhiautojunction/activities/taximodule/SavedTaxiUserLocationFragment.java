/*
 * Reads the saved user locations from the local database once, when the view is created, and hands
 * them to AdapterCacheTaxiUserLocationList. The rows show the database as it was at that moment.
 */
package com.raltebex.delhiautojunction.activities.taximodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.adapter.AdapterCacheTaxiUserLocationList;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteData;

import java.util.ArrayList;

/**
 * The saved user locations (shared with the auto module) as a list; a tap searches taxis there.
 */
public class SavedTaxiUserLocationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the layout named for the bus user-location list; it must provide btn_back and
		// list_cache.
		View rootView = inflater.inflate(R.layout.fragment_saved_bus_user_location, container, false);
		rootView.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// Fetched once per view creation through a new DbHelper, so later changes appear only when
		// the view is built again.
		ArrayList<FavoriteData> favoriteData = new DbHelper(getActivity()).getFavoriteUserLocationList();
		// An empty list still gets its adapter; the toast alone explains the blank screen.
		if (favoriteData.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.text_no_favorites), Toast.LENGTH_SHORT).show();
		}
		ListView cacheList = (ListView) rootView.findViewById(R.id.list_cache);
		cacheList.setAdapter(new AdapterCacheTaxiUserLocationList(getActivity(), favoriteData));
		// The list is made visible here, whether or not it holds rows.
		cacheList.setVisibility(View.VISIBLE);
		return rootView;
	}
}
