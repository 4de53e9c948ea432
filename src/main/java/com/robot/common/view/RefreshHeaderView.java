/*
 * Implements a SmartRefreshLayout pull-to-refresh header built from a 50dp Lottie animation that
 * is scaled and played according to pull distance. Refresh state changes choose which part of the
 * animation plays: 0.49 to 1 while pulling, 0 to 0.49 while refreshing. onMoving starts the loop
 * once the pull reaches the full header height and pauses it below that. onFinish cancels it after
 * one second. Most callbacks also log through Logger.
 */
package com.robot.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.orhanobut.logger.Logger;

/**
 * 下拉刷新header
 */
public class RefreshHeaderView extends LinearLayout implements RefreshHeader {
    private LottieAnimationView mLoadingView;
    /**
     * Matches the delay returned by onFinish, so the layout keeps the header while the animation
     * is still running.
     */
    private static final int FINISH_DELAY_MS = 1000;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        setGravity(Gravity.CENTER);
        mLoadingView = new LottieAnimationView(getContext());
        mLoadingView.setAnimation(R.raw.refresh);
        mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50));
        // Aligns the animation to the bottom of the header row.
        lp.gravity = Gravity.BOTTOM;
        addView(mLoadingView, lp);
        int padding = DensityUtil.dp2px(10);
        // 10dp on top and bottom around the 50dp animation.
        setPadding(0, padding, 0, padding);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        Logger.e(">>>RefreshHeaderView onStateChanged newState:" + newState);
        switch (newState) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
                // While pulling, playback is limited to the later part of the animation, from 0.49
                // to the end.
                mLoadingView.setMinProgress(0.49f);
                mLoadingView.setMaxProgress(1);
                break;
            case RefreshReleased:
            case Refreshing:
                // Once released into refreshing, playback switches to the earlier part, 0 to 0.49,
                // which loops until cancelled. Other states keep whichever range was set last.
                mLoadingView.setMinProgress(0f);
                mLoadingView.setMaxProgress(0.49f);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        Logger.w(">>>RefreshHeaderView onReleased");
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {
        Logger.i(">>>RefreshHeaderView onInitialized");
        // The content is not pushed down with the header.
        kernel.getRefreshLayout().setEnableHeaderTranslationContent(false);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Logger.d(">>>RefreshHeaderView"
                + " onMoving percent:" + percent
                + " offset:" + offset
                + " height:" + height
                + " maxDragHeight:" + maxDragHeight
        );
        // A percent of 1 means the pull equals the header height. At 1 or above the animation
        // plays; below it, the animation pauses, so it only runs once pulled far enough.
        if (percent >= 1.0f) {
            if (!mLoadingView.isAnimating()) {
                mLoadingView.playAnimation();
            }
        } else if (mLoadingView.isAnimating()) {
            mLoadingView.pauseAnimation();
        }
        // Scale follows the pull but is capped at full size. For example, percent 0.5 draws the
        // animation at half size, and 1.3 draws it at 1.0.
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        mLoadingView.setScale(percent);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Logger.d(">>>RefreshHeaderView onStartAnimator");
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        Logger.i(">>>RefreshHeaderView onFinish");
        // The cancel is delayed by 1000ms and the same value is returned, so the animation keeps
        // running while the layout holds the header.
        postDelayed(() -> mLoadingView.cancelAnimation(), FINISH_DELAY_MS);
        return FINISH_DELAY_MS;
    }
}
