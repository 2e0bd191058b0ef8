/*
 * Binds a list of GPSAlertData to RecyclerView rows, each showing the alert's name and its
 * date-time text. Every ViewHolder registers itself as its row's click listener and passes the
 * item it currently holds to the ItemListener. That listener is given in the constructor and can
 * be replaced later through setListener. While the listener is null, clicks are ignored.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.GPSAlertData;

import java.util.ArrayList;

public class AdapterGPSAlertRecycler extends RecyclerView.Adapter<AdapterGPSAlertRecycler.ViewHolder> {
    public Context        mContext;
    private ItemListener   mListener;
    private ArrayList<GPSAlertData> mItems;

    public AdapterGPSAlertRecycler(ArrayList<GPSAlertData> mItems, Context mContext, ItemListener mListener) {
        this.mItems = mItems;
        this.mListener = mListener;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // mItems must not be null; unlike the route adapter, there is no guard here.
        return mItems.size();
    }

    public void setListener(ItemListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    public interface ItemListener {
        public void onItemClick(GPSAlertData item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gps_ais_alert, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvAlertType, tvDate;
        public GPSAlertData item;


        public ViewHolder(View v) {
            super(v);
            // The holder is created once and rebound many times, so the click handler reads the
            // item field at click time rather than capturing an item.
            v.setOnClickListener(this);

            tvAlertType = (TextView) v.findViewById(R.id.textv_alertType);
            tvDate = (TextView) v.findViewById(R.id.textv_date);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.onItemClick(item);
        }

        public void setData(GPSAlertData item) {
            // The item is stored so a click on a recycled row reports the item bound last, not the
            // one the holder was created for.
            this.item = item;

            tvAlertType.setText(item.getName());
            tvDate.setText( item.getDateTime());
        }
    }

}
