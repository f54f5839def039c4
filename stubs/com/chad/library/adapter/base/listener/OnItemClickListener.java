// Stand-in for BaseRecyclerViewAdapterHelper 2.x's
// com.chad.library.adapter.base.listener.OnItemClickListener (only other major versions are served).
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Added to a RecyclerView as an item touch listener: a tap on one of its item views calls
 * onSimpleItemClick, and a long press onItemLongClick, with the RecyclerView's adapter, the item
 * view and its adapter position. Touches still reach the item views.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    /**
     * A long press on an item view; does nothing unless overridden.
     */
    public void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    /**
     * The item view under the event, or null where there is none with an adapter position.
     */
    private View itemUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null || recyclerView.getChildAdapterPosition(child) == RecyclerView.NO_POSITION ? null : child;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent tap) {
                    View child = itemUnder(tap);
                    if (child == null) return false;
                    onSimpleItemClick((BaseQuickAdapter<?, ?>) recyclerView.getAdapter(), child, recyclerView.getChildAdapterPosition(child));
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent press) {
                    View child = itemUnder(press);
                    if (child != null)
                        onItemLongClick((BaseQuickAdapter<?, ?>) recyclerView.getAdapter(), child, recyclerView.getChildAdapterPosition(child));
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
