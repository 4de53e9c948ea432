/*
 * Extends NestedScrollView so that a single listener receives the vertical scroll offset after
 * each scroll change.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 监听滑动
 */
public class MyScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Only one listener is held. setOnScrollListener replaces it, and null turns reporting off.
     */
    private OnScrollListener mScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            // Only the new top offset t is passed on; horizontal and old offsets are dropped. The
            // call comes after super, so the view already has its new position.
            mScrollListener.onScroll(t);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }
}
