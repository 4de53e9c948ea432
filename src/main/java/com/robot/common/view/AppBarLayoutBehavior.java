/*
 * Extends the AppBarLayout scroll behavior to stop the app bar's own fling when a new touch or
 * nested scroll starts. It also ignores nested scrolling for a touch that arrives while a fling is
 * feeding it. onNestedPreScroll marks a fling when it sees non-touch scrolling, and
 * onInterceptTouchEvent turns that mark into a block on the following pre-scroll and scroll calls.
 * onStopNestedScroll clears both flags. The fling is stopped by reading the parent behavior's
 * private fling runnable and scroller through reflection.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "CustomAppbarLayoutBehavior>>>";
    /**
     * Set by a non-touch nested pre-scroll and cleared only in onStopNestedScroll.
     */
    private boolean isFlinging;
    /**
     * Recomputed from isFlinging on every intercepted touch event. While it is true, the
     * pre-scroll and scroll calls skip the superclass, so the app bar does not move.
     */
    private boolean shouldBlockNestedScroll;

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The nested scroll type used for flings.
     */
    private static final int TYPE_FLING = ViewCompat.TYPE_NON_TOUCH;

    /**
     * Looks for "mFlingRunnable" two superclasses above the runtime class. Failing that, it looks
     * for "flingRunnable" three superclasses above this class. If neither exists, the
     * NoSuchFieldException reaches the caller.
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException e) {
            return AppBarLayoutBehavior.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }
    }
    /**
     * Uses the same two-step lookup to find the "mScroller" or "scroller" field that holds the
     * OverScroller.
     */
    private Field getScrollerField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            return AppBarLayoutBehavior.class.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }
    }

    /**
     * 通过反射停止 AppBarLayout 尚未结束的惯性滑动
     */
    private void stopAppbarLayoutFling(AppBarLayout appBarLayout) {
        try {
            Field mFlingRunnableField = getFlingRunnableField();
            Field mScrollerField = getScrollerField();
            mFlingRunnableField.setAccessible(true);
            mScrollerField.setAccessible(true);
            // Both fields are read from this behavior instance, because the fields are declared on
            // its superclasses.
            Runnable mFlingRunnable = (Runnable) mFlingRunnableField.get(this);
            OverScroller mScroller = (OverScroller) mScrollerField.get(this);
            if (mFlingRunnable != null) {
                Logger.d("存在flingRunnable");
                // Removing the posted runnable from the app bar stops further fling steps, and the
                // field is then set to null.
                appBarLayout.removeCallbacks(mFlingRunnable);
                mFlingRunnableField.set(this, null);
            }
            if (mScroller != null) {
                // The scroller is aborted only while it is still unfinished.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
            }
        } catch (NoSuchFieldException e) {
            // If a field is missing or cannot be accessed, the stack trace is printed and the
            // fling is left running.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only to fling-type nested scrolls and stops the target's fling at either end of the
     * app bar's range. Example: with a total scroll range of 300, dy > 0 at offset -300 stops it,
     * and so does dy < 0 at offset 0.
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout abl, View target, int type) {
        if (type == TYPE_FLING) {
            final int curOffset = getTopAndBottomOffset();
            if (dy < 0 && curOffset == 0) {//滑到顶时停止flign
                ViewCompat.stopNestedScroll(target, TYPE_FLING);
            } else if (dy > 0 && curOffset == -abl.getTotalScrollRange()) {//滑到底停止flign
                ViewCompat.stopNestedScroll(target, TYPE_FLING);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        Logger.d("onInterceptTouchEvent:" +child.getTotalScrollRange());
        // The flag is reset on every event, so the block lasts only while a fling has been seen
        // and onStopNestedScroll has not yet ended it.
        shouldBlockNestedScroll = false;
        if (isFlinging) {
            shouldBlockNestedScroll = true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger going down ends any fling the app bar is still running on its own.
            stopAppbarLayoutFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        Logger.w(TAG+"onNestedFling target:" + target);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Logger.d(TAG + "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" +dx + " ,dy:" +dy + " ,type:" + type);
        // The non-touch type means the scroll comes from a fling of the nested scrolling child.
        if (type == TYPE_FLING) {
            isFlinging = true;
        }
        if (!shouldBlockNestedScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Logger.d(TAG + "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" +dxConsumed + " ,dyConsumed:" +dyConsumed + " ,type:" + type);
        if (!shouldBlockNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        Logger.i(TAG + "onStartNestedScroll target:" + target);
        // Any app bar fling is stopped before a new nested scroll is accepted, so the two never
        // move the bar at the same time.
        stopAppbarLayoutFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        Logger.d(TAG + "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Both flags are cleared after the superclass call, so the next gesture starts unblocked.
        isFlinging = false;
        shouldBlockNestedScroll = false;
    }

}
