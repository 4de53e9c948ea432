/*
 * Reports whether a NestedScrollView is scrolling, in which direction, or has stopped. Each scroll
 * event records the direction and position, then starts a polling task on the shared scheduled
 * executor if none is running. Every 50 ms that task posts the current state to the overridable
 * onStateChanged on the main thread. When the position has not moved between two ticks, the state
 * becomes IDLE and the task cancels itself; the IDLE report is still posted on that last tick.
 */
package com.robot.common.view;

import android.os.Handler;
import android.os.Looper;

import androidx.core.widget.NestedScrollView;

import com.robot.common.manager.ThreadPoolManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * nestScrollView滚动状态识别
 */
public class ScrollStateMonitor implements NestedScrollView.OnScrollChangeListener {

    public enum ScrollState {
        SCROLLING_UP, SCROLLING_DOWN, IDLE
    }

    private ScrollState scrollState;
    private int polledScrollY;
    private ScheduledFuture<?> scrollTask;
    private int scrollY;
    private Handler handler;

    public ScrollStateMonitor() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void startIdleCheck() {
        if (scrollTask == null || scrollTask.isCancelled()) {
            scrollTask = ThreadPoolManager.getInstance().getExecutor().scheduleWithFixedDelay(() -> {
                if (polledScrollY == scrollY) {
                    scrollState = ScrollState.IDLE;
                    scrollTask.cancel(true);
                }
                handler.post(() -> onStateChanged(scrollState));
                polledScrollY = scrollY;
            }, 50, 50, TimeUnit.MILLISECONDS);
        }
    }

    public void onStateChanged(ScrollState state) {
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        startIdleCheck();
        // A growing scrollY is reported as SCROLLING_UP, and an equal or smaller one as
        // SCROLLING_DOWN.
        if (scrollY > oldScrollY) {
            scrollState = ScrollState.SCROLLING_UP;
        } else {
            scrollState = ScrollState.SCROLLING_DOWN;
        }
        this.scrollY = scrollY;
        //滑动中
    }
}
