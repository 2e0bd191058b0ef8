/*
 * Reads the saved trips from the local database when the view is created and shows them through
 * AdapterCacheTripList. The rows are a snapshot taken at that moment.
 */
package com.raltebex.delhiautojunction.activities.nextbus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.adapter.AdapterCacheTripList;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteTripData;

import java.util.ArrayList;

/**
 * The trips saved in the local database; a row opens it, its delete button removes it.
 */
public class SavedTripsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_saved_trips, container, false);
		rootView.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// The list is fetched here only, through a new DbHelper, so trips saved later appear only
		// after the view is created again.
		ArrayList<FavoriteTripData> favoriteData = new DbHelper(getActivity()).getFavoriteTripList();
		// An empty result still goes to the adapter below; the toast alone explains the blank
		// list.
		if (favoriteData.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.text_no_favorites), Toast.LENGTH_SHORT).show();
		}
		((ListView) rootView.findViewById(R.id.list_trip_favorites)).setAdapter(new AdapterCacheTripList(getActivity(), favoriteData));
		return rootView;
	}
}
