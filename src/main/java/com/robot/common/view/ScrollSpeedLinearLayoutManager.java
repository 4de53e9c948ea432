/*
 * LinearLayoutManager with the same 1.2 scroll multiplier as the grid version. Its SPEED_RATIO is
 * also read by ScrollSpeedRecyclerView to scale flings.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 调节滑动速度
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    public final static double SPEED_RATIO = 1.2;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollSpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Truncated toward zero after scaling, e.g. dx -10 becomes -12 and dx 2 stays 2.
        int tempDx = (int) (SPEED_RATIO * dx);
        int value = super.scrollHorizontallyBy(tempDx, recycler, state);
        // A full consumption reports the caller's own dx so RecyclerView sees its request
        // satisfied. A partial one, such as hitting the end of the list, returns the scaled amount
        // actually moved.
        if(value == tempDx){
            return dx;
        } else {
            return value;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Vertical scrolls are scaled and reported the same way as horizontal ones.
        int tempDy = (int) (SPEED_RATIO * dy);
        int value = super.scrollVerticallyBy(tempDy, recycler, state);
        if(value == tempDy){
            return dy;
        } else {
            return value;
        }
    }
}
