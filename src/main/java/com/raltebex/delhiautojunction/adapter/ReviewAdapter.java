/*
 * List adapter for feedback history rows. Each ReviewData shows its message and vehicle number.
 * Its button asks the hosting ShowFeedbackHistory activity to open a rating dialog for that row's
 * position. Row views are reused through a ViewHolderReview kept in each view's tag.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.autoTaxi.ShowFeedbackHistory;
import com.raltebex.delhiautojunction.adapter.ViewHolderReview;
import com.raltebex.delhiautojunction.database.ReviewData;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {
    /**
     * Must be a ShowFeedbackHistory, because button clicks cast it to that class.
     */
    private Context activity;
    private ArrayList<ReviewData> data;
    private LayoutInflater inflater;


    public ReviewAdapter(Context activity, ArrayList<ReviewData> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the ReviewData at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderReview holder;
        // A new row is inflated and its child views are looked up once, then cached in the tag.
        // Recycled rows read the cached holder instead of searching again.
        if (convertView == null) {
            holder = new ViewHolderReview();
            convertView = inflater.inflate(R.layout.reviews_list_items, null);
            holder.messageText = (TextView)convertView.findViewById(R.id.message);
            holder.vehicleNoText = (TextView)convertView.findViewById(R.id.vehicleNo);
            holder.vehicleTypeText = (TextView)convertView.findViewById(R.id.vehicleType);
            holder.actionButton = (Button)convertView.findViewById(R.id.sendFeedback);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderReview) convertView.getTag();
        }

        holder.messageText.setText(data.get(position).getMessage());
        holder.vehicleNoText.setText(data.get(position).getVehicleNo());
        // The vehicle type field is hidden on every row.
        holder.vehicleTypeText.setVisibility(View.GONE);
        // A new listener is set on every bind so that the captured position matches the row now
        // shown. For example, a view recycled from row 0 to row 7 reports 7.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowFeedbackHistory)activity).showRatingDialog(position);
            }
        });
        return convertView;
    }
}
