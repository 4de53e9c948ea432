/*
 * Extends MZBannerView so auto-play can be turned off and the indicator row and ViewPager layout
 * can be adjusted. The auto-play flag is read only in setPages, which pauses the banner right
 * after setting pages when the flag is false. The layout setters cast the library's indicator
 * container, its parent and the ViewPager to specific layout types, so they throw
 * ClassCastException if those types differ.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.List;

/**
 * 可关闭自动轮播、可调整指示器与 ViewPager 布局的 MZBannerView
 */
public class BetterMZBannerView<T> extends MZBannerView<T> {

    /**
     * Defaults to true. Change it with setIsAutoPlay before setPages, because the setter does not
     * pause a banner that is already running.
     */
    private boolean autoPlay = true;

    public BetterMZBannerView(@NonNull Context context) {
        super(context);
    }

    public BetterMZBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterMZBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPages(List<T> list, MZHolderCreator creator) {
        super.setPages(list, creator);
        // 关闭自动轮播时，设置数据后立即停下
        if (!autoPlay) {
            pause();
        }
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
    }

    public void setIndicatorMargin(int margin) {
        LinearLayout linearlayout = (LinearLayout) getIndicatorContainer();
        for (int i = 0; i < linearlayout.getChildCount(); i++) {
            // The first indicator keeps its own margin and padding. Each later one gets zero
            // padding and the given left margin. Example: a margin of 8 with four indicators gives
            // three gaps of 8.
            if (i == 0) {
                continue;
            }
            View child = linearlayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            layoutParams.leftMargin = margin;
        }
    }

    public void setIndicatorBottomMargin(int margin) {
        // The bottom margin goes on the indicator container's parent, not on the container itself.
        RelativeLayout view = (RelativeLayout) getIndicatorContainer().getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setViewPagerHeight(int height) {
        ViewGroup viewPager = getViewPager();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = height;
        // Keeps the resized pager centered in its RelativeLayout parent.
        layoutParams.addRule(CENTER_IN_PARENT);
        viewPager.setLayoutParams(layoutParams);
    }

}
