/*
 * Shows one review per list row, filling a name, a star rating and a message from three parallel
 * arrays by position. The rating array is also handed to ArrayAdapter, so its length sets the row
 * count.
 */
package com.raltebex.delhiautojunction.database;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltebex.delhiautojunction.R;

public class RatingReviewCustomList extends ArrayAdapter<String> {
    private Activity context;
    private String[] rating;
    private String[] message;
    private String[] name;

    public RatingReviewCustomList(Activity context, String[] ratingList, String[] messages, String[] names) {
        // The layout passed here differs from the one getView inflates; every row is built from
        // review_customl_ist.
        super(context, R.layout.cache_auto_module_customl_ist, ratingList);

        this.context = context;
        this.rating = ratingList;
        this.message = messages;
        this.name = names;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // A fresh view is inflated for every row, and the view argument is not reused.
        View listViewItem = layoutInflater.inflate(R.layout.review_customl_ist, null, true);

        //this code gets references to objects in the review_customl_ist layout
        TextView txtName = (TextView) listViewItem.findViewById(R.id.txt_name);
        RatingBar ratingBar = (RatingBar) listViewItem.findViewById(R.id.ratingBar);
        TextView txtMessage = (TextView) listViewItem.findViewById(R.id.txt_message);

        //this code sets the values of the objects to values from the arrays
        try {
            txtName.setText(name[position]);
            // Ratings are stored as strings; for example, "3.5" gives 3.5 stars. A non-numeric
            // rating or a shorter name or message array throws here, is caught, and leaves that
            // row partly filled.
            ratingBar.setRating(Float.parseFloat(rating[position]));
            txtMessage.setText(message[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listViewItem;
    }
}
