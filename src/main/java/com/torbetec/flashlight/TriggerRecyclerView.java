/*
 * A horizontal RecyclerView that tracks which attached child lies nearest its horizontal middle
 * and can smooth-scroll a child onto that middle. The constructor installs a horizontal
 * LinearLayoutManager, a CenterSnapListener for scroll events and a LayoutListener for global
 * layouts, each given this view. centerView changes only when updateCenterView() runs.
 */
package com.torbetec.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.battery.CenterSnapListener;
import app.battery.LayoutListener;

/**
 * The horizontal strobe wheel: it keeps the child nearest its horizontal centre, snaps children to
 * the centre, and tells its listener (through CenterSnapListener) when the centred item changes.
 */
public class TriggerRecyclerView extends RecyclerView {

    public interface OnCenterChangeListener {
    }

    public OnCenterChangeListener centerChangeListener;
    public boolean selectionEnabled;
    public boolean snapPending;
    public boolean isSettling;
    public int scrollState;
    public int lastCenterPosition = NO_POSITION;
    public View centerView;

    public TriggerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new CenterSnapListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    public void setOnCenterChangeListener(OnCenterChangeListener listener) {
        centerChangeListener = listener;
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * Linear scan that keeps the child with the smallest distance. On a tie the earlier child
     * wins, and with no children centerView becomes null.
     */
    public void updateCenterView() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || distanceFromCenter(child) < distanceFromCenter(nearest)) nearest = child;
        }
        centerView = nearest;
    }

    public int distanceFromCenter(View view) {
        return Math.abs(offsetFromCenter(view));
    }

    public void snapToCenter(View view) {
        // Scrolling by the signed offset moves the child's midpoint onto this view's midpoint. A
        // null view is ignored.
        if (view != null) smoothScrollBy(offsetFromCenter(view), 0);
    }

    /**
     * Positive when the child lies right of centre. For example, with width 1080 and a child
     * spanning 600..800, the offset is 700 - 540 = 160. Integer division drops half pixels.
     */
    private int offsetFromCenter(View view) {
        return (view.getLeft() + view.getRight()) / 2 - getWidth() / 2;
    }
}
