/*
 * Drives an expandable metro route list. Each group is a station from listDataParent. Its children
 * are the stations listed in listDataChild under that group station's name. Every row shows the
 * station name, its sequence number inside a white oval ringed in the line's colour, and a
 * coloured strip for the line. A group row also shows a "Ride N Station" count and an expand or
 * collapse arrow. The last group hides the strip, the count and the arrow.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.MetroLineDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterMetroRouteExpendableList extends BaseExpandableListAdapter {

    private Context mContext;
    private List<MetroLineDetails> listDataParent;
    private HashMap<String, ArrayList<MetroLineDetails>> listDataChild;

    public AdapterMetroRouteExpendableList(Context context, List<MetroLineDetails> listDataParent, HashMap<String, ArrayList<MetroLineDetails>> listDataChild) {
        this.mContext = context;
        this.listDataParent = listDataParent;
        this.listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The group's station name is the map key. A group with no entry in listDataChild has a
        // child count of 0, so the list never asks this method for its children.
        return this.listDataChild.get(this.listDataParent.get(groupPosition).getMetroStationName()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions. hasStableIds returns false to match, because
        // the same id can refer to different stations after the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MetroLineDetails childStation = (MetroLineDetails) getChild(groupPosition, childPosition);

        // Child rows reuse convertView when one is given. For that reason every field, the colours
        // included, is set again below on each call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_metro_line, null);
        }

        TextView stationName = (TextView) convertView.findViewById(R.id.tv_list_child_station_name);
        final TextView stationNo = (TextView) convertView.findViewById(R.id.tv_list_child_station_no);
        ImageView img_line = (ImageView) convertView.findViewById(R.id.img_child_line);
        // Colour codes go through Color.parseColor, so they must be strings it accepts, such as
        // "#RRGGBB"; any other string makes it throw IllegalArgumentException.
        img_line.setBackgroundColor(Color.parseColor(childStation.getMetroColorCode()));
        stationNo.setText(childStation.getMetroStationSeqNo());
        stationName.setText(childStation.getMetroStationName());

        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setColor(Color.WHITE);
        // The ring is 5 pixels wide. setSize uses the number view's current height, which is 0
        // before the view's first layout. As a background, the oval is still drawn to the view's
        // bounds.
        bgShape.setStroke(5, Color.parseColor(childStation.getMetroColorCode()));
        bgShape.setSize(stationNo.getHeight(), stationNo.getHeight());
        stationNo.setBackgroundDrawable(bgShape);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group's station name has no child list, so the other methods can call
        // it safely for any group.
        return this.listDataChild.get(this.listDataParent.get(groupPosition).getMetroStationName()) != null ? this.listDataChild.get(this.listDataParent.get(groupPosition).getMetroStationName()).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataParent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_metro, null);
        }

        TextView stationName = (TextView) convertView.findViewById(R.id.tv_station_name);
        TextView stationNo = (TextView) convertView.findViewById(R.id.tv_station_no);
        TextView tv_total_Station_Ride = (TextView) convertView.findViewById(R.id.tv_total_Station_Ride);
        ImageView imageVew = (ImageView) convertView.findViewById(R.id.arrowExpend);
        ImageView img_line = (ImageView) convertView.findViewById(R.id.img_line);
        MetroLineDetails metroLineData = (MetroLineDetails) getGroup(groupPosition);
        stationName.setTypeface(null, Typeface.BOLD);
        stationName.setText(metroLineData.getMetroStationName());
        stationNo.setText(metroLineData.getMetroStationSeqNo());
        // The count includes the group station itself, so a group with 3 intermediate children
        // shows "Ride 4 Station". If counting throws, rideCount stays empty and the text reads
        // "Ride  Station".
        String rideCount = "";
        try {
            rideCount = Integer.toString(getChildrenCount(groupPosition) + 1);
        } catch (Exception e) {
        }

        tv_total_Station_Ride.setText("Ride " + rideCount + " Station");

        img_line.setBackgroundColor(Color.parseColor(metroLineData.getMetroColorCode()));
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setColor(Color.WHITE);
        bgShape.setStroke(5, Color.parseColor(metroLineData.getMetroColorCode()));
        bgShape.setSize(stationNo.getHeight(), stationNo.getHeight());
        stationNo.setBackgroundDrawable(bgShape);

        // The arrow icon follows the expanded state the list passes in.
        if (isExpanded) {
            imageVew.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_colapse));
        } else {
            imageVew.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_expend));
        }
        // All three views are set in every branch because group views are recycled. The last
        // group, the end of the route, hides the strip, the count and the arrow. A group with no
        // children keeps the strip but hides the count and the arrow.
        if (groupPosition == getGroupCount() - 1) {
            img_line.setVisibility(View.GONE);
            tv_total_Station_Ride.setVisibility(View.GONE);
            imageVew.setVisibility(View.GONE);
        } else if (getChildrenCount(groupPosition) == 0) {
            img_line.setVisibility(View.VISIBLE);
            tv_total_Station_Ride.setVisibility(View.GONE);
            imageVew.setVisibility(View.GONE);
        } else {
            img_line.setVisibility(View.VISIBLE);
            tv_total_Station_Ride.setVisibility(View.VISIBLE);
            imageVew.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
