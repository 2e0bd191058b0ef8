/*
 * Binds a list of candidate trips to the rows of a trip-planner list, one row per
 * AllPossibleRoutesInfo. getView inflates or recycles a row and caches its child views in a
 * ViewHolder. It then fills the summary figures (duration, distance, fare, and travel time split
 * into hours and minutes), an arrival line, an occupancy badge, and up to five hop rows chosen by
 * the number of sub-routes. Arrival and occupancy text come from the first ETAData entry through
 * showETASTAAndOccupancy. That method writes into the adapter-level holder and eta fields, so
 * getView must assign holder before calling it and read eta only afterwards. updateList swaps in a
 * new route list and notifies observers so the rows are rebuilt.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.AllPossibleRoutesInfo;
import com.raltebex.delhiautojunction.dto.ETAData;
import com.raltebex.delhiautojunction.util.AppConstant;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.ArrayList;

/**
 * BaseAdapter over routeList, where each position maps directly to routeList.get(position).
 * getCount follows the list size, so a row exists for every route and none beyond it.
 */
public class TripPlannerListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<AllPossibleRoutesInfo> routeList;
	/**
	 * Holder of the row currently being bound, shared with showETASTAAndOccupancy; it is replaced
	 * on every getView call, so it only refers to the right row during that call.
	 */
	private ViewHolder holder;
	private String selectLanguage;
	/**
	 * Display names of the hops of the row being bound, refilled by the switch in getView for as
	 * many hops as that row has; values left over from an earlier row stay in the unused fields
	 * but belong to hidden hop views.
	 */
	private String hop1RouteName="";
	private String hop2RouteName="";
	private String hop3RouteName="";
	private String hop4RouteName="";
	private String hop5RouteName="";
	/**
	 * Arrival phrase built by showETASTAAndOccupancy and read right after it in getView to build
	 * the "… at <stop>" line; it is reset to empty at the start of each such call.
	 */
	private String eta = "";
	
	public TripPlannerListAdapter(Context c,
			ArrayList<AllPossibleRoutesInfo> routeList) {

		this.mContext = c;
		this.routeList = routeList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectLanguage = AppUtil.getStringValueFromPrefrence(mContext,
				AppConstant.Perf_Select_language);
	}

	@Override
	public int getCount() {
		// Row count equals the route list size, so an empty list shows no rows and getView is
		// never asked for an index outside the list.
		return routeList.size();

	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Either a freshly inflated row or the recycled convertView ends up in view, and the
		// matching holder in the shared holder field, before any binding starts.
		View view = null;
		holder = null;
		
		// A null convertView means there is no row to reuse, so the layout is inflated and every
		// child view is looked up once and stored in a new ViewHolder; recycled rows skip these
		// lookups entirely.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.trip_planner_list_item, null);
			holder = new ViewHolder();
			holder.routeNameBold = (TextView) view.findViewById(R.id.routeNameBold);
			holder.recommendedRouteTxt = (TextView) view.findViewById(R.id.recommendedRouteTxt);
			holder.arrivingAtTV = (TextView) view.findViewById(R.id.arrivingAtTV);
			holder.occupancyImage = (ImageView) view.findViewById(R.id.occupancyIV);
			holder.timeInterValTV = (TextView) view.findViewById(R.id.timeStringTV);
			holder.distance = (TextView) view.findViewById(R.id.distTxtV);
			holder.fare = (TextView) view.findViewById(R.id.fareTxtV);
			holder.travelTimeTvHr = (TextView) view.findViewById(R.id.timeTxtVhr);
			holder.travelTimehr = (TextView) view.findViewById(R.id.timeTxthr);
			holder.travelTime = (TextView) view.findViewById(R.id.timeTxtV);
			holder.travelMin = (TextView) view.findViewById(R.id.timeTxtmin);
			holder.etaTxt = (TextView) view.findViewById(R.id.etaHeader);
			// The ETA header and the header bus-stop layout are hidden once at inflation; nothing
			// below makes them visible again, so recycled rows keep them hidden while etaTxt still
			// receives text.
			holder.etaTxt.setVisibility(View.GONE);
			holder.headerBusStopLayout = (LinearLayout) view.findViewById(R.id.headerBusStopLay);
			holder.headerBusStopLayout.setVisibility(View.GONE);
			holder.occupancyTV = (TextView) view.findViewById(R.id.occupancyTV);
			// Each of the five hop containers includes the same child layout, so the same child
			// ids (hopRouteName, hopBusImg, walkImgStart1, walkImgEnd, arrow1, arrow2) are
			// resolved inside each container to reach that hop's own copies.
			holder.hopView1 = view.findViewById(R.id.hop1);
			holder.hopView2 = view.findViewById(R.id.hop2);
			holder.hopView3 = view.findViewById(R.id.hop3);
			holder.hopView4 = view.findViewById(R.id.hop4);
			holder.hopView5 = view.findViewById(R.id.hop5);
			holder.hop1RouteNameTV = (TextView) holder.hopView1.findViewById(R.id.hopRouteName);
			holder.hop2RouteNameTV = (TextView) holder.hopView2.findViewById(R.id.hopRouteName);
			holder.hop3RouteNameTV = (TextView) holder.hopView3.findViewById(R.id.hopRouteName);
			holder.hop4RouteNameTV = (TextView) holder.hopView4.findViewById(R.id.hopRouteName);
			holder.hop5RouteNameTV = (TextView) holder.hopView5.findViewById(R.id.hopRouteName);
			holder.hop1Bus = (ImageView) holder.hopView1.findViewById(R.id.hopBusImg);
			holder.hop2Bus = (ImageView) holder.hopView2.findViewById(R.id.hopBusImg);
			holder.hop3Bus = (ImageView) holder.hopView3.findViewById(R.id.hopBusImg);
			holder.hop4Bus = (ImageView) holder.hopView4.findViewById(R.id.hopBusImg);
			holder.hop5Bus = (ImageView) holder.hopView5.findViewById(R.id.hopBusImg);
			holder.hop1walkImgStart = (ImageView) holder.hopView1.findViewById(R.id.walkImgStart1);
			holder.hop2walkImgStart = (ImageView) holder.hopView2.findViewById(R.id.walkImgStart1);
			holder.hop3walkImgStart = (ImageView) holder.hopView3.findViewById(R.id.walkImgStart1);
			holder.hop4walkImgStart = (ImageView) holder.hopView4.findViewById(R.id.walkImgStart1);
			holder.hop5walkImgStart = (ImageView) holder.hopView5.findViewById(R.id.walkImgStart1);
			holder.hop1walkImgEnd = (ImageView) holder.hopView1.findViewById(R.id.walkImgEnd);
			holder.hop2walkImgEnd = (ImageView) holder.hopView2.findViewById(R.id.walkImgEnd);
			holder.hop3walkImgEnd = (ImageView) holder.hopView3.findViewById(R.id.walkImgEnd);
			holder.hop4walkImgEnd = (ImageView) holder.hopView4.findViewById(R.id.walkImgEnd);
			holder.hop5walkImgEnd = (ImageView) holder.hopView5.findViewById(R.id.walkImgEnd);
			holder.hop1Arrow1Img = (ImageView) holder.hopView1.findViewById(R.id.arrow1);
			holder.hop2Arrow1Img = (ImageView) holder.hopView2.findViewById(R.id.arrow1);
			holder.hop3Arrow1Img = (ImageView) holder.hopView3.findViewById(R.id.arrow1);
			holder.hop4Arrow1Img = (ImageView) holder.hopView4.findViewById(R.id.arrow1);
			holder.hop5Arrow1Img = (ImageView) holder.hopView5.findViewById(R.id.arrow1);
			holder.hop1Arrow2Img = (ImageView) holder.hopView1.findViewById(R.id.arrow2);
			holder.hop2Arrow2Img = (ImageView) holder.hopView2.findViewById(R.id.arrow2);
			holder.hop3Arrow2Img = (ImageView) holder.hopView3.findViewById(R.id.arrow2);
			holder.hop4Arrow2Img = (ImageView) holder.hopView4.findViewById(R.id.arrow2);
			holder.hop5Arrow2Img = (ImageView) holder.hopView5.findViewById(R.id.arrow2);
			holder.hop1WalkStartTime = (TextView) holder.hopView1.findViewById(R.id.walkTimeStart);
			holder.hop2WalkStartTime = (TextView) holder.hopView2.findViewById(R.id.walkTimeStart);
			holder.hop3WalkStartTime = (TextView) holder.hopView3.findViewById(R.id.walkTimeStart);
			holder.hop4WalkStartTime = (TextView) holder.hopView4.findViewById(R.id.walkTimeStart);
			holder.hop5WalkStartTime = (TextView) holder.hopView5.findViewById(R.id.walkTimeStart);
			holder.hop1WalkEndTime = (TextView) holder.hopView1.findViewById(R.id.walkTimeEnd);
			holder.hop2WalkEndTime = (TextView) holder.hopView2.findViewById(R.id.walkTimeEnd);
			holder.hop3WalkEndTime = (TextView) holder.hopView3.findViewById(R.id.walkTimeEnd);
			holder.hop4WalkEndTime = (TextView) holder.hopView4.findViewById(R.id.walkTimeEnd);
			holder.hop5WalkEndTime = (TextView) holder.hopView5.findViewById(R.id.walkTimeEnd);
			// The holder is attached to the row as its tag, so when the row comes back as
			// convertView the else branch recovers the same cached child views.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Walk times come from the first sub-route only and are used for both ends of the trip.
		// The text "0" means no walk, so for example a start walk of "0" and an end walk of "7"
		// hide the leading walk segment and show a "7 <min>" segment after the last hop.
		String userToBusStopWalkTime = "", busStopToDestWalkTime = "";
		userToBusStopWalkTime = routeList.get(position).getSubRoutesList()
				.get(0).getUserToBusStopWalkTime();
		busStopToDestWalkTime = routeList.get(position).getSubRoutesList()
				.get(0).getBusStopToDestWalkTime();
		boolean userToBusStopWalk = !userToBusStopWalkTime.equals("0");
		boolean busStopToDestiWalk = !busStopToDestWalkTime.equals("0");
		
		// Concatenating with an empty string turns the duration into text whatever its type.
		holder.timeInterValTV.setText(routeList.get(position).getTravelDuration() + "");
		holder.arrivingAtTV.setVisibility(View.VISIBLE);
		// The bold heading always shows the via-route of the first sub-route, even when the trip
		// has several hops.
		holder.routeNameBold.setText(routeList.get(position).getSubRoutesList().get(0).getViaRoute());
		
		// Distance is shown as given unless it is empty or the literal "0", in both of which cases
		// the not-available string is shown instead.
		if (!routeList.get(position).getTravelDistance().isEmpty()
				&& !routeList.get(position).getTravelDistance()
						.equals("0")) {
			holder.distance.setText(routeList.get(position)
					.getTravelDistance());
		} else {
			holder.distance.setText(mContext
					.getString(R.string.not_available));
		}
			
		// Every path through this block sets the visibility of all four time views. This matters
		// because rows are recycled and a view hidden for one route must be shown again for the
		// next.
		try {
			
			// Travel time must be non-null, not the text "null", non-empty, and not "0" before it
			// is parsed as a whole number of minutes; anything else goes to the not-available
			// display in the else branch.
			if (routeList.get(position).getTravelTime() != null
					&& !routeList.get(position).getTravelTime()
							.equalsIgnoreCase("null")
					&& !routeList.get(position).getTravelTime().isEmpty()
					&& !routeList.get(position).getTravelTime().equals("0")) {
				// Parsing a non-numeric value throws into the catch below, which shows
				// not-available as for a missing time.
				int totalTime = Integer.parseInt(routeList.get(position)
						.getTravelTime());
	
				// Integer division splits total minutes into whole hours and leftover minutes, for
				// example "135" gives hours 2 and minutes 15, and "120" gives 2 and 0.
				int hours = totalTime / 60;
				int minutes = totalTime % 60;
	
				// Hours and minutes are both shown only when each is positive. "120" shows just
				// "2" with the hour label, and "45" shows just "45" with the minute label. A
				// negative value such as "-30" gives hours 0 and minutes -30, which matches no
				// positive branch and ends as not available.
				if (hours > 0 && minutes > 0) {
					holder.travelTimeTvHr.setText("" + hours);
					holder.travelTimeTvHr.setVisibility(View.VISIBLE);
					holder.travelTimehr.setVisibility(View.VISIBLE);	
					holder.travelTime.setText("" + minutes);
					holder.travelTime.setVisibility(View.VISIBLE);			
					holder.travelMin.setVisibility(View.VISIBLE);
				} else if (hours > 0) {
					holder.travelTimeTvHr.setText("" + hours);
					holder.travelTimeTvHr.setVisibility(View.VISIBLE);
					holder.travelTimehr.setVisibility(View.VISIBLE);
					holder.travelTime.setVisibility(View.GONE);
					holder.travelMin.setVisibility(View.GONE);
				} else if (minutes > 0) {
					holder.travelTimeTvHr.setVisibility(View.GONE);
					holder.travelTimehr.setVisibility(View.GONE);
					holder.travelTime.setText("" + minutes);
					holder.travelTime.setVisibility(View.VISIBLE);
					holder.travelMin.setVisibility(View.VISIBLE);
				} else {
					holder.travelTimeTvHr.setVisibility(View.GONE);
					holder.travelTimehr.setVisibility(View.GONE);
					holder.travelTime.setText(mContext
							.getString(R.string.not_available));
					holder.travelTime.setVisibility(View.VISIBLE);
					holder.travelMin.setVisibility(View.GONE);
				}
			} else {
				holder.travelTimeTvHr.setVisibility(View.GONE);
				holder.travelTimehr.setVisibility(View.GONE);
				holder.travelTime.setText(mContext.getString(R.string.not_available));
				holder.travelTime.setVisibility(View.VISIBLE);
				holder.travelMin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.travelTimeTvHr.setVisibility(View.GONE);
			holder.travelTimehr.setVisibility(View.GONE);
			holder.travelTime.setText(mContext.getString(R.string.not_available));
			holder.travelTime.setVisibility(View.VISIBLE);
			holder.travelMin.setVisibility(View.GONE);
		}
		
		// Fare follows the same rule as distance: empty or the literal "0" shows not available;
		// any other text is shown unchanged.
		if (!routeList.get(position).getTravelFare().isEmpty()
				&& !routeList.get(position).getTravelFare().equals("0")) {
			holder.fare.setText(routeList.get(position).getTravelFare());
		} else {
			holder.fare.setText(mContext.getString(R.string.not_available));
		}

		// Walk labels append the localized minute unit to the raw walk times, for example "5"
		// becomes "5 <min>". They are only attached to views when the matching walk flag is true.
		String startTime = "", endTime = "";
		startTime = routeList.get(position).getSubRoutesList().get(0)
				.getUserToBusStopWalkTime() + " " + mContext.getString(R.string.min);
		endTime = routeList.get(position).getSubRoutesList().get(0).getBusStopToDestWalkTime() + " " + mContext.getString(R.string.min);
		
		// Every hop row is hidden first so that a recycled view that showed more hops does not
		// keep them; a sub-route count outside 1 to 5 shows no hop rows at all. Each bus icon is
		// shown again, since a hop with an empty route name hides it.
		holder.hopView1.setVisibility(View.GONE);
		holder.hopView2.setVisibility(View.GONE);
		holder.hopView3.setVisibility(View.GONE);
		holder.hopView4.setVisibility(View.GONE);
		holder.hopView5.setVisibility(View.GONE);
		holder.hop1Bus.setVisibility(View.VISIBLE);
		holder.hop2Bus.setVisibility(View.VISIBLE);
		holder.hop3Bus.setVisibility(View.VISIBLE);
		holder.hop4Bus.setVisibility(View.VISIBLE);
		holder.hop5Bus.setVisibility(View.VISIBLE);
		
		// Only the first route in the list carries the recommended label; it is hidden explicitly
		// for other positions because a recycled row may previously have been position 0.
		if(position != 0)
			holder.recommendedRouteTxt.setVisibility(View.GONE);
		else
		{
			holder.recommendedRouteTxt.setVisibility(View.VISIBLE);
		}
		
		// Only the first ETA entry of the route is used. Without any entry, the arrival line, ETA
		// text and occupancy all fall back to their not-available strings and the occupancy icon
		// becomes invisible, which keeps its space.
		if (routeList.get(position).getEtaDataList().size() > 0) {
			
			ETAData eta1 = routeList.get(position).getEtaDataList().get(0);
			// This call must come before reading eta on the next line, because it rebuilds eta and
			// also writes into the holder of this row.
			showETASTAAndOccupancy(eta1);
			holder.arrivingAtTV.setText(eta+ " at " + routeList.get(position).getSourceBusStopName());
						
		} else {			
			holder.etaTxt.setText(mContext.getString(R.string.arriving_in_na));
			holder.arrivingAtTV.setText(mContext.getString(R.string.arriving_in_na)+" at "+routeList.get(position).getSourceBusStopName());
			holder.occupancyImage.setVisibility(View.INVISIBLE);
			holder.occupancyTV.setText(mContext.getString(R.string.occupancy_na));
			holder.occupancyTV.setVisibility(View.VISIBLE);
		}
		
			
		// The number of sub-routes decides how many hop rows are shown, one per sub-route. The
		// walk-to-stop segment is always placed on the first hop and the walk-to-destination
		// segment on the last hop.
		switch (routeList.get(position).getSubRoutesList().size()) {
		case 1:
			holder.hopView1.setVisibility(View.VISIBLE);
			// With a single sub-route, the first hop carries both walk segments, so both walk
			// flags apply to hop 1.
			hop1RouteName = routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
			if (userToBusStopWalk) {
				holder.hop1walkImgStart.setVisibility(View.VISIBLE);	
				holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setVisibility(View.VISIBLE);	
				holder.hop1WalkStartTime.setText(startTime);
			} else {
				holder.hop1walkImgStart.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
				holder.hop1WalkStartTime.setVisibility(View.GONE);
			}
			if (busStopToDestiWalk) {
				holder.hop1walkImgEnd.setVisibility(View.VISIBLE);
				holder.hop1Arrow2Img.setVisibility(View.VISIBLE);
				holder.hop1WalkEndTime.setVisibility(View.VISIBLE);
				holder.hop1WalkEndTime.setText(endTime);
			} else {
				holder.hop1Arrow2Img.setVisibility(View.GONE);
				holder.hop1walkImgEnd.setVisibility(View.GONE);
				holder.hop1WalkEndTime.setVisibility(View.GONE);
			}
			
			// An empty display name hides the route name, keeping its space, and also removes the
			// bus icon and the leading arrow. In this one-hop case that arrow is removed even when
			// the starting walk was just shown.
			if (hop1RouteName.equals("")) {				
				holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop1Bus.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop1RouteNameTV.setText(hop1RouteName);
			}
			break;
		// With two hops, the first shows the starting walk and the second shows the ending walk;
		// the inner walk parts are hidden.
		case 2:
			holder.hopView1.setVisibility(View.VISIBLE);
			holder.hopView2.setVisibility(View.VISIBLE);
			if (userToBusStopWalk) {
				holder.hop1walkImgStart.setVisibility(View.VISIBLE);
				holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setText(startTime);
			} else {
				holder.hop1walkImgStart.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
				holder.hop1WalkStartTime.setVisibility(View.GONE);
			}	

			// Hop 1's end-walk pieces are hidden here because with more than one hop the
			// destination walk belongs to the last hop; they must be reset since a recycled
			// one-hop row may have shown them.
			holder.hop1Arrow2Img.setVisibility(View.GONE);
			holder.hop1walkImgEnd.setVisibility(View.GONE);
			holder.hop1WalkEndTime.setVisibility(View.GONE);
	
			// A later hop never shows a starting walk, but its first arrow stays visible as the
			// link from the previous hop, unless its route name turns out empty below.
			holder.hop2walkImgStart.setVisibility(View.GONE);
			holder.hop2WalkStartTime.setVisibility(View.GONE);
			holder.hop2Arrow1Img.setVisibility(View.VISIBLE);

			if (busStopToDestiWalk) {
				holder.hop2Arrow2Img.setVisibility(View.VISIBLE);
				holder.hop2walkImgEnd.setVisibility(View.VISIBLE);
				holder.hop2WalkEndTime.setVisibility(View.VISIBLE);
				holder.hop2WalkEndTime.setText(endTime);
			} else {
				holder.hop2Arrow2Img.setVisibility(View.GONE);
				holder.hop2walkImgEnd.setVisibility(View.GONE);
				holder.hop2WalkEndTime.setVisibility(View.GONE);
			}
			
			hop1RouteName = routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
			hop2RouteName = routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();

			// The empty-name checks run after the walk settings because they can override the
			// arrow visibility set above; reversing the order would show an arrow before an empty
			// hop.
			if (hop1RouteName.equals("")) {
				holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop1Bus.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop1RouteNameTV.setText(hop1RouteName);
			}
			
			if (hop2RouteName.equals("")) {
				holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop2Bus.setVisibility(View.GONE);
				holder.hop2Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop2RouteNameTV.setText(hop2RouteName);
			}
			
			break;

		// Three hops: hop 1 carries the starting walk and hop 3 the ending walk, while hop 2 shows
		// only its linking arrow and bus.
		case 3:
			holder.hopView1.setVisibility(View.VISIBLE);
			holder.hopView2.setVisibility(View.VISIBLE);
			holder.hopView3.setVisibility(View.VISIBLE);
			
			hop1RouteName = routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
			hop2RouteName = routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
			hop3RouteName = routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
			
			if (userToBusStopWalk) {
				holder.hop1walkImgStart.setVisibility(View.VISIBLE);
				holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setText(startTime);
			} else {
				holder.hop1walkImgStart.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
				holder.hop1WalkStartTime.setVisibility(View.GONE);
			}
			
			if (busStopToDestiWalk) {
				holder.hop3walkImgEnd.setVisibility(View.VISIBLE);
				holder.hop3Arrow2Img.setVisibility(View.VISIBLE);
				holder.hop3WalkEndTime.setVisibility(View.VISIBLE);
				holder.hop3WalkEndTime.setText(endTime);
			} else {
				holder.hop3Arrow2Img.setVisibility(View.GONE);
				holder.hop3walkImgEnd.setVisibility(View.GONE);
				holder.hop3WalkEndTime.setVisibility(View.GONE);
			}
							
			// The middle hops have every walk piece and their trailing arrow hidden explicitly, so
			// views left visible by a recycled row with fewer hops do not linger.
			holder.hop1Arrow2Img.setVisibility(View.GONE);
			holder.hop1walkImgEnd.setVisibility(View.GONE);
			holder.hop1WalkEndTime.setVisibility(View.GONE);

			holder.hop2walkImgStart.setVisibility(View.GONE);
			holder.hop2WalkStartTime.setVisibility(View.GONE);

			holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop2Arrow2Img.setVisibility(View.GONE);
			holder.hop2walkImgEnd.setVisibility(View.GONE);
			holder.hop2WalkEndTime.setVisibility(View.GONE);
			
			holder.hop3walkImgStart.setVisibility(View.GONE);
			holder.hop3WalkStartTime.setVisibility(View.GONE);
			holder.hop3Arrow1Img.setVisibility(View.VISIBLE);
			
			if (hop1RouteName.equals("")) {
				holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop1Bus.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop1RouteNameTV.setText(hop1RouteName);
			}
			
			if (hop2RouteName.equals("")) {
				holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop2Bus.setVisibility(View.GONE);
				holder.hop2Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop2RouteNameTV.setText(hop2RouteName);
			}
			
			if (hop3RouteName.equals("")) {
				holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop3Bus.setVisibility(View.GONE);
				holder.hop3Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop3RouteNameTV.setText(hop3RouteName);
			}
			
			break;

		// Four hops follow the same pattern: starting walk on hop 1, ending walk on hop 4, and the
		// inner hops reduced to an arrow and a bus.
		case 4:
			holder.hopView1.setVisibility(View.VISIBLE);
			holder.hopView2.setVisibility(View.VISIBLE);
			holder.hopView3.setVisibility(View.VISIBLE);
			holder.hopView4.setVisibility(View.VISIBLE);
			
			hop1RouteName = routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
			hop2RouteName = routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
			hop3RouteName = routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
			hop4RouteName = routeList.get(position).getSubRoutesList().get(3).getViaRouteDisplayName();
			
			if (userToBusStopWalk) {
				holder.hop1walkImgStart.setVisibility(View.VISIBLE);
				holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setText(startTime);
			} else {
				holder.hop1walkImgStart.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
				holder.hop1WalkStartTime.setVisibility(View.GONE);
			}
			
			if (busStopToDestiWalk) {
				holder.hop4walkImgEnd.setVisibility(View.VISIBLE);
				holder.hop4Arrow2Img.setVisibility(View.VISIBLE);
				holder.hop4WalkEndTime.setVisibility(View.VISIBLE);
				holder.hop4WalkEndTime.setText(endTime);
			} else {
				holder.hop4Arrow2Img.setVisibility(View.GONE);
				holder.hop4walkImgEnd.setVisibility(View.GONE);
				holder.hop4WalkEndTime.setVisibility(View.GONE);
			}
							
			holder.hop1Arrow2Img.setVisibility(View.GONE);
			holder.hop1walkImgEnd.setVisibility(View.GONE);
			holder.hop1WalkEndTime.setVisibility(View.GONE);

			holder.hop2walkImgStart.setVisibility(View.GONE);
			holder.hop2WalkStartTime.setVisibility(View.GONE);

			holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop2Arrow2Img.setVisibility(View.GONE);
			holder.hop2walkImgEnd.setVisibility(View.GONE);
			holder.hop2WalkEndTime.setVisibility(View.GONE);
			
			holder.hop3walkImgStart.setVisibility(View.GONE);
			holder.hop3WalkStartTime.setVisibility(View.GONE);
			holder.hop3Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop3Arrow2Img.setVisibility(View.GONE);
			holder.hop3walkImgEnd.setVisibility(View.GONE);
			holder.hop3WalkEndTime.setVisibility(View.GONE);
			
			holder.hop4walkImgStart.setVisibility(View.GONE);
			holder.hop4WalkStartTime.setVisibility(View.GONE);
			holder.hop4Arrow1Img.setVisibility(View.VISIBLE);
			
			if (hop1RouteName.equals("")) {
				holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop1Bus.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop1RouteNameTV.setText(hop1RouteName);
			}
			
			if (hop2RouteName.equals("")) {
				holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop2Bus.setVisibility(View.GONE);
				holder.hop2Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop2RouteNameTV.setText(hop2RouteName);
			}
			
			if (hop3RouteName.equals("")) {
				holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop3Bus.setVisibility(View.GONE);
				holder.hop3Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop3RouteNameTV.setText(hop3RouteName);
			}
			
			if (hop4RouteName.equals("")) {
				holder.hop4RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop4Bus.setVisibility(View.GONE);
				holder.hop4Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop4RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop4RouteNameTV.setText(hop4RouteName);
			}
			
			break;
		// Five hops is the largest case handled; the walk to the destination is placed on hop 5.
		case 5:
			holder.hopView1.setVisibility(View.VISIBLE);
			holder.hopView2.setVisibility(View.VISIBLE);
			holder.hopView3.setVisibility(View.VISIBLE);
			holder.hopView4.setVisibility(View.VISIBLE);
			holder.hopView5.setVisibility(View.VISIBLE);
			
			hop1RouteName = routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
			hop2RouteName = routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
			hop3RouteName = routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
			hop4RouteName = routeList.get(position).getSubRoutesList().get(3).getViaRouteDisplayName();
			hop5RouteName = routeList.get(position).getSubRoutesList().get(4).getViaRouteDisplayName();
			
			if (userToBusStopWalk) {
				holder.hop1walkImgStart.setVisibility(View.VISIBLE);
				holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setVisibility(View.VISIBLE);
				holder.hop1WalkStartTime.setText(startTime);
			} else {
				holder.hop1walkImgStart.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
				holder.hop1WalkStartTime.setVisibility(View.GONE);
			}
			
			if (busStopToDestiWalk) {
				holder.hop5walkImgEnd.setVisibility(View.VISIBLE);
				holder.hop5Arrow2Img.setVisibility(View.VISIBLE);
				holder.hop5WalkEndTime.setVisibility(View.VISIBLE);
				holder.hop5WalkEndTime.setText(endTime);
			} else {
				holder.hop5Arrow2Img.setVisibility(View.GONE);
				holder.hop5walkImgEnd.setVisibility(View.GONE);
				holder.hop5WalkEndTime.setVisibility(View.GONE);
			}
							
			holder.hop1Arrow2Img.setVisibility(View.GONE);
			holder.hop1walkImgEnd.setVisibility(View.GONE);
			holder.hop1WalkEndTime.setVisibility(View.GONE);

			holder.hop2walkImgStart.setVisibility(View.GONE);
			holder.hop2WalkStartTime.setVisibility(View.GONE);

			holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop2Arrow2Img.setVisibility(View.GONE);
			holder.hop2walkImgEnd.setVisibility(View.GONE);
			holder.hop2WalkEndTime.setVisibility(View.GONE);
			
			holder.hop3walkImgStart.setVisibility(View.GONE);
			holder.hop3WalkStartTime.setVisibility(View.GONE);
			holder.hop3Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop3Arrow2Img.setVisibility(View.GONE);
			holder.hop3walkImgEnd.setVisibility(View.GONE);
			holder.hop3WalkEndTime.setVisibility(View.GONE);
			
			holder.hop4walkImgStart.setVisibility(View.GONE);
			holder.hop4WalkStartTime.setVisibility(View.GONE);
			holder.hop4Arrow1Img.setVisibility(View.VISIBLE);
			holder.hop4Arrow2Img.setVisibility(View.GONE);
			holder.hop4walkImgEnd.setVisibility(View.GONE);
			holder.hop4WalkEndTime.setVisibility(View.GONE);
			
			holder.hop5walkImgStart.setVisibility(View.GONE);
			holder.hop5WalkStartTime.setVisibility(View.GONE);
			holder.hop5Arrow1Img.setVisibility(View.VISIBLE);
			
			if (hop1RouteName.equals("")) {
				holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop1Bus.setVisibility(View.GONE);
				holder.hop1Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop1RouteNameTV.setText(hop1RouteName);
			}
			
			if (hop2RouteName.equals("")) {
				holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop2Bus.setVisibility(View.GONE);
				holder.hop2Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop2RouteNameTV.setText(hop2RouteName);
			}
			
			if (hop3RouteName.equals("")) {
				holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop3Bus.setVisibility(View.GONE);
				holder.hop3Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop3RouteNameTV.setText(hop3RouteName);
			}
			
			if (hop4RouteName.equals("")) {
				holder.hop4RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop4Bus.setVisibility(View.GONE);
				holder.hop4Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop4RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop4RouteNameTV.setText(hop4RouteName);
			}
			
			if (hop5RouteName.equals("")) {
				holder.hop5RouteNameTV.setVisibility(View.INVISIBLE);
				holder.hop5Bus.setVisibility(View.GONE);
				holder.hop5Arrow1Img.setVisibility(View.GONE);
			} else {
				holder.hop5RouteNameTV.setVisibility(View.VISIBLE);
				holder.hop5RouteNameTV.setText(hop5RouteName);
			}
			
			break;
		}
		// The same view instance that was inflated or recycled is returned, now carrying this
		// position's data.
		return view;
	}
	
	/**
	 * Fills the ETA header, occupancy icon and occupancy label of the current holder, and rebuilds
	 * the shared eta phrase, from one ETAData. The bus type code selects which fields are read:
	 * "8" uses the ETA and occupancy values, "1" uses the Dtc frequency or STA, and "4" uses the
	 * Green frequency or STA. Within types "1" and "4" the choice between them is made by
	 * getDtcData.
	 */
	private void showETASTAAndOccupancy(ETAData eta1) {
		String occupancy = "";
		// eta is reset on each call, so when the type code matches no branch, or getDtcData is
		// neither FREQUENCY nor STA, the arrival line built by getView begins directly with " at
		// ".
		eta = "";
		
		if (eta1.getTypeOfBuses().equals("8")) {
			// An empty or "0" ETA produces the arriving-not-available phrase for the arrival line.
			// The header on the following line still formats the raw value, so "0" appears there
			// as "<eta> 0 <min>".
			if (eta1.getEta().isEmpty() || eta1.getEta().equals("0") ) {
				eta = mContext.getString(R.string.arriving_in_na);
			} else {
				eta = mContext.getString(R.string.arriving_in) + " "+eta1.getEta() + " " +mContext.getString(R.string.e_min);
			}
			holder.etaTxt.setText(mContext.getString(R.string.eta) + " " + eta1.getEta() + " "+mContext.getString(R.string.e_min));
			occupancy = eta1.getOccupancy();
		} else if (eta1.getTypeOfBuses().equals("1")) {
			if (eta1.getDtcData().equalsIgnoreCase("FREQUENCY")) {
				holder.etaTxt.setText(mContext.getString(R.string.frequency) + " " + eta1.getDtcBusFreq() + " "+mContext.getString(R.string.e_min));
				eta = mContext.getString(R.string.frequency_in) + " " +eta1.getDtcBusFreq()+ " " +mContext.getString(R.string.e_min);
			} else if(eta1.getDtcData().equalsIgnoreCase("STA"))
			{
				holder.etaTxt.setText(mContext.getString(R.string.sta) + " " + eta1.getDtcBusSta() + " "+mContext.getString(R.string.e_min));
				eta = mContext.getString(R.string.sta_in) + " " +eta1.getDtcBusSta()+ " " +mContext.getString(R.string.e_min);
			}
		} else if (eta1.getTypeOfBuses().equals("4")) {
			if (eta1.getDtcData().equalsIgnoreCase("FREQUENCY")) {
				holder.etaTxt.setText(mContext.getString(R.string.frequency) + " " + eta1.getGreenBusFreq() + " "+mContext.getString(R.string.e_min));
				eta = mContext.getString(R.string.frequency_in) + " " +eta1.getGreenBusFreq()+ " " +mContext.getString(R.string.e_min);
			} else if(eta1.getDtcData().equalsIgnoreCase("STA"))
			{
				holder.etaTxt.setText(mContext.getString(R.string.sta) + " " + eta1.getGreenBusSta() + " "+mContext.getString(R.string.e_min));
				eta = mContext.getString(R.string.sta_in) + " " +eta1.getGreenBusSta()+ " " +mContext.getString(R.string.e_min);
			}		
		}
		
		// Occupancy text is matched without regard to case to one of three icons, and any other
		// value hides the icon. Only type "8" assigns occupancy, so rows of other bus types always
		// show occupancy as not available.
		if (occupancy.equalsIgnoreCase("Seats available")) {
			holder.occupancyImage.setImageResource(R.mipmap.seated_g);
			holder.occupancyImage.setVisibility(View.VISIBLE);
			holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
		} else if (occupancy.equalsIgnoreCase("Standing Available")) {
			holder.occupancyImage.setImageResource(R.mipmap.standing_o);
			holder.occupancyImage.setVisibility(View.VISIBLE);
			holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
		} else if (occupancy.equalsIgnoreCase("Crowded")) {
			holder.occupancyImage.setImageResource(R.mipmap.crowded_r);
			holder.occupancyImage.setVisibility(View.VISIBLE);
			holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
		} else{
			holder.occupancyImage.setVisibility(View.INVISIBLE);
			holder.occupancyTV.setText(mContext.getString(R.string.occupancy_na));
		}		
	}
	
	/**
	 * Cache of the child views of one row, created once per inflated row and kept as its tag, so
	 * binding a recycled row needs no further lookups.
	 */
	class ViewHolder {

		private TextView timeInterValTV, distance, fare;
		private TextView routeNameBold,recommendedRouteTxt;
		private TextView travelTimeTvHr,travelTime,travelTimehr,travelMin, etaTxt;
		private TextView occupancyTV,arrivingAtTV;
		private ImageView occupancyImage;
		LinearLayout headerBusStopLayout;
		/**
		 * Walk-time labels for each hop: the start label is filled only on hop 1 and the end label
		 * only on the last visible hop.
		 */
		TextView hop1WalkStartTime, hop2WalkStartTime, hop3WalkStartTime,
				hop4WalkStartTime, hop5WalkStartTime, hop1WalkEndTime,
				hop2WalkEndTime, hop3WalkEndTime, hop4WalkEndTime,
				hop5WalkEndTime;
		
		private ImageView hop1Bus,hop1walkImgStart,hop1Arrow1Img,hop1Arrow2Img,hop1walkImgEnd;
		private ImageView hop2Bus,hop2walkImgStart,hop2Arrow1Img,hop2Arrow2Img,hop2walkImgEnd;
		private ImageView hop3Bus,hop3walkImgStart,hop3Arrow1Img,hop3Arrow2Img,hop3walkImgEnd;
		private ImageView hop4Bus,hop4walkImgStart,hop4Arrow1Img,hop4Arrow2Img,hop4walkImgEnd;
		private ImageView hop5Bus,hop5walkImgStart,hop5Arrow1Img,hop5Arrow2Img,hop5walkImgEnd;
		
		private TextView hop1RouteNameTV,hop2RouteNameTV,hop3RouteNameTV,hop4RouteNameTV,hop5RouteNameTV;
		/**
		 * Containers for the five hop rows; getView hides all of them before showing as many as
		 * the route has sub-routes.
		 */
		private View hopView1;
		private View hopView2;
		private View hopView3;
		private View hopView4;
		private View hopView5;
		
		Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
		
		ViewHolder() {
			blinkAnimation.setDuration(500);
			blinkAnimation.setStartOffset(20);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
			blinkAnimation.setRepeatCount(Animation.INFINITE);
		}
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * appear at the next refresh. Both notifications make the attached list view redraw every row
	 * from the new data.
	 */
	public void updateList(ArrayList<AllPossibleRoutesInfo> routeList) {
		this.routeList = routeList;
		notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
}
