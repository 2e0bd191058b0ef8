/*
 * Lists the stops of a route, each row showing the stop name, its ETA text, a dot icon, a
 * connector line and an optional "closest" label. The first and last rows use the map_route_list
 * icon. Middle rows use a circle drawable, which is gray unless the stop is marked nearest. A
 * nearest middle stop takes orange, green or red from its bus type. Clicks pass the bound stop to
 * the ItemListener, which can be replaced with setListener.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.RouteStopDetails;

import java.util.ArrayList;

public class AdapterRouteRecycleView extends RecyclerView.Adapter<AdapterRouteRecycleView.ViewHolder> {
    private ItemListener   mListener;
    private ArrayList<RouteStopDetails> mItems ;
    Context context;

    public interface ItemListener {
        public void onItemClick(RouteStopDetails item);
    }

    public AdapterRouteRecycleView(ArrayList<RouteStopDetails> mItems, Context context, ItemListener mListener) {
        this.mItems = mItems;
        this.mListener = mListener;
        this.context =context;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty route instead of failing.
        if (mItems != null) {
            return mItems.size();
        } else {
            return 0;
        }
    }

    public void setListener(ItemListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
        // The label is cleared first because holders are recycled; it is set again only for a stop
        // whose nearest flag is "1".
        holder.closestText.setText("");
            // With a single stop, position 0 is both first and last. This branch wins, so the only
            // row keeps its line visible.
            if(position==0){
                holder.busDot.setBackgroundResource(R.mipmap.map_route_list);
                holder.line.setVisibility(View.VISIBLE);
                // The nearest flag is trimmed and compared without case, so " 1 " counts as
                // nearest. getIsNearest must not return null.
                if(mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")){

                    holder.closestText.setText(R.string.text_closest);
                }
            }else if(position==getItemCount()-1){
                holder.busDot.setBackgroundResource(R.mipmap.map_route_list);
                // The last stop hides its line view. The other branches make it visible again for
                // recycled holders.
                holder.line.setVisibility(View.GONE);
                if(mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")){

                    holder.closestText.setText(R.string.text_closest);
                }

            }else{
                // Middle rows start with the gray circle, and the checks below only replace it for
                // a nearest stop.
                holder.busDot.setBackgroundResource(R.drawable.circle_gray);
                holder.line.setVisibility(View.VISIBLE);
                if (mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")) {
                    holder.closestText.setText(R.string.text_closest);
                    // The bus type is trimmed and compared without case, so " Green " selects
                    // circle_green. Any other type keeps the gray circle.
                    if(mItems.get(position).getBusType().trim().equalsIgnoreCase("orange")) {
                        holder.busDot.setBackgroundResource(R.drawable.circle_orange);
                    }else if(mItems.get(position).getBusType().trim().equalsIgnoreCase("green")) {
                        holder.busDot.setBackgroundResource(R.drawable.circle_green);

                    }else  if(mItems.get(position).getBusType().trim().equalsIgnoreCase("red")) {
                        holder.busDot.setBackgroundResource(R.drawable.circle_red);
                    }else {
                        holder.busDot.setBackgroundResource(R.drawable.circle_gray);
                    }

                } else {
                    holder.closestText.setText("");
                    holder.busDot.setBackgroundResource(R.drawable.circle_gray);
                }

            }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_list_row, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView busStopName,  etaText,closestText;
        public RouteStopDetails item;
        ImageView busDot,line;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            busStopName = (TextView) v.findViewById(R.id.txt_bus_stop_name);
            etaText = (TextView) v.findViewById(R.id.txt_eta);
            closestText = (TextView) v.findViewById(R.id.txt_closest);
            busDot = (ImageView) v.findViewById(R.id.img_bus_dot);
            line = (ImageView) v.findViewById(R.id.img_line);
        }

        @Override
        public void onClick(View v) {
            // item holds the stop bound last, so a click on a recycled row reports its current
            // stop.
            if (mListener != null) mListener.onItemClick(item);
        }

        public void setData(RouteStopDetails item) {
            // Only the name and the ETA are set here. The dot, the line and the label depend on
            // the row's position, so onBindViewHolder sets them.
            this.item = item;
            busStopName.setText(item.getBusStopName());
            etaText.setText(item.getEtaSta());

        }
    }



}
