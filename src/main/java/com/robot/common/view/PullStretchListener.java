/*
 * Makes a header view zoom as a SmartRefreshLayout is pulled. Once register() installs this as the
 * layout's multi listener, header movement grows the view's height by 60% of the pull offset, and
 * footer movement shrinks it by the same share, both through applyStretch. The first nonzero
 * measured size is cached as the base, and the width follows the height in the same proportion, so
 * the view keeps its aspect ratio while it grows. The setters return this, so they can be chained
 * before register().
 */
package com.robot.common.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

/**
 * 下拉拉伸头部拖动监听
 */
public class PullStretchListener extends SimpleMultiListener {

    private static final float STRETCH_RATIO = .6f;
    private RefreshLayout refreshLayout;
    private View headerView;
    private int headerWidth, headerHeight;
    private boolean centerContent = true, ignoreState = false;

    public PullStretchListener(@NonNull RefreshLayout refreshLayout, @NonNull View headerView) {
        this.refreshLayout = refreshLayout;
        this.headerView = headerView;
    }


    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
        // Reads as (state is neither None nor PullUpCanceled) or offset > 0, so a zero offset
        // while idle changes nothing.
        if (refreshLayout.getState() != RefreshState.None && refreshLayout.getState() != RefreshState.PullUpCanceled || offset > 0) {
            applyStretch(headerView, offset);
        }
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
        super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, extendHeight);
        // setIgnoreState(true) drops the state test, so only a positive footer offset acts; the
        // offset is negated so that pulling up reduces the height.
        if (!ignoreState && refreshLayout.getState() != RefreshState.None && refreshLayout.getState() != RefreshState.PullUpCanceled || offset > 0) {
            applyStretch(headerView, -offset);
        }
    }

    public void register() {
        refreshLayout.setOnMultiListener(this);
    }

    public PullStretchListener setCenterContent(boolean center) {
        this.centerContent = center;
        return this;
    }

    public PullStretchListener setIgnoreState(boolean ignore) {
        this.ignoreState = ignore;
        return this;
    }

    public void applyStretch(@NonNull View headerView, int offset) {
        int increment = (int) (offset * STRETCH_RATIO);
        if (headerWidth == 0) {
            headerWidth = headerView.getMeasuredWidth();
        }
        if (headerHeight == 0) {
            headerHeight = this.headerView.getMeasuredHeight();
        }
        // Until the view has been measured the base height is 0, and returning here keeps the
        // width calculation below from dividing by zero.
        if (headerHeight == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // Centering the view horizontally spreads the extra width evenly to both sides.
        if (centerContent) {
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
        layoutParams.height = increment + headerHeight;
        // Width is updated for a positive or zero increment, so at zero it is back at the base
        // width. A negative increment changes only the height.
        if (increment >= 0) {
            // Example: base 300 x 200 and offset 100 give increment 60, height 260 and width 260 *
            // 300 / 200 = 390; an offset of -50 gives height 170 and keeps the width.
            layoutParams.width = layoutParams.height * headerWidth / headerHeight;
        }
        headerView.setLayoutParams(layoutParams);
    }
}
