/*
 * Shows a trip planner route as a list. A header row shows the walk to the origin, one row per
 * TripPlannerRouteStopDetails shows each stop, and a footer row shows the walk to the destination.
 * Adapter positions are stop indices shifted by one, so the item count is the stop count plus two
 * and item rows read the stop at position minus one. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder styles item rows by
 * whether they are the first, last or a middle stop. Taps on any row go to the optional
 * ItemListener.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.TripPlannerRouteStopDetails;

import java.util.ArrayList;

public class RouteListTripPlannerRecycleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Raw list of TripPlannerRouteStopDetails; getItem casts each element back.
     */
    ArrayList stops;
    Context context;
    /**
     * Walking times are strings, and a value of "0" hides the header or footer. They must be
     * non-null, because binding calls equals on them.
     */
    String headerWalkingTime, headerOriginPoint, footerWalkingTime, footerDestinationPoint;

    private RouteListTripPlannerRecycleView.ItemListener mListener;

    public RouteListTripPlannerRecycleView(ArrayList<TripPlannerRouteStopDetails> items, Context context, String headerWalkingTime, String headerOriginPoint, String footerWalkingTime, String footerDestinationPoint, RouteListTripPlannerRecycleView.ItemListener listener) {
        stops = items;
        mListener = listener;
        this.context = context;
        this.headerWalkingTime = headerWalkingTime;
        this.headerOriginPoint = headerOriginPoint;
        this.footerWalkingTime = footerWalkingTime;
        this.footerDestinationPoint = footerDestinationPoint;

    }

    /**
     * Takes a stop index, not an adapter position; callers subtract one to skip the header.
     */
    private TripPlannerRouteStopDetails getItem(int position) {
        return (TripPlannerRouteStopDetails) stops.get(position);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // With 3 stops the count is 5, so position 4 is the footer.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first. With an empty stop list the count is 2, so position 0 is the
        // header and position 1 is the footer.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if (isPositionFooter(position))
            return TYPE_FOOTER;


        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RouteListTripPlannerRecycleView.HeaderViewHolder) {
            RouteListTripPlannerRecycleView.HeaderViewHolder VHheader = (RouteListTripPlannerRecycleView.HeaderViewHolder) holder;
            // A zero walk hides the whole header layout. Otherwise the texts are filled in and the
            // layout is made visible again, which a recycled header holder needs.
            if (headerWalkingTime.equals("0")) {
                VHheader.headerLayout.setVisibility(View.GONE);
            } else {
                VHheader.walkingTimeText.setVisibility(View.VISIBLE);
                VHheader.walkingTimeText.setText("" + headerWalkingTime + " min");
                VHheader.originPointText.setText(headerOriginPoint);
                VHheader.headerLayout.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof RouteListTripPlannerRecycleView.FooterViewHolder) {
            RouteListTripPlannerRecycleView.FooterViewHolder VHfooter = (RouteListTripPlannerRecycleView.FooterViewHolder) holder;
            // Same rule as the header, for the walk from the last stop to the destination.
            if (footerWalkingTime.equals("0")) {
                VHfooter.footerLayout.setVisibility(View.GONE);
            } else {
                VHfooter.walkingTimeEndText.setVisibility(View.VISIBLE);
                VHfooter.walkingTimeEndText.setText("" + footerWalkingTime + " min");
                VHfooter.destinationPointText.setText(footerDestinationPoint);
                VHfooter.footerLayout.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof RouteListTripPlannerRecycleView.ViewHolderItems) {

            // Item rows start at position 1, so position 1 maps to stop 0.
            TripPlannerRouteStopDetails item = getItem(position - 1);
            RouteListTripPlannerRecycleView.ViewHolderItems viewHolderItems = (RouteListTripPlannerRecycleView.ViewHolderItems) holder;
            viewHolderItems.setData(item);
            // Reset before styling so that a recycled row does not keep the closest label, route
            // badge or ETA of the stop it showed before.
            viewHolderItems.closestText.setText("");
            viewHolderItems.routeNameBoldLayout.setVisibility(View.INVISIBLE);
            viewHolderItems.etaText.setVisibility(View.GONE);
            // First stop: a map marker and a connecting line. With a single stop this branch
            // handles it, because it is tested before the last-stop case.
            if (position == 1) {
                viewHolderItems.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
                viewHolderItems.lineImage.setVisibility(View.VISIBLE);
                if (item.getIsNearest().trim().equalsIgnoreCase("1")) {
                    viewHolderItems.closestText.setText(R.string.text_closest);
                }
                // A route change of "1" shows the route name badge: green-bordered for DTC buses
                // and orange otherwise. It also shows the ETA text when present, while a null ETA
                // keeps the text hidden.
                if (item.getRouteChange().equals("1")) {
                    if (item.getEtaSta() != null) {
                        viewHolderItems.etaText.setVisibility(View.VISIBLE);
                        if (item.getEtaSta().equals("")) {
                            viewHolderItems.etaText.setText("");

                        } else {
                            viewHolderItems.etaText.setText("" + item.getEtaSta());

                        }
                    } else {
                        viewHolderItems.etaText.setVisibility(View.GONE);
                    }
                    viewHolderItems.routeNameBoldLayout.setVisibility(View.VISIBLE);
                    viewHolderItems.routeNameText.setText(item.getRouteName());
                    if (item.isDtcBus()) {
                        viewHolderItems.routeNameBoldLayout.setBackgroundResource(R.drawable.green_bus_border);
                    } else {
                        viewHolderItems.routeNameBoldLayout.setBackgroundResource(R.drawable.orange_bus_border);
                    }

                } else {
                    viewHolderItems.routeNameBoldLayout.setVisibility(View.INVISIBLE);
                    viewHolderItems.etaText.setVisibility(View.GONE);
                }

            } else if (position == getItemCount() - 2) {
                // Last stop, the row just above the footer; with 3 stops this is position 3. It
                // gets the marker but no line, since nothing follows it.
                viewHolderItems.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
                viewHolderItems.lineImage.setVisibility(View.GONE);
                if (item.getIsNearest().trim().equalsIgnoreCase("1")) {
                    viewHolderItems.closestText.setText(R.string.text_closest);
                }
            } else {
                // Middle stops start with a gray dot and a line. The nearest stop's dot is then
                // colored by its bus type (orange, green or red, ignoring case and surrounding
                // spaces), and any other type stays gray.
                viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                viewHolderItems.lineImage.setVisibility(View.VISIBLE);
                if (item.getIsNearest().trim().equalsIgnoreCase("1")) {
                    viewHolderItems.closestText.setText(R.string.text_closest);

                    if (item.getBusType().trim().equalsIgnoreCase("orange")) {
                        viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_orange);
                    } else if (item.getBusType().trim().equalsIgnoreCase("green")) {
                        viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_green);
                    } else if (item.getBusType().trim().equalsIgnoreCase("red")) {
                        viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_red);
                    } else {
                        viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                    }
                } else {
                    viewHolderItems.closestText.setText("");
                    viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                }

                // A route change sets the dot to orange regardless of the nearest coloring, and
                // shows the route badge and ETA as for the first stop. Otherwise the dot is reset
                // to gray, which also drops any nearest color, and the ETA is made INVISIBLE
                // rather than GONE.
                if (item.getRouteChange().equals("1")) {
                    if (item.getEtaSta() != null) {
                        viewHolderItems.etaText.setVisibility(View.VISIBLE);
                        if (item.getEtaSta().equals("")) {
                            viewHolderItems.etaText.setText("");

                        } else {
                            viewHolderItems.etaText.setText("" + item.getEtaSta());

                        }
                    } else {
                        viewHolderItems.etaText.setVisibility(View.GONE);
                    }
                    viewHolderItems.routeNameBoldLayout.setVisibility(View.VISIBLE);
                    viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_orange);
                    viewHolderItems.routeNameText.setText(item.getRouteName());
                    if (item.isDtcBus()) {
                        viewHolderItems.routeNameBoldLayout.setBackgroundResource(R.drawable.green_bus_border);
                    } else {
                        viewHolderItems.routeNameBoldLayout.setBackgroundResource(R.drawable.orange_bus_border);
                    }

                } else {
                    viewHolderItems.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                    viewHolderItems.routeNameBoldLayout.setVisibility(View.INVISIBLE);
                    viewHolderItems.etaText.setVisibility(View.INVISIBLE);
                }
                // Only middle rows set the line's background color.
                viewHolderItems.lineImage.setBackgroundResource(R.color.gray_dark);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Add extra view to show the header at the top, and the footer at the bottom
        return stops.size() + 2;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for an unknown view type; getItemViewType only produces the three known
        // codes.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_planner_route_list_row_item_header, parent, false);
            return new RouteListTripPlannerRecycleView.HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_planner_route_list_row_item, parent, false);
            return new RouteListTripPlannerRecycleView.ViewHolderItems(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_planner_route_list_row_item_footer, parent, false);
            return new RouteListTripPlannerRecycleView.FooterViewHolder(v);
        }
        return null;

    }

    public void setListener(RouteListTripPlannerRecycleView.ItemListener listener) {
        mListener = listener;
    }

    /**
     * Tap callbacks: onItemClick receives the stop bound to the tapped item row, and the other two
     * report taps on the header and the footer.
     */
    public interface ItemListener {
        void onItemClick(TripPlannerRouteStopDetails item);

        void onItemClickHeader();

        void onItemClickFooter();

    }


    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView originPointText, walkingTimeText;
        RelativeLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            originPointText = (TextView) itemView.findViewById(R.id.originPoint);
            walkingTimeText = (TextView) itemView.findViewById(R.id.walkingTime);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.headerLayout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional, and taps are ignored while none is set.
            if (mListener != null) {
                mListener.onItemClickHeader();
            }
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView destinationPointText, walkingTimeEndText;
        RelativeLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            destinationPointText = (TextView) itemView.findViewById(R.id.destinationPoint);
            walkingTimeEndText = (TextView) itemView.findViewById(R.id.walkingTimeEnd);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.headerLayoutFooter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClickFooter();
            }
        }
    }

    class ViewHolderItems extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView busStopNameText, etaText, closestText, routeNameText;
        ImageView busDotImage, lineImage;
        /**
         * Set by setData on each bind, and onClick passes it to the listener, so a tap reports the
         * stop currently shown.
         */
        public TripPlannerRouteStopDetails item;
        LinearLayout routeNameBoldLayout;

        public ViewHolderItems(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            busStopNameText = (TextView) itemView.findViewById(R.id.txt_bus_stop_name);
            etaText = (TextView) itemView.findViewById(R.id.txt_eta);
            closestText = (TextView) itemView.findViewById(R.id.txt_closest);
            busDotImage = (ImageView) itemView.findViewById(R.id.img_bus_dot);
            lineImage = (ImageView) itemView.findViewById(R.id.img_line);
            routeNameBoldLayout = (LinearLayout) itemView.findViewById(R.id.routeNameBoldLay);
            routeNameText = (TextView) itemView.findViewById(R.id.routeNameBold);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null)
                mListener.onItemClick(item);
        }

        public void setData(TripPlannerRouteStopDetails item) {
            this.item = item;
            busStopNameText.setText(item.getBusStopName());
        }


    }
}
