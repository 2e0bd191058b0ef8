/*
 * Binds bus arrival rows for a stop, showing route, ETA, destination, a border colour chosen by
 * bus type, and an occupancy icon and label. Each holder listens for taps on its whole row. A tap
 * does something only when a listener is set: it calls the listener, stores the row's search
 * location, route id, destination and route name in preferences, then opens RouteFragment. That
 * switch casts the context to NextBus_FragmentMainActivity, so the adapter needs that activity as
 * its context.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.nextbus.NextBus_FragmentMainActivity;
import com.raltebex.delhiautojunction.activities.nextbus.RouteFragment;
import com.raltebex.delhiautojunction.dto.BusStopDetails;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

public class AdapterBusStopRecycleView extends RecyclerView.Adapter<AdapterBusStopRecycleView.ViewHolder> {

    /**
     * Held by reference; the count and rows read it directly, so changes appear only after the
     * adapter is notified.
     */
    private ArrayList<BusStopDetails> mItems;
    private ItemListener mListener;
    /**
     * Used for labels and preferences, and cast to NextBus_FragmentMainActivity when a row is
     * tapped.
     */
    public Context mContext;

    public AdapterBusStopRecycleView(ArrayList<BusStopDetails> items, Context context, ItemListener itemListener) {
        this.mItems = items;
        mListener = itemListener;
        this.mContext=context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        BusStopDetails item = mItems.get(pos);
        holder.setData(item);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bus_stop_list_row, viewGroup, false);
        return new ViewHolder(v);
    }


    /**
     * Each holder is its own click listener and acts on the item last given to setData.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout relTop;
        TextView routeNoText,etaText,destinationText,occupancyText;
        ImageView occupancyImage;
        public BusStopDetails item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            relTop = (RelativeLayout) itemView.findViewById(R.id.rel_top);
            routeNoText = (TextView) itemView.findViewById(R.id.txt_route_no);
            etaText = (TextView) itemView.findViewById(R.id.txt_eta);
            destinationText = (TextView) itemView.findViewById(R.id.tv_to);
            occupancyText = (TextView) itemView.findViewById(R.id.tv_occupancy);
            occupancyImage = (ImageView) itemView.findViewById(R.id.img_occupancy);

        }

        @Override
        public void onClick(View view) {
            // With no listener a tap does nothing; otherwise the listener runs first, then the
            // five values are saved before the route screen is created.
            if (mListener != null) {
                mListener.onItemClick(item);
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_USER_SEARCH_LAT,item.getUserLat());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_USER_SEARCH_LON,item.getUserLon());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.Perf_routeId,item.getRouteId());
                AppUtil.saveStringValueInPrefrence(mContext,AppConstant.PREF_DESTINATION, item.getDestination());
                AppUtil.saveStringValueInPrefrence(mContext,AppConstant.PERF_ROUTENAME,item.getRouteName());

                // The route screen is created with no arguments; the values just saved stay in
                // preferences.
                RouteFragment routeFragment = new RouteFragment();
                ((NextBus_FragmentMainActivity)mContext).showFragment(routeFragment);
            }
        }

        public void setData(BusStopDetails item) {
            this.item = item;
            routeNoText.setText(item.getRouteName());
            etaText.setText(item.getEta());
            destinationText.setText(item.getDestination());

            // Bus type is matched case-insensitively, so "GREEN" gets the green border; any value
            // other than orange, green or red, including empty, gets the black border.
            if(item.getBusType().equalsIgnoreCase("orange"))
            {
                relTop.setBackgroundResource(R.drawable.round_border_orange_bus_list);
            }
            else
            if(item.getBusType().equalsIgnoreCase("green"))
            {
                relTop.setBackgroundResource(R.drawable.round_border_green_bus_list);
            }
            else
            if(item.getBusType().equalsIgnoreCase("red"))
            {
                relTop.setBackgroundResource(R.drawable.round_border_red_bus_list);
            }
            else
            {
                relTop.setBackgroundResource(R.drawable.round_border_black_eta_list);
            }

            // Occupancy is matched case-insensitively against three fixed phrases, each showing
            // its icon and the occupancy label; any other value hides the icon with GONE, freeing
            // its space, and shows the not-available label. Every branch sets visibility, so a
            // recycled row never keeps an old icon.
            if (item.getOccupancy().equalsIgnoreCase("Seats available"))
            {
                occupancyImage.setImageResource(R.mipmap.seated_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));

            }
            else if (item.getOccupancy().equalsIgnoreCase("Standing Available"))
            {
                occupancyImage.setImageResource(R.mipmap.standing_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));

            }
            else if (item.getOccupancy().equalsIgnoreCase("Crowded"))
            {
                occupancyImage.setImageResource(R.mipmap.crowded_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));
            }
            else
            {
                occupancyImage.setVisibility(View.GONE);
                occupancyText.setText(mContext.getString(R.string.occupancy_na));
            }
        }

    }



    /**
     * Callback type taking the bus stop entry of the tapped row.
     */
    public interface ItemListener {
        void onItemClick(BusStopDetails item);


    }
    
    


}
