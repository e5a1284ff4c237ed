/*
 * Turns single taps on a RecyclerView's rows into onItemClick calls with the row view and its
 * adapter position. A GestureDetector, fed every event from onInterceptTouchEvent, decides what
 * counts as a tap. The listener never intercepts, so the list still scrolls and its rows still get
 * their own touches.
 */
package com.pritetec.pencilsketch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        this.listener=listener;
        // Only a single tap counts: a drag or fling never reaches onSingleTapUp.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector sees every event, so a press that wanders off the rows is no tap.
        boolean tap = gestureDetector.onTouchEvent(e);
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (tap && child != null) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row that is
            // leaving the adapter, and that value is passed on unchanged.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so this listener's
        // onTouchEvent is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
