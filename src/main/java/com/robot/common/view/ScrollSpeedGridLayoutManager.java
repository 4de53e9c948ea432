/*
 * GridLayoutManager that scrolls 1.2 times as far as each requested scroll step by scaling the
 * distance before the parent layout logic applies it.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 调节滑动速度
 */
public class ScrollSpeedGridLayoutManager extends GridLayoutManager {
    public final static double SPEED_RATIO = 1.2;

    public ScrollSpeedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ScrollSpeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ScrollSpeedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The cast truncates toward zero, e.g. dx 10 becomes 12 and dx 3 becomes 3.
        int tempDx = (int) (SPEED_RATIO * dx);
        int value = super.scrollHorizontallyBy(tempDx, recycler, state);
        // When the whole scaled distance was consumed, the original dx is reported, e.g. 12
        // consumed reports 10. At a list edge the parent consumes less, and that smaller scaled
        // amount is returned.
        if(value == tempDx){
            return dx;
        } else {
            return value;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Vertical scrolls get the same scaling and return rule as scrollHorizontallyBy.
        int tempDy = (int) (SPEED_RATIO * dy);
        int value = super.scrollVerticallyBy(tempDy, recycler, state);
        if(value == tempDy){
            return dy;
        } else {
            return value;
        }
    }
}
