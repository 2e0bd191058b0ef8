/*
 * Shows metro timetable rows: a station name with a start time and an end time on a background in
 * the line's colour. All three texts use the item's text colour. Both colours are parsed with
 * Color.parseColor, so they must be valid colour strings such as "#RRGGBB". An empty start or end
 * time is shown as "N/A".
 */
package com.raltebex.delhiautojunction.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.AlertDialogManager;
import com.raltebex.delhiautojunction.dto.MetroTimeTableData;

import java.util.ArrayList;

public class AdapterMetroTimeTable extends ArrayAdapter<MetroTimeTableData> {
    private final Activity context;
    private ArrayList<MetroTimeTableData> dataSet;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    AlertDialog dialog = null;

    public AdapterMetroTimeTable(Activity context, ArrayList<MetroTimeTableData> data) {
        super(context, R.layout.list_view_metro_table, data);
        this.context = context;
        this.dataSet = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        MetroTimeTableData item = getItem(position);
        // A fresh row view is inflated for every position, so no earlier text or colour carries
        // over between rows.
        View rowView = inflater.inflate(R.layout.list_view_metro_table, null, true);
        RelativeLayout metroLine = (RelativeLayout) rowView.findViewById(R.id.real_metro_line);
        TextView stationName = (TextView) rowView.findViewById(R.id.tv_station_name);
        TextView startTime = (TextView) rowView.findViewById(R.id.tv_start_time);
        TextView endTime = (TextView) rowView.findViewById(R.id.tv_end_time);
        stationName.setText(item.getStationName());
        metroLine.setBackgroundColor(Color.parseColor(item.getMetroLineColor()));
        stationName.setTextColor(Color.parseColor(item.getTextColor()));
        startTime.setTextColor(Color.parseColor(item.getTextColor()));
        endTime.setTextColor(Color.parseColor(item.getTextColor()));
        // Only an exact empty string becomes "N/A", so a value of a single space is shown as it
        // is. getStartTime and getEndTime must not return null, because equals is called on them.
        if (!item.getStartTime().equals("")) {
            startTime.setText(item.getStartTime());
        } else {
            startTime.setText("N/A");
        }
        if (!item.getEndTime().equals("")) {
            endTime.setText(item.getEndTime());
        } else {
            endTime.setText("N/A");
        }

        return rowView;
    }
}
