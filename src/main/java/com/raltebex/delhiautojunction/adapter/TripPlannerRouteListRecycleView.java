/*
 * Feeds an ExpandableListView with a planned trip. Each group row is one stop from groupStops, and
 * its children are the stops stored in stopsByRouteId under that stop's route stop id.
 * getGroupView inflates or reuses a list_group row, binds the name, stop count and expand arrow,
 * and wires the move arrow to the ItemListener. It then hands off to onBindViewHolder for ETA,
 * route and occupancy. Only the first group uses the occupancy and first-bus ETA strings passed to
 * the constructor. updateData swaps the child map and redraws, while the group list stays as
 * constructed.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.TripPlannerRouteStopDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class TripPlannerRouteListRecycleView extends BaseExpandableListAdapter {
    /**
     * Child lists keyed by a group stop's getRouteStopId(); a missing key means that group has no
     * children.
     */
    HashMap<String, ArrayList<TripPlannerRouteStopDetails>> stopsByRouteId;
    private Context context;
    Context displayContext;
    ArrayList<TripPlannerRouteStopDetails> groupStops;
    private ViewHolderItems viewHolder;
    /**
     * Read only for group position 0: the occupancy label picks the icon, and firstBusEtaSta is
     * the ETA text shown there.
     */
    private String occupancyFirstStop = "",firstBusEtaSta="";
    private ItemListener mListener;


    /**
     * Keeps the passed list and map as given, so the caller and the adapter share them; the same
     * Context serves both inflation and resource lookups.
     */
    public TripPlannerRouteListRecycleView( Context _context,
                                            ArrayList<TripPlannerRouteStopDetails> groupStops,
                                            HashMap<String, ArrayList<TripPlannerRouteStopDetails>> childStops,
                                            String occupancy,String fSta,
                                            ItemListener listener) {
        super();
        this.context = _context;
        this.stopsByRouteId = childStops;
        this.displayContext = _context;
        this.groupStops = groupStops;
        this.occupancyFirstStop=occupancy;
        this.firstBusEtaSta=fSta;
        this.mListener=listener;

    }

    /**
     * Receives the group stop and its group position when the move arrow on a group row is tapped.
     */
    public interface ItemListener {
        void onItemClick(TripPlannerRouteStopDetails item, int position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Precondition: the map holds a list for this group's route stop id. ExpandableListView
        // asks only for child indices below getChildrenCount, which is 0 when the key is absent.
        TripPlannerRouteStopDetails groupStop =  groupStops.get(groupPosition) ;

        ArrayList<TripPlannerRouteStopDetails> children = stopsByRouteId.get(groupStop.getRouteStopId()) ;

        return children.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, in line with hasStableIds() returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TripPlannerRouteStopDetails item = (TripPlannerRouteStopDetails) getChild(groupPosition, childPosition);
        // Reuses a recycled row when one is given; only the stop name is rebound, and no other
        // view in list_item_new is touched here.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_new, null);
        }
        TextView tv_stop_name = (TextView) convertView
                .findViewById(R.id.txt_bus_stop_name);
        tv_stop_name.setText(item.getBusStopName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of failing when no list is stored under the group's route stop id; for
        // example, a stored list of 4 stops gives 4.
        return stopsByRouteId.get(groupStops.get(groupPosition).getRouteStopId()) != null
                ? stopsByRouteId.get(groupStops.get(groupPosition).getRouteStopId()).size()
                : 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupStops.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupStops.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final TripPlannerRouteStopDetails stop   = (TripPlannerRouteStopDetails) getGroup(groupPosition);
        // viewHolder is a shared field reset on every call, so it ends up pointing at the holder
        // of the row bound most recently.
        viewHolder = null;
        // A holder is created once per inflated row and kept in its tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
            viewHolder = new ViewHolderItems(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolderItems) convertView.getTag();
        }

        // The arrow image follows the expanded state the list supplies on every bind, because a
        // recycled row may still carry the other image.
        if (isExpanded) {
            viewHolder.arrowExpendImage.setImageDrawable(displayContext.getResources().getDrawable(R.mipmap.arrow_colapse));
        }
        else {
            viewHolder.arrowExpendImage.setImageDrawable(displayContext.getResources().getDrawable(R.mipmap.arrow_expend));
        }

        viewHolder.busStopNameText.setText(stop.getBusStopName());
        // Example: a group with 3 children reads "Ride 3 Stops".
        viewHolder.totalStopsText.setText("Ride "+getChildrenCount(groupPosition)+" Stops");

        // With no children there is nothing to expand, so the arrow and the count are both hidden;
        // the else branch shows them again on recycled rows.
        if (getChildrenCount(groupPosition) == 0){
            viewHolder.arrowExpendImage.setVisibility(View.GONE);
            viewHolder.totalStopsText.setVisibility(View.GONE);
        }else {
            viewHolder.arrowExpendImage.setVisibility(View.VISIBLE);
            viewHolder.totalStopsText.setVisibility(View.VISIBLE);

        }
        // A new listener is set on each bind so a recycled row reports its current stop and
        // position. It calls mListener directly, so the constructor's listener must be non-null
        // for this tap.
        viewHolder.arrowMoveImage
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        mListener.onItemClick(stop, groupPosition);
            }
        });

        // ETA, route and occupancy are bound last, on views not touched above in this method.
        onBindViewHolder(viewHolder,stop,groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches every view of a list_group row. As an ItemListener it forwards clicks to the
     * adapter's listener and drops them when that listener is null.
     */
    class ViewHolderItems  implements ItemListener{
        TextView busStopNameText;
        TextView etaText;
        ImageView busDotImage;
        ImageView lineImage;
        TextView  routeNameText;
        TextView  totalStopsText;
        ImageView busIconImage;
        TextView  occupancyText;
        ImageView occupancyImage;
        ImageView arrowExpendImage;
        ImageView arrowMoveImage;
        public ViewHolderItems(View v) {
            this.busStopNameText=((TextView)v.findViewById(R.id.txt_bus_stop_name));
            this.etaText =((TextView)v.findViewById(R.id.txt_eta));
            this.busDotImage =((ImageView)v.findViewById(R.id.img_bus_dot));
            this.lineImage =((ImageView)v.findViewById(R.id.img_line));
            this.routeNameText =((TextView)v.findViewById(R.id.routeNameBold));
            this.totalStopsText =((TextView)v.findViewById(R.id.totalStopRideTV));
            this.busIconImage =((ImageView)v.findViewById(R.id.bus_icon));
            this.occupancyText=((TextView)v.findViewById(R.id.occupancyTV));
            this.occupancyImage =((ImageView)v.findViewById(R.id.occupancyIV));
            this.arrowExpendImage =((ImageView)v.findViewById(R.id.arrowExpend));
            this.arrowMoveImage =((ImageView)v.findViewById(R.id.arrowMove));
        }

        @Override
        public void onItemClick(TripPlannerRouteStopDetails item, int position) {
            if(mListener!=null){
                mListener.onItemClick(item,position);
            }
        }
    }

    /**
     * Position 0 is the first leg: it can show firstBusEtaSta and the constructor's occupancy.
     * Other positions always hide occupancy. Route name and bus icon are set only when
     * getRouteChange() equals "1"; otherwise a later row clears them.
     */
    public void onBindViewHolder(ViewHolderItems holder, TripPlannerRouteStopDetails stops, int position) {

        // Starts hidden so a recycled row never keeps the ETA of its previous group; the branches
        // below show it again where needed.
        holder.etaText.setVisibility(View.GONE);
        if (position == 0){
            // getRouteChange() must be non-null, since equals is called on it.
            if (stops.getRouteChange().equals("1")){
                if (stops.getEtaSta() != null) {
                    holder.etaText.setVisibility(View.VISIBLE);
                    holder.occupancyText.setVisibility(View.GONE);
                    holder.occupancyImage.setVisibility(View.GONE);
                    // The text is the constructor's firstBusEtaSta; the stop's own getEtaSta()
                    // only decides whether it is shown.
                    holder.etaText.setText(firstBusEtaSta);
                } else {
                    holder.etaText.setVisibility(View.GONE);
                    holder.occupancyText.setVisibility(View.INVISIBLE);
                    holder.occupancyImage.setVisibility(View.INVISIBLE);
                }
                holder.routeNameText.setText(stops.getRouteDisplayName());
                if (stops.isDtcBus()){
                    holder.busIconImage.setBackgroundResource(R.mipmap.bus_p_green);
                }
                else {
                    holder.busIconImage.setBackgroundResource(R.mipmap.bus_p);
                }
            }
            else{ holder.etaText.setVisibility(View.GONE);}
            // Matching ignores case, so "crowded" takes the Crowded branch. Any other value,
            // including the empty default, hides the icon and shows occupancy_na.
            if (occupancyFirstStop.equalsIgnoreCase("Seats available")) {
                holder.occupancyImage.setImageResource(R.mipmap.seated_g);
                holder.occupancyImage.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(displayContext.getString(R.string.occupancy));
            } else if (occupancyFirstStop.equalsIgnoreCase("Standing Available")) {
                holder.occupancyImage.setImageResource( R.mipmap.standing_o);
                holder.occupancyImage.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(displayContext.getString(R.string.occupancy));
            } else if (occupancyFirstStop.equalsIgnoreCase("Crowded")) {
                holder.occupancyImage.setImageResource( R.mipmap.crowded_r);
                holder.occupancyImage.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(displayContext.getString(R.string.occupancy));
            } else {
                holder.occupancyImage.setVisibility(View.GONE);
                holder.occupancyText.setText(displayContext.getString(R.string.occupancy_na));
            }
        }
        else {
            // Occupancy is shown only for the first leg, so every later group hides both occupancy
            // views.
            holder.occupancyImage.setVisibility(View.GONE);
            holder.occupancyText.setVisibility(View.GONE);
            if (stops.getRouteChange().equals("1")){
                if (stops.getEtaSta() != null) {
                    holder.etaText.setVisibility(View.GONE);
                    // An empty ETA maps to the arriving_in_na text and any other value is used as
                    // is; the view stays GONE either way.
                    if (stops.getEtaSta().equals("")) {
                        holder.etaText.setText(displayContext.getString(R.string.arriving_in_na));
                    } else {
                        holder.etaText.setText(""+stops.getEtaSta());
                    }
                }
                else {
                    holder.etaText.setVisibility(View.GONE);
                }
                holder.routeNameText.setText(stops.getRouteDisplayName());

                if (stops.isDtcBus()){
                    holder.busIconImage.setBackgroundResource(R.mipmap.bus_p_green);
                }
                else {
                    holder.busIconImage.setBackgroundResource(R.mipmap.bus_p);
                }
            }
            else{
                // Rows without a route change blank the route name and clear the bus icon
                // background (resource 0), so a recycled row does not keep another route's icon.
                holder.etaText.setVisibility(View.INVISIBLE);
                holder.routeNameText.setText("");
                holder.busIconImage.setBackgroundResource(0);
            }

        }
    }

    /**
     * Replaces only the child map and leaves groupStops unchanged; notifyDataSetChanged makes the
     * list call getChildrenCount and the view methods again.
     */
    public void updateData(HashMap<String, ArrayList<TripPlannerRouteStopDetails>> childStops) {
        this.stopsByRouteId = childStops;
        notifyDataSetChanged();
    }

}
