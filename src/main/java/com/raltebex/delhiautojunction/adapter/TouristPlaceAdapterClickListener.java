/*
 * Reports taps on RecyclerView rows to a listener, using a GestureDetector that answers true only
 * for a single tap-up. Every touch the list sees passes through onInterceptTouchEvent, which feeds
 * the detector but never claims the event, so scrolling and flinging work as usual.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into onItemClick with the row's adapter position. Scrolls and
 * flings are not taps and pass through to the list.
 */
public class TouristPlaceAdapterClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public TouristPlaceAdapterClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes onInterceptTouchEvent report a tap; other
                // gestures give false from the detector.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Only a tap that lands on a row is reported; the event itself still goes to the list.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) when the row is being removed or
            // is not yet laid out.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false keeps every event with the list, so onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
