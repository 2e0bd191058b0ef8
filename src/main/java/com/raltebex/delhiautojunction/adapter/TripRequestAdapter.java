/*
 * Lists accepted trip requests, one trip_request_items row per TripRequestDto, showing vehicle
 * number, source, destination and accept time. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag. It binds each row's call button to open the phone dialer with that
 * trip's phone number.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.TripRequestDto;

import java.util.ArrayList;

public class TripRequestAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private ArrayList<TripRequestDto> tripObj ;
	private View view;
	private Context mContext;
	
	/**
	 * The inflater is fetched once here and reused by every getView call.
	 */
	public TripRequestAdapter(Context c, ArrayList<TripRequestDto> trips) {
		mContext = c;
		tripObj = trips;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return tripObj.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView vehicleNumberText;
		TextView sourceText;
		TextView destinationText;
		TextView acceptTimeText;
		ImageButton driverCallButton;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows bring their holder
		// back through getTag.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.trip_request_items, null);
			view = convertView;
			
			holder = new ViewHolder();
			
			holder.vehicleNumberText = (TextView) view.findViewById(R.id.VehicleNumber);
			holder.sourceText = (TextView) view.findViewById(R.id.tvTripSource);
			holder.destinationText = (TextView) view.findViewById(R.id.tvTripDestination);
			holder.acceptTimeText = (TextView) view.findViewById(R.id.tvAcceptTime);
			holder.driverCallButton = (ImageButton) view.findViewById(R.id.btnDriverCall);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.vehicleNumberText.setText(tripObj.get(position).getVehicleNo());
		// Labels are prefixed with no space, so a source "A" shows as "From:A".
		holder.sourceText.setText("From:" + tripObj.get(position).getSource());
		holder.destinationText.setText("To:" + tripObj.get(position).getDestination());
		holder.acceptTimeText.setText(tripObj.get(position).getAcceptTime());
		
		// The listener is replaced on every bind, so a recycled row dials the trip at its current
		// position.
		holder.driverCallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Uri number = Uri.parse("tel:" + tripObj.get(position).getPhoneNo());
					Intent dial = new Intent(Intent.ACTION_DIAL, number);
					// ACTION_DIAL only opens the dialer with the number filled in.
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity Context,
					// and any failure is printed and otherwise ignored.
					dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(dial);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		});
		
	return convertView;
}
}
