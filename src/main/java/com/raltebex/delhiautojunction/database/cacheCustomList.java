/*
 * Shows a String array in a list, one row per element. Each row is inflated from
 * cache_auto_module_customl_ist and shows its string in the txt TextView.
 */
package com.raltebex.delhiautojunction.database;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;

public class cacheCustomList extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] texts;

	public cacheCustomList(Activity context, String[] texts) {
		super(context, R.layout.cache_auto_module_customl_ist, texts);
		this.context = context;
		this.texts = texts;
	}

	/**
	 * Inflates a new row on every call and does not reuse the view it is given. position indexes
	 * texts directly, so it stays below texts.length.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.cache_auto_module_customl_ist,
				null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

		txtTitle.setText(texts[position]);
		return rowView;
	}
}
