/*
 * RecyclerView that speeds up vertical flings by multiplying the vertical velocity by the linear
 * manager's 1.2 ratio before passing it on.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义的recyclerView，加快纵向滑动速度
 */
public class ScrollSpeedRecyclerView extends RecyclerView {

    public ScrollSpeedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ScrollSpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the vertical velocity is scaled, then truncated to int, e.g. 1000 px/s becomes
        // 1200; horizontal flings keep their speed.
        return super.fling(velocityX, (int) (velocityY * ScrollSpeedLinearLayoutManager.SPEED_RATIO));
    }
}
