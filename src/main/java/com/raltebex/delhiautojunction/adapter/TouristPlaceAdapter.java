/*
 * Shows tourist places in a RecyclerView. Each row has a place name and an image loaded through
 * Picasso from the place's image URL. The context Picasso needs is taken from the parent in
 * onCreateViewHolder, not passed to the constructor.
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
import com.raltebex.delhiautojunction.dto.TouristPlace;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TouristPlaceAdapter extends RecyclerView.Adapter<TouristPlaceAdapter.MyViewHolder> {
    private ArrayList<TouristPlace> touristPlacesList;
    /**
     * Null until the first onCreateViewHolder. A holder is always created before it is bound, so
     * this is set by the time onBindViewHolder uses it.
     */
    private Context context;


    public TouristPlaceAdapter(ArrayList<TouristPlace> touristPlacesList) {
        this.touristPlacesList = touristPlacesList;
    }

    @Override
    public int getItemCount() {
        return touristPlacesList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TouristPlace touristPlace = touristPlacesList.get(position);
        try {
            // Picasso loads into the ImageView asynchronously. Once the request is made without
            // throwing, the background is cleared so only the loaded image shows.
            Picasso.with(context).load(touristPlace.getImageUrl()).into(holder.image);
            holder.image.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
            // A place whose image can't be loaded, e.g. an empty address, shows none rather than
            // the recycled row's image or its pending load.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.placeName.setText(touristPlace.getPlaceName());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_tourist_list_item, parent, false);
        // Set again for each new holder, but every holder is created with the same RecyclerView as
        // parent, so the context stays the same.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView placeName;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            placeName = (TextView) view.findViewById(R.id.touristPlaceName);
            image = (ImageView) view.findViewById(R.id.touristPlaceId);

        }


    }
}
