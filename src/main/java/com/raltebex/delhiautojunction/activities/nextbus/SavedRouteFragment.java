/*
 * Reads the saved routes from the local database once, when the view is created, and hands them to
 * AdapterCacheRouteList. Changes made later elsewhere show up only when the view is built again.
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
import com.raltebex.delhiautojunction.adapter.AdapterCacheRouteList;
import com.raltebex.delhiautojunction.database.DbHelper;
import com.raltebex.delhiautojunction.dto.FavoriteRouteData;

import java.util.ArrayList;

/**
 * The bus routes saved in the local database; a row opens it, its delete button removes it.
 */
public class SavedRouteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_saved_routes, container, false);
		rootView.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// A new DbHelper is made each time the view is created, and the list is fetched only at
		// that point, not on later resumes.
		ArrayList<FavoriteRouteData> favoriteData = new DbHelper(getActivity()).getFavoriteRouteList();
		// With no saved routes the empty adapter is still attached below; the toast is the only
		// sign that nothing is saved.
		if (favoriteData.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.text_no_favorites), Toast.LENGTH_SHORT).show();
		}
		((ListView) rootView.findViewById(R.id.list_rout_favorites)).setAdapter(new AdapterCacheRouteList(getActivity(), favoriteData));
		return rootView;
	}
}
